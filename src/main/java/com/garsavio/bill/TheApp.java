/*
 * Sets process-wide state at application start. The data, export and backup directories first all
 * default to a "Bill" folder on external storage. Each is then replaced by its value from the
 * "Bill" shared preferences, but only when that value names a readable and writable directory. The
 * saved language is applied, producing the resources MainActivity returns. Finally the last group
 * is loaded from the resolved data directory into BillGroup.current.
 */
package com.garsavio.bill;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public final class TheApp extends Application {

  /**
   * Set by applyLanguage; remains unset when no language is resolved.
   */
  private static Resources localeResources;

  static String defaultDataDir(Context context) {
    return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Bill";
  }

  /**
   * Get current language
   *
   * @param context context
   * @return language
   */
  public static String currentLanguage(Context context) {
    // Reflects the locale that applyLanguage installed with Locale.setDefault.
    return Locale.getDefault().getLanguage();
  }

  public static Resources localeResources() {
    return localeResources;
  }

  private static boolean isWritableDirectory(String path) {
    File dir = new File(path);
    // Missing paths and plain files both return false, so the caller keeps its previous directory.
    return dir.isDirectory() && dir.canRead() && dir.canWrite();
  }

  /**
   * Save language selection
   *
   * @param context context
   * @param language language code
   */
  public static void saveLanguage(Context context, String language) {
    SharedPreferences settings = context.getSharedPreferences("Bill", MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("Language", language);
    // commit writes synchronously, so the value is stored by the time the method returns.
    editor.commit();
  }

  /**
   * Apply the given language
   *
   * @param language language code or empty string to use the system language
   */
  public void applyLanguage(String language) {
    // An empty code falls back to the system's primary locale. The second check skips all changes
    // if even that language is empty.
    if (language.isEmpty()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        language =
            Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
      } else {
        language = Resources.getSystem().getConfiguration().locale.getLanguage();
      }
    }
    if (!language.isEmpty()) {
      final Context context = getBaseContext();
      Configuration config = new Configuration(context.getResources().getConfiguration());
      Locale locale = new Locale(language);
      Locale.setDefault(locale);
      config.locale = locale;
      context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
      localeResources = getApplicationContext().getResources();
      // On newer platforms a configuration context replaces the resources taken from the
      // application context above.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        Configuration newConfig = new Configuration(config);
        newConfig.locale = locale;
        Context newContext = createConfigurationContext(newConfig);
        localeResources = newContext.getResources();
      }
    }
  }

  @Override
  public final void onCreate() {
    super.onCreate();

    Context context = getApplicationContext();

    // Get default data folder
    String folder = TheApp.defaultDataDir(context);
    AppDirs.dataDir = folder;
    AppDirs.exportDir = folder;
    AppDirs.backupDir = folder;

    // Get others from settings
    try {
      SharedPreferences settings = getSharedPreferences("Bill", MODE_PRIVATE);
      // The language is applied before anything else, so localeResources is ready before any
      // screen is shown.
      applyLanguage(settings.getString("Language", ""));
      folder = settings.getString("DataDir", AppDirs.dataDir);
      if (isWritableDirectory(folder)) {
        AppDirs.dataDir = folder;
      }
      folder = settings.getString("BackupDir", AppDirs.backupDir);
      if (isWritableDirectory(folder)) {
        AppDirs.backupDir = folder;
      }
      folder = settings.getString("ExportDir", AppDirs.exportDir);
      if (isWritableDirectory(folder)) {
        AppDirs.exportDir = folder;
      }
      AppDirs.maxDiff = settings.getString("MaxDiff", AppDirs.maxDiff);

      // The group is read only after DataDir is resolved, so it is loaded from the final data
      // directory. A failed load leaves BillGroup.current unchanged.
      folder = settings.getString("Group", "");
      if (folder != null && !folder.isEmpty()) {
        BillGroup group = new BillGroup(folder);
        if (group.load(AppDirs.dataDir)) {
          BillGroup.current = group;
        }
      }
    } catch (Exception e) {
    }
  }
}
