package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.foxtaobject.DistributedLoad;
import evrilio.foxta.business.foxtaobject.LocalLoad;
import evrilio.foxta.business.interactiondiagram.ParameterSignatureImpl;
import evrilio.foxta.business.interactiondiagram.util.ParameterHandler;
import evrilio.foxta.business.module.piecoef.HeadLoad;
import evrilio.foxta.business.module.piecoef.MAtCotationParameter;
import evrilio.foxta.business.module.piecoef.PiecoefInteractionDiagramManager;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TAtCotationParameter;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.gui.MainFrame;

/**
 * Permet d'encoder un calcul en fichier .PCF.
 */
public class PCFEncoder extends Encoder<PiecoefVariant> {

  /**
   * Constructeur : il instancie l'encoder à partir d'une variante de piecoef.
   *
   * @param variant variante à partir de laquelle construire l'encodeur
   */
  public PCFEncoder(PiecoefVariant variant) {
    // The variant is held by the base class as the field variant, which every section of encode
    // reads; the encoder itself keeps no other state.
    super(variant);
  }

  /**
   * Writes the .PCF file as tab-separated lines in a fixed section order: header, general
   * parameters, soil layers, soil boxes, springs, articulations, head loads, imposed deformation
   * Gz, then shear stiffness when enabled. Each count line must be followed by exactly that many
   * lines, so no section may be reordered or skipped.
   */
  @Override
  public void encode(File file) throws IOException {
    // on prépare le writer d'écriture
    BufferedWriter out = prepareWriting(file);

    // PIECOEF - Calcul effectué
    String piecoefStr = "";
    // First header field: 2 for buckling, otherwise 1, or -1 when shear deformations are on. The
    // shear-stiffness section at the end of the file is written under the same isShearDeformations
    // flag, even for buckling.
    if (!variant.getTypeCalcul().isFlambement())
      if (variant.isShearDeformations())
        piecoefStr += "-1";
      else
        piecoefStr += "1";
    else
      piecoefStr += "2";

    // PIECOEF - Type de frottement
    piecoefStr += "\t";
    // Second field reuses the codes 1 and 2 for both lateral and buckling calculation types; the
    // first field tells them apart. A type matching no branch leaves the field empty, and the line
    // then holds two consecutive tabs.
    if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique())
      piecoefStr += "1";
    else if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
      piecoefStr += "2";
    else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS)
      piecoefStr += "3";
    else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
            variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
      piecoefStr += "4";
    else if (variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
      piecoefStr += "1";
    else if (variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE)
      piecoefStr += "2";

    // PIECOEF - Calculs fonction du type de sol
    piecoefStr += "\t";
    // Third field falls back to 1 for every type not listed, including buckling and manual-entry
    // types, so the field is never empty.
    if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES)
      piecoefStr += "1";
    else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE)
      piecoefStr += "2";
    else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE)
      piecoefStr += "1";
    else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT)
      piecoefStr += "2";
    else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT)
      piecoefStr += "3";
    else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT)
      piecoefStr += "4";
    else
      piecoefStr += "1";

    // PIECOEF - Nombre de segments
    piecoefStr += "\t" + variant.getNombreIncrements();

    // PIECOEF - Influence de la dégradation
    piecoefStr += "\t" + (variant.isDegradationInfluenceEnabled() ? "1" : "0");

    // PIECOEF - Rien 1
    piecoefStr += "\t0";

    // PIECOEF - Rien 2
    piecoefStr += "\t0.0";
    
    // Header line example for a lateral calculation without shear, elastic mode, short duration,
    // 20 increments, degradation on: "1\t1\t2\t20\t1\t0\t0.0".
    writeln(out, piecoefStr);
    
    // PIECOEF - Paramètres généraux
    {
      // PIECOEF - cotation reference
      String chainLine = "" + variant.getTerrain().getReferenceCotation();

      // PIECOEF - inclinaison
      chainLine += "\t" + variant.getPile().getInclinaison();

      // PIECOEF - tolerance

      String toleranceString = MainFrame.getMainFrame().getProject().getUseAdvancedPiecoefTolerance() ?
              ("" + MainFrame.getMainFrame().getProject().getAdvancedPiecoefTolerance()) :
              "1e-4";
      // Tolerance comes from the project opened in the main frame, not from the variant, so
      // encoding depends on that frame's state; without the advanced option the fixed string 1e-4
      // is written.
      chainLine += "\t" + toleranceString;

      // PIECOEF - nombre d'iterations
      chainLine += "\t" + variant.getNombreIterations();

      // PIECOEF - degradation top cotation
      chainLine += "\t" + variant.getDegradationTopCotation();

      // PIECOEF - degradation bottom cotation
      chainLine += "\t" + variant.getDegradationBottomCotation();
      writeln(out, chainLine);
    }

    // PIECOEF - Calculs fonction des couches de sol
    {
      // The layer count is written three times (layers, soil boxes, springs) because each of these
      // sections holds one line per layer.
      int soilLayerCount = variant.getTerrain().getSoilLayerCount();
      {
        // PIECOEF - nombre de couches de sol
        writeln(out, soilLayerCount + "");

        for (int i = 0; i < soilLayerCount; ++i)
          writeln(out, variant.getTerrain().getThicknessAt(i) + "\t" + variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount());
      }

      // PIECOEF - nombre de boites de sol
      writeln(out, soilLayerCount + "");

      {
        // Boxes use 1-based level numbers over consecutive subdivisions. With subdivisions 3, 2
        // and 4 the ranges are 1-3, 4-5 and 6-9. Layer 0 is read before the loop, so at least one
        // soil layer is required.
        int juiceBeginningLevel = 1,
                juiceEndingLevel = variant.getTerrain().getSoilLayerAt(0).getSubdivisionsCount();
        // Columns 2.1 to 2.5 of each box line depend on the calculation type; unused columns are
        // written as 0 so every box line keeps six tab-separated values.
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); ++i) {
          // PIECOEF - Boite de sol n
          {
            // PIECOEF - Boite n.1
            String chainLine = juiceBeginningLevel + "\t" + juiceEndingLevel + "\t" + variant.getTerrain().getSoilLayerAt(i).getInertiaProduct() + "\t";

            // Pressuremeter types, elastic or elastoplastic, lateral or buckling, write the
            // oedometric modulus; manual-entry types write the reaction coefficient.
            if (!variant.getTypeCalcul().isFlambement())
              // PIECOEF - Valeur 2.1
              if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
                      variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
                // PIECOEF - Valeur 2.1, cas elastique
                chainLine += variant.getTerrain().getSoilLayerAt(i).getOedometricalModulus();
              else
                // PIECOEF - Valeur 2.1, cas saisie manuelle
                chainLine += variant.getTerrain().getSoilLayerAt(i).getReactionCoefficient();
            else
              // PIECOEF - Valeur 2.1, cas du flambement
              if (variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
                // PIECOEF - Valeur 2.1, cas flambement elastique
                chainLine += variant.getTerrain().getSoilLayerAt(i).getOedometricalModulus();
              else
                // PIECOEF - Valeur 2.1, cas flambement saisie manuelle
                chainLine += variant.getTerrain().getSoilLayerAt(i).getReactionCoefficient();

            // PIECOEF - Valeur 2.2
            chainLine += "\t";

            // Column 2.2 holds the rheological coefficient for pressuremeter types, the
            // plastification pressure for lateral manual entry, and the hole diameter for buckling
            // manual entry.
            if (!variant.getTypeCalcul().isFlambement())
              // PIECOEF - Valeur 2.2, cas non flambement
              if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
                      variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
                // PIECOEF - Valeur 2.2, cas elastiques
                chainLine += variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient();
              else
                // PIECOEF - Valeur 2.2, cas saisie manuelle
                chainLine += variant.getTerrain().getSoilLayerAt(i).getPlastificationPressure();
            else
              // PIECOEF - Valeur 2.2, cas flambement
              if (variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
                // PIECOEF - Valeur 2.2, cas flambement elastique
                chainLine += variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient();
              else
                // PIECOEF - Valeur 2.2, cas flambement saisie manuelle
                chainLine += variant.getTerrain().getSoilLayerAt(i).getHoleDiameter();

            // PIECOEF - Valeur 2.3
            chainLine += "\t";

            // Three-plateau manual or assisted entry shifts the hole diameter to column 2.5 and
            // puts the second reaction coefficient here.
            if (!variant.getTypeCalcul().isFlambement())
              // PIECOEF - Valeur 2.3, hors flambement
              if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
                      variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
                // PIECOEF - Valeur 2.3, hors flambement, cas elastiques et elastoplastiques
                chainLine += variant.getTerrain().getSoilLayerAt(i).getHoleDiameter();
              else
                // PIECOEF - Valeur 2.3, hors flambement, autres cas
                if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
                        variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
                  chainLine += variant.getTerrain().getSoilLayerAt(i).getReactionCoefficient2();
                else
                  chainLine += variant.getTerrain().getSoilLayerAt(i).getHoleDiameter();
            else
              // PIECOEF - Valeur 2.3, flambement
              if (variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
                // PIECOEF - Valeur 2.3, flambement, cas elastique
                chainLine += variant.getTerrain().getSoilLayerAt(i).getHoleDiameter();
              else
                // PIECOEF - Valeur 2.3, flambement, cas autre
                chainLine += "0";

            // PIECOEF - Valeur 2.4
            chainLine += "\t";

            // Creep pressure is written only in elastoplastic mode; the elastic pressuremeter mode
            // writes 0 here.
            if (!variant.getTypeCalcul().isFlambement())
              // PIECOEF - Valeur 2.4, hors flambement
              if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
                // PIECOEF - Valeur 2.4, hors flambement, cas elastoplastiques
                chainLine += variant.getTerrain().getSoilLayerAt(i).getCreepPressure();
              else
                // PIECOEF - Valeur 2.4, hors flambement, autres cas
                if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
                        variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
                  chainLine += variant.getTerrain().getSoilLayerAt(i).getPlastificationPressure2();
                else
                  chainLine += "0";
            else
              // PIECOEF - Valeur 2.4, flambement
              chainLine += "0";

            // PIECOEF - Valeur 2.5
            chainLine += "\t";

            // Only elastoplastic and three-plateau types fill column 2.5; all other cases and
            // buckling write 0.
            if (!variant.getTypeCalcul().isFlambement())
              // PIECOEF - Valeur 2.5, hors flambement
              if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
                // PIECOEF - Valeur 2.5, hors flambement, cas elastoplastiques
                chainLine += variant.getTerrain().getSoilLayerAt(i).getLimitPressure();
              else
                // PIECOEF - Valeur 2.5, hors flambement, autres cas
                if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
                        variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
                  chainLine += variant.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                else
                  chainLine += "0";
            else
              // PIECOEF - Valeur 2.5, flambement
              chainLine += "0";

            // Example box line for layer 2 above: "4\t5\t" followed by the inertia product and the
            // five values.
            writeln(out, chainLine);
          }

          // Advance to the next layer's range; the guard keeps getSoilLayerAt from being called
          // past the last layer.
          juiceBeginningLevel = juiceEndingLevel + 1;
          if (i < variant.getTerrain().getSoilLayerCount() - 1)
            juiceEndingLevel += variant.getTerrain().getSoilLayerAt(i + 1).getSubdivisionsCount();
        }
      }

      // PIECOEF - nombre de ressorts
      writeln(out, soilLayerCount + "");

      {
        // PIECOEF - boite n.1 charge 1 charge 2
        int juiceBeginningLevel = 1,
                juiceEndingLevel = variant.getTerrain().getSoilLayerAt(0).getSubdivisionsCount();
        // Spring lines use the same level ranges as the soil boxes and must stay aligned with
        // them.
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); ++i) {
          String chainLine = juiceBeginningLevel + "\t" + juiceEndingLevel + "\t";

          // Distributed loads are taken per layer index, so the load group needs one entry per
          // soil layer whenever they are active outside buckling.
          if (!variant.getTypeCalcul().isFlambement() && variant.isChargesRepartiesActivated()) {
            // PIECOEF - charge.1
            DistributedLoad load = variant.getChargesRepartiesGroupe().getLoad(i);
            // Example line with charges 5.0 and 8.0 on levels 1-3: "1\t3\t5.0\t8.0".
            chainLine += load.getCharge1() + "\t" + load.getCharge2();

          } else {
            // PIECOEF - 0-0
            chainLine += "0\t0";
          }

          // Recomputing the range after writing keeps this line on the current layer's levels.
          writeln(out, chainLine);

          juiceBeginningLevel = juiceEndingLevel + 1;
          if (i < variant.getTerrain().getSoilLayerCount() - 1)
            juiceEndingLevel += variant.getTerrain().getSoilLayerAt(i + 1).getSubdivisionsCount();
        }
      }

      // PIECOEF - nombre d'articulations
      writeln(out, (soilLayerCount + 1) + "");

      {
        // PIECOEF - cotation charge absorbee raideur absorbee charge rappel raideur rappel
        int cotation = 1;
        // Articulations sit on layer boundaries: layer count + 1 of them, indexed like the
        // cotation list and the point-load group, which must both hold that many entries.
        double[] cotationList = variant.getTerrain().getCotationList();
        // Articulation numbering starts at level 1 and adds each layer's subdivision count; with
        // subdivisions 3, 2 and 4 the numbers are 1, 4, 6 and 10.
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount() + 1; ++i) {
          // The articulation number written on each line is a subdivision level, not the elevation
          // from cotationList.
          String chainLine = cotation + "\t";
          // The load is read even for buckling, because the spring stiffnesses further down are
          // always written.
          LocalLoad load = variant.getChargesPonctuellesGroupe().getLoad(i);

          //PIECOEF - charge absorbee
          if (variant.getTypeCalcul().isFlambement()) {
            // Buckling writes no absorbed force or moment, only zeros.
            chainLine += "0\t0\t";

          } else {

            // Point loads are the defaults; an active interaction-diagram parameter at this
            // elevation overrides them.
            double tForce = load.getEffortLateralPonctuel(),
                    mMoment = load.getMomentFlechissantPonctuel();
            // Parameters are matched by their elevation, not by articulation index.
            double cotationPourFamille = cotationList[i];
            ParameterSignatureImpl<PiecoefVariant> tAtCotationSignature =
                    new ParameterSignatureImpl<PiecoefVariant>(TAtCotationParameter.class, cotationPourFamille);
            // Overrides apply only while the diagram manager is enabled.
            if (variant.getInteractionDiagramManager().isEnabled()) {
              if (variant.getInteractionDiagramManager().isParameterActive(tAtCotationSignature)) {
                tForce = variant.getInteractionDiagramManager().getActiveParameterCurrentValue(tAtCotationSignature);
              }
            }

            ParameterSignatureImpl<PiecoefVariant> mAtCotationSignature =
                    new ParameterSignatureImpl<PiecoefVariant>(MAtCotationParameter.class, cotationPourFamille);
            if (variant.getInteractionDiagramManager().isEnabled()) {
              if (variant.getInteractionDiagramManager().isParameterActive(mAtCotationSignature)) {
                mMoment = variant.getInteractionDiagramManager().getActiveParameterCurrentValue(mAtCotationSignature);
              }
            }

            // At the head, the diagram's T and M head parameters take priority over the
            // per-elevation overrides applied above.
            if (i == 0) {
              // PIECOEF - Si un diagramme d'interaction avec les efforts en tete est actif, alors on utilise la valeur rentree par l'utilisateur
              if (variant.getInteractionDiagramManager().isEnabled()) {
                if (variant.getInteractionDiagramManager().isParameterActive(PiecoefInteractionDiagramManager.T_PARAMETER)) {
                  tForce = variant.getInteractionDiagramManager().getActiveParameterCurrentValue(PiecoefInteractionDiagramManager.T_PARAMETER);
                }
              }

              if (variant.getInteractionDiagramManager().isEnabled()) {
                if (variant.getInteractionDiagramManager().isParameterActive(PiecoefInteractionDiagramManager.M_PARAMETER)) {
                  mMoment = variant.getInteractionDiagramManager().getActiveParameterCurrentValue(PiecoefInteractionDiagramManager.M_PARAMETER);
                }
              }
            }

            // This comes last on purpose: when optimisation with multiple head loads is possible,
            // head efforts become 0 whatever was set before.
            if (i == 0) {
              // PIECOEF - Si un diagramme d'interaction autorise une optimisation des efforts en tete
              // alors on utilise la valeur par defaut de 0 car les efforts en tete seront remplaces par les efforts en tete optimaux obtenus
              if (variant.getInteractionDiagramManager().isEnabled()) {
                if (variant.getInteractionDiagramManager().canOptimizeWithMultipleHeadLoad()) {
                  tForce = 0;
                  mMoment = 0;
                }
              }
            }

            // Example: T=10.0 and M=-2.5 give "10.0\t-2.5\t".
            chainLine += tForce + "\t" + mMoment + "\t";
          }

          // PIECOEF - Raideur de rappel ponctuelles
          chainLine += load.getRaideurRappelPonctuelleTranslation() + "\t" + load.getRaideurRappelPonctuelleRotation() + "\t";

          // PIECOEF - 0
          chainLine += 0.0;

          // Line shape: number, T, M, translation stiffness, rotation stiffness, 0.0.
          writeln(out, chainLine);

          // After the last articulation no layer follows, so the number is not advanced.
          if (i < variant.getTerrain().getSoilLayerCount())
            cotation += variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
        }
      }
    }

    // PIECOEF - On déclare la valeur indiquant si le calcul considère des valeurs de tete en mode statique ou multiple
    {
      // Indicator line: 0 means static head, 1 means forced head (not buckling), and -n means n
      // head-load pairs follow.
      int headLoadsIndicator = 0;
      // Multiple head loads from the variant or from the diagram optimisation both switch to the
      // -n form.
      if (variant.isMultipleHeadLoads() || (variant.getInteractionDiagramManager().isEnabled() && variant.getInteractionDiagramManager().canOptimizeWithMultipleHeadLoad()))
        headLoadsIndicator = 1;
      // Buckling never writes a forced head, even when translation or rotation is forced.
      String chainLine = "";
      boolean headLoadIndicatorWritten = false;
      // Forced head is checked only for the static indicator, so multiple loads take precedence
      // over it.
      if (headLoadsIndicator == 0) {
        if (!variant.getTypeCalcul().isFlambement()) {
          if (variant.isTranslationForced() || variant.isRotationForced()) {
            // PIECOEF - On a une tete forcee
            chainLine = "1";
            headLoadIndicatorWritten = true;
          }
        }
      }
      // Exactly one indicator line is written on every path.
      if (!headLoadIndicatorWritten) {
        // The count is negated: three head loads give "-3".
        if (headLoadsIndicator != 0) {
          // PIECOEF - On a un optimisation d'effort
          if (variant.isMultipleHeadLoads())
            chainLine = (-variant.getHeadLoadsCount()) + "";
          else
            chainLine = "" + (-((double[]) variant.getInteractionDiagramManager().getActiveParameterHandlers().getFirst().getUserObject()).length);
        } else {
          // PIECOEF - On n'a pas d'effort statique et pas une tete forcee
          chainLine = "0";
        }
      }
      // The following lines must match this indicator: one forced-head line, n pairs, or nothing.
      writeln(out, chainLine);

      // Forced code: 2 translation only, 3 rotation only, 4 both; the missing value is written as
      // 0.
      if (headLoadIndicatorWritten) {
        if (variant.isTranslationForced()) {
          // PIECOEF - Translation forcee
          if (variant.isRotationForced()) {
            // PIECOEF - Translation et rotation forcees
            chainLine = "4\t" + variant.getTranslationForcedValue() + "\t" + variant.getRotationForcedValue();

          } else {
            // PIECOEF - Translation forcee seule
            chainLine = "2\t" + variant.getTranslationForcedValue() + "\t" + "0";
          }
        } else {
          // PIECOEF - Rotation forcee
          chainLine = "3\t0\t" + variant.getRotationForcedValue();
        }

        // Example for translation 0.01 only: "2\t0.01\t0".
        writeln(out, chainLine);
      } else {
        // Nothing follows for the static case with indicator 0.
        if (headLoadsIndicator != 0) {
          if (variant.isMultipleHeadLoads()) {
            // One "T\tM" line for each head load, matching the -n count above.
            for (int i = 0; i < variant.getHeadLoadsCount(); ++i) {
              HeadLoad headLoad = variant.getHeadLoadAt(i);

              writeln(out, headLoad.getT() + "\t" + headLoad.getM());
            }
          } else {
            // The handler list is read from both ends; the first handler is the one tested against
            // each parameter, so T and M are found whatever their order.
            ParameterHandler<PiecoefVariant> tEffortParameterHandler =
              (variant.getInteractionDiagramManager().getActiveParameterHandlers().getFirst().getParameterSignature() == PiecoefInteractionDiagramManager.T_PARAMETER ?
                variant.getInteractionDiagramManager().getActiveParameterHandlers().getFirst() :
                variant.getInteractionDiagramManager().getActiveParameterHandlers().getLast());
            // The M array must be at least as long as the T array, which sets the number of lines.
            ParameterHandler<PiecoefVariant> mEffortParameterHandler =
              (variant.getInteractionDiagramManager().getActiveParameterHandlers().getFirst().getParameterSignature() == PiecoefInteractionDiagramManager.M_PARAMETER ?
                variant.getInteractionDiagramManager().getActiveParameterHandlers().getFirst() :
                variant.getInteractionDiagramManager().getActiveParameterHandlers().getLast());
            // The -n count above is the first handler's array length, and it must equal this
            // loop's count.
            for (int i = 0; i < ((double[]) tEffortParameterHandler.getUserObject()).length; ++i)
              writeln(out, ((double[]) tEffortParameterHandler.getUserObject())[i] + "\t" + ((double[]) mEffortParameterHandler.getUserObject())[i]);
          }
        }
      }
    }

    // PIECOEF - Deformee imposee Gz
    {
      // When the option is off, the count written is 0 even if values exist, and no value lines
      // follow.
      int nGzValues = variant.getGzValuesCount();
      if (!variant.isDeformeeImposeeActivated())
        nGzValues = 0;

      writeln(out, nGzValues + "");

      // Each line has the form "z\tgz".
      for (int i = 0; i < nGzValues; ++i) {
        // The value actually written replaces 0 with 1e-10, so a zero imposed deformation is never
        // sent.
        double gzValue = variant.getGzValueAt(i).getGz();
        // les valeurs nulles de deformee imposee sont remplacees par une valeur tres petite
        if (gzValue == 0)
          gzValue = 1e-10;

        // z is read again from the same index as gz.
        writeln(out, variant.getGzValueAt(i).getZ() + "\t" + gzValue);
      }
    }

    // PIECOEF - Prise en compte de la rigidite a l'effort tranchant
    {
      // Written only when shear deformations are on, matching the -1 code in the header; one
      // stiffness per layer.
      if (variant.isShearDeformations()) {
        // Count line followed by the stiffness values.
        writeln(out, variant.getTerrain().getSoilLayerCount() + "");

        // One line per layer, in layer order.
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); ++i) {
          // Written as a bare number.
          writeln(out, variant.getTerrain().getSoilLayerAt(i).getShearStiffness() + "");
        }
      }
    }

    // fermeture du fichier en écriture
    out.close();
  }
}
