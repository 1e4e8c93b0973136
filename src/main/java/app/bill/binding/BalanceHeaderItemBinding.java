/*
 * Wraps a header row whose root is a single TextView, with no child lookup. bind casts the root
 * and exposes it both through getRoot and as text, and both fields refer to the same view.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavio.bill.R;

public final class BalanceHeaderItemBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private BalanceHeaderItemBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BalanceHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.balance_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalanceHeaderItemBinding bind(@NonNull View rootView) {
    // Checked by hand because no lookup runs that could catch a null root; the message names the
    // parameter instead of a resource id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the header layout's root is not a TextView.
    TextView text = (TextView) rootView;

    return new BalanceHeaderItemBinding((TextView) rootView, text);
  }
}
