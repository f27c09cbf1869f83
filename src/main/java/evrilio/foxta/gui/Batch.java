/*
 * Writes each variant's results from a Groupie module into .xls spreadsheets, using the jxl
 * library. The first pass builds batch_mat_head.xls with one sheet per variant. Each sheet holds,
 * for every load case, the 6×6 stiffness matrix, the force vector and the forces on each pile.
 * Before a variant's decoders are read, a TaskDialog is built over an input-file task and a kernel
 * task for that variant. The second pass deletes old batch_pile_N.xls files and writes one such
 * workbook per variant, with one sheet per load case and each pile's per-level results in its own
 * block of columns. If an existing output file cannot be deleted, the method returns at once and
 * writes nothing more.
 */
package evrilio.foxta.gui;

import java.io.File;
import java.util.Optional;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.task.KernelTask;
import evrilio.foxta.gui.task.TaskDialog;
import evrilio.foxta.gui.task.WriteInputFileTask;

public class Batch {

	/**
	 * Source of the variants; both passes read the same variant indices, so sheet i in the head
	 * workbook and batch_pile_(i+1).xls describe the same variant.
	 */
	private final Groupie module;

	public Batch(Groupie module) {
		this.module = module;
	}

	/**
	 * Any jxl or decoder exception propagates to the caller, and in that case the workbook being
	 * built at that moment is neither written nor closed.
	 */
	public void execute() throws Exception {
		// Only counts and indices use this integer format; matrix terms and results are written as
		// Number cells with the default format.
		WritableCellFormat numberFormat = new WritableCellFormat(new NumberFormat(GUIFactory.INTEGER_FORMATTER.getPattern()));
		
		// Fichier matrice de raideur et vecteur des efforts par cas de charge
		File matHead = new File("batch_mat_head.xls");
		// delete() returns false both when the file is absent and when deletion fails; the
		// exists() check separates the two, so the method only stops when an old file is still in
		// the way.
		if (!matHead.delete() && matHead.exists())
			return;
		WritableWorkbook matHeadWorkbook = Workbook.createWorkbook(matHead);

		// Feuille par variante
		List2<String> sheetNames = new SmartList<>(this.module.getVariantCount());
		// sheetNames holds every sheet name used so far, so that the dedup loop below can keep
		// names unique.
		for (int i = 0; i < this.module.getVariantCount(); i++) {
			// Ecriture du fichier d'entrée et lancement du calcul
			GroupieVariant variant = this.module.getVariantAt(i);
			// The input-file task and the kernel task are given to the TaskDialog in that order,
			// before any decoder for this variant is read.
			final WriteInputFileTask inputFileTask = new WriteInputFileTask(variant, true);
			final KernelTask kernelTask = new KernelTask(variant);
			TaskDialog dlgTask = new TaskDialog(true, false, inputFileTask, kernelTask);
			
			// making results
			DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			// GP02 supplies the per-pile forces and SKF supplies the matrix and the vector for
			// each load case.
			GP02Decoder moduleDecoder = decoderSet.getDecoder(GP02Decoder.class);
			SKFDecoder skfDecoder = decoderSet.getDecoder(SKFDecoder.class);
			
			// Nom de la feuille
			String sheetName = variant.getIdentifier()
					.replace("&", "_")
					.replace(":", "_")
					.replace("/", "_")
					.replace("\\", "_")
					.replace("?", "_")
					.replace("*", "_")
					.replace("[", "_")
					.replace("]", "_");
			// After the characters above are replaced, an empty identifier becomes "_"; a name
			// already used gets underscores appended. For example, "A:B" and then "A/B" both map
			// to "A_B", so the second becomes "A_B_".
			if (sheetName.isEmpty()) {
				sheetName = "_";
			}
			while (sheetNames.contains(sheetName)) {
				sheetName += "_";
			}
			sheetNames.add(sheetName);

			// Ajout d'une nouvelle feuille pour une nouvelle variante
			WritableSheet matHeadSheet = matHeadWorkbook.createSheet(sheetName, i);

			// The row cursor advances after every written line. Each load case takes 10 fixed rows
			// (case number, header, six matrix rows, pile count, pile header), plus one row per
			// pile result found.
			int row = 0;
			// Ecriture des donnees de la variante
			matHeadSheet.addCell(new Label(0, row, "Numéro de la variante :"));
			matHeadSheet.addCell(new Number(1, row, i + 1, numberFormat));
			row++;

			// Ecriture du nombre de cas de charge
			matHeadSheet.addCell(new Label(0, row, "Nombre de cas de charge :"));
			matHeadSheet.addCell(new Number(1, row, variant.getExternalLoadCount(), numberFormat));
			row++; //Saut de ligne

			// Boucle sur chaque cas de charge
			for (int loadCase = 0; loadCase < variant.getExternalLoadCount(); loadCase++) {
				// Ecriture du numero du cas de charge
				matHeadSheet.addCell(new Label(0, row, "Numéro du cas de charge :"));
				matHeadSheet.addCell(new Number(1, row, loadCase + 1, numberFormat));
				row++;

				// Entetes de la matrice de raideur
				matHeadSheet.addCell(new Label(1, row, "uX"));
				matHeadSheet.addCell(new Label(2, row, "rY"));
				matHeadSheet.addCell(new Label(3, row, "uY"));
				matHeadSheet.addCell(new Label(4, row, "rX"));
				matHeadSheet.addCell(new Label(5, row, "uZ"));
				matHeadSheet.addCell(new Label(6, row, "rZ"));
				row++;

				// Termes de la matrice de raideur et du vecteur des efforts
				SKFDecoder.LoadResult skfResult = skfDecoder.getLoadResult(loadCase);
				// The matrix must be at least 6×6 and the vector must have at least 6 entries;
				// smaller arrays throw ArrayIndexOutOfBoundsException.
				double[][] matrix = skfResult.getMatrix();
				double[] matVector = skfResult.getVector();

				matHeadSheet.addCell(new Label(0, row, "uX"));
				matHeadSheet.addCell(new Number(1, row, matrix[0][0]));
				matHeadSheet.addCell(new Number(2, row, matrix[0][1]));
				matHeadSheet.addCell(new Number(3, row, matrix[0][2]));
				matHeadSheet.addCell(new Number(4, row, matrix[0][3]));
				matHeadSheet.addCell(new Number(5, row, matrix[0][4]));
				matHeadSheet.addCell(new Number(6, row, matrix[0][5]));
				// Vector labels go in column 8 and values in column 9, which leaves column 7 empty
				// beside the matrix.
				matHeadSheet.addCell(new Label(8, row, "T0X"));
				matHeadSheet.addCell(new Number(9, row, matVector[0]));
				row++;
				
				matHeadSheet.addCell(new Label(0, row, "rY"));
				matHeadSheet.addCell(new Number(1, row, matrix[1][0]));
				matHeadSheet.addCell(new Number(2, row, matrix[1][1]));
				matHeadSheet.addCell(new Number(3, row, matrix[1][2]));
				matHeadSheet.addCell(new Number(4, row, matrix[1][3]));
				matHeadSheet.addCell(new Number(5, row, matrix[1][4]));
				matHeadSheet.addCell(new Number(6, row, matrix[1][5]));
				matHeadSheet.addCell(new Label(8, row, "M0Y"));
				matHeadSheet.addCell(new Number(9, row, matVector[1]));
				row++;

				matHeadSheet.addCell(new Label(0, row, "uY"));
				matHeadSheet.addCell(new Number(1, row, matrix[2][0]));
				matHeadSheet.addCell(new Number(2, row, matrix[2][1]));
				matHeadSheet.addCell(new Number(3, row, matrix[2][2]));
				matHeadSheet.addCell(new Number(4, row, matrix[2][3]));
				matHeadSheet.addCell(new Number(5, row, matrix[2][4]));
				matHeadSheet.addCell(new Number(6, row, matrix[2][5]));
				matHeadSheet.addCell(new Label(8, row, "T0Y"));
				matHeadSheet.addCell(new Number(9, row, matVector[2]));
				row++;

				matHeadSheet.addCell(new Label(0, row, "rX"));
				matHeadSheet.addCell(new Number(1, row, matrix[3][0]));
				matHeadSheet.addCell(new Number(2, row, matrix[3][1]));
				matHeadSheet.addCell(new Number(3, row, matrix[3][2]));
				matHeadSheet.addCell(new Number(4, row, matrix[3][3]));
				matHeadSheet.addCell(new Number(5, row, matrix[3][4]));
				matHeadSheet.addCell(new Number(6, row, matrix[3][5]));
				matHeadSheet.addCell(new Label(8, row, "M0X"));
				matHeadSheet.addCell(new Number(9, row, matVector[3]));
				row++;

				matHeadSheet.addCell(new Label(0, row, "uZ"));
				matHeadSheet.addCell(new Number(1, row, matrix[4][0]));
				matHeadSheet.addCell(new Number(2, row, matrix[4][1]));
				matHeadSheet.addCell(new Number(3, row, matrix[4][2]));
				matHeadSheet.addCell(new Number(4, row, matrix[4][3]));
				matHeadSheet.addCell(new Number(5, row, matrix[4][4]));
				matHeadSheet.addCell(new Number(6, row, matrix[4][5]));
				matHeadSheet.addCell(new Label(8, row, "T0Z"));
				matHeadSheet.addCell(new Number(9, row, matVector[4]));
				row++;

				matHeadSheet.addCell(new Label(0, row, "rZ"));
				matHeadSheet.addCell(new Number(1, row, matrix[5][0]));
				matHeadSheet.addCell(new Number(2, row, matrix[5][1]));
				matHeadSheet.addCell(new Number(3, row, matrix[5][2]));
				matHeadSheet.addCell(new Number(4, row, matrix[5][3]));
				matHeadSheet.addCell(new Number(5, row, matrix[5][4]));
				matHeadSheet.addCell(new Number(6, row, matrix[5][5]));
				matHeadSheet.addCell(new Label(8, row, "M0Z"));
				matHeadSheet.addCell(new Number(9, row, matVector[5]));
				row++;

				// Ecriture du nombre de pieux
				matHeadSheet.addCell(new Label(0, row, "Nombre de pieux :"));
				matHeadSheet.addCell(new Number(1, row, variant.getPileCount(), numberFormat));
				row++;

				// Entetes des efforts dans les pieux
				matHeadSheet.addCell(new Label(0, row, "N° pieu"));
				matHeadSheet.addCell(new Label(1, row, "T1"));
				matHeadSheet.addCell(new Label(2, row, "M1"));
				matHeadSheet.addCell(new Label(3, row, "T2"));
				matHeadSheet.addCell(new Label(4, row, "M2"));
				matHeadSheet.addCell(new Label(5, row, "Tz"));
				matHeadSheet.addCell(new Label(6, row, "Mz"));
				row++;

				// Boucle sur les pieux
				for (int pileId = 0; pileId < variant.getPileCount(); pileId++) {
					final int fPileId = pileId;
					final int fLoadCase = loadCase;
					// Decoder indices are 1-based while the loops are 0-based. For example,
					// loadCase 0 and pileId 2 match loadIndex 1 and pileIndex 3. The stream is
					// scanned once per pile, and if several results match, findAny may return any
					// of them.
					Optional<GP02Decoder.PileResult> oModuleResult = moduleDecoder.stream()
							.filter(result -> result.getLoadIndex() == fLoadCase + 1)
							.filter(result -> result.getPileIndex() == fPileId + 1)
							.findAny();

					// When no result matches, no row is written and row is not advanced, so the
					// pile rows stay contiguous. Column 0 then shows the decoder's pile index
					// rather than the loop counter.
					if (oModuleResult.isPresent()) {
						GP02Decoder.PileResult moduleResult = oModuleResult.get();

						matHeadSheet.addCell(new Number(0, row, moduleResult.getPileIndex(), numberFormat));
						matHeadSheet.addCell(new Number(1, row, moduleResult.getT1()));
						matHeadSheet.addCell(new Number(2, row, moduleResult.getM1()));
						matHeadSheet.addCell(new Number(3, row, moduleResult.getT2()));
						matHeadSheet.addCell(new Number(4, row, moduleResult.getM2()));
						// T3 and M3 are written under the Tz and Mz headers.
						matHeadSheet.addCell(new Number(5, row, moduleResult.getT3()));
						matHeadSheet.addCell(new Number(6, row, moduleResult.getM3()));
						row++;
					}
				}
			}
		}
		// Nothing reaches the file until write(); close() must follow it to release the workbook.
		matHeadWorkbook.write();
		matHeadWorkbook.close();

		// Suppression des fichiers de croquis par pieu
		for (int i = 0; i < 1000; i++) {
			File ff = new File("batch_pile_" + (i + 1) + ".xls");
			ff.delete();
		}


		// Fichiers de croquis par pieu
		for (int i = 0; i < this.module.getVariantCount(); i++) {
			// Fichier croquis de resultats par pieu
			File matPile = new File("batch_pile_" + (i + 1) + ".xls");
			// Returning here leaves the head workbook and the earlier pile workbooks already
			// written.
			if (!matPile.delete() && matPile.exists())
				return;
			WritableWorkbook matPileWorkbook = Workbook.createWorkbook(matPile);

			GroupieVariant variant = this.module.getVariantAt(i);
			//making results
			
			DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			// GP03 supplies the level X and the displacement and rotation columns; GP04 supplies
			// the moments, shears and the remaining force columns.
			GP03Decoder croquisDecoder = decoderSet.getDecoder(GP03Decoder.class);
			GP04Decoder internForceDecoder = decoderSet.getDecoder(GP04Decoder.class);

			// Feuille par cas de charge
			for (int j = 0; j < variant.getExternalLoadCount(); j++) {
				// Ajout d'une nouvelle feuille pour un nouveau cas de charge
				WritableSheet matPileSheet = matPileWorkbook.createSheet("Cas de charge " + (j + 1), j);

				int row = 0;
				// Ecriture du numero du cas de charge
				matPileSheet.addCell(new Label(0, row, "Numéro du cas de charge :"));
				matPileSheet.addCell(new Number(1, row, j + 1, numberFormat));
				row++;

				// Ecriture du nombre de pieux
				matPileSheet.addCell(new Label(0, row, "Nombre de pieux :"));
				matPileSheet.addCell(new Number(1, row, variant.getPileCount(), numberFormat));
				row++;

				// Boucle sur les pieux
				int col = 0;
				// All pile blocks share the same top row, so row is reset at the start of each
				// pile while col moves right.
				int headerRow = row;
				for (int k = 0; k < variant.getPileCount(); k++) {
					row = headerRow;

					// Ecriture du numero de pieu (en-tête)
					matPileSheet.addCell(new Label(col, row, "Numéro du pieu :"));
					matPileSheet.addCell(new Number(col + 1, row, k + 1, numberFormat));
					row++;


					// A single 1-based (load case, pile) pair is requested, and [0] takes the
					// result array for that only pair.
					int[][] coords = new int[][] { { j + 1, k + 1 } };
					GP03Decoder.CotationResult[] croquisResultats = croquisDecoder.getCotationResults(coords)[0];
					GP04Decoder.CotationResult[] internForceResults = internForceDecoder.getCotationResults(coords)[0];

					// Ecriture du nombre de cotes
					matPileSheet.addCell(new Label(col, row, "Nombre de lignes :"));
					// The line count comes from the GP03 array. The loop below indexes the GP04
					// array with the same l, so that array must be at least as long.
					matPileSheet.addCell(new Number(col + 1, row, croquisResultats.length, numberFormat));
					row++;

					// Entetes des colonnes
					matPileSheet.addCell(new Label(col, row, "Z"));
					matPileSheet.addCell(new Label(col + 1, row, "u1"));
					matPileSheet.addCell(new Label(col + 2, row, "u2"));
					matPileSheet.addCell(new Label(col + 3, row, "gz1"));
					matPileSheet.addCell(new Label(col + 4, row, "gz2"));
					matPileSheet.addCell(new Label(col + 5, row, "M1"));
					matPileSheet.addCell(new Label(col + 6, row, "M2"));
					matPileSheet.addCell(new Label(col + 7, row, "T1"));
					matPileSheet.addCell(new Label(col + 8, row, "T2"));
					matPileSheet.addCell(new Label(col + 9, row, "uz"));
					matPileSheet.addCell(new Label(col + 10, row, "ys"));
					matPileSheet.addCell(new Label(col + 11, row, "fmob"));
					matPileSheet.addCell(new Label(col + 12, row, "qs"));
					matPileSheet.addCell(new Label(col + 13, row, "Nz"));
					row++;

					// Boucle sur les cotes
					for (int l = 0; l < croquisResultats.length; l++) {
						matPileSheet.addCell(new Number(col, row, croquisResultats[l].getX()));
						matPileSheet.addCell(new Number(col + 1, row, croquisResultats[l].getU1()));
						matPileSheet.addCell(new Number(col + 2, row, croquisResultats[l].getU2()));	
						matPileSheet.addCell(new Number(col + 3, row, croquisResultats[l].getGz1()));
						matPileSheet.addCell(new Number(col + 4, row, croquisResultats[l].getGz2()));
						matPileSheet.addCell(new Number(col + 5, row, internForceResults[l].getM1()));
						matPileSheet.addCell(new Number(col + 6, row, internForceResults[l].getM2()));
						matPileSheet.addCell(new Number(col + 7, row, internForceResults[l].getT1()));
						matPileSheet.addCell(new Number(col + 8, row, internForceResults[l].getT2()));
						// U3 and Gz3 go under uz and ys, and Rz and Qsl under fmob and qs.
						matPileSheet.addCell(new Number(col + 9, row, croquisResultats[l].getU3()));
						matPileSheet.addCell(new Number(col + 10, row, croquisResultats[l].getGz3()));
						matPileSheet.addCell(new Number(col + 11, row, internForceResults[l].getRz()));
						matPileSheet.addCell(new Number(col + 12, row, internForceResults[l].getQsl()));
						matPileSheet.addCell(new Number(col + 13, row, internForceResults[l].getNz()));
						row++;
					}

					// Each block uses columns col to col+13, then one blank column. For example,
					// pile 1 uses columns 0–13 and pile 2 starts at 15. Because .xls sheets have
					// 256 columns, blocks fit for at most 17 piles: pile 17 ends at column 253.
					col = col + 15;
				}
			}

			// Each variant's workbook is written and closed before the next file is opened.
			matPileWorkbook.write();
			matPileWorkbook.close();
		}	
	}
}
