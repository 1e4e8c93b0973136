/*
 * Binds a row that shows three text views inside a LinearLayout root. inflate builds the row and
 * hands it to bind, which can also reuse an existing row view. bind finds each text view by id in
 * a fixed order and constructs the holder, or it throws naming the first id it could not find.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class BalanceLineItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtBalance;

  @NonNull
  public final TextView txtExpenses;

  @NonNull
  public final TextView txtName;

  /**
   * The constructor is private; bind is the only way to get an instance with every field non-null.
   */
  private BalanceLineItemBinding(@NonNull LinearLayout rootView, @NonNull TextView txtBalance,
      @NonNull TextView txtExpenses, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.txtBalance = txtBalance;
    this.txtExpenses = txtExpenses;
    this.txtName = txtName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BalanceLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies layout params. When attachToParent is true, the
    // view is added explicitly below, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.balance_line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalanceLineItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The id is set before each search, so a break reports the view that was missing. If
    // txt_expenses is absent, id is R.id.txt_expenses and txt_name is never searched.
    missingId: {
      id = R.id.txt_balance;
      // Returns null when no descendant of the root has this id, which leads to the break.
      TextView txtBalance = ViewBindings.findChildViewById(rootView, id);
      if (txtBalance == null) {
        break missingId;
      }

      id = R.id.txt_expenses;
      TextView txtExpenses = ViewBindings.findChildViewById(rootView, id);
      if (txtExpenses == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the row root is not a LinearLayout.
      return new BalanceLineItemBinding((LinearLayout) rootView, txtBalance, txtExpenses, txtName);
    }
    // Gives a readable name such as package:id/txt_name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
