/*
 * Holds typed references to the views of the common_payments layout, so callers can use fields
 * instead of repeated lookups. inflate creates the view tree and hands it to bind. bind finds each
 * required child by id in a fixed order and stops at the first one that is absent, throwing an
 * exception that names it. When every child is found, bind builds one holder whose fields are all
 * final. The root stays private behind getRoot, so each instance stays tied to the one tree it was
 * bound from.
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

import com.garsavio.bill.R;

import androidx.viewbinding.ViewBindings;

public final class CommonPaymentsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final ImageButton btnAddAmount;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnDate;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final Spinner currency;

  @NonNull
  public final ListView memberList;

  @NonNull
  public final TextView diff;

  @NonNull
  public final AutoCompleteTextView paymentName;

  @NonNull
  public final TextView sumCost;

  @NonNull
  public final TextView sumPaid;

  /**
   * Private, so instances come only from bind; it stores the arguments without checks because bind
   * has already confirmed that each one was found.
   */
  private CommonPaymentsBinding(@NonNull LinearLayout rootView, @NonNull TextView breadcrumb,
      @NonNull ImageButton btnAddAmount, @NonNull ImageButton btnBack, @NonNull ImageButton btnDate,
      @NonNull ImageButton btnMenu, @NonNull ImageButton btnSave, @NonNull Spinner currency,
      @NonNull ListView memberList, @NonNull TextView diff,
      @NonNull AutoCompleteTextView paymentName, @NonNull TextView sumCost,
      @NonNull TextView sumPaid) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.btnAddAmount = btnAddAmount;
    this.btnBack = btnBack;
    this.btnDate = btnDate;
    this.btnMenu = btnMenu;
    this.btnSave = btnSave;
    this.currency = currency;
    this.memberList = memberList;
    this.diff = diff;
    this.paymentName = paymentName;
    this.sumCost = sumCost;
    this.sumPaid = sumPaid;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while the attach flag is false lets the inflater use parent to build the
    // root's layout params without attaching the root; attaching, when asked for, is done just
    // below.
    View root = inflater.inflate(R.layout.common_payments, parent, false);
    if (attachToParent) {
      // Despite @Nullable, parent must be non-null when attachToParent is true, otherwise this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonPaymentsBinding bind(@NonNull View rootView) {
    // id is assigned before every lookup, so a break out of the labeled block leaves it holding
    // the id of the first view not found, which the code after the block reports.
    int id;
    missingId: {
      id = R.id.breadcrumb;
      // findChildViewById searches rootView's children and their descendants; a null result means
      // no such view carries this id.
      TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumb == null) {
        break missingId;
      }

      id = R.id.btn_add_amount;
      ImageButton btnAddAmount = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAmount == null) {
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

      // The view with id listMembers fills the memberList field; likewise txt_diff,
      // txt_payment_name, txt_sum_cost and txt_sum_paid below fill diff, paymentName, sumCost and
      // sumPaid.
      id = R.id.listMembers;
      ListView listMembers = ViewBindings.findChildViewById(rootView, id);
      if (listMembers == null) {
        break missingId;
      }

      id = R.id.txt_diff;
      TextView txtDiff = ViewBindings.findChildViewById(rootView, id);
      if (txtDiff == null) {
        break missingId;
      }

      id = R.id.txt_payment_name;
      AutoCompleteTextView txtPaymentName = ViewBindings.findChildViewById(rootView, id);
      if (txtPaymentName == null) {
        break missingId;
      }

      id = R.id.txt_sum_cost;
      TextView txtSumCost = ViewBindings.findChildViewById(rootView, id);
      if (txtSumCost == null) {
        break missingId;
      }

      id = R.id.txt_sum_paid;
      TextView txtSumPaid = ViewBindings.findChildViewById(rootView, id);
      if (txtSumPaid == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new CommonPaymentsBinding((LinearLayout) rootView, breadcrumb, btnAddAmount, btnBack,
          btnDate, btnMenu, btnSave, currency, listMembers, txtDiff, txtPaymentName, txtSumCost,
          txtSumPaid);
    }
    // getResourceName turns the numeric id into its full resource name, so a layout lacking
    // btn_save yields a message ending in id/btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
