/*
 * Interface declaring no methods; it serves only as a type.
 */
package com.tortavex.component.map;

public interface OnNavigationListener {

}
