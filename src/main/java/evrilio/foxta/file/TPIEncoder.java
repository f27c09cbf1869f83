/*
 * Writes a TASPIE variant to a tab-separated text file, one record per line, in a fixed order. The
 * order is: the title, the reference level with the first section, a header line, one block per
 * soil layer, the tip-resistance curve, the settlement code and its settlements, the convergence
 * parameters, the geometry of each pile segment, and a final block chosen by the settlement code.
 * A single encode call builds every line from getters on the inherited variant and passes it to
 * writeln. Under the new engine, a curve whose first point is (0,0) loses that point, and its
 * announced count drops by one. Absent values are written as "/".
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * Classe utilisée pour générer le fichier .tpi associée à une variante TASPIE.
 *
 */
@SuppressWarnings("boxing")
public class TPIEncoder extends Encoder<TaspieVariant> {

  /**
   * Constructeur par défaut.
   *
   * @param variante la variante à encoder
   */
  public TPIEncoder(TaspieVariant variante) {
    super(variante);
  }

  @Override
  public void encode(File file) throws IOException {
    // Opérations préalables
    if (!file.exists()) {
      file.createNewFile();
    }
    // FileWriter opens the file without append, so each call replaces the whole previous content.
    BufferedWriter writer = new BufferedWriter(new FileWriter(file));
    // Titre
    writeln(writer, variant.getCalculationTitle());
    Pile pile = variant.getPile();
    // Cote de référence, code_refoulement, 0
    String s = variant.getTerrain().getReferenceCotation() + "\t" +
        variant.getCodeRefoulement() + "\t" + 0 + "\t";
    // Diametre ou section tranche 1
    if (pile.isCircular()) {
      // A circular pile writes the first layer's diameter with "/" in the perimeter column. Any
      // other pile writes the first layer's section and perimeter.
      s += variant.getTerrain().getSoilLayerAt(0).getPileDiameter() + "\t" + "/";
    } else {
      s += variant.getTerrain().getSoilLayerAt(0).getPileSection() + "\t" +
          variant.getTerrain().getSoilLayerAt(0).getPilePerimeter();
    }
    writeln(writer, s);
    // npiv, dbat, impress, ldp
    writeln(writer, variant.getTerrain().getSoilLayerCount() + "\t" +
        (variant.getPileMode() == PileMode.SINGLE_PILE ? pile.getInclinaison() : 0.) +
        "\t" + 1 + "\t" + (pile.hasFamily() ? pile.getFamilyName() : 0));
    // Caractéristiques du sol
    List2 frottementPressio = variant.getFrottementPressio(false);
    // A single pile uses the imposed settlement code, and every other mode forces 2. This code
    // chooses the columns in each layer line, whether settlements are written, and which final
    // block is written.
    int tassementCode = variant.getPileMode() == PileMode.SINGLE_PILE ? variant.getCodeTassementImpose() : 2;
    // The loop follows the rows of getFrottementPressio(false), but index i also reads the
    // terrain's layers and cotations. The list must therefore not be longer than the layer list.
    for (int i = 0; i < frottementPressio.size(); i++) {
      // Données générales de la couche
      Object[] m_ligneGeneerale = {variant.getTerrain().getSoilLayerAt(i).getName(),
          variant.getTerrain().getSoilLayerAt(i).getColor(), variant.getTerrain().getCotationAt(i),
          variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount(),
          variant.getTerrain().getSoilLayerAt(i).getYoungModulus(),
          variant.getTerrain().getSoilLayerAt(i).getVolumicWeight(),
          variant.getTerrain().getSoilLayerAt(i).getLayerOrigin().getCode()
      };
      // Module de réaction
      double ks = 0.;
      // When the module is constant, every layer gets the same value. Otherwise each layer
      // supplies its own pile module.
      ks = variant.isModuleConstant() ? variant.getModuleConstant()
                                      : variant.getTerrain().getSoilLayerAt(i).getPileModule();
      // Ecriture des informations associees a la tranche (suivant la ppp ou pas)
      if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
        // Inclinaison du frottement latéral
        int betaS = 999;
        // Inclinaison du frottement réduit (frottement négatif / faible déplacement)
        int betaR = 999;
        // Coefficient de la loi de mobilisation "points par points"
        int a = 0;
        // betaS, betaR, a and b are fixed values written into the layer line. Under this law the
        // actual curve follows as a point count and then the point lines.
        int b = 0;

        // LineaData a ecrire
        s = "" + m_ligneGeneerale[2] + "\t" + m_ligneGeneerale[3] + "\t" + betaS + "\t" + betaR
            + "\t" + a + "\t" + b + "\t" + ks + "\t" + m_ligneGeneerale[4] + "\t"
            + m_ligneGeneerale[5] + "\t" + m_ligneGeneerale[6];
        // Passe de ligne
        s += "\n";
        // Coefficient de la loi de mobilisation "points par points"
        List2 m_frottementPppValues = variant.getFrottementPpPAt(i);
        // Avec le nouveau moteur, un premier point en (0,0) n'est pas transmis :
        // le nombre de points est alors réduit de 1.
        if (variant.shouldUseNewEngine()
            && ((Double) ((Object[]) m_frottementPppValues.getFirst())[1]).doubleValue() == 0
            && ((Double) ((Object[]) m_frottementPppValues
                .getFirst())[2]).doubleValue() == 0) {
          // Alors on réduit le nombre de point de 1
          s += (m_frottementPppValues.size() - 1) + "\n";
        } else {
          // Example: the points (0,0), (2,10), (5,20) under the new engine write a count of 2. The
          // loop below then writes only the last two points, so the count and the lines agree.
          s += m_frottementPppValues.size() + "\n";
        }
        for (int j = 0; j < m_frottementPppValues.size(); j++) {
          // The only row skipped is j == 0, when the new engine is used and the first row is
          // (0,0). This is the same test that lowered the count above. Columns 1 and 2 of each row
          // are written.
          if (!variant.shouldUseNewEngine() ||
              (j != 0 ||
                  ((Double) ((Object[]) m_frottementPppValues
                      .getFirst())[1]).doubleValue() != 0
                  ||
                  ((Double) ((Object[]) m_frottementPppValues
                      .getFirst())[2]).doubleValue() != 0)) {
            s += ((Object[]) (m_frottementPppValues.get(j)))[1] + "\t"
                + ((Object[]) (m_frottementPppValues.get(j)))[2] + "\n";
          }
        }

      } else { // Frottement = pression limite
        // With code 2, the line ends with the layer's Young modulus, volumic weight and origin
        // code. Any other code puts "/" in those three columns. Columns 2 to 4 of the friction row
        // and a literal 0 come first in both cases.
        if (tassementCode == 2) {
          s = "" + m_ligneGeneerale[2] + "\t" + m_ligneGeneerale[3] + "\t"
              + ((Object[])(frottementPressio.get(i)))[2] + "\t"
              + ((Object[])(frottementPressio.get(i)))[3] + "\t"
              + ((Object[])(frottementPressio.get(i)))[4] + "\t"
              + 0 + "\t" + ks + "\t" + m_ligneGeneerale[4] + "\t" + m_ligneGeneerale[5]
              + "\t" + m_ligneGeneerale[6];
        } else {
          s = "" + m_ligneGeneerale[2] + "\t" + m_ligneGeneerale[3] + "\t"
              + ((Object[])(frottementPressio.get(i)))[2] + "\t"
              + ((Object[])(frottementPressio.get(i)))[3] + "\t"
              + ((Object[])(frottementPressio.get(i)))[4] + "\t"
              + 0 + "\t" + ks + "\t" + "/" + "\t" + "/" + "\t" + "/";
        }
      }
      writeln(writer, s);
    }


