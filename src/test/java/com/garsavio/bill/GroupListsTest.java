/*
 * Drives the group editor's member, family and currency lists under Robolectric. openGroup saves
 * and reloads a Trip group and shows its menu, and openEditor taps one row of the editor. Each
 * test adds entries, hits the refusal toasts, drags a row by its handle and swipes one away, then
 * goes back, saves and reads group.txt as Properties. Touches are built by hand as MotionEvents,
 * and settle advances the main looper so drag and swipe animations finish before the list is read.
 */
package com.garsavio.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The member, family and currency lists of the group editor. */
@RunWith(RobolectricTestRunner.class)
public class GroupListsTest {
  @Test
  public void members() throws Exception {
    AppDriver app = openEditor(0);
    app.click(R.id.btn_new_member);
    app.click(R.id.btn_add_family);
    app.type(R.id.txt_family, "Lee");
    app.click(R.id.btn_save);
    app.type(R.id.txt_member, "C;d");
    app.type(R.id.txt_factor, "2");
    refused(app, R.string.MsgInvalidMemberName);
    app.type(R.id.txt_member, "ann");
    refused(app, R.string.MsgMemberExists);
    app.type(R.id.txt_member, "Cid");
    app.type(R.id.txt_factor, "0");
    refused(app, R.string.MsgInvalidFactor);
    app.type(R.id.txt_factor, "x");
    refused(app, R.string.MsgInvalidFactor);
    app.type(R.id.txt_factor, "2");
    select(app, R.id.cmb_family, 2); // Alone, Smith, Lee
    app.click(R.id.btn_save);
    RecyclerView list = app.view(R.id.member_list); // Ann, Bob, Dan, Cid
    // A holder shown for Ann of Smith is rebound to Bob, who has no family, to check that the
    // middle text is cleared rather than left over from Ann. Rebinding position 0 afterwards
    // restores Ann's row.
    RecyclerView.ViewHolder reused = list.getChildViewHolder(row(app, list, 0)); // Ann of Smith
    list.getAdapter().bindViewHolder(reused, 1); // Bob, of no family
    assertEquals("", ((TextView) reused.itemView.findViewById(R.id.text_middle)).getText().toString());
    list.getAdapter().bindViewHolder(reused, 0);
    // Bob's row opens his member screen, where he is renamed Bert with factor 1.5 and put in
    // Smith.
    row(app, list, 1).performClick();
    app.type(R.id.txt_member, "Bert");
    app.type(R.id.txt_factor, "1.5");
    select(app, R.id.cmb_family, 1);
    app.click(R.id.btn_save);
    list = app.view(R.id.member_list);
    row(app, list, 0).findViewById(R.id.chk_item).performClick(); // Ann out
    drag(app, list, 3, 0); // Cid, Ann, Bert, Dan
    swipe(app, list, 3);
    Properties saved = saveGroup(app);
    // Member lines read name;factor;family;enabled, and Ann's unchecked box is saved as false.
    assertEquals("Cid;2;Lee;true", saved.getProperty("Member0"));
    assertEquals("Ann;1;Smith;false", saved.getProperty("Member1"));
    assertEquals("Bert;1.5;Smith;true", saved.getProperty("Member2"));
    assertNull(saved.getProperty("Member3"));
  }

  @Test
  public void families() throws Exception {
    AppDriver app = openEditor(1);
    app.click(R.id.btn_new_family);
    // Save is disabled while the family field is empty.
    assertFalse(app.view(R.id.btn_save).isEnabled());
    app.type(R.id.txt_family, "A;b");
    refused(app, R.string.MsgInvalidFamilyName);
    app.type(R.id.txt_family, "bob"); // a member's name
    refused(app, R.string.MsgFamilyExists);
    app.type(R.id.txt_family, "Jones");
    app.click(R.id.btn_save);
    RecyclerView list = app.view(R.id.family_list);
    // Jones moves above Smith, and swiping Smith away leaves Ann without a family.
    drag(app, list, 1, 0);
    swipe(app, list, 1); // Smith, with Ann
    Properties saved = saveGroup(app);
    assertEquals("Jones", saved.getProperty("Family0"));
    assertNull(saved.getProperty("Family1"));
    // Ann remains a member after her family is removed, now saved as alone.
    assertEquals("Ann;1;alone;true", saved.getProperty("Member0"));
  }

  @Test
  public void currencies() throws Exception {
    AppDriver app = openEditor(2);
    app.click(R.id.btn_new_currency);
    app.type(R.id.txt_currency, "GBP");
    app.type(R.id.txt_description, "Pound");
    app.click(R.id.btn_save);
    RecyclerView list = app.view(R.id.currency_list); // USD, EUR, GBP
    // GBP moves to the top (GBP, USD, EUR), and USD, now at position 1, is swiped away.
    drag(app, list, 2, 0);
    swipe(app, list, 1);
    Properties saved = saveGroup(app);
    assertEquals("GBP;Pound", saved.getProperty("Currency0"));
    assertEquals("EUR;Euro", saved.getProperty("Currency1"));
    assertNull(saved.getProperty("Currency2"));

    // A payment screen's menu: the new currency is saved with the group at once.
    app.back();
    app.click(R.id.btn_transfer);
    menu(app, R.id.btn_new_currency);
    app.type(R.id.txt_currency, "CHF");
    app.type(R.id.txt_description, "Franc");
    app.click(R.id.btn_save);
    // The new currency reaches group.txt without going back through the editor's save, and the
    // transfer's currency spinner lists it third.
    assertEquals("CHF;Franc", groupFile().getProperty("Currency2"));
    assertEquals("CHF", ((Spinner) app.view(R.id.cmb_currency)).getItemAtPosition(2));
  }

