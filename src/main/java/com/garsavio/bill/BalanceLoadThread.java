package com.garsavio.bill;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

/**
 * Loads the current group's ledger off the UI thread, then hands the result to the fragment on the
 * UI thread or shows the error of a broken record.
 */
class BalanceLoadThread extends Thread {
	private final Activity activity;
	final BalanceReportFragment fragment;

	BalanceLoadThread(BalanceReportFragment fragment) {
		super("balance");
		this.fragment = fragment;
		// The activity is captured here on the calling thread, while the fragment is still
		// attached.
		activity = fragment.requireActivity();
	}

	@Override
	public void run() {
		try {
			// sum up all records of the current group
			final BillBook book = LedgerFiles.loadLedger(
				new File(AppDirs.dataDir, BillGroup.current.folderName));
			activity.runOnUiThread(() -> {
				// accounts is set before the adapter, so the currency selection listener already
				// has the new book when it builds the list.
				fragment.accounts = book;
				// The currency spinner's selection listener builds the list of the chosen currency.
				fragment.binding.cmbCurrency.setAdapter(
					DialogUtils.createArrayAdapter(activity, book.getCurrencies()));
			});
		} catch (IllegalArgumentException e) {
			// A broken record: its message starts with the file name, and OK opens that record
			// in its own screen for repair.
			activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(R.string.TitleError)
				.setMessage(e.getMessage())
				.setPositiveButton(R.string.BtnOk, new PaymentTypeClickListener(this, e))
				.show());
		}
	}
}
