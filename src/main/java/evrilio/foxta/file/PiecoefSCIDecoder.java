/*
 * Reads a result file into header values plus per-head-load columns of six numbers, and picks one
 * of two layouts from the given variant. In the multiple head load layout, the first line gives
 * the node count, the next two lines are skipped with every header value set to zero, and each
 * later row carries a seventh column that routes it to a HeadLoadResult. In the single layout,
 * line two fills T0 to FCU, line three fills R1 to R3, and the rows up to the first empty line
 * form one HeadLoadResult. Indexed getters read the result list zero-based, and the getters
 * without an index use the first result.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class PiecoefSCIDecoder extends Decoder
{
  private final int nodesCount;
  private final double T0;
  private final double M0;
  private final double Tt;
  private final double Mt;
  private final double FCR;
  private final double FCU;
  private final double R1;
  private final double R2;
  private final double R3;
  /**
   * One entry per head load, kept in the order each one first appears. The single layout always
   * holds exactly one entry.
   */
  private final List2<HeadLoadResult> headLoadResults;

  public PiecoefSCIDecoder(InputStream inputStream, PiecoefVariant piecoefVariant) throws IOException
  {
    super();
    headLoadResults = new SmartList<HeadLoadResult>();

    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

    // The seven-column layout is chosen when the variant asks for multiple head loads itself, or
    // when an enabled interaction diagram manager can optimize with several.
    boolean isMultipleHeadLoad = piecoefVariant.isMultipleHeadLoads() || (piecoefVariant.getInteractionDiagramManager().isEnabled() && piecoefVariant.getInteractionDiagramManager()
        .canOptimizeWithMultipleHeadLoad());

    if (isMultipleHeadLoad)
    {
      String line = reader.readLine();

      // This check runs before matching, so end of stream gives a DecodingException instead of a
      // failure inside the matcher.
      if (line == null || line.isEmpty())
      {
        throw new DecodingException("impossible de lire le nombre de noeuds", line);
      }

      // The line must be two integers separated by whitespace. Only the first becomes nodesCount,
      // and the second is matched but never read, so "25 3" gives a nodesCount of 25.
      Pattern pattern = Pattern.compile("\\s*(\\d+)\\s+(\\d+)\\s*");
      Matcher matcher = pattern.matcher(line);

      if (matcher.matches())
      {
        nodesCount = smartParseInteger(matcher.group(1));
      }
      else
      {
        throw new DecodingException("impossible d'identifier le nombre de noeuds", line);
      }

      // The 2nd and 3rd lines are not used with multiple head loads
      reader.readLine();
      // Every final field must be assigned on each branch, so the header values that this layout
      // does not carry are set to zero.
      T0 = 0.0;
      M0 = 0.0;
      Tt = 0.0;
      Mt = 0.0;
      FCR = 0.0;
      FCU = 0.0;
      reader.readLine();
      R1 = 0.0;
      R2 = 0.0;
      R3 = 0.0;

      // One result row per line, the last column being the head load number (starting at 1)
      Pattern resultPattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");

      while ((line = reader.readLine()) != null)
      {
        // Blank and whitespace-only lines are skipped here, so they may appear anywhere among the
        // rows.
        if (!line.trim().isEmpty())
        {
          Matcher resultMatcher = resultPattern.matcher(line);

          if (resultMatcher.matches())
          {
            int headLoadNumber = smartParseInteger(resultMatcher.group(7));
            HeadLoadResult headLoadResult;

            // A number above the current count appends a new result rather than placing it by its
            // value, so head loads must first appear in order. Rows numbered 1, 1, 2, 2 give two
            // results, while a first row numbered 3 with an empty list becomes the result at index
            // 0.
            if (headLoadNumber > headLoadResults.size())
            {
              headLoadResult = new HeadLoadResult();
              headLoadResults.add(headLoadResult);
            }
            else
            {
              // File numbers start at 1 and list indices start at 0, so rows numbered 2 go to
              // index 1.
              headLoadResult = headLoadResults.get(headLoadNumber - 1);
            }

            // Columns one to six are appended in file order to the six lists of the selected
            // result. Direct field access works here because HeadLoadResult is nested in this
            // class.
            headLoadResult.profondeurs.add(smartParseDouble(resultMatcher.group(1)));
            headLoadResult.fleches.add(smartParseDouble(resultMatcher.group(2)));
            headLoadResult.momentsFlechissants.add(smartParseDouble(resultMatcher.group(3)));
            headLoadResult.effortsTranchants.add(smartParseDouble(resultMatcher.group(4)));
            headLoadResult.reactionsDuSol.add(smartParseDouble(resultMatcher.group(5)));
            headLoadResult.deformeesGz.add(smartParseDouble(resultMatcher.group(6)));
          }
          else
          {
            throw new DecodingException("impossible d'identifier les infos sur la 4e ligne", line);
          }
        }
      }
    }
    else
    {
      {
        String line = reader.readLine();

        if (line == null || line.isEmpty())
        {
          throw new DecodingException("impossible de lire le nombre de noeuds", line);
        }

        // Unlike the other layout, the first line here holds a single integer, for example "25".
        Pattern pattern = Pattern.compile("\\s*(\\d+)\\s*");
        Matcher matcher = pattern.matcher(line);

        if (matcher.matches())
        {
          nodesCount = smartParseInteger(matcher.group(1));
        }
        else
        {
          throw new DecodingException("impossible d'identifier le nombre de noeuds", line);
        }
      }
      {
        String line = reader.readLine();

        if (line == null || line.isEmpty())
        {
          throw new DecodingException("impossible de lire les infos sur la 2e ligne", line);
        }

        // Six number tokens in the order T0, M0, Tt, Mt, FCR and FCU, each written in the same
        // token format as the result rows.
        Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        Matcher matcher = pattern.matcher(line);

        if (matcher.matches())
        {
          T0 = smartParseDouble(matcher.group(1));
          M0 = smartParseDouble(matcher.group(2));
          Tt = smartParseDouble(matcher.group(3));
          Mt = smartParseDouble(matcher.group(4));
          FCR = smartParseDouble(matcher.group(5));
          FCU = smartParseDouble(matcher.group(6));
        }
        else
        {
          throw new DecodingException("impossible d'identifier les infos sur la 2e ligne", line);
        }
      }

      {
        String line = reader.readLine();

        if (line == null || line.isEmpty())
        {
          throw new DecodingException("impossible de lire les infos sur la 3e ligne", line);
        }

        // Four tokens are required, but the third one is matched and never read.
        Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        Matcher matcher = pattern.matcher(line);

        if (matcher.matches())
        {
          R1 = smartParseDouble(matcher.group(1));
          R2 = smartParseDouble(matcher.group(2));
          // R3 comes from the fourth column, not the third: for "1 2 3 4", R1 is 1, R2 is 2 and R3
          // is 4.
          R3 = smartParseDouble(matcher.group(4));
        }
        else
        {
          throw new DecodingException("impossible d'identifier les infos sur la 3e ligne", line);
        }
      }

      List2<Double> profondeurs = new SmartList<Double>();
      List2<Double> fleches = new SmartList<Double>();
      List2<Double> momentsFlechissants = new SmartList<Double>();
      List2<Double> effortsTranchants = new SmartList<Double>();
      List2<Double> reactionsDuSol = new SmartList<Double>();
      List2<Double> deformeesGz = new SmartList<Double>();

      {
        Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        String line;

        // Rows are read until end of stream or the first empty line, and anything after that line
        // is not read. A line holding only spaces is not empty, so it must match the pattern or
        // decoding fails.
        while ((line = reader.readLine()) != null && !line.isEmpty())
        {
          Matcher matcher = pattern.matcher(line);

          if (matcher.matches())
          {
            profondeurs.add(smartParseDouble(matcher.group(1)));
            fleches.add(smartParseDouble(matcher.group(2)));
            momentsFlechissants.add(smartParseDouble(matcher.group(3)));
            effortsTranchants.add(smartParseDouble(matcher.group(4)));
            reactionsDuSol.add(smartParseDouble(matcher.group(5)));
            deformeesGz.add(smartParseDouble(matcher.group(6)));
          }
          else
          {
            throw new DecodingException("impossible d'identifier les infos sur la 4e ligne", line);
          }
        }
      }

      // The six lists are passed to the result without copying, and it becomes the only entry, at
      // index 0.
      HeadLoadResult headLoadResult = new HeadLoadResult(profondeurs, fleches, momentsFlechissants, effortsTranchants, reactionsDuSol, deformeesGz);
      headLoadResults.add(headLoadResult);
    }

    reader.close();
  }

  public double getFCR()
  {
    return FCR;
  }

  public double getFCU()
  {
    return FCU;
  }

  public double getM0()
  {
    return M0;
  }

  public double getMt()
  {
    return Mt;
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

  public double getTt()
  {
    return Tt;
  }

  public int getNodesCount()
  {
    return nodesCount;
  }

  /**
   * Without an index, each column getter reads the first result, which in the single layout is the
   * only one.
   */
  public double[] getDeformeesGz()
  {
    return getDeformeesGz(0);
  }

  /**
   * headLoadNumber is a zero-based list index, one less than the number written in the file. An
   * index past the end is left to List2.get.
   */
  public double[] getDeformeesGz(int headLoadNumber)
  {
    return headLoadResults.get(headLoadNumber).getDeformeesGz();
  }

  public double[] getEffortsTranchants()
  {
    return getEffortsTranchants(0);
  }

  public double[] getEffortsTranchants(int headLoadNumber)
  {
    return headLoadResults.get(headLoadNumber).getEffortsTranchants();
  }

  public double[] getFleches()
  {
    return getFleches(0);
  }

  public double[] getFleches(int headLoadNumber)
  {
    return headLoadResults.get(headLoadNumber).getFleches();
  }

  public double[] getMomentsFlechissants()
  {
    return getMomentsFlechissants(0);
  }

  public double[] getMomentsFlechissants(int headLoadNumber)
  {
    return headLoadResults.get(headLoadNumber).getMomentsFlechissants();
  }

  public double[] getProfondeurs()
  {
    return getProfondeurs(0);
  }

  public double[] getProfondeurs(int headLoadNumber)
  {
    return headLoadResults.get(headLoadNumber).getProfondeurs();
  }

  public double[] getReactionsDuSol()
  {
    return getReactionsDuSol(0);
  }

  public double[] getReactionsDuSol(int headLoadNumber)
  {
    return headLoadResults.get(headLoadNumber).getReactionsDuSol();
  }

  public HeadLoadResult getHeadLoadResult(int headLoadNumber)
  {
    return headLoadResults.get(headLoadNumber);
  }

  /**
   * This is zero in the multiple layout when the file contains no result rows.
   */
  public int getHeadLoadResultsCount()
  {
    return headLoadResults.size();
  }

  /**
   * Six parallel columns for one head load, where row i of every list comes from the same file
   * line. The constructors are private, so only the decoder creates and fills these objects.
   */
  public static class HeadLoadResult
  {
    private final List2<Double> profondeurs;
    private final List2<Double> fleches;
    private final List2<Double> momentsFlechissants;
    private final List2<Double> effortsTranchants;
    private final List2<Double> reactionsDuSol;
    private final List2<Double> deformeesGz;

    /**
     * Starts with empty lists, which the multiple layout grows row by row.
     */
    private HeadLoadResult()
    {
      profondeurs = new SmartList<Double>();
      fleches = new SmartList<Double>();
      momentsFlechissants = new SmartList<Double>();
      effortsTranchants = new SmartList<Double>();
      reactionsDuSol = new SmartList<Double>();
      deformeesGz = new SmartList<Double>();
    }

    /**
     * Takes the given lists as they are, with no copy and no length check.
     */
    private HeadLoadResult(List2<Double> profondeurs, List2<Double> fleches, List2<Double> momentsFlechissants, List2<Double> effortsTranchants, List2<Double> reactionsDuSol,
        List2<Double> deformeesGz)
    {
      this.profondeurs = profondeurs;
      this.fleches = fleches;
      this.momentsFlechissants = momentsFlechissants;
      this.effortsTranchants = effortsTranchants;
      this.reactionsDuSol = reactionsDuSol;
      this.deformeesGz = deformeesGz;
    }

    /**
     * Copies the list into a Double array of the same size and converts it with unboxDoubleArray
     * on every call. The other five getters do the same for their own columns.
     */
    public double[] getProfondeurs()
    {
      return unboxDoubleArray(profondeurs.toArray(new Double[profondeurs.size()]));
    }

    public double[] getFleches()
    {
      return unboxDoubleArray(fleches.toArray(new Double[fleches.size()]));
    }

    public double[] getMomentsFlechissants()
    {
      return unboxDoubleArray(momentsFlechissants.toArray(new Double[momentsFlechissants.size()]));
    }

    public double[] getEffortsTranchants()
    {
      return unboxDoubleArray(effortsTranchants.toArray(new Double[effortsTranchants.size()]));
    }

    public double[] getReactionsDuSol()
    {
      return unboxDoubleArray(reactionsDuSol.toArray(new Double[reactionsDuSol.size()]));
    }

    public double[] getDeformeesGz()
    {
      return unboxDoubleArray(deformeesGz.toArray(new Double[deformeesGz.size()]));
    }
  }
}
