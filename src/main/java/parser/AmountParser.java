package parser;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an amount typed by the user: a decimal number or a sum of them such as "12+5" or
 * "20-2.5". White space is ignored and empty text is zero.
 */
public final class AmountParser {
  /**
   * Digits with an optional fraction ("5", "5.", "5.25") or a fraction alone (".5"); a lone "." is
   * no number.
   */
  private static final String NUMBER = "(\\d+(?:\\.\\d*)?|\\.\\d+)";
  /**
   * The whole text must be one optional sign, then numbers joined by single + or -, so "+-1" and
   * "12+" fail.
   */
  private static final Pattern SUM = Pattern.compile("[+-]?" + NUMBER + "([+-]" + NUMBER + ")*");
  private static final Pattern TERM = Pattern.compile("([+-]?)" + NUMBER);

  public BigDecimal parse(String text) {
    final String s = text == null ? "" : text.replaceAll("\\s+", "");
    if (s.isEmpty()) {
      return BigDecimal.ZERO;
    }
    if (!SUM.matcher(s).matches()) {
      throw new IllegalArgumentException("Not an amount: " + text);
    }
    BigDecimal sum = BigDecimal.ZERO;
    final Matcher term = TERM.matcher(s);
    // Runs only after SUM matched, so the terms cover the text in order; an unsigned first term is
    // added.
    while (term.find()) {
      final BigDecimal value = new BigDecimal(term.group(2));
      sum = "-".equals(term.group(1)) ? sum.subtract(value) : sum.add(value);
    }
    return sum;
  }
}
