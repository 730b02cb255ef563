/*
 * Plain marker value: its position plus a Bundle of extra data.
 */
package com.tortavex.component.map;

import android.os.Bundle;

public class Marker {
    public LatLng position;
    public Bundle extraInfo;
}
