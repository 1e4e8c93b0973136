/*
 * Binds the views of the edit_group layout to typed final fields. inflate creates the tree and
 * delegates to bind, which looks up six children by id in a fixed order. bind throws on the first
 * child it cannot find; otherwise it returns a holder whose LinearLayout root is reachable only
 * through getRoot.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavio.bill.R;

import androidx.viewbinding.ViewBindings;

public final class EditGroupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * Filled from the view with id btn_del.
   */
  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final ListView groupInfo;

  /**
   * Filled from the view with id txt_group_name.
   */
  @NonNull
  public final EditText groupName;

  private EditGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnDelete, @NonNull ImageButton btnHelp, @NonNull ImageButton btnSave,
      @NonNull ListView groupInfo, @NonNull EditText groupName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnHelp = btnHelp;
    this.btnSave = btnSave;
    this.groupInfo = groupInfo;
    this.groupName = groupName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params without attaching the root; when attachToParent is true,
    // parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.edit_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditGroupBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a break happens it names the first missing view.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_del;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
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

      id = R.id.group_info;
      ListView groupInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupInfo == null) {
        break missingId;
      }

      id = R.id.txt_group_name;
      EditText groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      // Reached only if all six views were found; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new EditGroupBinding((LinearLayout) rootView, btnBack, btnDelete, btnHelp, btnSave,
          groupInfo, groupName);
    }
    // Translates the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
