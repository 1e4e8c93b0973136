package com.garsavio.bill;

/**
 * A currency of the group: its code and its description.
 */
final class Currency {
  /**
   * The currency code, such as "USD".
   */
  String code;
  /**
   * The description, shown after the code as in "USD (dollar)".
   */
  String value;

  Currency(String code, String value) {
    this.code = code;
    this.value = value;
  }
}
