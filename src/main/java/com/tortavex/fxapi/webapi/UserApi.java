/*
 * Static facade over the user-account endpoints declared in UserService. Most methods pass
 * FxApi.get or FxApi.request a lambda that receives a token and builds the Retrofit call; the
 * three registration-related methods call the service directly with no token. Methods that post
 * JSON build their request body first with JsonRequestBody, and the lambda captures it.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.FxApi;
import com.tortavex.fxapi.model.Ticket;
import com.tortavex.fxapi.result.ApiResult;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.user.ActiveInfo;
import com.tortavex.fxapi.webapi.user.Bill;
import com.tortavex.fxapi.webapi.user.BillOverview;
import com.tortavex.fxapi.webapi.user.UserBalance;
import com.tortavex.fxapi.webapi.user.UserLicenseBody;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class UserApi {

    /**
     * A single Retrofit proxy shared by every method and created once when the class loads;
     * ServiceFactory supplies its base URL and converter.
     */
    private static UserService SERVICE = ServiceFactory.createJsonService(UserService.class);

    public static Observable<FxApiResult<UserBalance>> getBalance(String userId) {
        // The caller never passes a token: FxApi.get hands one to the lambda, which forwards it as
        // the access_token query parameter.
        return FxApi.get((token) -> SERVICE.getBalance(token, userId));
    }

    public static Observable<FxApiResult<Long>> openInstallRedEnvelopes(String userId) {
        return FxApi.get((token) -> SERVICE.openInstallRedEnvelopes(token, userId));
    }

    public static Observable<FxApiResult<String>> withdraw(String userId, double amount, String alipayAccount) {
        // Amount and account are sent as query parameters of a GET, not in a body.
        return FxApi.get((token) -> SERVICE.withdraw(token, userId, amount, alipayAccount));
    }

    public static Observable<FxApiResult<ArrayList<BillOverview>>> getBills(String userId, int page, int pageSize) {
        return FxApi.get((token) -> SERVICE.getBillDetails(token, userId, page, pageSize));
    }

    public static Observable<FxApiResult<String>> getPayString(String userId, double amount) {
        return FxApi.get((token) -> SERVICE.getPayString(token, userId, amount));
    }

    public static Observable<ApiResult> checkRecharge(String tradeNo) {
        // FxApi.request is used here because the result type is the plain ApiResult rather than an
        // FxApiResult with typed data.
        return FxApi.request((token) -> SERVICE.checkRecharge(token, tradeNo));
    }

    public static Observable<FxApiResult<Bill>> getBill(String billId) {
        // The argument order differs from the other calls because UserService.getBill declares the
        // path id before the token; swapping them would put the token into the URL path.
        return FxApi.get((token) -> SERVICE.getBill(billId, token));
    }

    public static Observable<FxApiResult<ArrayList<String>>> getAlipayAccounts(String userId) {
        return FxApi.get((token) -> SERVICE.getAlipayAccounts(userId, token));
    }

    public static Observable<FxApiResult<ArrayList<String>>> addAlipayAccount(String userId, String alipayAccount) {
        // The body is built once, before the lambda, and the same instance is captured for every
        // call the lambda makes.
        RequestBody body = new JsonRequestBody()
                .add("user_id", userId)
                .add("account", alipayAccount)
                .toRequestBody();

        return FxApi.get((token) -> SERVICE.addAlipayAccount(token, body));
    }

    public static Observable<ApiResult> getRegisterSecurityCode(String mobile){
        // This method and the next two call the service directly, bypassing FxApi, so no access
        // token is attached.
        return SERVICE.getRegisterSecurityCode(mobile);
    }

    public static Observable<ApiResult> updateLicenseInfo(UserLicenseBody licenseBody){
        return SERVICE.updateLicenseInfo(licenseBody);
    }

    public static Observable<FxApiResult<String>> register(
            String mobile, String securityCode,String password, String encryptedPassword,String name,
            String province, String city, String county, int type){
        // The keys must match the JSON field names the endpoint reads; type is added as an int
        // rather than a string.
        RequestBody body = new JsonRequestBody()
                .add("mobile",mobile)
                .add("securityCode",securityCode)
                .add("password",password)
                .add("encryptedPassword",encryptedPassword)
                .add("name",name)
                .add("province",province)
                .add("city", city)
                .add("county", county)
                .add("type",type)
                .toRequestBody();
        return SERVICE.register(body);
    }

    public static Observable<FxApiResult<ArrayList<ActiveInfo>>> getActiveFriends(String uid) {
        return FxApi.get(token -> SERVICE.getActiveFriends(token, uid));
    }

    public static Observable<FxApiResult<String>> getEmail() {
        return FxApi.get(token -> SERVICE.getEmail(token));
    }

    public static Observable<FxApiResult<String>> updateEmail(String uid , String email) {
        RequestBody body = new JsonRequestBody()
                .add("uid",uid)
                .add("email",email)
                .toRequestBody();

        // The uid travels in the JSON body while the token stays in the query string.
        return FxApi.get(token -> SERVICE.updateEmail(token,  body));
    }

    public static Observable<FxApiResult<ArrayList<Ticket>>> getInsuranceTickets(int status) {
        // Forwards a fixed category of 1 to getTickets, with status passed through unchanged.
        return getTickets(1,status);
    }

    public static Observable<FxApiResult<ArrayList<Ticket>>> getTickets(int category, int status) {
        return FxApi.get((token) -> SERVICE.getTickets(token, category, status));
    }

}
