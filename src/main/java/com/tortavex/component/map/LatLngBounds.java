/*
 * Declared with no fields or methods, so it carries no bounds data.
 */
package com.tortavex.component.map;

public class LatLngBounds {
}
