/*
 * Gives typed access to the shared payments screen: a breadcrumb, five image buttons, a spinner, a
 * member list, three text views and an autocomplete field. inflate builds the layout and passes it
 * to bind, which can also be called directly on an existing root. bind resolves all twelve
 * children by id in a fixed order and builds the holder only when every one is found. The first
 * missing id is reported in a NullPointerException, and the root has to be a LinearLayout.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class SharedPaymentsBinding {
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
  public final ImageButton btnQuickIn;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final Spinner cmbCurrency;

  @NonNull
  public final ListView listMembers;

  /**
   * These three fields are declared as TextView, so an EditText or any other TextView subclass
   * with the matching id also binds.
   */
  @NonNull
  public final TextView txtFactor;

  @NonNull
  public final TextView txtPaid;

  /**
   * Declared as AutoCompleteTextView, so the view with this id must be that class or a subclass,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final AutoCompleteTextView txtPaymentName;

  @NonNull
  public final TextView txtPrice;

  /**
   * The constructor is private; bind is the only caller and passes views already checked to be
   * non-null.
   */
  private SharedPaymentsBinding(@NonNull LinearLayout rootView, @NonNull TextView breadcrumb,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnDate, @NonNull ImageButton btnMenu,
      @NonNull ImageButton btnQuickIn, @NonNull ImageButton btnSave, @NonNull Spinner cmbCurrency,
      @NonNull ListView listMembers, @NonNull TextView txtFactor, @NonNull TextView txtPaid,
      @NonNull AutoCompleteTextView txtPaymentName, @NonNull TextView txtPrice) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.btnBack = btnBack;
    this.btnDate = btnDate;
    this.btnMenu = btnMenu;
    this.btnQuickIn = btnQuickIn;
    this.btnSave = btnSave;
    this.cmbCurrency = cmbCurrency;
    this.listMembers = listMembers;
    this.txtFactor = txtFactor;
    this.txtPaid = txtPaid;
    this.txtPaymentName = txtPaymentName;
    this.txtPrice = txtPrice;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the parent, when given, provides layout params without attaching the
    // view; attaching is done in the next step.
    View root = inflater.inflate(R.layout.shared_payments, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedPaymentsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each lookup assigns id first, so after a break id names the first missing view. For example,
    // if cmb_currency is absent, id is R.id.cmb_currency and the list, text views and autocomplete
    // field are never searched.
    missingId: {
      id = R.id.breadcrumb;
      // findChildViewById searches the root's descendants and returns null when none has this id.
      // The type of each local variable decides the cast.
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

      id = R.id.btn_quick_in;
      ImageButton btnQuickIn = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickIn == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cmb_currency;
      Spinner cmbCurrency = ViewBindings.findChildViewById(rootView, id);
      if (cmbCurrency == null) {
        break missingId;
      }

      id = R.id.listMembers;
      // The identifier is used exactly as written in the layout's id.
      ListView listMembers = ViewBindings.findChildViewById(rootView, id);
      if (listMembers == null) {
        break missingId;
      }

      id = R.id.txt_factor;
      TextView txtFactor = ViewBindings.findChildViewById(rootView, id);
      if (txtFactor == null) {
        break missingId;
      }

      id = R.id.txt_paid;
      TextView txtPaid = ViewBindings.findChildViewById(rootView, id);
      if (txtPaid == null) {
        break missingId;
      }

      id = R.id.txt_payment_name;
      AutoCompleteTextView txtPaymentName = ViewBindings.findChildViewById(rootView, id);
      if (txtPaymentName == null) {
        break missingId;
      }

      id = R.id.txt_price;
      TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      // Reached only with all twelve views non-null. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new SharedPaymentsBinding((LinearLayout) rootView, breadcrumb, btnBack, btnDate,
          btnMenu, btnQuickIn, btnSave, cmbCurrency, listMembers, txtFactor, txtPaid, txtPaymentName,
          txtPrice);
    }
    // Converts the id into a name of the form package:id/txt_price for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
