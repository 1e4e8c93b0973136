package com.garsavio.bill;

import parser.AmountParser;

import java.math.BigDecimal;
import java.util.Arrays;

final class BillBook {
	private final AmountParser parser = new AmountParser();

	private MemberList[] items = new MemberList[0];
	private String[] names = new String[0];

	final BigDecimal parseAmount(String amount) {
		return parser.parse(amount);
	}

	/**
	 * Names match case-insensitively, so "Taxi" and "taxi" share one item, and the item keeps the
	 * spelling it was first created with.
	 */
	BillEntry findOrAddItem(String itemName, String userName) {
		names = FileUtils.mergeIntoArray(userName, names);

		for (MemberList item : items) {
			if (item.groupName.equalsIgnoreCase(itemName)) {
				return item.findOrAddMember(userName);
			}
		}

		final int oldLen = items.length;
		// Grows the array by one per new item, keeping insertion order.
		items = Arrays.copyOf(items, oldLen + 1);
		final MemberList newItem = new MemberList(itemName);
		items[oldLen] = newItem;
		return newItem.findOrAddMember(userName);
	}

	final MemberList[] getItems() {
		return items;
	}

	final String[] getNames() {
		return names;
	}
}
