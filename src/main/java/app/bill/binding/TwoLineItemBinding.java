/*
 * Binds the two text views of the two_line_item layout to typed final fields. inflate builds the
 * tree and delegates to bind, which finds text_bottom and then text_top, throwing on whichever is
 * absent first. It returns a holder whose LinearLayout root is reachable through getRoot.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavio.bill.R;

import androidx.viewbinding.ViewBindings;

public final class TwoLineItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final TextView topText;

  /**
   * Both text parameters are TextView, so swapping the arguments compiles but shows top text in
   * the bottom view; bind passes the bottom view first.
   */
  private TwoLineItemBinding(@NonNull LinearLayout rootView, @NonNull TextView bottomText,
      @NonNull TextView topText) {
    this.rootView = rootView;
    this.bottomText = bottomText;
    this.topText = topText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; addView below attaches the root on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.two_line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoLineItemBinding bind(@NonNull View rootView) {
    // id holds the current lookup's id, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.text_bottom;
      TextView textBottom = ViewBindings.findChildViewById(rootView, id);
      if (textBottom == null) {
        break missingId;
      }

      id = R.id.text_top;
      TextView textTop = ViewBindings.findChildViewById(rootView, id);
      if (textTop == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new TwoLineItemBinding((LinearLayout) rootView, textBottom, textTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
