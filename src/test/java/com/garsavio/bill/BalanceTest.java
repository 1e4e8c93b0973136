/*
 * Drives the balance screen under Robolectric. trip writes a group of three members and two
 * currencies, adds three records and makes the group current, and each test then opens the balance
 * from the group menu. The first test reads the list rows in both views and both currencies, then
 * the clipboard text, the toast and an HTML report saved to a folder chosen in a picker. The
 * second breaks one payer line and expects an error dialog that opens the record for editing.
 */
package com.garsavio.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Group menu -> balance. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
  /**
   * Group "Trip" (Ann and Bob of family Smiths, Cid alone; USD, EUR), made current, with a shared
   * dinner in USD that Ann paid 30 for, Bob's transfer of 10 USD to Ann and a common EUR payment:
   * Cid's cost of 4 paid by Ann. Returns the group folder.
   */
  static File trip() throws Exception {
    // mkdirs makes the data folder and any missing parents, so that save and the record writers
    // below have somewhere to write.
    new File(AppDirs.dataDir).mkdirs();
    BillGroup group = new BillGroup("Trip");
    group.addFamily("Smiths");
    group.addMember("Ann", "1", group.families[0], true);
    group.addMember("Bob", "1", group.families[0], true);
    group.addMember("Cid", "1", null, true);
    group.addCurrency("USD", "dollar");
    group.addCurrency("EUR", "euro");
    group.save(AppDirs.dataDir);
    File dir = new File(AppDirs.dataDir, "Trip");
    // Proportional payer rows read name, factor, paid, change and taking part. The 30 USD dinner
    // splits 1:1:1, so each share is 10, and only Ann paid.
    LedgerFiles.saveExpense(dir, "ProportionalPayment", "USD",
        LedgerFiles.DATE_FORMAT.parse("2024-05-01"), "Dinner", new String[][] {
            {"Ann", "1", "30", "0", "true"}, {"Bob", "1", "0", "0", "true"},
            {"Cid", "1", "0", "0", "true"}}, false);
    // Bob's 10 USD to Ann lowers her spending to 20 and sets his own to 10.
    LedgerFiles.saveTransfer(dir, "USD", LedgerFiles.DATE_FORMAT.parse("2024-05-02"), "10",
        "Bob", "Ann", "");
    LedgerFiles.saveExpense(dir, "IndependentPayment", "EUR",
        LedgerFiles.DATE_FORMAT.parse("2024-05-03"), "Taxi", new String[][] {
            {"Ann", "0", "4", "0", ""}, {"Cid", "4", "0", "0", ""}}, false);
    BillGroup.current = group;
    return dir;
  }

  /**
   * Collects the text of every TextView below the view, depth first, each followed by a space.
   * Buttons and CheckBoxes count as TextViews, and a plain View adds nothing because the loop only
   * runs for ViewGroups.
   */
  static String texts(View view) {
    if (view instanceof TextView) {
      return ((TextView) view).getText() + " ";
    }
    String text = "";
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      text += texts(((ViewGroup) view).getChildAt(i));
    }
    return text;
  }

  /** The rows of a list as they read: "name expenses balance" or a header, joined by "|". */
  static String rows(ListView list) {
    String text = "";
    for (int i = 0; i < list.getCount(); i++) {
      // A null convertView makes the adapter build each row fresh. trim drops the trailing space,
      // and every row, the last one included, ends with a bar, as the expected strings do.
      text += texts(list.getAdapter().getView(i, null, list)).trim() + "|";
    }
    return text;
  }

  static ListView listIn(View view) {
    if (view instanceof ListView) {
      return (ListView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      ListView list = listIn(((ViewGroup) view).getChildAt(i));
      if (list != null) {
        return list;
      }
    }
    return null;
  }

  /**
   * Matches the item by equals against each entry. With no match the selection stays as it was,
   * and with duplicates the last match wins.
   */
  private static void select(Spinner spinner, String item) {
    for (int i = 0; i < spinner.getCount(); i++) {
      if (item.equals(spinner.getItemAtPosition(i))) {
        spinner.setSelection(i);
      }
    }
    AppDriver.idle();
  }

  private AppDriver openBalance() throws Exception {
    AppDriver app = new AppDriver();
    app.click(R.id.btn_balance);
    AppDriver.join("balance");
    return app;
  }

  @Test
  public void balanceByFamiliesOrSeparatelyCopiedAndExported() throws Exception {
    trip();
    AppDriver app = openBalance();
    ListView list = app.view(R.id.balance_list);
    select(app.view(R.id.cmb_currency), "USD");
    // By families, Ann and Bob count as Smiths: Ann spent 20 after Bob's 10 back, plus Bob's own
    // 10, is 30 against shares of 20, so -10. Cid owes his 10 share, so a debtor's balance is
    // positive.
    assertEquals("Debtors|Cid 0.00 10.00|Creditors|Smiths 30.00 -10.00|", rows(list));

    ((Spinner) app.view(R.id.cmb_view)).setSelection(1);
    AppDriver.idle();
    // Separately, Ann's share of 10 minus her 20 spent is -10, and Bob's 10 minus 10 is 0, which
    // puts him under Settled.
    assertEquals("Debtors|Cid 0.00 10.00|Creditors|Ann 20.00 -10.00|Settled|Bob 10.00 0.00|",
        rows(list));
    select(app.view(R.id.cmb_currency), "EUR");
    // The separate view stays chosen across the currency change. The taxi leaves Cid owing his 4
    // EUR cost to Ann.
    assertEquals("Debtors|Cid 0.00 4.00|Creditors|Ann 4.00 -4.00|", rows(list));

    app.click(R.id.btn_clipboard);
    String copied = ((ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE))
        .getPrimaryClip().getItemAt(0).getText().toString();
    // The copy holds every currency, not only the one shown, and its USD part follows the separate
    // view chosen above.
    assertTrue(copied, copied.contains("--- USD (dollar) ---\n- Debtors -\n\nCid\n"
        + "Expenses: 0.00 USD, Balance: 10.00 USD\n\n- Creditors -\n\nAnn\n"
        + "Expenses: 20.00 USD, Balance: -10.00 USD\n\n- Settled -\n\nBob\n"));
    assertTrue(copied, copied.contains("--- EUR (euro) ---\n- Debtors -\n\nCid\n"));
    assertEquals(app.activity.getString(R.string.MsgBalanceInCopyBuffer),
        ShadowToast.getTextOfLatestToast());

    // Export into a folder chosen in the picker, which starts in the data folder.
    File reports = new File(AppDirs.dataDir, "reports");
    reports.mkdir();
    app.click(R.id.btn_share);
    AlertDialog picker = (AlertDialog) AppDriver.dialog();
    ListView folders = listIn(picker.getWindow().getDecorView());
    // Position 1 of the picker's list has to be the reports folder made above, since the report is
    // then read from there.
    folders.performItemClick(null, 1, 1);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.join("export");
    String html = new String(Files.readAllBytes(new File(reports, "Trip.html").toPath()), "UTF-8");
    assertTrue(html, html.contains("<h4>USD (dollar)</h4>"));
    assertTrue(html, html.contains("<th colspan=\"3\">Settled</th></tr><tr><td>Bob</td>"));
    assertTrue(html, html.contains("<h4>Dinner</h4><p>Shared payment, 30.00 USD</p>"));
    // The chosen folder is remembered under ExportDir in the Bill preferences.
    assertEquals(reports.getPath(),
        app.activity.getSharedPreferences("Bill", 0).getString("ExportDir", null));
  }

  @Test
  public void brokenRecordOpensForRepair() throws Exception {
    File dir = trip();
    LedgerFiles.saveExpense(dir, "ProportionalPayment", "USD",
        LedgerFiles.DATE_FORMAT.parse("2024-05-04"), "Lunch", new String[][] {
            {"Ann", "1", "8", "0", "true"}, {"Bob", "1", "0", "0", "true"}}, false);
    // Record file names begin with their date, so the single record of 2024-05-04 is found by
    // prefix.
    File lunch = dir.listFiles((d, name) -> name.startsWith("2024-05-04"))[0];
    String record = new String(Files.readAllBytes(lunch.toPath()), "UTF-8");
    // A payer line of four fields instead of five.
    Files.write(lunch.toPath(), record.replace("Bob;1;0;0;true", "Bob;1;0;0").getBytes("UTF-8"));

    AppDriver app = openBalance();
    TextView message = AppDriver.dialog().findViewById(android.R.id.message);
    // The dialog names the record file and the field that failed to parse.
    assertEquals(lunch.getName() + ": Payer1", message.getText().toString());
    app.click(R.id.btn_clipboard); // nothing loaded, nothing copied
    // Confirming the dialog opens the faulty record in the screen for its type, here the shared
    // payment named Lunch.
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    assertTrue(app.screen() instanceof SharedPaymentFragment);
    assertEquals("Lunch", ((TextView) app.view(R.id.txt_payment_name)).getText().toString());
  }
}
