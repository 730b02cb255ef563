/*
 * Map view built in code rather than from a layout, holding a single Baidu MapView that fills it.
 * Every added marker or polyline is kept in a map keyed by a caller-chosen integer tag. Callers
 * use the tag later to move a marker or remove one overlay, and the line-drawing method also
 * animates the camera to fit its points. Coordinates come in as this package's LatLng and are
 * converted to the SDK's LatLng on each call.
 */
package com.tortavex.component.map;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BdMapViewV3 extends LinearLayout {

    private MapView mapView;
    private BaiduMap baiduMap;

    //记录所有overlay，便于移除操作
    private Map<Integer, Overlay> mOverlays;

    public BdMapViewV3(Context context) {
        super(context);
        init(context);
    }

    public BdMapViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BdMapViewV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BdMapViewV3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mapView = new MapView(context);
        LayoutParams mapParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mapView,mapParams);
        baiduMap = mapView.getMap();
        mOverlays = new ArrayMap<>();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void addMarker(int tag, @NonNull LatLng latLng, @DrawableRes int drawableId) {
        // The default anchor places the icon's horizontal center, at 80% of its height, on the
        // position, so the icon's lower part marks the spot.
        addMarker(tag, latLng, drawableId, 0.5f, 0.8f);
    }

    public void addMarker(int tag, @NonNull LatLng latLng, @DrawableRes int drawableId, float anchorX, float anchorY) {
        OverlayOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(drawableId))
                .flat(false)
                .anchor(anchorX, anchorY)
                .position(new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude))
                .draggable(false);
        // addOverlay returns the overlay placed on the map, and storing it under tag replaces any
        // entry already held under that tag.
        mOverlays.put(tag, baiduMap.addOverlay(options));
    }

    public void addOverlayAndAnimateMapStatus(int tag, List<LatLng> list) {
        List<com.baidu.mapapi.model.LatLng> lines = new ArrayList<>();
        com.baidu.mapapi.model.LatLngBounds.Builder builder = new com.baidu.mapapi.model.LatLngBounds.Builder();
        // A null list gives a polyline with no points. Otherwise every point goes to both the line
        // and the bounds builder, so the fitted area covers the whole line.
        if (list != null) {
            for (LatLng point : list) {
                com.baidu.mapapi.model.LatLng p = new com.baidu.mapapi.model.LatLng(point.latitude, point.longitude);
                lines.add(p);
                builder.include(p);
            }
        }
        OverlayOptions options = new PolylineOptions()
                .width(5)
                .color(-0xed6925)
                .points(lines);
        mOverlays.put(tag, baiduMap.addOverlay(options));
        // The bounds are fitted to the map view's current width and height in pixels, which are 0
        // before layout.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight());
        baiduMap.animateMapStatus(update);
    }

    public void removeAllOverlays() {
        for (Overlay overlay : mOverlays.values()) {
            overlay.remove();
        }
    }

    public void setMarkerPosition(int tag, LatLng latLng) {
        // The cast assumes the tag came from addMarker, so a polyline tag throws
        // ClassCastException. An unknown tag or a null position does nothing.
        Marker marker = (Marker) mOverlays.get(tag);
        if (marker != null && latLng != null) {
            marker.setPosition(new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude));
        }
    }

    public void removeOverlay(int tag) {
        // Unknown tags are ignored; a found overlay is removed from the map and then dropped from
        // the record.
        Overlay overlay = mOverlays.get(tag);
        if (overlay != null) {
            overlay.remove();
            mOverlays.remove(tag);
        }
    }
}
