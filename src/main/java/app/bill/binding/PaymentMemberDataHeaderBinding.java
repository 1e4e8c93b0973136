/*
 * Wraps the common_payment_member_data_header layout, whose root is itself the only bound view.
 * bind casts the root to TextView and stores it both as rootView and as header, so getRoot and
 * header return the same object.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavio.bill.R;

public final class PaymentMemberDataHeaderBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView header;

  private PaymentMemberDataHeaderBinding(@NonNull TextView rootView, @NonNull TextView header) {
    this.rootView = rootView;
    this.header = header;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMemberDataHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMemberDataHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other overload, parent only lends layout params; addView attaches the root
    // afterwards when asked.
    View root = inflater.inflate(R.layout.common_payment_member_data_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMemberDataHeaderBinding bind(@NonNull View rootView) {
    // No child lookup happens here that could fail, so a null root is caught explicitly and
    // reported with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a TextView.
    TextView header = (TextView) rootView;

    return new PaymentMemberDataHeaderBinding((TextView) rootView, header);
  }
}