  /**
   * Saves group "Trip" (families Smith; members Ann of Smith, Bob, Dan; USD and EUR) with the
   * app's model code, opens its group menu and returns the driver.
   */
  static AppDriver openGroup() {
    AppDriver app = new AppDriver();
    BillGroup group = new BillGroup("Trip");
    group.addFamily("Smith");
    group.addMember("Ann", "1", group.families[0], true);
    group.addMember("Bob", "1", null, true);
    group.addMember("Dan", "1", null, true);
    group.addCurrency("USD", "Dollar");
    group.addCurrency("EUR", "Euro");
    assertTrue(group.save(AppDirs.dataDir));
    // The current group is a fresh instance loaded from disk, not the object that did the saving.
    BillGroup.current = new BillGroup("Trip");
    assertTrue(BillGroup.current.load(AppDirs.dataDir));
    app.activity.showGroupMenuFragment();
    return app;
  }

  static Properties groupFile() throws Exception {
    return record(new File(AppDriver.dataDir(), "Trip/group.txt"));
  }

  static Properties record(File file) throws Exception {
    Properties properties = new Properties();
    // The reader is UTF-8 because Properties.load on a raw stream assumes ISO-8859-1.
    try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
      properties.load(in);
    }
    return properties;
  }

  static void select(AppDriver app, int spinner, int position) {
    ((Spinner) app.view(spinner)).setSelection(position);
    AppDriver.idle();
  }

  /** Clicks the item of the screen's popup menu (btn_menu) that has the given id. */
  static void menu(AppDriver app, int itemId) {
    app.click(R.id.btn_menu);
    // The popup sits in a window of its own, and the last view held by the window manager is taken
    // as that popup. Its list item with the given id is then clicked.
    List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.activity.getWindowManager())).getViews();
    ListView items = AppDriver.find(windows.get(windows.size() - 1), ListView.class);
    for (int i = 0; i < items.getCount(); i++) {
      if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
        items.performItemClick(null, i, i);
      }
    }
    AppDriver.idle();
  }

  /** Opens the group editor and taps its row (0 members, 1 families, 2 currencies). */
  private static AppDriver openEditor(int row) {
    AppDriver app = openGroup();
    app.click(R.id.btn_edit_group);
    // Layout runs first so the editor's list has child views for getChildAt.
    app.layout();
    ListView rows = app.view(R.id.group_info);
    rows.performItemClick(rows.getChildAt(row), row, row);
    AppDriver.idle();
    return app;
  }

  /** Back from the list to the group editor, save, and read group.txt. */
  private static Properties saveGroup(AppDriver app) throws Exception {
    app.back();
    app.click(R.id.btn_save);
    return groupFile();
  }

  private static void refused(AppDriver app, int message) {
    app.click(R.id.btn_save);
    assertEquals(app.activity.getString(message), ShadowToast.getTextOfLatestToast());
    // A refused save leaves the member screen or the family screen open.
    assertTrue(app.screen() instanceof MemberFragment || app.screen() instanceof NewFamilyFragment);
  }

  private static View row(AppDriver app, RecyclerView list, int position) {
    // Layout runs first so a holder exists for the position; a position that is not laid out gives
    // null here.
    app.layout();
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static void touch(RecyclerView list, long down, int action, float x, float y) {
    // Every event of one gesture carries the same down time, and each event is recycled after
    // dispatch.
    MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    list.dispatchTouchEvent(event);
    event.recycle();
  }

  /** Drags a row by its handle to another position, a row at a time, laying out between. */
  private static void drag(AppDriver app, RecyclerView list, int from, int to) {
    View row = row(app, list, from);
    View handle = row.findViewById(R.id.handle);
    // The grip point is the handle's centre across and the row's centre down. Each move goes one
    // row height toward the target: from 3 to 0 that is three moves of minus one row height, then
    // half a row more before lifting.
    float x = handle.getLeft() + handle.getWidth() / 2f;
    float y = row.getTop() + row.getHeight() / 2f;
    float step = Integer.signum(to - from) * row.getHeight();
    long down = SystemClock.uptimeMillis();
    touch(list, down, MotionEvent.ACTION_DOWN, x, y);
    for (int i = from; i != to; i += Integer.signum(to - from)) {
      touch(list, down, MotionEvent.ACTION_MOVE, x, y += step);
      // Layout after each step lets the list swap rows before the next move.
      app.layout();
    }
    touch(list, down, MotionEvent.ACTION_MOVE, x, y += step / 2);
    touch(list, down, MotionEvent.ACTION_UP, x, y);
    settle(app);
  }

  /** Swipes a row to the end and lets the swipe animation finish. */
  private static void swipe(AppDriver app, RecyclerView list, int position) {
    View row = row(app, list, position);
    float y = row.getTop() + row.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    touch(list, down, MotionEvent.ACTION_DOWN, 40, y);
    // Starting at x 40, ten moves of 40 carry the touch to 440, toward the end of the row.
    for (int x = 80; x <= 440; x += 40) {
      touch(list, down, MotionEvent.ACTION_MOVE, x, y);
    }
    touch(list, down, MotionEvent.ACTION_UP, 440, y);
    settle(app);
  }

  private static void settle(AppDriver app) {
    // Ten rounds of 200 ms give two seconds of main-looper time, with a layout after each round so
    // finished animations update the rows.
    for (int i = 0; i < 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      app.layout();
    }
  }
}
