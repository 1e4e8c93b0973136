/*
 * Static helpers shared by the bill screens: string normalisers for values written into records
 * and HTML, file deletion and path checks, and listing, packing and unpacking zip backups. They
 * also run the storage-permission flow. The permission methods share request code 101:
 * requestStoragePermission starts either the all-files settings screen or the runtime permission
 * dialog with that code, and checkAllFilesAccessResult and handleStoragePermissionResult act only
 * on results that carry it. zipFolder writes a flat archive of one folder's files, unzip restores
 * an archive into an emptied directory, and listZipBackups finds candidate archives in the backup
 * directory.
 */
package com.garsavio.bill;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Declared abstract with only static members, so it serves as a namespace and cannot be
 * instantiated.
 */
public abstract class FileUtils {

    // Returns the list with the value appended, unless it is already present (ignoring case)
    static String[] mergeIntoArray(String allowedValue, String[] allowedList) {
        // The match ignores case. Merging "ann" into {"Ann", "Bob"} returns the same array object
        // unchanged, while "Cy" yields a new array {"Ann", "Bob", "Cy"}. A null value returns the
        // input as it is.
        if (allowedValue != null) {
            for (String member: allowedList) {
                if (member.equalsIgnoreCase(allowedValue)) {
                    return allowedList;
                }
            }
            int length = allowedList.length;
            // Arrays.copyOf leaves the caller's array untouched and adds one null slot at the end,
            // which the next line fills.
            allowedList = Arrays.copyOf(allowedList, length + 1);
            allowedList[length] = allowedValue;
        }
        return allowedList;
    }

