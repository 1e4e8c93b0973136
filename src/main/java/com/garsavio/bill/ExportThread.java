package com.garsavio.bill;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

class ExportThread extends Thread {
	private final Context context;
	final File exportDir;
	final BalanceReportFragment fragment;

	ExportThread(BalanceReportFragment fragment, String name, File destinationDir) {
		super(name);
		this.fragment = fragment;
		exportDir = destinationDir;
		// The context is captured here on the calling thread, while the fragment is still
		// attached.
		context = fragment.requireContext();
	}

	@Override
	public void run() {
		LinkedHashMap<String, ArrayList<BillEntry>> currentReport = new LinkedHashMap<>();

		ArrayList<BillEntry> list;
		// The accounts and the view selection are read from this worker thread. Later changes to
		// the selection can affect which grouping is exported.
		for (String key : fragment.accounts.getCurrencies()) {
			// make list of entries for that currency
			if (fragment.binding.cmbView.getSelectedItemPosition() != 0) {
				list = fragment.getAccountEntries(key);
			} else {
				list = fragment.getFamilyEntries(key);
			}

			// Entries are stored per currency in name order and left unsorted, unlike the
			// clipboard text.
			currentReport.put(key, list);
		}

		try {
			// write to file
			new HtmlExporter()
				.writeReport(context, BillGroup.current,
					new File(exportDir,
						BillGroup.current.folderName + ".html"), currentReport);
		} catch (IOException e) {
			// show error on the UI thread, dialogs cannot be shown from this worker thread
			fragment.requireActivity().runOnUiThread(fragment::showSaveError);
		}
	}
}
