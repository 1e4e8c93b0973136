/*
 * Holds typed references to the five required child views of the backup layout, so callers never
 * repeat id lookups. Both inflate methods build the layout and then call bind, and bind can also
 * be called directly on a root that already exists. bind looks up each child by id in a fixed
 * order and builds the holder only when all of them are found. The root must be a LinearLayout,
 * and the first absent child aborts with an exception that names its resource id.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class BackupBinding {
  /**
   * Root of the layout, reachable only through getRoot; the public fields below are its
   * descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final EditText txtBackupName;

  private BackupBinding(@NonNull LinearLayout rootView, @NonNull TextView breadcrumb,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnHelp, @NonNull ImageButton btnSave,
      @NonNull EditText txtBackupName) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.btnBack = btnBack;
    this.btnHelp = btnHelp;
    this.btnSave = btnSave;
    this.txtBackupName = txtBackupName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent but false lets the inflater build layout params from the parent without
    // attaching. Attaching is done explicitly below, so a null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first missing
    // view. If both btn_help and btn_save are absent, only btn_help is reported because it is
    // checked first.
    missingId: {
      id = R.id.breadcrumb;
      // findChildViewById searches the root's descendants and returns null when none has this id.
      // The result takes the assigned type, so a view of another class fails with
      // ClassCastException.
      TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumb == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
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

      id = R.id.txt_backup_name;
      EditText txtBackupName = ViewBindings.findChildViewById(rootView, id);
      if (txtBackupName == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast fails with ClassCastException if the
      // root is not a LinearLayout.
      return new BackupBinding((LinearLayout) rootView, breadcrumb, btnBack, btnHelp, btnSave,
          txtBackupName);
    }
    // Converts the numeric id into a readable name of the form package:id/btn_help for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
