/*
 * Resumes a pending payment named by the exception message when the dialog button is pressed. The
 * text before the first ':' is a file name in the current group's data folder. The properties
 * loaded from that file go to BillGroup.props, and their Type picks the transfer, proportional or
 * independent screen through the load thread's fragment.
 */
package com.garsavio.bill;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.util.Properties;

class PaymentTypeClickListener implements DialogInterface.OnClickListener {
	final BalanceLoadThread loadThread;
	final IllegalArgumentException exception;

	PaymentTypeClickListener(BalanceLoadThread thread, IllegalArgumentException e) {
		this.loadThread = thread;
		this.exception = e;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// open another payment screen
		String paymentName = exception.getMessage();
		if (paymentName != null) {
			// validate name format
			int pos = paymentName.indexOf(':');
			// Requires a non-empty name before a colon; a message without a colon, or starting
			// with one, does nothing.
			if (pos > 0) {
				paymentName = paymentName.substring(0, pos);
				// read payment header
				File pendingPayment = new File(new File(AppDirs.dataDir, BillGroup.current.folderName), paymentName);
				Properties properties = LedgerFiles.loadProperties(pendingPayment);
				String paymentType = properties.getProperty("Type");
				// Without a Type property nothing happens and BillGroup.props is left unchanged.
				if (paymentType != null) {
					// set properties for payment provider
					BillGroup.props = properties;
					int selection;
					switch (paymentType) {
						case "TransferMoney":
							selection = 0;
							break;
						case "ProportionalPayment":
							selection = 1;
							break;
						case "IndependentPayment":
							selection = 2;
							break;
						// An unknown payment type cannot be resumed, so an error is shown and the
						// user goes back one screen.
						default:
							selection = -1;
							break;
					}
					BalanceReportFragment report = loadThread.fragment;
					switch (selection) {
						case 0:
							report.openTransferScreen();
							break;
						case 1:
							report.openProportionalScreen();
							break;
						case 2:
							report.openIndependentScreen();
							break;
						// For an unknown type BillGroup.props is already set to the loaded
						// properties before the toast shows.
						default:
							Toast.makeText(report.requireContext(),
								report.getString(R.string.MsgSaveError), Toast.LENGTH_LONG).show();
							report.goBack();
							break;
					}
				}
			}
		}
	}
}
