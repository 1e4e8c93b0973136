package com.garsavio.bill;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Connects ItemTouchHelper gestures to an ItemActionListener. Vertical drags report source and
 * target adapter positions, and horizontal swipes report the swiped position. The listener must
 * change the data and notify the adapter itself.
 */
final class SwipeMoveCallback extends ItemTouchHelper.Callback {
    interface ItemActionListener {
        void onItemMoved(int fromPosition, int toPosition);
        void onItemSwiped(int position);
    }

    private final ItemActionListener listener;

    SwipeMoveCallback(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag up/down, swipe start/end
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so dragging continues from
        // the new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
