/*
 * Holds one group in memory: its families, members, currencies, saved search dates and recently
 * used transaction names. It reads and writes them as a properties file named group.txt inside a
 * folder under a base directory. The add, update and remove methods keep the arrays and the
 * family–member links consistent. load passes parsed families, members and currencies through
 * those same add methods, so one set of validation rules covers both typed input and file
 * contents. The static current field holds the group the editing screens work on, and modified
 * records unsaved changes for them.
 */
package com.garsavio.bill;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

public final
class BillGroup {

  /**
   * Each add makes a new array one longer and each remove one shorter, so these arrays never have
   * spare slots and their length is the entry count.
   */
  Family[] families;
  Member[] members;
  Currency[] currencies;
  String lastUsedCurrency;
  Date findFrom;
  Date findTo;
  /**
   * Recently used names, most recent at index 0, filled from the front and ended by the first
   * null; holds at most 64.
   */
  final String[] transactionNames;

  String folderName;
  /**
   * Cleared by the constructor; in this class nothing sets it to true, so the editing screens set
   * it and clear it after a successful save.
   */
  boolean modified;

  static Properties props;
  /**
   * The group being edited; GroupFragment reads it when it builds its view.
   */
  static BillGroup current;

  BillGroup() {
    this("");
  }

  BillGroup(String folderName) {
    families = new Family[0];
    members = new Member[0];
    currencies = new Currency[0];
    lastUsedCurrency = "";
    findFrom = null;
    findTo = null;
    transactionNames = new String[64];
    modified = false;

    this.folderName = folderName;
  }

  @Override
  public final String toString() {
    return folderName + ": " + families.length + ", " + members.length;
  }

  /**
   * Families and members share one case-insensitive namespace, so a member cannot take a family's
   * name or the reverse; addFamily, addMember and updateMember all check it.
   */
  private boolean containsName(String name) {
    for (Family f : families) {
      if (name.equalsIgnoreCase(f.name)) {
        return true;
      }
    }
    for (Member m : members) {
      if (name.equalsIgnoreCase(m.name)) {
        return true;
      }
    }
    return false;
  }

  // Newest first.
  private static int compareByModified(File f, File f2) {
    return Long.compare(f2.lastModified(), f.lastModified());
  }

  /**
   * Lists the subfolders of the data directory as groups, newest modification first, each paired
   * with its last-modified time as day.month.year hours:minutes. listFiles returns null when the
   * directory is missing or unreadable, which yields an empty array.
   */
  static GroupInfo[] getGroupNames() {
    File dataDir = new File(AppDirs.dataDir);
    File[] files = dataDir.listFiles(File::isDirectory);
    if (files == null) {
      return new GroupInfo[0];
    }
    Arrays.sort(files, BillGroup::compareByModified);
    GroupInfo[] groups = new GroupInfo[files.length];
    DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    Date date = new Date();
    for (int i = 0, n = files.length; i < n; i++) {
      File file = files[i];
      date.setTime(file.lastModified());
      groups[i] = new GroupInfo(file.getName(), format.format(date));
    }
    return groups;
  }

  /**
   * Returns false for text that isValidName refuses or for a code already present in any letter
   * case; otherwise it appends the currency.
   */
  final boolean addCurrency(String code, String description) {
    if (!AppDirs.isValidName(code) || !AppDirs.isValidName(description)) {
      return false;
    }
    for (Currency currency : currencies) {
      if (code.equalsIgnoreCase(currency.code)) {
        return false;
      }
    }
    int n = currencies.length;
    currencies = Arrays.copyOf(currencies, n + 1);
    currencies[n] = new Currency(code, description);
    return true;
  }

  final boolean addFamily(String name) {
    if (!AppDirs.isValidName(name)) {
      return false;
    }
    if (containsName(name)) {
      return false;
    }
    int n = families.length;
    families = Arrays.copyOf(families, n + 1);
    families[n] = new Family(name);
    return true;
  }

