/*
 * Wraps a form of three edit fields whose root is a ScrollView rather than a LinearLayout. The
 * one-argument inflate uses no parent and no attachment, and the three-argument form inflates and
 * routes to bind. bind looks up the three fields by id and fails with the first missing id.
 * Callers can also call bind directly on a root they already hold.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class CommonPaymentMemberDataBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText txtChange;

  @NonNull
  public final EditText txtCost;

  @NonNull
  public final EditText txtPaid;

  /**
   * The constructor is private, so a holder exists only after bind has checked all three fields.
   */
  private CommonPaymentMemberDataBinding(@NonNull ScrollView rootView, @NonNull EditText txtChange,
      @NonNull EditText txtCost, @NonNull EditText txtPaid) {
    this.rootView = rootView;
    this.txtChange = txtChange;
    this.txtCost = txtCost;
    this.txtPaid = txtPaid;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonPaymentMemberDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonPaymentMemberDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching the view; the parent, if given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.common_payment_member_data, parent, false);
    if (attachToParent) {
      // With attachToParent true, the parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonPaymentMemberDataBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each id is assigned before its search, so the break carries the first missing field. If
    // txt_change and txt_paid are both absent, only txt_change is reported.
    missingId: {
      id = R.id.txt_change;
      // The EditText type comes from the assignment, so a view of another class with this id
      // throws ClassCastException.
      EditText txtChange = ViewBindings.findChildViewById(rootView, id);
      if (txtChange == null) {
        break missingId;
      }

      id = R.id.txt_cost;
      EditText txtCost = ViewBindings.findChildViewById(rootView, id);
      if (txtCost == null) {
        break missingId;
      }

      id = R.id.txt_paid;
      EditText txtPaid = ViewBindings.findChildViewById(rootView, id);
      if (txtPaid == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ScrollView, for example if bind is given
      // an inner view instead of the layout root.
      return new CommonPaymentMemberDataBinding((ScrollView) rootView, txtChange, txtCost, txtPaid);
    }
    // Converts the id to a name of the form package:id/txt_cost for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
