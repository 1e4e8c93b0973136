/*
 * Binds the views of the two_line_item_with_handle layout to typed final fields. inflate builds
 * the tree and delegates to bind, which finds handle, text_bottom and text_top in that order. bind
 * throws on the first view it cannot find; otherwise it returns a holder whose LinearLayout root
 * is returned by getRoot.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavio.bill.R;

import androidx.viewbinding.ViewBindings;

public final class TwoLineItemWithHandleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView handle;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final TextView topText;

  /**
   * bottomText and topText share a type, so argument order alone decides which view each field
   * holds; bind passes text_bottom before text_top.
   */
  private TwoLineItemWithHandleBinding(@NonNull LinearLayout rootView, @NonNull ImageView handle,
      @NonNull TextView bottomText, @NonNull TextView topText) {
    this.rootView = rootView;
    this.handle = handle;
    this.bottomText = bottomText;
    this.topText = topText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoLineItemWithHandleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; when attachToParent is true the root is attached below,
    // and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.two_line_item_with_handle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoLineItemWithHandleBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so a break leaves it naming the first missing view.
    int id;
    missingId: {
      id = R.id.handle;
      // handle must be an ImageView or subclass; another view type with this id fails at this
      // assignment with ClassCastException.
      ImageView handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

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

      // Reached only when all three views were found; the root must be a LinearLayout for this
      // cast.
      return new TwoLineItemWithHandleBinding((LinearLayout) rootView, handle, textBottom, textTop);
    }
    // Converts the recorded id to its resource name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
