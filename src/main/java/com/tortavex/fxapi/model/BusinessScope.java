/*
 * Selectable id and name pair; isSelected starts false.
 */
package com.tortavex.fxapi.model;

public class BusinessScope {
    /**
     * id
     */
    public String id;

    /**
     * 名称
     */
    public String name;

    /**
     * 是否选中
     */
    public boolean isSelected;
}
