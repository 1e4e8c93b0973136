/*
 * Plain JUnit tests of LedgerFiles, run without Robolectric. Records made with createRecord are
 * stored as Properties files named date_date-time.txt in a temporary folder. loadLedger then sums
 * them per member and currency, and groupRecordsByDate lists them by day, newest first, under
 * several filters. A record that cannot be used makes loadLedger throw an IllegalArgumentException
 * whose message names the file and the failing field.
 */
package com.garsavio.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The record files' rules: what loadLedger sums and groupRecordsByDate lists. */
public class LedgerFilesTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  static Properties record(String date, String type, String currency, String name,
      String[]... who) throws Exception {
    // Wraps createRecord with a date parsed from text, and each who array is one payer row.
    return LedgerFiles.createRecord(type, currency, LedgerFiles.DATE_FORMAT.parse(date), name, who);
  }

  static Properties transfer(String date, String currency, String sum, String payer,
      String recipient) throws Exception {
    // A transfer has no payer rows; its sum and its two names are set as separate keys.
    Properties record = record(date, "TransferMoney", currency, "");
    record.put("Sum", sum);
    record.put("Payer", payer);
    record.put("Recipient", recipient);
    return record;
  }

  /** Writes a record as "date_date-time.txt", with the given time of its own date. */
  static void write(File dir, String time, Properties record) throws Exception {
    String date = record.getProperty("Date");
    // The date appears twice in the name, and the time tells apart records of the same day.
    try (Writer out = new OutputStreamWriter(new FileOutputStream(
        new File(dir, date + "_" + date + "-" + time + ".txt")), "UTF-8")) {
      record.store(out, null);
    }
  }

  private static String amount(BillBook book, String person) {
    for (MemberList item : book.getItems()) {
      if (item.groupName.equals(person)) {
        // Returns the balance, then the money spent, both in EUR, or none when the person has no
        // item.
        BillEntry entry = item.findOrAddMember("EUR");
        return LedgerFiles.formatAmount(entry.amount) + " of "
            + LedgerFiles.formatAmount(entry.total);
      }
    }
    return "none";
  }

  @Test
  public void loadLedgerSumsTransferAndBothSplits() throws Exception {
    File dir = folder.getRoot();
    new File(dir, "group.txt").createNewFile();
    // price 10 a factor: Ann paid 30 for 10, Bob 0 for 20; Cid takes no part
    write(dir, "10-00-00", record("2026-03-01", "ProportionalPayment", "EUR", "Dinner",
        new String[] {"Ann", "1", "30", "", "true"}, new String[] {"Bob", "2", "", "", "true"},
        new String[] {"Cid", "1", "", "", "false"}));
    write(dir, "11-00-00", transfer("2026-03-01", "EUR", "10", "Bob", "Ann"));
    // Ann bought 5 and paid nothing, Bob bought 15 and paid 25 less 5 change
    write(dir, "12-00-00", record("2026-03-02", "IndependentPayment", "EUR", "Market",
        new String[] {"Ann", "5", "", "", ""}, new String[] {"Bob", "15", "25", "5", ""}));

    BillBook book = LedgerFiles.loadLedger(dir);
    // Dinner costs 10 a factor. Ann's share of 10 plus 5 at the market is 15, and she spent 30
    // less Bob's 10 back, so 15 - 20 = -5.
    assertEquals("-5.00 of 20.00", amount(book, "Ann"));
    // Bob's shares are 20 + 15 = 35 against 10 given to Ann and 25 - 5 = 20 paid, so 35 - 30 = 5.
    assertEquals("5.00 of 30.00", amount(book, "Bob"));
    // Cid took no part, so he has no item at all.
    assertEquals("none", amount(book, "Cid"));
  }

  @Test
  public void loadLedgerNamesTheRecordItRejects() throws Exception {
    File dir = folder.newFolder();
    write(dir, "10-00-00", record("2026-03-01", "IndependentPayment", "EUR", "Nothing",
        new String[] {"Ann", "", "", "", ""}));
    // A row with every amount empty produces no item.
    assertEquals("nothing paid nor owed adds nothing", 0,
        LedgerFiles.loadLedger(dir).getItems().length);
    write(dir, "11-00-00", record("2026-03-01", "ProportionalPayment", "EUR", "Gift",
        new String[] {"Ann", "0", "10", "", "true"}, new String[] {"Bob", "", "", "", "true"}));
    // Ann's factor 0 and Bob's empty factor make the total factor zero, so the split fails and the
    // message names the record.
    assertEquals("2026-03-01_2026-03-01-11-00-00.txt: Zero Total Cost", assertThrows(
        IllegalArgumentException.class, () -> LedgerFiles.loadLedger(dir)).getMessage());

    File broken = folder.newFolder();
    Properties record = record("2026-03-02", "IndependentPayment", "EUR", "Market",
        new String[] {"Ann", "5", "5", "", ""});
    record.put("Payer1", "Bob;5;5;");
    write(broken, "12-00-00", record);
    // Payer1 has three separators instead of four, so the line is rejected by its key.
    assertEquals("2026-03-02_2026-03-02-12-00-00.txt: Payer1", assertThrows(
        IllegalArgumentException.class, () -> LedgerFiles.loadLedger(broken)).getMessage());
  }

  /** Four records over three days and group.txt, as a group folder holds them. */
  private File records() throws Exception {
    // group.txt lies among the records as it does in a group folder, and it must not be listed.
    File dir = folder.newFolder();
    new File(dir, "group.txt").createNewFile();
    Properties market = record("2026-03-01", "IndependentPayment", "USD", "Market",
        new String[] {"Cid", "20", "20", "", ""}, new String[] {"Ann", "5", "", "", ""});
    market.put("Favorite", "true");
    write(dir, "09-00-00", market);
    write(dir, "10-00-00", record("2026-03-02", "ProportionalPayment", "EUR", "Dinner",
        new String[] {"Ann", "1", "30", "", "true"}, new String[] {"Bob", "2", "", "", "true"}));
    write(dir, "11-00-00", transfer("2026-03-02", "EUR", "10", "Bob", "Cid"));
    write(dir, "12-00-00", record("2026-03-03", "ProportionalPayment", "EUR", "Lunch",
        new String[] {"Ann", "0", "8", "", "true"}));
    return dir;
  }

  private static List<String> list(File dir, String begin, String end, String text,
      String currency, String type, boolean favourite, String... who) throws Exception {
    List<String> lines = new ArrayList<>();
    // The second argument is true only when neither bound is given, and an empty name list is
    // passed as null.
    for (Map.Entry<Date, ArrayList<ExpenseEntry>> day : LedgerFiles.groupRecordsByDate(dir,
        begin == null && end == null, begin == null ? null : LedgerFiles.DATE_FORMAT.parse(begin),
        end == null ? null : LedgerFiles.DATE_FORMAT.parse(end), text, currency, type, favourite,
        who.length == 0 ? null : who).entrySet()) {
      lines.add(LedgerFiles.DATE_FORMAT.format(day.getKey()));
      for (ExpenseEntry entry : day.getValue()) {
        lines.add(entry.title + ": " + entry.typeKey + " " + entry.amount + " " + entry.currency);
      }
    }
    return lines;
  }

  @Test
  public void groupRecordsByDateNewestFirstWithAmounts() throws Exception {
    File dir = records();
    // Without names, each amount is the sum paid: the market's costs total 25, but 20 was paid.
    // With Ann and Bob, Market's 4.00 is Ann's cost of 5 scaled by 20 paid over 25 cost, and
    // Dinner's shares of 10 + 20 equal Ann's 30 paid. Bob's transfer counts against him, and Lunch
    // shows ??? instead of throwing as loadLedger does.
    assertEquals(Arrays.asList("2026-03-03", "Lunch: ProportionalPayment 8.00 EUR",
        "2026-03-02", "Bob > Cid: TransferMoney 10.00 EUR",
        "Dinner: ProportionalPayment 30.00 EUR",
        "2026-03-01", "Market: IndependentPayment 20.00 USD"),
        list(dir, null, null, "", "", "", false));
    // Ann and Bob's net share; Lunch's zero total factor can't be shared
    assertEquals(Arrays.asList("2026-03-03", "Lunch: ProportionalPayment ??? EUR",
        "2026-03-02", "Bob > Cid: TransferMoney -10.00 EUR",
        "Dinner: ProportionalPayment 0.00 EUR",
        "2026-03-01", "Market: IndependentPayment 4.00 USD"),
        list(dir, null, null, "", "", "", false, "Ann", "Bob"));
  }

  @Test
  public void groupRecordsByDateFilters() throws Exception {
    File dir = records();
    // Using the same day as both start and end keeps only that day's two records.
    assertEquals(Arrays.asList("2026-03-02", "Bob > Cid: TransferMoney 10.00 EUR",
        "Dinner: ProportionalPayment 30.00 EUR"),
        list(dir, "2026-03-02", "2026-03-02", "", "", "", false));
    // An end date on its own keeps every record up to that day.
    assertEquals(Arrays.asList("2026-03-01", "Market: IndependentPayment 20.00 USD"),
        list(dir, null, "2026-03-01", "", "", "", false));
    // The text matches without regard to case: NER is found in Dinner.
    assertEquals(Arrays.asList("2026-03-02", "Dinner: ProportionalPayment 30.00 EUR"),
        list(dir, null, null, "NER", "", "", false));
    assertEquals(Arrays.asList("2026-03-01", "Market: IndependentPayment 20.00 USD"),
        list(dir, null, null, "", "USD", "", false));
    assertEquals(Arrays.asList("2026-03-02", "Bob > Cid: TransferMoney 10.00 EUR"),
        list(dir, null, null, "", "", "TransferMoney", false));
    // Only Market is marked Favorite.
    assertEquals(Arrays.asList("2026-03-01", "Market: IndependentPayment 20.00 USD"),
        list(dir, null, null, "", "", "", true));
  }
}
