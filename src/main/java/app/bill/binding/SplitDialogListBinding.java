package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

/**
 * Holds the row container of the split_dialog_list layout, whose root is a ScrollView.
 */
public final class SplitDialogListBinding {

    private final ScrollView rootView;

    /**
     * Rows go into container, not the root, because a ScrollView holds only one direct child.
     */
    public final LinearLayout container;

    private SplitDialogListBinding(ScrollView rootView,
            LinearLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, as for dialog content built before any container exists.
     */
    public static SplitDialogListBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.split_dialog_list, null, false);
        return bind(root);
    }

    /**
     * rootView must be the ScrollView root of split_dialog_list, or the cast fails. A missing view
     * ends in a NullPointerException that names the first id not found.
     */
    public static SplitDialogListBinding bind(View rootView) {
        // id is set before the lookup so that, after the break, the message can name it.
        int id;
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            return new SplitDialogListBinding((ScrollView) rootView,
                    container);
        }
        // Reached only through the break; getResourceName turns the numeric id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
