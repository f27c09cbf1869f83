/*
 * Writes the drainage file for a variant. The first line is "1" only when consolidation and
 * drainage are both enabled, and "2" otherwise. Only in the "1" case do the mesh diameter, the
 * equivalent diameter and one tab-separated line per soil layer follow.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoDRNGEncoder extends Encoder<TasseldoVariant> {
    public TasseldoDRNGEncoder(TasseldoVariant variant) {
        super(variant);
    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter writer = prepareWriting(file);
        writer.write(variant.consolidationEnabledProperty().get() && variant.drainageEnabledProperty().get() ? "1" : "2");
        writer.newLine();
        if (variant.consolidationEnabledProperty().get() && variant.drainageEnabledProperty().get()) {
            writer.write(variant.drainageMeshDiameterProperty().get() + "");
            writer.newLine();
            writer.write(variant.equivalentDrainageDiameterProperty().get() + "");
            writer.newLine();
            for (SoilLayer soilLayer : variant.terrainProperty().get().getSoilLayers2()) {
                // The layer type code is the 1-based ordinal of its consolidation soil type, so
                // the first enum constant is written as "1". Reordering that enum changes the
                // codes written to the file.
                String layerType = (soilLayer.getConsolidationSoilType().ordinal() + 1) + "";
                writer.write(layerType + "\t" + soilLayer.getCr());
                writer.newLine();
            }
        }
        writer.close();
    }
}
