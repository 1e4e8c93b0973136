/*
 * Binds a row made of two check boxes and a text view inside a LinearLayout root. inflate builds
 * the row and hands it to bind, which can also wrap an existing row. bind finds the children by id
 * in a fixed order, chk_paid first, and throws naming the first id it cannot find.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class SharedQuickInputItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both check boxes are separate views with separate ids, so the holder cannot confuse them.
   */
  @NonNull
  public final CheckBox chkPaid;

  @NonNull
  public final CheckBox chkParticipant;

  @NonNull
  public final TextView txtMember;

  private SharedQuickInputItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chkPaid,
      @NonNull CheckBox chkParticipant, @NonNull TextView txtMember) {
    this.rootView = rootView;
    this.chkPaid = chkPaid;
    this.chkParticipant = chkParticipant;
    this.txtMember = txtMember;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedQuickInputItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the caller places the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedQuickInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching; the parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.shared_quick_input_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedQuickInputItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is set before each search so the break reports the missing child. If chk_participant is
    // missing, id is R.id.chk_participant and txt_member is never searched.
    missingId: {
      id = R.id.chk_paid;
      // Returns null when no descendant of the root has this id; the CheckBox type comes from the
      // assignment.
      CheckBox chkPaid = ViewBindings.findChildViewById(rootView, id);
      if (chkPaid == null) {
        break missingId;
      }

      id = R.id.chk_participant;
      CheckBox chkParticipant = ViewBindings.findChildViewById(rootView, id);
      if (chkParticipant == null) {
        break missingId;
      }

      id = R.id.txt_member;
      TextView txtMember = ViewBindings.findChildViewById(rootView, id);
      if (txtMember == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row root is not a LinearLayout.
      return new SharedQuickInputItemBinding((LinearLayout) rootView, chkPaid, chkParticipant,
          txtMember);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