    /**
     * Deletes depth first, children before their directory, because File.delete removes only empty
     * directories. It returns false if the path is absent or any deletion fails. It stops at the
     * first failure, so part of the tree may already be gone.
     */
    static boolean deleteRecursively(java.io.File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return false;
        }
        if (fileOrDirectory.isDirectory()) {
            var children = fileOrDirectory.listFiles();
            // listFiles returns null when the directory cannot be read; the directory's own delete
            // is then still attempted.
            if (children != null) {
                for (java.io.File child: children) {
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Maps null and "" to "0"; any other text, including a blank such as " ", passes through
     * unchanged.
     */
    static String orZero(String value) {
        if (value == null || value.isEmpty()) {
            return "0";
        }
        return value;
    }

    static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Null becomes "", so callers get a trimmed string without a null check.
     */
    static String trimmed(String value) {
        return nullToEmpty(value).trim();
    }

    // Drops ';', the separator of the payer record that the value is written into
    static String escape(String value) {
        // For example, "a;b" becomes "ab" and null becomes "".
        return nullToEmpty(value).replace(";", "");
    }

    static String escapeHtml(String value) {
        // The ampersand is replaced first; if it came later, it would turn the "&lt;" just
        // produced into "&amp;lt;".
        return nullToEmpty(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;");
    }

    /**
     * Canonicalising resolves the path against the file system and throws IOException when that
     * fails. The file does not need to exist for the result to be true.
     */
    static boolean isValidPath(java.io.File f) {
        try {
            f.getCanonicalPath();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // Used to filter zip files
    private static boolean isZipFile(java.io.File pathname) {
        // A backup candidate is a regular file, smaller than 1048576 bytes (1 MiB), whose name
        // ends in lowercase ".zip". Directories, larger files and names ending in ".ZIP" are
        // excluded.
        if (!pathname.isFile() ||
            pathname.length() >= 1048576L ||
            !pathname.getName().endsWith(".zip")) {
            return false;
        }
        return true;
    }

    // Used to sort files by timestamp, newest first
    private static int compareByModified(java.io.File f0, java.io.File f1) {
        // The arguments are swapped in Long.compare, so the later timestamp sorts first.
        return Long.compare(f1.lastModified(), f0.lastModified());
    }

    // Get a list of files that represent accepted backups
    public static java.io.File[] listZipBackups() {
        // listFiles returns null if the backup directory is missing or unreadable. That becomes an
        // empty array, so callers can loop without a null check.
        java.io.File[] zipFiles = new java.io.File(AppDirs.backupDir).listFiles(
            pathname -> isZipFile(pathname));
        if (zipFiles == null) {
            return new java.io.File[] {};
        }
        // Newest first
        Arrays.sort(zipFiles, (f0, f1) -> compareByModified(f0, f1));
        return zipFiles;
    }

    // Handle ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION result
    static void checkAllFilesAccessResult(Activity activity, int requestCode) {
        // Only request code 101 on API 30 and later is handled. The grant is read from
        // Environment.isExternalStorageManager rather than from a result code, and a toast reports
        // a refusal.
        if (requestCode == 101 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Process the result
            if (!Environment.isExternalStorageManager()) {
                Toast.makeText(activity, R.string.MsgWritePermissionFailed, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    static void handleStoragePermissionResult(Activity activity,
            int requestCode, String[] permissions, int[] grantResults) {
        // Shows one toast per denied entry, so two refused permissions give two toasts. Results
        // with other request codes are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 101) {
            for (int i = 0; i < grantResults.length; i++) {
                // Check for permission
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Storage permission failed
                    Toast.makeText(activity, R.string.MsgWritePermissionFailed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Request Permissions
    // Check for the storage permission
    static void requestStoragePermission(Activity activity) {
        // Below API 23, storage permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // All-files access already granted?
                if (Environment.isExternalStorageManager()) {
                    // Nothing to do - I have the write permission
                    return;
                }
                // The package: URI opens the settings screen on this app's own entry.
                String pack = activity.getPackageName();
                // Redirect to system settings
                final String actionManageAllFilesPermission =
                        "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION";
                try {
                    var intent =
                        new Intent(actionManageAllFilesPermission)
                        .addCategory(Intent.CATEGORY_DEFAULT)
                        .setData(Uri.parse(String.format("package:%s", pack)));
                    // The result comes back with request code 101, the code
                    // checkAllFilesAccessResult checks for.
                    activity.startActivityForResult(intent, 101);
                } catch (Exception ignore) {
                    // Fall back to the general all-files access settings
                    var intent =
                        new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                    activity.startActivityForResult(intent, 101);
                }
                return;
            }
            // API #23..#29
            var permissions = new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
            // Builds the list handed to requestPermissions.
            ArrayList<String> toGrantPermissions = new ArrayList<>();
            for (String permission: permissions) {
                // Check for permission
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Required permission is absent
                    toGrantPermissions.add(permission);
                }
            }
            // No dialog is shown when the list stays empty. The answer arrives with request code
            // 101, which handleStoragePermissionResult expects.
            if (!toGrantPermissions.isEmpty()) {
                // Check for storage permission
                ActivityCompat.requestPermissions(activity,
                        toGrantPermissions.toArray(new String[0]), 101);
            }
        }
    }

    /**
     * Extracts every entry into targetDirectory after deleting whatever was there. Returns false
     * if the directory cannot be created, the archive cannot be read, or any entry fails. Files
     * written before a failure stay in place.
     */
    static boolean unzip(java.io.File zipFile, java.io.File targetDirectory) {
        deleteRecursively(targetDirectory); // Start from an empty target directory
        if (!targetDirectory.isDirectory()) {
            if (!targetDirectory.mkdirs()) {
                return false;
            }
        }
        try (var zipIn = new ZipInputStream(new FileInputStream(zipFile))) {
            // The canonical form lets the prefix test below compare paths with ".." segments and
            // links already resolved.
            String targetDirPath = targetDirectory.getCanonicalPath();
            var bytesIn = new byte[4096];
            for (ZipEntry ze; (ze = zipIn.getNextEntry()) != null; ) {
                var file = new java.io.File(targetDirectory, ze.getName());
                // Appending the separator stops a sibling such as "data2" from passing as a child
                // of "data". An entry like "../x" resolves outside, throws, and makes the whole
                // call return false.
                if (!file.getCanonicalPath().startsWith(targetDirPath + java.io.File.separator)) {
                    // Entry would end up outside the target directory
                    throw new IOException();
                }
                try {
                    try (var fos = new FileOutputStream(file)) {
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each pass of this loop copies exactly one entry.
                        for (int read; (read = zipIn.read(bytesIn, 0, 4096)) != -1; ) {
                            fos.write(bytesIn, 0, read);
                        }
                    }
                } finally {
                    // Restore the entry's modification time
                    file.setLastModified(ze.getTime());
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Writes each regular file found directly inside folderToZip into targetDirectory/target as
     * one flat archive at maximum compression, skipping subdirectories. An existing file of that
     * name is overwritten, and any exception yields false.
     */
    static boolean zipFolder(java.io.File folderToZip, java.io.File targetDirectory, String target) {
        if (!targetDirectory.isDirectory()) {
            if (!targetDirectory.mkdirs()) {
                return false;
            }
        }
        try (var zipOut = new ZipOutputStream(new FileOutputStream(new java.io.File(targetDirectory, target)))) {
            zipOut.setLevel(Deflater.BEST_COMPRESSION);
            java.io.File[] children = folderToZip.listFiles();
            if (children != null) {
                var bytesIn = new byte[4096];
                for (java.io.File file: children) {
                    if (!file.isFile()) {
                        continue;
                    }
                    var zipEntry = new ZipEntry(file.getName());
                    // Stores the file's timestamp, which unzip writes back with setLastModified.
                    zipEntry.setTime(file.lastModified());
                    zipOut.putNextEntry(zipEntry);
                    try {
                        try (var fis = new FileInputStream(file)) {
                            for (int read; (read = fis.read(bytesIn)) > 0; ) {
                                zipOut.write(bytesIn, 0, read);
                            }
                        }
                    } finally {
                        zipOut.closeEntry();
                    }
                }
            }
            // The stream is closed after this value is chosen. If closing throws while finishing
            // the archive, the catch below replaces the result with false.
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

}
