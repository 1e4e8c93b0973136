package com.garsavio.bill;

import parser.AmountParser;

import java.math.BigDecimal;
import java.util.Arrays;

final class BillBook {
	private final AmountParser parser = new AmountParser();

	private MemberList[] items = new MemberList[0];
	private String[] currencies = new String[0];

	final BigDecimal parseAmount(String amount) {
		return parser.parse(amount);
	}

	/**
	 * Names match case-insensitively, so "Ann" and "ann" share one item, and the item keeps the
	 * spelling it was first created with.
	 */
	BillEntry findOrAddItem(String memberName, String currency) {
		currencies = FileUtils.mergeIntoArray(currency, currencies);

		for (MemberList item : items) {
			if (item.groupName.equalsIgnoreCase(memberName)) {
				return item.findOrAddMember(currency);
			}
		}

		final int oldLen = items.length;
		// Grows the array by one per new item, keeping insertion order.
		items = Arrays.copyOf(items, oldLen + 1);
		final MemberList newItem = new MemberList(memberName);
		items[oldLen] = newItem;
		return newItem.findOrAddMember(currency);
	}

	final MemberList[] getItems() {
		return items;
	}

	final String[] getCurrencies() {
		return currencies;
	}
}