  // Returns true when the member could not be added.
  final boolean addMember(String name, String share, Family family, Boolean enabled) {
    if (!AppDirs.isValidName(name)) {
      return true;
    }
    if (containsName(name)) {
      return true;
    }
    Member member = new Member(name, share, family, enabled);
    if (family != null) {
      family.addMember(member);
    }
    int n = members.length;
    members = Arrays.copyOf(members, n + 1);
    members[n] = member;
    return false;
  }

  // Moves the name to the front of the recently used names.
  final void addTransactionName(String txName) {
    // Scans the null-terminated prefix. On a match at index k, shifting entries 0..k-1 right by
    // one overwrites the old copy, so no duplicate remains: adding b to [a, b, c] gives [a, a, c],
    // then [b, a, c].
    int free = 0;
    while (transactionNames[free] != null) {
      if (txName.equalsIgnoreCase(transactionNames[free])) {
        System.arraycopy(transactionNames, 0, transactionNames, 1, free);
        transactionNames[0] = txName;
        return;
      }
      free++;
      // All 64 slots are full and none matched, so the shift drops the oldest entry at index 63.
      if (free >= 64) {
        System.arraycopy(transactionNames, 0, transactionNames, 1, 64 - 1);
        transactionNames[0] = txName;
        return;
      } 
    }
    // Not found, with a null slot at free: the shift moves the list into that slot, so [a, b] plus
    // d becomes [d, a, b].
    System.arraycopy(transactionNames, 0, transactionNames, 1, free);
    transactionNames[0] = txName;
  }

  final String[] getEnabledMemberNames() {
    // Collects enabled names in member order into an oversized array, then trims it to the count.
    String[] a = new String[members.length];
    int count = 0;
    for (Member member : members) {
      if (member.enabled) {
        a[count++] = member.name;
      }
    }
    return Arrays.copyOf(a, count);
  }

  public final String[] getCurrencyCodes() {
    if (currencies.length == 0) {
      // With no currencies a single placeholder code is returned, so callers always get at least
      // one entry.
      return new String[] { "***" };
    }
    String[] codes = new String[currencies.length];
    for (int i = 0, n = codes.length; i < n; i++) {
      codes[i] = currencies[i].code;
    }
    return codes;
  }

  final String getCurrencyValue(String code) {
    for (Currency currency : currencies) {
      if (code.equalsIgnoreCase(currency.code)) {
        return currency.value;
      }
    }
    return "";
  }

  /**
   * Returns null both for an unknown member and for a member without a family.
   */
  final String getMemberFamily(String memberName) {
    for (Member member : members) {
      if (member.name.equalsIgnoreCase(memberName)) {
        if (member.family != null) {
          return member.family.name;
        }
        return null;
      }
    }
    return null;
  }

  final Member findMember(String name) {
    if (name != null) {
      for (Member member : members) {
        if (name.equalsIgnoreCase(member.name)) {
          return member;
        }
      }
    }
    return null;
  }

