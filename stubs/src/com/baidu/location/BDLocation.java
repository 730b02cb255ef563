// Stand-in for the Baidu location SDK: one location result. locType 161 is a fix, 62 no fix.
package com.baidu.location;

public class BDLocation {

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final Address address;

    BDLocation(int locType, double latitude, double longitude, float radius, String address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = new Address(address);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public Address getAddress() {
        return address;
    }

    // The stand-in knows no administrative areas: only the address text is given.

    public String getProvince() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getStreetNumber() {
        return null;
    }

    public float getDirection() {
        return 0f;
    }
}
