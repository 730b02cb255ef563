package com.tortavex.component.widget;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * FragmentTransaction helpers. Each call commits its own transaction.
 */
public class FragmentUtil {

    /**
     * Replaces whatever the container holds with the fragment.
     */
    public static void replaceFragment(AppCompatActivity activity, int containerId, Fragment fragment) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    /**
     * Adds the fragment to the container on top of what it holds.
     */
    public static void addFragment(AppCompatActivity activity, int containerId, Fragment fragment) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(containerId, fragment)
                .commit();
    }

    /**
     * Removes the fragment; a null fragment is ignored.
     */
    public static void removeFragment(AppCompatActivity activity, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        activity.getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commit();
    }
}
