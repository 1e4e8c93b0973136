/*
 * Holds a label with an amount and a total, both zero unless given to the constructor, and prints
 * them as label/amount/total.
 */
package com.garsavio.bill;

import java.math.BigDecimal;

final class BillEntry {

    final String label;
    BigDecimal amount = BigDecimal.ZERO, total = BigDecimal.ZERO;

    BillEntry(String name) {
        this.label = name;
    }

    BillEntry(String name, BigDecimal amount, BigDecimal total) {
        this.label = name;
        this.amount = amount;
        this.total = total;
    }

    @Override
    public String toString() {
        return label  + '/' + amount.toString() + '/' + total.toString();
    }
}
