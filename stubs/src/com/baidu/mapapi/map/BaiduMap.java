// Stand-in for the Baidu map SDK: the map controller of a MapView. It keeps the camera
// (MapStatus), the overlays and the listeners; the MapView draws a plain placeholder and turns
// touches into map clicks, drags and marker clicks through it.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Reasons handed to OnMapStatusChangeListener.onMapStatusChangeStart(status, reason). */
    private static final int REASON_GESTURE = 1;
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    /** Marker hit radius for a tap, in pixels. */
    private static final float MARKER_HIT_RADIUS = 48f;

    private final MapView mapView;
    private int mapType = MAP_TYPE_NORMAL;
    // Start camera: Tian'anmen, city zoom.
    private MapStatus mapStatus = new MapStatus(0f, new LatLng(39.915, 116.404), 12f);
    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private boolean dragging;

    private OnMapClickListener onMapClickListener;
    private OnMapDoubleClickListener onMapDoubleClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapRenderCallback onMapRenderCallback;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapTouchListener onMapTouchListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        mapView.invalidate();
    }

    int getMapType() {
        return mapType;
    }

    /**
     * Applies the update at once and reports it to the status listener as start, change and
     * finish.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus before = mapStatus;
        MapStatus after = update.apply(before, mapView.getWidth(), mapView.getHeight());
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChangeStart(before);
            onMapStatusChangeListener.onMapStatusChangeStart(before, REASON_DEVELOPER_ANIMATION);
        }
        setStatus(after);
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChange(after);
            onMapStatusChangeListener.onMapStatusChangeFinish(after);
        }
    }

    private void setStatus(MapStatus status) {
        mapStatus = status;
        mapView.requestLayout();
        mapView.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        overlaysChanged();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlaysChanged();
    }

    void clearOverlays() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        overlaysChanged();
    }

    void overlaysChanged() {
        mapView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The enabled flag, the configuration and the location data are only kept, and this class
        // never reads them back; the SDK draws the user's position on the map from them.
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mapView.invalidate();
    }

    /** Replaces the shown info window; its view becomes a child of the MapView. */
    public void showInfoWindow(InfoWindow window) {
        InfoWindow old = infoWindow;
        infoWindow = window;
        mapView.infoWindowChanged(old, window);
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        onMapDoubleClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        mapView.scheduleLoaded(true, false);
    }

    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        onMapRenderCallback = callback;
        mapView.scheduleLoaded(false, true);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    // ---- called by MapView ----

    void fireLoaded(boolean loaded, boolean rendered) {
        if (loaded && onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
        if (rendered && onMapRenderCallback != null) {
            onMapRenderCallback.onMapRenderFinished();
        }
    }

    void touch(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (onMapStatusChangeListener != null) {
                onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
            }
        }
    }

    /** A single tap at view pixel (x, y): a marker under it gets the click first. */
    void tap(float x, float y) {
        if (onMarkerClickListener != null) {
            for (int i = overlays.size() - 1; i >= 0; i--) {
                Overlay overlay = overlays.get(i);
                if (!(overlay instanceof Marker) || ((Marker) overlay).getPosition() == null) {
                    continue;
                }
                // A fixed radius around the marker's position stands in for the SDK, which tests a
                // tap against the marker's icon.
                float[] p = toScreen(((Marker) overlay).getPosition());
                if (Math.hypot(p[0] - x, p[1] - y) <= MARKER_HIT_RADIUS
                        && onMarkerClickListener.onMarkerClick((Marker) overlay)) {
                    return;
                }
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    void doubleTap(float x, float y) {
        if (onMapDoubleClickListener != null) {
            onMapDoubleClickListener.onMapDoubleClick(fromScreen(x, y));
        }
    }

    void longPress(float x, float y) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(fromScreen(x, y));
        }
    }

    /** A drag by (dx, dy) pixels moves the centre the other way. */
    void drag(float dx, float dy) {
        if (!dragging) {
            dragging = true;
            if (onMapStatusChangeListener != null) {
                onMapStatusChangeListener.onMapStatusChangeStart(mapStatus);
                onMapStatusChangeListener.onMapStatusChangeStart(mapStatus, REASON_GESTURE);
            }
        }
        LatLng target = fromScreen(mapView.getWidth() / 2f + dx, mapView.getHeight() / 2f + dy);
        setStatus(new MapStatus(mapStatus.rotate, target, mapStatus.zoom));
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChange(mapStatus);
        }
    }

    // ---- projection: the view centre is the target; at zoom z one pixel spans
    // 360 / (256 * 2^z) degrees of longitude, and cos(latitude) times that of latitude ----

    private double degreesPerPixel() {
        // A flat approximation around the target, which is not the Mercator-based projection of
        // the SDK, so points far from the centre land off their true pixels.
        return 360.0 / (256.0 * Math.pow(2, mapStatus.zoom));
    }

    private double latitudeScale() {
        return Math.cos(Math.toRadians(mapStatus.target.latitude));
    }

    LatLng fromScreen(float x, float y) {
        double dpp = degreesPerPixel();
        double lng = mapStatus.target.longitude + (x - mapView.getWidth() / 2f) * dpp;
        double lat = mapStatus.target.latitude - (y - mapView.getHeight() / 2f) * dpp * latitudeScale();
        return new LatLng(lat, lng);
    }

    float[] toScreen(LatLng point) {
        double dpp = degreesPerPixel();
        float x = (float) (mapView.getWidth() / 2f + (point.longitude - mapStatus.target.longitude) / dpp);
        float y = (float) (mapView.getHeight() / 2f - (point.latitude - mapStatus.target.latitude) / (dpp * latitudeScale()));
        return new float[]{x, y};
    }

    // ---- listeners ----

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        /**
         * Never called by this stub, which has no places to tap; the SDK calls it when a labelled
         * place on the map is tapped.
         */
        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
