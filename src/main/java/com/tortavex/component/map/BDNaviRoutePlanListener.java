/*
 * Receives the SDK's route-planning outcome. On success it opens NaviActivity with the start node
 * under the key "routePlanNode" and then reports success. On failure it reports fail, or shows a
 * toast when no callback is set.
 */
package com.tortavex.component.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

/**
 * 导航监听
 */
public class BDNaviRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

    private BNRoutePlanNode mBNRoutePlanNode = null;
    private Context mContext = null;
    private BDNaviCallback bdNaviCallback;

    public BDNaviRoutePlanListener(Context context, BNRoutePlanNode baiduNaviNode) {
        this.mBNRoutePlanNode = baiduNaviNode;
        this.mContext = context;
    }

    public void setBdNaviCallback(BDNaviCallback bdNaviCallback) {
        this.bdNaviCallback = bdNaviCallback;
    }

    @Override
    public void onJumpToNavigator() {
        // The activity is launched through the stored context. routePlain passes an Activity here,
        // so success fires only after the intent has been sent.
        Intent intent = new Intent(mContext, NaviActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
        intent.putExtras(bundle);
        mContext.startActivity(intent);

        if(bdNaviCallback != null) {
            bdNaviCallback.success();
        }
    }

    @Override
    public void onRoutePlanFailed() {
        // The toast appears only when no callback was set.
        if(bdNaviCallback != null) {
            bdNaviCallback.fail();
        } else {
            Toast.makeText(mContext, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }

}
