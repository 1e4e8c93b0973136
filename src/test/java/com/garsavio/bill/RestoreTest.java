/*
 * Tests the backup manager opened from the drawer. It lists zip backups newest first, shares one
 * through a chooser, deletes one through the long-press menu, imports a zip that the system picker
 * hands back as a content uri, and restores it into the data folder. Each step waits on the app's
 * background work with AppDriver.join before it reads the list. A row must be selected before the
 * share and restore buttons act on it.
 */
package com.garsavio.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.google.android.material.navigation.NavigationView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Drawer -> restore, the backup manager. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
  /** The next intent the app started with that action, skipping others. */
  private static Intent started(Activity activity, String action, boolean forResult) {
    // Takes started intents off the shadow's queue until one carries the wanted action. Intents
    // with other actions are consumed and cannot be checked later.
    Intent intent;
    do {
      intent = forResult ? shadowOf(activity).getNextStartedActivityForResult().intent
          : shadowOf(activity).getNextStartedActivity();
    } while (!action.equals(intent.getAction()));
    return intent;
  }

  @Test
  public void backupsListedSharedDeletedImportedAndRestored() throws Exception {
    // Clearing the static current group keeps a group opened by an earlier test in this JVM out of
    // the way.
    File trip = BalanceTest.trip();
    BillGroup.current = null;
    File backups = new File(AppDirs.backupDir);
    FileUtils.zipFolder(trip, backups, "old.zip");
    // Setting old.zip's time 1,000,000,000 ms after the epoch, in January 1970, makes new.zip,
    // written afterwards, the newer file and so the first row.
    new File(backups, "old.zip").setLastModified(1000000000L);
    FileUtils.zipFolder(trip, backups, "new.zip");
    AppDriver app = new AppDriver();
    ((NavigationView) app.view(R.id.nav_view)).getMenu()
        .performIdentifierAction(R.id.btn_restore, 0);
    AppDriver.join("files");
    ListView list = app.view(R.id.backup_list);
    // BalanceTest.rows ends each item with "|", so the two backups read "new.zip|old.zip|".
    assertEquals("new.zip|old.zip|", BalanceTest.rows(list));

    // Share the chosen backup.
    list.performItemClick(null, 0, 0);
    app.click(R.id.btn_file_upload);
    // The share goes through a chooser that wraps the real send intent. Its stream is a
    // FileProvider content uri pointing at the backup, not a file path.
    Intent send = started(app.activity, Intent.ACTION_CHOOSER, false)
        .getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("content://com.garsavio.bill.provider/external/Bill/new.zip",
        send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

    // Delete through the row's long-press menu.
    app.layout();
    // Row 1 is old.zip. Menu entry 3 deletes it, and the positive answer confirms.
    list.getChildAt(1).performLongClick();
    ListView menu = ((android.app.AlertDialog) AppDriver.dialog()).getListView();
    menu.performItemClick(null, 3, 3);
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    AppDriver.join("files");
    assertFalse(new File(backups, "old.zip").exists());
    assertEquals("new.zip|", BalanceTest.rows(list));
    // Deleting also drops the selection, so restore stays disabled until a row is chosen again.
    assertFalse("no stale choice", app.view(R.id.btn_restore).isEnabled());

    // Import a zip that the system picker returns, as a content:// uri.
    File download = new File(Environment.getExternalStorageDirectory(), "Download");
    FileUtils.zipFolder(trip, download, "imported.zip");
    Uri picked = FileProvider.getUriForFile(app.activity, "com.garsavio.bill.provider",
        new File(download, "imported.zip"));
    // Comparing the toast count before and after catches an error toast without depending on its
    // text.
    int toasts = ShadowToast.shownToastCount();
    app.click(R.id.btn_file_download);
    Intent pick = started(app.activity, Intent.ACTION_GET_CONTENT, true);
    assertEquals("application/zip", pick.getType());
    // Feeding back RESULT_OK with the uri as data delivers the pick to the screen that asked for
    // it.
    shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    AppDriver.join("files");
    assertEquals("no error toast", toasts, ShadowToast.shownToastCount());
    assertEquals("imported.zip|new.zip|", BalanceTest.rows(list));

    // Restore it into the data folder.
    list.performItemClick(null, 0, 0);
    app.click(R.id.btn_restore);
    AppDriver.join("unzip");
    // The restored folder takes the zip's name without ".zip" and holds group.txt. Once restored,
    // the app shows the group list.
    assertTrue(new File(AppDirs.dataDir, "imported/group.txt").isFile());
    assertTrue(app.screen() instanceof GroupsFragment);
  }
}
