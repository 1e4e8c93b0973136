/*
 * Holds direct references to the views of the group_list layout, so callers can reach its three
 * buttons, drawer, navigation view, list and empty-list text without repeated lookups. inflate
 * builds the layout and hands the new root to bind. bind resolves each required child by id and
 * either returns a fully populated instance or throws, naming the first id it could not find. All
 * references are set once in the private constructor, so instances come only from bind.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.garsavio.bill.R;

public final class GroupListBinding {

    private final LinearLayout rootView;

    public final ImageButton btnHelp;
    public final ImageButton btnMainMenu;
    public final ImageButton btnNewGroup;
    public final DrawerLayout drawer;
    public final TextView emptyList;
    public final ListView groupList;
    public final NavigationView navView;

    /**
     * Arguments are positional and three share the ImageButton type, so a reordered call still
     * compiles but wires the wrong buttons; bind passes them in field order.
     */
    private GroupListBinding(LinearLayout rootView,
            ImageButton btnHelp,
            ImageButton btnMainMenu,
            ImageButton btnNewGroup,
            DrawerLayout drawer,
            TextView emptyList,
            ListView groupList,
            NavigationView navView) {
        this.rootView = rootView;
        this.btnHelp = btnHelp;
        this.btnMainMenu = btnMainMenu;
        this.btnNewGroup = btnNewGroup;
        this.drawer = drawer;
        this.emptyList = emptyList;
        this.groupList = groupList;
        this.navView = navView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static GroupListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater size the root with the
        // parent's layout parameters and leaves attaching to the next step; when attachToParent is
        // true, parent must be non-null or addView fails.
        View root = inflater.inflate(R.layout.group_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GroupListBinding bind(View rootView) {
        // Looks up each required view in turn; the id of the first missing one is reported.
        int id;
        // Breaking out of this labelled block skips the return and reaches the throw with id still
        // holding the id being looked up; for example, if both drawer and nav_view are absent, the
        // search stops at drawer and the message names drawer.
        missingId: {
            id = R.id.btn_help;
            ImageButton btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }

            id = R.id.btn_main_menu;
            ImageButton btnMainMenu = ViewBindings.findChildViewById(rootView, id);
            if (btnMainMenu == null) {
                break missingId;
            }

            id = R.id.btn_new_group;
            ImageButton btnNewGroup = ViewBindings.findChildViewById(rootView, id);
            if (btnNewGroup == null) {
                break missingId;
            }

            id = R.id.drawer;
            DrawerLayout drawer = ViewBindings.findChildViewById(rootView, id);
            if (drawer == null) {
                break missingId;
            }

            id = R.id.empty_list;
            TextView emptyList = ViewBindings.findChildViewById(rootView, id);
            if (emptyList == null) {
                break missingId;
            }

            id = R.id.group_list;
            ListView groupList = ViewBindings.findChildViewById(rootView, id);
            if (groupList == null) {
                break missingId;
            }

            id = R.id.nav_view;
            NavigationView navView = ViewBindings.findChildViewById(rootView, id);
            if (navView == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout; any other root type fails here with
            // a ClassCastException, after every lookup has already succeeded.
            return new GroupListBinding((LinearLayout) rootView,
                    btnHelp,
                    btnMainMenu,
                    btnNewGroup,
                    drawer,
                    emptyList,
                    groupList,
                    navView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
