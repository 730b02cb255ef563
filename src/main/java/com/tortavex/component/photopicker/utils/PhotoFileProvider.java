/*
 * Adds nothing to FileProvider; it only gives the provider a distinct class.
 */
package com.tortavex.component.photopicker.utils;

import android.support.v4.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
