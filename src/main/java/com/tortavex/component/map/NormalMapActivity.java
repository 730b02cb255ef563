/*
 * Map activity that keeps the base optionMap setup and, once the map has loaded, marks
 * centerLatlng with the location icon if that point is set.
 */
package com.tortavex.component.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortavex.component.R;

public class NormalMapActivity extends MapActivity {

    @Override
    public void optionMap() {
        super.optionMap();

        setOnMapLoadedCallback(() -> {
            if (centerLatlng != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_32);
                //添加Marker
                addMarker(centerLatlng, bitmap);
            }
        });
    }
}
