/*
 * Binds a title row holding two check boxes and an edit field inside a LinearLayout root. The
 * one-argument inflate uses no parent, and the three-argument form can attach to one; both build
 * the layout and call bind. bind looks up the three children by id in a fixed order and throws
 * naming the first missing id.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class SharedQuickInputTitleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkAllPaid;

  @NonNull
  public final CheckBox chkAllParticipant;

  @NonNull
  public final EditText txtAmount;

  /**
   * The constructor is private, so a holder exists only after all three children were found.
   */
  private SharedQuickInputTitleBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox chkAllPaid, @NonNull CheckBox chkAllParticipant,
      @NonNull EditText txtAmount) {
    this.rootView = rootView;
    this.chkAllPaid = chkAllPaid;
    this.chkAllParticipant = chkAllParticipant;
    this.txtAmount = txtAmount;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedQuickInputTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedQuickInputTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False means the parent only supplies layout params; attaching happens explicitly next.
    View root = inflater.inflate(R.layout.shared_quick_input_title, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedQuickInputTitleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each lookup assigns id first, so the break reports the first missing child. For example,
    // with chk_all_paid present and chk_all_participant absent, the exception names
    // chk_all_participant and txt_amount is never searched.
    missingId: {
      id = R.id.chk_all_paid;
      // Returns null when no descendant of the root has this id, and a view of another class
      // throws ClassCastException through the assignment.
      CheckBox chkAllPaid = ViewBindings.findChildViewById(rootView, id);
      if (chkAllPaid == null) {
        break missingId;
      }

      id = R.id.chk_all_participant;
      CheckBox chkAllParticipant = ViewBindings.findChildViewById(rootView, id);
      if (chkAllParticipant == null) {
        break missingId;
      }

      id = R.id.txt_amount;
      EditText txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new SharedQuickInputTitleBinding((LinearLayout) rootView, chkAllPaid,
          chkAllParticipant, txtAmount);
    }
    // Converts the id to a name of the form package:id/txt_amount for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
