/*
 * Parses a result file made of blocks whose lengths follow from the node count on its first line.
 * Each row's columns are stored in maps keyed by that row's first column. The constructor does all
 * the reading, and the getters then return the filled maps. A missing or empty line, a line that
 * fails its pattern, or an unparseable number stops parsing early without an error, so the maps
 * may be partly filled or empty. An IOException from the reader still reaches the caller, and the
 * reader is closed in every case.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.DuplicateMap;

public class TasdisqSCIDecoder extends Decoder {
    /**
     * Each map receives its entries in file order, keyed by the first column of the row they came
     * from.
     */
    private final DuplicateMap<Double, Double> fleches = new DuplicateMap<>();
    private final DuplicateMap<Double, Double> effortsTranchants = new DuplicateMap<>();
    private final DuplicateMap<Double, Double> reactionMassifElastique = new DuplicateMap<>();
    private final DuplicateMap<Double, Double> reactionAppuisSurfaciques = new DuplicateMap<>();
    private final DuplicateMap<Double, Double> tassement = new DuplicateMap<>();
    private final DuplicateMap<Double, Double> momentsRadiaux = new DuplicateMap<>();
    private final DuplicateMap<Double, Double> momentsTangentiels = new DuplicateMap<>();
    private int nodesCount;

    /**
     * These are the row patterns by block position: integer-only lines, and lines of five or three
     * numbers. Each number is written like -1.234E+05, with at most one digit before the point and
     * a mandatory signed exponent, or as Infinity, -Infinity or NaN, and the whole line must
     * match.
     */
    private final static String[] TAB_LIGNES = {"\\s*(\\d+)\\s*", "\\s*(\\d+)\\s*", "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
            "\\s*(\\d+)\\s*",
            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"};

    public TasdisqSCIDecoder(InputStream is ) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String ligne;
        try {
            try {
                ligne = br.readLine();
                if (ligne == null || ligne.isEmpty())
                    throw new NullPointerException("impossible de lire le nombre de noeuds");
                Matcher matcher = Pattern.compile(TAB_LIGNES[0]).matcher(ligne);
                if (!matcher.matches())
                    throw new NullPointerException("impossible d'identifier le nombre de noeuds");
                nodesCount = Integer.parseInt(matcher.group(1));

                // The second line is read and dropped without being matched.
                ligne = br.readLine();

                Pattern pattern = Pattern.compile(TAB_LIGNES[2]);
                // The first block has three lines per element, so 11 nodes give 30 rows. Columns
                // 2, 3 and 4 go into three maps under the column-1 key.
                for (int i = 0; i < (nodesCount-1)*3; i++) {
                    ligne = br.readLine();
                    if (ligne == null || ligne.isEmpty())
                        throw new NullPointerException("impossible de lire les infos sur la 3e ligne");
                    matcher = pattern.matcher(ligne);
                    if (!matcher.matches())
                        throw new NullPointerException("impossible d'identifier les infos sur la 3e ligne");
                    fleches.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)));
                    effortsTranchants.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
                    reactionAppuisSurfaciques.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(4)));
                }

                pattern = Pattern.compile(TAB_LIGNES[3]);
                // The second block has four lines per element, 40 rows for 11 nodes, and each line
                // holds three numbers.
                for (int i = 0; i < (nodesCount-1)*4; i++) {
                    ligne = br.readLine();
                    if (ligne == null || ligne.isEmpty())
                        throw new NullPointerException("impossible de lire les infos sur la 4e ligne");
                    matcher = pattern.matcher(ligne);
                    if (!matcher.matches())
                        throw new NullPointerException("impossible d'identifier les infos sur la 4e ligne");
                    reactionMassifElastique.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)));
                    tassement.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
                }

                // A separator line between blocks is read and skipped without being checked.
                ligne = br.readLine();

                pattern = Pattern.compile(TAB_LIGNES[5]);
                // The last block has two lines per node, so 11 nodes give 22 rows.
                for (int i = 0; i < nodesCount*2; i++) {
                    ligne = br.readLine();
                    if (ligne == null || ligne.isEmpty())
                        throw new NullPointerException("impossible de lire les infos sur la 6e ligne");
                    matcher = pattern.matcher(ligne);
                    if (!matcher.matches())
                        throw new NullPointerException("impossible d'identifier les infos sur la 6e ligne");
                    momentsRadiaux.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)));
                    momentsTangentiels.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
                }
            } catch (NumberFormatException nfe) {
                // This turns number errors into the same exception as a format failure, so both
                // end parsing through the one handler below.
                throw new NullPointerException("impossible de lire un nombre");
            }
        } catch (NullPointerException npe) {
            // Returning keeps whatever was filled so far. nodesCount stays 0 if the first line
            // failed, and the finally block still closes the reader.
            return;
        } finally {
            br.close();
        }
    }


    public DuplicateMap<Double, Double> getEffortsTranchants() {
        return effortsTranchants;
    }

    public DuplicateMap<Double, Double> getFleches() {
        return fleches;
    }

    public DuplicateMap<Double, Double> getMomentsRadiaux() {
        return momentsRadiaux;
    }

    public DuplicateMap<Double, Double> getMomentsTangentiels() {
        return momentsTangentiels;
    }

    public int getNodesCount() {
        return nodesCount;
    }

    /**
     * This is one less than the node count, which matches the per-element block sizes. It gives -1
     * when parsing stopped before the node count was read.
     */
    public int getElementCount() {
        return nodesCount - 1;
    }

    public DuplicateMap<Double, Double> getReactionAppuisSurfaciques() {
        return reactionAppuisSurfaciques;
    }

    public DuplicateMap<Double, Double> getReactionMassifElastique() {
        return reactionMassifElastique;
    }

    public DuplicateMap<Double, Double> getTassement() {
        return tassement;
    }

}
