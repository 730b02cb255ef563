package com.tortavex.fxapi.webapi.insurance;

/**
 * 投保影像资料上传结果. Only the document group id is read; it goes into the policy application.
 */
public class InsuranceUploadResult {
    private UploadResult result;

    public UploadResult getResult() {
        return result;
    }

    public void setResult(UploadResult result) {
        this.result = result;
    }

    public static class UploadResult {
        /**
         * 影像资料组id
         */
        private String documentGroupId;

        public String getDocumentGroupId() {
            return documentGroupId;
        }

        public void setDocumentGroupId(String documentGroupId) {
            this.documentGroupId = documentGroupId;
        }
    }
}
