package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.FxApi;
import com.tortavex.fxapi.result.FxApiResult;

import io.reactivex.Observable;

/**
 * 百度 OCR access token, issued by the back end (token/ocr, token/ocr/limit).
 */
public class BaiduOcrManager {
    private static final OcrService SERVICE = ServiceFactory.createJsonService(OcrService.class);

    /**
     * No refresh token is held on the client, so none is sent and the server hands out its
     * current OCR token.
     */
    private static final String NO_REFRESH_TOKEN = "";

    /**
     * 获取百度 OCR token (needs a logged-in user: goes through FxApi for the access token)
     */
    public static Observable<FxApiResult<String>> getAccessToken() {
        return FxApi.get(accessToken -> SERVICE.getAccessToken(accessToken, NO_REFRESH_TOKEN));
    }

    /**
     * 获取受限的百度 OCR token。注：此api不需要access_token
     *
     * @param uid 用户id
     */
    public static Observable<FxApiResult<String>> getLimitAccessToken(String uid) {
        return SERVICE.getLimitAccessToken(uid);
    }
}
