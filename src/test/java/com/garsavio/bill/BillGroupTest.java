/*
 * Checks BillGroup without any screens. A group saved to a temporary folder is loaded into a fresh
 * instance, load must refuse bad member and currency lines written straight into group.txt, recent
 * transaction names form a capped list, and members and families share one namespace that ignores
 * case. addFamily returns true when it adds a family, while addMember returns true when it refuses
 * a member, as the asserts show.
 */
package com.garsavio.bill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of a group: group.txt written and read back, refused lines, recent names, names. */
@RunWith(RobolectricTestRunner.class)
public class BillGroupTest {
  /**
   * Each test gets a fresh temporary root, so groups saved by one test never reach another.
   */
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void saveAndLoadBack() throws Exception {
    BillGroup group = new BillGroup("Trip");
    group.addFamily("Smiths");
    group.addMember("Ann", "1.5", group.families[0], true);
    // Non-Latin names and descriptions check that text survives the write and the read.
    group.addMember("Боб", "1", null, false);
    group.addCurrency("EUR", "Euro");
    group.addCurrency("RUB", "Рубль");
    group.lastUsedCurrency = "RUB";
    group.findFrom = LedgerFiles.DATE_FORMAT.parse("2024-05-01");
    group.addTransactionName("Taxi");
    group.addTransactionName("Lunch");
    assertTrue(group.save(dir.getRoot().getPath()));

    BillGroup loaded = new BillGroup("Trip");
    assertTrue(loaded.load(dir.getRoot().getPath()));
    assertEquals("Smiths", loaded.families[0].name);
    Member ann = loaded.members[0];
    assertEquals("Ann 1.5 true", ann.name + " " + ann.share + " " + ann.enabled);
    // Load links the member to the very Family object, and links that family's members array back
    // to her.
    assertSame(loaded.families[0], ann.family);
    assertArrayEquals(new Member[] {ann}, loaded.families[0].members);
    Member bob = loaded.members[1];
    assertEquals("Боб 1 false", bob.name + " " + bob.share + " " + bob.enabled);
    assertNull(bob.family);
    assertArrayEquals(new String[] {"EUR", "RUB"}, loaded.getCurrencyCodes());
    // Looking up the lowercase code still finds RUB.
    assertEquals("Рубль", loaded.getCurrencyValue("rub"));
    assertEquals("RUB", loaded.lastUsedCurrency);
    assertEquals(group.findFrom, loaded.findFrom);
    assertNull(loaded.findTo);
    // Names come back newest first, and the array is padded with nulls past the last name.
    assertEquals("[Lunch, Taxi, null]", Arrays.toString(Arrays.copyOf(loaded.transactionNames, 3)));
  }

  /**
   * Writes the text as folder G's group.txt and returns what load reports for it.
   */
  private boolean loads(String groupTxt) throws Exception {
    File folder = new File(dir.getRoot(), "G");
    folder.mkdirs();
    Files.write(new File(folder, "group.txt").toPath(), groupTxt.getBytes(StandardCharsets.UTF_8));
    return new BillGroup("G").load(dir.getRoot().getPath());
  }

  @Test
  public void loadRefusesABadMemberOrCurrencyLine() throws Exception {
    // Member lines read name;factor;family, with alone meaning no family. This first line is the
    // accepted baseline, and each line after it breaks one rule.
    assertTrue(loads("Family0=Smiths\nMember0=Ann;2;Smiths\nCurrency0=EUR;Euro\n"));
    assertFalse("unknown family", loads("Family0=Smiths\nMember0=Ann;2;Jones\n"));
    assertFalse("no family field", loads("Member0=Ann;2;\n"));
    assertFalse("factor not a number", loads("Member0=Ann;two;alone\n"));
    assertFalse("factor 100", loads("Member0=Ann;100;alone\n"));
    // Names compare without case, so ann repeats Ann.
    assertFalse("member twice", loads("Member0=Ann;1;alone\nMember1=ann;1;alone\n"));
    assertFalse("code too long", loads("Currency0=EURO;Euro\n"));
    assertFalse("no description", loads("Currency0=EUR\n"));
    assertFalse("currency twice", loads("Currency0=EUR;Euro\nCurrency1=eur;euro\n"));
  }

  @Test
  public void addTransactionNameMovesToTheFrontAndKeeps64() {
    BillGroup group = new BillGroup();
    group.addTransactionName("Taxi");
    group.addTransactionName("Lunch");
    group.addTransactionName("Bus");
    group.addTransactionName("lunch"); // a known name moves to the front, not twice
    assertEquals("[lunch, Bus, Taxi, null]", Arrays.toString(Arrays.copyOf(group.transactionNames, 4)));

    // The three names so far plus 61 new ones fill all 64 slots, which leaves Taxi, the oldest, at
    // index 63.
    for (int i = 0; i < 61; i++) {
      group.addTransactionName("N" + i);
    }
    assertEquals("Taxi", group.transactionNames[63]); // full: 64 names
    group.addTransactionName("Taxi"); // the last one moves to the front
    assertEquals("Taxi", group.transactionNames[0]);
    // Moving Taxi shifts the others down by one, so Bus becomes the oldest.
    assertEquals("Bus", group.transactionNames[63]);
    group.addTransactionName("Dinner"); // a new one drops the oldest
    assertEquals("Dinner", group.transactionNames[0]);
    // Dinner pushes Bus out, and lunch, the next oldest, now sits last.
    assertEquals("lunch", group.transactionNames[63]);
    assertEquals(64, group.transactionNames.length);
  }

  @Test
  public void membersAndFamiliesShareOneNamespace() {
    BillGroup group = new BillGroup();
    assertTrue(group.addFamily("Smiths"));
    assertFalse(group.addMember("Ann", "1", null, true)); // false: added
    assertTrue("member named as a family", group.addMember("smiths", "1", null, true));
    assertTrue("member twice", group.addMember("ANN", "1", null, true));
    assertTrue("semicolon", group.addMember("A;B", "1", null, true));
    assertFalse("family named as a member", group.addFamily("ann"));
    assertFalse("family twice", group.addFamily("SMITHS"));

    Member ann = group.members[0];
    // Renaming a member to a family's name is refused, just as adding one is.
    assertFalse("renamed to a family", group.updateMember(ann, "Smiths", "1", null));
    assertTrue(group.updateMember(ann, "Anna", "2", group.families[0]));
    assertEquals("Anna", ann.name);
    // The update also places Ann in the Smiths family's members array.
    assertSame(ann, group.families[0].members[0]);
    assertTrue(group.addFamily("Ann")); // the old name is free again
  }
}
