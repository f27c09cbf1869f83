package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * Permet d'interpréter un fichier contenant les déformations provenant
 * du calcul PIECOEF (.pdef), on centralise ceci grâce à une classe
 * PDEFDecoder qui va lire le fichier passé en paramètre et stocker les
 * différentes valeurs dans des listes
 */
public class PDEFDecoder extends Decoder {

  /**
   * Cotation des différentes courbes
   */
  private final List2<Double> xs;

  /**
   * Déformation de la première courbe
   */
  private final List2<Double> w0s;

  /**
   * Déformation de la dernière courbe
   */
  private final List2<Double> wns;

  /**
   * Valeurs de la quatrième colonne
   */
  private final List2<Double> zs;

  /**
   * Constructeur, on lit le fichier passé en paramètre pour enregistrer
   * les différentes données
   * @param inputStream flux d'entrée
   * @throws IOException exception renvoyée en cas d'erreur de lecture
   * ou de ligne mal formée
   */
  public PDEFDecoder(InputStream inputStream) throws IOException {
    // création d'un bufferedReader
	  BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

    // création des différentes listes
    xs = new SmartList<Double>();
    // All four lists are appended together for each line, so they always have equal length and the
    // same index refers to one row.
    w0s = new SmartList<Double>();
    // Third column of each row.
    wns = new SmartList<Double>();
    // Fourth column of each row.
    zs = new SmartList<Double>();

    // ligne courante
    String ligne;

    // expression régulière : quatre valeurs par ligne
    Pattern pattern = Pattern.compile(
            "\\s*" +
                    "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s+" +
                    "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s+" +
                    "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s+" +
                    "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" +
            "\\s*");

    // lignes suivantes tant qu'il nous reste des valeurs à lire...
    while ((ligne = in.readLine()) != null) {
      // Each line must match completely, trailing spaces included: four numbers in exponent form
      // such as "-.123E+02", or Infinity or NaN. Forms such as "12.5" or "1e3" are rejected, and
      // so is an empty line.
      Matcher matcher = pattern.matcher(ligne);
      // One bad line aborts the whole read with an IOException, and the reader is left open on
      // that path. Rows read before it are not returned.
      if (!matcher.matches())
        throw new IOException("Error when parsing the PDEF file with the ligne \"" + ligne + "\" and with the regex \"" + "\\s*" + "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s+" +
                                                                                          "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s+" +
                                                                                          "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" +
                                                                                          "\\s*" + "\"");

      // ajoute aux listes respectives les valeurs analysées avec la regex
      xs.add(smartParseDouble(matcher.group(1)));
      // Same group order as the file columns: x, w0, wn, then the fourth value.
      w0s.add(smartParseDouble(matcher.group(2)));
      // Third column.
      wns.add(smartParseDouble(matcher.group(3)));
      // Fourth column; an empty file leaves all four lists empty.
      zs.add(smartParseDouble(matcher.group(4)));
    }

    // on ferme le Reader
    in.close();
  }

  /**
   * Renvoie la liste des xDoubles présentent dans les différentes courbes
   * @return la liste des cotations des différentes courbes
   */
  public double[] getXs() { return unboxDoubleArray(xs.toArray(new Double[xs.size()])); }

  /**
   * Renvoie la liste des déformations présentes sur la première courbe
   * @return la liste des déformations associés à la première courbe
   */
  public double[] getW0s() { return unboxDoubleArray(w0s.toArray(new Double[w0s.size()])); }

  /**
   * Renvoie la liste des déformations présentes sur la dernière courbe
   * @return la liste des déformations associées à la dernière courbe
   */
  public double[] getWns() { return unboxDoubleArray(wns.toArray(new Double[wns.size()])); }

  /**
   * Renvoie les valeurs lues dans la quatrième colonne
   * @return la liste des valeurs de la quatrième colonne
   */
  public double[] getZs() { return unboxDoubleArray(zs.toArray(new Double[zs.size()])); }
}