  /**
   * Appends the file's entries to the existing arrays without clearing them first. It returns
   * false for an unreadable file, the first rejected entry or an unparsable share, and entries
   * added before that point stay in place.
   */
  public final boolean load(String baseDir) {
    InputStreamReader reader;
    try {
      // Reads group.txt from folder baseDir/folderName as UTF-8. A missing file returns false
      // instead of throwing.
      reader = new InputStreamReader(new FileInputStream(new File(new File(baseDir, folderName), "group.txt")), "UTF-8");
    }
    catch (IOException ex) {
      return false;
    }
    try {
      Properties properties = new Properties();
      properties.load(reader);
      int n = 0;
      String value;
      // Reads Family0, Family1 and so on until a key is missing, capped at 32; a gap in the
      // numbering ends the list early.
      while ((value = properties.getProperty("Family" + n)) != null) {
        if (!addFamily(value)) {
          reader.close();
          return false;
        }
        if (++n < 32) continue;
        break;
      }
      n = 0;
      while ((value = properties.getProperty("Member" + n)) != null) {
        double share;
        // Member lines are name;share;family with an optional enabled field. The -1 limit keeps
        // trailing empty fields, so x;25; yields three parts with an empty family, and that line
        // is rejected.
        String[] parts = value.split(";", -1);
        // The share must parse as a number strictly between 0 and 100. A non-numeric share throws
        // NumberFormatException, which is caught below as a failed load. The original text, not
        // the parsed value, is what gets stored.
        if (parts.length < 3 || parts[0].isEmpty() || parts[1].isEmpty() || parts[2].isEmpty() || (share = Double.parseDouble(parts[1])) <= 0.0 || share >= 100.0) {
          reader.close();
          return false;
        }
        String familyName = parts[2];
        Family memberFamily = null;
        // Here the family must match case-sensitively, unlike the lookups elsewhere, and must
        // already be loaded above. The name alone means no family: x;25;alone;false is a disabled
        // member without a family.
        if (!familyName.equals("alone")) {
          for (Family family : families) {
            if (!family.name.equals(familyName)) continue;
            memberFamily = family;
            break;
          }
          if (memberFamily == null) {
            reader.close();
            return false;
          }
        }
        Boolean enabled = Boolean.TRUE;
        // Boolean.valueOf gives true only for true in any letter case. Lines with three fields, or
        // with more than four, keep enabled true.
        if (parts.length == 4) {
          enabled = Boolean.valueOf(parts[3]);
        }
        if (addMember(parts[0], parts[1], memberFamily, enabled)) {
          reader.close();
          return false;
        }
        if (++n < 64) continue;
        break;
      }
      n = 0;
      while ((value = properties.getProperty("Currency" + n)) != null) {
        String[] parts;
        // Currency lines are code;value, with exactly two fields and a code of one to three
        // characters; at most 16 are read.
        if ((parts = value.split(";", -1)).length != 2 || parts[0].isEmpty() || parts[0].length() > 3) {
          reader.close();
          return false;
        }
        if (!addCurrency(parts[0], parts[1])) {
          reader.close();
          return false;
        }
        if (++n < 16) continue;
        break;
      }
      lastUsedCurrency = properties.getProperty("LastUsedCurrency", "");
      // A missing date defaults to the empty string, which fails to parse and leaves the field
      // null. save leaves null dates out, so a null date survives a save and a load.
      try {
        findFrom = LedgerFiles.DATE_FORMAT.parse(properties.getProperty("FindFrom", ""));
      }
      catch (ParseException ex) {
        findFrom = null;
      }
      try {
        findTo = LedgerFiles.DATE_FORMAT.parse(properties.getProperty("FindTo", ""));
      }
      catch (ParseException ex2) {
        findTo = null;
      }
      n = 0;
      // Stops at the first missing or empty name, keeping transactionNames a null-terminated prefix of up
      // to 64 entries.
      while ((value = properties.getProperty("TransactionName" + n)) != null && !value.isEmpty()) {
        transactionNames[n] = value;
        if (++n < 64) continue;
        break;
      }
      reader.close();
      return true;
    }
    catch (IOException | NumberFormatException ex4) {
      try {
        reader.close();
      }
      catch (IOException ex5) {
      }
      return false;
    }
    catch (Throwable throwable) {
      try {
        reader.close();
      }
      catch (Throwable closeError) {
        throwable.addSuppressed(closeError);
      }
      throw throwable;
    }
  }

  /**
   * Removes only the first code that matches in any case; an unknown code leaves the array
   * unchanged. Removing index 1 of 3 copies element 0, then copies element 2 into slot 1.
   */
  final void removeCurrency(String code) {
    int n = currencies.length;
    for (int i = 0; i < n; i++) {
      if (!currencies[i].code.equalsIgnoreCase(code)) continue;
      Currency[] array = new Currency[n - 1];
      System.arraycopy(currencies, 0, array, 0, i);
      // After ++i, i points past the removed entry; when that entry was last, nothing is left to
      // copy.
      if (++i < n) {
        System.arraycopy(currencies, i, array, i - 1, n - i);
      }
      currencies = array;
      break;
    }
  }

  final void removeFamily(String name) {
    int n = this.families.length;
    for (int i = 0; i < n; i++) {
      Family family = this.families[i];
      if (!family.name.equalsIgnoreCase(name)) continue;
      Family[] array = new Family[n - 1];
      System.arraycopy(this.families, 0, array, 0, i);
      if (++i < n) {
        System.arraycopy(this.families, i, array, i - 1, n - i);
      }
      this.families = array;
      // Members of the removed family stay in the group without a family, and the family's own
      // list is dropped.
      for (Member member : family.members) {
        member.family = null;
      }
      family.members = null;
      return;
    }
  }

