/*
 * Writes the variant's surveys as tab-separated text, one line per survey holding its x then y
 * value, in the order surveysProperty iterates.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoSNDGEncoder extends Encoder<TasseldoVariant> {

    /**
     * @param variant the variant
     */
    public TasseldoSNDGEncoder(TasseldoVariant variant) {
        super(variant);

    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter bwriter = prepareWriting(file);

        // For each survey
        for (Survey survey : variant.surveysProperty()) {
            // Appending to a String turns each value into its default text form; no header is
            // written, so a variant with no surveys gives an empty file.
            String line = survey.xProperty().get() + "";
            line += "\t" + survey.yProperty().get();
            bwriter.write(line);
            bwriter.newLine();
        }
        bwriter.close();
    }
}
