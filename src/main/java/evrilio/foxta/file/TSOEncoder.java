/*
 * Writes a Tasseldo variant as a tab-separated text file. It writes a title line, the print type
 * code and the reference level, then one row of soil properties per layer subdivision, and last
 * the calculation points as X, Y, Z rows. The soil rows come from walking each layer's
 * subdivisions and interpolating the level and the slopes between the layer's top and bottom, so
 * the count line must hold the sum of all layers' subdivision counts.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.module.tasseldo.PrintType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;

public class TSOEncoder extends Encoder<TasseldoVariant> {
    public TSOEncoder(TasseldoVariant getCurrentVariant) {
        super(getCurrentVariant);
    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter writer = prepareWriting(file);
        writeln(writer, "" + truncateString((String) variant.calculationTitleProperty().get(), 80));
        String printTypeCode;
        // The project-wide advanced print type, when enabled, takes the place of the variant's own
        // print type.
        if (MainFrame.getMainFrame().getProject().getUseAdvancedTasseldoPrintType()) {
            printTypeCode = "" + MainFrame.getMainFrame().getProject().getAdvancedTasseldoPrintType().getCode();
        } else {
            printTypeCode = "" + ((PrintType) variant.printTypeProperty().get()).getCode();
        }
            writeln(writer, printTypeCode);
        writeln(writer, variant.getTerrain().getReferenceCotation() + "\t" + "/");
        // This total is written as the number of soil rows, so it must match the rows produced by
        // the nested loop below.
        int nbSubdivisions = 0;
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
            nbSubdivisions += variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
        String str = nbSubdivisions + "\t" + 0.0001;
        writeln(writer, str);
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
            SoilLayer layer = variant.getTerrain().getSoilLayerAt(i);
            for (int j = 0; j < variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount(); j++) {
                // r runs from 1/n up to 1, so each row sits at the bottom of its subdivision. The
                // level moves linearly from the layer top (the reference level for the first
                // layer, the previous layer's level otherwise) to this layer's level. For example,
                // top 0, bottom -10 and n = 4 give z = -2.5, -5, -7.5 and -10.
                double r = (double) (j + 1) / (double) variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
                double z = (1 - r) * (i == 0 ? variant.getTerrain().getReferenceCotation() : variant.getTerrain().getCotationAt(i - 1)) +
                        r * variant.getTerrain().getCotationAt(i);
                // The slopes blend the same way, from the previous layer's slope (0 above the
                // first layer) to this layer's slope. The material values stay constant within a
                // layer.
                double xPente = (1-r)*(i==0 ? 0 : variant.getTerrain().getSoilLayerAt(i-1).getXSlope())+r*variant.getTerrain().getSoilLayerAt(i).getXSlope();
                double yPente = (1-r)*(i==0 ? 0 : variant.getTerrain().getSoilLayerAt(i-1).getYSlope())+r*variant.getTerrain().getSoilLayerAt(i).getYSlope();
                str = z + "\t" + layer.getYoungModulus() + "\t" + layer.getPoissonCoefficient() + "\t"
                        + layer.getCompressibilityCoefficientInRecompression() + "\t"
                        + layer.getOverconsolidationCoefficient() + "\t"
                        + layer.getVirginCompressibilityCoefficient() + "\t"
                        + layer.getVolumicWeight() + "\t"+xPente+"\t"+yPente;
                writeln(writer, str);
            }
        }
        // str still holds the last soil row, or the count line when no layer has subdivisions, so
        // that text is written again on both sides of the 0 line.
        writeln(writer, str);
        writeln(writer, "0");
        writeln(writer, str);
        for (int i = 0; i < ((CalculationPointGroup) variant.calculationPointsProperty().get()).getCalculationPointCount(); i++) {
            CalculationPoint calculationPoint = ((CalculationPointGroup) variant.calculationPointsProperty().get()).getCalculationPoint(i);
            double z = calculationPoint.getCoordinates().getZ();
            writeln(writer, calculationPoint.getX() + "\t" + calculationPoint.getY() + "\t" + z);
        }
        writer.close();
    }
}
