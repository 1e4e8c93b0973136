/*
 * Gives typed access to the backup manager screen: a list view, an empty-list label and five image
 * buttons. inflate builds the layout and routes it through bind, which can also be called directly
 * on an existing root. bind resolves all seven children by id in a fixed order and constructs the
 * holder only after every one is found. Only the three-argument inflate exists here, so callers
 * always pass a parent, which may be null, and an attach flag.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class BackupManagerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView backupList;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnFileDownload;

  @NonNull
  public final ImageButton btnFileUpload;

  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final ImageButton btnRestore;

  @NonNull
  public final TextView emptyList;

  /**
   * The constructor is private, so instances come only from bind, after each view has been checked
   * to be non-null.
   */
  private BackupManagerBinding(@NonNull LinearLayout rootView, @NonNull ListView backupList,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnFileDownload,
      @NonNull ImageButton btnFileUpload, @NonNull ImageButton btnHelp,
      @NonNull ImageButton btnRestore, @NonNull TextView emptyList) {
    this.rootView = rootView;
    this.backupList = backupList;
    this.btnBack = btnBack;
    this.btnFileDownload = btnFileDownload;
    this.btnFileUpload = btnFileUpload;
    this.btnHelp = btnHelp;
    this.btnRestore = btnRestore;
    this.emptyList = emptyList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackupManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the parent supplies layout params only; attaching happens in the next
    // step.
    View root = inflater.inflate(R.layout.backup_manager, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackupManagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // A break carries the id set just before the failed lookup. For example, if btn_file_upload is
    // missing, id is R.id.btn_file_upload and btn_help, btn_restore and empty_list are never
    // searched.
    missingId: {
      id = R.id.backup_list;
      // Returns null when no descendant of the root has this id. The ListView type is taken from
      // the assignment.
      ListView backupList = ViewBindings.findChildViewById(rootView, id);
      if (backupList == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_file_download;
      ImageButton btnFileDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnFileDownload == null) {
        break missingId;
      }

      id = R.id.btn_file_upload;
      ImageButton btnFileUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnFileUpload == null) {
        break missingId;
      }

      id = R.id.btn_help;
      ImageButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_restore;
      ImageButton btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.empty_list;
      TextView emptyList = ViewBindings.findChildViewById(rootView, id);
      if (emptyList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new BackupManagerBinding((LinearLayout) rootView, backupList, btnBack,
          btnFileDownload, btnFileUpload, btnHelp, btnRestore, emptyList);
    }
    // Converts the id to its resource name so the message reads like "Missing required view with
    // ID: package:id/empty_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
