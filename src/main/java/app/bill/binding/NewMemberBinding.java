/*
 * Binds the new_member layout: a breadcrumb, add-family, back, help and save buttons, a family
 * spinner, and EditTexts for factor and name. inflate creates the tree and calls bind, which
 * resolves the eight children in a fixed order. It then returns an instance holding them all, or
 * throws naming the first id that was not found. The references are final and set once in the
 * private constructor.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class NewMemberBinding {

    private final LinearLayout rootView;

    public final TextView breadcrumb;
    public final ImageButton btnAddFamily;
    public final ImageButton btnBack;
    public final ImageButton btnHelp;
    public final ImageButton btnSave;
    public final Spinner familySpinner;
    public final EditText factorText;
    public final EditText nameText;

    /**
     * The parameters factorInput and memberInput are stored as factorText and nameText. Both are
     * EditText and sit next to each other, so swapping them at the call site would compile yet put
     * the name into the factor field.
     */
    private NewMemberBinding(LinearLayout rootView,
            TextView breadcrumb,
            ImageButton btnAddFamily,
            ImageButton btnBack,
            ImageButton btnHelp,
            ImageButton btnSave,
            Spinner familySpinner,
            EditText factorInput,
            EditText memberInput) {
        this.rootView = rootView;
        this.breadcrumb = breadcrumb;
        this.btnAddFamily = btnAddFamily;
        this.btnBack = btnBack;
        this.btnHelp = btnHelp;
        this.btnSave = btnSave;
        this.familySpinner = familySpinner;
        this.factorText = factorInput;
        this.nameText = memberInput;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static NewMemberBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false, since addView is called on it
        // otherwise.
        View root = inflater.inflate(R.layout.new_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NewMemberBinding bind(View rootView) {
        // Looks up each required view in turn; the id of the first missing one is reported.
        int id;
        // A null result breaks out with id set to the view just sought; with both btn_add_family
        // and cmb_family absent, btn_add_family is reported.
        missingId: {
            id = R.id.breadcrumb;
            TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
            if (breadcrumb == null) {
                break missingId;
            }

            id = R.id.btn_add_family;
            ImageButton btnAddFamily = ViewBindings.findChildViewById(rootView, id);
            if (btnAddFamily == null) {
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

            // Field names differ from the layout ids: cmb_family maps to familySpinner, txt_factor
            // to factorText and txt_member to nameText.
            id = R.id.cmb_family;
            Spinner familySpinner = ViewBindings.findChildViewById(rootView, id);
            if (familySpinner == null) {
                break missingId;
            }

            id = R.id.txt_factor;
            EditText factorInput = ViewBindings.findChildViewById(rootView, id);
            if (factorInput == null) {
                break missingId;
            }

            id = R.id.txt_member;
            EditText memberInput = ViewBindings.findChildViewById(rootView, id);
            if (memberInput == null) {
                break missingId;
            }

            // factorInput and memberInput must stay in this order to match the constructor; the
            // root must be a LinearLayout for the cast.
            return new NewMemberBinding((LinearLayout) rootView,
                    breadcrumb,
                    btnAddFamily,
                    btnBack,
                    btnHelp,
                    btnSave,
                    familySpinner,
                    factorInput,
                    memberInput);
        }
        // The message carries the resource name of the failed id rather than its number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
