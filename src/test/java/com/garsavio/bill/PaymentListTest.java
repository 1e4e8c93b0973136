/*
 * Drives the payment list end to end: it writes three ledger records into the group folder, opens
 * the list, and checks the shown rows after each filter, search and edit. The static helpers are
 * shared with other tests and must run in this order. A click or spinner selection starts
 * background loading. awaitLoad then joins those threads and drains the main looper, and only
 * after that does rows lay the list out and read its children. A row's text is either its date
 * header alone or its two text lines joined by a colon.
 */
package com.garsavio.bill;

import static com.garsavio.bill.LedgerFilesTest.record;
import static com.garsavio.bill.LedgerFilesTest.transfer;
import static com.garsavio.bill.LedgerFilesTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payment list through group menu -> payments. */
@RunWith(RobolectricTestRunner.class)
public class PaymentListTest {

  /** Waits for the list's loading threads, then runs what they handed to the screen. */
  static void awaitLoad() throws InterruptedException {
    // A loading thread is recognised only by its class name, which must start with the fragment's
    // class name, as a nested or anonymous thread class declared inside it would. Each join waits
    // at most ten seconds, and a thread still running after that goes unreported, so the
    // assertions would then see a partial list.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getClass().getName().startsWith(PaymentListFragment.class.getName())) {
        thread.join(10000);
      }
    }
    // Results the threads posted to the main thread run only when the looper is idled, so this has
    // to follow the joins.
    AppDriver.idle();
  }

  /** The shown rows: a date header, or "title: type, amount currency". */
  static List<String> rows(AppDriver app) {
    // Only laid-out children are read, so rows scrolled out of view never appear in the result.
    app.layout();
    ExpandableListView list = app.view(R.id.payments_list);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      // A header row has no text_top and is itself a TextView. A record row with top "Dinner" and
      // bottom "Shared payment, 30.00 EUR" becomes "Dinner: Shared payment, 30.00 EUR".
      TextView top = row.findViewById(R.id.text_top);
      rows.add(top == null ? ((TextView) row).getText().toString()
          : top.getText() + ": " + ((TextView) row.findViewById(R.id.text_bottom)).getText());
    }
    return rows;
  }

  /**
   * Selects the spinner entry equal to item, with the last one winning if several match, then
   * waits for the reload it starts. If nothing matches, the selection stays as it was and the wait
   * still runs.
   */
  static void select(AppDriver app, String item) throws InterruptedException {
    Spinner spinner = app.view(R.id.cmb_info);
    for (int i = 0; i < spinner.getCount(); i++) {
      if (spinner.getItemAtPosition(i).equals(item)) {
        spinner.setSelection(i);
      }
    }
    // Idling first lets the selection listener start the loading threads before awaitLoad looks
    // for them.
    AppDriver.idle();
    awaitLoad();
  }

  @Test
  public void listsFiltersFindsAndEditsRecords() throws Exception {
    AppDriver app = SharedPaymentTest.openTrip();
    File dir = new File(AppDirs.dataDir, "Trip");
    write(dir, "09-00-00", record("2026-03-01", "IndependentPayment", "USD", "Market",
        new String[] {"Cid", "20", "20", "", ""}, new String[] {"Ann", "5", "", "", ""}));
    write(dir, "10-00-00", record("2026-03-02", "ProportionalPayment", "EUR", "Dinner",
        new String[] {"Ann", "1", "30", "", "true"}, new String[] {"Bob", "2", "", "", "true"}));
    write(dir, "11-00-00", transfer("2026-03-02", "EUR", "10", "Bob", "Cid"));
    SimpleDateFormat header = new SimpleDateFormat("EE, dd MMMM yyyy");
    // Headers use "EE, dd MMMM yyyy" in the default locale, so the expected text is built with the
    // same formatter rather than written out.
    String march2 = header.format(LedgerFiles.DATE_FORMAT.parse("2026-03-02"));
    String march1 = header.format(LedgerFiles.DATE_FORMAT.parse("2026-03-01"));

    app.click(R.id.btn_view_payments);
    awaitLoad();
    // The newest date comes first, and under 2026-03-02 the transfer comes before Dinner. The sum
    // view shows each record's total.
    assertEquals(Arrays.asList(march2, "Bob > Cid: Transfer, 10.00 EUR",
        "Dinner: Shared payment, 30.00 EUR", march1, "Market: Common payment, 20.00 USD"),
        rows(app));
    assertEquals("no 'no payments' hint", View.GONE, app.view(R.id.empty_list).getVisibility());

    select(app, "Smiths"); // Ann and Bob: their net share of each record
    assertEquals(Arrays.asList(march2, "Bob > Cid: Transfer, -10.00 EUR",
        "Dinner: Shared payment, 0.00 EUR", march1, "Market: Common payment, 4.00 USD"),
        rows(app));
    // For every record Cid's figure is the negative of the family's, since these three members
    // make up the whole group.
    select(app, "Cid");
    assertEquals(Arrays.asList(march2, "Bob > Cid: Transfer, 10.00 EUR",
        "Dinner: Shared payment, 0.00 EUR", march1, "Market: Common payment, -4.00 USD"),
        rows(app));
    // Going back to the sum view makes the later rows show totals again, for example 30.00 EUR for
    // Dinner.
    select(app, app.activity.getString(R.string.LblSum));

    app.click(R.id.btn_find);
    // The search name "DIN" matches "Dinner" despite its case. The transfer has an empty name and
    // Market is in USD, so neither passes the search.
    AlertDialog find = (AlertDialog) AppDriver.dialog();
    ((TextView) find.findViewById(R.id.txt_payment_name)).setText("DIN");
    ((Spinner) find.findViewById(R.id.cmb_currency)).setSelection(1); // EUR
    // pickDate returns the date in DATE_FORMAT, while the dialog shows it in the header form.
    String from = TransferTest.pickDate(app, find.findViewById(R.id.btn_date_from));
    assertEquals(header.format(LedgerFiles.DATE_FORMAT.parse(from)),
        ((TextView) find.findViewById(R.id.txt_date_from)).getText().toString());
    find.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    awaitLoad();
    assertEquals(Arrays.asList(march2, "Dinner: Shared payment, 30.00 EUR"), rows(app));

    ExpandableListView list = app.view(R.id.payments_list);
    // Child 0 is the date header, so child 1 is the Dinner row. Clicking it opens the record's
    // editor.
    list.performItemClick(list.getChildAt(1), 1, 0);
    AppDriver.idle();
    app.type(R.id.txt_payment_name, "Dinner out");
    // Saving returns to the list, which then reloads without the search, so the 2026-03-01 header
    // is back.
    app.click(R.id.btn_save);
    awaitLoad();
    assertTrue(app.screen() instanceof PaymentListFragment);
    assertTrue("shown again unfiltered", rows(app).contains(march1));
    List<String> names = new ArrayList<>(); // of 2026-03-02: the transfer and the new Dinner
    // Exactly two records remain for that date, the transfer with its empty name and the renamed
    // one, so the edit leaves no record under the old name. Sorting puts "" first.
    for (File file : dir.listFiles((d, name) -> name.startsWith("2026-03-02"))) {
      names.add(LedgerFiles.loadProperties(file).getProperty("Name"));
    }
    Collections.sort(names);
    assertEquals(Arrays.asList("", "Dinner out"), names);
  }
}
