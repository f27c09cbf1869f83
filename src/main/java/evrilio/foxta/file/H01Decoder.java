/*
 * Accepts an input stream but decodes nothing from it.
 */
package evrilio.foxta.file;

import java.io.InputStream;

public class H01Decoder extends Decoder {

    public H01Decoder(InputStream inputStream) {
    }
}
