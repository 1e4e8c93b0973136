/*
 * Lists the current bill group's families with their member names, letting a drag on a row's
 * handle reorder them and the adapter's onItemSwiped remove the family at that position; each
 * change edits BillGroup.current.families and flags the group as modified. The adapter exists only
 * when there are families, and its ItemTouchHelper is built from a SwipeMoveCallback that reports
 * back through the adapter's ItemActionListener methods. Both back paths pop the back stack
 * through MainActivity, and the new-family button marks the group modified before showing the
 * new-family screen.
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

import app.bill.binding.FamilyListBinding;
import app.bill.binding.TwoLineItemWithHandleBinding;

// Fragment to manage families

final public class FamiliesFragment extends Fragment implements
    View.OnClickListener, AdapterView.OnItemClickListener {

  /**
   * Both the back button and the system back callback call this, so leaving the screen takes one
   * route.
   */
  private void goBack() {
    ((MainActivity)requireActivity()).popBackStack();
  }

  static FamiliesFragment newInstance() {
    return new FamiliesFragment();
  }

  @Override
  public void onAttach(@NonNull final Context context) {
    super.onAttach(context);
    // Registered with this fragment as lifecycle owner, so the callback is dropped when the
    // fragment is destroyed.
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
    FamilyListBinding binding = FamilyListBinding.inflate(inflater, container, false);

    // The breadcrumb fills the TxtBreadcrumb2 format with the folder name and the Families label.
    binding.breadcrumb.setText(getString(
        R.string.TxtBreadcrumb2, BillGroup.current.folderName, getString(R.string.LblFamilies))
    );

    Family[] families = BillGroup.current.families;
    // Checked only when the view is built: with 32 families the new-family button is disabled,
    // with fewer it is enabled.
    binding.btnNewFamily.setEnabled(families.length < 32);
    binding.btnBack.setOnClickListener(this);
    binding.btnNewFamily.setOnClickListener(this);
    binding.btnHelp.setOnClickListener(this);

    // Attach adapter to list

    if (families.length > 0) {
      // attachToRecyclerView must follow adapter creation so the ItemTouchHelper exists before
      // handleTouch calls startDrag on it.
      binding.emptyList.setVisibility(View.GONE);
      FamilyAdapter adapter = new FamilyAdapter(this);
      binding.familyList.setAdapter(adapter);
      adapter.attachToRecyclerView(binding.familyList);
    } else {
      // With no families the list is hidden and no adapter is made, so the placeholder stays
      // visible.
      binding.familyList.setVisibility(View.GONE);
    }
    return binding.getRoot();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        goBack();
        break;
      case R.id.btn_new_family:
        // The modified flag is set before the new-family screen opens, even if the user then
        // leaves without adding one.
        BillGroup.current.modified = true;
        ((MainActivity)requireActivity()).showNewFamilyFragment();
        break;
      case R.id.btn_help:
        DialogUtils.showHelpDialog(requireContext(), "family");
        break;
    }
  }

  /**
   * Row clicks forwarded from the adapter land here and do nothing.
   */
  @Override
  public void onItemClick(AdapterView<?> av, View view, int pos, long id) {}

  // FamilyViewHolder / FamilyAdapter

  final private static class FamilyViewHolder extends RecyclerView.ViewHolder {
    final TwoLineItemWithHandleBinding binding;
    private FamilyViewHolder(TwoLineItemWithHandleBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
    /**
     * Shows the family name on top and its member names joined by commas below.
     */
    private void bind(Family family) {
      binding.topText.setText(family.name);
      StringBuilder sb = new StringBuilder();
      for (Member member : family.members) {
        sb.append(", ").append(member.name);
      }
      // Each name is prefixed with a comma and space, then the first two characters are dropped:
      // members Ann and Bob give ", Ann, Bob", shown as "Ann, Bob"; with no members the text is
      // empty.
      binding.bottomText.setText(sb.length() == 0 ? sb.toString() : sb.substring(2));
    }
  }

  /**
   * Keeps no array of its own; each call reads BillGroup.current.families as it is at that moment.
   */
  final private static class FamilyAdapter extends RecyclerView.Adapter<FamilyViewHolder>
                                             implements SwipeMoveCallback.ItemActionListener {
    private final AdapterView.OnItemClickListener itemClickListener;
    /**
     * Null until attachToRecyclerView; handleTouch relies on it being set.
     */
    private ItemTouchHelper itemTouchHelper = null;

    /**
     * Pressing the handle starts the drag at once; returning false does not consume the event.
     */
    private boolean handleTouch(FamilyViewHolder holder, View view, MotionEvent event) {
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        itemTouchHelper.startDrag(holder);
      }
      return false;
    }

    private void handleClick(FamilyViewHolder holder, View view) {
      // Passes a null AdapterView and id 0, so the receiver can use only the view and the holder's
      // current position.
      itemClickListener.onItemClick(null, view, holder.getAdapterPosition(), 0);
    }

    private void attachToRecyclerView(RecyclerView recyclerView) {
      itemTouchHelper = new ItemTouchHelper(new SwipeMoveCallback(this));
      itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    // Implementation of RecyclerView methods

    @Override
    @NonNull
    public FamilyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      TwoLineItemWithHandleBinding binding = TwoLineItemWithHandleBinding.inflate(
          LayoutInflater.from(parent.getContext()), parent, false);
      return new FamilyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final FamilyViewHolder holder, int position) {
      // Listeners are reattached at every bind with the holder captured, so they act on whatever
      // position the holder has when touched or clicked.
      holder.bind(BillGroup.current.families[position]);
      holder.binding.handle.setOnTouchListener((v, ev) -> handleTouch(holder, v, ev));
      holder.binding.getRoot().setOnClickListener(view -> handleClick(holder, view));
    }

    @Override
    public int getItemCount() {
      return BillGroup.current.families.length;
    }

    @Override
    public void onItemSwiped(final int position) {
      BillGroup.current.modified = true;
      // The family name is looked up at the swiped position before removeFamily runs, then the
      // list is told that row was removed.
      BillGroup.current.removeFamily(BillGroup.current.families[position].name);
      notifyItemRemoved(position);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
      BillGroup.current.modified = true;
      // Adjacent swaps carry the moved family to its target and shift the rest by one. Example:
      // [A,B,C] with 2 moved to 0 becomes [C,A,B]; 0 moved to 1 becomes [B,A,C].
      final Family[] families = BillGroup.current.families;
      Family swap;
      if (fromPosition < toPosition) {
        for (int i = fromPosition; i < toPosition; i++) {
          swap = families[i];
          families[i] = families[i + 1];
          families[i + 1] = swap;
        }
      } else {
        for (int i = fromPosition; i > toPosition; i--) {
          swap = families[i];
          families[i] = families[i - 1];
          families[i - 1] = swap;
        }
      }
      // Notified after the array is reordered, so the list and data agree.
      notifyItemMoved(fromPosition, toPosition);
    }

    private FamilyAdapter(AdapterView.OnItemClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
    }
  }
}
