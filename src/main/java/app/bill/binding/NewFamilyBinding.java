/*
 * Binds the new_family layout: a breadcrumb, back, help and save buttons, and one EditText for the
 * family entry. inflate builds the view tree and delegates to bind. bind either returns an
 * instance with all five children resolved or throws, naming the missing id.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class NewFamilyBinding {

    private final LinearLayout rootView;

    public final TextView breadcrumb;
    public final ImageButton btnBack;
    public final ImageButton btnHelp;
    public final ImageButton btnSave;
    public final EditText familyInput;

    /**
     * The three ImageButton arguments are told apart only by position.
     */
    private NewFamilyBinding(LinearLayout rootView,
            TextView breadcrumb,
            ImageButton btnBack,
            ImageButton btnHelp,
            ImageButton btnSave,
            EditText familyInput) {
        this.rootView = rootView;
        this.breadcrumb = breadcrumb;
        this.btnBack = btnBack;
        this.btnHelp = btnHelp;
        this.btnSave = btnSave;
        this.familyInput = familyInput;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static NewFamilyBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true the root is added to parent, which then must not be null.
        View root = inflater.inflate(R.layout.new_family, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NewFamilyBinding bind(View rootView) {
        // Looks up each required view in turn; the id of the first missing one is reported.
        int id;
        // The labelled block stops at the first null lookup; if btn_back is missing, btn_help and
        // the rest are never checked.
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

            // The layout id txt_family becomes the field familyInput.
            id = R.id.txt_family;
            EditText familyInput = ViewBindings.findChildViewById(rootView, id);
            if (familyInput == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise the cast throws even though every child
            // was found.
            return new NewFamilyBinding((LinearLayout) rootView,
                    breadcrumb,
                    btnBack,
                    btnHelp,
                    btnSave,
                    familyInput);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
