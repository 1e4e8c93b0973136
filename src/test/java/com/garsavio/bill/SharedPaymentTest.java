/*
 * Tests the shared-payment screen, where each member's part of a payment follows a factor. It also
 * provides the starting state and helpers that other test classes reuse. openTrip builds and saves
 * the group "Trip", makes it current and starts the app. The tests type into fields and the newest
 * dialog, drive the screen's menu by passing items straight to its listener, and read the saved
 * record back from the group folder.
 */
package com.garsavio.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import java.io.File;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A shared (proportional) payment through group menu -> shared. */
@RunWith(RobolectricTestRunner.class)
public class SharedPaymentTest {

  /** Starting state: group "Trip" opened, family Smiths of Ann (factor 1) and Bob (2), Cid (1). */
  static AppDriver openTrip() {
    BillGroup group = new BillGroup("Trip");
    group.addFamily("Smiths");
    group.addMember("Ann", "1", group.families[0], true);
    group.addMember("Bob", "2", group.families[0], true);
    group.addMember("Cid", "1", null, true);
    group.addCurrency("EUR", "Euro");
    group.addCurrency("USD", "Dollar");
    // With EUR as the last used currency, a new payment starts in EUR, which is why index 1 of the
    // currency spinner is USD.
    group.lastUsedCurrency = "EUR";
    group.save(AppDirs.dataDir);
    BillGroup.current = group;
    BillGroup.props = null;
    return new AppDriver();
  }

  /** Clicks row i of a list view of the current screen. */
  static void clickRow(AppDriver app, int listId, int i) {
    app.layout();
    ListView list = app.view(listId);
    list.performItemClick(list.getChildAt(i), i, i);
    AppDriver.idle();
  }

  /** The item of a menu resource, for the screen's own menu listener. */
  static MenuItem menuItem(AppDriver app, int menu, int item) {
    // The popup is used only to inflate the menu resource into real MenuItems. It is never shown.
    PopupMenu popup = new PopupMenu(app.activity, app.view(R.id.btn_menu));
    popup.inflate(menu);
    return popup.getMenu().findItem(item);
  }

  /** Types into a field of the newest dialog. */
  static void dialogType(int id, String text) {
    ((TextView) AppDriver.dialog().findViewById(id)).setText(text);
  }

  static Properties onlyRecord(File dir) {
    // group.txt is skipped, and exactly one other file, the saved record, must exist.
    File[] records = dir.listFiles((d, name) -> !name.equals("group.txt"));
    assertEquals(1, records.length);
    return LedgerFiles.loadProperties(records[0]);
  }

  @Test
  public void savesProportionalPayment() {
    AppDriver app = openTrip();
    app.click(R.id.btn_shared);
    app.type(R.id.txt_payment_name, "Dinner");
    String date = TransferTest.pickDate(app, app.view(R.id.btn_date));
    // Row 0 is Ann. Her dialog takes a share, an amount paid and an amount deducted.
    clickRow(app, R.id.listMembers, 0);
    dialogType(R.id.txt_share, "3");
    dialogType(R.id.txt_paid, "30+15");
    dialogType(R.id.txt_deduct, "5");
    AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    // 30+15 paid minus 5 deducted gives 40.00. The factors add to 3 (Ann's typed share) + 2 (Bob)
    // + 1 (Cid) = 6.00, so the price per factor is 40 / 6 = 6.67.
    assertEquals("40.00", ((TextView) app.view(R.id.txt_paid)).getText().toString());
    assertEquals("6.00", ((TextView) app.view(R.id.txt_factor)).getText().toString());
    assertEquals("6.67", ((TextView) app.view(R.id.txt_price)).getText().toString());
    ((SharedPaymentFragment) app.screen())
        .onMenuItemClick(menuItem(app, R.menu.shared_payments_menu, R.id.btn_equally));
    // Splitting equally sets every factor to 1: the total is 3.00 and the price 40 / 3 = 13.33.
    assertEquals("3.00", ((TextView) app.view(R.id.txt_factor)).getText().toString());
    assertEquals("13.33", ((TextView) app.view(R.id.txt_price)).getText().toString());
    app.click(R.id.btn_save);

    assertTrue(app.screen() instanceof GroupMenuFragment);
    Properties record = onlyRecord(new File(AppDirs.dataDir, "Trip"));
    assertEquals("ProportionalPayment", record.getProperty("Type"));
    assertEquals("Dinner", record.getProperty("Name"));
    assertEquals("EUR", record.getProperty("Currency"));
    assertEquals(date, record.getProperty("Date"));
    // Payer fields are name;factor;paid;deduct;flag. Paid is stored as the typed expression, not
    // 45, and Ann's factor is back to 1 after the equal split.
    assertEquals("Ann;1;30+15;5;true", record.getProperty("Payer0"));
    assertEquals("Bob;1;;;true", record.getProperty("Payer1"));
    assertEquals("Cid;1;;;true", record.getProperty("Payer2"));
  }

  @Test
  public void backAsksThenSwitchToCommonKeepsInput() {
    AppDriver app = openTrip();
    app.click(R.id.btn_shared);
    // With nothing typed, back leaves without asking.
    app.back();
    assertTrue("nothing typed: leaves at once", app.screen() instanceof GroupMenuFragment);

    app.click(R.id.btn_shared);
    app.type(R.id.txt_payment_name, "Taxi");
    app.back();
    // With a name typed, back asks first, and the neutral answer stays on the screen with the
    // input intact.
    AppDriver.answer(DialogInterface.BUTTON_NEUTRAL);
    GroupListsTest.select(app, R.id.cmb_currency, 1); // EUR, USD
    SharedPaymentFragment shared = (SharedPaymentFragment) app.screen();
    // Switching to a common payment opens the independent-payment screen, carrying over the name
    // and the chosen currency.
    shared.onMenuItemClick(menuItem(app, R.menu.shared_payments_menu, R.id.btn_to_common));

    assertTrue(app.screen() instanceof IndependentPaymentFragment);
    assertEquals("Taxi",
        ((AutoCompleteTextView) app.view(R.id.txt_payment_name)).getText().toString());
    assertEquals("USD", ((Spinner) app.view(R.id.cmb_currency)).getSelectedItem());
    app.back();
    assertTrue("replaced, not stacked", app.screen() instanceof GroupMenuFragment);
  }
}
