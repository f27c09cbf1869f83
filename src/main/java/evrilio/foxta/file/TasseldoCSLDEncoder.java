/*
 * Writes a TasseldoVariant's consolidation settings as a line-based text file: six time values, a
 * drainage code, two flags coded 1 or 2, then one tab-separated line per soil layer.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.DrainageType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoCSLDEncoder extends Encoder<TasseldoVariant> {
    public TasseldoCSLDEncoder(TasseldoVariant timm) {
        super(timm);
    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter out = prepareWriting(file);
        out.write("" + variant.consolidationStepTimeProperty().get());
        out.newLine();
        out.write("" + variant.consolidationFinalTimeProperty().get());
        out.newLine();
        out.write("" + variant.consolidationFirstIntermediateTimeProperty().get());
        out.newLine();
        out.write("" + variant.consolidationSecondIntermediateTimeProperty().get());
        out.newLine();
        out.write("" + variant.consolidationThirdIntermediateTimeProperty().get());
        out.newLine();
        out.write("" + variant.consolidationFourthIntermediateTimeProperty().get());
        out.newLine();
        // Upwards drainage is written as 2 and downwards as 1, and any other drainage type falls
        // through to 3.
        out.write(variant.drainageTypeProperty().get() == DrainageType.SIMPLE_UPWARDS ? "2" :
                variant.drainageTypeProperty().get() == DrainageType.SIMPLE_DOWNWARDS ? "1" : "3");
        out.newLine();
        // Both flags write 1 for true and 2 for false.
        out.write(variant.instantaneousReconsolidationTimeProperty().get() ? "1" : "2");
        out.newLine();
        out.write(variant.constraintConsolidationProperty().get() ? "1" : "2");
        out.newLine();
        for (SoilLayer layer : variant.terrainProperty().get().getSoilLayers2()) {
            // A consolidated layer writes 1 and its Cv, and any other layer writes 2 and a fixed
            // 1.0, so every layer still gets two columns.
            String letter = layer.isConsolidated() ? "1" : "2";
            out.write(letter + "\t" + (layer.isConsolidated() ? layer.getCv() : 1.));
            out.newLine();
        }
        out.close();
    }
}
