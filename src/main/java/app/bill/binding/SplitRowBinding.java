package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

/**
 * Holds one member row of the split dialog: the name and its bought and paid checkboxes.
 */
public final class SplitRowBinding {

    private final LinearLayout rootView;

    public final CheckBox checkBought;
    public final CheckBox checkPaid;
    public final TextView nameText;

    private SplitRowBinding(LinearLayout rootView,
            CheckBox checkBought,
            CheckBox checkPaid,
            TextView nameText) {
        this.rootView = rootView;
        this.checkBought = checkBought;
        this.checkPaid = checkPaid;
        this.nameText = nameText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, as for dialog content built before any container exists.
     */
    public static SplitRowBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.split_row, null, false);
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout root of split_row, or the cast fails. A missing view
     * ends in a NullPointerException that names the first id not found.
     */
    public static SplitRowBinding bind(View rootView) {
        // id is set before each lookup so that, after a break, it still holds the id that failed
        // and the message names it.
        int id;
        missingId: {
            // Field names differ from the layout ids: chk_bought maps to checkBought, chk_paid to
            // checkPaid and txt_name to nameText.
            id = R.id.chk_bought;
            // Lookups run in field order and stop at the first missing view, so only one id is
            // reported even when several are absent.
            CheckBox checkBought = ViewBindings.findChildViewById(rootView, id);
            if (checkBought == null) {
                break missingId;
            }

            id = R.id.chk_paid;
            CheckBox checkPaid = ViewBindings.findChildViewById(rootView, id);
            if (checkPaid == null) {
                break missingId;
            }

            id = R.id.txt_name;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            return new SplitRowBinding((LinearLayout) rootView,
                    checkBought,
                    checkPaid,
                    nameText);
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
