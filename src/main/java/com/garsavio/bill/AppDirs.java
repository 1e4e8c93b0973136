package com.garsavio.bill;

public abstract class AppDirs {

  // Directories from the preferences and the maximum difference setting

  static String dataDir;
  /**
   * The directories are unset until TheApp sets them from the defaults and the preferences.
   */
  static String backupDir;
  static String exportDir;
  /**
   * The maximum difference is kept as text and is written to preferences as the user entered it.
   */
  static String maxDiff = "10";

  /**
   * A semicolon is rejected in names, so names must not contain one.
   */
  static boolean isValidName(String name) {
    return !name.contains(";");
  }
}
