/*
 * ARouter interceptor that lets four listed routes through unchanged. For every other route, when
 * no user is logged in, it redirects to LoginActivity and passes the original path as a "redirect"
 * extra. Logged-in navigation continues to its original destination.
 */
package com.tortavex.yundun.login.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.tortavex.fxapi.Global;
import com.tortavex.yundun.login.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

@Interceptor(priority = 1, name = "login")
public class LoginInterceptor implements IInterceptor {

    /**
     * Static, so it is shared by every instance; init appends the four paths to it.
     */
    private static List<String> ignoreRoutes = new ArrayList<>();
    private Context mContext;

    @Override
    public void init(Context context) {
        this.mContext = context;
        ignoreRoutes.add("/login/activity/main");
        ignoreRoutes.add("/my/activity/forgotPassword");
        ignoreRoutes.add("/my/activity/smsCode");
        ignoreRoutes.add("/my/activity/changePassword");
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (ignoreRoutes.contains(postcard.getPath())) {
          callback.onContinue(postcard);
        }else{
          // A null userInfo or a login value of 0 counts as logged out. In that case the
          // destination is swapped and the original path is carried along, and the postcard still
          // continues.
          if (Global.userInfo == null || Global.userInfo.getLogin() == 0) {
            postcard.setDestination(LoginActivity.class);
            postcard.withString("redirect",postcard.getPath());
          }
          callback.onContinue(postcard);
        }
    }
}