  final void removeMember(String name) {
    int n = this.members.length;
    for (int i = 0; i < n; i++) {
      Member member = this.members[i];
      if (!name.equalsIgnoreCase(member.name)) continue;
      Member[] array = new Member[n - 1];
      System.arraycopy(this.members, 0, array, 0, i);
      if (++i < n) {
        System.arraycopy(this.members, i, array, i - 1, n - i);
      }
      this.members = array;
      // Also takes the member out of its family's list, so the family does not keep a removed
      // member.
      if (member.family != null) {
        member.family.removeMember(member);
      }
      break;
    }
  }

  /**
   * Renames the group's folder under the data directory to file and takes on its name. An empty
   * folderName means there is no folder to rename, so the result is false. An unchanged name
   * succeeds without touching the disk. The trailing assignment runs only after a successful
   * rename and always yields true.
   */
  final boolean renameFolder(File file) {
    if (folderName.isEmpty()) {
      return false;
    }
    String name = file.getName();
    return folderName.equals(name)
            || new File(AppDirs.dataDir, folderName).renameTo(file)
            && (folderName = name) != null;
  }

  /**
   * Creates the folder if needed, then writes each entry under keys numbered from 0 in array
   * order, the form load reads back. A member without a family is written as alone, and null dates
   * are left out. Any IOException returns false, and the writer is closed in every case.
   */
  final boolean save(String baseDir) {
    int i;
    File file = new File(baseDir, folderName);
    if (!file.isDirectory() && !file.mkdirs()) {
      return false;
    }
    OutputStreamWriter writer = null;
    try {
      Properties properties = new Properties();
      for (i = 0; i < this.families.length; ++i) {
        Family family = this.families[i];
        properties.put("Family" + i, family.name);
      }
      for (i = 0; i < this.members.length; ++i) {
        String line = this.members[i].name + ";" + this.members[i].share + ";" + (this.members[i].family == null ? "alone" : this.members[i].family.name) + ";" + this.members[i].enabled.toString();
        properties.put("Member" + i, line);
      }
      for (i = 0; i < this.currencies.length; ++i) {
        String line = this.currencies[i].code + ";" + this.currencies[i].value;
        properties.put("Currency" + i, line);
      }
      properties.put("LastUsedCurrency", this.lastUsedCurrency);
      if (this.findFrom != null) {
        properties.put("FindFrom", LedgerFiles.DATE_FORMAT.format(this.findFrom));
      }
      if (this.findTo != null) {
        properties.put("FindTo", LedgerFiles.DATE_FORMAT.format(this.findTo));
      }
      for (i = 0; i < this.transactionNames.length && this.transactionNames[i] != null; ++i) {
        properties.put("TransactionName" + i, this.transactionNames[i]);
      }
      // group.txt is opened only after all properties are built.
      writer = new OutputStreamWriter(new FileOutputStream(new File(file, "group.txt")), "UTF-8");
      properties.store(writer, "group data");
      return true;
    }
    catch (IOException ex) {
      return false;
    }
    finally {
      if (writer != null) {
        try {
          writer.close();
        }
        catch (IOException ex2) {
        }
      }
    }
  }

  /**
   * A rename is checked only when the name differs ignoring case, so a change of case alone, such
   * as abc to ABC, keeps the old spelling and still returns true. The share is stored unchecked. A
   * new family, or null for none, takes the member out of the old family's list and adds it to the
   * new one.
   */
  final boolean updateMember(Member member, String name, String share, Family family) {
    if (!name.equalsIgnoreCase(member.name)) {
      if (!AppDirs.isValidName(name)) {
        return false;
      }
      if (containsName(name)) {
        return false;
      }
      member.name = name;
    }
    member.share = share;
    if (member.family != family) {
      if (member.family != null) {
        member.family.removeMember(member);
      }
      member.family = family;
      if (family != null) {
        family.addMember(member);
      }
    }
    return true;
  }
}
