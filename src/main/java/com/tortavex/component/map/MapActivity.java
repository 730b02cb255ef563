/*
 * Hosts a Baidu map screen that callers configure through public methods and listener setters, and
 * that other screens open with intent extras for title, toolbar, start point and location mode.
 * onCreate reads the extras, builds the map and controls in init, then calls the optionMap hook.
 * The methods convert the package's own LatLng, Marker and MapStatus types to and from Baidu's, so
 * callers never handle Baidu coordinates. Zoom and centre state are shared: the status-change
 * listener writes mCurrentZoom and centerLatlng, and the animate and car-marker methods read them.
 * Lifecycle callbacks pass resume, pause and destroy on to the MapView, the orientation listener
 * and the geocoder.
 */
package com.tortavex.component.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tortavex.component.R;
import com.tortavex.component.activity.CompositiveActivity;
import com.tortavex.component.widget.CommonToolbar;
import com.tortavex.core.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 百度地图Activity
 */

public class MapActivity extends CompositiveActivity {
    /**
     * Intent extra keys read by initData; a caller opening this screen must use these exact
     * strings.
     */
    private static final String ARG_IS_LOCATION = "IsLocation";
    private static final String ARG_LATLNG = "latlng";
    private static final String ARG_IS_DISPLAY_TOOLBAR = "isShowToolbar";
    private static final String ARG_TITLE = "title";

    //缩放等级
    private float mCurrentZoom = 18;

    /**
     * Counter into baiduMapTypes; each press of the map-type button increments it, and the index
     * used is the counter modulo the array length.
     */
    private int mCurBaiduMapTypeIndex = 0;

    public BaiduMap baiduMap;
    //地图类型
    private int[] baiduMapTypes = new int[]{BaiduMap.MAP_TYPE_NORMAL, BaiduMap.MAP_TYPE_SATELLITE};
    private TextView btnScaleUp;
    private TextView btnScaleDown;
    public MapView mapView;
    public ImageView btnLocation;
    private LinearLayout mBottomTipsLayout;
    private TextView tvMapType;
    private ImageView ivMapType;
    private LinearLayout btnMapType;
    private CommonToolbar mToolbar;
    private ImageView ivFixedMarker;
    private String mTitle;
    private boolean isShowToolbar = false;
    private boolean isLocation = false;
    private GeoCoder mSearch;
    private ImageView ivMode;
    private LinearLayout btnLocationMode;
    private MyOrientationListener myOrientationListener;
    private Button btnCustom;
    private boolean isBottomTipsLayoutShowing = false;

    /**
     * Counter into locationModes and iconModes, cycled modulo their length; a drag on the map sets
     * it to -1 so the next click lands on index 0.
     */
    private int mCurrentModeIndex = 0;
    /**
     * Mode used by the no-argument setMyLocationConfiguration; only the mode button changes it,
     * and the drag handler does not.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
    private MyLocationConfiguration.LocationMode[] locationModes = {MyLocationConfiguration.LocationMode.FOLLOWING,
            MyLocationConfiguration.LocationMode.COMPASS};
    private int[] iconModes = {
            R.drawable.map_mode_follow,
            R.drawable.map_mode_compass
    };
    private DrawerLayout drawerLayout;
    private FrameLayout drawerContent;
    // 地图的中心点
    public LatLng centerLatlng;
    /**
     * Set only by addMainMarker and moved by setMarkerPosition, which does nothing while this is
     * still null.
     */
    private com.baidu.mapapi.map.Marker mMainMarker;
    private com.baidu.mapapi.map.Marker mCarMarker;
    /**
     * Created on first keyed addMarker; it maps a caller key to its Baidu marker so later calls
     * can move, re-icon or read that marker instead of adding a new one.
     */
    private Map<String, com.baidu.mapapi.map.Marker> mMarkerMap;

    /**
     * init must finish before optionMap, because an override of the hook relies on baiduMap and
     * the views being set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        init();
        optionMap();
    }

    /**
     * Empty hook that onCreate runs after init; a subclass can override it to add markers,
     * overlays or listeners once the map exists.
     */
    public void optionMap() {
    }

