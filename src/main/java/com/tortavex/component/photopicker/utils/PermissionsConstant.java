/*
 * Holds permission request codes and the permission arrays for camera capture and for external
 * storage reads or writes; the camera set also asks for storage write.
 */
package com.tortavex.component.photopicker.utils;

import android.Manifest;

public class PermissionsConstant {

  public static final int REQUEST_CAMERA = 1;
  static final int REQUEST_EXTERNAL_READ = 2;
  public static final int REQUEST_EXTERNAL_WRITE = 3;

  // Storage Permissions
  static final String[] PERMISSIONS_CAMERA =
          { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
  static final String[] PERMISSIONS_EXTERNAL_WRITE =
          { Manifest.permission.WRITE_EXTERNAL_STORAGE };
  static final String[] PERMISSIONS_EXTERNAL_READ =
          { Manifest.permission.READ_EXTERNAL_STORAGE };


}
