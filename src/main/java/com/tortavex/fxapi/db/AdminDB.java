/*
 * Sets distance on every User row, since the update has no WHERE clause.
 */
package com.tortavex.fxapi.db;

public class AdminDB{
    public static void updateDistance(Integer distance){
        DbManager.execSQL("update User set distance=?", distance);
    }
}
