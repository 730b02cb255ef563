/*
 * A mutable latitude and longitude pair with value equality. It can serve as a map key or set
 * element as long as its fields are not changed while it is stored.
 */
package com.tortavex.component.map;

import java.io.Serializable;

/**
 * A point in degrees (the map's bd09ll coordinates). Serializable so it can travel in a Bundle.
 */
public class LatLng implements Serializable {
    /**
     * Fixed so that serialised points stay readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;

    /**
     * The point 0,0.
     */
    public LatLng() {
    }

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // doubleToLongBits in hashCode.
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
