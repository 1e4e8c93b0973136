/*
 * Shows the current bill group's currencies in a list where a row's handle starts a drag to
 * reorder and the adapter's onItemSwiped removes the currency at that position, each change made
 * on BillGroup.current.currencies and flagging the group as modified. onCreateView builds the
 * adapter only when currencies exist and hooks it to an ItemTouchHelper whose SwipeMoveCallback
 * reports moves and swipes back through the adapter's ItemActionListener methods. The back button
 * and the system back both leave through MainActivity's popBackStack, and the new-currency button
 * marks the group modified before opening the new-currency screen.
 */
package com.garsavio.bill;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.bill.binding.CurrencyListBinding;
import app.bill.binding.TwoLineItemWithHandleBinding;

// Fragment to manage currencies

final public class CurrenciesFragment extends Fragment implements
    View.OnClickListener, AdapterView.OnItemClickListener {

  /**
   * Shared by the back button and the system back callback, so both exits pop the back stack the
   * same way.
   */
  private void goBack() {
    ((MainActivity)requireActivity()).popBackStack();
  }

  static CurrenciesFragment newInstance() {
    return new CurrenciesFragment();
  }

  @Override
  public void onAttach(@NonNull final Context context) {
    super.onAttach(context);
    // Passing this fragment as the lifecycle owner ties the callback to the fragment's lifecycle,
    // so it stops handling back once the fragment is destroyed.
    requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        goBack();
      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    CurrencyListBinding binding = CurrencyListBinding.inflate(inflater, container, false);

    // The breadcrumb fills the TxtBreadcrumb2 format with the group's folder name and the
    // Currencies label.
    binding.breadcrumb.setText(getString(
        R.string.TxtBreadcrumb2, BillGroup.current.folderName, getString(R.string.LblCurrencies))
    );

    Currency[] currencies = BillGroup.current.currencies;
    // The limit is checked once per view creation: with 16 currencies the new-currency button is
    // disabled, with 15 it stays enabled.
    binding.btnNewCurrency.setEnabled(currencies.length < 16);
    binding.btnBack.setOnClickListener(this);
    binding.btnNewCurrency.setOnClickListener(this);
    binding.btnHelp.setOnClickListener(this);

    // Attach adapter to list

    if (currencies.length > 0) {
      // Order matters here: attachToRecyclerView creates the ItemTouchHelper that handleTouch uses
      // to start drags, so it must run before any handle is touched.
      binding.emptyList.setVisibility(View.GONE);
      CurrencyAdapter adapter = new CurrencyAdapter(this);
      binding.currencies.setAdapter(adapter);
      adapter.attachToRecyclerView(binding.currencies);
    } else {
      // With no currencies no adapter is created and the list is hidden, leaving the empty-list
      // placeholder visible.
      binding.currencies.setVisibility(View.GONE);
    }
    return binding.getRoot();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        goBack();
        break;
      case R.id.btn_new_currency:
        // The group is flagged modified before the new screen opens, whether or not a currency is
        // then added.
        BillGroup.current.modified = true;
        ((MainActivity)requireActivity()).showNewCurrencyFragment(false);
        break;
      case R.id.btn_help:
        DialogUtils.showHelpDialog(requireContext(), "currency");
        break;
    }
  }

  /**
   * Row clicks forwarded by the adapter end here and have no effect.
   */
  @Override
  public void onItemClick(AdapterView<?> av, View view, int pos, long id) {}

  // CurrencyViewHolder / CurrencyAdapter

  final private static class CurrencyViewHolder extends RecyclerView.ViewHolder {
    /**
     * Row binding reused across binds; bind puts the currency code on the top line and its value
     * on the bottom line.
     */
    final TwoLineItemWithHandleBinding binding;
    private CurrencyViewHolder(TwoLineItemWithHandleBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
    private void bind(Currency currency) {
      binding.topText.setText(currency.code);
      binding.bottomText.setText(currency.value);
    }
  }

  /**
   * Holds no copy of the currencies: every count, bind, move and swipe reads
   * BillGroup.current.currencies at the time of the call.
   */
  final private static class CurrencyAdapter extends RecyclerView.Adapter<CurrencyViewHolder>
                                             implements SwipeMoveCallback.ItemActionListener {
    private final AdapterView.OnItemClickListener itemClickListener;
    /**
     * Stays null until attachToRecyclerView runs; handleTouch dereferences it.
     */
    private ItemTouchHelper itemTouchHelper = null;

    /**
     * A drag starts as soon as the handle is pressed down, without a long press; returning false
     * leaves the touch event unconsumed.
     */
    private boolean handleTouch(CurrencyViewHolder holder, View view, MotionEvent event) {
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        itemTouchHelper.startDrag(holder);
      }
      return false;
    }

    private void handleClick(CurrencyViewHolder holder, View view) {
      // Only the view and the holder's current adapter position carry information; the AdapterView
      // is null and the id is 0.
      itemClickListener.onItemClick(null, view, holder.getAdapterPosition(), 0);
    }

    private void attachToRecyclerView(RecyclerView recyclerView) {
      itemTouchHelper = new ItemTouchHelper(new SwipeMoveCallback(this));
      itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    // Implementation of RecyclerView methods

    @Override
    @NonNull
    public CurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      TwoLineItemWithHandleBinding binding = TwoLineItemWithHandleBinding.inflate(
          LayoutInflater.from(parent.getContext()), parent, false);
      return new CurrencyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final CurrencyViewHolder holder, int position) {
      // Listeners are set on every bind and capture the holder, so when they fire they use the
      // holder's position at that moment rather than the bind-time position.
      holder.bind(BillGroup.current.currencies[position]);
      holder.binding.handle.setOnTouchListener((v, ev) -> handleTouch(holder, v, ev));
      holder.binding.getRoot().setOnClickListener(view -> handleClick(holder, view));
    }

    @Override
    public int getItemCount() {
      return BillGroup.current.currencies.length;
    }

    @Override
    public void onItemSwiped(final int position) {
      // The code is read from the array before removeCurrency runs, then the list is told the row
      // at that position is gone.
      BillGroup.current.modified = true;
      BillGroup.current.removeCurrency(BillGroup.current.currencies[position].code);
      notifyItemRemoved(position);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
      BillGroup.current.modified = true;
      // Moves one item by adjacent swaps so the items between shift by one. Example: in [A,B,C,D],
      // moving 0 to 2 gives [B,C,A,D]; moving 3 to 1 gives [A,D,B,C].
      final Currency[] currencies = BillGroup.current.currencies;
      Currency swap;
      if (fromPosition < toPosition) {
        for (int i = fromPosition; i < toPosition; i++) {
          swap = currencies[i];
          currencies[i] = currencies[i + 1];
          currencies[i + 1] = swap;
        }
      } else {
        for (int i = fromPosition; i > toPosition; i--) {
          swap = currencies[i];
          currencies[i] = currencies[i - 1];
          currencies[i - 1] = swap;
        }
      }
      // The array already has the new order when the list is notified, so rebinding shows matching
      // data.
      notifyItemMoved(fromPosition, toPosition);
    }

    private CurrencyAdapter(AdapterView.OnItemClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
    }
  }
}
