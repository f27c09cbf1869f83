/*
 * Decoder subclass whose constructor takes an input stream but reads nothing from it.
 */
package evrilio.foxta.file;

import java.io.InputStream;

public class D01Decoder extends Decoder {
	/**
	 * The stream is neither read nor closed here, so the caller still owns it.
	 */
	public D01Decoder(InputStream inputStream) {
	}
}
