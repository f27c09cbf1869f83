/*
 * Decodes a RES05 five-column table into one Result per line, each tagged by its position with one
 * of the four Res05RowHeader labels. The constructor reads lines until end of stream or the first
 * empty line. Each line must be exactly five whitespace-separated tokens, parsed with the
 * inherited smartParseDouble. Results are read afterwards in file order through getResult and
 * getResultCount.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.fondsup.FondsupVariant;

public class FondSupRes05Decoder extends Decoder {

  public static class Result {

    /**
     * Row labels by position: the constant order must follow the row order in the file. Each
     * toString returns the label that Resource gives for its key.
     */
    private enum Res05RowHeader {
      RAIDEUR_STATIQUE_LT {
        @Override
        public String toString() {
          return Resource.getLabel("raideur_statique_lt");
        }
      },
      RAIDEUR_STATIQUE_CT {
        @Override
        public String toString() {
          return Resource.getLabel("raideur_statique_ct");
        }
      },
      RAIDEUR_SISMIQUE_MIN {
        @Override
        public String toString() {
          return Resource.getLabel("raideur_sismique_min");
        }
      },
      RAIDEUR_SISMIQUE_MAX {
        @Override
        public String toString() {
          return Resource.getLabel("raideur_sismique_max");
        }
      }
    }

    private final Res05RowHeader rowHeader;
    private final double kv, khb, khl, kmb, kml;

    private Result(int rowIndex, double kv, double khb, double khl, double kmb, double kml) {
      // The row position picks the header, so rowIndex 2, the third line, becomes
      // RAIDEUR_SISMIQUE_MIN. A file with more than four non-empty lines throws
      // ArrayIndexOutOfBoundsException here.
      this.rowHeader = Res05RowHeader.values()[rowIndex];
      this.kv = kv;
      this.khb = khb;
      this.khl = khl;
      this.kmb = kmb;
      this.kml = kml;
    }

    /**
     * The label is resolved on each call through the enum's toString, not stored.
     */
    public String getRowHeader() {
      return rowHeader.toString();
    }

    public double getKv() {
      return kv;
    }

    public double getKhb() {
      return khb;
    }

    public double getKhl() {
      return khl;
    }

    public double getKml() {
      return kml;
    }

    public double getKmb() {
      return kmb;
    }
  }

  private final List2<Result> results = new SmartList<>();

  public FondSupRes05Decoder(InputStream in, FondsupVariant variant) throws IOException {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
      // Each group is one column: a number, or an invalid value such as #VALUE! or ***
      Pattern pattern = Pattern.compile(
          "\\s*("
              + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
              + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
              + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
              + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
              + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s*");
      // Counts matched lines from 0 and goes to Result to choose the header.
      int rowIndex = 0;
      String line;
      // Stops at end of stream or the first empty line. A line of only spaces is not empty and
      // fails the match.
      while ((line = reader.readLine()) != null && !line.isEmpty()) {
        Matcher matcher = pattern.matcher(line);
        if (!matcher.matches()) {
          throw new DecodingException("Unable to read RES05 results", line);
        }
        // The five columns map in order to kv, khb, khl, kmb and kml. Unlike RES04 and RES06, no
        // element index column is read.
        results.add(new Result(rowIndex++, smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)),
            smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5))));
      }
    }
  }

  public Result getResult(int row) {
    return results.get(row);
  }

  public int getResultCount() {
    return results.size();
  }

}
