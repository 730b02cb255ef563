/*
 * Keeps the latest accelerometer and magnetometer readings and, once it has both, turns them into
 * a rotation matrix and then into an azimuth. start() looks up and registers the sensors that
 * exist, onSensorChanged updates the readings and reports headings, and stop() unregisters and
 * clears the flags. Events arrive on the main thread, because registerListener is called without a
 * Handler.
 */
package com.tortavex.component.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Compass heading for the map's direction arrow. Between start() and stop() it listens to the
 * accelerometer and magnetic field sensors and reports the azimuth in degrees (0-360, 0 = north)
 * whenever it changes by more than one degree.
 */
public class MyOrientationListener implements SensorEventListener {

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }

    private final Context context;
    private SensorManager sensorManager;
    private OnOrientationListener onOrientationListener;

    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private float lastX = Float.NaN;

    public MyOrientationListener(Context context) {
        // The application context is kept when there is one, so a long-lived listener does not
        // hold on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.onOrientationListener = listener;
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service, start() does nothing and no headings are reported.
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // On a device that lacks one of the sensors, only the other is registered. hasGravity or
        // hasGeomagnetic then never becomes true, so no heading is reported.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (magnetic != null) {
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Clearing the flags makes a restart wait for a fresh reading from both sensors instead of
        // mixing in old values; lastX is kept.
        hasGravity = false;
        hasGeomagnetic = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        } else {
            return;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false in some cases, for example in free fall, and that
        // reading is skipped.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is the azimuth in radians, from -π to π; the next step turns -90 degrees
        // into 270.
        float x = (float) Math.toDegrees(orientation[0]);
        if (x < 0) {
            x += 360f;
        }
        // Because lastX starts as NaN, the first heading is always reported. The test does not
        // wrap around, so 359.5 followed by 0.2 counts as a change of 359.3 and is reported.
        if (Float.isNaN(lastX) || Math.abs(x - lastX) > 1.0f) {
            lastX = x;
            if (onOrientationListener != null) {
                onOrientationListener.onOrientationChanged(x);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
