/*
 * Writes a GroupieVariant to a text file as tab-separated records, one per line, in one of two
 * layouts chosen by isPlusMode(). The classic layout writes a title, a print type code, the pile
 * count, four lines per pile and one line per external load. The plus layout writes two header
 * lines of solver settings, the cap and pile records, then soil data, and ends with the counted
 * load list. In advanced mode the soil data is one block per family; otherwise it is one block
 * built from the variant's own terrain. Layer subdivision counts all come from countSubdivisions,
 * so the family header totals and the index columns of the later tables are derived the same way.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import evrilio.common.GUIFactory;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.LinkType;
import evrilio.foxta.business.module.groupie.MobilizationType;
import evrilio.foxta.business.module.groupie.SoilDeformingValue;
import evrilio.foxta.gui.MainFrame;

public class GPIEncoder extends Encoder<GroupieVariant> {

	/**
	 * Hands the variant to Encoder; encode reads it back through the inherited variant field.
	 */
	public GPIEncoder(GroupieVariant variant) {
		super(variant);
	}

	/**
	 * Writes every line through the writer returned by prepareWriting and closes it at the end, so
	 * each call produces one complete file.
	 */
	@Override
	public void encode(File f) throws IOException {
		BufferedWriter out = prepareWriting(f);
		String sep = "";

		// Classic layout: nothing here states the load count, so a reader finds the loads by
		// counting four lines per pile after the pile count.
		if (!variant.isPlusMode()) {
			// First line is calculation title
			String title = truncateString(variant.getCalculationTitle(), 80);
			writeln(out, sep + title);

			// Second line is the print type code
			String printType = "0";
			// The print type comes from the project open in the main frame, not from the variant,
			// so the same variant can encode differently depending on that project's settings; the
			// default code is 0.
			if (MainFrame.getMainFrame().getProject().getUseAdvancedGroupiePrintType()) {
				printType = "" + MainFrame.getMainFrame().getProject().getAdvancedGroupiePrintType().getCode();
			}
			writeln(out, printType);

			// Third line: pile count followed by 0.0
			writeln(out, variant.getPileCount() + "\t" + 0.);

			// Write pile data : 4 lines per pile
			for (int i = 0; i < variant.getPileCount(); i++) {
				Pile pile = variant.getPile(i);
				writeln(out, pile.getCoordinates().getX() + "\t" + pile.getCoordinates().getY() + "\t"
						+ pile.getDiameter() + "\t" + pile.getAlpha() + "\t" + pile.getBeta() + "\t"
						+ pile.getLinkType().getCode());
				writeln(out, pile.getMu() + "\t" + pile.getRho1() + "\t" + pile.getRho2() + "\t" + pile.getRho3() + "\t"
						+ pile.getRho4() + "\t" + pile.getRho5() + "\t" + pile.getRho6() + "\t" + pile.getGamma() + "\t"
						+ pile.getFamily().getCode());
				// Initial forces interleave force and moment as Tx, My, Ty, Mx, Tz, Mz; loads
				// below use the same order.
				writeln(out, pile.getTx0() + "\t" + pile.getMy0() + "\t" + pile.getTy0() + "\t" + pile.getMx0() + "\t"
						+ pile.getTz0() + "\t" + pile.getMz0());
				String extra = "";
				// Prescribed displacements and rotations are written only when
				// isRaideurDeplacements() is set; otherwise six zeros keep the pile at four lines.
				if (variant.isRaideurDeplacements()) {
					extra = pile.getDeltaX() + "\t" + pile.getOmegaY() + "\t" + pile.getDeltaY() + "\t"
							+ pile.getOmegaX() + "\t" + pile.getDeltaZ() + "\t" + pile.getOmegaZ();
				} else {
					extra = "0.0\t0.0\t0.0\t0.0\t0.0\t0.0";
				}
				writeln(out, extra);
			}

			// Write loadings...
			for (int i = 0; i < variant.getExternalLoadCount(); i++) {
				ExternalLoad load = variant.getExternalLoad(i);
				writeln(out, load.getTx() + "\t" + load.getMy() + "\t" + load.getTy() + "\t" + load.getMx() + "\t"
						+ load.getTz() + "\t" + load.getMz());
			}
		} else {
			// First line defines if advanced mode is activated and the type of
			// file we want
			// negative value : optimized algorithm
			String firstLine = "";
			// First header field: "groupie_interne" is resolved against the working directory.
			// With that file present, modified advanced parameters and the optimized algorithm
			// requested, the code is -2 in advanced mode and -1 otherwise. Failing that, it is 2
			// when the file exists and advanced mode is on, else 1. The next fields are: the head
			// stiffness flag (1 only outside advanced mode with point stiffness defined), the
			// mobilization code, and the stress code (written only for pressiometrical
			// mobilization). Advanced mode forces the last three to 0.
			if (new File("groupie_interne").exists() && variant.isAdvancedParametersModified()
					&& variant.getUseOptimizedAlgorithm()) {
				firstLine += (variant.isAdvancedMode() ? -2 : -1) + "\t";
			} else {
				firstLine += (new File("groupie_interne").exists() && variant.isAdvancedMode() ? 2 : 1) + "\t";
			}
			// This flag says if head stiffness is defined or not
			firstLine += (variant.isAdvancedMode() ? "0" : (variant.isPointStiffnessDefined()) ? "1" : "0") + "\t";
			// Mobilization type
			firstLine += ((variant.isAdvancedMode()) ? 0 : variant.getMobilizationType().getCode()) + "\t";
			// Stress type
			firstLine += ((variant.isAdvancedMode()) ? 0
					: variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL
							? variant.getStressType().getCode() : 0)
					+ "\t";

			// Increment count
			if (variant.isAdvancedParametersModified()) {
				// The user increment count is written only once advanced parameters are modified;
				// otherwise it is 1.
				firstLine += variant.getIncrementCount();
			} else {
				firstLine += "1";
			}

			// Example: no internal file, not advanced, point stiffness defined, pressiometrical
			// mobilization code m and stress code s, unmodified parameters gives "1\t1\tm\ts\t1".
			writeln(out, firstLine);

			// Second line
			firstLine = "";
			// Different families
			firstLine += (variant.isAdvancedMode() ? variant.getFamilyCount() + "" : "1") + "\t";
			// Reference cotation
			firstLine += variant.getTerrain().getReferenceCotation() + "\t";
			// Maximum step
			firstLine += variant.getMaximalStep() + "\t";
			// Relative tolerance
			if (variant.isAdvancedParametersModified()) {
				// The default 1e-4 is concatenated as a double, so the file holds "1.0E-4".
				firstLine += variant.getRelativeTolerance() + "\t";
			} else {
				// Default value
				firstLine += 1e-4 + "\t";
			}

			// Maximal number of iterations
			if (variant.isAdvancedParametersModified()) {
				firstLine += variant.getMaximalIterationCount();
			} else {
				// Default value
				firstLine += 100;
			}
			// Second line: family count (1 outside advanced mode), reference cotation, maximal
			// step, relative tolerance and maximal iteration count.
			writeln(out, firstLine);

			// Cap thickness
			writeln(out, variant.getFootingThickness() + "\t" + 0 + "\t" + 0 + "\t" + 0 + "\t" + 0);

			// Number of piles
			writeln(out, variant.getPileCount() + "");

			// One 19-field line per pile: family index, X, Y, Z, alpha, beta, 0, length, diameter,
			// 0, Eix, Eiy, Es, gamma, link, Kx, Ky, Cx, Cy.
			for (int i = 0; i < variant.getPileCount(); i++) {
				Pile pile = variant.getPile(i);
				// In advanced mode the family index is getFamilyIndex plus one, so it is 1-based.
				// Z, alpha and beta come from the pile's family: its Zp or, without a family, the
				// reference cotation and 0. Length, diameter and stiffness columns become 0
				// because the family blocks carry them. Outside advanced mode every pile is family
				// 1 and its own values are used.
				firstLine = "";
				// Family index
				firstLine += (variant.isAdvancedMode() ? variant.getFamilyIndex(pile.getNewFamily()) + 1 : 1) + "\t";
				// X
				firstLine += pile.getCoordinates().getX() + "\t";
				// Y
				firstLine += pile.getCoordinates().getY() + "\t";
				// Z
				firstLine += (variant.isAdvancedMode()
						? pile.getNewFamily() != null ? pile.getNewFamily().getZp()
								: variant.getTerrain().getReferenceCotation()
						: pile.getCoordinates().getZ()) + "\t";
				// alpha
				firstLine += (variant.isAdvancedMode() ? (pile.getNewFamily() != null) ? pile.getNewFamily().getAlpha()
						: 0 : pile.getAlpha()) + "\t";
				// beta
				firstLine += (variant.isAdvancedMode() ? (pile.getNewFamily() != null) ? pile.getNewFamily().getBeta()
						: 0 : pile.getBeta()) + "\t";
				// The literal zeros here and after the diameter hold column positions and carry no
				// pile data.
				firstLine += "0" + "\t";
				// Length
				firstLine += (variant.isAdvancedMode() ? "0" : pile.getLength() + "") + "\t";
				// Diameter
				firstLine += (variant.isAdvancedMode() ? "0" : pile.getDiameter() + "") + "\t";
				firstLine += "0" + "\t";
				// Eix
				firstLine += (variant.isAdvancedMode() ? "0" : pile.getEix() + "") + "\t";
				// Eiy
				firstLine += (variant.isAdvancedMode() ? "0" : pile.getEiy() + "") + "\t";
				// Es
				firstLine += (variant.isAdvancedMode() ? "0" : pile.getEs() + "") + "\t";
				// Gamma
				firstLine += (variant.isAdvancedMode() ? "0" : pile.getGamma() + "") + "\t";
				// Link type
				firstLine += (variant.isAdvancedMode() ? "0"
						: pile.getLinkType() == Pile.LinkType.PIEU_ENCASTRE ? "0" : "1") + "\t";
				// Kx Ky Cx Cy
				firstLine += (variant.isAdvancedMode() ? "0"
						: variant.isPointStiffnessDefined() ? pile.getKx() + "" : "0") + "\t";
				// Outside advanced mode, a PIEU_ENCASTRE link is written as 0 and any other link
				// as 1. The pile's Kx, Ky, Cx and Cy are written only outside advanced mode with
				// point stiffness defined, the same case that sets the head stiffness flag on the
				// first line to 1.
				firstLine += (variant.isAdvancedMode() ? "0"
						: variant.isPointStiffnessDefined() ? pile.getKy() + "" : "0") + "\t";
				firstLine += (variant.isAdvancedMode() ? "0"
						: variant.isPointStiffnessDefined() ? pile.getCx() + "" : "0") + "\t";
				firstLine += (variant.isAdvancedMode() ? "0"
						: variant.isPointStiffnessDefined() ? pile.getCy() + "" : "0");

				writeln(out, firstLine);
			}

			// Group effect coefficients per pile
			if (!variant.isAdvancedMode()) {
				// Without advanced mode each pile gets a line of eight group coefficients, each 1
				// when group influence is off. Two ground-level proximity values follow: ternat1
				// and ternat1 - ternat2, or the reference cotation and 0 when that option is off.
				// Example: ternat1 10 and ternat2 7.5 give "10.0\t2.5".
				for (int i = 0; i < variant.getPileCount(); i++) {
					Pile pile = variant.getPile(i);
					firstLine = "";
					firstLine += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe1() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe2() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe3() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe4() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe5() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe6() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe7() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe8() : 1) + "\t";
					double ternat1 = pile.getTernat1();
					double ternat2 = pile.getTernat2();
					firstLine += (variant.isGLProximityEnabled() ? ternat1 : variant.getTerrain().getReferenceCotation())
							+ "\t";
					// The int 0 is promoted to double in this conditional, so the disabled case
					// writes "0.0".
					firstLine += (variant.isGLProximityEnabled() ? ternat1 - ternat2 : 0);

					writeln(out, firstLine);
				}
			}

			// Family parameters
			if (variant.isAdvancedMode()) {
				// One 13-field line per family: gamma, link code, total subdivisions, eight group
				// coefficients and the two proximity values.
				for (int i = 0; i < variant.getFamilyCount(); i++) {
					Family family = variant.getFamily(i);
					firstLine = "";
					firstLine += family.getGamma() + "\t";
					// An EMBEDDED_PILE link is written as 0 and any other link as 1.
					firstLine += ((family.getLinkType() == LinkType.EMBEDDED_PILE) ? "0" : "1") + "\t";
					// The first layer runs from the family head level Zp down to the first
					// cotation, and later layers run between successive cotations. Example: Zp 0,
					// cotations -3 and -8, step 2 give thicknesses 3 and 5, counts 2 and 3, so the
					// total is 5. A cotation above the one before it gives a negative thickness
					// and a count of zero or less.
					int subCount = 0;
					for (int j = 0; j < family.getTerrain().getSoilLayerCount(); j++) {
						double dz;
						if (j == 0) {
							dz = family.getZp() - family.getTerrain().getCotationAt(j);
						} else {
							dz = family.getTerrain().getCotationAt(j - 1) - family.getTerrain().getCotationAt(j);
						}
						subCount += countSubdivisions(dz, variant.getMaximalStep());
					}
					firstLine += subCount + "\t";

					firstLine += (variant.isGroupInfluenceEnabled() ? family.getEffgpe1() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? family.getEffgpe2() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? family.getEffgpe3() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? family.getEffgpe4() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? family.getEffgpe5() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? family.getEffgpe6() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? family.getEffgpe7() : 1) + "\t";
					firstLine += (variant.isGroupInfluenceEnabled() ? family.getEffgpe8() : 1) + "\t";
					double ternat1 = family.getTernat1();
					double ternat2 = family.getTernat2();
					firstLine += (variant.isGLProximityEnabled() ? ternat1 : variant.getTerrain().getReferenceCotation())
							+ "\t";
					firstLine += (variant.isGLProximityEnabled() ? ternat1 - ternat2 : 0);

					writeln(out, firstLine);
				}
			} else {
				// Thirteen zeros, the same width as one family line, written in place of the
				// family records.
				writeln(out, "0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0");
			}

			// Advanced Mode Family parameters
			if (variant.isAdvancedMode()) {
				// For each family, in order: the head point law, the subdivision table, the
				// meshing table, the soil deformations and the stiffness table.
				for (int i = 0; i < variant.getFamilyCount(); i++) {
					Family family = variant.getFamily(i);

					// Head pressiometrical laws
					firstLine = "";
					// A family without a point law makes getPointLaw() throw a
					// NullPointerException, so each of the four values is written as 0.
					try {
						firstLine += family.getPointLaw().getK1() + "\t";
					} catch (NullPointerException e) {
						firstLine += "0" + "\t";
					}
					try {
						firstLine += family.getPointLaw().getP1() + "\t";
					} catch (NullPointerException e) {
						firstLine += "0" + "\t";
					}
					try {
						firstLine += family.getPointLaw().getK2() + "\t";
					} catch (NullPointerException e) {
						firstLine += "0" + "\t";
					}
					try {
						firstLine += family.getPointLaw().getP2();
					} catch (NullPointerException e) {
						firstLine += "0";
					}
					writeln(out, firstLine);
					// Subdivision informations
					writeln(out, family.getTerrain().getSoilLayerCount() + "");
					// The subdivision table follows its layer count. Each row holds the rounded
					// thickness, the subdivision count, and the first and last subdivision index,
					// both inclusive and starting at 1. With counts 2 and 3 the rows end "2\t1\t2"
					// and "3\t3\t5".
					double dz;
					int subCount, cumCount = 1;
					for (int j = 0; j < family.getTerrain().getSoilLayerCount(); j++) {
						if (j == 0) {
							dz = family.getZp() - family.getTerrain().getCotationAt(0);
						} else {
							dz = family.getTerrain().getCotationAt(j - 1) - family.getTerrain().getCotationAt(j);
						}
						// round passes the thickness through GUIFactory's formatter text and back,
						// so the thickness written matches the one countSubdivisions uses.
						firstLine = round(dz) + "\t";
						subCount = countSubdivisions(dz, variant.getMaximalStep());
						firstLine += subCount + "\t";
						firstLine += cumCount + "\t";
						cumCount += subCount;
						writeln(out, firstLine + (cumCount - 1));
					}

					// Meshing informations
					writeln(out, family.getTerrain().getSoilLayerCount() + "");
					// The meshing table restarts at index 1, so its index ranges repeat those of
					// the subdivision table. Each row has 23 fields: three zeros, the index range,
					// the friction, lateral X and lateral Y laws (four values each), Eix, Eiy, Es
					// and three zeros.
					cumCount = 1;
					for (int j = 0; j < family.getTerrain().getSoilLayerCount(); j++) {
						firstLine = "0" + "\t";
						firstLine += "0" + "\t";
						firstLine += "0" + "\t";
						if (j == 0) {
							dz = family.getZp() - family.getTerrain().getCotationAt(0);
						} else {
							dz = family.getTerrain().getCotationAt(j - 1) - family.getTerrain().getCotationAt(j);
						}
						subCount = countSubdivisions(dz, variant.getMaximalStep());
						firstLine += cumCount + "\t";
						cumCount += subCount;
						firstLine += (cumCount - 1) + "\t";
						// A missing law makes the first getter throw before anything is appended,
						// so the catch writes four zeros and the column count stays fixed.
						try {
							firstLine += family.getTerrain().getSoilLayerAt(j).getFrictionLaw().getK1() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getFrictionLaw().getP1() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getFrictionLaw().getK2() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getFrictionLaw().getP2() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
							firstLine += "0" + "\t";
							firstLine += "0" + "\t";
							firstLine += "0" + "\t";
						}
						try {
							firstLine += family.getTerrain().getSoilLayerAt(j).getLateralXLaw().getK1() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getLateralXLaw().getP1() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getLateralXLaw().getK2() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getLateralXLaw().getP2() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
							firstLine += "0" + "\t";
							firstLine += "0" + "\t";
							firstLine += "0" + "\t";
						}
						try {
							firstLine += family.getTerrain().getSoilLayerAt(j).getLateralYLaw().getK1() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getLateralYLaw().getP1() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getLateralYLaw().getK2() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getLateralYLaw().getP2() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
							firstLine += "0" + "\t";
							firstLine += "0" + "\t";
							firstLine += "0" + "\t";
						}
						firstLine += family.getTerrain().getSoilLayerAt(j).getEix() + "\t";
						firstLine += family.getTerrain().getSoilLayerAt(j).getEiy() + "\t";
						firstLine += family.getTerrain().getSoilLayerAt(j).getEs() + "\t";
						firstLine += "0" + "\t";
						firstLine += "0" + "\t";
						firstLine += "0";
						writeln(out, firstLine);
					}
					// Soil deformations
					if (family.isSoilDeformingDefined()) {
						writeln(out, family.getSoilDeformingValueCount() + "");
					} else {
						writeln(out, "0");
					}
					if (family.isSoilDeformingDefined()) {
						for (int j = 0; j < family.getSoilDeformingValueCount(); j++) {
							SoilDeformingValue val = family.getSoilDeformingValue(j);
							firstLine = val.getCotation() + "\t";
							firstLine += val.getGx() + "\t";
							firstLine += val.getGy() + "\t";
							firstLine += val.getGz();
							writeln(out, firstLine);
						}
					}

					// Stiffness coefficients
					if (family.isStiffnessDefined()) {
						// The count is the layer count plus one. It covers a first row at index 1
						// with the terrain's own Kx, Ky, Cx and Cy, then one row per layer.
						writeln(out, (family.getTerrain().getSoilLayerCount() + 1) + "");
						firstLine = "1" + "\t";
						firstLine += family.getTerrain().getKx() + "\t";
						firstLine += family.getTerrain().getKy() + "\t";
						firstLine += family.getTerrain().getCx() + "\t";
						firstLine += family.getTerrain().getCy();
						writeln(out, firstLine);
						cumCount = 1;
						for (int j = 0; j < family.getTerrain().getSoilLayerCount(); j++) {
							firstLine = "";
							if (j == 0) {
								dz = family.getZp() - family.getTerrain().getCotationAt(j);
							} else {
								dz = family.getTerrain().getCotationAt(j - 1)
										- family.getTerrain().getCotationAt(j);
							}
							subCount = countSubdivisions(dz, variant.getMaximalStep());
							// The compound assignment updates cumCount before it is written, so
							// each layer row's index is 1 plus the subdivisions up to and
							// including that layer. With counts 2 and 3 the indices are 3 and 6.
							firstLine += (cumCount += subCount) + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getKx() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getKy() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getCx() + "\t";
							firstLine += family.getTerrain().getSoilLayerAt(j).getCy();
							writeln(out, firstLine);
						}
					} else {
						writeln(out, "0");
					}
				}
			} else {
				// Dummy lines
				writeln(out, "0\t0\t0\t0");
				// Together with the four-zero line above, this zero takes the place of a family's
				// point law and subdivision table. The layer table that follows is built from the
				// variant's terrain.
				writeln(out, "0");
				writeln(out, variant.getTerrain().getSoilLayerCount() + "");
				// Each row has 23 fields, the same width as an advanced meshing row: cotation, two
				// angles, two zeros, four mechanical values, four lateral values, four point-law
				// values and six zeros.
				for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++) {
					firstLine = "";
					firstLine += variant.getTerrain().getCotationAt(j) + "\t";

					// With modified advanced parameters and azimuth in use, the dip is resolved
					// along the azimuth, which is given in degrees. The first angle is dip times
					// cos(azimuth) and the second is minus dip times sin(azimuth). Example: dip 10
					// and azimuth 90 give nearly 0 and -10. Otherwise the stored angy and then
					// angx are written.
					firstLine += (variant.isAdvancedParametersModified() && variant.isUseAzimuth()
							? (variant.getTerrain().getSoilLayerAt(j).getDip()
									* Math.cos(variant.getTerrain().getSoilLayerAt(j).getAzimuth() * Math.PI
											/ 180.))
							: variant.getTerrain().getSoilLayerAt(j).getAngy()) + "\t";
					firstLine += (variant.isAdvancedParametersModified() && variant.isUseAzimuth()
							? (-variant.getTerrain().getSoilLayerAt(j).getDip()
									* Math.sin(variant.getTerrain().getSoilLayerAt(j).getAzimuth() * Math.PI
											/ 180.))
							: variant.getTerrain().getSoilLayerAt(j).getAngx()) + "\t";
					firstLine += "0" + "\t";
					firstLine += "0" + "\t";
					// In case of Point by point : friction law parameters
					// Else oedometer modulus, rheological coefficient, creep
					// pressure and limit pressure
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						// Point-by-point mobilization writes the friction law's K1, P1, K2 and P2,
						// with 0 for a missing law. Any other type writes the oedometric modulus,
						// rheological coefficient, creep pressure and limit pressure instead.
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getFrictionLaw().getK1() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += variant.getTerrain().getSoilLayerAt(j).getOedometricalModulus() + "\t";
					}
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getFrictionLaw().getP1() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += variant.getTerrain().getSoilLayerAt(j).getRheologicalCoefficient() + "\t";
					}
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getFrictionLaw().getK2() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += variant.getTerrain().getSoilLayerAt(j).getCreepPressure() + "\t";
					}
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getFrictionLaw().getP2() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += variant.getTerrain().getSoilLayerAt(j).getLimitPressure() + "\t";
					}
					// In case of Point by point : lateral law parameters
					// Else lateral friction, soil type (fine or coarse) and qp
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						// Point-by-point mobilization writes the lateral law's four values. Any
						// other type writes the lateral friction, a soil type code (fine soil 0,
						// any other 1), qp and 0.
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getLateralLaw().getK1() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += variant.getTerrain().getSoilLayerAt(j).getLateralFriction() + "\t";
					}
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getLateralLaw().getP1() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += (variant.getTerrain().getSoilLayerAt(j)
								.getSoilType() == SoilLayer.SoilType.FINE_SOIL ? "0" : "1") + "\t";
					}
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getLateralLaw().getK2() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += variant.getTerrain().getSoilLayerAt(j).getQp() + "\t";
					}
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getLateralLaw().getP2() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += "0" + "\t";
					}
					// Point law parameters, only in point by point mode
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						// Point-law values appear only for point-by-point mobilization; any other
						// type writes four zeros.
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getPointLaw().getK1() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += "0" + "\t";
					}
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getPointLaw().getP1() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += "0" + "\t";
					}
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getPointLaw().getK2() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += "0" + "\t";
					}
					if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
						try {
							firstLine += variant.getTerrain().getSoilLayerAt(j).getPointLaw().getP2() + "\t";
						} catch (NullPointerException e) {
							firstLine += "0" + "\t";
						}
					} else {
						firstLine += "0" + "\t";
					}
					// Six trailing zeros complete the 23-field row.
					firstLine += "0" + "\t";
					firstLine += "0" + "\t";
					firstLine += "0" + "\t";
					firstLine += "0" + "\t";
					firstLine += "0" + "\t";
					firstLine += "0";

					writeln(out, firstLine);
				}
				// Soil deformations
				writeln(out, variant.getSoilDeformingValueCount() + "");
				// The variant's deformations are written as cotation, gx, gy and gz, after their
				// count.
				for (int j = 0; j < variant.getSoilDeformingValueCount(); j++) {
					SoilDeformingValue param = variant.getSoilDeformingValue(j);
					firstLine = param.getCotation() + "\t";
					firstLine += param.getGx() + "\t";
					firstLine += param.getGy() + "\t";
					firstLine += param.getGz();
					writeln(out, firstLine);
				}

				// A zero stiffness count ends the block, matching an advanced family without
				// stiffness.
				writeln(out, "0");
			}

			// Loadings
			writeln(out, variant.getExternalLoadCount() + "");
			// Unlike the classic layout, the plus layout writes the load count before the loads.
			for (int i = 0; i < variant.getExternalLoadCount(); i++) {
				ExternalLoad load = variant.getExternalLoad(i);
				firstLine = "";
				firstLine += load.getTx() + "\t";
				firstLine += load.getMy() + "\t";
				firstLine += load.getTy() + "\t";
				firstLine += load.getMx() + "\t";
				firstLine += load.getTz() + "\t";
				firstLine += load.getMz();

				writeln(out, firstLine);
			}
		}
		// Closing flushes the buffered writer; lines still held in its buffer would otherwise not
		// reach the file.
		out.close();
	}

	/**
	 * Formats the value with GUIFactory's formatter and parses the text back, so the result
	 * carries only the precision that text keeps. If parsing fails, the value is returned
	 * unchanged.
	 */
	private static double round(double d) {
		try {
			d = (Double) GUIFactory.DECIMAL_FORMATTER_000000
					.stringToValue(GUIFactory.DECIMAL_FORMATTER_000000.valueToString(d));
		} catch (ParseException ex) {
		}
		return d;
	}

	/**
	 * Rounds the thickness, divides it by the step, rounds the ratio, then takes the ceiling.
	 * Rounding the ratio before the ceiling lets floating-point excess be discarded: 1.1 / 0.1
	 * evaluates to 11.000000000000002, which gives 11 subdivisions instead of 12 once the
	 * formatter's text drops that tail.
	 */
	private static int countSubdivisions(double dz, double maximalStep) {
		return (int) Math.ceil(round(round(dz) / maximalStep));
	}
}
