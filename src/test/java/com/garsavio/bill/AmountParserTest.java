/*
 * Checks AmountParser.parse on signed sums, blank input and text that is no sum.
 */
package com.garsavio.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.math.BigDecimal;

import org.junit.Test;

import parser.AmountParser;

/** Amounts as the payment screens read them: sums of decimals, empty as zero. */
public class AmountParserTest {
  private final AmountParser parser = new AmountParser();

  @Test
  public void sumsTermsIgnoringSpaces() {
    assertEquals(new BigDecimal("17"), parser.parse("12+5"));
    // Spaces are removed before matching, then the terms -10, +5 and -2.5 add up to -7.5.
    assertEquals(new BigDecimal("-7.5"), parser.parse(" -10 + 5 - 2.5 "));
    // Both .5 and 1. are valid numbers; 0.5 plus 1 gives 1.5 with the same scale as the expected
    // value.
    assertEquals(new BigDecimal("1.5"), parser.parse(".5+1."));
  }

  @Test
  public void emptyIsZero() {
    assertEquals(BigDecimal.ZERO, parser.parse(""));
    assertEquals(BigDecimal.ZERO, parser.parse(" \t"));
  }

  @Test
  public void rejectsWhatIsNoSum() {
    // Each text is the assertion message, so a failure names the input.
    for (String text : new String[] {"abc", "12+", "1..2", "1,5", "2*3", "+-1", "."}) {
      assertThrows(text, IllegalArgumentException.class, () -> parser.parse(text));
    }
  }
}
