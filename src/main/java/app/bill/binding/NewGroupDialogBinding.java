/*
 * Binds the new_group_dialog layout, whose FrameLayout root holds a single spinner. inflate
 * supplies no parent and no attachment, while inflateAndAttach takes both; each ends in bind,
 * which either finds the spinner or throws naming its id.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class NewGroupDialogBinding {

    private final FrameLayout rootView;

    public final Spinner groupsSpinner;

    private NewGroupDialogBinding(FrameLayout rootView,
            Spinner groupsSpinner) {
        this.rootView = rootView;
        this.groupsSpinner = groupsSpinner;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has no layout parameters to apply, and because
     * attachToParent is false, addView is never reached with null.
     */
    public static NewGroupDialogBinding inflate(LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }

    public static NewGroupDialogBinding inflateAndAttach(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.new_group_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NewGroupDialogBinding bind(View rootView) {
        int id;
        // Only one lookup can fail, so a thrown message always names cmb_groups.
        missingId: {
            id = R.id.cmb_groups;
            Spinner groupsSpinner = ViewBindings.findChildViewById(rootView, id);
            if (groupsSpinner == null) {
                break missingId;
            }

            // The root of this layout must be a FrameLayout for the cast to succeed.
            return new NewGroupDialogBinding((FrameLayout) rootView,
                    groupsSpinner);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
