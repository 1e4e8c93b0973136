package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

/**
 * Holds the base amount input that titles the share dialog.
 */
public final class AmountDialogBinding {

    private final LinearLayout rootView;

    public final EditText txtBaseAmount;

    private AmountDialogBinding(LinearLayout rootView,
            EditText txtBaseAmount) {
        this.rootView = rootView;
        this.txtBaseAmount = txtBaseAmount;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, as for dialog content built before any container exists.
     */
    public static AmountDialogBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.amount_dialog, null, false);
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout root of amount_dialog, or the cast fails. A missing view
     * ends in a NullPointerException that names the first id not found.
     */
    public static AmountDialogBinding bind(View rootView) {
        // id is set before each lookup so that, after a break, it still holds the id that was not
        // found, and the exception below names that one.
        int id;
        missingId: {
            id = R.id.txt_base_amount;
            EditText txtBaseAmount = ViewBindings.findChildViewById(rootView, id);
            if (txtBaseAmount == null) {
                break missingId;
            }

            return new AmountDialogBinding((LinearLayout) rootView,
                    txtBaseAmount);
        }
        // Reached only through the break; getResourceName turns the numeric id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
