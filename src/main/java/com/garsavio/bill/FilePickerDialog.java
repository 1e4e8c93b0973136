/*
 * Builds an alert dialog for browsing the file system: a title with the current directory's name,
 * a ".." row that moves up, and a list of the directory's children, directories first. Setters
 * must run before show(), which lists the start directory and attaches the adapter. Tapping a
 * directory relists through refresh, while tapping a file toggles selectedIndex, which the adapter
 * reads to highlight that row. The items list backs the adapter, so the view changes by refilling
 * that list and notifying. OK passes the listener the current directory in directories-only mode,
 * otherwise the selected file, if any.
 */
package com.garsavio.bill;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File picker dialog.
 */
public final class FilePickerDialog extends AlertDialog.Builder implements View.OnClickListener, AdapterView.OnItemClickListener,
        DialogInterface.OnClickListener {

    /**
     * Receives the choice when OK is pressed; it is not called if no listener is set, or if no
     * file is selected outside directories-only mode.
     */
    public interface OnFileSelectedListener {

        void onFileSelected(File file);
    }
    /**
     * Custom title of the dialog, showing the current directory's name.
     */
    private final TextView titleView;
    /**
     * Backing list of the adapter built in show(); refresh clears and refills it in place so the
     * adapter sees the new listing.
     */
    private final ArrayList<File> items = new ArrayList<>();

    private final ListView listView;
    private OnFileSelectedListener listener;
    private String[] suffixes = new String[0];
    /**
     * Listing filter used outside directories-only mode; while it is null, listFiles returns every
     * child.
     */
    private FileFilter fileFilter = null;
    /**
     * Position of the selected file in items, or -1 for none; reset on each relisting because an
     * old position would point into another directory's listing.
     */
    private int selectedIndex = -1;
    private File currentDir;
    /**
     * When true, listings hold only directories and OK returns the directory being shown rather
     * than a selected file.
     */
    private boolean directoriesOnly = false;
    private Drawable directoryIcon = null;
    private Drawable fileIcon = null;
    /**
     * Toast text for refresh, used only when non-null and non-empty.
     */
    private String emptyMessage = null;

    /**
     * Uses only the last path element; for a root such as "/" getName returns an empty string, so
     * the title is blank.
     */
    private void updateTitle() {
        titleView.setText(currentDir.getName());
    }

    /**
     * Builds a full-width, vertically centred text view in the given text appearance, used for
     * both the title and the ".." row.
     */
    private static TextView createTextView(Context context, int textStyle) {
        TextView view = new TextView(context);
        view.setTextAppearance(context, textStyle);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(10, 0, 0, 0);
        return view;
    }

    /**
     * Lists dir's children through the active filter and sorts directories before files, each kind
     * in File.compareTo order; for example a file "a.txt" and directories "c" and "b" come out as
     * b, c, a.txt.
     */
    private List<File> sortedChildren(File dir) {
        FileFilter filter = directoriesOnly ? f -> f.isDirectory() : fileFilter;

        var children = dir.listFiles(filter);
        // listFiles returns null when dir cannot be listed, for example when it is not a
        // directory, which becomes an empty listing.
        if (children == null)
            return new ArrayList<>(0);

        // Arrays.asList wraps the array in a fixed-size list, which can still be sorted in place.
        var files = Arrays.asList(children);
        Collections.sort(files, new Comparator<File>() {
            private int compareFiles(File f1, File f2) {
                if (f1.isDirectory() && f2.isFile()) {
                    return -1;
                } else if (f1.isFile() && f2.isDirectory()) {
                    return 1;
                } else {
                    // Two directories or two files compare by abstract pathname; all children here
                    // share one parent, so this orders them by name.
                    return f1.compareTo(f2);
                }
            }

            @Override
            public int compare(File f1, File f2) {
                return this.compareFiles(f1, f2);
            }
        });

        return files;
    }

    /**
     * Relists currentDir into items, clears the selection, notifies the adapter and updates the
     * title; a NullPointerException on the way is shown as a short toast instead of being thrown.
     */
    private void refresh(ArrayAdapter<File> adapter) {
        try {
            List<File> files = sortedChildren(currentDir);

            items.clear();
            selectedIndex = -1;
            items.addAll(files);
            adapter.notifyDataSetChanged();
            updateTitle();
        } catch (NullPointerException ex) {
            // Falls back to the platform's unknown-name string when emptyMessage is unset or
            // empty.
            var resources = getContext().getResources();
            String msg = resources.getString(android.R.string.unknownName);
            if (emptyMessage != null && !emptyMessage.isEmpty())
                msg = emptyMessage;
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *
     * @param dir the starting location
     * @return this dialog (for method chaining)
     */
    public FilePickerDialog setStartPath(String dir) {
        // Only affects the first listing if called before show(), which reads currentDir.
        currentDir = new File(dir);
        return this;
    }

    /**
     *
     * @param icon the icon for directory items
     * @return this dialog (for method chaining)
     */
    public FilePickerDialog setDirectoryIcon(Drawable icon) {
        directoryIcon = icon;
        // Relies on the constructor's layout, where the ".." row is child 0 of the list view's
        // parent.
        var pathView = (LinearLayout) listView.getParent();
        var dotdotView = (TextView) pathView.getChildAt(0);
        // Also set the icon for the ".." move-up button.
        dotdotView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        return this;
    }

    /**
     *
     * @param value if true, show only directories (e.g. for selecting a folder)
     * @return this dialog (for method chaining)
     */
    public FilePickerDialog setDirectoriesOnly(boolean value) {
        // Read at each listing, so it must be set before show() to apply to the first one.
        directoriesOnly = value;
        return this;
    }

    /**
     *
     * @param icon the icon for file items
     * @return this dialog (for method chaining)
     */
    public FilePickerDialog setFileIcon(Drawable icon) {
        fileIcon = icon;
        return this;
    }

    /**
     *
     * @param handler the selection listener
     * @return this dialog (for method chaining)
     */
    public FilePickerDialog setOnFileSelectedListener(OnFileSelectedListener handler) {
        listener = handler;
        return this;
    }

    /**
     * Handles OK. In directories-only mode only directories are listed and tapping them navigates,
     * so no row is ever selected and the directory being shown is the result.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            if (directoriesOnly) {
                listener.onFileSelected(currentDir);
            } else if (selectedIndex > -1) {
                // Reads the row back from the list view, whose adapter holds the same items list
                // that selectedIndex indexes.
                listener.onFileSelected((File) listView.getItemAtPosition(selectedIndex));
            }
        }
    }

    @Override
    public AlertDialog show() {
        updateTitle();
        // Fills items with the start directory's children, then attaches the adapter over that
        // same list so the first listing appears when the dialog opens.
        items.addAll(sortedChildren(currentDir));
        // Fill the listView with the contents of the start directory.
        listView.setAdapter(new FileAdapter(getContext(), items));
        return super.show();
    }

    /**
     * Create the dialog.
     *
     * @param context the application context
     */
    public FilePickerDialog(Context context) {
        super(context);
        // Starts in the directory given by TheApp.defaultDataDir until setStartPath changes it.
        currentDir = new File(TheApp.defaultDataDir(context));
        titleView = createTextView(context, android.R.style.TextAppearance_DialogWindowTitle);
        var pathView = createTextView(context, android.R.style.TextAppearance_Medium);
        pathView.setText("..");
        // Clicks on the ".." row go to onClick(View), which moves to the parent directory.
        pathView.setOnClickListener(this);
        var layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The layout is kept at least as tall as the display, in pixels.
        layout.setMinimumHeight(metrics.heightPixels);
        // Added before the list view so setDirectoryIcon finds it as child 0.
        layout.addView(pathView);
        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        layout.addView(listView);

        // OK is routed to onClick(DialogInterface, int); Cancel has no listener and only
        // dismisses.
        setCustomTitle(titleView)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null);
    }

    @Override
    public void onClick(View v) {
        // getParentFile returns null at the file system root, where the tap does nothing.
        var parent = currentDir.getParentFile();
        if (parent != null) {
            currentDir = parent;
            refresh((FileAdapter) listView.getAdapter());
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        var adapter = (FileAdapter) parent.getAdapter();
        var item = adapter.getItem(position);

        // Directories are entered at once. A file only toggles selection: with selectedIndex 2,
        // tapping row 2 gives -1 and tapping row 4 gives 4.
        if (item.isDirectory()) {
            currentDir = item;
            refresh(adapter);
        } else {
            selectedIndex = (position == selectedIndex) ? -1 : position;
            // Redraws the rows so getView moves the highlight.
            adapter.notifyDataSetChanged();
        }
    }

    private final class FileAdapter extends ArrayAdapter<File> {

        public FileAdapter(Context context, List<File> files) {
            // Uses the platform's one-line item layout, whose root is a TextView; getView casts to
            // that.
            super(context, android.R.layout.simple_list_item_1, files);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            var view = (TextView) super.getView(position, convertView, parent);
            if (view != null) {
                var file = getItem(position);
                // Shows only the name rather than the full path that File.toString would give.
                view.setText(file.getName());

                // Icons stay null until setDirectoryIcon or setFileIcon is called.
                view.setCompoundDrawablesWithIntrinsicBounds(
                        file.isDirectory() ? directoryIcon : fileIcon, // left
                        null, // top
                        null, // right
                        null); // bottom

                var context = getContext();
                var resources = context.getResources();
                // Every row sets its background because recycled views keep the previous row's
                // colour; only the row at selectedIndex is dark.
                int color = (selectedIndex == position)
                        ? android.R.color.background_dark
                        : android.R.color.transparent;
                view.setBackgroundColor(resources.getColor(color));
            }

            return view;
        }
    }
}
