/*
 * Binds the payout_factor layout, a ScrollView whose one looked-up child is a LinearLayout named
 * list. inflate supplies no parent and inflateAndAttach allows one; both finish in bind, which
 * returns the pair or throws naming the missing id.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class PayoutFactorBinding {

    private final ScrollView rootView;

    public final LinearLayout listLayout;

    private PayoutFactorBinding(ScrollView rootView,
            LinearLayout listLayout) {
        this.rootView = rootView;
        this.listLayout = listLayout;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * A null parent with attachToParent false means no layout parameters are applied and addView
     * is skipped.
     */
    public static PayoutFactorBinding inflate(LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }

    public static PayoutFactorBinding inflateAndAttach(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.payout_factor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PayoutFactorBinding bind(View rootView) {
        int id;
        // With a single lookup, any thrown message names the list id.
        missingId: {
            id = R.id.list;
            LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }

            // The root must be a ScrollView; otherwise this cast throws after the list was found.
            return new PayoutFactorBinding((ScrollView) rootView,
                    listLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
