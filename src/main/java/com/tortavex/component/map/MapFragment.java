/*
 * Shows a Baidu MapView inside a fragment, centered and marked at a point passed in through its
 * arguments. newInstance packs the point and zoom level into a Bundle, and onCreate reads them
 * back. onCreateView initializes the SDK, builds the map, and then either animates to the point
 * and adds a marker or shows the tips view. Afterwards animateMapStatusAndAddMarker moves the one
 * managed marker and the camera to a new point. The MapView's resume, pause and destroy calls
 * follow the fragment's lifecycle.
 */
package com.tortavex.component.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.tortavex.component.R;

public class MapFragment extends Fragment {

    private static final String ARG_LATLNG = "latlng";
    private static final String ARG_LEVEL = "level";
    /**
     * Zoom level used when newInstance is called without one.
     */
    private static int DEFAULT_LEVEL = 17;

    private MapView mMapView = null;
    private BaiduMap baiduMap;
    private LatLng mLatLng;
    /**
     * The single marker this fragment keeps; later points move it rather than adding another.
     */
    private com.baidu.mapapi.map.Marker marker;
    private int level = DEFAULT_LEVEL;
    /**
     * Hint view shown when no usable point was given and hidden once a point is set.
     */
    private LinearLayout mTips;

    public MapFragment() {
        // Required empty public constructor
    }

    public static MapFragment newInstance(LatLng latLng) {
        return newInstance(latLng, DEFAULT_LEVEL);
    }

    /**
     * putSerializable requires LatLng to be Serializable; keeping both values in the arguments
     * lets them survive fragment re-creation.
     */
    public static MapFragment newInstance(LatLng latLng, int level) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LATLNG, latLng);
        args.putInt(ARG_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            mLatLng = (LatLng) bundle.getSerializable(ARG_LATLNG);
            // getInt yields 0 if arguments exist but were not built by newInstance and lack this
            // key.
            level = bundle.getInt(ARG_LEVEL);
        } else {
            mLatLng = new LatLng();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The SDK is initialized with the application context before the layout holding the
        // MapView is inflated.
        SDKInitializer.initialize(getContext().getApplicationContext());
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mTips = view.findViewById(R.id.tips);
        mMapView = view.findViewById(R.id.map);
        baiduMap = mMapView.getMap();

        // Only a point with both coordinates above zero counts: (39.9, 116.4) centers the map and
        // adds a marker, while (0, 0) or any negative coordinate leaves the map unmoved and shows
        // the tips view.
        if (mLatLng.longitude > 0 && mLatLng.latitude > 0) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new com.baidu.mapapi.model.LatLng(mLatLng.latitude, mLatLng.longitude), level);
            baiduMap.animateMapStatus(update);
            marker = addMarker(mLatLng, R.drawable.ic_location_32);
        } else {
            mTips.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("地图");
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed with the view, not the fragment, matching onCreateView where it is
        // built.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Adds a non-flat, non-draggable marker with the given drawable; returns null when called
     * before onCreateView has set baiduMap.
     */
    public com.baidu.mapapi.map.Marker addMarker(LatLng latLng, int drawableId) {
        MarkerOptions option = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(drawableId))
                .flat(false)
                .position(new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude))
                .draggable(false);
        return baiduMap != null ? (com.baidu.mapapi.map.Marker) baiduMap.addOverlay(option): null;
    }

    public void animateMapStatusAndAddMarker(LatLng latLng) {
        this.animateMapStatusAndAddMarker(latLng, R.drawable.ic_location_32);
    }

    /**
     * Does nothing until the map exists. An existing marker is only moved and keeps its first
     * icon, so drawableId matters only when no marker exists yet. The camera then animates to the
     * point at the fragment's zoom level.
     */
    public void animateMapStatusAndAddMarker(LatLng latLng, int drawableId) {
        if (baiduMap == null) {
            return;
        }
        com.baidu.mapapi.model.LatLng bdLatLng = new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude);
        if (marker != null) {
            marker.setPosition(bdLatLng);
        } else {
            marker = addMarker(latLng, drawableId);
        }
        if (mTips != null) {
            mTips.setVisibility(View.GONE);
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(bdLatLng, level);
        baiduMap.animateMapStatus(update);
    }

}
