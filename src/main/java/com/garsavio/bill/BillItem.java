package com.garsavio.bill;

import java.util.Arrays;

/**
 * One person of the bill book with a BillEntry per currency, kept in the order they were added.
 */
final class BillItem {
	final String name;
	BillEntry[] entries = new BillEntry[0];

	BillItem(String name) {
		this.name = name;
	}

	final BillEntry entryFor(String currency) {
		for (BillEntry entry : entries) {
			if (entry.label.equals(currency)) {
				return entry;
			}
		}
		final int oldLen = entries.length;
		entries = Arrays.copyOf(entries, oldLen + 1);
		entries[oldLen] = new BillEntry(currency);
		return entries[oldLen];
	}
}
