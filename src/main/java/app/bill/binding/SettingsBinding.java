/*
 * Wraps the inflated settings layout and exposes its nine child views as final fields, so callers
 * reach them without their own lookups. inflate builds the view tree, adds it to the parent only
 * if asked, and passes it to bind. bind looks up each child by id in a fixed order and either
 * returns a complete binding or throws with the first id it could not find. A binding never
 * changes after construction.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

/**
 * Holds the views of the settings layout: the two folder inputs with their browse buttons, the
 * allowed difference and the language spinner.
 */
public final class SettingsBinding {

    /**
     * The layout's root, returned by getRoot so a caller can show the whole settings tree as its
     * content.
     */
    private final LinearLayout rootView;

    /**
     * Each field is set once by the constructor and is never null, because bind builds a binding
     * only after every lookup has found its view.
     */
    public final ImageButton btnBack;
    public final ImageButton btnBackupBrowse;
    public final ImageButton btnDataBrowse;
    public final ImageButton btnHelp;
    public final ImageButton btnSave;
    public final EditText backupDirInput;
    public final EditText dataDirInput;
    public final EditText maxDiffInput;
    public final Spinner languageSpinner;

    private SettingsBinding(LinearLayout rootView,
            ImageButton btnBack,
            ImageButton btnBackupBrowse,
            ImageButton btnDataBrowse,
            ImageButton btnHelp,
            ImageButton btnSave,
            EditText backupDirInput,
            EditText dataDirInput,
            EditText maxDiffInput,
            Spinner languageSpinner) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnBackupBrowse = btnBackupBrowse;
        this.btnDataBrowse = btnDataBrowse;
        this.btnHelp = btnHelp;
        this.btnSave = btnSave;
        this.backupDirInput = backupDirInput;
        this.dataDirInput = dataDirInput;
        this.maxDiffInput = maxDiffInput;
        this.languageSpinner = languageSpinner;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must not be null, or parent.addView throws a
     * NullPointerException.
     */
    public static SettingsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the layout's root layout parameters be resolved against it while
        // false keeps the inflater from attaching, so attaching is decided only by the flag below.
        View root = inflater.inflate(R.layout.settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so a layout that lacks a view throws while its
        // root is already inside parent.
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout root of settings, or the cast fails. A missing view
     * ends in a NullPointerException that names the first id not found.
     */
    public static SettingsBinding bind(View rootView) {
        // Holds the id last tried, so the throw after the labelled block can name the view that
        // was not found.
        int id;
        // Any failed lookup breaks out of this block, which skips the return and falls through to
        // the throw.
        missingId: {
            // The lookup order decides which id is reported when several are missing: btn_back
            // first, cmb_language last.
            id = R.id.btn_back;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_backup_browse;
            ImageButton btnBackupBrowse = ViewBindings.findChildViewById(rootView, id);
            if (btnBackupBrowse == null) {
                break missingId;
            }

            id = R.id.btn_data_browse;
            ImageButton btnDataBrowse = ViewBindings.findChildViewById(rootView, id);
            if (btnDataBrowse == null) {
                break missingId;
            }

            id = R.id.btn_help;
            ImageButton btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }

            id = R.id.btn_save;
            ImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            // Field names differ from the layout ids: txt_* maps to *Input and cmb_language to
            // languageSpinner.
            id = R.id.txt_backup_dir;
            EditText backupDirInput = ViewBindings.findChildViewById(rootView, id);
            if (backupDirInput == null) {
                break missingId;
            }

            id = R.id.txt_data_dir;
            EditText dataDirInput = ViewBindings.findChildViewById(rootView, id);
            if (dataDirInput == null) {
                break missingId;
            }

            id = R.id.txt_max_diff;
            EditText maxDiffInput = ViewBindings.findChildViewById(rootView, id);
            if (maxDiffInput == null) {
                break missingId;
            }

            id = R.id.cmb_language;
            Spinner languageSpinner = ViewBindings.findChildViewById(rootView, id);
            if (languageSpinner == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded.
            return new SettingsBinding((LinearLayout) rootView,
                    btnBack,
                    btnBackupBrowse,
                    btnDataBrowse,
                    btnHelp,
                    btnSave,
                    backupDirInput,
                    dataDirInput,
                    maxDiffInput,
                    languageSpinner);
        }
        // getResourceName turns the int id into its package:id/name form, so a layout without
        // btn_help ends the message with id/btn_help.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
