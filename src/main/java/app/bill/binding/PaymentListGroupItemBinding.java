/*
 * Wraps the payment_list_group_item layout, whose root view is itself the single TextView. inflate
 * creates the view and optionally attaches it. bind then casts the root and stores it twice, as
 * both root and text view.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavio.bill.R;

public final class PaymentListGroupItemBinding {

    private final TextView rootView;

    public final TextView textView;

    private PaymentListGroupItemBinding(TextView rootView,
            TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static PaymentListGroupItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // As in the other bindings, attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.payment_list_group_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PaymentListGroupItemBinding bind(View rootView) {
        // No child lookup happens here, and a cast of null succeeds in Java, so without this check
        // a null root would yield a binding holding nulls.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root view is itself the only text view of this layout.
        TextView textView = (TextView) rootView;

        // Both fields refer to the same object, so changing textView changes the root.
        return new PaymentListGroupItemBinding(textView,
                textView);
    }
}
