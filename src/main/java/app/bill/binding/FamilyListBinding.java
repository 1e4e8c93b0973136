/*
 * Binds the views of the family_list layout to typed final fields. inflate builds the tree and
 * delegates to bind, which looks up six children by id in order and throws on the first absent
 * one. When all six are found, bind wraps them with the LinearLayout root, which is returned by
 * getRoot.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garsavio.bill.R;

import androidx.viewbinding.ViewBindings;

public final class FamilyListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final ImageButton btnNewFamily;

  @NonNull
  public final TextView emptyList;

  /**
   * Filled from the view with id family_list; emptyList comes from empty_list.
   */
  @NonNull
  public final RecyclerView familyList;

  private FamilyListBinding(@NonNull LinearLayout rootView, @NonNull TextView breadcrumb,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnHelp,
      @NonNull ImageButton btnNewFamily, @NonNull TextView emptyList,
      @NonNull RecyclerView familyList) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.btnBack = btnBack;
    this.btnHelp = btnHelp;
    this.btnNewFamily = btnNewFamily;
    this.emptyList = emptyList;
    this.familyList = familyList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FamilyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here; when attachToParent is true, addView below attaches
    // the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.family_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyListBinding bind(@NonNull View rootView) {
    // Every lookup first records its id, so a break leaves id pointing at the missing view.
    int id;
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

      id = R.id.btn_new_family;
      ImageButton btnNewFamily = ViewBindings.findChildViewById(rootView, id);
      if (btnNewFamily == null) {
        break missingId;
      }

      id = R.id.empty_list;
      TextView emptyList = ViewBindings.findChildViewById(rootView, id);
      if (emptyList == null) {
        break missingId;
      }

      id = R.id.family_list;
      // Must be a RecyclerView or a subclass; another view type with this id fails here with
      // ClassCastException.
      RecyclerView familyList = ViewBindings.findChildViewById(rootView, id);
      if (familyList == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root must be a LinearLayout for this cast.
      return new FamilyListBinding((LinearLayout) rootView, breadcrumb, btnBack, btnHelp,
          btnNewFamily, emptyList, familyList);
    }
    // The resource name lets the message identify the missing view instead of showing a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
