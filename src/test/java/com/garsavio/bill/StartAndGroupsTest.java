/*
 * Tests the start of the app and the group list, plus creating, opening, editing and deleting
 * groups. It also holds helpers reused by other test classes: prefs, saveGroup for a one-member
 * starting group, text, row, tapGroup and drawerItem. Lists fill in the background, so tests wait
 * with AppDriver.join("groups") before reading one. row lays the screen out first, because only
 * laid-out children exist. A @Before resets BillGroup.current, a static shared by all tests in the
 * JVM.
 */
package com.garsavio.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Start, group list, new group, open group, edit group. */
@RunWith(RobolectricTestRunner.class)
public class StartAndGroupsTest {
  @Before
  public void noOpenGroup() {
    BillGroup.current = null; // a static left by an earlier test in this JVM
  }

  static SharedPreferences prefs() {
    // This is the preferences file where the tests look for the keys Group, Language, DataDir,
    // BackupDir and MaxDiff.
    return RuntimeEnvironment.getApplication().getSharedPreferences("Bill", Context.MODE_PRIVATE);
  }

  /** A saved group with one member: the starting state, not what is under test. */
  static File saveGroup(String name) {
    BillGroup group = new BillGroup(name);
    group.addCurrency("GBP", "Pound");
    group.addMember("Ann", "1", null, true);
    // A failed save fails the setup here. The returned folder is named after the group.
    assertTrue(group.save(AppDirs.dataDir));
    return new File(AppDirs.dataDir, name);
  }

  static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  /** Lays the screen out and returns the two lines of a list row. */
  static String row(AppDriver app, ListView list, int position) {
    app.layout();
    View row = list.getChildAt(position);
    // Gives a row such as "Old | 02.01.2020 10:30".
    return text(row.findViewById(R.id.text_top)) + " | " + text(row.findViewById(R.id.text_bottom));
  }

  /** Taps the group list's row that names the folder. */
  static void tapGroup(AppDriver app, String folder) {
    // Matches on each adapter item's toString, which must equal the folder name.
    AppDriver.join("groups");
    ListView list = app.view(R.id.group_list);
    for (int i = 0; i < list.getCount(); i++) {
      if (list.getItemAtPosition(i).toString().equals(folder)) {
        // Laying the list out first makes getChildAt(i) return a view for the click, so only a row
        // in view can be tapped.
        row(app, list, i);
        list.performItemClick(list.getChildAt(i), i, i);
        AppDriver.idle();
        return;
      }
    }
    // A missing folder fails the test instead of silently doing nothing.
    throw new AssertionError("No group " + folder);
  }

