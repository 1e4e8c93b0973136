package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

/**
 * Holds one member row of the share dialog: the name, the share input and the resulting amount.
 */
public final class FactorRowBinding {

    private final LinearLayout rootView;

    public final EditText txtFactor;
    public final TextView txtMember;
    public final TextView txtResult;

    private FactorRowBinding(LinearLayout rootView,
            EditText txtFactor,
            TextView txtMember,
            TextView txtResult) {
        this.rootView = rootView;
        this.txtFactor = txtFactor;
        this.txtMember = txtMember;
        this.txtResult = txtResult;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, as for dialog content built before any container exists.
     */
    public static FactorRowBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.factor_row, null, false);
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout root of factor_row, or the cast fails. A missing view
     * ends in a NullPointerException that names the first id not found.
     */
    public static FactorRowBinding bind(View rootView) {
        // id is set before each lookup so that, after a break, it still holds the id that failed
        // and the message names it.
        int id;
        missingId: {
            // Lookups run in field order and stop at the first missing view, so only one id is
            // reported even when several are absent.
            id = R.id.txt_factor;
            EditText txtFactor = ViewBindings.findChildViewById(rootView, id);
            if (txtFactor == null) {
                break missingId;
            }

            id = R.id.txt_member;
            TextView txtMember = ViewBindings.findChildViewById(rootView, id);
            if (txtMember == null) {
                break missingId;
            }

            id = R.id.txt_result;
            TextView txtResult = ViewBindings.findChildViewById(rootView, id);
            if (txtResult == null) {
                break missingId;
            }

            return new FactorRowBinding((LinearLayout) rootView,
                    txtFactor,
                    txtMember,
                    txtResult);
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
