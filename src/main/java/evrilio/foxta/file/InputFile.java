/*
 * Input-side exchange file. The one-argument constructor passes true as the flag to the parent
 * constructor.
 */
package evrilio.foxta.file;

import evrilio.foxta.business.module.Variant;

public class InputFile<V extends Variant<V>> extends AbstractExchangeFile<V> {

    public InputFile(String fileName) {
        this(fileName, true);
    }

    public InputFile(String fileName, boolean inputFile) {
        super(fileName, inputFile);
    }
}
