/*
 * Hosts the Baidu navigation guidance screen. onCreate obtains the navigation common module,
 * creates it, uses its view as the content, and reads an optional route plan node from the intent
 * extras. The start, resume, pause, stop and destroy callbacks, configuration changes and key
 * presses are forwarded to the module whenever it exists. The activity adds itself to
 * BDNavi.activityList on create. On destroy it removes itself and stops the shared BaiduTTS
 * instance.
 */
package com.tortavex.component.map;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviCommonModule;
import com.baidu.navisdk.adapter.NaviModuleFactory;
import com.tortavex.component.R;
import com.tortavex.component.activity.DialogActivity;
import com.tortavex.component.tts.BaiduTTS;

import java.util.ArrayList;
import java.util.List;

public class NaviActivity extends DialogActivity {

    /**
     * Read from the intent's routePlanNode extra; it stays null when the extra is absent, and then
     * no custom layer item is set.
     */
    private BNRoutePlanNode mBNRoutePlanNode = null;

    /**
     * Bundle key from which onKeyDown reads the module's Boolean key-handling result.
     */
    private static final String RET_COMMON_MODULE = "module.ret";


    private BaiduNaviCommonModule mBaiduNaviCommonModule = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers in BDNavi's shared list; onDestroy removes this same instance.
        BDNavi.activityList.add(this);

        // The listener passed here is whatever mOnNavigationListener holds now. The field
        // initializer has already run, so it is not null. Replacing the field later changes only
        // the field.
        mBaiduNaviCommonModule = NaviModuleFactory.getNaviModuleManager().getNaviCommonModule(
                0, this,
                5, mOnNavigationListener);
        View contentView = null;
        if (mBaiduNaviCommonModule != null) {
            mBaiduNaviCommonModule.onCreate();
            contentView = mBaiduNaviCommonModule.getView();
        }
        if (contentView != null) {
            setContentView(contentView);
        }
        dismiss();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                mBNRoutePlanNode = (BNRoutePlanNode) bundle.getSerializable("routePlanNode");
            }
        }
    }

    /**
     * Wraps the given listener so that only onNaviGuideEnd is forwarded and notifyOtherAction is
     * dropped; a null listener leaves the current one in place.
     */
    public void setOnNavigationListener(BNRouteGuideManager.OnNavigationListener listener) {
        if (listener != null) {
            mOnNavigationListener = new BNRouteGuideManager.OnNavigationListener() {
                @Override
                public void onNaviGuideEnd() {
                    listener.onNaviGuideEnd();
                }

                @Override
                public void notifyOtherAction(int i, int i1, int i2, Object o) {

                }
            };
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBaiduNaviCommonModule != null) {
            mBaiduNaviCommonModule.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBaiduNaviCommonModule != null) {
            mBaiduNaviCommonModule.onPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBaiduNaviCommonModule != null) {
            mBaiduNaviCommonModule.onDestroy();
        }
        // TTS is stopped and the activity unregistered even when no module was created.
        BaiduTTS.getInstance().stop();
        BDNavi.activityList.remove(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBaiduNaviCommonModule != null) {
            mBaiduNaviCommonModule.onStop();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBaiduNaviCommonModule != null) {
            mBaiduNaviCommonModule.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Passes the key code and event to the module in a Bundle and consumes the key only when true
     * is found under RET_COMMON_MODULE. If that entry is missing, unboxing null throws a
     * NullPointerException, which is caught, and the key falls through to the default handling, as
     * it does for false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mBaiduNaviCommonModule != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(RouteGuideModuleConstants.KEY_TYPE_KEYCODE, keyCode);
            bundle.putParcelable(RouteGuideModuleConstants.KEY_TYPE_EVENT, event);
            mBaiduNaviCommonModule.setModuleParams(
                    RouteGuideModuleConstants.METHOD_TYPE_ON_KEY_DOWN, bundle);
            try {
                if ((Boolean) bundle.get(RET_COMMON_MODULE)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mBaiduNaviCommonModule != null) {
            mBaiduNaviCommonModule.onStart();
        }
    }

    /**
     * Default listener that ignores both callbacks; as a field initializer it exists before
     * onCreate hands it to the module.
     */
    private BNRouteGuideManager.OnNavigationListener mOnNavigationListener =
            new BNRouteGuideManager.OnNavigationListener() {
                @Override
                public void onNaviGuideEnd() {
                }

                @Override
                public void notifyOtherAction(int actionType, int i1, int i2, Object o) {


                }
            };


    /**
     * When a route node is known, sets one custom layer item: the arrow drawable at the node's
     * longitude, latitude and coordinate type. The custom layer is shown whether or not an item
     * was set.
     */
    private void addCustomizedLayerItems() {
        List<BNRouteGuideManager.CustomizedLayerItem> items = new ArrayList<>();
        if (mBNRoutePlanNode != null) {
            BNRouteGuideManager.CustomizedLayerItem item1 = new BNRouteGuideManager.CustomizedLayerItem(
                    mBNRoutePlanNode.getLongitude(),
                    mBNRoutePlanNode.getLatitude(),
                    mBNRoutePlanNode.getCoordinateType(),
                    getResources().getDrawable(R.drawable.arrow),
                    1
            );
            items.add(item1);
            BNRouteGuideManager.getInstance().setCustomizedLayerItems(items);
        }
        BNRouteGuideManager.getInstance().showCustomizedLayer(true);
    }

    /**
     * Method id and Bundle keys for the key-down call made through setModuleParams.
     */
    private interface RouteGuideModuleConstants {
        int METHOD_TYPE_ON_KEY_DOWN = 0x01;
        String KEY_TYPE_KEYCODE = "keyCode";
        String KEY_TYPE_EVENT = "event";
    }
}
