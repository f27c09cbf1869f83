/*
 * Takes an input stream and reads nothing; no state results.
 */
package evrilio.foxta.file;

import java.io.InputStream;

public class H02Decoder extends Decoder {

    public H02Decoder(InputStream inputStream) {
    }
}
