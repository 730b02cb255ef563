// Stand-in for the Baidu location SDK: one location result. locType 161 is a fix, 62 no fix.
package com.baidu.location;

public class BDLocation {

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final Address address;
    /** Province, city, district, street and street number (null without an address). */
    private final String[] parts = new String[5];

    /**
     * address: "province|city|district|street|number" (the address text is the parts joined) or a
     * plain text, which is the street (the other parts empty); null for no address.
     */
    BDLocation(int locType, double latitude, double longitude, float radius, String address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        String[] given = address == null ? null : address.split("\\|", -1);
        for (int i = 0; given != null && i < parts.length; i++) {
            parts[i] = given.length == 1 ? (i == 3 ? address : "") : i < given.length ? given[i].trim() : "";
        }
        this.address = new Address(given == null ? null : String.join("", parts));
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

    public String getProvince() {
        return parts[0];
    }

    public String getBuildingName() {
        return null;
    }

    public String getCity() {
        return parts[1];
    }

    public String getDistrict() {
        return parts[2];
    }

    public String getStreet() {
        return parts[3];
    }

    public String getStreetNumber() {
        return parts[4];
    }

    public float getDirection() {
        return 0f;
    }
}
