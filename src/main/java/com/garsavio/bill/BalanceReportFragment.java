/*
 * Shows the current bill group's final balance for each currency, either merged by family or per
 * member, split into debtors, creditors and evens. onCreateView starts a BalanceLoadThread for the
 * data, and the selection and clipboard handlers do nothing while accounts is null. Changing
 * either spinner rebuilds groupedEntries from getFamilyEntries or getAccountEntries, sorted by
 * descending balance. SummaryAdapter then flattens those groups into header and line rows. The
 * same split is copied to the clipboard as text, ExportThread writes the entry lists to an HTML
 * file, and payback opens the transfer screen with the selected currency in BillGroup.props.
 */
package com.garsavio.bill;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import app.bill.binding.BalanceBinding;
import app.bill.binding.BalanceHeaderItemBinding;
import app.bill.binding.BalanceLineItemBinding;


import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;

/**
 * Balance (final report) screen.
 */
public final class BalanceReportFragment extends Fragment
	implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Bill data the report reads; while it is null the selection and clipboard handlers return
	 * early. ExportThread also reads it from its worker thread.
	 */
	BillBook accounts = null;
	BalanceBinding binding = null;
	private SummaryAdapter adapter;
	/**
	 * Maps a section title to its entries; insertion order is the display order: debtors,
	 * creditors, then evens only when there are any. It is replaced as a whole on every selection.
	 */
	private LinkedHashMap<String, ArrayList<BillEntry>> groupedEntries;

	/**
	 * Sums up balances by families.
	 * @param currency currency name to calculate balance.
	 * @return list of resulting entries of family balance.
	 */
	final ArrayList<BillEntry> getFamilyEntries(String currency) {
		ArrayList<BillEntry> list = new ArrayList<>();
		for (MemberList item : accounts.getItems()) {
			for (BillEntry entry : item.members) {
				// Only the first entry per member that matches the currency counts, and members
				// with no such entry are left out.
				if (entry.label.equals(currency)) {
					// find family name for item
					String name = BillGroup.current.getMemberFamily(item.groupName);
					if (name != null) {
						// this person is member of a family
						// search for existing family entry
						boolean found = false;
						int itemCount = list.size();
						for (int i = 0; i < itemCount; ++i) {
							BillEntry obj = list.get(i);
							// Family names match ignoring case, so members A (balance 5, expenses
							// 20) and B (balance -2, expenses 10) of family F become one entry F
							// with balance 3 and expenses 30, spelled as for the first member
							// found.
							if (obj.label.equalsIgnoreCase(name)) {
								// sum entries
								obj.amount = obj.amount.add(entry.amount);
								obj.total = obj.total.add(entry.total);
								found = true;
								break;
							}
						}
						// The member was merged into an existing family entry, so leave this
						// member's entries without adding a new one.
						if (found) break;
					} else {
						name = item.groupName;
					}
					// Reached for a member without a family, labelled with its own group name, or
					// for the first member of a family.
					list.add(new BillEntry(name, entry.amount, entry.total));
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Makes up-to-day report based on the current bill book data.
	 * @param currency currency name to calculate balance.
	 * @return list of resulting entries
	 */
	final ArrayList<BillEntry> getAccountEntries(String currency) {
		ArrayList<BillEntry> list = new ArrayList<>();
		for (MemberList item : accounts.getItems()) {
			for (BillEntry src : item.members) {
				if (src.label.equals(currency)) {
					// One entry per member, with no merging, labelled by the member's group name.
					list.add(new BillEntry(item.groupName, src.amount, src.total));
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Remembers the folder in AppDirs.exportDir and under ExportDir in the Bill preferences, then
	 * writes on a separate thread. ExportThread builds the same per-currency lists for the current
	 * view mode and writes folderName.html into that folder.
	 */
	private void startExport(File destinationDir) {
		// update directories
		AppDirs.exportDir = destinationDir.getPath();

		// store export directory to preferences
		Context context = requireContext();
		SharedPreferences settings = context.getSharedPreferences("Bill", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ExportDir", destinationDir.getPath());
		// apply() persists in the background, so the UI thread is not blocked.
		editor.apply();

		ExportThread thread = new ExportThread(this, "export", destinationDir);
		thread.start();
	}

	void goBack() {
		((MainActivity) requireActivity()).popBackStack();
	}

	/**
	 * Shows a dialog, so it must run on the UI thread; ExportThread posts it through
	 * runOnUiThread.
	 */
	void showSaveError() {
		new AlertDialog.Builder(requireContext())
			.setIconAttribute(android.R.attr.alertDialogIcon)
			.setTitle(R.string.TitleError)
			.setMessage(R.string.MsgSaveError)
			.setPositiveButton(R.string.BtnOk, null)
			.show();
	}

	void openTransferScreen() {
		((MainActivity) requireActivity()).showTransferFragment();
	}

	void openIndependentScreen() {
		((MainActivity) requireActivity()).showIndependentPaymentFragment();
	}

	void openProportionalScreen() {
		((MainActivity) requireActivity()).showSharedPaymentFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Back from this screen goes one screen back, as the Back button does.
		OnBackPressedCallback onBackPressedCallback =
			new OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					goBack();
				}
			};

		// With this fragment as lifecycle owner, the callback is removed with the fragment and
		// stops taking Back presses once it is gone.
		requireActivity()
			.getOnBackPressedDispatcher()
			.addCallback(this, onBackPressedCallback);
	}

	static private int compareBalancesDesc(BillEntry obj1, BillEntry obj2) {
		// Sorting descending puts the largest debtors first and the most negative creditors last,
		// which the split loops rely on.
		return obj2.amount.compareTo(obj1.amount);
	}

	static private int compareBalancesDescending(BillEntry obj1, BillEntry obj2) {
		return obj2.amount.compareTo(obj1.amount);
	}

	static BalanceReportFragment newInstance() {
		return new BalanceReportFragment();
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BalanceBinding b = BalanceBinding.inflate(inflater, container, false);
		// Kept so the handlers and ExportThread can read the spinner positions.
		binding = b;

		b.breadcrumb.setText(getString(R.string.TxtBreadcrumb2,
			BillGroup.current.folderName, getString(R.string.LblBalance)));

		// Setup content
		String[] views = {
			getString(R.string.LblByFamilies),
			getString(R.string.LblSeparately)
		};
		ArrayAdapter<String> viewAdapter = DialogUtils.createArrayAdapter(requireContext(), views);
		b.cmbView.setAdapter(viewAdapter);
		// Position 0 means by families and any other position means separately; each balance
		// builder tests only for 0.
		b.cmbView.setSelection(0);
		b.cmbView.setOnItemSelectedListener(this);
		// Both spinners share onItemSelected, so changing either one rebuilds the list.
		b.cmbCurrency.setOnItemSelectedListener(this);

		// setup handlers
		adapter = new SummaryAdapter();
		b.balanceList.setAdapter(adapter);
		b.btnBack.setOnClickListener(this);
		b.btnPayback.setOnClickListener(this);
		b.btnHelp.setOnClickListener(this);
		b.btnClipboard.setOnClickListener(this);
		b.btnShare.setOnClickListener(this);

		// Load data asynchronously
		new BalanceLoadThread(this).start();

		return b.getRoot();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// Clearing accounts before leaving makes any late selection or clipboard callback
				// return early.
				accounts = null;
				goBack();
				break;

			case R.id.btn_clipboard:
				// Nothing to copy while the balance is still loading or failed to load.
				if (accounts == null) break;
				final String lineSeparator = System.getProperty("line.separator");
				StringBuilder sb = new StringBuilder(getString(R.string.LblBalance));
				sb.append(". ");
				sb.append(new SimpleDateFormat("EE, dd MMMM yyyy, HH:mm:ss")
							  .format(new Date(System.currentTimeMillis())));
				sb.append(lineSeparator);
				for (String key : accounts.getCurrencies()) {
					// make list of entries for that currency
					ArrayList<BillEntry> list;
					if (binding.cmbView.getSelectedItemPosition() != 0) {
						list = getAccountEntries(key);
					} else {
						list = getFamilyEntries(key);
					}

					Collections.sort(list,
						(object1, object2) -> compareBalancesDesc(object1, object2));
					String currency = BillGroup.current.getCurrencyValue(key);
					String currencyName = ' ' + key;
					// add currency title
					sb.append(lineSeparator);
					sb.append("---").append(currencyName).append(" (");
					sb.append(currency).append(") ---").append(lineSeparator);
					// add debtors
					int index = 0;
					int size = list.size();
					// A debtor owes at least 0.01; smaller positive balances count as even.
					BigDecimal minimalBalance = new BigDecimal("0.01");
					sb.append("- ").append(getString(R.string.LblDebtors)).append(" -")
						.append(lineSeparator);
					while (index < size) {
						BillEntry entry = list.get(index);
						if (entry.amount.compareTo(minimalBalance) < 0) break;
						sb.append(lineSeparator).append(entry.label).append(lineSeparator)
							.append(getString(R.string.LblExpenses)).append(": ")
							.append(LedgerFiles.formatAmount(entry.total))
							.append(currencyName).append(", ")
							.append(getString(R.string.LblBalance)).append(": ")
							.append(LedgerFiles.formatAmount(entry.amount))
							.append(currencyName).append(lineSeparator);
						++index;
					}

					// add creditors
					int debtorIndex = index;
					index = size;
					minimalBalance = new BigDecimal("-0.01");
					sb.append(lineSeparator).append("- ")
						.append(getString(R.string.LblCreditors)).append(" -").append(lineSeparator);
					while (--index >= debtorIndex) {
						BillEntry entry = list.get(index);
						if (entry.amount.compareTo(minimalBalance) > 0) break;
						sb.append(lineSeparator).append(entry.label).append(lineSeparator)
							.append(getString(R.string.LblExpenses)).append(": ")
							.append(LedgerFiles.formatAmount(entry.total))
							.append(currencyName).append(", ")
							.append(getString(R.string.LblBalance)).append(": ")
							.append(LedgerFiles.formatAmount(entry.amount))
							.append(currencyName).append(lineSeparator);
					}

					// If the creditor loop runs past every entry without breaking, index ends at
					// debtorIndex - 1 and no evens section is written.
					if (debtorIndex <= index) {
						// add balanced families
						sb.append(lineSeparator).append("- ")
							.append(getString(R.string.LblEvens)).append(" -").append(lineSeparator);
						while (debtorIndex <= index) {
							BillEntry entry = list.get(debtorIndex++);
							sb.append(lineSeparator).append(entry.label).append(lineSeparator)
								.append(getString(R.string.LblExpenses)).append(": ")
								.append(LedgerFiles.formatAmount(entry.total))
								.append(currencyName).append(", ")
								.append(getString(R.string.LblBalance)).append(": ")
								.append(LedgerFiles.formatAmount(entry.amount))
								.append(currencyName).append(lineSeparator);
						}
					}
				}

				// copy balance to clipboard as plain text
				ClipboardManager clipboard = (ClipboardManager) requireContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);

				// getSystemService can return null; then nothing is copied and no toast is shown.
				if (clipboard != null) {
					ClipData clip = ClipData.newPlainText(
						getString(R.string.LblBalance), sb.toString());
					clipboard.setPrimaryClip(clip);
					DialogUtils.showToastResource(requireContext(), R.string.MsgBalanceInCopyBuffer);
				}
				break;

			case R.id.btn_share:
				// Show dialog on top of this dialog to choose a file
				FilePickerDialog dialog = new FilePickerDialog(requireContext())
					.setStartPath(AppDirs.exportDir)
					.setDirectoriesOnly(true)
					.setFileIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_file))
					.setDirectoryIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_dir));

				// The chosen directory goes straight to startExport.
				dialog.setOnFileSelectedListener(this::startExport);
				dialog.show();
				break;

			case R.id.btn_help:
				DialogUtils.showHelpDialog(requireContext(), "reports");
				break;

			case R.id.btn_payback:
				// get selected currency
				String currencyName = (String) binding.cmbCurrency.getSelectedItem();
				// With no currency selected, props is set to null so that no earlier payment
				// properties remain.
				if (currencyName != null) {
					Properties properties = new Properties();
					properties.put("Currency", currencyName);

					// set properties for payment
					BillGroup.props = properties;
				} else BillGroup.props = null;

				openTransferScreen();
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		if (accounts == null) return;

		// Retrieve currency name
		String currency = (String) binding.cmbCurrency.getSelectedItem();

		// make list of entries for that currency
		ArrayList<BillEntry> list;
		if (binding.cmbView.getSelectedItemPosition() != 0) {
			list = getAccountEntries(currency);
		} else {
			list = getFamilyEntries(currency);
		}

		// The descending order is what lets the loops below take debtors from the front and
		// creditors from the back.
		Collections.sort(list, (object1, object2) -> compareBalancesDescending(object1, object2));

		// update adapter data
		adapter.resetCount();
		// The count is zeroed before groupedEntries is replaced and recomputed only after every
		// section is filled.
		groupedEntries = new LinkedHashMap<>();

		int index = 0;
		int size = list.size();
		ArrayList<BillEntry> debtors = new ArrayList<>(4);
		BigDecimal minimalBalance = new BigDecimal("0.01");
		while (index < size) {
			BillEntry entry = list.get(index);
			if (entry.amount.compareTo(minimalBalance) < 0) break;
			debtors.add(entry);
			++index;
		}

		// Example: balances [5, 0.004, 0, -3] give debtors [5] and debtorIndex 1. The creditor
		// loop takes -3 and stops at index 2 on 0. That leaves evens 0.004 and 0 from indexes 1 to
		// 2.
		int debtorIndex = index;
		index = size;
		ArrayList<BillEntry> creditors = new ArrayList<>(4);
		minimalBalance = new BigDecimal("-0.01");
		while (--index >= debtorIndex) {
			BillEntry entry = list.get(index);
			if (entry.amount.compareTo(minimalBalance) > 0) break;
			creditors.add(entry);
		}

		groupedEntries.put(getString(R.string.LblDebtors), debtors);
		groupedEntries.put(getString(R.string.LblCreditors), creditors);
		// add balanced families
		if (debtorIndex <= index) {
			ArrayList<BillEntry> evens = new ArrayList<>(4);
			while (debtorIndex <= index) {
				evens.add(list.get(debtorIndex++));
			}
			groupedEntries.put(getString(R.string.LblEvens), evens);
		}

		// Each section adds one header row plus its entries, so 1 debtor, 2 creditors and no evens
		// give 5 rows.
		adapter.recountItems();
		// The list is refreshed on the UI thread.
		requireActivity().runOnUiThread(this::refreshList);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * Flattens groupedEntries into rows, a header and then its entries for each section. itemCount
	 * is cached and changes only through resetCount and recountItems.
	 */
	private final class SummaryAdapter extends BaseAdapter {
		private int itemCount = 0;

		private void resetCount() {
			itemCount = 0;
		}

		private void recountItems() {
			itemCount = 0;
			Set<String> keys = groupedEntries.keySet();
			for (String key : keys) {
				// one header item
				++itemCount;
				// add entries
				itemCount += groupedEntries.get(key).size();
			}
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so no row can be clicked or selected.
			return false;
		}

		@Override
		public Object getItem(int itemIndex) {
			Set<String> keys = groupedEntries.keySet();
			for (String key : keys) {
				if (itemIndex == 0) {
					// header
					return key;
				} else {
					ArrayList<BillEntry> entries = groupedEntries.get(key);
					int entryCount = entries.size();
					int entryIndex = itemIndex - 1;
					if (entryIndex < entryCount) {
						return "position is: " + entryIndex;
					}
					itemIndex = entryIndex - entryCount;
				}
			}

			// not found
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = null;

			Set<String> keys = groupedEntries.keySet();
			// Walks the sections, subtracting each one's header and entries. Example: with 1
			// debtor and 2 creditors, position 3 gives entryIndex 2 in debtors, which is out of
			// range, so position becomes 1. In creditors that is entryIndex 0, the first creditor.
			for (String key : keys) {
				if (position == 0) {
					// header
					BalanceHeaderItemBinding binding = BalanceHeaderItemBinding.inflate(
						LayoutInflater.from(parent.getContext()), parent, false);
					binding.text.setId(View.NO_ID);
					binding.text.setText(key);
					item = binding.getRoot();
					break;
				} else {
					// try find matching item
					ArrayList<BillEntry> entries = groupedEntries.get(key);
					int entryCount = entries.size();
					int entryIndex = position - 1;
					if (entryIndex < entryCount) {
						BillEntry entry = entries.get(entryIndex);
						BalanceLineItemBinding binding = BalanceLineItemBinding.inflate(
							LayoutInflater.from(parent.getContext()), parent, false);

						binding.txtName.setText(entry.label);
						binding.txtExpenses.setText(LedgerFiles.formatAmount(entry.total));
						binding.txtBalance.setText(LedgerFiles.formatAmount(entry.amount));
						item = binding.getRoot();
						// Tags the line with its section title.
						item.setTag(key);
						break;
					}

					// position of the next group
					position -= (entryCount + 1);
				}
			}

			// Null when the position lies beyond every section.
			return item;
		}
	}
}
