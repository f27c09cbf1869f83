/*
 * Reads fixed 104-byte binary records grouped by load, then by pile, with the same layout
 * arithmetic as GP03Decoder. The constructor uses each pile's nel from GP02Decoder to size its
 * block at nel * 3 records and to place it after the earlier piles. The sum of the blocks gives
 * the length of one load block. getCotationResults opens a new stream from the provider and visits
 * the requested (load, pile) blocks in order, never seeking backwards. It fills a CotationResult
 * row per block and returns the rows on the first IOException.
 */
package evrilio.foxta.file;

import java.io.DataInputStream;
import java.io.IOException;

import evrilio.common.Timer;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GP04Decoder extends AbstractGroupiePlusDecoder {
	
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
	 * Records per load block; the sum of sizes.
	 */
	private final int totalOffset;
	
	/**
	 * Four shorts (8 bytes) and twelve doubles (96) make 104 bytes per record.
	 */
	private static final int BINARY_LINE_SIZE = 104;
	
	public GP04Decoder(Decoder.InputStreamProvider inputStreamProvider,
			GP02Decoder decoder, GroupieVariant variant) throws IOException {
		this.inputStreamProvider = inputStreamProvider;
		sizes = new int[variant.getPileCount()];
		offsets = new int[variant.getPileCount()];
		// Throws if the variant has no piles.
		offsets[0] = 0;
		int total = 0;
		// The first GP02 row matching a pile supplies its nel; later rows for that pile are not
		// read.
		for (int pile = 1; pile <= variant.getPileCount(); pile++)
			for (int i = 0; i < decoder.getPileResultCount(); i++) {
				GP02Decoder.PileResult pileResult = decoder.getPileResult(i);
				if (pileResult.getPileIndex() == pile) {
					sizes[pile - 1] = pileResult.getNel() * 3;
					try {
						// nel values 4 and 6 give sizes 12, 18 and offsets 0, 12.
						offsets[pile] = offsets[pile - 1] + pileResult.getNel() * 3;
					}
					catch (ArrayIndexOutOfBoundsException e) {
						// Only the last pile overflows offsets, so its end offset (30 in the
						// example) becomes the total; it stays 0 if that pile has no GP02 row.
						total = offsets[pile - 1] + pileResult.getNel() * 3;
					}
					break;
				}
			}
		totalOffset = total;
	}
	
	/**
	 * Each indices entry is a one-based {load, pile} pair. Pairs must be in increasing file
	 * position, since each skip is relative and the stream cannot move back.
	 */
	public GP04Decoder.CotationResult[][] getCotationResults(int[][] indices) {
		Timer.start();
		// Pairs past the first 1000 are dropped.
		GP04Decoder.CotationResult[][] results = new GP04Decoder.CotationResult[Math.min(indices.length, 1000)][];
		for (int i = 0; i < results.length; i++) {
			// Row length follows the pile; unread slots stay null.
			results[i] = new GP04Decoder.CotationResult[sizes[indices[i][1] - 1]];
		}
		DataInputStream stream = null;
		int skippedBytes = 0;
		try {
			stream = new DataInputStream(inputStreamProvider.getInputStream());
			for (int i = 0; i < results.length; i++) {
				// Pair {2, 2} with the example offsets: (1 * 30 + 12) * 104 = 4368 bytes from the
				// file start, minus bytes already consumed.
				int skipBytes = (indices[i][0] - 1) * totalOffset * BINARY_LINE_SIZE
						+ offsets[indices[i][1] - 1] * BINARY_LINE_SIZE - skippedBytes;
				stream.skipBytes(skipBytes);
				skippedBytes += skipBytes;
				for (int j = 0; j < sizes[indices[i][1] - 1]; j++) {
					results[i][j] = new GP04Decoder.CotationResult(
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
							stream.readDouble(),
							stream.readDouble(),
							stream.readDouble());
					// Reads count toward skippedBytes just like skips.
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
		// Logs the requested count, not the capped one.
		Timer.stop("Requête sur GP04Decoder avec " + indices.length + " combinaison(s)");
		return results;
	}
	
	/**
	 * Immutable record; values are read big-endian in field order, with the four leading shorts
	 * widened to int.
	 */
	public static class CotationResult {
		
		private final int loadIndex, familyIndex, pileIndex, elementIndex;
		private final double x, t1, m1, t2, m2, nz, rx, ry, rz, qsl, oqsl, sig;
		
		private CotationResult(int loadIndex, int familyIndex, int pileIndex, int elementIndex,
				double x,
				double t1, double m1,
				double t2, double m2,
				double nz,
				double rx, double ry, double rz,
				double qsl, double oqsl, double sig) {
			this.loadIndex = loadIndex;
			this.familyIndex = familyIndex;
			this.pileIndex = pileIndex;
			this.elementIndex = elementIndex;
			this.x = x;
			this.t1 = t1;
			this.m1 = m1;
			this.t2 = t2;
			this.m2 = m2;
			this.nz = nz;
			this.rx = rx;
			this.ry = ry;
			this.rz = rz;
			this.qsl = qsl;
			this.oqsl = oqsl;
			this.sig = sig;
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
		
		public double getT1() {
			return t1;
		}
		
		public double getM1() {
			return m1;
		}
		
		public double getT2() {
			return t2;
		}
		
		public double getM2() {
			return m2;
		}
		
		public double getNz() {
			return nz;
		}
		
		public double getRx() {
			return rx;
		}
		
		public double getRy() {
			return ry;
		}
		
		public double getRz() {
			return rz;
		}
		
		public double getQsl() {
			return qsl;
		}
		
		public double getOqsl() {
			return oqsl;
		}
		
		public double getSig() {
			return sig;
		}
		
	}
	
}
