/*
 * Reads a TPL text file and fills the first variant of a newly created Tasplaq model with plate
 * settings, mesh coordinates, plate areas, loads, soil layers and refinement coordinates. All
 * parsing happens inside the engine constructor. The engine picks a 3D layout when the first line
 * has seven fields, or a 2D layout when it has five or four. It then walks a fixed sequence of
 * sections, each a count line followed by that many record lines, every line matched whole against
 * patterns built from one real-number expression. The mesh zone lines become cumulative node
 * coordinate lists, which every later section uses to turn 1-based indices into positions. Last,
 * the variant's own automatic mesh is generated, each file coordinate missing from it is added as
 * a refinement coordinate, and the maximal step is set from the largest zone step read.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.foxtaobject.LineicLoad;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.StandardLineicLoad;
import evrilio.foxta.business.foxtaobject.StandardRefinementCoordinate;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoad;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * A decoder to read TPL files.
 */
public class TPLDecoder extends OldFileDecoder<TPLDecoder.TPLDecoderEngine> {
  /**
   * Create a new decoder.
   *
   * @param file the file to be read
   * @throws IllegalArgumentException if the file doesn't exist.
   * @throws DecodingException if the scanner encounters an expression that it can't understand.
   * @throws IOException if the decoder fails to open the scanning itself.
   */
  public TPLDecoder(final File file) throws DecodingException, IOException {
    // A missing file is rejected before any stream is opened. The InputStreamReader gets no
    // charset, so the file is read with the platform default.
    if (!file.exists()) throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
    // Constructing the engine performs the whole decode: it reads every section into its variant
    // and closes the stream once all sections have been read.
    new TPLDecoderEngine(new InputStreamReader(new FileInputStream(file)));
  }

  /**
   * The engine that does the real hard work in the decoding process.
   */
  public static class TPLDecoderEngine implements DecoderEngine {
    /**
     * Create a new engine.
     *
     * @param reader the reader.
     * @throws DecodingException if the scanner encounters an expression that it can't understand.
     * @throws IOException if the decoder fails to open the scanning itself.
     */
    public TPLDecoderEngine(final Reader reader) throws DecodingException, IOException {
      // Expression d'un nombre r\E9el
      final String REGEX_REEL = "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!";
      // Sections depend on strict line order: each count line is followed at once by its records,
      // so a missing or extra line shifts every later section and usually makes a later pattern
      // fail.
      final BufferedReader bufferedReader = new BufferedReader(reader); // Pour profiter des mepthodes gourmandes du BufferedReader
      // Every decoded value goes into variant 0 of this new Tasplaq; the 3D and 2D branches share
      // this target and nothing else.
      final TasplaqVariant variant = Tasplaq.createNewTasplaq().getVariantAt(0);

      // Lire la premi\E8re ligne
      final String firstLine = bufferedReader.readLine();
      // Seven whitespace-separated fields mark the 3D layout, and any other first line is tried
      // against the 2D patterns in the else branch. Each field is either a run of asterisks or a
      // REGEX_REEL value: optional sign, dot or comma as decimal separator, optional exponent, or
      // one of the literals Infinity, NaN and #VALUE!.
      Matcher matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                        "\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(firstLine);
      if (matcher.matches()) { // Tasplaq3D
        // Each flag becomes true only when its field parses to exactly 1, so 0, 2 or any other
        // value gives false. Fields 6 and 7 of this line are matched but never used.
        variant.setReprendreMatrice(Decoder.smartParseInteger(matcher.group(1)) == 1);
        variant.setSauvegardeMatrice(Decoder.smartParseInteger(matcher.group(2)) == 1);
        // The third field is an integer code turned into a Plate.PlateMode constant through
        // Tools.findEnumValueWithCode.
        variant.getPlate().setPlateMode(Tools.findEnumValueWithCode(Plate.PlateMode.class, Decoder.smartParseInteger(matcher.group(3))));
        variant.setCalculIteratif(Decoder.smartParseInteger(matcher.group(4)) == 1);
        // A negative print type is folded to -impression - 1, so -1 becomes 0 and -3 becomes 2;
        // zero and positive values are kept as they are.
        final int impression = Decoder.smartParseInteger(matcher.group(5));
        if (impression >= 0) variant.setTypeImpression(impression);
        else variant.setTypeImpression(-impression - 1);

        // Lire les informations sur la dalle
        String plateLine = bufferedReader.readLine();
        // The plate line is first tried with seven fields; a six-field line is accepted as a
        // fallback, in which case the last value is absent.
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                  "\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*")
          .matcher(plateLine);
        if (!matcher.matches()) {
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                    "\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*")
            .matcher(plateLine);
          if (!matcher.matches()) throw new DecodingException("Error when reading the plate informations", plateLine);
        }
        // Fields 1 to 6 mean the same under both plate-line patterns: XP, YP, ZP, theta,
        // separation threshold and plastification threshold.
        variant.setXP(Decoder.smartParseDouble(matcher.group(1)));
        variant.setYP(Decoder.smartParseDouble(matcher.group(2)));
        variant.setZP(Decoder.smartParseDouble(matcher.group(3)));
        variant.setTheta(Decoder.smartParseDouble(matcher.group(4)));
        variant.setSeuilDecollement(Decoder.smartParseDouble(matcher.group(5)));
        variant.setSeuilPlastification(Decoder.smartParseDouble(matcher.group(6)));
        // When the six-field pattern matched, the matcher has only six groups, so group(7) throws
        // IndexOutOfBoundsException and the initial stress keeps whatever value the new variant
        // already holds.
        try {
          variant.setContrainteIni(Decoder.smartParseDouble(matcher.group(7)));
        }
        catch (final IndexOutOfBoundsException e) {
          // Nothing -- With certain file formats, there is no sigmaIni, so group 7 is optional
        }

