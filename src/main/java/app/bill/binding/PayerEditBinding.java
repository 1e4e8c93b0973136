package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

/**
 * Holds the three amount inputs of the payer edit dialog.
 */
public final class PayerEditBinding {

    private final LinearLayout rootView;

    public final EditText txtDeduct;
    public final EditText txtPaid;
    public final EditText txtShare;

    private PayerEditBinding(LinearLayout rootView,
            EditText txtDeduct,
            EditText txtPaid,
            EditText txtShare) {
        this.rootView = rootView;
        this.txtDeduct = txtDeduct;
        this.txtPaid = txtPaid;
        this.txtShare = txtShare;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, as for dialog content built before any container exists.
     */
    public static PayerEditBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.payer_edit, null, false);
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout root of payer_edit, or the cast fails. A missing view
     * ends in a NullPointerException that names the first id not found.
     */
    public static PayerEditBinding bind(View rootView) {
        // id is set before each lookup so that, after a break, it still holds the id that failed
        // and the message names it.
        int id;
        missingId: {
            // Lookups run in field order and stop at the first missing view, so only one id is
            // reported even when several are absent.
            id = R.id.txt_deduct;
            EditText txtDeduct = ViewBindings.findChildViewById(rootView, id);
            if (txtDeduct == null) {
                break missingId;
            }

            id = R.id.txt_paid;
            EditText txtPaid = ViewBindings.findChildViewById(rootView, id);
            if (txtPaid == null) {
                break missingId;
            }

            id = R.id.txt_share;
            EditText txtShare = ViewBindings.findChildViewById(rootView, id);
            if (txtShare == null) {
                break missingId;
            }

            return new PayerEditBinding((LinearLayout) rootView,
                    txtDeduct,
                    txtPaid,
                    txtShare);
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
