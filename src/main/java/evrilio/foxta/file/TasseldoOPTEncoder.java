/*
 * Writes a one-line options file of five tab-separated 0/1 flags from the variant. The column
 * order carries the meaning: horizontal displacement, horizontal stress, rigidity matrix
 * generation, Burmister stress and displacement, then consolidation calculation.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoOPTEncoder extends Encoder<TasseldoVariant> {
    public TasseldoOPTEncoder(TasseldoVariant variant) {
        super(variant);
    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter writer = prepareWriting(file);
        // For example, with only the first and last options set, the line is "1\t0\t0\t0\t1".
        writer.write((variant.horizontalDisplacementCalculationProperty().get() ? "1" : "0") + "\t" +
                (variant.horizontalStressCalculationProperty().get() ? "1" : "0") + "\t" +
                (variant.rigidityMatrixGenerationProperty().get() ? "1" : "0") + "\t" +
                (variant.burmisterStressAndDisplacementProperty().get() ? "1" : "0") + "\t" +
                (variant.consolidationCalculationProperty().get() ? "1" : "0"));
        writer.newLine();
        writer.close();
    }
}
