/*
 * Drives the backup screen to zip the folder BalanceTest.trip returns under a typed name, waits
 * for the zip thread, then checks the success toast, the disabled Save button and that the archive
 * holds the folder's file names.
 */
package com.garsavio.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Group menu -> backup. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
  @Test
  public void groupFolderZippedUnderChosenName() throws Exception {
    File trip = BalanceTest.trip();
    AppDriver app = new AppDriver();
    app.click(R.id.btn_backup);
    app.type(R.id.txt_backup_name, "before-trip");
    app.click(R.id.btn_save);
    // Waits for the thread named zip and runs what it posted, so the toast exists before the
    // checks.
    AppDriver.join("zip");

    assertEquals(app.activity.getString(R.string.MsgSaveSuccess),
        ShadowToast.getTextOfLatestToast());
    assertFalse(app.view(R.id.btn_save).isEnabled());
    String[] names = trip.list();
    // Both name lists are sorted because neither File.list nor the zip gives a fixed order.
    Arrays.sort(names);
    try (ZipFile zip = new ZipFile(new File(AppDirs.backupDir, "before-trip.zip"))) {
      String[] entries = Collections.list(zip.entries()).stream()
          .map(entry -> entry.getName()).sorted().toArray(String[]::new);
      assertEquals(Arrays.asList(names), Arrays.asList(entries));
    }
  }
}
