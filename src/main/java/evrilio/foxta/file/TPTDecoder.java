/*
 * Reads a line-based text description of a plate on layered soil and loads it into the first
 * variant of a newly created Tasplaq. All parsing happens in the TPTDecoderEngine constructor. It
 * reads the sections in a fixed order, where each count line is followed by that many record lines
 * of whitespace-separated numeric columns. Plate zones, node loads and element loads are first
 * collected in a one-dimensional VirtualPlate of elements between nodes. Its compile step splits
 * elements that carry linearly varying loads. The engine then gives each node an x coordinate and
 * cuts the plate width into equal y strips. From these it writes thickness regions, distributed,
 * nodal and lineic loads, and unstuck regions into the plate, then tunes the automatic mesh with
 * refinement coordinates and a maximal step.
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
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.foxtaobject.LineicLoad;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.StandardLineicLoad;
import evrilio.foxta.business.foxtaobject.StandardRefinementCoordinate;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoad;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * Decodes a file on disk by wrapping it in a reader and handing it to TPTDecoderEngine, whose
 * constructor does all the work.
 */
public class TPTDecoder extends OldFileDecoder<TPTDecoder.TPTDecoderEngine> {
  public TPTDecoder(File file) throws DecodingException, IOException {
    super();
    // A missing file is rejected with IllegalArgumentException before any stream is opened, so no
    // FileNotFoundException comes from here.
    if (!file.exists()) {
      throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
    }
    // The reader uses the platform default charset, since InputStreamReader is built without one.
    new TPTDecoderEngine(new InputStreamReader(new FileInputStream(file)));
  }



  /**
   * One-dimensional model of the plate along x: a chain of elements with a node at each end, so
   * node i lies between element i-1 and element i.
   */
  static class VirtualPlate {
    private final List2<Element> elements;
    /**
     * Kept one longer than elements at every step: the constructor seeds one node, addZone adds
     * one per element, and compile adds one per extra element it creates.
     */
    private final List2<Node> nodes;
    private boolean compiled;
    /**
     * Number of pieces a varying-load element is split into; compile's midpoint sampling and node
     * insertion both follow it.
     */
    private static final int REFINEMENT_RATIO = 2;
    
    private VirtualPlate() {
      elements = new SmartList<Element>();
      nodes = new SmartList<Node>();
      nodes.add(new Node());
      compiled = false;
    }
    
    /**
     * Appends meshCount equal elements sharing the zone length; for example xl = 6 and meshCount =
     * 3 gives three elements of length 2 and three new nodes. A meshCount of zero adds nothing.
     */
    private void addZone(double xl, double ei, int meshCount) {
      for (int i = 0;i < meshCount;i++) {
        elements.add(new Element(xl / meshCount, ei));
        nodes.add(new Node());
      }
    }
    
    private Element getElement(int index) {
      return elements.get(index);
    }
    
    private Element[] getElements() {
      return elements.toArray(new Element[elements.size()]);
    }
    
    private Node getNode(int index) {
      return nodes.get(index);
    }
    
    private Node[] getNodes() {
      return nodes.toArray(new Node[nodes.size()]);
    }
    
