/*
 * Initializes the Baidu map SDK with the given context through one static call.
 */
package com.tortavex.component.map;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

public class MapSDK {

    public static void init(Context context) {
        SDKInitializer.initialize(context);
    }

}
