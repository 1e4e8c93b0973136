/*
 * Drives the common payment screen of the Trip group opened by SharedPaymentTest.openTrip. Row
 * dialogs set each member's cost, paid and change, a split dialog adds one amount to chosen
 * members, and the record written on save is read back. The other test goes back with an amount
 * entered but no name and expects the save to be refused.
 */
package com.garsavio.bill;

import static com.garsavio.bill.SharedPaymentTest.clickRow;
import static com.garsavio.bill.SharedPaymentTest.dialogType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A common (independent) payment through group menu -> common. */
@RunWith(RobolectricTestRunner.class)
public class CommonPaymentTest {

  @Test
  public void savesIndependentPayment() {
    AppDriver app = SharedPaymentTest.openTrip();
    app.click(R.id.btn_common);
    app.type(R.id.txt_payment_name, "Market");
    String date = TransferTest.pickDate(app, app.view(R.id.btn_date));
    // Ann's row has cost 30 and paid 60 with 10 change, so she paid 50 net.
    clickRow(app, R.id.listMembers, 0);
    dialogType(R.id.txt_cost, "30");
    dialogType(R.id.txt_paid, "60");
    dialogType(R.id.txt_change, "10");
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    clickRow(app, R.id.listMembers, 1);
    dialogType(R.id.txt_cost, "19");
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    TextView diff = app.view(R.id.txt_diff);
    // Paid minus cost is 50 - 49 = 1, and 1 of 49 rounds to 2%.
    assertEquals("1.00/2%", diff.getText().toString());
    assertNotEquals("within 10 %", Color.RED, diff.getCurrentTextColor());

    app.click(R.id.btn_add_amount); // split dialog: 10 more bought by Bob and by Cid
    dialogType(R.id.txt_amount, "10");
    ((CheckBox) AppDriver.dialog().findViewById(R.id.chk_all_bought)).setChecked(true);
    ViewGroup rows = AppDriver.dialog().findViewById(R.id.container);
    ((CheckBox) rows.getChildAt(0).findViewById(R.id.chk_bought)).setChecked(false);
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    // Bob's 19 + 10 and Cid's 10 raise the cost to 69 while paid stays 50. The difference is -19,
    // and -19 of 69 rounds to -28%.
    assertEquals("69.00", ((TextView) app.view(R.id.txt_sum_cost)).getText().toString());
    assertEquals("50.00", ((TextView) app.view(R.id.txt_sum_paid)).getText().toString());
    assertEquals("-19.00/-28%", diff.getText().toString());
    assertEquals("past 10 %", Color.RED, diff.getCurrentTextColor());
    app.click(R.id.btn_add_amount); // no amount: the fields stay as they are
    ((CheckBox) AppDriver.dialog().findViewById(R.id.chk_all_bought)).setChecked(true);
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    assertEquals("69.00", ((TextView) app.view(R.id.txt_sum_cost)).getText().toString());
    app.click(R.id.btn_save);

    assertTrue(app.screen() instanceof GroupMenuFragment);
    Properties record = SharedPaymentTest.onlyRecord(new File(AppDirs.dataDir, "Trip"));
    assertEquals("IndependentPayment", record.getProperty("Type"));
    assertEquals("Market", record.getProperty("Name"));
    // EUR is stored although no currency was picked on this screen.
    assertEquals("EUR", record.getProperty("Currency"));
    assertEquals(date, record.getProperty("Date"));
    // Payer lines read name;cost;paid;change;, with empty fields for amounts never entered.
    assertEquals("Ann;30;60;10;", record.getProperty("Payer0"));
    // The split is kept as a sum expression added to Bob's cost, not as its result.
    assertEquals("Bob;19+10;;;", record.getProperty("Payer1"));
    assertEquals("Cid;10;;;", record.getProperty("Payer2"));
  }

  @Test
  public void backWithAnAmountButNoNameSavesNothing() {
    AppDriver app = SharedPaymentTest.openTrip();
    app.click(R.id.btn_common);
    clickRow(app, R.id.listMembers, 0);
    dialogType(R.id.txt_cost, "30");
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    app.back();
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE); // save: not without a name
    assertTrue(app.screen() instanceof IndependentPaymentFragment);
    // group.txt is the only file in the folder, so no record was written.
    assertEquals(1, new File(AppDirs.dataDir, "Trip").list().length); // group.txt
  }
}
