/*
 * Shows the members of the shared BillGroup.current group in a list whose rows can be swiped away,
 * dragged by a handle to reorder them, ticked on or off, or tapped to open MainActivity's member
 * screen. Every edit writes directly into the BillGroup.current.members array, and structural
 * edits set its modified flag. The adapter keeps no copy of its own and reads that array on each
 * call. Both the on-screen back button and system back pop the activity's back stack, and the
 * new-member button is disabled once the group has 64 members.
 */
package com.garsavio.bill;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.bill.binding.MemberListBinding;
import app.bill.binding.ThreeLineItemWithCheckButtonBinding;

public final class MembersFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Receives swipe and move events from SwipeMoveCallback and applies them to the shared array
     * before notifying the RecyclerView.
     */
    private static final class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder>
            implements SwipeMoveCallback.ItemActionListener {
        private static void applyChecked(Member m, CompoundButton b, boolean checked)
        {
            // The checkbox state is written straight into the member that the row was bound to.
            m.enabled = checked;
        }
        private boolean onDragTouch(MemberViewHolder vh, View v, MotionEvent e)
        {
            // A drag starts on the finger-down on the handle. Returning false leaves the event
            // unconsumed.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) itemTouchHelper.startDrag(vh);
            return false;
        }
        private void dispatchItemClick(MemberViewHolder vh, View v)
        {
            // Row taps reuse the AdapterView click signature with a null parent and id 0, so only
            // the position carries meaning for the fragment.
            clickListener.onItemClick(null, v, vh.getAdapterPosition(), 0);
        }
        private MemberAdapter(AdapterView.OnItemClickListener listener)
        {
            super();
            clickListener = listener;
        }
        private final AdapterView.OnItemClickListener clickListener;

        /**
         * Must run before any row's handle is touched, because onDragTouch calls itemTouchHelper,
         * which stays null until then.
         */
        private void attachTouchHelper(RecyclerView rv)
        {
            itemTouchHelper = new ItemTouchHelper(new SwipeMoveCallback(this));
            itemTouchHelper.attachToRecyclerView(rv);
        }
        private ItemTouchHelper itemTouchHelper = null;

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ThreeLineItemWithCheckButtonBinding itemBinding =
                    ThreeLineItemWithCheckButtonBinding.inflate(inflater, parent, false);
            return new MemberViewHolder(itemBinding);
        }

        @Override
        public void onItemSwiped(int position)
        {
            BillGroup.current.modified = true;
            // The member is removed by the name at that position, and the list is told which row
            // disappeared so the view stays in step with the array.
            BillGroup.current.removeMember(BillGroup.current.members[position].name);
            notifyItemRemoved(position);
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            BillGroup.current.modified = true;
            Member[] members = BillGroup.current.members;
            Member temp;
            // Adjacent swaps carry the item along one slot at a time. For example, moving 1→3 in
            // [A,B,C,D] gives [A,C,B,D] and then [A,C,D,B]. Moving 3→1 gives [A,B,D,C] and then
            // [A,D,B,C].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    temp = members[i];
                    members[i] = members[i + 1];
                    members[i + 1] = temp;
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    temp = members[i];
                    members[i] = members[i - 1];
                    members[i - 1] = temp;
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public int getItemCount() {
            // Read live, so the count follows removals made through removeMember.
            return BillGroup.current.members.length;
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position)
        {
            Member m = BillGroup.current.members[position];
            // a recycled holder still carries the listener of its previous member
            holder.binding.chkItem.setOnCheckedChangeListener(null);
            holder.bindMember(m);
            // The lambda captures this row's member, so a toggle updates the member currently
            // shown rather than an earlier one.
            holder.binding.chkItem.setOnCheckedChangeListener((b,c) -> applyChecked(m,b,c));
            holder.binding.handle.setOnTouchListener((v, e) -> onDragTouch(holder, v, e));
            holder.binding.getRoot().setOnClickListener((v) -> dispatchItemClick(holder, v));
        }
    }

    private static final class MemberViewHolder extends RecyclerView.ViewHolder {
        private MemberViewHolder(ThreeLineItemWithCheckButtonBinding holderBinding)
        {
            super(holderBinding.getRoot());
            binding = holderBinding;
        }
        final ThreeLineItemWithCheckButtonBinding binding;

        private void bindMember(Member m)
        {
            binding.textTop.setText(m.name);
            // With no family the middle text is emptied, so a recycled row shows no other family.
            binding.textMiddle.setText(m.family!=null ? m.family.name : "");
            binding.textBottom.setText(String.format(
                    "%s %s",binding.textBottom.getResources().getString(R.string.LblFactorSide),
                    m.share));
            binding.chkItem.setChecked(m.enabled);
        }
    }

    static MembersFragment newInstance()
    {
        return new MembersFragment();
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // Tied to this fragment's lifecycle, so system back goes one screen back only while this
        // screen is shown.
        requireActivity().getOnBackPressedDispatcher().addCallback(this,new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });
    }

    @Override
    public @Nullable View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        MemberListBinding binding = MemberListBinding.inflate(inflater,container,false);

        // The breadcrumb is built from the group's folder name and the Members label through a
        // format resource.
        String path = getString(R.string.TxtBreadcrumb2, BillGroup.current.folderName, getString(R.string.LblMembers));
        binding.breadcrumb.setText(path);
        binding.btnBack.setOnClickListener(this);
        // Additions are capped: at 64 or more members the new-member button is disabled.
        binding.btnNewMember.setEnabled(BillGroup.current.members.length<64);
        binding.btnNewMember.setOnClickListener(this);
        binding.btnHelp.setOnClickListener(this);
        // An adapter and touch helper are created only when there are members. Otherwise the list
        // is hidden and the empty placeholder stays visible.
        if (BillGroup.current.members.length>0)
        {
            binding.emptyList.setVisibility(View.GONE);
            MemberAdapter adapter = new MemberAdapter(this);
            binding.memberList.setAdapter(adapter);
            adapter.attachTouchHelper(binding.memberList);
        }
        else binding.memberList.setVisibility(View.GONE);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_back) {
            goBack();
        } else if (id == R.id.btn_help) {
            // Opens help scrolled to the "group" section.
            DialogUtils.showHelpDialog(requireContext(),"group");
        } else if (id == R.id.btn_new_member) {
            // Passes null rather than a member name to the member screen, unlike a row tap, and
            // marks the group modified first.
            BillGroup.current.modified = true;
            ((MainActivity) requireActivity()).showMemberFragment(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ((MainActivity) requireActivity()).showMemberFragment(BillGroup.current.members[position].name);
    }

    /**
     * Shared by the back button and the system back callback.
     */
    private void goBack() {
        ((MainActivity)requireActivity()).popBackStack();
    }

}
