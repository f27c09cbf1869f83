/*
 * Writes one FondsupVariant as a tab-separated text file whose columns depend on the regulatory
 * framework, the foundation type, the dimensioning data origin and the behaviour types. encode
 * emits fixed blocks in order: a general settings line, a geometry line, a layer count followed by
 * that many layer rows, a slope and interface line, a seismic line, and a load count followed by
 * one row per load. Fields that do not apply to the current configuration are written as fixed
 * zeros, so each line keeps the same number of columns. The variant is handed to the base class by
 * the constructor and read through the inherited variant field.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.InterfaceType;
import evrilio.foxta.business.module.fondsup.Load;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.fondsup.SeismicBehavior;

/**
 * Cette classe assure l'encodage des données d'un {@link FondsupVariant} vers
 * un fichier.
 */
public class FSEncoder extends Encoder<FondsupVariant> {
	public FSEncoder(FondsupVariant model) {
		super(model);
	}

	@Override
	public void encode(File file) throws IOException {
		// The file is created when missing; the FileWriter then replaces any existing content
		// rather than appending to it.
		if (!file.exists())
			file.createNewFile();

		BufferedWriter writer = new BufferedWriter(new FileWriter(file));

		// The first column encodes the framework: 0 for F62 and 1 for any other framework.
		String toWrite = (variant.getRegulatoryFramework() == RegulatoryFramework.F62) ? "0\t" : "1\t";
		// Foundation shape code: rectangular and square both give 1, flaked gives 2, and every
		// other type falls through to 3.
		if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR
				|| variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE) {
			toWrite += "1\t";
		}
		else if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED) {
			toWrite += "2\t";
		}
		else {
			toWrite += "3\t";
		}
		toWrite += variant.getTraitementDonnees().getCode() + "\t";

		// The soil column holds the terrain soil type under F62 and the pressiometric soil
		// category otherwise.
		toWrite += ((variant.getRegulatoryFramework() == RegulatoryFramework.F62) ? variant.getTerrain().getSoilType()
				.getCode() : variant.getPressiometricalSoilCategory().getCode())
				+ "\t";

		// The soil class is only meaningful under F62; other frameworks write 0 in its place.
		toWrite += ((variant.getRegulatoryFramework() == RegulatoryFramework.F62) ? variant.getTerrain().getSoilClass()
				.getCode() : "0")
				+ "\t";
		toWrite += (variant.isNearSlope() ? "1" : "0") + "\t";
		// The data origin code is written only under EC7, so any other framework writes 0.
		toWrite += ((variant.getRegulatoryFramework() == RegulatoryFramework.EC7) ? variant.getDimensioningDataOrigin()
				.getCode() : "0")
				+ "\t";

		// Behaviour and interface types do not exist under F62, so placeholders keep the header at
		// nine columns.
		toWrite += ((variant.getRegulatoryFramework() == RegulatoryFramework.F62) ? "0" : variant.getBehaviorType()
				.getCode())
				+ "\t";
		toWrite += ((variant.getRegulatoryFramework() == RegulatoryFramework.F62) ? "0" : variant.getInterfaceType()
				.getCode());

		writeln(writer, toWrite);

		toWrite = "";

		// Two dimension columns are always written: rectangles give width then length, while the
		// other shapes repeat one size, so a square of side 2.0 gives "2.0\t2.0\t".
		if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) {
			toWrite += variant.getFoundation().getWidth() + "\t";
			toWrite += variant.getFoundation().getLength() + "\t";
		}
		else if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED) {
			toWrite += variant.getFoundation().getWidth() + "\t";
			toWrite += variant.getFoundation().getWidth() + "\t";
		}
		else if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE) {
			toWrite += variant.getFoundation().getSquareLength() + "\t";
			toWrite += variant.getFoundation().getSquareLength() + "\t";
		}
		else {
			toWrite += variant.getFoundation().getDiameter() + "\t";
			toWrite += variant.getFoundation().getDiameter() + "\t";
		}

		toWrite += variant.getFoundation().getBaseCotation() + "\t";
		toWrite += variant.getTerrain().getAdditionalLayerInitialCotation() + "\t";
		toWrite += variant.getTerrain().getAdditionalLayerFinalCotation() + "\t";
		// Penetrometer data carries no additional layer volumic weight, so 0.0 is written instead.
		toWrite += ((variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) ? "0.0" : variant
				.getTerrain().getAdditionalLayerVolumicWeight())
				+ "\t";

		// For shearing properties the calculation step is fixed at 0.5 rather than taken from the
		// variant.
		toWrite += ((variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) ? "0.5" : variant
				.getPasCalcul())
				+ "\t";
		toWrite += variant.getFoundationWeight() + "\t";
		toWrite += variant.getLoadLevel();

		writeln(writer, toWrite);

		// EC7 with shearing properties describes the ground with a single layer, so only the first
		// layer is written even if the terrain holds more. The count goes on its own line before
		// the rows so a reader knows how many follow.
		int nbCouches = ((variant.getRegulatoryFramework() == RegulatoryFramework.EC7)
				&& (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES)) ? 1 : variant
				.getTerrain().getSoilLayerCount();
		writeln(writer, nbCouches + "");

		for (int i = 0; i < nbCouches; i++) {
			// Each layer row holds the cotation, a strength value, a modulus or cohesion, a
			// rheological coefficient or volumic weight, then the Young modulus and Poisson
			// coefficient.
			toWrite = variant.getTerrain().getCotationAt(i) + "\t";

			if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
				toWrite += variant.getTerrain().getSoilLayerAt(i).getLimitPressure() + "\t";
			}
			else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
				toWrite += variant.getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance() + "\t";
			}
			else if ((variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES)
					&& (variant.getBehaviorType() == EC7BehaviorType.DRAINED)) {
				toWrite += variant.getTerrain().getSoilLayerAt(i).getFrictionAngle() + "\t";
			}
			else if ((variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES)
					&& (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED)) {
				// Undrained behaviour has no friction angle, so a zero fills the column.
				toWrite += "0\t";
			}

			if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
				toWrite += variant.getTerrain().getSoilLayerAt(i).getOedometricalModulus() + "\t";
			}
			else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
				// Penetrometer data has no oedometric modulus, so this column is zero.
				toWrite += "0\t";
			}
			else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) {
				toWrite += variant.getTerrain().getSoilLayerAt(i).getCohesion() + "\t";
			}

			// F62 writes 0 here; otherwise pressuremeter data uses the rheological coefficient and
			// every other origin uses the layer volumic weight.
			if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
				toWrite +="0\t";
			}
			else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
				toWrite += variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() + "\t";
			else
				toWrite += variant.getTerrain().getSoilLayerAt(i).getVolumicWeight() + "\t";

			// The elastic parameters apply only to EC7 with shearing properties; every other case
			// writes 0.0 for both.
			toWrite += ((variant.getRegulatoryFramework() == RegulatoryFramework.EC7)
					&& (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) ? variant
					.getTerrain().getSoilLayerAt(i).getYoungModulus() : "0.0")
					+ "\t";
			toWrite += ((variant.getRegulatoryFramework() == RegulatoryFramework.EC7)
					&& (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) ? variant
					.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() : "0.0");

			writeln(writer, toWrite);
		}

		// Alpha is written only under F62. When the foundation is not near a slope, distance and
		// angle become "0.0\t0.0", so the column count does not change.
		toWrite = ((variant.getRegulatoryFramework() == RegulatoryFramework.F62) ? variant.getAlpha() : "0.0") + "\t";
		toWrite += variant.isNearSlope() ? variant.getSlopeDistance() + "\t" + variant.getSlopeAngle() : "0.0\t0.0";

		// Cohesion, friction angle and net volumic weight of the intermediate behaviour are
		// written only under EC7, with a non-shearing origin and intermediate behaviour; the same
		// three-part test is repeated for each column.
		toWrite += "\t"
				+ (((variant.getRegulatoryFramework() == RegulatoryFramework.EC7)
						&& (variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES) && (variant
						.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR)) ? variant.getCohesion() : "0.0")
				+ "\t";
		toWrite += (((variant.getRegulatoryFramework() == RegulatoryFramework.EC7)
				&& (variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES) && (variant
				.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR)) ? variant.getFrictionAngle() : "0.0")
				+ "\t";
		toWrite += (((variant.getRegulatoryFramework() == RegulatoryFramework.EC7)
				&& (variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES) && (variant
				.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR)) ? variant.getNetVolumicWeight() : "0.0")
				+ "\t";
		// Under EC7 a rubbing interface writes its contact angle and a sticking interface writes
		// its cohesion; the other column stays at 0.0.
		toWrite += (((variant.getRegulatoryFramework() == RegulatoryFramework.EC7) && (variant.getInterfaceType() == InterfaceType.RUBBING)) ? variant
				.getInterfaceContactAngle() : "0.0")
				+ "\t";
		toWrite += (((variant.getRegulatoryFramework() == RegulatoryFramework.EC7) && (variant.getInterfaceType() == InterfaceType.STICKING)) ? variant
				.getInterfaceCohesion() : "0.0");

		writeln(writer, toWrite);

		// The EC8-5 check flag is 1 only when the check is enabled and the framework is EC7.
		toWrite = (variant.getEC85Check() && (variant.getRegulatoryFramework() == RegulatoryFramework.EC7)) ? "1\t" : "0\t";
		toWrite += variant.getSeismicAcceleration();
		toWrite += "\t" + variant.getSeismicBehavior().getCode();
		// The fourth seismic column holds the friction angle for rubbing behaviour and the
		// shearing stiffness for any other behaviour.
		toWrite += "\t"
				+ ((variant.getSeismicBehavior() == SeismicBehavior.RUBBING_BEHAVIOR) ? variant.getSeismicFrictionAngle()
						: variant.getSeismicShearingStiffness());
		// The total volumic weight is written only for consistent behaviour.
		toWrite += "\t" + ((variant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR) ? variant
				.getTotalVolumicWeight() : "0.0");
		toWrite += "\t" + variant.getSeismicModelFactor();

		writeln(writer, toWrite);

		// The load count is written before the load rows, matching the loop bound below.
		toWrite = variant.getNbChargements() + "";
		writeln(writer, toWrite);

		for (int i = 0; i < variant.getNbChargements(); i++) {
			Load l = variant.getChargement(i);

			// A load row holds the five load components, a combination code (0 under F62) and the
			// P0 coefficient, and ends with a trailing tab.
			toWrite = l.getVd() + "\t";
			toWrite += l.getHbd() + "\t";
			toWrite += l.getHld() + "\t";
			toWrite += l.getMbd() + "\t";
			toWrite += l.getMld() + "\t";

			toWrite += (variant.getRegulatoryFramework() == RegulatoryFramework.F62) ? "0" : l.getCombination().getCode();
			toWrite += "\t";
			toWrite += l.getCoefP0() + "\t";

			writeln(writer, toWrite);
		}
		writer.close();
	}
}