        // Lire les zones de maillage selon l'axe des x
        double tempCoordX, coordX;
        // Largest single mesh step seen in any x or y zone. It becomes the variant's maximal step
        // only at the very end, after the refinement pass.
        double maximalStep = 0;
        double tempCoordY, coordY;
        List2<Double> xCoordinates, yCoordinates;
        int occurrencesX, occurrencesY;
        coordX = 0;
        xCoordinates = new SmartList<>();
        // Index 0 holds the origin, so index k is the k-th node after it. Every later section
        // converts its 1-based numbers into positions against this list.
        xCoordinates.add(0D);
        String line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of mesh zones along the x-axis", line);
        // A count of 0 leaves only the origin in the list.
        final int zonesXCount = Decoder.smartParseInteger(matcher.group(1));
        // Each zone line holds a zone length and the number of equal parts it is split into.
        for (int i = 0; i < zonesXCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a mesh zone along the x-axis", line);
          tempCoordX = Decoder.smartParseDouble(matcher.group(1));
          occurrencesX = Decoder.smartParseInteger(matcher.group(2));
          // A zone of length L split into n parts appends n evenly spaced points after the running
          // offset. Example: zones (2.0, 4) then (3.0, 3) give 0, 0.5, 1.0, 1.5, 2.0, 3.0, 4.0,
          // 5.0, and a largest step of 1.0.
          for (int j = 0; j < occurrencesX; j++) xCoordinates.add(coordX +(j + 1) / (double)occurrencesX * tempCoordX);
          // The step of a zone is its length over its part count; one maximum is kept across the x
          // zones and, below, the y zones alike.
          if (tempCoordX / occurrencesX > maximalStep) maximalStep = tempCoordX / occurrencesX;
          // The offset advances by the full zone length even when the zone adds no point, so a
          // count of 0 still shifts every later zone.
          coordX += tempCoordX;
        }

        // Lire les zones de maillages selon l'axe des y
        coordY = 0;
        // The y list follows the same rule as the x list: it starts at 0 and grows by each zone's
        // evenly spaced points.
        yCoordinates = new SmartList<>();
        yCoordinates.add(0D);
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of mesh zones along the y-axis", line);
        final int zonesYCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < zonesYCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a mesh zone along the y-axis", line);
          tempCoordY = Decoder.smartParseDouble(matcher.group(1));
          occurrencesY = Decoder.smartParseInteger(matcher.group(2));
          for (int j = 0; j < occurrencesY; j++) yCoordinates.add(coordY +(j + 1) / (double)occurrencesY * tempCoordY);
          if (tempCoordY / occurrencesY > maximalStep) maximalStep = tempCoordY / occurrencesY;
          coordY += tempCoordY;
        }

