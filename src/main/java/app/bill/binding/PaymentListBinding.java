/*
 * Binds the payment_list layout: a breadcrumb, back, find and help buttons, an info spinner, an
 * empty-list text and an expandable list of payments. inflate builds the tree and passes the root
 * to bind. bind checks the seven children in order and returns them together, or throws naming the
 * first id that is absent. Fields are final and assigned only through the private constructor.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class PaymentListBinding {

    private final LinearLayout rootView;

    public final TextView breadcrumb;
    public final ImageButton btnBack;
    public final ImageButton btnFind;
    public final ImageButton btnHelp;
    public final Spinner infoSpinner;
    public final TextView emptyList;
    public final ExpandableListView paymentsList;

    /**
     * breadcrumb and emptyList are both TextView, and the three buttons are all ImageButton, so a
     * misordered call compiles without complaint.
     */
    private PaymentListBinding(LinearLayout rootView,
            TextView breadcrumb,
            ImageButton btnBack,
            ImageButton btnFind,
            ImageButton btnHelp,
            Spinner infoSpinner,
            TextView emptyList,
            ExpandableListView paymentsList) {
        this.rootView = rootView;
        this.breadcrumb = breadcrumb;
        this.btnBack = btnBack;
        this.btnFind = btnFind;
        this.btnHelp = btnHelp;
        this.infoSpinner = infoSpinner;
        this.emptyList = emptyList;
        this.paymentsList = paymentsList;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PaymentListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root take the parent's layout
        // parameters; a later addView needs parent to be non-null.
        View root = inflater.inflate(R.layout.payment_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PaymentListBinding bind(View rootView) {
        // Looks up each required view in turn; the id of the first missing one is reported.
        int id;
        // Each lookup that returns null ends the block at once, so id names exactly the first
        // missing view; for example, a missing btn_find stops the search before btn_help.
        missingId: {
            id = R.id.breadcrumb;
            TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
            if (breadcrumb == null) {
                break missingId;
            }

            id = R.id.btn_back;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_find;
            ImageButton btnFind = ViewBindings.findChildViewById(rootView, id);
            if (btnFind == null) {
                break missingId;
            }

            id = R.id.btn_help;
            ImageButton btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }

            // The layout id cmb_info is bound to the field infoSpinner.
            id = R.id.cmb_info;
            Spinner infoSpinner = ViewBindings.findChildViewById(rootView, id);
            if (infoSpinner == null) {
                break missingId;
            }

            id = R.id.empty_list;
            TextView emptyList = ViewBindings.findChildViewById(rootView, id);
            if (emptyList == null) {
                break missingId;
            }

            id = R.id.payments_list;
            // The payments list is typed as ExpandableListView, so the view with this id must be
            // of that class.
            ExpandableListView paymentsList = ViewBindings.findChildViewById(rootView, id);
            if (paymentsList == null) {
                break missingId;
            }

            // Runs only when every lookup succeeded; a root that is not a LinearLayout makes the
            // cast throw.
            return new PaymentListBinding((LinearLayout) rootView,
                    breadcrumb,
                    btnBack,
                    btnFind,
                    btnHelp,
                    infoSpinner,
                    emptyList,
                    paymentsList);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
