/*
 * Binds the views of the find_options layout to typed final fields. Either inflate overload builds
 * the tree and passes it to bind, which looks up nine children by id in a fixed order and throws
 * on the first absent one. Otherwise bind returns a holder whose LinearLayout root is returned by
 * getRoot. The single-argument inflate is the shortcut for when there is no parent at all.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavio.bill.R;

import androidx.viewbinding.ViewBindings;

public final class FindOptionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDateFrom;

  @NonNull
  public final Button btnDateTo;

  @NonNull
  public final CheckBox chkDateFrom;

  @NonNull
  public final CheckBox chkDateTo;

  @NonNull
  public final Spinner currency;

  @NonNull
  public final Spinner payments;

  @NonNull
  public final TextView dateFromText;

  @NonNull
  public final TextView dateToText;

  @NonNull
  public final EditText paymentName;

  private FindOptionsBinding(@NonNull LinearLayout rootView, @NonNull Button btnDateFrom,
      @NonNull Button btnDateTo, @NonNull CheckBox chkDateFrom, @NonNull CheckBox chkDateTo,
      @NonNull Spinner currency, @NonNull Spinner payments, @NonNull TextView dateFromText,
      @NonNull TextView dateToText, @NonNull EditText paymentName) {
    this.rootView = rootView;
    this.btnDateFrom = btnDateFrom;
    this.btnDateTo = btnDateTo;
    this.chkDateFrom = chkDateFrom;
    this.chkDateTo = chkDateTo;
    this.currency = currency;
    this.payments = payments;
    this.dateFromText = dateFromText;
    this.dateToText = dateToText;
    this.paymentName = paymentName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived layout params and is not attached; passing
   * false also keeps the addView branch away from the null parent.
   */
  @NonNull
  public static FindOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FindOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, lends layout params without attaching the root; attaching happens below
    // only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.find_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FindOptionsBinding bind(@NonNull View rootView) {
    // id is updated before every lookup, so a break leaves it holding the first missing id.
    int id;
    missingId: {
      id = R.id.btn_date_from;
      Button btnDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (btnDateFrom == null) {
        break missingId;
      }

      id = R.id.btn_date_to;
      Button btnDateTo = ViewBindings.findChildViewById(rootView, id);
      if (btnDateTo == null) {
        break missingId;
      }

      // The id and local variable spell it chk_data_from and chkDataFrom, while the field is
      // chkDateFrom; the to-date box below follows the same pattern.
      id = R.id.chk_data_from;
      CheckBox chkDataFrom = ViewBindings.findChildViewById(rootView, id);
      if (chkDataFrom == null) {
        break missingId;
      }

      id = R.id.chk_data_to;
      CheckBox chkDataTo = ViewBindings.findChildViewById(rootView, id);
      if (chkDataTo == null) {
        break missingId;
      }

      id = R.id.cmb_currency;
      Spinner currency = ViewBindings.findChildViewById(rootView, id);
      if (currency == null) {
        break missingId;
      }

      id = R.id.cmb_payments;
      Spinner payments = ViewBindings.findChildViewById(rootView, id);
      if (payments == null) {
        break missingId;
      }

      // txt_date_from and txt_date_to fill dateFromText and dateToText.
      id = R.id.txt_date_from;
      TextView dateFromText = ViewBindings.findChildViewById(rootView, id);
      if (dateFromText == null) {
        break missingId;
      }

      id = R.id.txt_date_to;
      TextView dateToText = ViewBindings.findChildViewById(rootView, id);
      if (dateToText == null) {
        break missingId;
      }

      // Declared EditText for this layout; the view behind txt_payment_name must be an EditText or
      // subclass, or the assignment throws ClassCastException.
      id = R.id.txt_payment_name;
      EditText paymentName = ViewBindings.findChildViewById(rootView, id);
      if (paymentName == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root must be a LinearLayout for this cast.
      return new FindOptionsBinding((LinearLayout) rootView, btnDateFrom, btnDateTo, chkDataFrom,
          chkDataTo, currency, payments, dateFromText, dateToText, paymentName);
    }
    // Turns the recorded id into its resource name so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
