/*
 * Binds the views of the currency_list layout to typed final fields. inflate builds the tree and
 * passes it to bind, which looks up six children by id in order and throws on the first one that
 * is absent. Otherwise it wraps them together with the LinearLayout root, which is exposed through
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

public final class CurrencyListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final ImageButton btnNewCurrency;

  /**
   * Filled from the view with id currency_list; emptyList likewise comes from empty_list.
   */
  @NonNull
  public final RecyclerView currencies;

  @NonNull
  public final TextView emptyList;

  private CurrencyListBinding(@NonNull LinearLayout rootView, @NonNull TextView breadcrumb,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnHelp,
      @NonNull ImageButton btnNewCurrency, @NonNull RecyclerView currencies,
      @NonNull TextView emptyList) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.btnBack = btnBack;
    this.btnHelp = btnHelp;
    this.btnNewCurrency = btnNewCurrency;
    this.currencies = currencies;
    this.emptyList = emptyList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrencyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done by addView below when requested,
    // and a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.currency_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrencyListBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a break leaves id naming the missing view.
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

      id = R.id.btn_new_currency;
      ImageButton btnNewCurrency = ViewBindings.findChildViewById(rootView, id);
      if (btnNewCurrency == null) {
        break missingId;
      }

      id = R.id.currency_list;
      // The declared type fixes what this id must be: a view that is not a RecyclerView fails at
      // this assignment with ClassCastException.
      RecyclerView currencies = ViewBindings.findChildViewById(rootView, id);
      if (currencies == null) {
        break missingId;
      }

      id = R.id.empty_list;
      TextView emptyList = ViewBindings.findChildViewById(rootView, id);
      if (emptyList == null) {
        break missingId;
      }

      // Only reached when all six lookups found a view; the root itself must be a LinearLayout for
      // this cast.
      return new CurrencyListBinding((LinearLayout) rootView, breadcrumb, btnBack, btnHelp,
          btnNewCurrency, currencies, emptyList);
    }
    // Converts the stored id into its resource name so the message says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
