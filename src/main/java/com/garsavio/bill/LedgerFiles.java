package com.garsavio.bill;

import parser.AmountParser;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Reads and writes expense record files in the local ledger folder and computes debt
 * totals for every person.
 */
abstract class LedgerFiles {

    private static final int DATE_PREFIX_LENGTH = 10; // "yyyy-MM-dd"

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance of the pattern.
     */
    static final class ThreadDateFormat {

        private final ThreadLocal < SimpleDateFormat > formatter;

        private ThreadDateFormat(String pattern) {
            formatter = new ThreadLocal < SimpleDateFormat > () {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat(pattern);
                }
            };
        }

        String format(Date date) {
            return formatter.get().format(date);
        }

        Date parse(String text) throws ParseException {
            return formatter.get().parse(text);
        }
    }

    static final ThreadDateFormat DATE_FORMAT = new ThreadDateFormat("yyyy-MM-dd");
    static final ThreadDateFormat DATE_TIME_FORMAT = new ThreadDateFormat("yyyy-MM-dd-HH-mm-ss");

    private static final int RECORD_NAME_LENGTH = 34; // "yyyy-MM-dd_yyyy-MM-dd-HH-mm-ss.txt"
    private static final Date timestamp = new Date();

    /** A person's share of a payment split; totals are computed once all payers are known. */
    private static final class Share {

        private final String name;
        private final BigDecimal cost;
        private final BigDecimal paid;

        private Share(String name, BigDecimal cost, BigDecimal paid) {
            this.name = name;
            this.cost = cost;
            this.paid = paid;
        }
    }

    private static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("#,##0.00");

    static {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');
        AMOUNT_FORMAT.setDecimalFormatSymbols(symbols);
    }

    static Properties loadProperties(File file) {
        Properties properties = new Properties();
        // FilePath is set before load, so a FilePath key inside the file overrides it.
        properties.put("FilePath", file.getPath());
        try (InputStreamReader streamReader = new InputStreamReader(
                new FileInputStream(file), "UTF-8")) {
            // A file that fails to read keeps only FilePath, so its Type is absent and callers
            // skip it.
            properties.load(streamReader);
        } catch (Exception e) {
            // ignore bad files
        }
        return properties;
    }

    private static void applyPaymentSplit(Properties properties, BillBook book) {
        int i;
        final String currencyName = properties.getProperty("Currency");
        if (currencyName == null) {
            throw new IllegalArgumentException("Currency");
        }
        String s;
        String[] parts;
        final ArrayList < Share > shares = new ArrayList < Share > (3);
        BigDecimal cost, amount = BigDecimal.ZERO, sumCost = amount, sumPaid = amount;
        // Payer keys are read in sequence from Payer0 and stop at the first gap or after 64
        // entries. A record with Payer0 and Payer2 but no Payer1 only uses Payer0.
        for (i = 0; i < 64; ++i) {
            s = properties.getProperty("Payer" + i);
            if (s == null) {
                break;
            }
            // The -1 limit keeps trailing empty fields, so an empty participant flag still yields
            // five parts and is read as taking part.
            parts = s.split(";", -1);
            if (parts.length != 5) {
                throw new IllegalArgumentException("Payer" + i);
            }
            // amount is still ZERO at this point, so a person who takes no part has no cost share,
            // while what they paid still counts.
            cost = amount;
            // only a participant has a cost share
            if (parts[4].isEmpty() || Boolean.parseBoolean(parts[4])) {
                cost = book.parseAmount(parts[1]);
            }
            // Field 2 minus field 3 is what the person paid. Fields are
            // name;cost;paid;deducted;participant.
            final BigDecimal paid = book.parseAmount(parts[2]).subtract(book.parseAmount(parts[3]));
            sumPaid = sumPaid.add(paid);
            sumCost = sumCost.add(cost);
            // keep the share for distribution below; skip people with nothing to do
            if (cost.compareTo(BigDecimal.ZERO) != 0 || paid.compareTo(BigDecimal.ZERO) != 0) {
                final Share share = new Share(parts[0], cost, paid);
                shares.add(share);
            }
        }
        // Nobody has a cost share. A record where someone still paid cannot be distributed, so it
        // is rejected. A record where nobody has a share or paid anything adds nothing.
        if (sumCost.compareTo(BigDecimal.ZERO) == 0) {
            if (sumPaid.compareTo(BigDecimal.ZERO) != 0) {
                throw new IllegalArgumentException("Zero Total Cost");
            }
            return;
        }
        // Each person is charged their cost share scaled by ratio = total paid / total cost, then
        // credited with what they paid. The charges sum to sumPaid and the credits also sum to
        // sumPaid, so the entries of one record balance out apart from rounding. For example, cost
        // shares of 30 and 10 with one person paying 40 give a ratio of 1, which is -10 for the
        // payer and +10 for the other.
        final BigDecimal ratio = sumPaid.divide(sumCost, 10, BigDecimal.ROUND_HALF_EVEN);
        // distribute the payment across the shares; the corresponding book entry
        // is looked up by person's name
        for (final Share share: shares) {
            final BillEntry item = book.findOrAddItem(share.name, currencyName);
            // new amount = what consumed on average (rough) + what consumed privately (precise)
            item.amount = item.amount.add(ratio.multiply(share.cost).subtract(share.paid));
            item.total = item.total.add(share.paid);
        }
    }

    private static void applyTransfer(Properties properties, BillBook book) {
        final String sumField = properties.getProperty("Sum");
        if (sumField == null) {
            throw new IllegalArgumentException("Sum");
        }
        final BigDecimal sum = book.parseAmount(sumField);
        final String currencyName = properties.getProperty("Currency");
        if (currencyName == null) {
            throw new IllegalArgumentException("Currency");
        }
        final String payer = properties.getProperty("Payer");
        if (payer == null) {
            throw new IllegalArgumentException("Payer");
        }
        // The payer's balance is reduced by the sum and the recipient's is raised by the same sum,
        // so a transfer leaves the book's overall balance unchanged.
        final BillEntry payItem = book.findOrAddItem(payer, currencyName);
        payItem.amount = payItem.amount.subtract(sum);
        payItem.total = payItem.total.add(sum);
        final String recipient = properties.getProperty("Recipient");
        if (recipient == null) {
            throw new IllegalArgumentException("Recipient");
        }
        final BillEntry recItem = book.findOrAddItem(recipient, currencyName);
        recItem.amount = recItem.amount.add(sum);
        recItem.total = recItem.total.subtract(sum);
    }

    private static String parseFileDate(String fileName) {
        // date prefix of a record file name, or null
        if (fileName.length() != RECORD_NAME_LENGTH) {
            // don't consider other files
            return null;
        }
        String result = fileName.substring(0, DATE_PREFIX_LENGTH);
        try {
            // The parse serves only to validate the prefix. Because SimpleDateFormat is lenient by
            // default, out-of-range parts such as month 13 may still be accepted.
            DATE_FORMAT.parse(result);
        } catch (ParseException e) {
            result = null;
        }
        return result;
    }

    private static int compareFileNames(File lhs, File rhs) {
        // This compares in descending order by name, the same as compareFileNamesReverse, so both
        // branches list newest first.
        return rhs.getName().compareTo(lhs.getName());
    }

    private static int compareFileNamesReverse(File lhs, File rhs) {
        return rhs.getName().compareTo(lhs.getName());
    }

    private static boolean isRecordFile(File file) {
        return (file.isFile() && file.length() < 1024 * 1024 && file.getName().endsWith(".txt"));
    }

    private static boolean isDatedFile(File file) {
        // list all files with known file date
        return file.isFile() && parseFileDate(file.getName()) != null;
    }

    private static boolean isInDateRange(String beginDate, String endDate, File file) {
        // filter file names by date of expense
        boolean result = false;
        if (file.isFile()) {
            final String fileDate = parseFileDate(file.getName());
            if (fileDate != null) {
                // ISO dates compare correctly as plain strings. Both bounds are inclusive.
                result = fileDate.compareTo(beginDate) >= 0 && fileDate.compareTo(endDate) <= 0;
            }
        }
        return result;
    }

    private static File[] listFilesInRange(File dir, boolean showAll, Date beginDate, Date endDate) {
        if (showAll) {
            final File[] result = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return isDatedFile(file);
                }
            });
            if (result != null) {
                Arrays.sort(result, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return compareFileNames(lhs, rhs);
                    }
                });
                return result;
            } else {
                return new File[0];
            }
        } else {
            // "0000-00-00" sorts before any real date, so a missing begin date includes everything
            // up to the end date. A missing end date means today.
            final String beginDateStr = (beginDate == null) ? "0000-00-00" : DATE_FORMAT.format(beginDate);
            final String endDateStr = DATE_FORMAT.format((endDate == null) ?
                Calendar.getInstance().getTime() : endDate);
            final File[] result = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return isInDateRange(beginDateStr, endDateStr, file);
                }
            });
            if (result != null) {
                Arrays.sort(result, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return compareFileNamesReverse(lhs, rhs);
                    }
                });
                return result;
            } else {
                return new File[0];
            }
        }
    }

    /**
     * Adds up the debts of every person over all record files in the folder.
     */
    static BillBook loadLedger(File dir) {
        // Every .txt file under 1 MiB is read whatever its name, unlike the date-filtered
        // listings. Files of an unknown Type contribute nothing.
        final File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return isRecordFile(file); // skip unexpected files
            }
        });
        BillBook book = new BillBook();
        if (files != null) {
            for (File file: files) {
                try {
                    final Properties properties = loadProperties(file);
                    final String type = properties.getProperty("Type", "");
                    if (type.equals("TransferMoney")) {
                        applyTransfer(properties, book);
                    } else if (type.equals("IndependentPayment") ||
                        type.equals("ProportionalPayment")) {
                        applyPaymentSplit(properties, book);
                    }
                } catch (IllegalArgumentException ex) {
                    // The file name is prefixed so the failing record can be identified. One bad
                    // record stops the whole ledger load instead of being skipped.
                    throw new IllegalArgumentException(file.getName() + ": " + ex.getMessage());
                }
            }
        }
        return book;

    }

    /**
     * Lists the records of the date range grouped by date, newest first. With {@code who}
     * given, each amount is the net balance of those people in the record.
     */
    static LinkedHashMap < Date, ArrayList < ExpenseEntry >> groupRecordsByDate(
        File dir, boolean showAll, Date beginDate, Date endDate, String search,
        String currFilter, String typeFilter, boolean favoriteFilter, String[] who) {

        LinkedHashMap < Date, ArrayList < ExpenseEntry >> result =
            new LinkedHashMap < Date, ArrayList < ExpenseEntry >> ();
        ArrayList < ExpenseEntry > group;

        final File[] files = listFilesInRange(dir, showAll, beginDate, endDate);
        if (files.length > 0) {
            Date lastDate;
            String lastDateStr, currentName, type, title, currency;
            Properties properties;
            AmountParser parser = new AmountParser();

            search = search.toLowerCase();
            // Files are sorted newest first, so consecutive files with the same date prefix form
            // one group. result therefore keeps the groups in descending date order.
            lastDateStr = files[0].getName().substring(0, DATE_PREFIX_LENGTH);
            try {
                lastDate = DATE_FORMAT.parse(lastDateStr);
            } catch (ParseException e) {
                // spoiled here (probably by a spoiled file in folder)
                return result;
            }
            group = new ArrayList < ExpenseEntry > ();
            // walk files
            for (final File file: files) {
                // try to group entries by date
                currentName = file.getName();
                // A change of prefix closes the current group. A group is only stored when it has
                // entries, because filtered-out files leave it empty.
                if (!currentName.startsWith(lastDateStr)) {
                    try {
                        // next date group start
                        if (group.size() > 0) {
                            result.put(lastDate, group);
                        }
                        lastDateStr = currentName.substring(0, DATE_PREFIX_LENGTH);
                        lastDate = DATE_FORMAT.parse(lastDateStr);
                        group = new ArrayList < ExpenseEntry > ();
                    } catch (ParseException e) {
                        // skip a file with a spoiled date
                        continue;
                    }
                }
                properties = loadProperties(file);
                type = properties.getProperty("Type", "");
                // Files without a Type are skipped, which includes unreadable files. The favorite
                // filter only checks that a Favorite value is present.
                if (type.isEmpty() ||
                    (!typeFilter.isEmpty() && !type.equals(typeFilter)) ||
                    (favoriteFilter && properties.getProperty("Favorite", "").isEmpty())) {
                    continue;
                }
                title = properties.getProperty("Name");
                currency = properties.getProperty("Currency", "???");
                if (!currFilter.isEmpty() && !currency.equals(currFilter)) {
                    // records in another currency are skipped
                    continue;
                }
                try {
                    BigDecimal amountValue = BigDecimal.ZERO;
                    final String payer, recipient;
                    if (type.equals("TransferMoney")) {
                        payer = properties.getProperty("Payer");
                        recipient = properties.getProperty("Recipient");
                        title = payer + " > " + recipient;
                        // The search string was lower-cased above, so matching is case-insensitive
                        // on the title.
                        if (!title.toLowerCase().contains(search)) {
                            continue;
                        }
                        final BigDecimal sum = parser.parse(properties.getProperty("Sum", ""));
                        if (who == null) {
                            amountValue = sum;
                        } else {
                            // Each matching name in who counts again, so a name listed twice
                            // doubles the sum.
                            for (final String name: who) {
                                if (name.equals(payer)) {
                                    amountValue = amountValue.subtract(sum);
                                }
                            }
                            for (final String name: who) {
                                if (name.equals(recipient)) {
                                    amountValue = amountValue.add(sum);
                                }
                            }
                        }
                    } else if (type.equals("IndependentPayment") ||
                        type.equals("ProportionalPayment")) {
                        if (!title.toLowerCase().contains(search)) {
                            continue;
                        }
                        // With no people given, the reported amount is the sum of what everyone
                        // paid, which is the record's total cost.
                        if (who == null) {
                            // consider everyone; the overall cost is reported
                            int f = 0;
                            String s;
                            String[] parts;
                            while (f < 64) {
                                s = properties.getProperty("Payer" + f);
                                if (s == null) {
                                    break;
                                }
                                parts = s.split(";", -1);
                                if (parts.length == 5) {
                                    amountValue = amountValue.add(parser.parse(parts[2]).
                                        subtract(parser.parse(parts[3])));
                                } else {
                                    throw new IllegalArgumentException("Payer" + f);
                                }
                                ++f;
                            }
                        } else {
                            // only the shares of the given people count
                            final ArrayList < Share > shares = new ArrayList < Share > (3);
                            BigDecimal cost, amount = BigDecimal.ZERO, sumCost = amount, sumPaid = amount;
                            int f = 0;
                            String s;
                            String[] parts;
                            while (f < 64) {
                                s = properties.getProperty("Payer" + f);
                                if (s == null) {
                                    break;
                                }
                                parts = s.split(";", -1);
                                if (parts.length == 5) {
                                    cost = amount;
                                    // only a participant has a cost share
                                    if (parts[4].isEmpty() || Boolean.parseBoolean(parts[4])) {
                                        cost = parser.parse(parts[1]);
                                    }
                                    final BigDecimal paid =
                                        parser.parse(parts[2]).subtract(parser.parse(parts[3]));
                                    sumPaid = sumPaid.add(paid);
                                    sumCost = sumCost.add(cost);
                                    for (String name: who) {
                                        if (name.equals(parts[0])) {
                                            final Share share = new Share(parts[0], cost, paid);
                                            shares.add(share);
                                        }
                                    }
                                } else {
                                    throw new IllegalArgumentException("Payer" + f);
                                }
                                ++f;
                            }
                            // Unlike applyPaymentSplit, a zero total cost is rejected here even
                            // when nobody paid anything. The entry is then shown as "???".
                            if (sumCost.compareTo(BigDecimal.ZERO) == 0) {
                                throw new IllegalArgumentException("Zero Total Cost");
                            }
                            final BigDecimal ratio = sumPaid.divide(sumCost, 10,
                                BigDecimal.ROUND_HALF_EVEN);
                            for (final Share share: shares) {
                                // new amount = what consumed on average (rough) + privately (precise)
                                amountValue = amountValue.add(ratio.multiply(share.cost).subtract(share.paid));
                            }
                        }
                    }
                    group.add(new ExpenseEntry(file.getPath(), type, title, currency,
                        formatAmount(amountValue)));
                } catch (IllegalArgumentException ex) {
                    // Any malformed field or unparsable amount marks the entry's amount as "???"
                    // instead of dropping the entry.
                    group.add(new ExpenseEntry(file.getPath(), type, title, currency,
                        "???"));
                }
            }
            // put the last group
            if (group.size() > 0) {
                result.put(lastDate, group);
            }
        }
        return result;
    }

    private static Properties createHeader(String type, String currency, Date date) {
        Properties properties = new Properties();
        properties.put("Type", type);
        properties.put("Currency", currency);
        properties.put("Date", DATE_FORMAT.format(date));
        return properties;
    }

    private static void populateRecord(Properties properties, String about,
        String[][] who, boolean favorite) {

        properties.put("Name", about);
        if (favorite) {
            properties.put("Favorite", Boolean.TRUE.toString());
        }
        int f = 0;
        String s;
        // Each row must have at least five elements. They are written in order as Payer0, Payer1,
        // and so on, which is the format read back by the readers above.
        for (String[] debtor: who) {
            s = debtor[0] + ";" + debtor[1] + ";" + debtor[2] + ";" + debtor[3] + ";" + debtor[4];
            properties.put("Payer" + f, s);
            ++f;
        }
    }

    static Properties createRecord(String type, String currency, Date date, String about,
        String[][] who) {
        // builds a record of the given bill in memory (no I/O)
        Properties properties = createHeader(type, currency, date);
        populateRecord(properties, about, who, false);
        return properties;
    }

    static boolean saveExpense(File dir, String type, String currency, Date date,
        String about, String[][] who, boolean favorite) {
        Properties properties = createHeader(type, currency, date);
        populateRecord(properties, about, who, favorite);
        return writeRecord(dir, type, properties);
    }

    static boolean saveTransfer(File dir, String currency, Date date,
        String amount, String payer, String recipient, String comment) {
        Properties properties = createHeader("TransferMoney", currency, date);
        properties.put("Sum", amount);
        properties.put("Payer", payer);
        properties.put("Recipient", recipient);
        if (!comment.isEmpty()) {
            properties.put("Comment", comment);
        }
        return writeRecord(dir, "TransferMoney", properties);
    }

    /** Formats an amount with two decimals, a '.' decimal separator and space grouping. */
    static String formatAmount(BigDecimal amount) {
        // Rounding half-up to two places happens before formatting, so 1234.565 prints as "1
        // 234.57".
        return AMOUNT_FORMAT.format(amount.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    private static boolean writeRecord(File dir, String type, Properties properties) {
        // timestamp is a single shared Date that is changed in place, so writeRecord is not safe
        // to call from several threads at once. A name already taken, by a save within the same
        // second with the same Date, moves on a second so that no record is overwritten.
        timestamp.setTime(System.currentTimeMillis());
        File file = new File(dir, properties.getProperty("Date") +
            "_" + DATE_TIME_FORMAT.format(timestamp) + ".txt");
        while (file.exists()) {
            timestamp.setTime(timestamp.getTime() + 1000);
            file = new File(dir, properties.getProperty("Date") +
                "_" + DATE_TIME_FORMAT.format(timestamp) + ".txt");
        }

        // UTF-8 file
        try (OutputStreamWriter writer = new OutputStreamWriter(
                new FileOutputStream(file), "UTF-8")) {
            // Properties.store escapes keys and values, and type becomes the comment line at the
            // top of the file.
            properties.store(writer, type);
            // success
            return true;
        } catch (IOException ex) {
            // I/O error
            return false;
        }
    }
}