    /**
     * 界面初始化
     */
    private void init() {
        // Reads the extras first, because the centre point, toolbar flag, title and location flag
        // it sets are used in the steps below.
        initData(getIntent());
        mapView = findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // 设置显示地图类型（默认是普通地图）
        setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 判断是否有中心点经纬度
        if (null != centerLatlng) {
            // Centres on the extra's point at the default zoom of 18; without the extra the map
            // keeps Baidu's default view.
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new com.baidu.mapapi.model.LatLng(centerLatlng.latitude, centerLatlng.longitude), mCurrentZoom);
            baiduMap.animateMapStatus(msu);
        }
        mBottomTipsLayout = findViewById(R.id.footerLayout);
        initScaleButton();
        initCurLocationButton();
        initMapTypeButton();
        ivFixedMarker = findViewById(R.id.ivMarker);
        mToolbar = findViewById(R.id.toolbar);
        // With no title extra the toolbar, if shown, falls back to the default title.
        CharSequence title = TextUtils.isEmpty(mTitle) ? "地图" : mTitle;
        if (isShowToolbar) {
            setToolbar(title);
        } else {
            mToolbar.setVisibility(View.GONE);
        }

        // Created for every screen, not only location screens, because onDestroy always destroys
        // it.
        mSearch = GeoCoder.newInstance();
        btnLocationMode = findViewById(R.id.btnLocationMode);
        ivMode = findViewById(R.id.ivMode);
        // Location mode needs the my-location layer switched on and a configuration set, or the
        // car icon set by updateCarMarkerDirection would not be drawn.
        if (isLocation) {
            btnLocationMode.setVisibility(View.VISIBLE);
            btnLocationMode.setOnClickListener(view -> {
                // Example: the counter starts at 0 (following); a click makes it 1, which gives
                // compass; another makes it 2, and 2 % 2 = 0 gives following again.
                mCurrentModeIndex++;
                mCurrentMode = locationModes[mCurrentModeIndex % locationModes.length];
                Logger.d("index " + mCurrentModeIndex + ",mode " + mCurrentMode);
                ivMode.setImageResource(iconModes[mCurrentModeIndex % iconModes.length]);
                setMyLocationConfiguration();
            });
            baiduMap.setMyLocationEnabled(true);
            myOrientationListener = new MyOrientationListener(this);
            setMyLocationConfiguration();
        } else {
            btnLocationMode.setVisibility(View.GONE);
        }
        btnCustom = findViewById(R.id.btnCustom);
        initDrawerLayout();

    }

    private void initDrawerLayout() {
        drawerLayout = findViewById(R.id.drawerLayout);
        // Locked closed stops the user from swiping the drawer open, so it opens only through
        // showDrawerLayout.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerContent = findViewById(R.id.drawer_content);
    }

    public void addDrawerListener(DrawerLayout.DrawerListener listener) {
        if (listener != null) {
            drawerLayout.addDrawerListener(listener);
        }
    }

    public void showDrawerLayout() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    public void hideDrawerLayout() {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    public void addDrawerContentView(View view) {
        drawerContent.addView(view);
    }

    public boolean isDrawerShow() {
        // isShown is true only when the content and all its ancestors are visible, so this tells
        // whether the drawer content is on screen.
        return drawerContent.isShown();
    }

    /**
     * Draws a semi-transparent red polyline (ARGB 0xAA alpha, red) of width 10 through the points,
     * in order; a null list gives a line with no points.
     */
    public void addOverlay(List<LatLng> points) {
        List<com.baidu.mapapi.model.LatLng> latlngs = new ArrayList<>();
        if (null != points) {
            for (LatLng point : points) {
                com.baidu.mapapi.model.LatLng latlng = new com.baidu.mapapi.model.LatLng(point.latitude, point.longitude);
                latlngs.add(latlng);
            }
        }
        PolylineOptions ooPolyline = new PolylineOptions()
                .width(10)
                .color(0xAAFF0000)
                .points(latlngs);
        baiduMap.addOverlay(ooPolyline);
    }

    /**
     * Same line as addOverlay, and it also collects every point into a bounds builder so the
     * camera can fit the whole route.
     */
    public void addOverlayAndAnimateMapStatus(List<LatLng> points) {
        List<com.baidu.mapapi.model.LatLng> latlngs = new ArrayList<>();
        com.baidu.mapapi.model.LatLngBounds.Builder builder = new com.baidu.mapapi.model.LatLngBounds.Builder();
        if (null != points) {
            for (LatLng point : points) {
                com.baidu.mapapi.model.LatLng latlng = new com.baidu.mapapi.model.LatLng(point.latitude, point.longitude);
                latlngs.add(latlng);
                builder.include(latlng);
            }
        }
        PolylineOptions ooPolyline = new PolylineOptions()
                .width(10)
                .color(0xAAFF0000)
                .points(latlngs);
        baiduMap.addOverlay(ooPolyline);
        // Fits the bounds to the MapView's current pixel size, so it needs the view to be laid
        // out; before layout the width and height can be 0.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight());
        baiduMap.animateMapStatus(update);
    }

    public void setCustomButtonClickListener(OnCustomButtonClickListener listener) {
        // The listener is held by the click lambda, so a later call replaces it; passing null
        // leaves a click handler that does nothing.
        btnCustom.setOnClickListener(view -> {
            if (null != listener) {
                listener.onClick(btnCustom);
            }
        });
    }

    /**
     * The background argument is a drawable resource id, not a colour value.
     */
    public void updateCustomButton(String text, int background) {
        btnCustom.setText(text);
        btnCustom.setBackgroundResource(background);
    }

    public void showCustomButton(boolean isShow) {
        btnCustom.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setMyLocationConfiguration() {
        setMyLocationConfiguration(mCurrentMode);
    }

    /**
     * Always uses the car drawable as the location icon; the true flag turns on the direction
     * arrow so the direction passed to updateCarMarkerDirection shows.
     */
    public void setMyLocationConfiguration(MyLocationConfiguration.LocationMode mode) {
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.car);
        MyLocationConfiguration config = new MyLocationConfiguration(mode, true, mCurrentMarker);
        baiduMap.setMyLocationConfiguration(config);
    }

    /**
     * Puts the location icon at centerLatlng, which comes from the intent extra or, once a
     * status-change listener is set, from the last finished camera move; with no centre this does
     * nothing.
     */
    public void updateCarMarkerDirection(float direction, float radius) {
        // The radius becomes the accuracy circle and the direction becomes the icon's heading.
        if (null != centerLatlng) {
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(radius)
                    .direction(direction)
                    .latitude(centerLatlng.latitude)
                    .longitude(centerLatlng.longitude)
                    .build();
            baiduMap.setMyLocationData(data);
        }
    }

    /**
     * Same as the other overload but with an explicit position; centerLatlng is not changed, so
     * the camera and centre state stay as they were.
     */
    public void updateCarMarkerDirection(LatLng latlng, float direction, float radius) {
        if (null != latlng) {
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(radius)
                    .direction(direction)
                    .latitude(latlng.latitude)
                    .longitude(latlng.longitude)
                    .build();
            baiduMap.setMyLocationData(data);
        }
    }

    public void setOrientationListener(MyOrientationListener.OnOrientationListener listener) {
        // Creates the listener on demand for screens opened without location mode, so onResume and
        // onPause can then start and stop it.
        if (myOrientationListener == null) {
            myOrientationListener = new MyOrientationListener(this);
        }
        myOrientationListener.setOnOrientationListener(listener);
    }

    public void addBottomView(View view) {
        // Holds at most one custom view: the previous one is removed before the new one is added.
        mBottomTipsLayout.removeAllViews();
        mBottomTipsLayout.addView(view);
    }

    public void showBottomLayout() {
        mBottomTipsLayout.setVisibility(View.VISIBLE);
    }

    public void hideBottomLayout() {
        mBottomTipsLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the last stored zoom, so repeated calls keep the user's zoom once a status listener has
     * updated mCurrentZoom.
     */
    public void animateMapStatus(LatLng latlng) {
        animateMapStatus(latlng, mCurrentZoom);

    }

    public void animateMapStatus(LatLng latlng, float zoom) {
        // Points with a latitude or longitude of zero or less are ignored, so a point on the
        // equator, on the prime meridian, or in the southern or western hemisphere does not move
        // the camera and the zoom is not stored.
        if (!(null == latlng || latlng.latitude <= 0 || latlng.longitude <= 0)) {
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
                    new com.baidu.mapapi.model.LatLng(latlng.latitude, latlng.longitude), zoom);
            baiduMap.animateMapStatus(msu);
            // The zoom is stored only after a move is accepted, so a rejected point leaves the
            // previous zoom in place.
            mCurrentZoom = zoom;
        }
    }

    private void initScaleButton() {
        btnScaleUp = findViewById(R.id.btnScaleUp);
        btnScaleDown = findViewById(R.id.btnScaleDown);
        // 点击比例尺+
        btnScaleUp.setOnClickListener(view -> baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn()));

        // 点击比例尺-
        btnScaleDown.setOnClickListener(view -> baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut()));
    }

    private void initCurLocationButton() {
        btnLocation = findViewById(R.id.btnLocation);
    }

    // 显示当前位置按钮
    public void showCurLocationButton() {
        btnLocation.setVisibility(View.VISIBLE);
        btnLocation.setOnClickListener(view -> {
        });
    }

    // 隐藏当前位置按钮
    public void hideCurLocationButton() {
        btnLocation.setVisibility(View.GONE);
    }

    /**
     * 回到当前位置
     *
     * @param latlng
     */
    private void setCurLocation(LatLng latlng) {
        // latlng must not be null, because its fields are read without a check.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
                new com.baidu.mapapi.model.LatLng(latlng.latitude, latlng.longitude), mCurrentZoom);
        baiduMap.animateMapStatus(msu);
    }

    /**
     * 地图类型切换
     */
    private void initMapTypeButton() {
        btnMapType = findViewById(R.id.btnMapType);
        ivMapType = findViewById(R.id.ivMapType);
        tvMapType = findViewById(R.id.tvMapType);
        btnMapType.setOnClickListener(view -> {
            // Example: the counter starts at 0 (normal); the first press makes it 1, which gives
            // satellite, and the button text and icon then offer the normal type.
            mCurBaiduMapTypeIndex++;
            int currentType = baiduMapTypes[mCurBaiduMapTypeIndex % baiduMapTypes.length];
            // 按钮显示可切换到的模式
            switch (currentType) {
                case BaiduMap.MAP_TYPE_NORMAL:
                    tvMapType.setText("卫星模式");
                    ivMapType.setImageResource(R.drawable.map_type_satellite);
                    break;
                case BaiduMap.MAP_TYPE_SATELLITE:
                    tvMapType.setText("正常模式");
                    ivMapType.setImageResource(R.drawable.map_type_normal);
                    break;

            }
            // Only this button moves the counter; setMapType leaves it alone, so after a direct
            // setMapType the next press may choose the type already shown.
            baiduMap.setMapType(currentType);
        });
    }

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        // A null listener leaves the map's current click handlers unchanged and does not clear
        // them.
        if (onMapClickListener != null) {
            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(com.baidu.mapapi.model.LatLng baiduLatLng) {
                    LatLng latlng = new LatLng(baiduLatLng.latitude, baiduLatLng.longitude);
                    onMapClickListener.onMapClick(latlng);
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    // Returning false leaves POI taps unhandled here, so they are not passed to
                    // onMapClick.
                    return false;
                }
            });
            baiduMap.setOnMapDoubleClickListener(baiduLatLng -> {
                LatLng latlng = new LatLng(baiduLatLng.latitude, baiduLatLng.longitude);
                onMapClickListener.onMapDoubleClick(latlng);
            });
            baiduMap.setOnMapLongClickListener(baiduLatLng -> {
                LatLng latlng = new LatLng(baiduLatLng.latitude, baiduLatLng.longitude);
                onMapClickListener.onMapLongClick(latlng);
            });
        }
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback onMapLoadedCallback) {
        if (null != onMapLoadedCallback) {
            // Registering the load callback also installs an empty render callback, which replaces
            // any earlier one; if both are used, call setOnMapRenderCallback after this.
            baiduMap.setOnMapLoadedCallback(() -> onMapLoadedCallback.onMapLoaded());
        }
        baiduMap.setOnMapRenderCallbadk(() -> {
        });
    }

    public void setOnMapRenderCallback(OnMapRenderCallback onMapRenderCallback) {
        if (null != onMapRenderCallback) {
            baiduMap.setOnMapRenderCallbadk(() -> onMapRenderCallback.onMapRenderFinished());
        }
    }

    /**
     * 添加覆盖标记物-图片资源
     *
     * @param latlng
     * @param drawable
     */
    public void addMarker(LatLng latlng, int drawable) {
        // Adds an unkeyed marker whose reference is not kept, so it cannot be moved or re-iconed
        // later; latlng must not be null.
        OverlayOptions ooA = new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(drawable)).flat(false)
                .position(new com.baidu.mapapi.model.LatLng(latlng.latitude, latlng.longitude)).draggable(false);
        baiduMap.addOverlay(ooA);
    }

    public void addMainMarker(LatLng latlng, int drawable) {
        // Anchor 0.5, 0.5 centres the icon on the point instead of placing its bottom edge there.
        OverlayOptions ooA = new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(drawable)).flat(false)
                .anchor(0.5f, 0.5f)
                .position(new com.baidu.mapapi.model.LatLng(latlng.latitude, latlng.longitude)).draggable(false);
        mMainMarker = (com.baidu.mapapi.map.Marker) baiduMap.addOverlay(ooA);
    }

    public void setMarkerPosition(LatLng latlng) {
        if (null != mMainMarker && null != latlng) {
            mMainMarker.setPosition(new com.baidu.mapapi.model.LatLng(latlng.latitude, latlng.longitude));
        }
    }

    /**
     * With a new key this adds a marker with the bitmap; with a known key it only moves the marker
     * and replaces its extra info, and the bitmap argument is not used, so its icon stays the
     * same.
     */
    public void addMarker(String key, LatLng latlng, Bitmap bitmap, Bundle bundle) {
        if (null == mMarkerMap) {
            mMarkerMap = new ArrayMap<>();
        }
        com.baidu.mapapi.map.Marker marker;
        if (mMarkerMap.containsKey(key)) {
            marker = mMarkerMap.get(key);
            com.baidu.mapapi.model.LatLng baiduMapLatLng = new com.baidu.mapapi.model.LatLng(latlng.latitude, latlng.longitude);
            marker.setExtraInfo(bundle);
            marker.setPosition(baiduMapLatLng);
        } else {
            OverlayOptions ooA = new MarkerOptions().icon(BitmapDescriptorFactory
                    .fromBitmap(bitmap)).flat(false)
                    .position(new com.baidu.mapapi.model.LatLng(latlng.latitude, latlng.longitude)).draggable(false)
                    .extraInfo(bundle);
            marker = (com.baidu.mapapi.map.Marker) baiduMap.addOverlay(ooA);

        }
        // Also stores the marker for a known key; the map already held that same marker, so the
        // put leaves it unchanged.
        mMarkerMap.put(key, marker);
    }

    public void changeMarkerIcon(String key, int drawable) {
        // Unknown keys, and calls made before any keyed marker exists, return without doing
        // anything.
        if (null == mMarkerMap || !mMarkerMap.containsKey(key)) {
            return;
        }
        com.baidu.mapapi.map.Marker marker = mMarkerMap.get(key);
        marker.setIcon(BitmapDescriptorFactory.fromResource(drawable));
        mMarkerMap.put(key, marker);
    }

    /**
     * Returns a snapshot: the position is a new LatLng read at call time, so changing the result
     * does not move the map marker, and a later move is not reflected in it.
     */
    public Marker getMarker(String key) {
        // Returns null for an empty key, an unknown key, or before any keyed marker has been
        // added.
        if (null != mMarkerMap && !TextUtils.isEmpty(key) && mMarkerMap.containsKey(key)) {
            com.baidu.mapapi.map.Marker bmarker = mMarkerMap.get(key);
            Marker marker = new Marker();
            marker.extraInfo = bmarker.getExtraInfo();
            marker.position = new LatLng(bmarker.getPosition().latitude, bmarker.getPosition().longitude);
            return marker;
        }
        return null;
    }

    /**
     * 添加覆盖标记物-bitmap
     *
     * @param latlng
     * @param bitmap
     */
    public void addMarker(LatLng latlng, Bitmap bitmap) {
        BitmapDescriptor bitmapB = BitmapDescriptorFactory.fromBitmap(bitmap);
        OverlayOptions ooA = new MarkerOptions().icon(bitmapB).flat(false)
                .position(new com.baidu.mapapi.model.LatLng(latlng.latitude, latlng.longitude)).draggable(false);
        baiduMap.addOverlay(ooA);
    }

    /**
     * 显示弹出窗口
     *
     * @param view
     * @param latlng
     * @param yOffset
     */
    public void showInfoWindow(View view, LatLng latlng, int yOffset) {
        // yOffset is the vertical pixel offset of the window from the point; Baidu shows one info
        // window at a time, so this replaces any that is already open.
        InfoWindow infoWindow = new InfoWindow(view, new com.baidu.mapapi.model.LatLng(latlng.latitude, latlng.longitude), yOffset);
        baiduMap.showInfoWindow(infoWindow);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (null != listener) {
            baiduMap.setOnMarkerClickListener(marker -> {
                // Only extra info is copied, so the Marker passed to the listener carries no
                // position; the listener's return value is passed straight back to Baidu.
                Marker ydMarker = new Marker();
                ydMarker.extraInfo = marker.getExtraInfo();
                return listener.onMarkerClick(ydMarker);
            });
        }
    }

    /**
     * Must be called by the caller to take effect; init does not install it.
     */
    public void setOnMapTouchListener() {
        baiduMap.setOnMapTouchListener(motionEvent -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag in location mode stops following the car: the layer switches to
                    // normal mode and the icon shows the normal state, but mCurrentMode keeps its
                    // old value.
                    if (isLocation) {
                        setMyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL);
                        ivMode.setImageResource(R.drawable.map_mode_normal);
                        // Set to -1 so the next mode click increments it to 0 and goes back to
                        // following.
                        mCurrentModeIndex = -1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }

        });
    }

    public void showFixedMarker() {
        ivFixedMarker.setVisibility(View.VISIBLE);
    }

    public void hideFixedMarker() {
        ivFixedMarker.setVisibility(View.GONE);
    }

    public void setToolbar(CharSequence title) {
        mToolbar.setVisibility(View.VISIBLE);
        // Installs the toolbar as the action bar before setTitle, so the title lands on this
        // toolbar.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_left));
        setTitle(title);
        // The back arrow only finishes this activity.
        mToolbar.setNavigationOnClickListener(view1 -> finish());
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener onMapStatusChangeListener) {

        if (null != onMapStatusChangeListener) {
            // A null listener leaves any earlier status listener in place.
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(com.baidu.mapapi.map.MapStatus mapStatus) {

                    // The start callback only reports the camera state and changes no fields.
                    Logger.d(mapStatus.toString());
                    MapStatus status = new MapStatus();
                    status.target = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                    status.rotate = mapStatus.rotate;
                    status.zoom = mapStatus.zoom;
                    onMapStatusChangeListener.onMapStatusChangeStart(status);
                }

                @Override
                public void onMapStatusChangeStart(com.baidu.mapapi.map.MapStatus mapStatus, int i) {
                }

                @Override
                public void onMapStatusChange(com.baidu.mapapi.map.MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeFinish(com.baidu.mapapi.map.MapStatus mapStatus) {

                    // The finish callback rebuilds the state in the package's MapStatus type and
                    // then writes zoom and centre into the shared fields.
                    MapStatus status = new MapStatus();
                    status.target = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                    status.rotate = mapStatus.rotate;
                    status.zoom = mapStatus.zoom;
                    // Keeping these in sync means animateMapStatus(latlng) reuses the user's zoom,
                    // and updateCarMarkerDirection(direction, radius) uses the new centre after
                    // each pan or pinch.
                    mCurrentZoom = mapStatus.zoom;
                    centerLatlng = status.target;
                    onMapStatusChangeListener.onMapStatusChangeFinish(status);
                }
            });
        }

    }

    /**
     * Must be called before reverseGeoCode; without a listener on mSearch the geocode result is
     * dropped.
     */
    public void setOnGetGeoCoderResultListener(OnGetGeoCoderResultListener onGetGeoCoderResultListener) {
        if (null != onGetGeoCoderResultListener) {
            mSearch.setOnGetGeoCodeResultListener(new com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener() {
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    YDLocation location = new YDLocation();
                    // A null result or any error code yields a location that carries only error
                    // code -1, and the listener is still called.
                    if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        //获取点击的坐标地址
                        location.setErrorCode(YDLocation.TYPE_NETWORK);
                        location.setDistrict(reverseGeoCodeResult.getAddressDetail().district);
                        location.setStreet(reverseGeoCodeResult.getAddressDetail().street);
                        location.setStreetNum(reverseGeoCodeResult.getAddressDetail().streetNumber);
                        location.setAoiName(reverseGeoCodeResult.getSematicDescription());
                        location.setAddress(reverseGeoCodeResult.getAddress());

                    } else {
                        location.setErrorCode(-1);
                    }
                    onGetGeoCoderResultListener.onGetReverseGeoCodeResult(location);
                }

                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }
            });
        }
    }

    /**
     * Asynchronous: the result arrives later through the listener set by
     * setOnGetGeoCoderResultListener, and a null point sends no request.
     */
    public void reverseGeoCode(LatLng latlng) {
        if (null != latlng) {
            com.baidu.mapapi.model.LatLng baiduLatLng = new com.baidu.mapapi.model.LatLng(latlng.latitude, latlng.longitude);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(baiduLatLng));
        }
    }

    public void setMapType(int mapType) {
        // Only the two supported types are applied; any other value is ignored.
        if (mapType == BaiduMap.MAP_TYPE_NORMAL || mapType == BaiduMap.MAP_TYPE_SATELLITE) {
            baiduMap.setMapType(mapType);
        }
    }

    public void initData(Intent intent) {
        if (null != intent) {
            isLocation = intent.getBooleanExtra(ARG_IS_LOCATION, false);
            // The extra must hold this package's serializable LatLng or be absent; any other type
            // makes the cast throw.
            centerLatlng = (LatLng) intent.getSerializableExtra(ARG_LATLNG);
            mTitle = intent.getStringExtra(ARG_TITLE);
            // A non-empty title always shows the toolbar; without a title the toolbar flag extra
            // decides, and it defaults to hidden.
            isShowToolbar = TextUtils.isEmpty(mTitle) ? intent.getBooleanExtra(ARG_IS_DISPLAY_TOOLBAR, false) : true;
        }
    }

    @Override
    protected void onDestroy() {
        // The MapView and geocoder are destroyed before super.onDestroy, so their resources are
        // released while the activity still exists.
        mapView.onDestroy();
        mSearch.destroy();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The orientation listener exists only in location mode or after setOrientationListener,
        // hence the null checks in both onResume and onPause.
        if (null != myOrientationListener) {
            myOrientationListener.start();
        }
        // Baidu's MapView must get the activity's resume and pause calls to start and stop its
        // rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != myOrientationListener) {
            myOrientationListener.stop();
        }
        mapView.onPause();
    }
}
