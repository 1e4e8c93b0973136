package com.garsavio.bill;

/**
 * One record of the payment list: its file, its type (also the name of the type's string
 * resource), title, currency and amount text.
 */
final class ExpenseEntry {
  final String path;
  /**
   * Also names the type's string resource, so renaming a type means renaming that resource too.
   */
  final String typeKey;
  final String title;
  final String currency;
  final String amount;

  ExpenseEntry(String path, String typeKey, String title, String currency, String amount) {
    this.path = path;
    this.typeKey = typeKey;
    this.title = title;
    this.currency = currency;
    this.amount = amount;
  }
}
