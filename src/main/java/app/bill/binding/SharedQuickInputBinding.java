/*
 * Wraps a ScrollView layout whose only required child is a LinearLayout with id list. Either
 * inflate method builds the layout and calls bind, which finds that container or throws naming its
 * id. The container is exposed so rows can be added to it.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class SharedQuickInputBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout list;

  private SharedQuickInputBinding(@NonNull ScrollView rootView, @NonNull LinearLayout list) {
    this.rootView = rootView;
    this.list = list;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedQuickInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root comes back detached with no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedQuickInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False leaves attaching to the explicit step below, and a null parent with attachToParent
    // true throws there.
    View root = inflater.inflate(R.layout.shared_quick_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedQuickInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // There is only one lookup, so a break always reports R.id.list.
    missingId: {
      id = R.id.list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView.
      return new SharedQuickInputBinding((ScrollView) rootView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
