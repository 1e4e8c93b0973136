/*
 * Holds typed references to a LinearLayout header containing a check box and a text view. Either
 * inflate method builds the layout and passes it to bind, which can also wrap a root that already
 * exists. bind looks up both children by id, check box first, and throws naming the first one
 * missing.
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

public final class SharedPaymentMemberDataHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkParticipant;

  @NonNull
  public final TextView txtMember;

  /**
   * The constructor is private, so instances come only from bind with both children found.
   */
  private SharedPaymentMemberDataHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox chkParticipant, @NonNull TextView txtMember) {
    this.rootView = rootView;
    this.chkParticipant = chkParticipant;
    this.txtMember = txtMember;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedPaymentMemberDataHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the caller must add the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedPaymentMemberDataHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so attaching is done explicitly below; the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.shared_payment_member_data_header, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedPaymentMemberDataHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The id is set before each search so the break reports the missing child. With
    // chk_participant absent, id stays R.id.chk_participant and txt_member is not searched.
    missingId: {
      id = R.id.chk_participant;
      // Returns null when no descendant of the root has this id.
      CheckBox chkParticipant = ViewBindings.findChildViewById(rootView, id);
      if (chkParticipant == null) {
        break missingId;
      }

      id = R.id.txt_member;
      TextView txtMember = ViewBindings.findChildViewById(rootView, id);
      if (txtMember == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new SharedPaymentMemberDataHeaderBinding((LinearLayout) rootView, chkParticipant,
          txtMember);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
