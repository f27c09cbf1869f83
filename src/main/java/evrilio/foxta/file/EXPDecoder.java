/*
 * Reads cotation results for pile elements from a binary EXP file on demand instead of loading it
 * whole. The constructor uses the GP02 pile results to work out how many fixed-size records each
 * pile contributes (three per element) and where each pile's block starts within a line of
 * records. getCotationResults then opens a fresh stream from the provider and skips forward to
 * each requested block. The file is thus read as consecutive lines, each holding the blocks of all
 * piles in pile order.
 */
package evrilio.foxta.file;

import java.io.DataInputStream;
import java.io.IOException;

import evrilio.common.Timer;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Décrit un décodeur de fichier résultat EXP.
 */
public class EXPDecoder extends AbstractGroupiePlusDecoder {
	
	private final Decoder.InputStreamProvider inputStreamProvider;
	
	/**
	 * Per pile (0-based): its record count and the offset, in records, of its block from the start
	 * of a line; lineResultCount is the record total of one line.
	 */
	private final int[] pilesResultCount, pilesFirstAbsoluteResultOffsets;
	private final int lineResultCount;
	
	public EXPDecoder(final Decoder.InputStreamProvider inputStreamProvider, final GP02Decoder gp02Decoder, final GroupieVariant variant)
			throws IOException {
		super();
		this.inputStreamProvider = inputStreamProvider;
		this.pilesResultCount = new int[variant.getPileCount()];
		this.pilesFirstAbsoluteResultOffsets = new int[variant.getPileCount()];
		this.pilesFirstAbsoluteResultOffsets[0] = 0;
		int offset = 0;
		// Piles are 1-based; the break means only the first GP02 result with that pile index is
		// used.
		for (int index = 1; index <= variant.getPileCount(); index++)
            for (int index2 = 0; index2 < gp02Decoder.getPileResultCount(); index2++) {
				final GP02Decoder.PileResult pileResult = gp02Decoder.getPileResult(index2);
				if (pileResult.getPileIndex() != index) continue;
				this.pilesResultCount[index - 1] = pileResult.getNel() * 3;
				try {
					// For every pile but the last this sets the next pile's start offset; for the
					// last, index equals the array length, the store throws and the catch keeps
					// the total instead. E.g. two piles of 4 and 5 elements give counts 12 and 15,
					// offsets 0 and 12, and lineResultCount 27.
					this.pilesFirstAbsoluteResultOffsets[index] = this.pilesFirstAbsoluteResultOffsets[index - 1] +
							pileResult.getNel() * 3;
				}
				catch (final ArrayIndexOutOfBoundsException exception) {
					// dernier pieu : le décalage cumulé donne le nombre de résultats par ligne
					offset = this.pilesFirstAbsoluteResultOffsets[index - 1] +
							pileResult.getNel() * 3;
				}
				break;
            }
		this.lineResultCount = offset;
	}
	
	/**
	 * Each entry of indices is {line, pile}, both 1-based, and at most the first 1,000 entries are
	 * answered. Entries must come in ascending file position because the stream only moves
	 * forward. If a read fails, the remaining slots stay null and the partly filled array is
	 * returned.
	 */
	public CotationResult[][] getCotationResults(final int[][] indices) {
		Timer.start();
		final CotationResult[][] result = new CotationResult[Math.min(indices.length, 1_000)][];
		for (int i = 0; i < result.length; i++)
			result[i] = new CotationResult[this.pilesResultCount[indices[i][1] - 1]];
		DataInputStream dataInputStream = null;
		int totalSkipped = 0;
		try {
			dataInputStream = new DataInputStream(this.inputStreamProvider.getInputStream());
			for (int i = 0; i < result.length; i++) {
				// Target byte position minus the bytes already consumed. With lineResultCount 27,
				// request {2, 2} starts at (1*27 + 12)*88 = 3432; after its 15 records 4752 bytes
				// are consumed, so a following {3, 1} at 54*88 = 4752 skips 0.
				final int skipped = (indices[i][0] - 1) * this.lineResultCount * BINARY_LINE_SIZE +
						this.pilesFirstAbsoluteResultOffsets[indices[i][1] - 1] * BINARY_LINE_SIZE - totalSkipped;
				dataInputStream.skipBytes(skipped);
				totalSkipped += skipped;
				for (int j = 0; j < this.pilesResultCount[indices[i][1] - 1]; j++) {
					// Each record is read big-endian as four 16-bit signed integers then ten
					// doubles, in the constructor's parameter order.
					result[i][j] = new CotationResult(dataInputStream.readShort(), dataInputStream.readShort(),
            				dataInputStream.readShort(), dataInputStream.readShort(), dataInputStream.readDouble(),
            				dataInputStream.readDouble(), dataInputStream.readDouble(), dataInputStream.readDouble(),
            				dataInputStream.readDouble(), dataInputStream.readDouble(), dataInputStream.readDouble(),
            				dataInputStream.readDouble(), dataInputStream.readDouble(), dataInputStream.readDouble());
					// Counts the record as consumed so the next skip stays relative to the current
					// position.
					totalSkipped += BINARY_LINE_SIZE;
				}
			}
		}
		catch (final IOException exception) {
			// les erreurs de lecture sont ignorées
		}
		finally {
			if (dataInputStream != null)
				try {
					dataInputStream.close();
				}
				catch (final IOException exception) {
					// les erreurs de fermeture sont ignorées
				}
		}
		// The label reports every requested combination, including those beyond the 1,000 cap.
		Timer.stop("Requête sur EXPDecoder avec " + indices.length + " combinaison(s)");
		return result;
    }

	/**
	 * Record size in bytes: four 2-byte shorts plus ten 8-byte doubles.
	 */
	private static final int BINARY_LINE_SIZE = 88;
	
	/**
	 * Décrit un résultat de cotation d’un élément de pieu.
	 */
	public static class CotationResult {
		
		private final int loadIndex, familyIndex, pileIndex, elementIndex;
		private final double x, tr, mr, nz, exc1, exc2, excr, ratiox, ratioy, ratioz;
		
		private CotationResult(final int loadIndex, final int familyIndex, final int pileIndex, final int elementIndex,
								final double x, final double tr, final double mr, final double nz, final double exc1, final double exc2, 
								final double excr, final double ratiox, final double ratioy, final double ratioz) {
			this.loadIndex = loadIndex;
            this.familyIndex = familyIndex;
            this.pileIndex = pileIndex;
            this.elementIndex = elementIndex;
            this.x = x;
            this.tr = tr;
            this.mr = mr;
            this.nz = nz;
            this.exc1 = exc1;
            this.exc2 = exc2;
            this.excr = excr;
            this.ratiox = ratiox;
            this.ratioy = ratioy;
            this.ratioz = ratioz;
        }
		
		public int getLoadIndex() {
			return this.loadIndex;
		}
		
		public int getFamilyIndex() {
			return this.familyIndex;
		}
		
		public int getPileIndex() {
			return this.pileIndex;
		}
		
		public int getElementIndex() {
			return this.elementIndex;
		}
		
		public double getX() {
			return this.x;
		}
		
		public double getTr() {
			return this.tr;
		}
		
		public double getMr() {
			return this.mr;
		}
		
		public double getNz() {
			return this.nz;
		}
		
		public double getExc1() {
			return this.exc1;
		}
		
		public double getExc2() {
			return this.exc2;
		}
		
		public double getExcr() {
			return this.excr;
		}
		
		public double getRatiox() {
			return this.ratiox;
		}
		
		public double getRatioy() {
			return this.ratioy;
		}
		
		public double getRatioz() {
			return this.ratioz;
		}
			
	}
	
}