    // Splits each element carrying a varying load into REFINEMENT_RATIO elements with constant loads
    private synchronized void compile() {
      // The flag makes the call run once, so calling it again cannot split elements twice.
      // Afterwards every element's loads have f1 equal to f2.
      if (compiled) {
        return;
      }
      // The size is re-read on each pass because splitting grows the list. The pieces inserted at
      // i and i+1 are flagged refined, so the loop skips them and moves on to the next original
      // element.
      for (int i = 0;i < elements.size();i++) {
        if (!elements.get(i).isRefined()) {
          Element.ElementLoad[] loads = elements.get(i).getElementLoads();
          boolean needRefinement = false;
          if (loads.length > 0) {
            for (Element.ElementLoad load : loads) {
              if (load.getF1() != load.getF2()) {
                needRefinement = true;
                break;
              }
            }
          }
          if (needRefinement) {
            Element element = elements.remove(i);
            for (int j = 0;j < REFINEMENT_RATIO;j++) {
              // With REFINEMENT_RATIO 2 the sample points are 0.25 and 0.75 of the element. A load
              // going from f1 = 10 to f2 = 30 becomes pieces carrying 15 and 25.
              double location = (j + 0.5)/REFINEMENT_RATIO;
              Element newElement = new Element(element.getXl() / REFINEMENT_RATIO, element.getEi());
              newElement.setRefined(true);
              for (int k = 0;k < loads.length;k++) {
                // Every load of the element is sampled, including ones that were already constant,
                // so a constant load of 5 stays 5 on both pieces.
                newElement.addElementLoad(newElement.new ElementLoad((1 - location)*loads[k].getF1() + location*loads[k].getF2()));
              }
              elements.add(i + j, newElement);
            }
            // Adding REFINEMENT_RATIO - 1 nodes right after node i keeps nodes one longer than
            // elements. Nodes already flagged or loaded move up with their indexes but keep their
            // data.
            for (int j = 0;j < REFINEMENT_RATIO - 1;j++) {
              nodes.add(i + 1,new Node());
            }
          }
        }
      }
      compiled = true;
    }
    
    /**
     * Point on the chain. It holds whether it is marked unstuck and any number of concentrated
     * loads.
     */
    class Node {
      private boolean unstuck;
      private final List2<NodeLoad> nodeLoads;
      
      private Node() {
        unstuck = false;
        nodeLoads = new SmartList<NodeLoad>();
      }
      
      private boolean isUnstuck() {
        return unstuck;
      }
      
      private void setUnstuck(boolean unstuck) {
        this.unstuck = unstuck;
      }
      
      private void addNodeLoad(NodeLoad nodeLoad) {
        nodeLoads.add(nodeLoad);
      }
      
      private NodeLoad[] getNodeLoads() {
        return nodeLoads.toArray(new NodeLoad[nodeLoads.size()]);
      }
      
      /**
       * Four plain values. The engine fills f, m, k and c from record columns 2, 4, 3 and 5, in
       * that order.
       */
      class NodeLoad {
        private final double f;
        private final double m;
        private final double k;
        private final double c;
        
        private NodeLoad(double f, double m, double k, double c) {
          this.f = f;
          this.m = m;
          this.k = k;
          this.c = c;
        }
        
        private double getF() {
          return f;
        }
        
        private double getM() {
          return m;
        }
        
        private double getK() {
          return k;
        }
        
        private double getC() {
          return c;
        }
      }
    }
    
    /**
     * Segment of length xl with value ei, carrying zero or more loads that vary linearly from f1
     * at its start to f2 at its end.
     */
    class Element {
      private final double xl;
      private final double ei;
      private boolean refined;
      private final List2<ElementLoad> elementLoads;
      
      private Element(double xl, double ei) {
        this.xl = xl;
        this.ei = ei;
        refined = false;
        elementLoads = new SmartList<ElementLoad>();
      }
      
      private double getEi() {
        return ei;
      }
      
      private double getXl() {
        return xl;
      }
      
      private boolean isRefined() {
        return refined;
      }
      
      private void setRefined(boolean refined) {
        this.refined = refined;
      }
      
      private void addElementLoad(ElementLoad elementLoad) {
        elementLoads.add(elementLoad);
      }
      
      private ElementLoad[] getElementLoads() {
        return elementLoads.toArray(new ElementLoad[elementLoads.size()]);
      }
      
      class ElementLoad {
        private final double f1;
        private final double f2;
        
        private ElementLoad(double f1, double f2) {
          this.f1 = f1;
          this.f2 = f2;
        }
        
        /**
         * Builds a constant load, the only kind compile creates for split pieces.
         */
        private ElementLoad(double f) {
          this.f1 = this.f2 = f;
        }
        
        private double getF1() {
          return f1;
        }
        
        private double getF2() {
          return f2;
        }
        
        /**
         * Returns f1. It stands for the whole load only once compile has made f1 equal to f2.
         */
        private double getF() {
          return f1;
        }
      }
    }
  }
  
