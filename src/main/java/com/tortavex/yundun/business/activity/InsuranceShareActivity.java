/*
 * Adds a share item to the menu that opens a bottom sheet with two targets, then sends an
 * invitation web page through WxSdk to a session or to the timeline. share builds the page URL
 * from the current user's id, the current millisecond time and a random UUID. It attaches the app
 * logo as the thumbnail and closes the sheet afterward.
 */
package com.tortavex.yundun.business.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tortavex.component.wx.WxSdk;
import com.tortavex.core.Logger;
import com.tortavex.fxapi.Global;
import com.tortavex.widget.dialog.ActionSheetDialog;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;

import java.util.UUID;

@Route(path = "/business/activity/InsuranceShareActivity")
public class InsuranceShareActivity extends BaseActivity {

    /**
     * Null until the share item is first chosen; share checks it before dismissing.
     */
    ActionSheetDialog shareDialog;

    private final int SHARE_WEIXIN = 1;
    private final int SHARE_TIMELINE = 2;


    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insurance_share;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A new sheet is built on every tap and kept in shareDialog so that share can close it
        // after sending.
        if (item.getItemId() == R.id.share) {//分享
            shareDialog = new ActionSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
            view.findViewById(R.id.tv_share_timeline).setOnClickListener(v -> {
                share(SHARE_TIMELINE);
            });
            view.findViewById(R.id.tv_share_wx).setOnClickListener(v -> {
                share(SHARE_WEIXIN);
            });
            shareDialog.setContentView(view);
            shareDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    private void share(int type) {

        // The timestamp and random UUID make each shared URL distinct, even for the same user.
        String url = "http://wx.share.example/weixin/insurance" +
                "?w=yd" +
                "&u=" + com.tortavex.fxapi.Global.userInfo.getId() +
                "&t=" + System.currentTimeMillis() +
                "&s=" + UUID.randomUUID();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);

        Logger.d("share url : " + url);
        // A type other than the two constants sends nothing but still closes the sheet.
        switch (type) {
            case SHARE_WEIXIN:
                WxSdk.INSTANCE.sendWebpage2Session(url, "邀请好友使用示例APP投保即可获得200元代金券。",
                        "邀请好友注册示例安防APP，双方各得200元保险代金券，每月投保满1000再送200，没用示例产品也可以投保。",
                        bitmap);
                break;
            case SHARE_TIMELINE:
                WxSdk.INSTANCE.sendWebpage2Timeline(url, "邀请好友使用示例APP投保即可获得200元代金券。",
                        "邀请好友注册示例安防APP，双方各得200元保险代金券，每月投保满1000再送200，没用示例产品也可以投保。",
                        bitmap);
                break;
        }

        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }


    }

    @Override
    protected void initData(Intent intent) {

    }
}
