/*
 * Describes one file of an insurance document upload as four strings carried in the JSON body: a
 * class code, a type code, the file name and the file content.
 */
package com.tortavex.fxapi.webapi.insurance;

/**
 * 投保影像资料上传的一个文件 (InsuranceUploadDocument.fileDataList)
 */
public class InsuranceImageInfo {
    private String documentClass; // 资料大类, e.g. TTZJ
    private String documentType; // 资料类型, e.g. TTZJ01
    private String fileName;
    /**
     * The whole file is held in memory as text. Base64 uses four characters per three bytes, so a
     * 3 MB image becomes about 4 MB of body.
     */
    private String inputStream; // 文件内容 base64

    public String getDocumentClass() {
        return documentClass;
    }

    public void setDocumentClass(String documentClass) {
        this.documentClass = documentClass;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getInputStream() {
        return inputStream;
    }

    public void setInputStream(String inputStream) {
        this.inputStream = inputStream;
    }
}
