/*
 * Writes a group's balances and payment history as one HTML page in UTF-8. writeReport first
 * prints the page header. For each currency it prints a table of members, sorted by balance and
 * split into debtors, creditors and evens. It then reads the group's payment records grouped by
 * date and loads each record's properties file. The "Type" property picks one of three private
 * writers, which render payer rows or a comment. Member names, titles and payer fields pass
 * through FileUtils.escapeHtml before output.
 */
package com.garsavio.bill;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;

final class HtmlExporter {

	/**
	 * SimpleDateFormat is not thread-safe, so one exporter instance should not write two reports
	 * at once; day and month names follow the default locale.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("EE, dd MMMM yyyy");

	private static void writeIndependentPayments(final Resources res, final PrintStream writer, final Properties p) {
		// Table header
		writer.format("<table width=\"100%%\"><tr><th>%s</th><th>%s</th><th>%s</th><th>%s</th></tr>", res.getString(R.string.LblMember),
			res.getString(R.string.TitleCost), res.getString(R.string.TitlePaid), res.getString(R.string.TitleChange));

		// Payers are stored under consecutive keys Payer0, Payer1, and so on; the loop stops at
		// the first missing index or after 64 rows.
		for (int i = 0; i < 64; i++) {
			final String s = p.getProperty("Payer" + i);
			if (null == s)
				break;
			// Padding to five tokens fills absent fields with null instead of throwing;
			// String.split also drops trailing empty fields, so "Ann;10;;" yields ["Ann","10"]
			// before padding.
			final String[] tokens = Arrays.copyOf(s.split(";"), 5);
			writer.format("<tr><td>%s</td><td>%s</td><td>%s</td><td>%s</td></tr>", FileUtils.escapeHtml(tokens[0]),
				FileUtils.escapeHtml(tokens[1]), FileUtils.escapeHtml(tokens[2]), FileUtils.escapeHtml(tokens[3]));
		}
		writer.print("</table>");
	}

	private static void writeProportionalPayments(final Resources res, final PrintStream writer, final Properties p) {
		// Table header
		writer.format("<table width=\"100%%\"><tr><th>%s</th><th>%s</th><th>%s</th><th>%s</th><th>%s</th></tr>",
			res.getString(R.string.LblMember), "", res.getString(R.string.TitleFactor),
			res.getString(R.string.TitlePaid), res.getString(R.string.TitleChange));

		for (int i = 0; i < 64; i++) {
			final String s = p.getProperty("Payer" + i);
			if (null == s) break;
			final String[] tokens = Arrays.copyOf(s.split(";"), 5);
			// Columns are name, the flag in tokens[4] as a disabled checkbox, then tokens[1],
			// tokens[2] and tokens[3]; Boolean.parseBoolean is true only for "true" in any case.
			writer.format("<tr><td>%s</td><td><input type=\"checkbox\" disabled %s></td><td>%s</td><td>%s</td><td>%s</td></tr>", FileUtils.escapeHtml(tokens[0]),
				Boolean.parseBoolean(FileUtils.escapeHtml(tokens[4])) ? "checked=\"checked\"" : "", FileUtils.escapeHtml(tokens[1]),
				FileUtils.escapeHtml(tokens[2]), FileUtils.escapeHtml(tokens[3]));
		}
		writer.print("</table>");
	}

	private static void writeTransferMoney(final Resources res, final PrintStream writer, final Properties p) {
		writer.format("<p>%s</p>", FileUtils.escapeHtml(p.getProperty("Comment")));
	}

	/**
	 * Write the written report to the specified file.
	 *
	 * @param balanceList the balances of the members per currency
	 * @throws FileNotFoundException        File could not be written
	 * @throws UnsupportedEncodingException UTF-8 encoding is not available
	 * @throws IOException                  the report could not be written whole
	 */
	final void writeReport(final Context ctx, final BillGroup group, final File file, final LinkedHashMap<String, ArrayList<BillEntry>> balanceList) throws IOException {
		// Starts as null so the finally block closes the stream only if it was opened.
		PrintStream writer = null;
		try {
			// Creates or truncates the file; a missing encoding or unwritable path throws here
			// before anything is written.
			writer = new PrintStream(file, "UTF-8");
			final Resources res = ctx.getResources();
			final String titleText = res.getString(R.string.HtmlTitle) + ", " + group.folderName;
			// Doubled percent signs are literal percents for format; the escaped title fills the
			// meta title, description and title element.
			writer.format("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta name=\"title\" content=\"%s\"><meta name=\"description\" content=\"%s\"><title>%s</title><style type=\"text/css\"><!--* {\tmargin:0; padding:0; }" + "body{font-size:75%%;font-family:Verdana,Geneva,Arial,Helvetica,sans-serif;line-height:1.3;margin:0 auto;" +
				"text-align:left;display:block;}" + "h3{margin:2px; border:1px solid #CCC; text-align:center; white-space:nowrap; background-color:#EEE;}" +
				"h4{border-top:1px solid #AAA;}a{color:#000;text-decoration:none;}--></style></head><body><table border=\"0\" style=\"margin: 0 auto;\"><tr><td align=\"center\">",
				FileUtils.escapeHtml(titleText), FileUtils.escapeHtml(titleText), FileUtils.escapeHtml(titleText));

			// Balance list
			writer.format("<h3>%s, %s</h3>", res.getString(R.string.LblBalance), FileUtils.escapeHtml(group.folderName));
			for (final String currency : balanceList.keySet()) {
				// The heading shows the currency name with the value the group holds for it.
				writer.format("<h4>%s (%s)</h4>", FileUtils.escapeHtml(currency), FileUtils.escapeHtml(String.valueOf(group.getCurrencyValue(currency))));
				writer.format("<table width=\"100%%\"><tr><th>%s</th><th>%s</th><th>%s</th></tr>", res.getString(R.string.LblMemberName),
					res.getString(R.string.LblExpenses), res.getString(R.string.LblBalance));
				final ArrayList<BillEntry> balances = balanceList.get(currency);
				// Sorts the list stored in the map in place, by amount from highest to lowest.
				Collections.sort(balances, new Comparator<BillEntry>() {
					public final int compareBalances(final BillEntry o1, final BillEntry o2) {
						return o2.amount.compareTo(o1.amount);
					}

					@Override
					public int compare(final BillEntry o1, final BillEntry o2) {
						return compareBalances(o1, o2);
					}
				});
				// i walks forward from the highest balance and j backward from the lowest, so each
				// member lands in exactly one section.
				int i = 0;
				int j = balances.size();
				// Persons with a balance in favour
				final BigDecimal minimum = new BigDecimal("0.01");
				writer.format("<tr><th colspan=\"3\">%s</th></tr>", res.getString(R.string.LblDebtors));
				// Debtors are the leading amounts of at least 0.01. For amounts [5, 0.004, 0, -3]
				// only 5 is printed, and i ends at 1.
				while (i < j) {
					final BillEntry balance = balances.get(i);
					// All balances are descending now
					if (balance.amount.compareTo(minimum) < 0)
						break;
					writer.format("<tr><td>%s</td><td>%s</td><td>%s</td></tr>", FileUtils.escapeHtml(balance.label), LedgerFiles.formatAmount(balance.total), LedgerFiles.formatAmount(balance.amount));
					i++;
				}
				// Persons with a balance to pay
				final BigDecimal maximum = new BigDecimal("-0.01");
				writer.format("<tr><th colspan=\"3\">%s</th></tr>", res.getString(R.string.LblCreditors));
				// Creditors come from the end while amounts are at most -0.01, and j >= i stops
				// this section from reaching rows already printed. In the example, -3 is printed,
				// 0 breaks the loop, and j ends at 2.
				while (--j >= i) {
					final BillEntry balance = balances.get(j);
					// We reached the group with zero balances
					if (balance.amount.compareTo(maximum) > 0)
						break;
					writer.format("<tr><td>%s</td><td>%s</td><td>%s</td></tr>", FileUtils.escapeHtml(balance.label), LedgerFiles.formatAmount(balance.total), LedgerFiles.formatAmount(balance.amount));
				}
				// Persons with a zero balance
				if (i <= j) {
					writer.format("<tr><th colspan=\"3\">%s</th></tr>", res.getString(R.string.LblEvens));
					while (i <= j) {
						final BillEntry balance = balances.get(i);
						writer.format("<tr><td>%s</td><td>%s</td><td>%s</td></tr>", FileUtils.escapeHtml(balance.label), LedgerFiles.formatAmount(balance.total), LedgerFiles.formatAmount(balance.amount));
						i++;
					}
				}
				writer.print("</table>");
			}

			// Payment list
			writer.format("<hr><hr><h3>%s</h3>", res.getString(R.string.LblPaymentList));
			// Reads the payment records dated up to today in the group's data folder, grouped by date,
			// and iterates in the map's insertion order.
			final LinkedHashMap<Date, ArrayList<ExpenseEntry>> paymentList = LedgerFiles.groupRecordsByDate(new File(AppDirs.dataDir, group.folderName), false, null, null, "", "", "", false, null);
			for (final Date date : paymentList.keySet()) {
				writer.format("<h3>%s</h3>", dateFormat.format(date));
				for (final ExpenseEntry entry : paymentList.get(date)) {
					// The payment type label is looked up by its resource name held in typeKey, in
					// this application's package.
					writer.format("<h4>%s</h4><p>%s</p>", FileUtils.escapeHtml(entry.title), FileUtils.escapeHtml(res.getString(res.getIdentifier(entry.typeKey, "string",
						ctx.getPackageName())) + ", " + entry.amount + " " + entry.currency));
					final File paymentFile = new File(entry.path);
					// Each record's details live in a separate properties file at the entry's
					// path.
					final Properties p = LedgerFiles.loadProperties(paymentFile);
					// Show payment details depending on type of payment
					final String type = p.getProperty("Type");
					// A record with no Type property gets only its heading, and an unknown type
					// prints the error label.
					if (type != null) {
						if (type.equals("ProportionalPayment"))
							writeProportionalPayments(res, writer, p);
						else if (type.equals("IndependentPayment"))
							writeIndependentPayments(res, writer, p);
						else if (type.equals("TransferMoney"))
							writeTransferMoney(res, writer, p);
						else
							writer.print(res.getString(R.string.LblError));
					}
				}
			}
			writer.print("</td></tr></table></body></html>");
			// PrintStream keeps its write errors to itself, so a full or failing disk shows here.
			if (writer.checkError())
				throw new IOException(file.getPath());
		} finally {
			// Closes the stream whether or not writing failed, so the file handle is released on
			// exceptions too.
			if (writer != null)
				writer.close();
		}
	}
}