  /**
   * Builds a Tasplaq model from a reader while constructing. It throws DecodingException, carrying
   * the offending line, when a count or record line does not match the column pattern expected for
   * that section.
   */
  public static class TPTDecoderEngine implements DecoderEngine {
    public TPTDecoderEngine(Reader fileReader) throws DecodingException, IOException {
      super();
      BufferedReader fileReader2 = new BufferedReader(fileReader);
      Tasplaq currentTasplaq = Tasplaq.createNewTasplaq();
      TasplaqVariant variant = currentTasplaq.getVariantAt(0);
      // Forces the plate mode without symmetry before anything else is written to the plate.
      variant.getPlate().setPlateMode(Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
      // The first two lines are skipped unread. Line three holds the soil layer count.
      fileReader2.readLine();
      fileReader2.readLine();
      int soilLayerCount;
      String line = fileReader2.readLine();
      // Each column accepts an optionally signed number with a dot or comma decimal mark and an
      // optional exponent, or the tokens Infinity, NaN, #VALUE! or a run of asterisks. Converting
      // those is left to Decoder.smartParseInteger and smartParseDouble.
      Pattern pattern0 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
      Matcher matcher0 = pattern0.matcher(line);
      if (matcher0.matches()) {
        soilLayerCount = Decoder.smartParseInteger(matcher0.group(1));
      }
      else {
        throw new DecodingException("Error when reading the soil layers count", line);
      }
      // Soil layer lines have three or four columns. Only the first three are used, as cotation,
      // Young modulus and Poisson coefficient of a layer appended to the terrain.
      for (int i = 0;i < soilLayerCount;i++) {
        line = fileReader2.readLine();
        pattern0 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        matcher0 = pattern0.matcher(line);
        if (!matcher0.matches()) {
          // Four-column fallback; the fourth column is matched but never read.
          pattern0 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
          matcher0 = pattern0.matcher(line);
          if (matcher0.matches()) {
          }
          else {
            throw new DecodingException("Error when reading the soil informations", line);
          }
        }
        variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher0.group(1)));
        variant.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(matcher0.group(2)));
        variant.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(matcher0.group(3)));
      }
      line = fileReader2.readLine();
      pattern0 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
      matcher0 = pattern0.matcher(line);
      int meshCount;
      if (matcher0.matches()) {
        // Of the two columns only the second is used, as the number of zone lines that follow the
        // plate line. The first column is ignored.
        meshCount = Decoder.smartParseInteger(matcher0.group(2));
      }
      else {
        throw new DecodingException("Error when reading the plate elements count", line);
      }

      // Plate line with five columns: XP, YP, ZP, theta and the plate length along y.
      pattern0 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
      line = fileReader2.readLine();
      matcher0 = pattern0.matcher(line);
      if (matcher0.matches()) {
      }
      else {
        throw new DecodingException("Error when reading the plate informations", line);
      }
      variant.setXP(Decoder.smartParseDouble(matcher0.group(1)));
      variant.setYP(Decoder.smartParseDouble(matcher0.group(2)));
      variant.setZP(Decoder.smartParseDouble(matcher0.group(3)));
      variant.setTheta(Decoder.smartParseDouble(matcher0.group(4)));
      double ylength = Decoder.smartParseDouble(matcher0.group(5));
      
      VirtualPlate vPlate = new VirtualPlate();
      
      // Each zone line gives total zone length, ei and the number of equal elements to cut it
      // into, so element and node indexes follow the zone order.
      for (int i = 0;i < meshCount;i++) {
        line = fileReader2.readLine();
        Pattern pattern1 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        Matcher matcher1 = pattern1.matcher(line);
        if (matcher1.matches()) {
        }
        else {
          throw new DecodingException("Error when reading the plate zones informations", line);
        }
        double xl = Decoder.smartParseDouble(matcher1.group(1));
        double ei = Decoder.smartParseDouble(matcher1.group(2));
        int meshCount0 = Decoder.smartParseInteger(matcher1.group(3));
        vPlate.addZone(xl, ei, meshCount0);
      }
      
      line = fileReader2.readLine();
      pattern0 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
      matcher0 = pattern0.matcher(line);
      int externalLoadCount;
      if (matcher0.matches()) {
        externalLoadCount = Decoder.smartParseInteger(matcher0.group(1));
      }
      else {
        throw new DecodingException("Error when reading the external loads count", line);
      }
      // External load lines have seven columns: a point from columns 1 to 3, three further values
      // from columns 4 to 6, and the load value p from column 7.
      for (int i = 0;i < externalLoadCount;i++) {
        line = fileReader2.readLine();
        Pattern pattern1 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        Matcher matcher1 = pattern1.matcher(line);
        if (matcher1.matches()) {
        }
        else {
          throw new DecodingException("Error when reading the external loads informations", line);
        }
        double p = Decoder.smartParseDouble(matcher1.group(7));
        // Lines with p equal to zero are read and checked but produce no load.
        if (p != 0) {
          variant.addExternalLoad(new StandardSoilDistributedLoad(
            "",
            new DefaultPoint3D(
              Decoder.smartParseDouble(matcher1.group(1)),
              Decoder.smartParseDouble(matcher1.group(2)),
              Decoder.smartParseDouble(matcher1.group(3))
            ),
            Decoder.smartParseDouble(matcher1.group(4)),
            Decoder.smartParseDouble(matcher1.group(5)),
            Decoder.smartParseDouble(matcher1.group(6)),
            p
          ));
        }
      }
      // External loads are switched on whenever the count is positive, even if every line had p =
      // 0 and none was added.
      variant.setExternalLoadsEnabled(externalLoadCount > 0);
      
      line = fileReader2.readLine();
      pattern0 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
      matcher0 = pattern0.matcher(line);
      int unstuckNodeCount;
      if (matcher0.matches()) {
        unstuckNodeCount = Decoder.smartParseInteger(matcher0.group(1));
      }
      else {
        throw new DecodingException("Error when reading the unstuck nodes count", line);
      }
      for (int i = 0;i < unstuckNodeCount;i++) {
        line = fileReader2.readLine();
        Pattern pattern1 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        Matcher matcher1 = pattern1.matcher(line);
        if (matcher1.matches()) {
        }
        else {
          throw new DecodingException("Error when reading the unstuck node index", line);
        }
        int nodeIndex = Decoder.smartParseInteger(matcher1.group(1));
        // Node indexes in the file are 1-based and count nodes before compile, so they refer to
        // zone-level numbering. An index of 0 or past the last node makes getNode fail.
        vPlate.getNode(nodeIndex - 1).setUnstuck(true);
      }
      
      line = fileReader2.readLine();
      pattern0 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
      matcher0 = pattern0.matcher(line);
      int concentratedLoadCount;
      if (matcher0.matches()) {
        concentratedLoadCount = Decoder.smartParseInteger(matcher0.group(1));
      }
      else {
        throw new DecodingException("Error when reading the concentrated loads count", line);
      }
      for (int i = 0;i < concentratedLoadCount;i++) {
        line = fileReader2.readLine();
        Pattern pattern1 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        Matcher matcher1 = pattern1.matcher(line);
        if (matcher1.matches()) {
        }
        else {
          throw new DecodingException("Error when reading the concentrated loads informations", line);
        }
        int index = Decoder.smartParseInteger(matcher1.group(1));
        // Same 1-based, pre-compile node numbering as the unstuck nodes. Note the constructor
        // takes column 4 before column 3.
        VirtualPlate.Node node = vPlate.getNode(index - 1);
        node.addNodeLoad(node.new NodeLoad(
          Decoder.smartParseDouble(matcher1.group(2)),
          Decoder.smartParseDouble(matcher1.group(4)),
          Decoder.smartParseDouble(matcher1.group(3)),
          Decoder.smartParseDouble(matcher1.group(5))
        ));
      }
      
      line = fileReader2.readLine();
      pattern0 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
      matcher0 = pattern0.matcher(line);
      int distributedLoadCount;
      if (matcher0.matches()) {
        distributedLoadCount = Decoder.smartParseInteger(matcher0.group(1));
      }
      else {
        throw new DecodingException("Error when reading the distributed loads count", line);
      }
      for (int i = 0;i < distributedLoadCount;i++) {
        line = fileReader2.readLine();
        Pattern pattern1 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        Matcher matcher1 = pattern1.matcher(line);
        if (matcher1.matches()) {
          int index = Decoder.smartParseInteger(matcher1.group(1));
          // Element indexes are 1-based and refer to elements before compile, which is why compile
          // only runs after all indexed records are read.
          VirtualPlate.Element element = vPlate.getElement(index - 1);
          element.addElementLoad(element.new ElementLoad(
            Decoder.smartParseDouble(matcher1.group(2)),
            Decoder.smartParseDouble(matcher1.group(3))
          ));
        }
        else {
          throw new DecodingException("Error when reading the distributed loads informations", line);
        }
      }
      // From here on the element and node arrays are the compiled ones. They may be longer than
      // the counts in the file.
      vPlate.compile();
      
      VirtualPlate.Element[] elements = vPlate.getElements();
      
      // restant tracks the largest spacing between consecutive x or y coordinates and later sets
      // the maximal mesh step.
      double restant = 0;
      double x0 = 0;
      int groupedXMeshCount = 1;
      List2<Double> xCoordinatesList = new SmartList<Double>();
      xCoordinatesList.add(0.0);
      // Consecutive elements with the same length form a group. Each group adds one coordinate per
      // element, so the list ends with one entry per node, starting at 0.
      for (int i = 1;i < elements.length;i++) {
        if (elements[i].getXl() == elements[i - 1].getXl()) {
          groupedXMeshCount++;
        }
        else {
          // For element lengths 2, 2, 1 the group closes at i = 2 with length 4 and j = 2. This
          // adds x = 2 and x = 4, sets x0 = 4 and raises restant to 2.
          double groupedXLength = groupedXMeshCount * elements[i - 1].getXl();
          int j = groupedXMeshCount;
          for (int k = 0;k < j;k++) {
            xCoordinatesList.add(x0 + (k + 1.0)/j*groupedXLength);
          }
          if (groupedXLength/j > restant) {
            restant = groupedXLength/j;
          }
          x0 += groupedXLength;
          groupedXMeshCount = 1;
        }
      }
      // The last group is closed after the loop. At least one element is needed here, as an empty
      // element array makes the index -1.
      double groupedXLength = groupedXMeshCount * elements[elements.length - 1].getXl();
      int lastGroupedXMeshCount = groupedXMeshCount;
      for (int k = 0;k < lastGroupedXMeshCount;k++) {
        xCoordinatesList.add(x0 + (k + 1.0)/lastGroupedXMeshCount*groupedXLength);
      }
      if (groupedXLength/lastGroupedXMeshCount > restant) {
        restant = groupedXLength/lastGroupedXMeshCount;
      }
      double planLength = x0 + groupedXLength;
      
      // Spacings between consecutive node coordinates, one per element.
      double[] xDistribution = new double[xCoordinatesList.size() - 1];
      for (int i = 0;i < xDistribution.length;i++) {
        xDistribution[i] = xCoordinatesList.get(i + 1) - xCoordinatesList.get(i);
      }
      
      double q = 0;
      for (int i = 0;i < xDistribution.length;i++) {
        q += xDistribution[i];
      }
      
      // Mean element length, guarded against an empty array and against a zero mean so the
      // division below stays finite.
      double midDistribution = q/Math.max(xDistribution.length, 1);
      
      if (midDistribution == 0) {
        midDistribution = 1;
      }
      
      // The y direction gets floor(ylength / mean) equal strips, at least one. For ylength = 10
      // and mean 3 that is 3 strips, at y = 0, 3.33, 6.67 and 10.
      int groupedYMeshCount = (int)(ylength / midDistribution);
      groupedYMeshCount = Math.max(groupedYMeshCount, 1);
      List2<Double> yCoordinatesList = new SmartList<Double>();
      yCoordinatesList.add(0.0);
      for (int k = 0;k < groupedYMeshCount;k++) {
        yCoordinatesList.add((k + 1.0)/groupedYMeshCount*ylength);
      }
      // Only the first strip is checked in practice, since all strips are equal up to rounding. It
      // can raise restant above the largest element length.
      for (int i = 1;i < yCoordinatesList.size();i++) {
        double distribution = yCoordinatesList.get(i) - yCoordinatesList.get(i - 1);
        if (distribution > restant) {
          restant = distribution;
        }
      }
      
      // Groups consecutive elements whose ei / xl ratio is equal. Two elements with the same ei
      // but different lengths fall into separate groups.
      groupedXMeshCount = 1;
      for (int i = 1;i < elements.length;i++) {
        if (elements[i].getEi() / elements[i].getXl() == elements[i - 1].getEi() / elements[i - 1].getXl()) {
          groupedXMeshCount++;
        }
        else {
          // The group spans node coordinates i - groupedXMeshCount to i over the full width. The
          // value taken from the group's last element is the t with 10000000 * t^3 / 12 = ei; for
          // example ei = 833333.33 gives t = 1.
          variant.getPlate().addCaracsMeca(new double[] {
            xCoordinatesList.get(i - groupedXMeshCount + 1 - 1),
            xCoordinatesList.get(i),
            yCoordinatesList.getFirst(),
            yCoordinatesList.getLast()
          },
            10000000,
            0,
            Math.cbrt(12*elements[i - 1].getEi()/10000000),
            0
          );
          groupedXMeshCount = 1;
        }
      }
      // Closes the final group, which ends at the last node coordinate.
      variant.getPlate().addCaracsMeca(new double[] {
          xCoordinatesList.get(elements.length - groupedXMeshCount + 1 - 1),
          xCoordinatesList.getLast(),
          yCoordinatesList.getFirst(),
          yCoordinatesList.getLast()
        },
          10000000,
          0,
          Math.cbrt(12*elements[elements.length - 1].getEi()/10000000),
          0
        );
      
      // Element i lies between node coordinates i and i+1. Each of its loads becomes a distributed
      // load over that strip and the whole y range, using the constant value compile left.
      for (int i = 0;i < elements.length;i++) {
        VirtualPlate.Element.ElementLoad[] loads = elements[i].getElementLoads();
        for (int j = 0;j < loads.length;j++) {
          VirtualPlate.Element.ElementLoad load = loads[j];
          variant.getPlate().addChargementReparti(new double[] {
            xCoordinatesList.get(i + 1 - 1),
            xCoordinatesList.get(i + 1),
            yCoordinatesList.getFirst(),
            yCoordinatesList.getLast()
          },
            load.getF(),
            0,
            0,
            0
          );
        }
      }
      
      // Node i sits at x coordinate i; the list has one entry per node.
      VirtualPlate.Node[] nodes = vPlate.getNodes();
      for (int i = 0;i < nodes.length;i++) {
        VirtualPlate.Node.NodeLoad[] loads = nodes[i].getNodeLoads();
        for (int j = 0;j < loads.length;j++) {
          VirtualPlate.Node.NodeLoad load = loads[j];
          // Nonzero m or c is applied as a point load at every y coordinate along the node's line,
          // groupedYMeshCount + 1 points in all. m goes in the third value slot and c in the
          // sixth.
          if (load.getM() != 0 || load.getC() != 0) {
            for (int k = 1;k <= groupedYMeshCount + 1;k++) {
              variant.getPlate().addChargeAuxNoeuds(new double[] {
                xCoordinatesList.get(i + 1 - 1),
                xCoordinatesList.get(i + 1 - 1),
                yCoordinatesList.get(k - 1),
                yCoordinatesList.get(k - 1)
              },
              0,
              0,
              load.getM(),
              0,
              0,
              load.getC(),
              0,
              0,
              0,
              0
              );
            }
          }
          
          // Nonzero f or k becomes one lineic load along y at the node's x, spanning the full
          // width, with f as load and k as stiffness.
          if (load.getF() != 0 || load.getK() != 0) {
            LineicLoad lineicLoad = new StandardLineicLoad(LineicLoad.Direction.ALONG_Y_AXIS);
            variant.getPlate().addVerticalLineicLoad(lineicLoad);
            lineicLoad.setParallelPosition(xCoordinatesList.get(i + 1 - 1));
            lineicLoad.setPerpendicularBeginPosition(yCoordinatesList.getFirst());
            lineicLoad.setPerpendicularEndPosition(yCoordinatesList.getLast());
            lineicLoad.setLineicLoad(load.getF());
            lineicLoad.setLineicStiffness(load.getK());
          }
        }
      }
      
      // Runs of consecutive unstuck nodes become one unstuck region each. groupedXMeshCount is
      // reused here as the length of the current run.
      groupedXMeshCount = 0;
      boolean unstuckNodeFound = false;
      for (int i = 0;i < nodes.length;i++) {
        if (nodes[i].isUnstuck()) {
          groupedXMeshCount++;
        }
        else if (groupedXMeshCount > 0) {
          // For a run ending before stuck node i, the region runs from the run's first node to
          // node i. With nodes 2 and 3 unstuck, it spans x[2] to x[4].
          variant.getPlate().addNoeudDecolle(new double[] {
            xCoordinatesList.get(i - groupedXMeshCount + 1 - 1),
            xCoordinatesList.get(i),
            yCoordinatesList.getFirst(),
            yCoordinatesList.getLast()
          });
          unstuckNodeFound = true;
          groupedXMeshCount = 0;
        }
      }
      if (groupedXMeshCount > 0) {
        // A run reaching the last node ends at the last x coordinate.
        variant.getPlate().addNoeudDecolle(new double[] {
          xCoordinatesList.get(nodes.length - groupedXMeshCount + 1 - 1),
          xCoordinatesList.getLast(),
          yCoordinatesList.getFirst(),
          yCoordinatesList.getLast()
        });
        unstuckNodeFound = true;
      }
      // These three settings change only when at least one unstuck region was written.
      if (unstuckNodeFound) {
        variant.setAvancesActives(true);
        variant.setCalculIteratif(false);
        variant.getPlate().setDecolPlastiManuel(true);
      }
      
      // A first mesh is generated only to read the plate's total lengths.
      Automatic3DMesh mesh = (Automatic3DMesh)variant.generateAutomaticMesh();
      
      // With the step as large as the plate, the regenerated mesh is the one whose coordinates are
      // compared against the node coordinates below.
      variant.setMaximalStep(Math.max(mesh.getTotalXLength(), mesh.getTotalYLength()));
      
      mesh = (Automatic3DMesh)variant.generateAutomaticMesh();
      
      // Each node x coordinate with no mesh x within 1e-6 becomes an x refinement coordinate, so
      // the final mesh can have a line at every node.
      for (int i = 0;i < xCoordinatesList.size();i++) {
        double xcord = xCoordinatesList.get(i);
        boolean coordinatesAreEqual = false;
        for (double x : mesh.getX()) {
          if (Math.abs(x - xcord) < 0.000001) {
            coordinatesAreEqual = true;
            break;
          }
        }
        
        if (!coordinatesAreEqual) {
          RefinementCoordinate coordinate = new StandardRefinementCoordinate();
          coordinate.setCoordinate(xcord);
          variant.addXRefinementCoordinate(coordinate);
        }
      }
      
      // Same check for the y strip boundaries, giving y refinement coordinates.
      for (int i = 0;i < yCoordinatesList.size();i++) {
        double ycord = yCoordinatesList.get(i);
        boolean coordinatesAreEqual = false;
        for (double y : mesh.getY()) {
          if (Math.abs(y - ycord) < 0.000001) {
            coordinatesAreEqual = true;
            break;
          }
        }
        
        if (!coordinatesAreEqual) {
          RefinementCoordinate coordinate = new StandardRefinementCoordinate();
          coordinate.setCoordinate(ycord);
          variant.addYRefinementCoordinate(coordinate);
        }
      }
      
      // Localized refinements are enabled only when at least one coordinate was added.
      if (variant.getXRefinementCoordinateCount() > 0 || variant.getYRefinementCoordinateCount() > 0) {
        variant.setLocalizedRefinementsEnabled(true);
      }
      
      // The final maximal step is derived from the largest spacing found, plus 0.01.
      variant.setMaximalStep(Tasplaq.round(restant) + 0.01);
      
      // Reached only when every section decoded; the reader is closed here on success.
      fileReader2.close();
    }
    
  
  }
}
