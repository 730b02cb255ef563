/*
 * A plain holder that the location code fills through setters. isSuccess checks the error code
 * against the three success codes, and getShortAddress builds a short display address from the
 * address parts. When not set, coordinates stay 0.0 and text fields stay null.
 */
package com.tortavex.component.map;

/**
 * A location fix, copied from the location SDK result or a reverse geocode. The error code is
 * the SDK's location type: 61 (GPS), 66 (offline) and 161 (network) are successful fixes; the
 * reverse geocode path uses 161 for success and -1 for failure.
 */
public class YDLocation {
    public static final int TYPE_GPS = 61;
    public static final int TYPE_OFFLINE = 66;
    public static final int TYPE_NETWORK = 161;

    private int errorCode;
    private double latitude;
    private double longitude;
    private float radius;
    private float direction;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNum;
    private String aoiName;

    /**
     * Any other value counts as failure, including the reverse geocode's -1 and the default 0 of
     * an unset code.
     */
    public boolean isSuccess() {
        return errorCode == TYPE_GPS || errorCode == TYPE_OFFLINE || errorCode == TYPE_NETWORK;
    }

    /**
     * District, street and street number, e.g. "南山区科技园路1号"; when those are all missing, the
     * full address; "" when there is neither.
     */
    public String getShortAddress() {
        // Null parts are dropped instead of printed as "null". For example, district "南山区", no
        // street and streetNum "1号" give "南山区1号".
        String shortAddress = emptyIfNull(district) + emptyIfNull(street) + emptyIfNull(streetNum);
        // The full address is used only when all three parts are null or empty.
        if (shortAddress.isEmpty()) {
            return emptyIfNull(address);
        }
        return shortAddress;
    }

    private static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    @Override
    public String toString() {
        // Only errorCode, the coordinates, radius and address are printed; the address parts,
        // direction and aoiName are left out.
        return "YDLocation{errorCode=" + errorCode
                + ", latitude=" + latitude
                + ", longitude=" + longitude
                + ", radius=" + radius
                + ", address=" + address
                + "}";
    }
}
