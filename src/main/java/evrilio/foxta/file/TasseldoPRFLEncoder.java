/*
 * Writes the profile file in blocks. The first line is the interpolation code. Next comes one base
 * cotation for each pair of soil layer and survey. Four blocks of one line per survey follow:
 * reference cotation, effective vertical constraint, groundwater cotation and groundwater volumic
 * weight.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.Record;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoPRFLEncoder extends Encoder<TasseldoVariant> {
    public TasseldoPRFLEncoder(TasseldoVariant variant) {
        super(variant);
    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter writer = prepareWriting(file);
        // NON_LINEAR is written as 1, and any other method as 2.
        writer.write((variant.interpolationMethodProperty().get() == InterpolationMethod.NON_LINEAR ? 1 : 2) + "");
        writer.newLine();
        // The outer loop is over layers, so 2 layers and 3 surveys give 6 lines: the three surveys
        // for layer 1, then the three for layer 2.
        for (SoilLayer soilLayer : variant.terrainProperty().get().getSoilLayers2())
            for (Survey survey : variant.surveysProperty()) {
                Record record = variant.recordContainerProperty().get().getRecord(survey, soilLayer);
                // A missing record is written as "0.0" so that the block still has exactly layers
                // times surveys lines.
                writer.write(record == null ? "0.0" : (record.baseCotationProperty().get() + ""));
                writer.newLine();
            }
        for (Survey survey : variant.surveysProperty()) {
            writer.write(survey.referenceCotationProperty().get() + "");
            writer.newLine();
        }
        for (Survey survey : variant.surveysProperty()) {
            writer.write(survey.effectiveVerticalConstraintProperty().get() + "");
            writer.newLine();
        }
        for (Survey survey : variant.surveysProperty()) {
            writer.write(survey.groundwaterCotationProperty().get() + "");
            writer.newLine();
        }
        for (Survey survey : variant.surveysProperty()) {
            // The variant has one groundwater weight, and it is repeated on one line per survey so
            // that this block has as many lines as the other survey blocks.
            writer.write(variant.groundwaterProperty().get().volumicWeightProperty().get() + "");
            writer.newLine();
        }
        writer.close();
    }
}
