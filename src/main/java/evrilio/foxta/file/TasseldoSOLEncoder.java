/*
 * Writes a variant's soil data as a text file: eight header lines of single values, then one
 * tab-separated line per soil layer of the variant's terrain. The flag and type header lines are
 * coded 1 when the tested condition holds and 2 otherwise. Each layer line has a fixed column
 * layout, and columns that a behavior law does not use are filled with zeros so that later columns
 * stay aligned.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.common.Sequence;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.Groundwater;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.SettlementType;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;

public class TasseldoSOLEncoder extends Encoder<TasseldoVariant> {

    /**
     * @param variant the variant
     */
    public TasseldoSOLEncoder(TasseldoVariant variant) {
        super(variant);

    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter bwriter = prepareWriting(file);

        // Header order is fixed: flexibility matrix, consolidation, terrain reference cotation,
        // effective vertical constraint, groundwater cotation, project water volumic weight,
        // stratigraphy type, settlement type.
        bwriter.write(variant.flexibilityMatrixProperty().get() ? "1" : "2");
        bwriter.newLine();
        bwriter.write(variant.consolidationEnabledProperty().get() ? "1" : "2");
        bwriter.newLine();
        bwriter.write(((Terrain) variant.terrainProperty().get()).getReferenceCotation() + "");
        bwriter.newLine();
        bwriter.write(variant.effectiveVerticalConstraintProperty().get() + "");
        bwriter.newLine();
        bwriter.write(((Groundwater) variant.groundwaterProperty().get()).cotationProperty().get() + "");
        bwriter.newLine();
        // This value comes from the current project through MainFrame rather than from the
        // variant.
        bwriter.write(MainFrame.getMainFrame().getProject().getTasseldoWaterVolumicWeight() + "");
        bwriter.newLine();
        // Any stratigraphy type other than BY_SURVEYS is written as 2, as is any settlement type
        // other than ELASTICAL_1D below.
        bwriter.write(variant.stratigraphyDefinitionTypeProperty().get() ==
                StratigraphyDefinitionType.BY_SURVEYS
                ? "1" : "2");
        bwriter.newLine();
        bwriter.write(variant.settlementTypeProperty().get() ==
                SettlementType.ELASTICAL_1D
                ? "1" : "2");
        bwriter.newLine();

        // For each soil layer
        Sequence<SoilLayer> soilLayers = ((Terrain) variant.terrainProperty().get()).getSoilLayers2();
        for (SoilLayer soilLayer : soilLayers) {
            // The cotation is taken from the terrain at the position that indexOf2 reports for
            // this layer in the sequence.
            String line = ((Terrain) variant.terrainProperty().get()).getCotationAt(
                    soilLayers.indexOf2(soilLayer)) + "";
            // The law code is the enum ordinal plus one, so the first constant of BehaviorLawType
            // writes 1; reordering the enum changes the codes written.
            line += "\t" + (soilLayer.getBehaviorLawType().ordinal() + 1);

            // Each of the three branches writes seven columns in the same slots: Young modulus,
            // Poisson coefficient, oedometric modulus, an integer zero, recompression
            // compressibility, overconsolidation, virgin compressibility. Only the slots that the
            // law uses carry values.
            if (soilLayer.getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL) {
                line += "\t" + soilLayer.getYoungModulus();
                line += "\t" + soilLayer.getPoissonCoefficient();
                line += "\t0.0";
                line += "\t0";
                line += "\t0.0";
                line += "\t0.0";
                line += "\t0.0";

            } else if (soilLayer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL) {
                line += "\t0.0";
                line += "\t" + soilLayer.getPoissonCoefficient();
                line += "\t" + soilLayer.getOedometricalModulus();
                line += "\t0";
                line += "\t0.0";
                line += "\t0.0";
                line += "\t0.0";

            } else if (soilLayer.getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL) {
                line += "\t0.0";
                line += "\t" + soilLayer.getPoissonCoefficient();
                line += "\t0.0";
                line += "\t0";
                line += "\t" + soilLayer.getCompressibilityCoefficientInRecompression();
                line += "\t" + soilLayer.getOverconsolidationCoefficient();
                line += "\t" + soilLayer.getVirginCompressibilityCoefficient();
            }

            line += "\t" + soilLayer.getVolumicWeight();
            // This single column holds Calpha for oedometric layers and KMax for any other law.
            line += "\t" +
                    (soilLayer.getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL
                            ? soilLayer.getCalpha()
                            : soilLayer.getKMax());
            line += "\t" + soilLayer.getBeta();
            line += "\t" + soilLayer.getXSlope();
            line += "\t" + soilLayer.getYSlope();
            line += "\t" + soilLayer.getSubdivisionsCount();
            bwriter.write(line);
            bwriter.newLine();
        }

        bwriter.close();
    }
}
