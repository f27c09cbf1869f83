/*
 * An AbstractExchangeFile for results; both constructors forward their arguments unchanged and add
 * no behavior of their own.
 */
package evrilio.foxta.file;

import evrilio.foxta.business.module.Variant;

public class ResultFile<V extends Variant<V>> extends AbstractExchangeFile<V> {

    public ResultFile(String name, boolean mainFile) {
        super(name, mainFile);
    }

    public ResultFile(String name, boolean mainFile, boolean binaryFile) {
        super(name, mainFile, binaryFile);
    }
}