        // Lire les zones d\E9sactiv\E9es
        line = bufferedReader.readLine();
        // In 3D, each disabled area carries an x element range and a y element range.
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of disabled areas", line);
        final int disabledZonesCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < disabledZonesCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                    "\\s+(" + REGEX_REEL + "|\\*+)\\s*")
            .matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a disabled area", line);
          // These are element indices: element i spans list entries i-1 to i, so a start reads
          // entry first-1 and an end reads entry last. With the x list above, first 2 and last 3
          // give x0 = 0.5 and x1 = 1.5.
          final int first = Decoder.smartParseInteger(matcher.group(1));
          final int last = Decoder.smartParseInteger(matcher.group(2));
          final int beginPerpendicular = Decoder.smartParseInteger(matcher.group(3));
          final int endPerpendicular = Decoder.smartParseInteger(matcher.group(4));
          double x0, x1, y0, y1;
          // When a lookup throws IndexOutOfBoundsException, the bound falls back to 0 for a start
          // and 1 for an end, on both axes. The plate area and distributed load sections use the
          // same fallbacks.
          try {
            x0 = xCoordinates.get(first - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x0 = 0;
          }
          try {
            x1 = xCoordinates.get(last);
          }
          catch (final IndexOutOfBoundsException e) {
            x1 = 1;
          }
          try {
            y0 = yCoordinates.get(beginPerpendicular - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            y0 = 0;
          }
          try {
            y1 = yCoordinates.get(endPerpendicular);
          }
          catch (final IndexOutOfBoundsException e) {
            y1 = 1;
          }
          // The box is passed as {x0, x1, y0, y1}, the layout used for every plate record in this
          // decoder.
          variant.getPlate().addZonesDesactivees(new double[] {
            x0, x1, y0, y1
          });
        }

        // Lire les zones de la dalle
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of plate areas", line);
        // Plate area records carry four element indices, then four mechanical values passed in
        // file order to addCaracsMeca.
        final int plateZonesCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < plateZonesCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                    "\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a plate area", line);
          final int xFirst = Decoder.smartParseInteger(matcher.group(1));
          final int xLast = Decoder.smartParseInteger(matcher.group(2));
          final int yFirst = Decoder.smartParseInteger(matcher.group(3));
          final int yLast = Decoder.smartParseInteger(matcher.group(4));
          double x0, x1, y0, y1;
          try {
            x0 = xCoordinates.get(xFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x0 = 0;
          }
          try {
            x1 = xCoordinates.get(xLast);
          }
          catch (final IndexOutOfBoundsException e) {
            x1 = 1;
          }
          try {
            y0 = yCoordinates.get(yFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            y0 = 0;
          }
          try {
            y1 = yCoordinates.get(yLast);
          }
          catch (final IndexOutOfBoundsException e) {
            y1 = 1;
          }
          variant.getPlate().addCaracsMeca(new double[] {
            x0, x1, y0, y1
          }, Decoder.smartParseDouble(matcher.group(5)), Decoder.smartParseDouble(matcher.group(6)), Decoder.smartParseDouble(matcher.group(7)), Decoder.smartParseDouble(matcher.group(8))); // Ces groupes seront toujours pr\E9sents
        }

        // Lire les charges r\E9parties
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of distributed loads", line);
        // Distributed load records use the same element-index box. The fifth field fills the first
        // load argument and the sixth the last, with the two middle arguments fixed at 0.
        int distributedLoadsCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < distributedLoadsCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a distributed load", line);
          final int xFirst = Decoder.smartParseInteger(matcher.group(1));
          final int xLast = Decoder.smartParseInteger(matcher.group(2));
          final int yFirst = Decoder.smartParseInteger(matcher.group(3));
          final int yLast = Decoder.smartParseInteger(matcher.group(4));
          double x0, x1, y0, y1;
          try {
            x0 = xCoordinates.get(xFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x0 = 0;
          }
          try {
            x1 = xCoordinates.get(xLast);
          }
          catch (final IndexOutOfBoundsException e) {
            x1 = 1;
          }
          try {
            y0 = yCoordinates.get(yFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            y0 = 0;
          }
          try {
            y1 = yCoordinates.get(yLast);
          }
          catch (final IndexOutOfBoundsException e) {
            y1 = 1;
          }
          variant.getPlate().addChargementReparti(new double[] {
            x0, x1, y0, y1
          }, Decoder.smartParseDouble(matcher.group(5)), 0, 0, Decoder.smartParseDouble(matcher.group(6)));
        }

        // Lire les charges concentr\E9es
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of concentrated loads", line);
        // Concentrated loads use node indices instead of element indices: node k sits at list
        // entry k-1, and entry 0 is the origin.
        int concentratedLoadsCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < concentratedLoadsCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                    "\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                    "\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*")
            .matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a concentrated load", line);
          final int xFirst = Decoder.smartParseInteger(matcher.group(1));
          final int xLast = Decoder.smartParseInteger(matcher.group(2));
          final int yFirst = Decoder.smartParseInteger(matcher.group(3));
          final int yLast = Decoder.smartParseInteger(matcher.group(4));
          // One nodal load is added per node of the inclusive rectangle. For example, x 1..2 with
          // y 3..3 yields two loads, at (x[0], y[2]) and (x[1], y[2]). A start greater than its
          // end adds no load.
          for (int x = xFirst; x <= xLast; x++)
            for (int y = yFirst; y <= yLast; y++) {
              double x0, x1, y0, y1;
              try {
                x0 = xCoordinates.get(x - 1);
              }
              catch (final IndexOutOfBoundsException e) {
                x0 = 0;
              }
              // Start and end are equal, giving a point box at the node; an out-of-range index
              // places that coordinate at 0.
              x1 = x0;
              try {
                y0 = yCoordinates.get(y - 1);
              }
              catch (final IndexOutOfBoundsException e) {
                y0 = 0;
              }
              y1 = y0;
              // The six file values fill the first six load arguments and the last four are 0.
              variant.getPlate().addChargeAuxNoeuds(new double[] {
                x0, x1, y0, y1
              }, Decoder.smartParseDouble(matcher.group(5)), Decoder.smartParseDouble(matcher.group(6)), Decoder.smartParseDouble(matcher.group(7)), Decoder.smartParseDouble(matcher.group(8)), Decoder.smartParseDouble(matcher.group(9)), Decoder.smartParseDouble(matcher.group(10)), 0, 0, 0, 0);
            }
        }

        // Lire les couches de sol
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of soil layers", line);
        // Each soil layer record holds a level, a Young modulus and a Poisson coefficient.
        final int soilLayersCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < soilLayersCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a soil layer", line);
          // The layer must be added before the two setters run, since they act on whichever layer
          // getLastSoilLayer returns.
          variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
          variant.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(matcher.group(2)));
          variant.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(matcher.group(3)));
        }

        // Lire les charges ext\E9rieures
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of external loads", line);
        final int externalLoadsCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < externalLoadsCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                    "\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*")
            .matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of an external load", line);
          // External load records give three point coordinates, then four values passed in order
          // to the load; each load gets an empty name.
          variant.addExternalLoad(new StandardSoilDistributedLoad("", new DefaultPoint3D(Decoder.smartParseDouble(matcher.group(1)), Decoder.smartParseDouble(matcher.group(2)), Decoder.smartParseDouble(matcher.group(3))), Decoder.smartParseDouble(matcher.group(4)), Decoder.smartParseDouble(matcher.group(5)), Decoder.smartParseDouble(matcher.group(6)), Decoder.smartParseDouble(matcher.group(7))));
        }
        // External loads are switched on exactly when at least one record was read, so a count of
        // 0 leaves them disabled.
        variant.setExternalLoadsEnabled(externalLoadsCount > 0);

        // Lire les zones de noeuds d\E9coll\E9s
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of unstuck nodes zones", line);
        final int unstuckNodesZonesCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < unstuckNodesZonesCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a unstuck nodes zone", line);
          // Unstuck node zones use node indices at both ends (entries xFirst-1 and xLast-1),
          // unlike the element ranges above. With the x list above, 2 and 3 give 0.5 to 1.0. An
          // out-of-range bound still falls back to 0 or 1.
          final int xFirst = Decoder.smartParseInteger(matcher.group(1));
          final int xLast = Decoder.smartParseInteger(matcher.group(2));
          final int yFirst = Decoder.smartParseInteger(matcher.group(3));
          final int yLast = Decoder.smartParseInteger(matcher.group(4));
          double x0, x1, y0, y1;
          try {
            x0 = xCoordinates.get(xFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x0 = 0;
          }
          try {
            x1 = xCoordinates.get(xLast - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x1 = 1;
          }
          try {
            y0 = yCoordinates.get(yFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            y0 = 0;
          }
          try {
            y1 = yCoordinates.get(yLast - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            y1 = 1;
          }
          variant.getPlate().addNoeudDecolle(new double[] {
            x0, x1, y0, y1
          });
        }

        // Lire les zones de noeuds plastifi\E9s
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of plasticized nodes zones", line);
        // Plasticized node zones follow the same node-index rule and fallbacks as the unstuck node
        // zones.
        final int plasticNodesZonesCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < plasticNodesZonesCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a plasticized nodes zone", line);
          final int xFirst = Decoder.smartParseInteger(matcher.group(1));
          final int xLast = Decoder.smartParseInteger(matcher.group(2));
          final int yFirst = Decoder.smartParseInteger(matcher.group(3));
          final int yLast = Decoder.smartParseInteger(matcher.group(4));
          double x0, x1, y0, y1;
          try {
            x0 = xCoordinates.get(xFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x0 = 0;
          }
          try {
            x1 = xCoordinates.get(xLast - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x1 = 1;
          }
          try {
            y0 = yCoordinates.get(yFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            y0 = 0;
          }
          try {
            y1 = yCoordinates.get(yLast - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            y1 = 1;
          }
          variant.getPlate().addNoeudPlastique(new double[] {
            x0, x1, y0, y1
          });
        }

        // Lire les charges lin\E9iques
        try {
          // The whole lineic load section is optional. If end of input, a line that fails its
          // pattern or an index outside a coordinate list throws, the catch below ends the section
          // silently and keeps the loads already added.
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the number of lineic loads", line);
          final int lineicLoadsCount = Decoder.smartParseInteger(matcher.group(1));
          for (int i = 0; i < lineicLoadsCount; i++) {
            line = bufferedReader.readLine();
            matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                      "\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*")
              .matcher(line);
            if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a lineic load", line);
            // A first field of 1 means a load along the x axis; any other value means a load along
            // the y axis.
            final LineicLoad load = new StandardLineicLoad(Decoder.smartParseInteger(matcher.group(1)) == 1 ? LineicLoad.Direction.ALONG_X_AXIS : LineicLoad.Direction.ALONG_Y_AXIS);
            // The load is attached to the plate before its positions are set, so an exception on a
            // later field leaves it attached with only the fields set so far.
            if (load.getDirection() == LineicLoad.Direction.ALONG_X_AXIS) variant.getPlate().addHorizontalLineicLoad(load);
            else variant.getPlate().addVerticalLineicLoad(load);
            // An x-direction load sits at a y node, its parallel position, and spans x nodes; a
            // y-direction load swaps the two lists. Indices are 1-based node numbers, with no
            // fallback in this section.
            if (load.getDirection() == LineicLoad.Direction.ALONG_X_AXIS) load.setParallelPosition(yCoordinates.get(Decoder.smartParseInteger(matcher.group(2)) - 1));
            else load.setParallelPosition(xCoordinates.get(Decoder.smartParseInteger(matcher.group(2)) - 1));
            if (load.getDirection() == LineicLoad.Direction.ALONG_X_AXIS) load.setPerpendicularBeginPosition(xCoordinates.get(Decoder.smartParseInteger(matcher.group(3)) - 1));
            else load.setPerpendicularBeginPosition(yCoordinates.get(Decoder.smartParseInteger(matcher.group(3)) - 1));
            if (load.getDirection() == LineicLoad.Direction.ALONG_X_AXIS) load.setPerpendicularEndPosition(xCoordinates.get(Decoder.smartParseInteger(matcher.group(4)) - 1));
            else load.setPerpendicularEndPosition(yCoordinates.get(Decoder.smartParseInteger(matcher.group(4)) - 1));
            // The last two fields are the load per unit length and the stiffness along the line.
            load.setLineicLoad(Decoder.smartParseDouble(matcher.group(5)));
            load.setLineicStiffness(Decoder.smartParseDouble(matcher.group(6)));
          }
        }
        catch (final Exception e) {
          // Ligne absente ou illisible : pas de charge lin\E9ique
        }

        // Tous les param\E8tres ont \E9t\E9 lus, maintenant les grilles de calcul
        // Pour les grilles : commencer par prendre la plus grossi\E8re possible, puis ajouter les zones de raffinement \E0 la main et les rep\E9rer en comparant avec cette m\EAme grille
        final Automatic3DMesh coarseMesh = (Automatic3DMesh)(variant.generateAutomaticMesh());
        // The first mesh only serves to measure the plate. Setting the maximal step to the longer
        // of its two total lengths asks for a step as large as the plate itself, and the mesh
        // rebuilt with that step is the reference for spotting file coordinates.
        variant.setMaximalStep(Math.max(coarseMesh.getTotalXLength(), coarseMesh.getTotalYLength()));
        final Automatic3DMesh mesh = (Automatic3DMesh)(variant.generateAutomaticMesh());
        // Each file x coordinate lying more than 1e-6 from every reference mesh x becomes a
        // refinement coordinate. Coordinates the mesh already holds are skipped, so they are not
        // registered twice.
        for (int i = 0; i < xCoordinates.size(); i++) {
          tempCoordX = xCoordinates.get(i);
          boolean exclude = false;
          for (final double x : mesh.getX())
            if (Math.abs(x - tempCoordX) < 1e-6) {
              exclude = true;
              break;
            }
          if (!exclude) {
            final RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
            refinementCoordinate.setCoordinate(tempCoordX);
            variant.addXRefinementCoordinate(refinementCoordinate);
          }
        }
        // The same tolerance test runs over the y list against the reference mesh y values.
        for (int i = 0; i < yCoordinates.size(); i++) {
          tempCoordY = yCoordinates.get(i);
          boolean exclude = false;
          for (final double y : mesh.getY())
            if (Math.abs(y - tempCoordY) < 1e-6) {
              exclude = true;
              break;
            }
          if (!exclude) {
            final RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
            refinementCoordinate.setCoordinate(tempCoordY);
            variant.addYRefinementCoordinate(refinementCoordinate);
          }
        }
        // Localized refinements are turned on only when at least one refinement coordinate was
        // added on either axis.
        if (variant.getXRefinementCoordinateCount() > 0 || variant.getYRefinementCoordinateCount() > 0) variant.setLocalizedRefinementsEnabled(true);

        // The maximal step is set last, to the rounded largest zone step plus 0.01. Setting it
        // after the comparison keeps the reference mesh coarse. With a largest step of 1.0 that
        // Tasplaq.round leaves unchanged, the step becomes 1.01.
        variant.setMaximalStep(Tasplaq.round(maximalStep) + 0.01);
      }
      else { // Tasplaq2D
        // A 2D first line has five fields or, failing that, four. Anything else matches neither
        // layout and raises a DecodingException.
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                  "\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(firstLine);
        if (!matcher.matches()) {
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(firstLine);
          if (!matcher.matches()) throw new DecodingException("Error when reading the first line : that's neither a Tasplaq3D nor a Tasplaq2D file", firstLine);
        }
        // The first-line matcher is kept apart because its flags are applied only after the plate
        // line has been read into matcher.
        final Matcher firstLineMatcher = matcher;

        // Lire les informations sur la dalle et le code variante
        String plateLine = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                  "\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*")
          .matcher(plateLine);
        if (!matcher.matches()) throw new DecodingException("Error when reading the plate informations and the variant code", plateLine);
        // The sixth plate field is read first because it decides two things: whether XP is set,
        // and the plate mode, where 0 selects TASDISQ and any other value TASPLAN.
        final int plateMode = Decoder.smartParseInteger(matcher.group(6));
        // The 2D flag order differs from 3D: matrix reuse, iterative computation, then matrix
        // saving. Any fourth or fifth first-line field is ignored.
        variant.setReprendreMatrice(Decoder.smartParseInteger(firstLineMatcher.group(1)) == 1);
        variant.setCalculIteratif(Decoder.smartParseInteger(firstLineMatcher.group(2)) == 1);
        variant.setSauvegardeMatrice(Decoder.smartParseInteger(firstLineMatcher.group(3)) == 1);
        // The 2D plate line holds ZP, XP, separation threshold, plastification threshold and
        // initial stress; it has no y position, angle or print type.
        variant.setZP(Decoder.smartParseDouble(matcher.group(1)));
        // In mode 0 the second field is matched but discarded, so XP keeps its current value.
        if (plateMode != 0) variant.setXP(Decoder.smartParseDouble(matcher.group(2)));
        variant.setSeuilDecollement(Decoder.smartParseDouble(matcher.group(3)));
        variant.setSeuilPlastification(Decoder.smartParseDouble(matcher.group(4)));
        variant.setContrainteIni(Decoder.smartParseDouble(matcher.group(5)));
        variant.getPlate().setPlateMode(plateMode == 0 ? Plate.PlateMode.TASDISQ : Plate.PlateMode.TASPLAN);

        // Lire les zones de maillage selon l'axe des x
        double tempCoordX, coordX;
        // Only an x list is built in 2D. Every y bound below is fixed at 0 and 1, which covers the
        // full y range.
        double maximalStep = 0;
        List2<Double> xCoordinates;
        int occurrencesX;
        coordX = 0;
        xCoordinates = new SmartList<>();
        xCoordinates.add(0D);
        String line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of mesh zones", line);
        final int zonesXCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < zonesXCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a mesh zone", line);
          tempCoordX = Decoder.smartParseDouble(matcher.group(1));
          occurrencesX = Decoder.smartParseInteger(matcher.group(2));
          // Same cumulative rule as in 3D: index 0 is the origin and each zone appends its evenly
          // spaced points, so (2.0, 4) gives 0.5, 1.0, 1.5, 2.0.
          for (int j = 0; j < occurrencesX; j++) xCoordinates.add(coordX +(j + 1) / (double)occurrencesX * tempCoordX);
          if (tempCoordX / occurrencesX > maximalStep) maximalStep = tempCoordX / occurrencesX;
          coordX += tempCoordX;
        }

        // Lire les zones d\E9sactiv\E9es
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of disabled areas", line);
        // 2D disabled areas hold only an x element range: the start reads entry first-1 and the
        // end reads entry last, with fallbacks 0 and 1.
        final int disabledZonesCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < disabledZonesCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a disabled area", line);
          final int first = Decoder.smartParseInteger(matcher.group(1));
          final int last = Decoder.smartParseInteger(matcher.group(2));
          final double beginPerpendicular = 0;
          final double endPerpendicular = 1;
          double x0, x1, y0, y1;
          try {
            x0 = xCoordinates.get(first - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x0 = 0;
          }
          try {
            x1 = xCoordinates.get(last);
          }
          catch (final IndexOutOfBoundsException e) {
            x1 = 1;
          }
          y0 = beginPerpendicular;
          y1 = endPerpendicular;
          variant.getPlate().addZonesDesactivees(new double[] {
            x0, x1, y0, y1
          });
        }

        // Lire les zones de la dalle
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of plate areas", line);
        final int plateZonesCount = Decoder.smartParseInteger(matcher.group(1));
        // 2D plate area records carry two element indices, then four mechanical values passed in
        // file order.
        for (int i = 0; i < plateZonesCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                    "\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a plate area", line);
          final int xFirst = Decoder.smartParseInteger(matcher.group(1));
          final int xLast = Decoder.smartParseInteger(matcher.group(2));
          final double yFirst = 0;
          final double yLast = 1;
          double x0, x1, y0, y1;
          try {
            x0 = xCoordinates.get(xFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x0 = 0;
          }
          try {
            x1 = xCoordinates.get(xLast);
          }
          catch (final IndexOutOfBoundsException e) {
            x1 = 1;
          }
          y0 = yFirst;
          y1 = yLast;
          variant.getPlate().addCaracsMeca(new double[] {
            x0, x1, y0, y1
          }, Decoder.smartParseDouble(matcher.group(3)), Decoder.smartParseDouble(matcher.group(4)), Decoder.smartParseDouble(matcher.group(5)), Decoder.smartParseDouble(matcher.group(6))); // Ces groupes seront toujours pr\E9sents
        }

        // Lire les charges r\E9parties
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of distributed loads", line);
        int distributedLoadsCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < distributedLoadsCount; i++) {
          line = bufferedReader.readLine();
          // Mode 0 records have four fields and pass fields 3 and 4 as the first and last load
          // arguments. Other modes have five fields and pass fields 3 to 5 into the second to
          // fourth arguments, with the first at 0.
          if (plateMode == 0) matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          else matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a distributed load", line);
          final int xFirst = Decoder.smartParseInteger(matcher.group(1));
          final int xLast = Decoder.smartParseInteger(matcher.group(2));
          final double yFirst = 0;
          final double yLast = 1;
          double x0, x1, y0, y1;
          try {
            x0 = xCoordinates.get(xFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x0 = 0;
          }
          try {
            x1 = xCoordinates.get(xLast);
          }
          catch (final IndexOutOfBoundsException e) {
            x1 = 1;
          }
          y0 = yFirst;
          y1 = yLast;
          if (plateMode == 0) variant.getPlate().addChargementReparti(new double[] {
            x0, x1, y0, y1
          }, Decoder.smartParseDouble(matcher.group(3)), 0, 0, Decoder.smartParseDouble(matcher.group(4)));
          else variant.getPlate().addChargementReparti(new double[] {
            x0, x1, y0, y1
          }, 0, Decoder.smartParseDouble(matcher.group(3)), Decoder.smartParseDouble(matcher.group(4)), Decoder.smartParseDouble(matcher.group(5)));
        }

        // Lire les charges concentr\E9es
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of concentrated loads", line);
        // 2D concentrated loads take an inclusive x node range and add one load per node from
        // xFirst to xLast.
        int concentratedLoadsCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < concentratedLoadsCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                    "\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a concentrated load", line);
          final int xFirst = Decoder.smartParseInteger(matcher.group(1));
          final int xLast = Decoder.smartParseInteger(matcher.group(2));
          for (int x = xFirst; x <= xLast; x++) {
            double x0, x1, y0, y1;
            try {
              x0 = xCoordinates.get(x - 1);
            }
            catch (final IndexOutOfBoundsException e) {
              x0 = 0;
            }
            // For every node the box is x0, 0, 0, 1. The four file values fill the last four load
            // arguments and the first six are 0, the reverse of the 3D layout.
            x1 = 0;
            y0 = 0;
            y1 = 1;
            variant.getPlate().addChargeAuxNoeuds(new double[] {
              x0, x1, y0, y1
            }, 0, 0, 0, 0, 0, 0, Decoder.smartParseDouble(matcher.group(3)), Decoder.smartParseDouble(matcher.group(4)), Decoder.smartParseDouble(matcher.group(5)), Decoder.smartParseDouble(matcher.group(6)));
          }
        }

        // Lire les couches de sol
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of soil layers", line);
        final int soilLayersCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < soilLayersCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a soil layer", line);
          // Soil layers are read exactly as in 3D: add the layer at its level, then set its
          // modulus and coefficient.
          variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
          variant.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(matcher.group(2)));
          variant.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(matcher.group(3)));
        }

        // Lire les charges ext\E9rieures
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of external loads", line);
        final int externalLoadsCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < externalLoadsCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)" +
                                    "\\s+(" + REGEX_REEL + "|\\*+)\\s*")
            .matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of an external load", line);
          // The point takes the first field as x, 0 as y and the second field as z. The third
          // field is passed twice, followed by 0 and the fourth field.
          variant.addExternalLoad(new StandardSoilDistributedLoad("", new DefaultPoint3D(Decoder.smartParseDouble(matcher.group(1)), 0, Decoder.smartParseDouble(matcher.group(2))), Decoder.smartParseDouble(matcher.group(3)), Decoder.smartParseDouble(matcher.group(3)), 0, Decoder.smartParseDouble(matcher.group(4))));
        }
        // As in 3D, external loads are enabled only when the count is above 0.
        variant.setExternalLoadsEnabled(externalLoadsCount > 0);

        // Lire les zones de noeuds d\E9coll\E9s
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of unstuck nodes zones", line);
        final int unstuckNodesZonesCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < unstuckNodesZonesCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a unstuck nodes zone", line);
          // 2D unstuck node zones read node entries xFirst-1 and xLast-1 over the full y range.
          final int xFirst = Decoder.smartParseInteger(matcher.group(1));
          final int xLast = Decoder.smartParseInteger(matcher.group(2));
          final double yFirst = 0;
          final double yLast = 1;
          double x0, x1, y0, y1;
          try {
            x0 = xCoordinates.get(xFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x0 = 0;
          }
          try {
            x1 = xCoordinates.get(xLast - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x1 = 1;
          }
          y0 = yFirst;
          y1 = yLast;
          variant.getPlate().addNoeudDecolle(new double[] {
            x0, x1, y0, y1
          });
        }

        // Lire les zones de noeuds plastifi\E9s
        line = bufferedReader.readLine();
        matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
        if (!matcher.matches()) throw new DecodingException("Error when reading the number of plasticized nodes zones", line);
        final int plasticNodesZonesCount = Decoder.smartParseInteger(matcher.group(1));
        for (int i = 0; i < plasticNodesZonesCount; i++) {
          line = bufferedReader.readLine();
          matcher = Pattern.compile("\\s*(" + REGEX_REEL + "|\\*+)\\s+(" + REGEX_REEL + "|\\*+)\\s*").matcher(line);
          if (!matcher.matches()) throw new DecodingException("Error when reading the informations of a plasticized nodes zone", line);
          // 2D plasticized node zones follow the same node-index rule and fallbacks as the unstuck
          // node zones.
          final int xFirst = Decoder.smartParseInteger(matcher.group(1));
          final int xLast = Decoder.smartParseInteger(matcher.group(2));
          final double yFirst = 0;
          final double yLast = 1;
          double x0, x1, y0, y1;
          try {
            x0 = xCoordinates.get(xFirst - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x0 = 0;
          }
          try {
            x1 = xCoordinates.get(xLast - 1);
          }
          catch (final IndexOutOfBoundsException e) {
            x1 = 1;
          }
          y0 = yFirst;
          y1 = yLast;
          variant.getPlate().addNoeudPlastique(new double[] {
            x0, x1, y0, y1
          });
        }

        // Rien d'autre, normalement : fixer la grille de calcul selon les param\E8tres du maillage
        variant.setMaximalStep(((Automatic2DMesh)(variant.generateAutomaticMesh())).getTotalXLength());
        // The previous step is set to the total x length of a first generated mesh, so this
        // rebuilt mesh is the coarse reference used to spot file coordinates.
        final Automatic2DMesh mesh = (Automatic2DMesh)(variant.generateAutomaticMesh());
        // Each file x coordinate not within 1e-6 of a reference mesh node is registered as a
        // refinement coordinate; 2D has no y pass.
        for (int i = 0; i < xCoordinates.size(); i++) {
          tempCoordX = xCoordinates.get(i);
          boolean exclude = false;
          for (final double x : mesh.getX())
            if (Math.abs(x - tempCoordX) < 1e-6) {
              exclude = true;
              break;
            }
          if (!exclude) {
            final RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
            refinementCoordinate.setCoordinate(tempCoordX);
            variant.addXRefinementCoordinate(refinementCoordinate);
          }
        }
        // Localized refinements are enabled only if at least one x refinement coordinate was
        // added.
        if (variant.getXRefinementCoordinateCount() > 0) variant.setLocalizedRefinementsEnabled(true);

        // As in 3D, the final maximal step is the rounded largest zone step plus 0.01, set after
        // the refinement pass.
        variant.setMaximalStep(Tasplaq.round(maximalStep) + 0.01);
      }
      // Closing the BufferedReader also closes the wrapped reader and file stream. This line runs
      // only when neither branch has thrown.
      bufferedReader.close();
    }
  }
}
