/*
 * Serialises a pile-foundation calculation variant into a tab-separated text file, one record per
 * line, in a fixed order. The order is: a header of flags and counts, pile geometry and settings,
 * one weighting line per combination, one line per soil layer, then the target load, constraint or
 * length, the combination selection, structural check values, category indices and, for the
 * user-choice framework, combination names. Output branches on whether the framework is EC7 and
 * whether soil data are pressiometric or penetrometric. Every value is read from the variant held
 * by the Encoder superclass.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import evrilio.common.Tools;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

public class FPEncoder extends Encoder<FondprofVariant> {

	public FPEncoder(FondprofVariant variant) {
		super(variant);
	}

	/**
	 * Builds each record as a string and writes it with writeln, so the order of the blocks below
	 * is the file layout and must not be changed.
	 */
	@Override
	public void encode(File file) throws IOException {
		if (!file.exists())
			file.createNewFile();
		BufferedWriter bw = new BufferedWriter(new FileWriter(file));
		int cadreCalcul = variant.getCadreCalcul().getCode();
		// Les codes 2 et 3 sont inversés dans le fichier
		if (cadreCalcul == 3) {
			cadreCalcul = 2;
		} else if (cadreCalcul == 2) {
			cadreCalcul = 3;
		}
		
		// The EC7 override keeps this header count equal to the number of weighting lines written
		// later, which loops over every EC7Combination value instead of the coefficient set.
		int nbComb = variant.getCoefficientSet().getCombinationsCount();
		// Adaptation vis à vis de l'EC7
		if (variant.getCadreCalcul().isEC7()) {
			nbComb = EC7Combination.values().length;
		}
		// Header columns: 0 for a circular pile or 1 otherwise, combination count, layer count, 0
		// for the defined-length criterion or 1 otherwise, the swapped framework code, and 0 for
		// pressiometric or 1 for penetrometric data.
		String r2E2Line = (variant.getPile().isCircular() ? "0" : "1") + "\t" + nbComb+ "\t" + variant.getTerrain().getSoilLayerCount() + "\t" + (variant.getCriterion() == Criterion.DEFINED_LENGTH ? "0" : "1") + "\t" + cadreCalcul + "\t" + (variant.isPressio() ? "0" : "1");
		// On informe également si c'est selon l'Eurocode
		writeln(bw, r2E2Line + "\t" + ((variant.isExperimentRealized() || variant.getPile().isEnCompression() || variant.getCadreCalcul() != CadreCalcul.EC7_NEW) ? "1" : "0"));
		
		String r3E2Line = "";
		// A circular pile writes its diameter with a 0 section; any other shape writes perimeter
		// and section.
		if (variant.getPile().isCircular())
			r3E2Line += variant.getPileDiameter() + "\t" + "0" + "\t";
		else
			r3E2Line += variant.getPilePerimeter() + "\t" + variant.getPileSection() + "\t";
		// The lengthy-pile flag is 1 only when a pile category exists, that category allows
		// lengthy piles and the variant asks for one.
		r3E2Line += variant.getTraitementDonnees().getCode() + "\t" + variant.getPasCalcul() + "\t" + variant.getTerrain().getReferenceCotation() + "\t" + (((variant.getPile().getPileCategory() != null && variant.getPile().getPileCategory().isLengthyPilePossible()) && (variant.isLengthyPile())) ? "1" : "0");
		r3E2Line += "\t" + ((variant.isExperimentRealized() || variant.getPile().isEnCompression() || variant.getCadreCalcul() != CadreCalcul.EC7_NEW) ? "1.0" : "0.15");
		writeln(bw, r3E2Line + "\t" + variant.getCeQs() + "\t" + variant.getCeQb());

		if (!variant.getCadreCalcul().isEC7()){
			// Outside EC7, each combination of the coefficient set gives one line holding its
			// friction and point coefficients.
			for (int i = 0; i < variant.getCoefficientSet().getCombinationsCount(); i++) {
				writeln(bw, variant.getCoefficientSet().getFrottement(i) + "\t" + variant.getCoefficientSet().getPointe(i));
			}
		}
		else {
			// Lines follow the enum order of EC7Combination, so that order is part of the file
			// format.
			for (EC7Combination comb : EC7Combination.values()) {
				
				boolean isAnchoredInChalk = variant.isAnchorInChalk();
				// Chalk anchoring counts only when the pile category permits it; here the pile
				// category must be non-null, since it is dereferenced directly.
				if (!variant.getPile().getPileCategory().isAnchorInChalkPossible())
					isAnchoredInChalk = false;
				String line = "";
				// EC7_NEW writes the characteristic weightings on Qsk and Qpk as they are, with no
				// gamma factor.
				if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
					line = variant.getPile().getPileCategory().getPonderationOnQsk(variant.getPile().isEnCompression(),
							variant.isExperimentRealized(), comb).getAsDouble() + "\t" +
							variant.getPile().getPileCategory().getPonderationOnQpk(variant.getPile().isEnCompression(),
									variant.isExperimentRealized(), comb).getAsDouble();
				}
				else {
					// For the other EC7 frameworks a single combined gamma is derived from the
					// chalk soil type when anchored in chalk, or the clay and silt type otherwise,
					// for both test kinds.
					double gammaCombined = FondprofVariant.getCombinedGamma(variant.isPressio(), variant.getPile().isEnCompression(), variant.getPile().getPileClass(),
							variant.getPile().getPileCategory(), 
							isAnchoredInChalk ? EC7PressiometricalSoilType.CRAIE : EC7PressiometricalSoilType.ARGILE_LIMONS, 
							isAnchoredInChalk ? EC7PenetrometricalSoilType.CRAIE : EC7PenetrometricalSoilType.ARGILE_LIMONS);
					
					// Each weighting is scaled by the combined gamma; for example a Qs weighting
					// of 0.5 with a gamma of 1.4 is written as 0.7.
					line = variant.getPile().getPileCategory().getPonderationOnQs(variant.getPile().isEnCompression(),
							variant.isPressio(), isAnchoredInChalk,
							variant.isExperimentRealized(), comb).getAsDouble() * gammaCombined + "\t" +
							variant.getPile().getPileCategory().getPonderationOnQp(variant.getPile().isEnCompression(), 
									variant.isPressio(), isAnchoredInChalk,
									variant.isExperimentRealized(), comb).getAsDouble() * gammaCombined;	
				}
				
				writeln(bw, line);
			}
		}

		// Non-EC7 layer lines hold elevation, lateral friction, rhoS, then limit pressure and
		// pressiometric bearing coefficient or point resistance and penetrometric bearing
		// coefficient, then rhoP.
		if (!variant.getCadreCalcul().isEC7()) {
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				String line;
				if (variant.isPressio()) {
					line = variant.getTerrain().getCotationAt(i) + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getRhoS() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getLimitPressure() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getPressiometricalBearingCoefficient() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getRhoP();
				} else {
					line = variant.getTerrain().getCotationAt(i) + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getRhoS() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getPenetrometricalBearingCoefficient() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getRhoP();
				}
				writeln(bw, line);
			}
		} else {
			// EC7 layer lines use a different column order: the pressure or resistance comes
			// before friction, and constant 1 values fill the columns that are not used, before a
			// final gamma column.
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				String line;
				if (variant.isPressio()) {
					line = variant.getTerrain().getCotationAt(i) + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getLimitPressure() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t";

					line += 1 + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getPressiometricalBearingCoefficient() + "\t";

					line += 1 + "\t" + 1;
					
					// The gamma column takes the layer's own gamma for EC7_NEW, the pile-wide
					// combined gamma for EC7, and 1 for any other framework reaching this branch.
					if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
						line += "\t" + variant.getTerrain().getSoilLayerAt(i).getCombinedGamma();
					}
					else if (variant.getCadreCalcul() == CadreCalcul.EC7) {
						boolean isAnchoredInChalk = variant.isAnchorInChalk();
						if (!variant.getPile().getPileCategory().isAnchorInChalkPossible())
							isAnchoredInChalk = false;
						
						double gammaCombined = FondprofVariant.getCombinedGamma(variant.isPressio(), variant.getPile().isEnCompression(), variant.getPile().getPileClass(),
								variant.getPile().getPileCategory(), 
								isAnchoredInChalk ? EC7PressiometricalSoilType.CRAIE : EC7PressiometricalSoilType.ARGILE_LIMONS, 
								isAnchoredInChalk ? EC7PenetrometricalSoilType.CRAIE : EC7PenetrometricalSoilType.ARGILE_LIMONS);
						line += "\t" + gammaCombined;
					}
					else {
						line += "\t" + 1;
					}

				} else {

					line = variant.getTerrain().getCotationAt(i) + "\t";

					// Penetrometric EC7 lines write minimal and maximal bearing coefficients where
					// the pressiometric lines write a 1 and a single coefficient.
					line += variant.getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getMinimalBearingCoefficient() + "\t";

					line += variant.getTerrain().getSoilLayerAt(i).getMaximalBearingCoefficient() + "\t";

					line += 1 + "\t" + 1;
					
					if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
						line += "\t" + variant.getTerrain().getSoilLayerAt(i).getCombinedGamma();
					}
					else if (variant.getCadreCalcul() == CadreCalcul.EC7) {
						boolean isAnchoredInChalk = variant.isAnchorInChalk();
						if (!variant.getPile().getPileCategory().isAnchorInChalkPossible())
							isAnchoredInChalk = false;
						
						double gammaCombined = FondprofVariant.getCombinedGamma(variant.isPressio(), variant.getPile().isEnCompression(), variant.getPile().getPileClass(),
								variant.getPile().getPileCategory(), 
								isAnchoredInChalk ? EC7PressiometricalSoilType.CRAIE : EC7PressiometricalSoilType.ARGILE_LIMONS, 
								isAnchoredInChalk ? EC7PenetrometricalSoilType.CRAIE : EC7PenetrometricalSoilType.ARGILE_LIMONS);
						line += "\t" + gammaCombined;
					}
					else {
						line += "\t" + 1;
					}

				}
				writeln(bw, line);
			}
		}

		String line = "";
		// The target line always has four columns, in the order ELS_QP, ELS_CARAC, ELU_FOND,
		// ELU_ACC for EC7; outside EC7 only the first is filled and the rest are 0.
		if (variant.getCriterion() == Criterion.DEFINED_LOAD) {
			if (variant.getCadreCalcul().isEC7()) {
				line = "" + variant.getChargeImposeeEc7(EC7Combination.ELS_QP);
				line += "\t" + variant.getChargeImposeeEc7(EC7Combination.ELS_CARAC);
				line += "\t" + variant.getChargeImposeeEc7(EC7Combination.ELU_FOND);
				line += "\t" + variant.getChargeImposeeEc7(EC7Combination.ELU_ACC);
			}
			else {
				line = variant.getChargeImposee() + "\t" + 0 + "\t" + 0 + "\t" + 0;
			}
		} else if (variant.getCriterion() == Criterion.DEFINED_CONSTRAINT) {
			
			if (variant.getCadreCalcul().isEC7()) {
				double pressionVerticaleQpk, pressionVerticaleElsCar, pressionVerticaleEluFond, pressionVerticaleEluAcc;
				// An imposed constraint is converted to a force by multiplying it by the base
				// area; a circular pile of diameter 0.6 under a constraint of 1000 gives 1000 ×
				// 0.3 × 0.3 × π ≈ 282.7.
				if (variant.getPile().isCircular()) {
					pressionVerticaleQpk = variant.getContrainteImposeeEc7(EC7Combination.ELS_QP) * (variant.getPileDiameter() / 2) * (variant.getPileDiameter() / 2) * Math.PI;
					pressionVerticaleElsCar = variant.getContrainteImposeeEc7(EC7Combination.ELS_CARAC) * (variant.getPileDiameter() / 2) * (variant.getPileDiameter() / 2) * Math.PI;
					pressionVerticaleEluFond = variant.getContrainteImposeeEc7(EC7Combination.ELU_FOND) * (variant.getPileDiameter() / 2) * (variant.getPileDiameter() / 2) * Math.PI;
					pressionVerticaleEluAcc = variant.getContrainteImposeeEc7(EC7Combination.ELU_ACC) * (variant.getPileDiameter() / 2) * (variant.getPileDiameter() / 2) * Math.PI;
				} else {
					pressionVerticaleQpk = variant.getContrainteImposeeEc7(EC7Combination.ELS_QP) * variant.getPileSection();
					pressionVerticaleElsCar = variant.getContrainteImposeeEc7(EC7Combination.ELS_CARAC) * variant.getPileSection();
					pressionVerticaleEluFond = variant.getContrainteImposeeEc7(EC7Combination.ELU_FOND) * variant.getPileSection();
					pressionVerticaleEluAcc = variant.getContrainteImposeeEc7(EC7Combination.ELU_ACC) * variant.getPileSection();
				}
			
				line = "" + pressionVerticaleQpk;
				line += "\t" + pressionVerticaleElsCar;
				line += "\t" + pressionVerticaleEluFond;
				line += "\t" + pressionVerticaleEluAcc;
			
			}
			else {
				double pressionVerticale;
				if (variant.getPile().isCircular()) {
					pressionVerticale = variant.getContrainteImposee() * (variant.getPileDiameter() / 2)
							* (variant.getPileDiameter() / 2) * Math.PI;
				} else {
					pressionVerticale = variant.getContrainteImposee() * variant.getPileSection();
				}
				line = "" + pressionVerticale;
				line += "\t" + 0;
				line += "\t" + 0;
				line += "\t" + 0;
			}
		} else {
			// Any other criterion, the defined length, writes the imposed length followed by three
			// zeros.
			line = "" + variant.getLongueurImposee() + "\t" + 0 + "\t" + 0 + "\t" + 0;
		}
		writeln(bw, line);
		
		// Combination selection line: zeros for a defined length, 1 to 4 for the four EC7
		// combinations, otherwise the selected combination id plus one, so id 0 is written as 1.
		String line16 = "";
		if (variant.getCriterion() == Criterion.DEFINED_LENGTH) {
			line16 = "0" + "\t" + "0" + "\t" + "0" + "\t" + "0";
		}
		else {
			if (variant.getCadreCalcul().isEC7()){
				line16 = "1" + "\t" + "2" + "\t" + "3" + "\t" + "4";
			}
			else {
				line16 = (variant.getSelectedCombination().getId() + 1) + "\t" + "0" + "\t" + "0" + "\t" + "0";
			}
		}
		writeln(bw, line16);
				
		String lineContrStruct = "";
		// With the structural check enabled, the line holds 1 and the ELU_FOND and ELU_ACC fcd
		// values and the mean ELS stress; otherwise it holds four zeros.
		if (variant.isControlStructuralStifness()) {
			lineContrStruct = "1" + "\t" + variant.getFcdEluFond() + "\t" + variant.getFcdEluAcc() + "\t" + variant.getSigmaMoyEls();
		}
		else {
			lineContrStruct = "0" + "\t" + "0" + "\t" + "0" + "\t" + "0";
		}
		writeln(bw, lineContrStruct);
		
		// Both indices stay at -1 for frameworks other than FASCICULE_62, DTU_13_2 and EC7.
		int categorieIndex = -1, categoriePieuIndex = -1;
		if (variant.getCadreCalcul() == CadreCalcul.FASCICULE_62) {
			// Gives 2 for a micropile, 1 when isRefoulant holds, and 0 otherwise.
			categoriePieuIndex = (variant.getPile().isMicropieu() ? 2 : (variant.getPile().isRefoulant() ? 1 : 0));
		}
		else if (variant.getCadreCalcul().isEC7()) {
			// The EC7 category is written as its one-based position in the EC7PileCategory enum.
			categoriePieuIndex = Tools.indexOf(EC7PileCategory.values(), variant.getPile().getPileCategory()) + 1;
		}
		
		if (variant.getCadreCalcul() == CadreCalcul.FASCICULE_62) {
			// Compression gives 0 and tension gives 1, except that a micropile (index 2) keeps -1.
			categorieIndex = (categoriePieuIndex < 2) ? 
					(variant.getPile().isEnCompression() ? 0 : 1) : -1; 
		}
		else if (variant.getCadreCalcul() == CadreCalcul.DTU_13_2 || variant.getCadreCalcul().isEC7()) {
			categorieIndex = variant.getPile().isEnCompression() ? 0 : 1;
		}
		
		writeln(bw, categoriePieuIndex + "\t" + categorieIndex);
		
		if (variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR) {
			// The loop count comes from the manual combination count, while the names come from
			// the coefficient set, so that set must hold at least that many names.
			for (int i = 0; i < variant.getManualCombinationsCount(); i++) {
				writeln(bw, variant.getCoefficientSet().getNom(i));
			}
		}

		
		// Closing flushes the buffered writer; without it the final lines may never reach the
		// file.
		bw.close();
	}
}
