/*
 * Reports whether a path string names something that exists on disk, returning false for null or
 * blank input or when the check throws.
 */
package com.tortavex.component.photopicker.utils;

import java.io.File;

public class FileUtils {
  public static boolean fileIsExists(String strFile) {
    if (strFile == null || strFile.trim().length() <= 0) {
      return false;
    }
    boolean isExists;
    try {
      File f = new File(strFile);
      isExists = f.exists();
    } catch (Exception e) {
      return false;
    }
    if (!isExists) {
      return false;
    }
    return true;
  }
}