    // Contraintes de frottement
    int nbContraintesPpP = 0;
    // Under Frank & Zhao or Monnet, a negative code replaces the point count. It is -1 when the
    // tip law type equals the "sol_fin" label, and -2 otherwise.
    if (variant.shouldUseOldEngine()) {
      if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO
          ||
          variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
        nbContraintesPpP = (variant.getTypeLoiSolContraintePointe().equals(Resource
            .getLabel("sol_fin")) ? -1 : -2);
      } else {
        // The old engine never announces fewer than one point. A variant with no points therefore
        // falls to the single "0.\t0." line below.
        nbContraintesPpP = Math.max(variant.getNbContraintesPpP(), 1);
      }
      writeln(writer, "" + nbContraintesPpP);
      // A count of zero or below writes only the tip stress and no curve.
      if (nbContraintesPpP <= 0) {
        writeln(writer, "" + variant.getContraintePointe());
      } else {
        if (variant.getNbContraintesPpP() > 0) {
          for (int i = 0; i < variant.getNbContraintesPpP(); i++) {
            writeln(writer, "" + variant.getContraintePpPAt(i)[0] + "\t" + variant.getContraintePpPAt(i)[1]);
          }
        } else {
          writeln(writer, "" + 0. + "\t" + 0.);
        }
      }
    } else { // Nouveau moteur
      // Dans le cas de FRANK & ZHAO ou MONNET, un code spécial remplace le nombre de points :
      // -1 : sol fin
      // -2 : autre sol
      if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO
          ||
          variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
        nbContraintesPpP = (variant.getTypeLoiSolContraintePointe().equals(Resource
            .getLabel("sol_fin")) ? -1 : -2);

      } else {
        // The new engine keeps the raw count, so zero points leads to writing the tip stress.
        nbContraintesPpP = variant.getNbContraintesPpP();
      }

      // Si 1er point de l'endentement est en 0,0 ==> décrémentation du nbrd point de 1
      if (nbContraintesPpP > 1) {
        // The count drops only when there is more than one point, so a lone (0,0) point is still
        // written. Example: 3 points starting at (0,0) announce 2, and the loop skips index 0.
        if (variant.getContraintePpPAt(0)[0] == 0.
            &&
            variant.getContraintePpPAt(0)[1] == 0.) {
          nbContraintesPpP--;
        }
      }
      writeln(writer, "" + nbContraintesPpP);

      // Contrainte de pointe
      if (nbContraintesPpP <= 0 ) {
        writeln(writer, "" + variant.getContraintePointe());
        // Résistances de pointe et de frottement
      } else {
        for (int i = 0; i < variant.getNbContraintesPpP(); i++) {
          // Un premier point en (0,0) n'est pas écrit, sauf s'il est le seul point
          if (i == 0
              && variant.getNbContraintesPpP() > 1
              &&
              variant.getContraintePpPAt(i)[0] == 0.
              &&
              variant.getContraintePpPAt(i)[1] == 0.) {
            // This test matches the decrement above, because both use a point count greater than
            // 1.
            continue;
          }

          writeln(writer, "" + variant.getContraintePpPAt(i)[0] + "\t"
              + variant.getContraintePpPAt(i)[1]);

        }
      }
    }

    // Code tassement
    writeln(writer, "" + tassementCode + "\t" + variant.getCoefficientFrottementNegatif());
    // Tassements
    if (tassementCode == 1) {
      // The settlement list is written only for code 1. An exact zero becomes 1E-10, so no value
      // written is exactly zero.
      for (int i = 0; i < variant.getSettlements().size(); i++) {
        double ys = ((SettlementLevel)variant.getSettlements().get(i)).getYs();
        if (ys == 0.) {
          ys = 1E-10;
        }
        writeln(writer, "" + ys);
      }
    }

    // Parametres de convergence
    double charge = variant.getPile().getHeadLoad();
    // A zero head load becomes 1E-8. The load is written only for a single pile, and other modes
    // write "/".
    if (charge == 0.) {
      charge = 1E-8;
    }
    writeln(writer, "" + variant.getCritereConvergence() +
        "\t" + variant.getCodeImpression() + "\t" +
        (variant.getPileMode() == PileMode.SINGLE_PILE ?
         "" + charge
         : "/"));
    // There is one pile segment per soil layer, and segment lines are numbered from 1.
    int nbTronconPieu = variant.getTerrain().getSoilLayerCount();
    writeln(writer, variant.getNbPasCalcul() + "\t" +
        variant.getYpMin() + "\t" +
        variant.getYpMax() + "\t" +
        nbTronconPieu);
    if (nbTronconPieu > 0) {
      // Diamètre ou côtés du tronçon de pieu
      if (pile.isCircular()) {
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
          // Circular segments write the diameter, with "0" in the perimeter column.
          s = "" + (i + 1) + "\t" + variant.getTerrain().getSoilLayerAt(i).getPileDiameter() +
              "\t" + "0";
          // Paramètres oedométriques (nouveau moteur seulement)
          if (variant.shouldUseNewEngine()) {
            // Only the new engine adds five columns. In non-single modes, an oedometric layer
            // writes flag 1, its three compressibility coefficients and a 0. Every other layer
            // writes five zeros. Old-engine lines stop after the geometry.
            if (variant.getPileMode() != PileMode.SINGLE_PILE
                && variant.getTerrain().getSoilLayerAt(i).getBehaviorType()
                == SoilLayer.BehaviorType.OEDOMETRICAL) {
              s += "\t" + "1" + "\t" +
                  variant.getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression() + "\t" +
                  variant.getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient() + "\t" +
                  variant.getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient() + "\t" +
                  "0";
            } else {
              s += "\t" + "0" + "\t" + "0" + "\t" + "0" + "\t" + "0" + "\t" + "0";
            }
          }
          writeln(writer, s);
        }
      } else {
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
          // Non-circular segments write section and perimeter, followed by the same optional
          // new-engine columns.
          s = "" + (i + 1) + "\t" + variant.getTerrain().getSoilLayerAt(i).getPileSection() + "\t" +
              variant.getTerrain().getSoilLayerAt(i).getPilePerimeter();
          // Paramètres oedométriques (nouveau moteur seulement)
          if (variant.shouldUseNewEngine()) {
            if (variant.getPileMode() != PileMode.SINGLE_PILE
                && variant.getTerrain().getSoilLayerAt(i).getBehaviorType()
                == SoilLayer.BehaviorType.OEDOMETRICAL) {
              s += "\t" + "1" + "\t" +
                  variant.getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression() + "\t" +
                  variant.getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient() + "\t" +
                  variant.getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient() + "\t" +
                  "0";
            } else {
              s += "\t" + "0" + "\t" + "0" + "\t" + "0" + "\t" + "0" + "\t" + "0";
            }
          }
          writeln(writer, s);
        }
      }
    }
    if (tassementCode == 2) {
      // The stress type chooses what follows the mesh header line. Type 1 writes a step line and a
      // line of five "/". Type 2 writes EQPieu and a line of five parameters. Any other value
      // writes only the header.
      int nombreContraintes = variant.getTypeContrainte();
      s = variant.getXmaille() + "\t" + variant.getYmaille() + "\t" + variant.getChargeService() +
          "\t" + nombreContraintes;
      writeln(writer, s);
      if (nombreContraintes == 1) {
        s = variant.getNxPas() + "\t" + variant.getXMin() + "\t" + variant.getYpMax() + "\t" + "/" +
            "\t" + "/";
        writeln(writer, s);
        writeln(writer, "/\t/\t/\t/\t/");
      } else if (nombreContraintes == 2) {
        writeln(writer, "" + variant.getEQPieu());
        writeln(writer, "" + variant.getNrPas() + "\t" + variant.getCoefR() + "\t" +
                        variant.getCoefYmin() + "\t" + variant.getNyMin() +
            "\t" + variant.getNChange());
      }
    } else {
      // Settlement codes other than 2 write two lines of five "/" fields in place of the mesh
      // block.
      s = "/\t/\t/\t/\t/";
      writeln(writer, s);
      writeln(writer, s);
    }
    // Closing flushes the buffered text. Lines still held in the buffer are not guaranteed to
    // reach the file until then.
    writer.close();
  }
}
