/*
 * Drives the transfer screen end to end under Robolectric: it opens a group, picks payer,
 * recipient, currency, comment and date, then tries sums. The two refused sums must keep the
 * transfer screen open and leave the group folder holding only group.txt. The accepted sum must
 * return to the group menu and write exactly one record whose properties match the inputs.
 * pickDate uses findDays to reach the calendar grid, taps a new day, and returns it in the form
 * the record's Date must take.
 */
package com.garsavio.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialDatePicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A transfer between two members, saved as a TransferMoney record. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
  @Test
  public void transfer() throws Exception {
    AppDriver app = GroupListsTest.openGroup();
    app.click(R.id.btn_transfer);
    GroupListsTest.select(app, R.id.cmb_payer, 0); // Ann
    GroupListsTest.select(app, R.id.cmb_recipient, 1); // Bob
    GroupListsTest.select(app, R.id.cmb_currency, 1); // EUR
    app.type(R.id.txt_comment, "Taxi");
    String date = pickDate(app, app.view(R.id.btn_date));
    File dir = new File(AppDriver.dataDir(), "Trip");
    // Each refused sum is typed over the field and saved, so a save that wrongly went through
    // would change the screen or add a file.
    for (String refused : new String[] {"-5", "5x"}) {
      app.type(R.id.txt_sum, refused);
      app.click(R.id.btn_save);
      assertTrue(app.screen() instanceof TransferFragment);
      assertEquals(1, dir.list().length); // group.txt
    }
    app.type(R.id.txt_sum, "15.50");
    assertTrue(app.view(R.id.btn_save).isEnabled());
    app.click(R.id.btn_save);
    assertTrue(app.screen() instanceof GroupMenuFragment);
    // Filtering out group.txt leaves only the files written by this save.
    File[] records = dir.listFiles((d, name) -> !name.equals("group.txt"));
    assertEquals(1, records.length);
    Properties record = GroupListsTest.record(records[0]);
    assertEquals("TransferMoney", record.getProperty("Type"));
    assertEquals("Ann", record.getProperty("Payer"));
    assertEquals("Bob", record.getProperty("Recipient"));
    assertEquals("15.50", record.getProperty("Sum"));
    assertEquals("EUR", record.getProperty("Currency"));
    assertEquals(date, record.getProperty("Date"));
    assertEquals("Taxi", record.getProperty("Comment"));
  }

  /** Opens the date picker, taps a day other than the selected one, confirms; returns the day. */
  static String pickDate(AppDriver app, View dateButton) {
    dateButton.performClick();
    // Idling lets the dialog fragment be added before the fragment manager is scanned for it.
    AppDriver.idle();
    MaterialDatePicker<Long> picker = null;
    for (Fragment fragment : app.activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof MaterialDatePicker) {
        picker = (MaterialDatePicker<Long>) fragment;
      }
    }
    View root = picker.requireDialog().getWindow().getDecorView();
    // Laying out the decor view creates the grid's child views that getChildAt uses below.
    AppDriver.layout(root);
    GridView days = findDays(root);
    // Skips positions whose item is not a Long and the day already selected, so the tap changes
    // the selection.
    int day = 0;
    while (!(days.getItemAtPosition(day) instanceof Long)
        || days.getItemAtPosition(day).equals(picker.getSelection())) {
      day++;
    }
    days.performItemClick(days.getChildAt(day), day, day);
    root.findViewById(R.id.confirm_button).performClick();
    AppDriver.idle();
    // Picker days are UTC milliseconds, so formatting in UTC yields the tapped calendar day.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(days.getItemAtPosition(day));
  }

  /** The first month grid of the calendar that shows days. */
  private static GridView findDays(View view) {
    // A grid with seven or fewer items, one week's worth, is passed over.
    if (view instanceof GridView && ((GridView) view).getCount() > 7) {
      return (GridView) view;
    }
    // Searches children depth first in order and returns the first match, or null when no subtree
    // has one.
    for (int i = 0; view instanceof android.view.ViewGroup
        && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
      GridView found = findDays(((android.view.ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
