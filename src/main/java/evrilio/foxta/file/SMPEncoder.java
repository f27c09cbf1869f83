/*
 * Writes a semiprof variant to a tab-separated text file: foundation geometry and flags, solver
 * settings, soil layer thicknesses and loads, per-layer friction parameters, surface stiffnesses,
 * then head loads, with each list preceded by its count. Values are joined by string
 * concatenation, so the literal 0.d appears as "0.0" while string placeholders appear as "0". The
 * tolerance comes from the project held by the application's main frame, so encoding needs that
 * frame to exist.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import evrilio.foxta.business.module.semiprof.FoundationShape;
import evrilio.foxta.business.module.semiprof.ModeTangentiel;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;

public class SMPEncoder extends Encoder<SemiprofVariant> {

    public SMPEncoder(SemiprofVariant variant) {
        super(variant);
    }


    @Override
    public void encode(File file) throws IOException {
        // For a circular foundation the first line writes the diameter and a length of 0;
        // otherwise it writes width and length. It then writes a degradation flag of 1 or 0, a
        // fixed 0, and a flag of 1 or 0 for vertical tangential mode. The writer is closed by
        // try-with-resources.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            //ligne 1 : fondation et nombre d'incréments
            writeln(bufferedWriter, variant.getFoundationShape().getCode() + "\t" + (variant.getFoundationShape() == FoundationShape.CIRCULAR ? variant.getDiameter() : variant.getWidth()) + "\t" + (variant.getFoundationShape() == FoundationShape.CIRCULAR ? 0.d : variant.getLength()) + "\t" + variant.getIncrementCount() + "\t" + (variant.isDegradationInfluenceEnabled() ? 1 : 0) + "\t" + 0 + "\t" + (variant.getModeTangentiel() == ModeTangentiel.VERTICAL ? 1 : 0));
            // Uses the project's advanced tolerance when it is enabled, otherwise the fixed text
            // 1e-4.
            String tolerance;
            if (MainFrame.getMainFrame().getProject().getUseAdvancedPiecoefTolerance()) {
                tolerance = MainFrame.getMainFrame().getProject().getAdvancedPiecoefTolerance() + "";
            } else {
                tolerance = "1e-4";
            }
            // Degradation cotations are written only when degradation influence is enabled, else
            // 0.0 each.
            writeln(bufferedWriter, variant.getTerrain().getReferenceCotation() + "\t" + variant.getXBeta() + "\t" + tolerance + "\t" + variant.getMaximalIterationCount() + "\t" + (variant.isDegradationInfluenceEnabled() ? variant.getDegradationTopCotation() : 0.d) + "\t" + (variant.isDegradationInfluenceEnabled() ? variant.getDegradationBottomCotation() : 0.d) + "\t" + variant.getMeshStep() + "\t" + variant.getFoundationWeight());
            int terrainEntryCount = variant.getTerrain().getSoilLayerCount();
            writeln(bufferedWriter, terrainEntryCount + "");

            for (int i = 0; i < terrainEntryCount; i++) {
                double cotation;
                // Thickness is the previous cotation minus this one, with the first layer measured
                // from the reference cotation: reference 10 with cotations 8 and 5 gives 2 and 3.
                // Load densities become "0" when distributed load is disabled.
                if (i == 0) {
                    cotation = variant.getTerrain().getReferenceCotation();
                } else {
                    cotation = variant.getTerrain().getCotationAt(i - 1);
                }
                writeln(bufferedWriter, cotation - variant.getTerrain().getCotationAt(i) + "\t" + (variant.isDistributedLoadEnabled() ? variant.getTerrain().getSoilLayerAt(i).getDistributedLoadTopDensity() : "0") + "\t" + (variant.isDistributedLoadEnabled() ? variant.getTerrain().getSoilLayerAt(i).getDistributedLoadBaseDensity() : "0"));
            }

            // A second pass over the layers, so all thickness rows come before all friction rows.
            // With tangential mode NEGLECTED, the four tangential values become "0" and the
            // equivalent perimeter becomes "1".
            for (int i = 0; i < terrainEntryCount; i++) {
                // partie en frottement latéral
                writeln(bufferedWriter, variant.getTerrain().getSoilLayerAt(i).getKf1() + "\t" + variant.getTerrain().getSoilLayerAt(i).getPf1() + "\t" + variant.getTerrain().getSoilLayerAt(i).getKf2() + "\t" + variant.getTerrain().getSoilLayerAt(i).getPf2()
                        + // partie en frottement tangentiel
                        "\t" + variant.getTerrain().getSoilLayerAt(i).getEquivalentDiameter() + "\t" + (variant.getModeTangentiel() == ModeTangentiel.NEGLECTED ? "0" : variant.getTerrain().getSoilLayerAt(i).getKt1()) + "\t" + (variant.getModeTangentiel() == ModeTangentiel.NEGLECTED ? "0" : variant.getTerrain().getSoilLayerAt(i).getPt1()) + "\t" + (variant.getModeTangentiel() == ModeTangentiel.NEGLECTED ? "0" : variant.getTerrain().getSoilLayerAt(i).getKt2()) + "\t" + (variant.getModeTangentiel() == ModeTangentiel.NEGLECTED ? "0" : variant.getTerrain().getSoilLayerAt(i).getPt2()) + "\t" + (variant.getModeTangentiel() == ModeTangentiel.NEGLECTED ? "1" : variant.getTerrain().getSoilLayerAt(i).getEquivalentPerimeter()));
            }

            // Tangential stiffness and shear limit are written only when isShowTangentialStiffness
            // is true, else "0".
            writeln(bufferedWriter, variant.getVerticalSurfaceStiffness() + "\t" + variant.getLimitCompressionConstraint() + "\t" + (variant.isShowTangentialStiffness() ? variant.getTangentialSurfaceStiffness() : "0") + "\t" + (variant.isShowTangentialStiffness() ? variant.getLimitShearConstraint() : "0"));

            int forceArrayCount = variant.getHeadLoadCount();
            writeln(bufferedWriter, forceArrayCount + "");

            for (int i = 0; i < forceArrayCount; i++) {
                writeln(bufferedWriter, variant.getHeadLoadAt(i).getVerticalForce() + "\t" + variant.getHeadLoadAt(i).getShearForce() + "\t" + variant.getHeadLoadAt(i).getMoment());
            }
        }
    }

}
