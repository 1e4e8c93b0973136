/*
 * Binds the views of the transfer_money layout to typed final fields. inflate builds the tree and
 * passes it to bind, which looks up eleven children by id in a fixed order and throws on the first
 * absent one. Otherwise bind passes them to the constructor, whose parameter names differ from the
 * field names they fill. The LinearLayout root stays private behind getRoot.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavio.bill.R;

import androidx.viewbinding.ViewBindings;

public final class TransferMoneyBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnDate;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final Spinner currencySpinner;

  @NonNull
  public final Spinner payerSpinner;

  @NonNull
  public final Spinner recipientSpinner;

  @NonNull
  public final EditText commentText;

  @NonNull
  public final TextView sumLabel;

  @NonNull
  public final EditText sumText;

  /**
   * Parameters map to fields by position, not by name: currency, payer, recipient, comment, info
   * and sum fill currencySpinner, payerSpinner, recipientSpinner, commentText, sumLabel and
   * sumText. The three Spinner parameters share a type, so swapping them compiles but binds the
   * wrong views.
   */
  private TransferMoneyBinding(@NonNull LinearLayout rootView, @NonNull TextView breadcrumb,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnDate, @NonNull ImageButton btnMenu,
      @NonNull ImageButton btnSave, @NonNull Spinner currency, @NonNull Spinner payer,
      @NonNull Spinner recipient, @NonNull EditText comment, @NonNull TextView info,
      @NonNull EditText sum) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.btnBack = btnBack;
    this.btnDate = btnDate;
    this.btnMenu = btnMenu;
    this.btnSave = btnSave;
    this.currencySpinner = currency;
    this.payerSpinner = payer;
    this.recipientSpinner = recipient;
    this.commentText = comment;
    this.sumLabel = info;
    this.sumText = sum;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferMoneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; when attachToParent is true the root is attached below,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.transfer_money, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferMoneyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a break leaves id naming the first missing view.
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

      id = R.id.btn_date;
      ImageButton btnDate = ViewBindings.findChildViewById(rootView, id);
      if (btnDate == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cmb_currency;
      Spinner currency = ViewBindings.findChildViewById(rootView, id);
      if (currency == null) {
        break missingId;
      }

      // cmb_payer and cmb_recipient are both Spinners, so only their position in the constructor
      // call decides which field each fills.
      id = R.id.cmb_payer;
      Spinner payer = ViewBindings.findChildViewById(rootView, id);
      if (payer == null) {
        break missingId;
      }

      id = R.id.cmb_recipient;
      Spinner recipient = ViewBindings.findChildViewById(rootView, id);
      if (recipient == null) {
        break missingId;
      }

      id = R.id.txt_comment;
      EditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      // The view with id txt_info ends up in the sumLabel field, not in a field named info.
      id = R.id.txt_info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.txt_sum;
      EditText sum = ViewBindings.findChildViewById(rootView, id);
      if (sum == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast requires the layout's root to be a
      // LinearLayout.
      return new TransferMoneyBinding((LinearLayout) rootView, breadcrumb, btnBack, btnDate,
          btnMenu, btnSave, currency, payer, recipient, comment, info, sum);
    }
    // The resource name replaces the bare number in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
