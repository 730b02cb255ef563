// Stand-in for the Baidu location SDK: the location client. No device: the position comes from
// the Java system property "baidu.location" = "lat,lng" or "lat,lng,address", read at each fix; the
// address is a text or its parts "province|city|district|street|number" (see BDLocation).
// start() delivers a fix on the main looper, then one every scanSpan ms while started when
// scanSpan >= 1000. With the property set the fix has locType 161, otherwise locType 62 (no fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    public static final String LOCATION_PROPERTY = "baidu.location";

    private static final int TYPE_FIX = 161;
    private static final int TYPE_NO_FIX = 62;
    private static final float FIX_RADIUS = 30f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean firstFixPending;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            firstFixPending = false;
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** A new span takes effect at once while started (unless the first fix is still to come). */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started && !firstFixPending) {
            handler.removeCallbacks(tick);
            if (option.scanSpan >= 1000) {
                handler.postDelayed(tick, option.scanSpan);
            }
        }
    }

    public void start() {
        started = true;
        firstFixPending = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation readLocation() {
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting == null || setting.trim().isEmpty()) {
            return new BDLocation(TYPE_NO_FIX, 0, 0, 0f, null);
        }
        String[] parts = setting.split(",", 3);
        double latitude = Double.parseDouble(parts[0].trim());
        double longitude = Double.parseDouble(parts[1].trim());
        String address = null;
        if (option.isNeedAddress) {
            address = parts.length > 2 ? parts[2].trim()
                    : String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
        }
        return new BDLocation(TYPE_FIX, latitude, longitude, FIX_RADIUS, address);
    }
}
