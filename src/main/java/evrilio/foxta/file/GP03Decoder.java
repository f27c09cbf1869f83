/*
 * Reads fixed 86-byte binary records grouped by load, then by pile, from a stream the provider
 * opens again for each query. The constructor turns each pile's nel from a GP02Decoder into a
 * record count (nel * 3) and a running start offset, and their sum gives the records per load.
 * getCotationResults takes (load, pile) pairs and works out each block's byte position. It walks
 * one forward-only stream, skipping to each block and reading its records into a row of
 * CotationResult. Any IOException ends the query early and returns what was read.
 */
package evrilio.foxta.file;

import java.io.DataInputStream;
import java.io.IOException;

import evrilio.common.Timer;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GP03Decoder extends AbstractGroupiePlusDecoder {
	
	private final Decoder.InputStreamProvider inputStreamProvider;
	/**
	 * Records per pile, indexed by pile - 1.
	 */
	private final int[] sizes;
	/**
	 * Index of each pile's first record inside one load block, indexed by pile - 1.
	 */
	private final int[] offsets;
	/**
	 * Records in one whole load block, the sum of all sizes.
	 */
	private final int totalOffset;
	
	/**
	 * Four shorts (8 bytes), nine doubles (72) and three shorts (6) make 86 bytes per record.
	 */
	private static final int BINARY_LINE_SIZE = 86;
	
	public GP03Decoder(Decoder.InputStreamProvider inputStreamProvider,
			GP02Decoder decoder, GroupieVariant variant) throws IOException {
		this.inputStreamProvider = inputStreamProvider;
		sizes = new int[variant.getPileCount()];
		offsets = new int[variant.getPileCount()];
		// Throws if the variant has no piles.
		offsets[0] = 0;
		int total = 0;
		// Each pile takes nel from the first GP02 row with that pile index, whatever its load.
		for (int pile = 1; pile <= variant.getPileCount(); pile++)
			for (int i = 0; i < decoder.getPileResultCount(); i++) {
				GP02Decoder.PileResult pileResult = decoder.getPileResult(i);
				if (pileResult.getPileIndex() == pile) {
					sizes[pile - 1] = pileResult.getNel() * 3;
					try {
						// For piles of 10, 20 and 5 elements this gives sizes 30, 60, 15 and
						// offsets 0, 30, 90.
						offsets[pile] = offsets[pile - 1] + pileResult.getNel() * 3;
					}
					catch (ArrayIndexOutOfBoundsException e) {
						// The last pile has no next slot, so its end offset, 105 in the example,
						// becomes the total here. If the last pile has no GP02 row, the total
						// stays 0.
						total = offsets[pile - 1] + pileResult.getNel() * 3;
					}
					break;
				}
			}
		totalOffset = total;
	}
	
	/**
	 * indices holds one-based {load, pile} pairs. They must come in increasing file position,
	 * because the stream only moves forward and each skip is measured from bytes already passed.
	 */
	public GP03Decoder.CotationResult[][] getCotationResults(int[][] indices) {
		Timer.start();
		// At most 1000 pairs are served.
		GP03Decoder.CotationResult[][] results = new GP03Decoder.CotationResult[Math.min(indices.length, 1000)][];
		for (int i = 0; i < results.length; i++) {
			// Entries stay null where reading stops early.
			results[i] = new GP03Decoder.CotationResult[sizes[indices[i][1] - 1]];
		}
		DataInputStream stream = null;
		int skippedBytes = 0;
		try {
			stream = new DataInputStream(inputStreamProvider.getInputStream());
			for (int i = 0; i < results.length; i++) {
				// With the example offsets, pair {2, 3} starts at (1 * 105 + 90) * 86 = 16770
				// bytes; bytes already passed are subtracted.
				int skipBytes = (indices[i][0] - 1) * totalOffset * BINARY_LINE_SIZE
						+ offsets[indices[i][1] - 1] * BINARY_LINE_SIZE - skippedBytes;
				stream.skipBytes(skipBytes);
				skippedBytes += skipBytes;
				for (int j = 0; j < sizes[indices[i][1] - 1]; j++) {
					results[i][j] = new GP03Decoder.CotationResult(
							stream.readShort(),
							stream.readShort(),
							stream.readShort(),
							stream.readShort(),
							stream.readDouble(),
							stream.readDouble(),
							stream.readDouble(),
							stream.readDouble(),
							stream.readDouble(),
							stream.readDouble(),
							stream.readDouble(),
							stream.readDouble(),
							stream.readDouble(),
							stream.readShort(),
							stream.readShort(),
							stream.readShort());
					// skippedBytes counts every byte consumed, skipped or read, which keeps the
					// next skip relative.
					skippedBytes += BINARY_LINE_SIZE;
				}
			}
		}
		catch (IOException e) {
			//file not found or end of file reached
		}
		finally {
			if (stream != null) {
				try {
					stream.close();
				}
				catch (IOException e) {
				}
			}
		}
		// The logged count is indices.length and includes pairs past the cap.
		Timer.stop("Requête sur GP03Decoder avec " + indices.length + " combinaison(s)");
		return results;
	}
	
	/**
	 * Immutable record built from the fields in stream order, read big-endian by DataInputStream,
	 * with shorts widened to int.
	 */
	public static class CotationResult {
		
		private final int loadIndex, familyIndex, pileIndex, elementIndex;
		private final double x, u1, w1, u2, w2, u3, gz1, gz2, gz3;
		private final int npl1, npl2, npl3;
		
		private CotationResult(int loadIndex, int familyIndex, int pileIndex, int elementIndex,
				double x, double u1, double w1, double u2, double w2, double u3,
				double gz1, double gz2, double gz3,
				int npl1, int npl2, int npl3) {
			this.loadIndex = loadIndex;
			this.familyIndex = familyIndex;
			this.pileIndex = pileIndex;
			this.elementIndex = elementIndex;
			this.x = x;
			this.u1 = u1;
			this.w1 = w1;
			this.u2 = u2;
			this.w2 = w2;
			this.u3 = u3;
			this.gz1 = gz1;
			this.gz2 = gz2;
			this.gz3 = gz3;
			this.npl1 = npl1;
			this.npl2 = npl2;
			this.npl3 = npl3;
		}
		
		public int getLoadIndex() {
			return loadIndex;
		}
		
		public int getFamilyIndex() {
			return familyIndex;
		}
		
		public int getPileIndex() {
			return pileIndex;
		}
		
		public int getElementIndex() {
			return elementIndex;
		}
		
		public double getX() {
			return x;
		}
		
		public double getU1() {
			return u1;
		}
		
		public double getW1() {
			return w1;
		}
		
		public double getU2() {
			return u2;
		}
		
		public double getW2() {
			return w2;
		}
		
		public double getU3() {
			return u3;
		}
		
		public double getGz1() {
			return gz1;
		}
		
		public double getGz2() {
			return gz2;
		}
		
		public double getGz3() {
			return gz3;
		}
		
		public int getNpl1() {
			return npl1;
		}
		
		public int getNpl2() {
			return npl2;
		}
		
		public int getNpl3() {
			return npl3;
		}
		
	}
	
}
