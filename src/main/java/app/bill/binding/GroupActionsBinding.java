/*
 * Binds the views of the group_actions layout to typed final fields. inflate builds the tree and
 * delegates to bind, which looks up ten children by id in order and throws on the first absent
 * one. Otherwise bind returns a holder whose LinearLayout root is kept private and handed out by
 * getRoot.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavio.bill.R;

import androidx.viewbinding.ViewBindings;

public final class GroupActionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final ImageButton btnBack;

  /**
   * The Button fields here and the ImageButton fields are distinct types; the view behind each id
   * must match its declared type, or bind throws ClassCastException when it assigns the lookup
   * result.
   */
  @NonNull
  public final Button btnBackup;

  @NonNull
  public final Button btnBalance;

  @NonNull
  public final Button btnCommon;

  @NonNull
  public final ImageButton btnEditGroup;

  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final Button btnShared;

  @NonNull
  public final Button btnTransfer;

  @NonNull
  public final Button btnViewPayments;

  private GroupActionsBinding(@NonNull LinearLayout rootView, @NonNull TextView breadcrumb,
      @NonNull ImageButton btnBack, @NonNull Button btnBackup, @NonNull Button btnBalance,
      @NonNull Button btnCommon, @NonNull ImageButton btnEditGroup, @NonNull ImageButton btnHelp,
      @NonNull Button btnShared, @NonNull Button btnTransfer, @NonNull Button btnViewPayments) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.btnBack = btnBack;
    this.btnBackup = btnBackup;
    this.btnBalance = btnBalance;
    this.btnCommon = btnCommon;
    this.btnEditGroup = btnEditGroup;
    this.btnHelp = btnHelp;
    this.btnShared = btnShared;
    this.btnTransfer = btnTransfer;
    this.btnViewPayments = btnViewPayments;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; attaching is done by addView below, and
    // a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.group_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupActionsBinding bind(@NonNull View rootView) {
    // Because id is set ahead of each lookup, after a break it names the first view the layout
    // lacks.
    int id;
    missingId: {
      id = R.id.breadcrumb;
      TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumb == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // btn_backup, btn_balance and btn_common are bound as Button, while btn_back just above is
      // an ImageButton.
      id = R.id.btn_backup;
      Button btnBackup = ViewBindings.findChildViewById(rootView, id);
      if (btnBackup == null) {
        break missingId;
      }

      id = R.id.btn_balance;
      Button btnBalance = ViewBindings.findChildViewById(rootView, id);
      if (btnBalance == null) {
        break missingId;
      }

      id = R.id.btn_common;
      Button btnCommon = ViewBindings.findChildViewById(rootView, id);
      if (btnCommon == null) {
        break missingId;
      }

      // btn_edit_group and btn_help are bound as ImageButton, unlike the surrounding Button
      // lookups.
      id = R.id.btn_edit_group;
      ImageButton btnEditGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnEditGroup == null) {
        break missingId;
      }

      id = R.id.btn_help;
      ImageButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_shared;
      Button btnShared = ViewBindings.findChildViewById(rootView, id);
      if (btnShared == null) {
        break missingId;
      }

      id = R.id.btn_transfer;
      Button btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      id = R.id.btn_view_payments;
      Button btnViewPayments = ViewBindings.findChildViewById(rootView, id);
      if (btnViewPayments == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new GroupActionsBinding((LinearLayout) rootView, breadcrumb, btnBack, btnBackup,
          btnBalance, btnCommon, btnEditGroup, btnHelp, btnShared, btnTransfer, btnViewPayments);
    }
    // Resolves the stored id to its resource name, e.g. one ending in id/btn_transfer if that
    // button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
