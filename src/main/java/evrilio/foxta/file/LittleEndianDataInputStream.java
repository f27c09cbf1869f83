package evrilio.foxta.file;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads binary values written in little-endian order (the kernels' binary result files), like
 * {@link java.io.DataInputStream} with the byte order swapped.
 */
public class LittleEndianDataInputStream extends FilterInputStream {

	/**
	 * Every read reuses this one buffer, so the class is not for concurrent use and readFully's
	 * result holds only until the next read.
	 */
	private final byte[] buffer = new byte[8];

	public LittleEndianDataInputStream(final InputStream in) {
		super(in);
	}

	/**
	 * Reads four bytes, the least significant first; throws EOFException at the end of the stream.
	 */
	public int readInt() throws IOException {
		return ByteBuffer.wrap(readFully(4), 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	/**
	 * Reads eight bytes, the least significant first, as an IEEE 754 double; throws EOFException at
	 * the end of the stream.
	 */
	public double readDouble() throws IOException {
		return ByteBuffer.wrap(readFully(8), 0, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
	}

	private byte[] readFully(final int length) throws IOException {
		// read may return fewer bytes than asked, so this loops; if the stream ends partway
		// through a value, an EOFException is thrown.
		for (int n = 0; n < length;) {
			final int count = in.read(buffer, n, length - n);
			if (count < 0)
				throw new EOFException();
			n += count;
		}
		return buffer;
	}

}