  /**
   * Opens the drawer without animation, performs the entry's action as a tap would, and idles so
   * the screen change runs.
   */
  static void drawerItem(AppDriver app, int id) {
    ((DrawerLayout) app.view(R.id.drawer)).openDrawer(Gravity.START, false);
    ((NavigationView) app.view(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    AppDriver.idle();
  }

  @Test
  public void startAsksForStorageAndOpensTheRememberedGroup() {
    saveGroup("Trip");
    prefs().edit().putString("Group", "Trip").commit();
    // The next start of the process: the Application reads the preferences again.
    TheApp theApp = (TheApp) RuntimeEnvironment.getApplication();
    theApp.onCreate();
    // Setting the all-files app-op to errored makes the app find no storage access, so it starts
    // the system page that grants it.
    shadowOf(theApp.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
        theApp.getApplicationInfo().uid, theApp.getPackageName(), AppOpsManager.MODE_ERRORED);
    AppDriver app = new AppDriver();

    assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION",
        shadowOf(app.activity).getNextStartedActivity().getAction());
    // The remembered group opens straight to its menu, as the breadcrumb "Trip > Group menu"
    // shows.
    assertTrue(app.screen() instanceof GroupMenuFragment);
    assertEquals("Trip > Group menu", text(app.view(R.id.breadcrumb)));
    // A second activity recreated as on rotation must keep one back stack entry rather than adding
    // its screens again.
    ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
    turned.recreate();
    AppDriver.idle();
    assertEquals("screens kept, not added again", 1,
        turned.get().getSupportFragmentManager().getBackStackEntryCount());
    app.back();
    assertTrue(app.screen() instanceof GroupsFragment);
  }

  @Test
  public void groupListShowsFoldersNewestFirstWithDateAndBackTwiceLeaves() {
    // GregorianCalendar months start at 0, so this is 2 January 2020 at 10:30, later shown as
    // "02.01.2020 10:30". New keeps the current time and lists first.
    saveGroup("Old").setLastModified(new GregorianCalendar(2020, 0, 2, 10, 30).getTimeInMillis());
    saveGroup("New");
    AppDriver app = new AppDriver();
    AppDriver.join("groups");

    ListView list = app.view(R.id.group_list);
    assertEquals(2, list.getCount());
    assertTrue(row(app, list, 0).startsWith("New | "));
    assertEquals("Old | 02.01.2020 10:30", row(app, list, 1));
    assertEquals("Settings",
        ((NavigationView) app.view(R.id.nav_view)).getMenu().findItem(R.id.btn_settings).getTitle());

    // The first back only shows a toast, and the activity finishes on the second.
    app.back();
    assertEquals("Press Back again to exit.", ShadowToast.getTextOfLatestToast());
    assertFalse(app.activity.isFinishing());
    app.back();
    assertTrue(app.activity.isFinishing());
  }

  @Test
  public void newGroupStartsWithUsdAndEurThenOffersACopy() throws Exception {
    AppDriver app = new AppDriver();
    // With no groups saved, the editor starts with USD and EUR. Row 2 of the info list is the
    // currencies.
    app.click(R.id.btn_new_group); // the first group
    ListView info = app.view(R.id.group_info);
    assertEquals("Currencies | USD, EUR", row(app, info, 2));
    app.type(R.id.txt_group_name, "Trip");
    app.click(R.id.btn_save);
    String saved = new String(Files.readAllBytes(new File(AppDriver.dataDir(), "Trip/group.txt").toPath()));
    // Each currency is saved as "code;name" under a numbered key.
    assertTrue(saved, saved.contains("Currency0=USD;US dollar"));
    app.back();

    AppDriver.join("groups");
    drawerItem(app, R.id.btn_new_group); // a later group: No starts afresh
    // The negative answer declines a copy, and the fresh group has the default names, at least 42
    // of them, "Water" first and "Airplane" at index 41.
    AppDriver.answer(DialogInterface.BUTTON_NEGATIVE);
    BillGroup fresh = BillGroup.current;
    assertEquals("USD", fresh.currencies[0].code);
    assertEquals("Water", fresh.transactionNames[0]);
    assertEquals("Airplane", fresh.transactionNames[41]);
    app.type(R.id.txt_group_name, "Beach");
    app.click(R.id.btn_save);
    app.back();

    AppDriver.join("groups");
    app.click(R.id.btn_new_group); // Yes copies the group picked in the dialog: Beach, the newest
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    assertTrue(app.screen() instanceof GroupFragment);
    // The copy has an empty folderName but keeps Beach's transaction names.
    assertEquals("", BillGroup.current.folderName);
    assertEquals("Water", BillGroup.current.transactionNames[0]);
  }

  @Test
  public void openGroupRemembersItOrOpensTheEditorOnALoadError() throws Exception {
    saveGroup("Trip");
    File broken = new File(AppDirs.dataDir, "Broken");
    broken.mkdirs();
    // The member line is malformed, with factor "x" and three fields where a saved line has four,
    // so loading this group fails.
    Files.write(new File(broken, "group.txt").toPath(), "Member0=Bob;x;alone\n".getBytes());
    AppDriver app = new AppDriver();

    tapGroup(app, "Trip");
    assertTrue(app.screen() instanceof GroupMenuFragment);
    assertEquals("Ann", BillGroup.current.members[0].name);
    // Opening a group stores its folder under "Group", the key read at the next start.
    assertEquals("Trip", prefs().getString("Group", ""));
    app.back();

    tapGroup(app, "Broken");
    assertEquals("Could not load the group.",
        text(AppDriver.dialog().findViewById(android.R.id.message)));
    // OK on the error opens the editor, filled with the folder's name.
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    assertTrue(app.screen() instanceof GroupFragment);
    assertEquals("Broken", text(app.view(R.id.txt_group_name)));
  }

  @Test
  public void editGroupRenamesSavesAsksBeforeLeavingAndDeletes() throws Exception {
    saveGroup("Trip");
    AppDriver app = new AppDriver();
    tapGroup(app, "Trip");
    app.click(R.id.btn_edit_group);

    app.type(R.id.txt_group_name, "Holiday");
    app.click(R.id.btn_save);
    // Saving a new name moves the group: the old folder is gone and the member line is kept under
    // the new one.
    assertFalse(new File(AppDriver.dataDir(), "Trip").exists());
    String saved = new String(Files.readAllBytes(new File(AppDriver.dataDir(), "Holiday/group.txt").toPath()));
    assertTrue(saved, saved.contains("Member0=Ann;1;alone;true"));

    app.type(R.id.txt_group_name, "Holiday 2");
    app.back(); // unsaved: asks; No leaves without saving
    AppDriver.answer(DialogInterface.BUTTON_NEGATIVE);
    assertTrue(app.screen() instanceof GroupMenuFragment);
    assertTrue(new File(AppDriver.dataDir(), "Holiday").isDirectory());

    app.click(R.id.btn_edit_group);
    app.type(R.id.txt_group_name, "");
    app.back(); // OK cannot save without a name: the editor stays
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    assertTrue(app.screen() instanceof GroupFragment);
    // Deleting after confirmation removes the folder, clears the current group and returns to the
    // group list.
    app.click(R.id.btn_del);
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    assertFalse(new File(AppDriver.dataDir(), "Holiday").exists());
    assertNull(BillGroup.current);
    assertTrue(app.screen() instanceof GroupsFragment);
  }
}
