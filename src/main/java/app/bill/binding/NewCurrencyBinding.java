/*
 * Binds the new_currency layout: a breadcrumb, back, help and save buttons, and two auto-complete
 * text fields for currency and description. inflate creates the view tree and passes its root to
 * bind. bind looks up the six children in a fixed order and returns an instance holding them all,
 * or throws naming the first id that is absent. Every reference is final and set in the private
 * constructor.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class NewCurrencyBinding {

    private final LinearLayout rootView;

    public final TextView breadcrumb;
    public final ImageButton btnBack;
    public final ImageButton btnHelp;
    public final ImageButton btnSave;
    public final AutoCompleteTextView currencyInput;
    public final AutoCompleteTextView descriptionInput;

    /**
     * currencyInput and descriptionInput share a type and are adjacent, as are the three buttons,
     * so argument order is the only thing keeping them apart.
     */
    private NewCurrencyBinding(LinearLayout rootView,
            TextView breadcrumb,
            ImageButton btnBack,
            ImageButton btnHelp,
            ImageButton btnSave,
            AutoCompleteTextView currencyInput,
            AutoCompleteTextView descriptionInput) {
        this.rootView = rootView;
        this.breadcrumb = breadcrumb;
        this.btnBack = btnBack;
        this.btnHelp = btnHelp;
        this.btnSave = btnSave;
        this.currencyInput = currencyInput;
        this.descriptionInput = descriptionInput;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static NewCurrencyBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // If attachToParent is true, parent must be non-null for addView; the root is still
        // inflated with parent's layout parameters when parent is given.
        View root = inflater.inflate(R.layout.new_currency, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NewCurrencyBinding bind(View rootView) {
        // Looks up each required view in turn; the id of the first missing one is reported.
        int id;
        // Each failed lookup jumps straight to the throw below, carrying the id just tried; a
        // layout lacking both btn_save and txt_currency reports btn_save.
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

            id = R.id.btn_help;
            ImageButton btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }

            id = R.id.btn_save;
            ImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            // The layout id txt_currency is bound to the field currencyInput, and txt_description
            // to descriptionInput.
            id = R.id.txt_currency;
            AutoCompleteTextView currencyInput = ViewBindings.findChildViewById(rootView, id);
            if (currencyInput == null) {
                break missingId;
            }

            id = R.id.txt_description;
            AutoCompleteTextView descriptionInput = ViewBindings.findChildViewById(rootView, id);
            if (descriptionInput == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; the root must be a LinearLayout for the
            // cast.
            return new NewCurrencyBinding((LinearLayout) rootView,
                    breadcrumb,
                    btnBack,
                    btnHelp,
                    btnSave,
                    currencyInput,
                    descriptionInput);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
