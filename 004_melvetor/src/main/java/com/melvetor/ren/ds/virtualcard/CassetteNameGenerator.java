package com.melvetor.ren.ds.virtualcard;

import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.CassetteDAImpl;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to allow testing easily.
 */
class CassetteNameGenerator {
  protected static final String CASSETTE_PREFIX = "RenCassette";
  protected static final Pattern cassettePattern = Pattern
      .compile(CASSETTE_PREFIX + "(\\d*)");
  protected CassetteDA cassetteDA = new CassetteDAImpl();

  /**
   * Given a list of cassette numbers (what other cassette names are out there) return the next one
   * in the game.
   */
  protected int getUniqueCassetteNumber(List<String> cassetteNumbers) {

    // Starts at 0, so with no matching names the result is 1. Names must match the whole pattern
    // or are ignored. Numbers compare as ints: RenCassette3 and RenCassette10 give 11.
    int max = 0;
    for (String cassetteNumber : cassetteNumbers) {
      Matcher matcher = cassettePattern.matcher(cassetteNumber);
      if (matcher.matches() && !matcher.group(1).isEmpty()) {
        String numStr = matcher.group(1);
        int num = Integer.parseInt(numStr);
        if (num > max) {
          max = num;
        }
      }
    }

    int result = max + 1;
    return result;
  }

  /**
   * Query database for list of cassette numbers add 1.
   */
  public String getUniqueCassetteName() {
    // Get matching cassette names
    // TODO: handle errors
    List<String> cassetteNumbers = cassetteDA
        .getMatchingCassetteNumbers(CASSETTE_PREFIX);

    int num = getUniqueCassetteNumber(cassetteNumbers);

    // A highest existing RenCassette7 yields RenCassette8.
    return CASSETTE_PREFIX + num;
  }
}
