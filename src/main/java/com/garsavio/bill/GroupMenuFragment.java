package com.garsavio.bill;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.bill.binding.GroupActionsBinding;

/**
 * Displays a menu of actions possible for a particular group.
 */
public final class GroupMenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * Returns to the group list.
	 */
	private void navigateBack() {
		((MainActivity) requireActivity()).popBackStack();
	}

	/**
	 * Create a new instance of a fragment.
	 *
	 * @return a fragment
	 */
	static GroupMenuFragment newInstance() {
		return new GroupMenuFragment();
	}

	@Override
	public final void onAttach(@NonNull final Context context) {
		super.onAttach(context);
		// Registering with this fragment as lifecycle owner keeps the handler active only while
		// the fragment exists. While active, Back pops a single entry, returning to the group list.
		requireActivity().getOnBackPressedDispatcher().addCallback(this, new
																			 OnBackPressedCallback(true) {
																				 @Override
																				 public void handleOnBackPressed() {
																					 navigateBack();
																				 }
																			 });
	}

	@Override
	public final View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflate the layout
		final GroupActionsBinding binding = GroupActionsBinding.inflate(inflater, container, false);
		// If there is no current group, we can't do anything so go back
		final BillGroup group = BillGroup.current;
		// With no current group the view is still inflated and returned, but navigation back is
		// requested at once and no button listeners are attached.
		if (group == null)
			navigateBack();
		else {
			binding.breadcrumb.setText(getString(R.string.TxtBreadcrumb2, group.folderName, getString(R.string.LblGroupMenu)));

			// Add actions for each button
			binding.btnBack.setOnClickListener(this);
			binding.btnEditGroup.setOnClickListener(this);
			binding.btnHelp.setOnClickListener(this);
			binding.btnShared.setOnClickListener(this);
			binding.btnCommon.setOnClickListener(this);
			binding.btnTransfer.setOnClickListener(this);
			binding.btnViewPayments.setOnClickListener(this);
			binding.btnBalance.setOnClickListener(this);
			binding.btnBackup.setOnClickListener(this);
		}
		return binding.getRoot();
	}

	@Override
	public final void onClick(final View v) {
		// Reset the properties of the current payment
		BillGroup.props = null;
		// The payment properties above are reset for every button, including Back and Help, so the
		// next screen never sees a previously selected payment.
		final MainActivity activity = (MainActivity) requireActivity();
		// An id with no matching case does nothing beyond that reset.
		switch (v.getId()) {
			case R.id.btn_back:
				navigateBack();
				break;
			case R.id.btn_help:
				DialogUtils.showHelpDialog(activity, null);
				break;
			case R.id.btn_balance:
				activity.showBalanceReportFragment();
				break;
			case R.id.btn_edit_group:
				activity.showGroupFragment();
				break;
			case R.id.btn_common:
				activity.showIndependentPaymentFragment();
				break;
			case R.id.btn_shared:
				activity.showSharedPaymentFragment();
				break;
			case R.id.btn_backup:
				activity.showBackupFragment();
				break;
			case R.id.btn_transfer:
				activity.showTransferFragment();
				break;
			case R.id.btn_view_payments:
				activity.showPaymentListFragment();
				break;
		}
	}
}
