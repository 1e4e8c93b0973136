/*
 * Wraps a list row whose root is itself a TextView, so bind needs no child lookup. It casts the
 * root and stores it both as the root and as text, and the two fields refer to the same view.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavio.bill.R;

public final class BackupManagerItemBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private BackupManagerItemBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BackupManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.backup_manager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackupManagerItemBinding bind(@NonNull View rootView) {
    // Checked explicitly because there is no lookup that could fail; a null root is reported by
    // parameter name rather than by resource id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the row's root is not a TextView.
    TextView text = (TextView) rootView;

    return new BackupManagerItemBinding((TextView) rootView, text);
  }
}
