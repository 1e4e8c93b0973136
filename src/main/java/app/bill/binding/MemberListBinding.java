/*
 * Binds the member_list layout: a breadcrumb text, back, help and new-member buttons, an
 * empty-list text and a RecyclerView for the members. inflate creates the layout, optionally
 * attaches it, then calls bind. bind returns a complete instance only when all six children are
 * found and otherwise throws, naming the first missing id.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class MemberListBinding {

    private final LinearLayout rootView;

    public final TextView breadcrumb;
    public final ImageButton btnBack;
    public final ImageButton btnHelp;
    public final ImageButton btnNewMember;
    public final TextView emptyList;
    public final RecyclerView memberList;

    /**
     * Three ImageButton parameters sit next to each other, so swapping two arguments compiles
     * silently; callers must keep the field order.
     */
    private MemberListBinding(LinearLayout rootView,
            TextView breadcrumb,
            ImageButton btnBack,
            ImageButton btnHelp,
            ImageButton btnNewMember,
            TextView emptyList,
            RecyclerView memberList) {
        this.rootView = rootView;
        this.breadcrumb = breadcrumb;
        this.btnBack = btnBack;
        this.btnHelp = btnHelp;
        this.btnNewMember = btnNewMember;
        this.emptyList = emptyList;
        this.memberList = memberList;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MemberListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so a null parent is allowed only while
        // attachToParent is false.
        View root = inflater.inflate(R.layout.member_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MemberListBinding bind(View rootView) {
        // Looks up each required view in turn; the id of the first missing one is reported.
        int id;
        // A break leaves id set to the failed lookup; if breadcrumb is absent, none of the later
        // views are searched for.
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

            id = R.id.btn_new_member;
            ImageButton btnNewMember = ViewBindings.findChildViewById(rootView, id);
            if (btnNewMember == null) {
                break missingId;
            }

            id = R.id.empty_list;
            TextView emptyList = ViewBindings.findChildViewById(rootView, id);
            if (emptyList == null) {
                break missingId;
            }

            id = R.id.member_list;
            RecyclerView memberList = ViewBindings.findChildViewById(rootView, id);
            if (memberList == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws ClassCastException.
            return new MemberListBinding((LinearLayout) rootView,
                    breadcrumb,
                    btnBack,
                    btnHelp,
                    btnNewMember,
                    emptyList,
                    memberList);
        }
        // The numeric id is converted to its resource name so that the exception text identifies
        // the layout entry.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
