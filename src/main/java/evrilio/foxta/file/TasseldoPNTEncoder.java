/*
 * Writes one tab-separated "x y z" line for each calculation point, in the order of the variant's
 * list; an empty list gives an empty file.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoPNTEncoder extends Encoder<TasseldoVariant> {
    public TasseldoPNTEncoder(TasseldoVariant variant) {
        super(variant);
    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter writer = prepareWriting(file);
        for (CalculationPoint calculationPoint : variant.calculationPointsProperty().get()) {
            writer.write(calculationPoint.getX() + "\t" + calculationPoint.getY() + "\t" + calculationPoint.getZ());
            writer.newLine();
        }
        writer.close();
    }
}
