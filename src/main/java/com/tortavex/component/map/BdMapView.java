/*
 * Compound map view that inflates a layout holding a Baidu MapView and overlay controls, hides the
 * SDK zoom controls, and wires its own zoom-in, zoom-out and map-type buttons to the map. A fixed
 * marker image can be shown or hidden over the map. The host forwards onResume, onPause and
 * onDestroy through the methods at the end.
 */
package com.tortavex.component.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.tortavex.component.R;

public class BdMapView extends LinearLayout {

    private MapView mapView;
    private BaiduMap baiduMap;
    private Context mContext;

    private TextView btnScaleUp;
    private TextView btnScaleDown;
    private LinearLayout btnMapType;
    private ImageView ivMapType;
    private TextView tvMapType;
    private ImageView ivFixedMarker;

    private int mCurBaiduMapTypeIndex = 0;
    private int[] baiduMapTypes = new int[]{ BaiduMap.MAP_TYPE_NORMAL, BaiduMap.MAP_TYPE_SATELLITE };

    public BdMapView(Context context) {
        super(context);
        init(context);
    }

    public BdMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BdMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BdMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mContext = context;
        // The layout is inflated without a parent and then added with MATCH_PARENT params, so its
        // root fills this view regardless of the root's own layout params.
        View baseView = LayoutInflater.from(mContext).inflate(R.layout.activity_baidu_map_v2, null);
        addView(baseView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mapView = baseView.findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The button lookups below use this view's findViewById, which finds them only because
        // baseView was already added as a child.
        initScaleButton();
        initMapTypeButton();
        initFixedMarker();
    }

    public void setMapType(int mapType) {
        // Values other than normal and satellite are ignored, and the current type stays in place.
        if (mapType == BaiduMap.MAP_TYPE_NORMAL || mapType == BaiduMap.MAP_TYPE_SATELLITE) {
            baiduMap.setMapType(mapType);
        }
    }

    private void initScaleButton() {
        btnScaleUp = findViewById(R.id.btnScaleUp);
        btnScaleDown = findViewById(R.id.btnScaleDown);

        btnScaleUp.setOnClickListener(view -> {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        });

        btnScaleDown.setOnClickListener(view -> {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        });
    }

    private void initMapTypeButton() {
        btnMapType = findViewById(R.id.btnMapType);
        ivMapType = findViewById(R.id.ivMapType);
        tvMapType = findViewById(R.id.tvMapType);

        // 按钮显示的是下一次点击将切换到的地图类型
        btnMapType.setOnClickListener(view -> {
            // The index starts at 0 (normal) and only grows, and the modulo picks the type. The
            // first click gives 1 % 2 = 1, satellite, and the second gives 2 % 2 = 0, normal.
            mCurBaiduMapTypeIndex += 1;
            int mapType = baiduMapTypes[mCurBaiduMapTypeIndex % baiduMapTypes.length];
            switch (mapType) {
                case BaiduMap.MAP_TYPE_NORMAL:
                    tvMapType.setText("卫星");
                    ivMapType.setImageResource(R.drawable.map_type_satellite);
                    break;
                case BaiduMap.MAP_TYPE_SATELLITE:
                    tvMapType.setText("正常");
                    ivMapType.setImageResource(R.drawable.map_type_normal);
                    break;
            }
            baiduMap.setMapType(mapType);
        });
    }

    private void initFixedMarker() {
        ivFixedMarker = findViewById(R.id.ivMarker);
    }

    public void showFixedMarker() {
        // ivFixedMarker is looked up in init, so these toggles work right after construction. GONE
        // also frees the marker's layout space.
        ivFixedMarker.setVisibility(View.VISIBLE);
    }

    public void hideFixedMarker() {
        ivFixedMarker.setVisibility(View.GONE);
    }

    /**
     * The host calls these from its own lifecycle, so the map view pauses, resumes and releases
     * along with it.
     */
    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }
}
