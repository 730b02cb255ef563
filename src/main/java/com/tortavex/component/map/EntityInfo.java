/*
 * Plain data holder for an entity name, latitude, longitude and last-modified time as text.
 */
package com.tortavex.component.map;

public class EntityInfo {

    public String entityName;

    public double latitude;

    public double longitude;

    public String modifyTime;
}
