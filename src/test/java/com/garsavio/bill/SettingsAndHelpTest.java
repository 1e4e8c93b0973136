/*
 * Covers the settings screen (folder fields with a folder picker, the maximum difference and the
 * language), the help dialog and the about dialog. The helpers come from StartAndGroupsTest:
 * drawerItem opens a drawer entry, prefs reads the app's preferences and text reads a TextView.
 * The language test restarts the Application in place and starts a new activity to see the saved
 * choice take effect.
 */
package com.garsavio.bill;

import static com.garsavio.bill.StartAndGroupsTest.drawerItem;
import static com.garsavio.bill.StartAndGroupsTest.prefs;
import static com.garsavio.bill.StartAndGroupsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Settings, help and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {
  @Before
  public void noOpenGroup() {
    BillGroup.current = null; // a static left by an earlier test in this JVM
  }

  @Test
  public void settingsSaveFoldersAndMaxDifference() {
    File data = new File(AppDirs.dataDir, "data");
    File backup = new File(AppDirs.dataDir, "backup");
    // Both folders must be new for the && to hold, so a folder left from an earlier run fails the
    // test here.
    assertTrue(data.mkdirs() && backup.mkdirs());
    AppDriver app = new AppDriver();
    drawerItem(app, R.id.btn_settings);

    app.click(R.id.btn_data_browse); // the folder picker opens at the data folder
    ListView folders = AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), ListView.class);
    // The picker lists the data folder's subfolders as full paths, with backup before data, so
    // item 1 is data.
    assertEquals("[" + backup + ", " + data + "]", items(folders));
    folders.performItemClick(null, 1, 1);
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    assertEquals(data.getPath(), text(app.view(R.id.txt_data_dir)));
    app.type(R.id.txt_backup_dir, backup.getPath());
    app.type(R.id.txt_max_diff, "100");
    app.click(R.id.btn_save); // refused: 100 is not under 100
    assertTrue(app.screen() instanceof SettingsFragment);
    // A refused save stores nothing, so MaxDiff stays absent.
    assertNull(prefs().getString("MaxDiff", null));

    app.type(R.id.txt_max_diff, "99.5");
    app.click(R.id.btn_save);
    // 99.5 is accepted, so decimals under 100 pass. The save returns to the group list, and
    // AppDirs.dataDir takes the new folder at once.
    assertTrue(app.screen() instanceof GroupsFragment);
    assertEquals(data.getPath(), prefs().getString("DataDir", ""));
    assertEquals(backup.getPath(), prefs().getString("BackupDir", ""));
    assertEquals("99.5", prefs().getString("MaxDiff", ""));
    assertEquals(data.getPath(), AppDirs.dataDir);
  }

  /**
   * Reads every adapter item, not just the laid-out children, and formats them as a list, for
   * example "[a, b]".
   */
  static String items(ListView list) {
    List<Object> items = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      items.add(list.getItemAtPosition(i));
    }
    return items.toString();
  }

  @Test
  public void languageIsSavedAndTheNextStartReadsRussian() {
    TheApp theApp = (TheApp) RuntimeEnvironment.getApplication();
    // No launch intent: restartApp then starts nothing and does not end the process (the JVM).
    shadowOf(theApp.getPackageManager())
        .clearIntentFilterForActivity(new ComponentName(theApp, MainActivity.class));
    AppDriver app = new AppDriver();
    drawerItem(app, R.id.btn_settings);
    assertNull(prefs().getString("Language", null)); // showing the screen changes nothing

    Spinner language = app.view(R.id.cmb_language);
    // Entry 1 is Russian. The choice is saved as "ru" as soon as the looper runs the listener,
    // with no save button needed.
    language.setSelection(1);
    AppDriver.idle();
    assertEquals("ru", prefs().getString("Language", ""));

    // Running onCreate again stands for the new process. The new activity reads the saved
    // language, so the drawer's settings entry is in Russian.
    theApp.onCreate(); // the restarted process
    AppDriver restarted = new AppDriver();
    assertEquals("Настройки", ((NavigationView) restarted.view(R.id.nav_view)).getMenu()
        .findItem(R.id.btn_settings).getTitle());
  }

  @Test
  public void helpOpensTheScreensSectionAndAboutShowsTheVersion() throws Exception {
    AppDriver app = new AppDriver();
    drawerItem(app, R.id.btn_settings);
    app.click(R.id.btn_help);
    WebView web = AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), WebView.class);
    // Advancing the main looper 100 ms lets the dialog's posted work, including the page load, run
    // before the URL is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    ShadowWebView shadow = shadowOf(web);
    assertEquals("file:///android_asset/help_en.htm", shadow.getLastLoadedUrl());
    // The WebViewClient callback is called directly, and in response the app loads the same page
    // at its "#start" anchor.
    shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl()); // the page is shown
    assertEquals("file:///android_asset/help_en.htm#start", shadow.getLastLoadedUrl());
    // Reading the asset confirms that the anchor the app jumps to exists in the English page.
    String page = new Scanner(app.activity.getAssets().open("help_en.htm"), "UTF-8").useDelimiter("\\A").next();
    assertTrue(page.contains("name=\"start\""));
    AppDriver.dialog().dismiss();
    app.back();

    drawerItem(app, R.id.btn_about);
    // The about dialog's message begins with the app name and its version.
    assertTrue(text(AppDriver.dialog().findViewById(android.R.id.message)).startsWith("Bill, version 2.2."));
  }
}
