package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Décode le fichier résultat MINMAX de Groupie+ : une ligne des minima puis une ligne des maxima
 * des grandeurs tracées (z, u1, u2, gz1, gz2, m1, m2, t1, t2, u3, gz3, rz, qs, nz, tr, mr, ratio x,
 * ratio y, ratio z), les valeurs étant séparées par des blancs.
 */
public class MINMAXDecoder extends Decoder {

	private final double[] min;
	private final double[] max;

	public MINMAXDecoder(final InputStream inputStream) throws IOException {
		// InputStreamReader without a charset uses the platform default; the file holds only
		// numbers and blanks.
		final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		// A missing line gives an empty array; a value that cannot be read gives NaN.
		min = parseLine(bufferedReader.readLine());
		max = parseLine(bufferedReader.readLine());
		bufferedReader.close();
	}

	private static double[] parseLine(final String line) {
		if (line == null || line.trim().isEmpty())
			return new double[0];
		// Splits on any run of blanks after trimming: "1.5  -2\t3" gives three values. The count
		// is not checked against the list of quantities.
		final String[] tokens = line.trim().split("\\s+");
		final double[] values = new double[tokens.length];
		for (int i = 0; i < values.length; i++)
			values[i] = smartParseDouble(tokens[i]);
		return values;
	}

	/**
	 * Les minima, dans l’ordre du fichier.
	 */
	public double[] getMin() {
		// The arrays are returned as held, not copied, so a caller's changes show in later calls.
		return min;
	}

	/**
	 * Les maxima, dans l’ordre du fichier.
	 */
	public double[] getMax() {
		return max;
	}

}
