package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

/**
 * Holds the title row of the split dialog: the amount and the two select-all checkboxes.
 */
public final class SplitDialogBinding {

    private final LinearLayout rootView;

    public final EditText amountInput;
    public final CheckBox chkAllBought;
    public final CheckBox chkAllPaid;

    private SplitDialogBinding(LinearLayout rootView,
            EditText amountInput,
            CheckBox chkAllBought,
            CheckBox chkAllPaid) {
        this.rootView = rootView;
        this.amountInput = amountInput;
        this.chkAllBought = chkAllBought;
        this.chkAllPaid = chkAllPaid;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, as for dialog content built before any container exists.
     */
    public static SplitDialogBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.split_dialog, null, false);
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout root of split_dialog, or the cast fails. A missing view
     * ends in a NullPointerException that names the first id not found.
     */
    public static SplitDialogBinding bind(View rootView) {
        // id is set before each lookup so that, after a break, it still holds the id that failed
        // and the message names it.
        int id;
        missingId: {
            // The layout id txt_amount maps to the field amountInput.
            id = R.id.txt_amount;
            EditText amountInput = ViewBindings.findChildViewById(rootView, id);
            if (amountInput == null) {
                break missingId;
            }

            // Lookups run in field order and stop at the first missing view, so only one id is
            // reported even when several are absent.
            id = R.id.chk_all_bought;
            CheckBox chkAllBought = ViewBindings.findChildViewById(rootView, id);
            if (chkAllBought == null) {
                break missingId;
            }

            id = R.id.chk_all_paid;
            CheckBox chkAllPaid = ViewBindings.findChildViewById(rootView, id);
            if (chkAllPaid == null) {
                break missingId;
            }

            return new SplitDialogBinding((LinearLayout) rootView,
                    amountInput,
                    chkAllBought,
                    chkAllPaid);
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
