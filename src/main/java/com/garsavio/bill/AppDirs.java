package com.garsavio.bill;

public abstract class AppDirs {

  // Directories from the preferences and the maximum difference setting

  static String dataDir;
  /**
   * Both directories start unset until they are assigned, for example from the settings screen.
   */
  static String backupDir;
  static String familyDir;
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
