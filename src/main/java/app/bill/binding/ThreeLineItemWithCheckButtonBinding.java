/*
 * Holds typed references to a list row with a check box, an image view and three stacked text
 * views inside a LinearLayout root. inflate builds the row and passes it to bind, which can also
 * wrap an existing row view. bind resolves all five children by id in a fixed order and builds the
 * holder only when every one is present. Otherwise it throws with the first missing id.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class ThreeLineItemWithCheckButtonBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkItem;

  /**
   * Declared as ImageView, so any ImageView subclass with this id also binds.
   */
  @NonNull
  public final ImageView handle;

  @NonNull
  public final TextView textBottom;

  @NonNull
  public final TextView textMiddle;

  @NonNull
  public final TextView textTop;

  /**
   * The constructor is private; bind creates instances only after checking each view for null.
   */
  private ThreeLineItemWithCheckButtonBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox chkItem, @NonNull ImageView handle, @NonNull TextView textBottom,
      @NonNull TextView textMiddle, @NonNull TextView textTop) {
    this.rootView = rootView;
    this.chkItem = chkItem;
    this.handle = handle;
    this.textBottom = textBottom;
    this.textMiddle = textMiddle;
    this.textTop = textTop;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeLineItemWithCheckButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the parent supplies layout params only, and attaching is done below.
    View root = inflater.inflate(R.layout.three_line_item_with_check_button, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeLineItemWithCheckButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The id is stored before each search, so the break reports the first missing view. If handle
    // is absent, id is R.id.handle and the three text views are never searched.
    missingId: {
      id = R.id.chk_item;
      // findChildViewById searches the root's descendants and returns null when the id is absent.
      // The assigned type decides the cast.
      CheckBox chkItem = ViewBindings.findChildViewById(rootView, id);
      if (chkItem == null) {
        break missingId;
      }

      id = R.id.handle;
      ImageView handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.text_bottom;
      TextView textBottom = ViewBindings.findChildViewById(rootView, id);
      if (textBottom == null) {
        break missingId;
      }

      id = R.id.text_middle;
      TextView textMiddle = ViewBindings.findChildViewById(rootView, id);
      if (textMiddle == null) {
        break missingId;
      }

      id = R.id.text_top;
      TextView textTop = ViewBindings.findChildViewById(rootView, id);
      if (textTop == null) {
        break missingId;
      }

      // Reached with all five views non-null. The cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new ThreeLineItemWithCheckButtonBinding((LinearLayout) rootView, chkItem, handle,
          textBottom, textMiddle, textTop);
    }
    // Converts the id into a readable name of the form package:id/text_top for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
