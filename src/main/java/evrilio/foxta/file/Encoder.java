package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import evrilio.common.Resource;
import evrilio.foxta.business.module.Variant;

/**
 * Décrit un encodeur de fichier.
 *
 * @param <V>  le type de variante définissant l’ensemble
 */
public abstract class Encoder<V extends Variant<V>> implements CodecConstants {

	protected final V variant;

	protected Encoder(final V variant) {
		if (variant == null)
			throw new IllegalArgumentException(Resource.getLabel("argument_ne_peut_etre_null") + " : variant");
		this.variant = variant;
	}

	/**
	 * Encode le fichier spécifié.
	 *
	 * @param file
	 *            le fichier à encoder
	 * @throws IOException
	 *             si une erreur d’entrée-sortie se produit lors de l’encodage
	 */
	public abstract void encode(final File file) throws IOException;

	/**
	 * FileWriter truncates an existing file.
	 */
	protected static BufferedWriter prepareWriting(final File file) throws IOException {
		if (!file.exists())
			file.createNewFile();
		return new BufferedWriter(new FileWriter(file));
	}

	/**
	 * Appends CRLF only when the line does not already end with a line break.
	 */
	protected static void writeln(final BufferedWriter bufferedWriter, String line) throws IOException {
		if (!line.endsWith("\r\n") && !line.endsWith("\n") && !line.endsWith("\r"))
			line += "\r\n";
		bufferedWriter.write(line);
	}

	protected static void writeNbEtTableau(final int quantité, final String truncatedString, final BufferedWriter bufferedWriter) throws IOException {
		writeln(bufferedWriter, "" + quantité);
		// The table line is written only for a positive count.
		if (quantité > 0) writeln(bufferedWriter, truncatedString);
	}

	/**
	 * Returns null for null input, and the whole string when it is shorter than nbCar; a negative
	 * nbCar also returns the whole string.
	 */
	protected static String truncateString(final String string, final int nbCar) {
		try {
			return string.substring(0, nbCar);
		}
		catch (final NullPointerException exception) {
			return null;
		}
		catch (final IndexOutOfBoundsException exception) {
			return string;
		}
	}

}
