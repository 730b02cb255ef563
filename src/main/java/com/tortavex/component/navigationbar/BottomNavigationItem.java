package com.tortavex.component.navigationbar;

/**
 * One tab of BottomNavigationBar: an icon resource, a title and an optional icon for the
 * inactive state.
 */
public class BottomNavigationItem {
    private final int iconResource;
    private final String title;
    private int inactiveIconResource;

    public BottomNavigationItem(int iconResource, String title) {
        this.iconResource = iconResource;
        this.title = title;
    }

    public BottomNavigationItem setInactiveIconResource(int inactiveIconResource) {
        this.inactiveIconResource = inactiveIconResource;
        return this;
    }

    int getIconResource() {
        return iconResource;
    }

    String getTitle() {
        return title;
    }

    int getInactiveIconResource() {
        return inactiveIconResource;
    }

    boolean hasInactiveIcon() {
        return inactiveIconResource != 0;
    }
}
