package com.tortavex.fxapi.webapi.ys;

import com.tortavex.fxapi.result.FxApiResult;

/**
 * 萤石云调取AccessToken的返回结果
 */
public class YsAccessTokenResult extends FxApiResult<YsAccessToken> {
}
