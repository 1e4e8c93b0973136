/*
 * Checks the FileUtils helpers on a temporary folder. A group folder is zipped and then unzipped
 * into a target that already holds a file, unzip must refuse entries whose path leads outside the
 * target, and mergeIntoArray must add a name only when no entry matches it without regard to case.
 */
package com.garsavio.bill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of FileUtils that backup and restore rest on. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static void write(File file, String text) throws Exception {
    Files.write(file.toPath(), text.getBytes("UTF-8"));
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  @Test
  public void zipAndUnzipBackIntoAnEmptiedTarget() throws Exception {
    File group = tmp.newFolder("Trip");
    write(new File(group, "group.txt"), "Member0=Ann;1;alone;true\n");
    write(new File(group, "2024-05-01_2024-05-01-10-00-00.txt"), "Type=TransferMoney\n");
    new File(group, "sub").mkdir();
    File backups = new File(tmp.getRoot(), "backups");
    // The backups folder is never made here, so zipFolder has to create it before writing
    // trip.zip.
    assertTrue(FileUtils.zipFolder(group, backups, "trip.zip"));

    File target = tmp.newFolder("restored");
    // A file the zip lacks, which shows that unzip clears the target first.
    write(new File(target, "stale.txt"), "old");
    assertTrue(FileUtils.unzip(new File(backups, "trip.zip"), target));
    String[] names = target.list();
    Arrays.sort(names);
    // Files only: the subfolder is not stored, and what the target held before is gone.
    assertArrayEquals(new String[] {"2024-05-01_2024-05-01-10-00-00.txt", "group.txt"}, names);
    assertEquals("Member0=Ann;1;alone;true\n", read(new File(target, "group.txt")));
  }

  @Test
  public void unzipRefusesEntriesLeavingTheTarget() throws Exception {
    // The target does not exist, and nothing under it may appear.
    File target = new File(tmp.getRoot(), "data");
    // "../data2/x" starts with the target's own path, but lies in a sibling folder.
    tmp.newFolder("data2");
    for (String entry : new String[] {"../x", "../data2/x"}) {
      // Each entry gets its own one-byte zip, and unzip must fail and write nothing for it.
      File zip = tmp.newFile();
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
        out.putNextEntry(new ZipEntry(entry));
        out.write(1);
      }
      assertFalse(entry, FileUtils.unzip(zip, target));
      assertFalse(entry, new File(target, entry).exists());
    }
  }

  @Test
  public void mergeIntoArrayAddsOnlyNewNames() {
    String[] names = {"USD"};
    // A name already present in any case, or null, gives back the same array unchanged.
    assertSame(names, FileUtils.mergeIntoArray("usd", names));
    assertSame(names, FileUtils.mergeIntoArray(null, names));
    // A new name is appended at the end.
    assertArrayEquals(new String[] {"USD", "EUR"}, FileUtils.mergeIntoArray("EUR", names));
  }
}
