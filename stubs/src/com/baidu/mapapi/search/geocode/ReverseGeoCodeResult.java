// Stand-in for the Baidu map SDK (search): the address of a point. Without an address database
// the address is the point itself as "lat,lng" text.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class ReverseGeoCodeResult extends SearchResult {

    private final String address;
    private final AddressComponent addressDetail = new AddressComponent();

    ReverseGeoCodeResult(LatLng location) {
        error = ERRORNO.NO_ERROR;
        address = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getSematicDescription() {
        return address;
    }

    public String getAddress() {
        return address;
    }

    public static class AddressComponent {
        public String district = "";
        public String street = "";
        public String streetNumber = "";
    }
}
