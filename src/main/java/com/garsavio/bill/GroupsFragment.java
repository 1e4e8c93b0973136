/*
 * Shows the list of bill groups and a navigation drawer for creating groups, backups, settings,
 * help and about. The group list loads on a worker thread, and the drawer opens by itself when
 * there are no groups. Tapping a group makes it BillGroup.current, loads it from the data
 * directory and on success saves its folder name as the last group in preferences. New groups are
 * copied from an existing one or built from default currencies and categories, then set as current
 * before the group screen is shown. The back callback closes the drawer or asks for a second press
 * before letting back go through.
 */
package com.garsavio.bill;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import app.bill.binding.GroupListBinding;
import app.bill.binding.NewGroupDialogBinding;
import app.bill.binding.TwoLineItemBinding;

import java.io.File;

public final class GroupsFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, NavigationView.OnNavigationItemSelectedListener {
	private GroupListBinding binding = null;

	// closes the drawer, otherwise asks for a second back press within 2 s to exit
	final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
		@Override
		public final void handleOnBackPressed() {
			if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
				binding.drawer.closeDrawer(GravityCompat.START);
			} else {
				// Disabling the callback lets the next back press within 2000 ms pass to the
				// dispatcher's other handlers. The delayed runnable turns the callback on again
				// afterwards.
				setEnabled(false);
				Toast.makeText(requireContext(), R.string.MsgConfirmExit, Toast.LENGTH_SHORT).show();
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public final void run() {
						setEnabled(true);
					}
				}, 2000);
			}
		}
	};

	static GroupsFragment newInstance() {
		return new GroupsFragment();
	}

	@Override
	public final boolean onNavigationItemSelected(MenuItem item) {
		// The drawer is closed before every action, including ones that open dialogs or switch
		// fragments.
		closeDrawer();

		switch(item.getItemId()) {
		case R.id.btn_new_group:
			newGroup();
			break;
		case R.id.btn_restore:
			((MainActivity)requireActivity()).showBackupManagerFragment();
			break;
		case R.id.btn_settings:
			((MainActivity)requireActivity()).showSettingsFragment();
			break;
		case R.id.btn_help:
			DialogUtils.showHelpDialog(requireContext(), null);
			break;
		case R.id.btn_about: {
			final AlertDialog dlg = new AlertDialog.Builder(requireContext())
			.setIcon(R.mipmap.ic_launcher)
			.setTitle(R.string.TitleAbout)
			.setMessage(getString(R.string.AboutText1, "2.2"))
			.setPositiveButton(R.string.BtnOk, null).show();
			// Centers the about text; this only works after show() has shown the dialog, since the
			// message view exists only then.
			final TextView view = dlg.findViewById(android.R.id.message);
			view.setGravity(Gravity.CENTER);
			break;
		}
		}

		// Returning true marks the menu item as selected and handled.
		return true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering with this fragment as lifecycle owner removes the callback when the fragment
		// is destroyed.
		requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = GroupListBinding.inflate(inflater, container, false);
		binding.groupList.setEmptyView(binding.emptyList);

		final GroupListAdapter adapter = new GroupListAdapter();
		binding.groupList.setAdapter(adapter);
		binding.groupList.setOnItemClickListener(this);

		binding.navView.setNavigationItemSelectedListener(this);
		binding.btnMainMenu.setOnClickListener(this);
		binding.btnNewGroup.setOnClickListener(this);
		binding.btnHelp.setOnClickListener(this);

		// Group names are read off the UI thread. The adapter and drawer are updated through
		// runOnUiThread with the activity captured at construction.
		new Thread("groups") {
			private final Activity activity = requireActivity();

			@Override
			public final void run() {
				final GroupInfo[] groups = BillGroup.getGroupNames();
				activity.runOnUiThread(() -> applyGroups(adapter, groups));
			}

			private void applyGroups(GroupListAdapter adapter, GroupInfo[] groups) {
				adapter.setGroups(groups);
				// With no groups, the drawer opens so that its new-group entry is the first thing
				// offered.
				if (groups.length == 0 && !binding.drawer.isDrawerOpen(GravityCompat.START)) {
					binding.drawer.openDrawer(GravityCompat.START);
				}
			}
		}.start();

		return binding.getRoot();
	}

	private void closeDrawer() {
		binding.drawer.closeDrawer(GravityCompat.START);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_main_menu:
			if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
				closeDrawer();
			} else {
				binding.drawer.openDrawer(GravityCompat.START);
				// Re-enables the callback in case a recent back press left it off, so back closes
				// the drawer just opened.
				backPressedCallback.setEnabled(true);
			}
			break;
		case R.id.btn_new_group:
			newGroup();
			break;
		case R.id.btn_help:
			DialogUtils.showHelpDialog(requireContext(), null);
			break;
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		final ListAdapter adapter = (ListAdapter)parent.getAdapter();
		final GroupInfo item = (GroupInfo)adapter.getItem(position);
		// The group becomes current before it is loaded, so it stays current even when loading
		// fails. The error dialog's OK button then opens the group screen.
		final BillGroup group = new BillGroup(item.folderName);
		BillGroup.current = group;

		if (!group.load(AppDirs.dataDir)) {
			new AlertDialog.Builder(requireContext())
			.setIconAttribute(android.R.attr.alertDialogIcon)
			.setTitle(R.string.TitleError)
			.setMessage(R.string.MsgLoadGroupError)
			.setPositiveButton(R.string.BtnOk, (dialog, which) -> onLoadErrorDismissed(dialog, which))
			.show();
		} else {
			// The folder name is stored under "Group" in the private "Bill" preferences. apply()
			// writes it asynchronously.
			final SharedPreferences settings = requireContext().getSharedPreferences("Bill", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();
			editor.putString("Group", group.folderName);
			editor.apply();
			((MainActivity)requireActivity()).showGroupMenuFragment();
		}
	}

	private void onLoadErrorDismissed(DialogInterface dialog, int which) {
		((MainActivity)requireActivity()).showGroupFragment();
	}

	private void newGroup() {
		// The copy question only makes sense when a group exists to copy from. The spinner lists
		// the groups the adapter currently holds.
		if (binding.groupList.getCount() > 0) {
			final NewGroupDialogBinding dialogBinding = NewGroupDialogBinding.inflate(getLayoutInflater());
			dialogBinding.groupsSpinner.setAdapter(DialogUtils.createArrayAdapter(requireContext(), ((GroupListAdapter)binding.groupList.getAdapter()).groups));

			// One listener serves Yes and No and tells them apart by button id. Cancel has no
			// listener and only dismisses the dialog.
			final DialogInterface.OnClickListener listener = (dialog, which) -> handleCopyChoice(dialogBinding, dialog, which);
			new AlertDialog.Builder(requireContext())
			.setMessage(R.string.MsgIsCopyGroup)
			.setView(dialogBinding.getRoot())
			.setPositiveButton(R.string.BtnYes, listener)
			.setNegativeButton(R.string.BtnNo, listener)
			.setNeutralButton(R.string.BtnCancel, null).show();
		} else {
			// With no groups yet, the new group gets the default currencies but no default
			// categories. The No choice in handleCopyChoice adds both.
			final BillGroup group = new BillGroup();
			addCurrencies(group);
			BillGroup.current = group;
			((MainActivity)requireActivity()).showGroupFragment();
		}
	}

	private void handleCopyChoice(NewGroupDialogBinding dialogBinding, DialogInterface dialog, int which) {
		final BillGroup group = new BillGroup();

		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Yes loads the group picked in the spinner into the fresh BillGroup, so the new group
			// starts from that group's stored data.
			final File groupDir = new File(AppDirs.dataDir, ((GroupInfo)dialogBinding.groupsSpinner.getSelectedItem()).folderName);
			group.load(groupDir.getAbsolutePath());
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			addCurrencies(group);
			addCategories(group);
			break;
		}

		BillGroup.current = group;
		((MainActivity)requireActivity()).showGroupFragment();
	}

	/**
	 * Each currency is added with its code and a localized display name from resources.
	 */
	private void addCurrencies(BillGroup group) {
		group.addCurrency("USD", getString(R.string.USD));
		group.addCurrency("EUR", getString(R.string.EUR));
	}

	/**
	 * Seeds the new group with localized default transaction names, one addTransactionName call
	 * per string resource.
	 */
	private void addCategories(BillGroup group) {
		group.addTransactionName(getString(R.string.NAirplane));
		group.addTransactionName(getString(R.string.NBaggage));
		group.addTransactionName(getString(R.string.NBar));
		group.addTransactionName(getString(R.string.NBeer));
		group.addTransactionName(getString(R.string.NBoat));
		group.addTransactionName(getString(R.string.NBreakfast));
		group.addTransactionName(getString(R.string.NBus));
		group.addTransactionName(getString(R.string.NCafe));
		group.addTransactionName(getString(R.string.NChalet));
		group.addTransactionName(getString(R.string.NCottages));
		group.addTransactionName(getString(R.string.NDinner));
		group.addTransactionName(getString(R.string.NFerry));
		group.addTransactionName(getString(R.string.NFee));
		group.addTransactionName(getString(R.string.NFish));
		group.addTransactionName(getString(R.string.NFishing));
		group.addTransactionName(getString(R.string.NFruits));
		group.addTransactionName(getString(R.string.NGrocery));
		group.addTransactionName(getString(R.string.NJuice));
		group.addTransactionName(getString(R.string.NHouse));
		group.addTransactionName(getString(R.string.NKayak));
		group.addTransactionName(getString(R.string.NIcecream));
		group.addTransactionName(getString(R.string.NLaundry));
		group.addTransactionName(getString(R.string.NLunch));
		group.addTransactionName(getString(R.string.NMassage));
		group.addTransactionName(getString(R.string.NMetro));
		group.addTransactionName(getString(R.string.NMuseum));
		group.addTransactionName(getString(R.string.NObservation));
		group.addTransactionName(getString(R.string.NPub));
		group.addTransactionName(getString(R.string.NRent));
		group.addTransactionName(getString(R.string.NRestaurant));
		group.addTransactionName(getString(R.string.NRoom));
		group.addTransactionName(getString(R.string.NShopping));
		group.addTransactionName(getString(R.string.NShow));
		group.addTransactionName(getString(R.string.NSnorkeling));
		group.addTransactionName(getString(R.string.NSuburban));
		group.addTransactionName(getString(R.string.NSubway));
		group.addTransactionName(getString(R.string.NTaxi));
		group.addTransactionName(getString(R.string.NTickets));
		group.addTransactionName(getString(R.string.NTips));
		group.addTransactionName(getString(R.string.NTheater));
		group.addTransactionName(getString(R.string.NTrain));
		group.addTransactionName(getString(R.string.NWater));
	}

	/**
	 * The groups array is also read directly by newGroup to fill the copy spinner. It starts empty
	 * until the loading thread calls setGroups.
	 */
	private static final class GroupListAdapter extends BaseAdapter {
		private GroupInfo[] groups = new GroupInfo[0];

		private void setGroups(GroupInfo[] groups) {
			this.groups = groups;
			notifyDataSetChanged();
		}

		@Override
		public final GroupInfo getItem(int position) {
			return groups[position];
		}

		@Override
		public final int getCount() {
			return groups.length;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			TwoLineItemBinding binding;
			final GroupInfo item = groups[position];

			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				binding = TwoLineItemBinding.inflate(inflater, parent, false);
				binding.getRoot().setTag(binding);
			} else {
				binding = (TwoLineItemBinding)convertView.getTag();
			}

			binding.topText.setText(item.folderName);
			binding.bottomText.setText(item.summary);
			// Each row's view id is set to its list position.
			binding.getRoot().setId(position);
			return binding.getRoot();
		}
	}
}
