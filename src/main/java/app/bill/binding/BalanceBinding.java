/*
 * Gives typed access to the balance screen: a list view, a breadcrumb label, two spinners and five
 * image buttons. inflate builds the layout and defers to bind, and callers holding an existing
 * root can call bind directly. bind resolves all nine children by id in a fixed order. It stops at
 * the first one missing and reports its resource name, and the root must be a LinearLayout.
 */
package app.bill.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garsavio.bill.R;

public final class BalanceBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once in the constructor, so it stays tied to the views of
   * one inflated layout.
   */
  @NonNull
  public final ListView balanceList;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClipboard;

  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final ImageButton btnPayback;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final Spinner cmbCurrency;

  @NonNull
  public final Spinner cmbView;

  /**
   * The constructor is private, so instances exist only after bind has found every view.
   */
  private BalanceBinding(@NonNull LinearLayout rootView, @NonNull ListView balanceList,
      @NonNull TextView breadcrumb, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnClipboard, @NonNull ImageButton btnHelp,
      @NonNull ImageButton btnPayback, @NonNull ImageButton btnShare, @NonNull Spinner cmbCurrency,
      @NonNull Spinner cmbView) {
    this.rootView = rootView;
    this.balanceList = balanceList;
    this.breadcrumb = breadcrumb;
    this.btnBack = btnBack;
    this.btnClipboard = btnClipboard;
    this.btnHelp = btnHelp;
    this.btnPayback = btnPayback;
    this.btnShare = btnShare;
    this.cmbCurrency = cmbCurrency;
    this.cmbView = cmbView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BalanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // False is passed so the parent, if any, supplies layout params without attaching the view;
    // attaching is done explicitly next.
    View root = inflater.inflate(R.layout.balance, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalanceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each lookup writes its id before searching, so the break leaves id on the first view not
    // found. If btn_payback is absent while all earlier views exist, id is R.id.btn_payback and
    // the share button and both spinners are never looked up.
    missingId: {
      id = R.id.balance_list;
      // findChildViewById searches only the root's descendants and returns null when the id is
      // absent. The assigned type fixes the cast, so a different widget class fails with
      // ClassCastException.
      ListView balanceList = ViewBindings.findChildViewById(rootView, id);
      if (balanceList == null) {
        break missingId;
      }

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

      id = R.id.btn_clipboard;
      ImageButton btnClipboard = ViewBindings.findChildViewById(rootView, id);
      if (btnClipboard == null) {
        break missingId;
      }

      id = R.id.btn_help;
      ImageButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_payback;
      ImageButton btnPayback = ViewBindings.findChildViewById(rootView, id);
      if (btnPayback == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.cmb_currency;
      // Both spinners are declared as Spinner, so any subclass in the layout also binds here.
      Spinner cmbCurrency = ViewBindings.findChildViewById(rootView, id);
      if (cmbCurrency == null) {
        break missingId;
      }

      id = R.id.cmb_view;
      Spinner cmbView = ViewBindings.findChildViewById(rootView, id);
      if (cmbView == null) {
        break missingId;
      }

      // Reached only with all nine views non-null. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new BalanceBinding((LinearLayout) rootView, balanceList, breadcrumb, btnBack,
          btnClipboard, btnHelp, btnPayback, btnShare, cmbCurrency, cmbView);
    }
    // Converts the numeric id to a name of the form package:id/cmb_view, which is the text shown
    // in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
