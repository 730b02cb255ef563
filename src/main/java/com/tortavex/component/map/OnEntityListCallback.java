/*
 * Callback whose query method receives an EntityListResponse.
 */
package com.tortavex.component.map;

public interface OnEntityListCallback {

    void query(EntityListResponse response);

}
