/*
 * Reads five numeric values from the first five lines of a text stream, one value per line, in the
 * order R1, R2, R3, T0 and M0, and exposes them through getters. Each line is checked by the same
 * regex. A line that does not match stops construction with an IOException that quotes both the
 * line and the regex. The stream is closed after the fifth value is read, and no further lines are
 * consumed.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PGRDecoder extends Decoder
{
  private double R1;
  private double R2;
  private double R3;
  private double T0;
  private double M0;

  public PGRDecoder(InputStream inputStream) throws IOException
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

    {
      // The whole line must match: optional spaces, then an optional minus, at most one digit
      // before the point, at least one digit after it, and a mandatory signed exponent, as in
      // "-1.25E+03". The words "Infinity", "-Infinity" and "NaN" are also accepted. "1.5" fails
      // because it has no exponent, and "12.5E+01" fails because it has two digits before the
      // point.
      String regex = "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*";
      Pattern pattern = Pattern.compile(regex);
      String line = reader.readLine();
      Matcher matcher = pattern.matcher(line);

      if (matcher.matches())
      {
        // Only the captured token, without its surrounding spaces, is passed to smartParseDouble.
        R1 = smartParseDouble(matcher.group(1));
      }
      else
      {
        throw new IOException("Error when parsing the PGR file with the ligne \"" + line + "\" and with the regex \"" + regex + "\"");
      }

    }

    {
      // The second line holds R2, and its format rule is the same as the first line's.
      String regex = "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*";
      Pattern pattern = Pattern.compile(regex);
      String line = reader.readLine();
      Matcher matcher = pattern.matcher(line);

      if (matcher.matches())
      {
        R2 = smartParseDouble(matcher.group(1));
      }
      else
      {
        throw new IOException("Error when parsing the PGR file with the ligne \"" + line + "\" and with the regex \"" + regex + "\"");
      }

    }

    {
      String regex = "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*";
      Pattern pattern = Pattern.compile(regex);
      String line = reader.readLine();
      Matcher matcher = pattern.matcher(line);

      if (matcher.matches())
      {
        R3 = smartParseDouble(matcher.group(1));
      }
      else
      {
        throw new IOException("Error when parsing the PGR file with the ligne \"" + line + "\" and with the regex \"" + regex + "\"");
      }

    }

    {
      String regex = "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*";
      Pattern pattern = Pattern.compile(regex);
      String line = reader.readLine();
      Matcher matcher = pattern.matcher(line);

      if (matcher.matches())
      {
        T0 = smartParseDouble(matcher.group(1));
      }
      else
      {
        throw new IOException("Error when parsing the PGR file with the ligne \"" + line + "\" and with the regex \"" + regex + "\"");
      }

    }

    {
      String regex = "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*";
      Pattern pattern = Pattern.compile(regex);
      String line = reader.readLine();
      Matcher matcher = pattern.matcher(line);

      if (matcher.matches())
      {
        M0 = smartParseDouble(matcher.group(1));
      }
      else
      {
        throw new IOException("Error when parsing the PGR file with the ligne \"" + line + "\" and with the regex \"" + regex + "\"");
      }

    }

    reader.close();
  }

  public double getM0()
  {
    return M0;
  }

  public double getR1()
  {
    return R1;
  }

  public double getR2()
  {
    return R2;
  }

  public double getR3()
  {
    return R3;
  }

  public double getT0()
  {
    return T0;
  }
}
