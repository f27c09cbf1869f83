package evrilio.foxta.business;

import java.awt.Color;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.taspie.QsnMode;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.ConsolidationSoilType;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilType;

/**
 * Cette interface represente une couche de sol appliquee sur un element foxta.
 * 
 */
public interface SoilLayer extends Modifiable, XMLExportablePrototype {

	/**
	 * Renvoie le nom de la couche de sol.
	 * 
	 * @return le nom de la couche de sol
	 */
	public String getName();

	/**
	 * Donne le nom de la couche de sol
	 * 
	 * @param newName
	 *            la nouvelle valeur
	 */
	public void setName(String newName)  ;

	/**
	 * Renvoie la valuer du module d'Young de la couche de sol.
	 * 
	 * @return la valuer du module d'Young de la couche de sol
	 */
	public double getYoungModulus();

	/**
	 * Donne la valuer du module d'Young de la couche de sol.
	 * 
	 * @param newYoungModulus
	 *            la nouvelle valeur
	 */
	public void setYoungModulus(double newYoungModulus) ;

	/**
	 * Renvoie la valuer du coefficient de poisson de la couche de sol.
	 * 
	 * @return la valuer du coefficient de poisson de la couche de sol
	 */
	public double getPoissonCoefficient();

	/**
	 * Donne la valuer du coefficient de poisson de la couche de sol.
	 * 
	 * @param newPoissonCoefficient
	 *            la nouvelle valeur
	 */
	public void setPoissonCoefficient(double newPoissonCoefficient) ;

	/**
	 * Renvoie la valuer du module oedometrique de la couche de sol.
	 * 
	 * @return la valuer du module oedometrique de la couche de sol
	 */
	public double getOedometricalModulus();

	/**
	 * Donne la valuer du module oedometrique de la couche de sol.
	 * 
	 * @param newOedometricalModulus
	 *            la nouvelle valeur
	 */
	public void setOedometricalModulus(double newOedometricalModulus) ;

	/**
	 * Renvoie la valuer du coefficient rheologique de la couche de sol.
	 * 
	 * @return la valuer du coefficient rheologique de la couche de sol
	 */
	public double getRheologicalCoefficient();

	/**
	 * Donne la valuer du coefficient rheologique de la couche de sol.
	 * 
	 * @param newRheologicalCoefficient
	 *            la nouvelle valeur
	 */
	public void setRheologicalCoefficient(double newRheologicalCoefficient);

	/**
	 * Renvoie la valuer de la pression limite de la couche de sol.
	 * 
	 * @return la valuer de la pression limite de la couche de sol
	 */
	public double getLimitPressure();

	/**
	 * Donne la valuer de la pression limite de la couche de sol.
	 * 
	 * @param newLimitPressure
	 *            la nouvelle valeur
	 */
	public void setLimitPressure(double newLimitPressure) ;

	/**
	 * Renvoie la valuer du poids volumique de la couche de sol.
	 * 
	 * @return la valuer du poids volumique de la couche de sol
	 */
	public double getVolumicWeight();

	/**
	 * Donne la valuer du poids volumique de la couche de sol.
	 * 
	 * @param newVolumicWeight
	 *            la nouvelle valeur
	 */
	public void setVolumicWeight(double newVolumicWeight) ;

	/**
	 * Renvoie la valuer de la cohesion de la couche de sol.
	 * 
	 * @return la valuer de la cohesion de la couche de sol
	 */
	public double getCohesion();

	/**
	 * Donne la valuer de la cohesion de la couche de sol.
	 * 
	 * @param newCohesion
	 *            la nouvelle valeur
	 */
	public void setCohesion(double newCohesion) ;

	/**
	 * Renvoie la valuer de l'angle de frottement de la couche de sol.
	 * 
	 * @return la valuer de l'angle de frottement de la couche de sol
	 */
	public double getFrictionAngle();

	/**
	 * Donne la valuer de l'angle de frottement de la couche de sol.
	 * 
	 * @param newFrictionAngle
	 *            la nouvelle valeur
	 */
	public void setFrictionAngle(double newFrictionAngle);

	/**
	 * Renvoie la valeur du frottement lateral de la couche de sol.
	 * 
	 * @return la valuer du frottement lateral de la couche de sol
	 */
	public double getLateralFriction();

	/**
	 * Donnela valuer du frottement lateral de la couche de sol.
	 * 
	 * @param newLateralFriction
	 *            la nouvelle valeur
	 */
	public void setLateralFriction(double newLateralFriction);

	/**
	 * Renvoie la valuer de la couleur de la couche de sol.
	 * 
	 * @return la valuer de la couleur de la couche de sol
	 */
	public Color getColor();

	/**
	 * Donne la valuer de la couleur de la couche de sol.
	 * 
	 * @param newColor
	 *            la nouvelle valeur
	 */
	public void setColor(Color newColor) ;

	/**
	 * Renvoie la valuer du coefficient de reaction.
	 * 
	 * @return la valuer du coefficient de reaction
	 */
	public double getReactionCoefficient();

	/**
	 * Donne la valuer du coefficient de reaction
	 * 
	 * @param newReactionCoefficient
	 *            la nouvelle valeur
	 */
	public void setReactionCoefficient(double newReactionCoefficient);

	/**
	 * Renvoie la valuer du coefficient de reaction du noyau plastique.
	 * 
	 * @return la valuer de rho0
	 */
	public double getReactionCoefficient2();

	/**
	 * Donne la valuer du coefficient de reaction du noyau plastique.
	 * 
	 * @param newReactionCoefficient2
	 *            la nouvelle valeur
	 */
	public void setReactionCoefficient2(double newReactionCoefficient2);

	/**
	 * Renvoie la valuer du diametre de forage.
	 * 
	 * @return la valuer du diametre de forage
	 */
	public double getHoleDiameter();

	/**
	 * Donne la valuer du diametre de forage.
	 * 
	 * @param newHoleDiameter
	 *            la nouvelle valeur
	 */
	public void setHoleDiameter(double newHoleDiameter);

	/**
	 * Renvoie la valuer de la pression de plastification (noyau elastique).
	 * 
	 * @return la valuer de P1
	 */
	public double getPlastificationPressure();

	/**
	 * Donne la valuer de la pression de plastification (noyau elastique).
	 * 
	 * @param newPlastificationPressure
	 *            la nouvelle valeur
	 */
	public void setPlastificationPressure(double newPlastificationPressure);

	/**
	 * Renvoie la valuer de la pression de plastification (noyau plastique).
	 * 
	 * @return la valuer de P0
	 */
	public double getPlastificationPressure2();

	/**
	 * Donne la valuer de la pression de plastification (noyau plastique).
	 * 
	 * @param newPlastificationPressure2
	 *            la nouvelle valeur
	 */
	public void setPlastificationPressure2(double newPlastificationPressure2);

	/**
	 * Renvoie la pression de fluage.
	 * 
	 * @return la pression de fluage.
	 */
	public double getCreepPressure();

	/**
	 * Donne la valeur de la pression de fluage.
	 * 
	 * @param newCreepPressure
	 *            la nouvelle valeur
	 */
	public void setCreepPressure(double newCreepPressure);

	/**
	 * Renvoie la valuer du coefficient pressiometrique de surface.
	 * 
	 * @return la valuer du coefficient pressiometrique de surface
	 */
	public double getPressiometricalBearingCoefficient();

	/**
	 * Donne la valuer du coefficient pressiometrique de surface.
	 * 
	 * @param newPressiometricalBearingCoefficient
	 *            la nouvelle valeur
	 */
	public void setPressiometricalBearingCoefficient(
			double newPressiometricalBearingCoefficient);

	/**
	 * Renvoie la valuer du coefficient rhoP.
	 * 
	 * @return la valuer du coefficient rhoP
	 */
	public double getRhoP();

	/**
	 * Donnela valuer du coefficient rhoP.
	 * 
	 * @param newRhoP
	 *            la nouvelle valeur
	 */
	public void setRhoP(double newRhoP);

	/**
	 * Renvoie la valuer du coefficient rhoS.
	 * 
	 * @return la valuer du coefficient rhoS
	 */
	public double getRhoS();

	/**
	 * Donnela valuer du coefficient rhoS.
	 * 
	 * @param newRhoS
	 *            la nouvelle valeur
	 */
	public void setRhoS(double newRhoS);

	/**
	 * Renvoie la valuer de la resistance de pointe.
	 * 
	 * @return la valuer de la resistance de pointe
	 */
	public double getPenetrometricalPointResistance();

	/**
	 * Donne la valuer de la resistance de pointe.
	 * 
	 * @param newPenetrometricalPointResistance
	 *            la nouvelle valeur
	 */
	public void setPenetrometricalPointResistance(
			double newPenetrometricalPointResistance);

	/**
	 * Renvoie la valuer du coefficient penetrometrique de surface.
	 * 
	 * @return la valuer du coefficient penetrometrique de surface
	 */
	public double getPenetrometricalBearingCoefficient();

	/**
	 * Donne la valuer du coefficient penetrometrique de surface.
	 * 
	 * @param newPenetrometricalBearingCoefficient
	 *            la nouvelle valeur
	 */
	public void setPenetrometricalBearingCoefficient(
			double newPenetrometricalBearingCoefficient);

	/**
	 * Renvoie la valeur du coefficient de cercle de recompression.
	 * 
	 * @return la valeur du coefficient de cercle de recompression
	 */
	public double getCompressibilityCoefficientInRecompression();

	/**
	 * Donnela valeur du coefficient de cercle de recompression.
	 * 
	 * @param newCompressibilityCoefficientInRecompression
	 *            la nouvelle valeur
	 */
	public void setCompressibilityCoefficientInRecompression(
			double newCompressibilityCoefficientInRecompression);

	/**
	 * Renvoie la valuer du coefficient Kp.
	 * 
	 * @return la valuer du coefficient Kp
	 */
	public double getOverconsolidationCoefficient();

	/**
	 * Donnela valuer du coefficient Kp.
	 * 
	 * @param newOverconsolidationCoefficient
	 *            la nouvelle valeur
	 */
	public void setOverconsolidationCoefficient(
			double newOverconsolidationCoefficient);

	/**
	 * Renvoie la valuer du coefficient de cercle vierge.
	 * 
	 * @return la valuer du coefficient de cercle vierge
	 */
	public double getVirginCompressibilityCoefficient();

	/**
	 * Donne la valuer du coefficient de cercle vierge.
	 * 
	 * @param newVirginCompressibilityCoefficient
	 *            la nouvelle valeur
	 */
	public void setVirginCompressibilityCoefficient(
			double newVirginCompressibilityCoefficient);

	/**
	 * Renvoie le type de comportement de la couche de sol.
	 * 
	 * @return le type de comportement de la couche de sol
	 */
	public BehaviorType getBehaviorType();

	/**
	 * Donne le type de comportement de la couche de sol.
	 * 
	 * @param newBehaviorType
	 *            le nouveau type de comportement
	 */
	public void setBehaviorType(BehaviorType newBehaviorType);

	/**
	 * Renvoie la compressibilite de l'amortissement du sol.
	 * 
	 * @return la compressibilite de l'amortissement du sol
	 */
	public double getKTanDelta();

	/**
	 * Donnela compressibilite de l'amortissement du sol.
	 * 
	 * @param newKTanDelta
	 *            la nouvelle valeur
	 */
	public void setKTanDelta(double newKTanDelta);

	/**
	 * Renvoie la resistance de frottementdu sol.
	 * 
	 * @return la resistance de frottementdu sol
	 */
	public double getQsn();

	/**
	 * Donnela resistance de frottementdu sol.
	 * 
	 * @param newQsn
	 *            la nouvelle valeur
	 */
	public void setQsn(double newQsn);

	/**
	 * Renvoie le mode pour la resistance de frottementdu sol.
	 * 
	 * @return le mode pour la resistance de frottementdu sol
	 */
	public QsnMode getQsnMode();

	/**
	 * Donne le mode pour la resistance de frottementdu sol.
	 * 
	 * @param newQsnMode
	 *            le nouveau mode
	 */
	public void setQsnMode(QsnMode newQsnMode);

	/**
	 * Renvoie le nombre de subdivisionsau sein de la couche de sol.
	 * 
	 * @return le nombre de subdivisionsau sein de la couche de sol
	 */
	public int getSubdivisionsCount();

	/**
	 * Donne le nombre de subdivisionsau sein de la couche de sol.
	 * 
	 * @param newSubdivisionsCount
	 *            le nouveau nombre de tranches
	 */
	public void setSubdivisionsCount(int newSubdivisionsCount);

	/**
	 * Renvoie l'origine de la couche de sol.
	 * 
	 * @return l'origine de la couche de sol
	 */
	public LayerOrigin getLayerOrigin();

	/**
	 * Donne l'origine de la couche de sol
	 * 
	 * @param newLayerOrigin
	 *            la nouvelle origine
	 */
	public void setLayerOrigin(LayerOrigin newLayerOrigin);

	/**
	 * Renvoie le produit d'inertie de la masse ajoutee.
	 * 
	 * @return le produit d'inertie de la masse ajoutee
	 */
	public double getInertiaProduct();

	/**
	 * Donnele produit d'inertie de la masse ajoutee
	 * 
	 * @param newInertiaProduct
	 *            la nouvelle valeur
	 */
	public void setInertiaProduct(double newInertiaProduct);

	/**
	 * Renvoie la valuer du cisaillement.
	 * 
	 * @return la valuer du cisaillement
	 */
	public double getShearStiffness();

	/**
	 * Donneala valuer du cisaillement.
	 * 
	 * @param newShearStiffness
	 *            la nouvelle valeur
	 */
	public void setShearStiffness(double newShearStiffness);

	/**
	 * Renvoie la contrainte ajoutee.
	 * 
	 * @return la contrainte ajoutee
	 */
	public double getAdditionalConstraint();

	/**
	 * Donneala contrainte ajoutee.
	 * 
	 * @param newAdditionalConstraint
	 *            la nouvelle valeur
	 */
	public void setAdditionalConstraint(double newAdditionalConstraint);

	/**
	 * Renvoie le type de sol pressiometrique associe a la couche de sol.
	 * 
	 * @return le type de sol pressiometrique associe a la couche de sol
	 */
	public EC7PressiometricalSoilType getPressiometricalSoilType();

	/**
	 * Donnele type de sol pressiometrique associe a la couche de sol
	 * 
	 * @param newPressiometricalSoilType
	 *            la nouvelle valeur
	 */
	public void setPressiometricalSoilType(
			EC7PressiometricalSoilType newPressiometricalSoilType);

	/**
	 * Renvoie le type de sol penetrometrique associe a la couche de sol.
	 * 
	 * @return le type de sol penetrometrique associe a la couche de sol
	 */
	public EC7PenetrometricalSoilType getPenetrometricalSoilType();

	/**
	 * Donnele type de sol penetrometrique associe a la couche de sol
	 * 
	 * @param newPenetrometricalSoilType
	 *            la nouvelle valeur
	 */
	public void setPenetrometricalSoilType(
			EC7PenetrometricalSoilType newPenetrometricalSoilType);

	/**
	 * Renvoie la valuer du coefficient a min.
	 * 
	 * @return la valuer du coefficient a min
	 */
	public double getMinimalBearingCoefficient();

	/**
	 * Donne la valuer du coefficient a min.
	 * 
	 * @param newMinimalBearingCoefficient
	 *            la nouvelle valeur
	 */
	public void setMinimalBearingCoefficient(double newMinimalBearingCoefficient);

	/**
	 * Renvoie la valuer du coefficient a max.
	 * 
	 * @return la valuer du coefficient a max
	 */
	public double getMaximalBearingCoefficient();

	/**
	 * Donne la valuer du coefficient a max.
	 * 
	 * @param newMaximalBearingCoefficient
	 *            la nouvelle valeur
	 */
	public void setMaximalBearingCoefficient(double newMaximalBearingCoefficient);

	/**
	 * Renvoie le module du pieu.
	 * 
	 * @return le module du pieu
	 */
	public double getPileModule();

	/**
	 * Donne le module du pieu.
	 * 
	 * @param newPileModule
	 *            la nouvelle valeur
	 */
	public void setPileModule(double newPileModule);

	/**
	 * Renvoie le diametre du pieu.
	 * 
	 * @return le diametre du pieu
	 */
	public double getPileDiameter();

	/**
	 * Donne le diametre du pieu.
	 * 
	 * @param newPileDiameter
	 *            la nouvelle valeur
	 */
	public void setPileDiameter(double newPileDiameter);

	/**
	 * Renvoie le perimetre du pieu.
	 * 
	 * @return le perimetre du pieu
	 */
	public double getPilePerimeter();

	/**
	 * Donne le perimetre du pieu.
	 * 
	 * @param newPilePerimeter
	 *            la nouvelle valeur
	 */
	public void setPilePerimeter(double newPilePerimeter);

	/**
	 * Renvoie la section du pieu.
	 * 
	 * @return la section du pieu
	 */
	public double getPileSection();

	/**
	 * Donne la section du pieu.
	 * 
	 * @param newPileSection
	 *            la nouvelle valeur
	 */
	public void setPileSection(double newPileSection);

	/**
	 * Renvoie le type de sol.
	 * 
	 * @return le type de sol
	 */
	public SoilType getSoilType();

	/**
	 * Donne le type de sol
	 * 
	 * @param newSoilType
	 *            la nouvelle valeur
	 */
	public void setSoilType(SoilType newSoilType);

	/**
	 * Renvoie la valuer de la constante qp de taspie.
	 * 
	 * @return la valuer de la constante qp de taspie
	 */
	public double getQp();

	/**
	 * Donne la valuer de la constante qp de taspie.
	 * 
	 * @param newQp
	 *            la nouvelle valeur
	 */
	public void setQp(double newQp);

	/**
	 * Renvoie la valuer de l'angx de taspie.
	 * 
	 * @return la valuer de l'angx de taspie.
	 */
	public double getAngx();

	/**
	 * Donne la valuer de l'angx de taspie.
	 * 
	 * @param newAngx
	 *            la nouvelle valeur
	 */
	public void setAngx(double newAngx) ;

	/**
	 * Renvoie la valuer de l'angy de taspie.
	 * 
	 * @return la valuer de l'angy de taspie.
	 */
	public double getAngy();

	/**
	 * Donne la valuer de l'angy de taspie.
	 * 
	 * @param newAngy
	 *            la nouvelle valeur
	 */
	public void setAngy(double newAngy) ;

	/**
	 * Renvoie la valuer de l'azimut de la couche de sol pour taspie.
	 * 
	 * @return la valuer de l'azimut de la couche de sol pour taspie
	 */
	public double getAzimuth();

	/**
	 * Donne la valuer de l'azimut de la couche de sol pour taspie.
	 * 
	 * @param newAzimuth
	 *            la nouvelle valeur
	 */
	public void setAzimuth(double newAzimuth) ;

	/**
	 * Renvoie la valuer du pendage de la couche de sol pour taspie.
	 * 
	 * @return la valuer du pendage de la couche de sol pour taspie
	 */
	public double getDip();

	/**
	 * Donne la valuer du pendage de la couche de sol pour taspie.
	 * 
	 * @param newDip
	 *            la nouvelle valeur
	 */
	public void setDip(double newDip) ;

	/**
	 * Renvoie la loi de frottement lateral.
	 * 
	 * @return la loi de frottement lateral
	 */
	public Law getLateralLaw();

	/**
	 * Donne la loi de frottement lateral.
	 * 
	 * @param newLateralLaw
	 *            la nouvelle loi
	 */
	public void setLateralLaw(Law newLateralLaw);

	/**
	 * Renvoie la loi de frottement mobilise negatif.
	 * 
	 * @return la loi de frottement mobilise negatif
	 */
	public Law getFrictionLaw();

	/**
	 * Donne la loi de frottement mobilise negatif.
	 * 
	 * @param newFrictionLaw
	 *            la nouvelle loi
	 */
	public void setFrictionLaw(Law newFrictionLaw);

	/**
	 * Renvoie la loi de pointe.
	 * 
	 * @return la loi de pointe
	 */
	public Law getPointLaw();

	/**
	 * Donne la loi de pointe
	 * 
	 * @param newPointLaw
	 *            la nouvelle loi
	 */
	public void setPointLaw(Law newPointLaw);

	/**
	 * Renvoie la loi laterale en axe local x.
	 * 
	 * @return la loi laterale en axe local x
	 */
	public Law getLateralXLaw();

	/**
	 * Donne la loi laterale en axe local x.
	 * 
	 * @param newLateralXLaw
	 *            la nouvelle loi
	 */
	public void setLateralXLaw(Law newLateralXLaw);

	/**
	 * Renvoie la loi laterale en axe local y.
	 * 
	 * @return la loi laterale en axe local y
	 */
	public Law getLateralYLaw();

	/**
	 * Donne la loi laterale en axe local y.
	 * 
	 * @param newLateralYLaw
	 *            la nouvelle loi
	 */
	public void setLateralYLaw(Law newLateralYLaw);

	/**
	 * Restaure depuis le XML les lois associees a la couche de sol.
	 * @param root racine des lois.
	 * @param references a nouveau renseigner.
	 */
	public  void restoreLaws(SmartElement root, ReferenceContainer references);
	            

	/**
	 * Renvoie la valuer du paramtre groupie eIx de la couche de sol.
	 * 
	 * @return la valuer du paramtre groupie eIx de la couche de sol
	 */
	public double getEix();

	/**
	 * Donne la valuer du paramtre groupie eIx de la couche de sol.
	 * 
	 * @param newEix
	 *            la nouvelle valeur
	 */
	public void setEix(double newEix) ;

	/**
	 * Renvoie la valuer du paramtre groupie eIy de la couche de sol.
	 * 
	 * @return la valuer du paramtre groupie eIy de la couche de sol
	 */
	public double getEiy();

	/**
	 * Donne la valuer du paramtre groupie eIy de la couche de sol.
	 * 
	 * @param newEiy
	 *            la nouvelle valeur
	 */
	public void setEiy(double newEiy) ;

	/**
	 * Renvoie la valuer du paramtre groupie Es de la couche de sol.
	 * 
	 * @return la valuer du paramtre groupie Es de la couche de sol
	 */
	public double getEs();

	/**
	 * Donne la valuer du paramtre groupie Es de la couche de sol.
	 * 
	 * @param newEs
	 *            la nouvelle valeur
	 */
	public void setEs(double newEs) ;

	/**
	 * Renvoie la valuer du paramtre groupie Kx de la couche de sol.
	 * 
	 * @return la valuer du paramtre groupie Kx de la couche de sol
	 */
	public double getKx();

	/**
	 * Donne la valuer du paramtre groupie Kx de la couche de sol.
	 * 
	 * @param newKx
	 *            la nouvelle valeur
	 */
	public void setKx(double newKx) ;

	/**
	 * Renvoie la valuer du paramtre groupie Ky de la couche de sol.
	 * 
	 * @return la valuer du paramtre groupie Ky de la couche de sol
	 */
	public double getKy();

	/**
	 * Donne la valuer du paramtre groupie Ky de la couche de sol.
	 * 
	 * @param newKy
	 *            la nouvelle valeur
	 */
	public void setKy(double newKy) ;

	/**
	 * Renvoie la valuer du paramtre groupie Cx de la couche de sol.
	 * 
	 * @return la valuer du paramtre groupie Cx de la couche de sol
	 */
	public double getCx();

	/**
	 * Donne la valuer du paramtre groupie Cx de la couche de sol.
	 * 
	 * @param newCx
	 *            la nouvelle valeur
	 */
	public void setCx(double newCx) ;

	/**
	 * Renvoie la valuer du paramtre groupie Cy de la couche de sol.
	 * 
	 * @return la valuer du paramtre groupie Cy de la couche de sol
	 */
	public double getCy();

	/**
	 * Donne la valuer du paramtre groupie Cy de la couche de sol.
	 * 
	 * @param newCy
	 *            la nouvelle valeur
	 */
	public void setCy(double newCy) ;

	/**
	 * Renvoie le coefficient d'epaisseur suivent l'axe local x de la couche de
	 * sol.
	 * 
	 * @return le coefficient d'epaisseur suivent l'axe local x de la couche de
	 *         sol
	 */
	public double getXSlope();

	/**
	 * Donne le coefficient d'epaisseur suivent l'axe local x de la couche de
	 * sol.
	 * 
	 * @param newWeightX
	 *            la nouvelle valeur
	 */
	public void setXSlope(double newWeightX) ;

	/**
	 * Renvoie le coefficient d'epaisseur suivent l'axe local y de la couche de
	 * sol.
	 * 
	 * @return le coefficient d'epaisseur suivent l'axe local y de la couche de
	 *         sol
	 */
	public double getYSlope();

	/**
	 * Donne le coefficient d'epaisseur suivent l'axe local y de la couche de
	 * sol.
	 * 
	 * @param newWeightY
	 *            la nouvelle valeur
	 */
	public void setYSlope(double newWeightY) ;

	/**
	 * Renvoie le coeffcient du cercle sup rieur.
	 * 
	 * @return le coeffcient du cercle sup rieur
	 */
	public double getDistributedLoadTopDensity();

	/**
	 * Donne le coeffcient du cercle sup rieur.
	 * 
	 * @param newDistributedLoadTopDensity
	 *            la nouvelle valeur
	 */
	public void setDistributedLoadTopDensity(double newDistributedLoadTopDensity);

	/**
	 * Renvoie le coeffcient du cercle inf rieur.
	 * 
	 * @return le coeffcient du cercle inf rieur
	 */
	public double getDistributedLoadBaseDensity();

	/**
	 * Donne le coeffcient du cercle inf rieur.
	 *@param newDistributedLoadBaseDensity
	 *            la nouvelle valeur
	 */
	public void setDistributedLoadBaseDensity(double newDistributedLoadBaseDensity);
	/**
	 * Renvoie la valuer de kf1.
	 * 
	 * @return la valuer de kf1
	 */
	public double getKf1();

	/**
	 * Donne la valuer de kf1.
	 * 
	 * @param newKf1
	 *            la nouvelle valeur
	 */
	public void setKf1(double newKf1);

	/**
	 * Renvoie la valuer de pf1.
	 * 
	 * @return la valuer de pf1
	 */
	public double getPf1();

	/**
	 * Donne la valuer de pf1.
	 * 
	 * @param newPf1
	 *            la nouvelle valeur
	 */
	public void setPf1(double newPf1);

	/**
	 * Renvoie la valuer de kf2.
	 * 
	 * @return la valuer de kf2
	 */
	public double getKf2();

	/**
	 * Donne la valuer de kf2.
	 * 
	 * @param newKf2
	 *            la nouvelle valeur
	 */
	public void setKf2(double newKf2);

	/**
	 * Renvoie la valuer de pf2.
	 * 
	 * @return la valuer de pf2
	 */
	public double getPf2();

	/**
	 * Donne la valuer de pf2.
	 * 
	 * @param newPf2
	 *            la nouvelle valeur
	 */
	public void setPf2(double newPf2);

	/**
	 * Renvoie le diametre equivalent du pieu.
	 * 
	 * @return le diametre equivalent du pieu
	 */
	public double getEquivalentDiameter();

	/**
	 * Donne le diametre equivalent du pieu.
	 * 
	 * @param newEquivalentDiameter
	 *            la nouvelle valeur
	 */
	public void setEquivalentDiameter(double newEquivalentDiameter);

	/**
	 * Renvoie la valuer de kt1 de pieuteur.
	 * 
	 * @return la valuer de kt1 de pieuteur
	 */
	public double getKt1();

	/**
	 * Donne la valuer de kt1 de pieuteur.
	 * 
	 * @param newKt1
	 *            la nouvelle valeur
	 */
	public void setKt1(double newKt1);

	/**
	 * Renvoie la valuer de pt1 de pieuteur.
	 * 
	 * @return la valuer de pt1 de pieuteur
	 */
	public double getPt1();

	/**
	 * Donne la valuer de pt1 de pieuteur.
	 * 
	 * @param newPt1
	 *            la nouvelle valeur
	 */
	public void setPt1(double newPt1) ;

	/**
	 * Renvoie la valuer de kt2 de pieuteur.
	 * 
	 * @return la valuer de kt2 de pieuteur
	 */
	public double getKt2();

	/**
	 * Donne la valuer de kt2 de pieuteur.
	 * 
	 * @param newKt2
	 *            la nouvelle valeur
	 */
	public void setKt2(double newKt2);

	/**
	 * Renvoie la valuer de pt2 de pieuteur.
	 * 
	 * @return la valuer de pt2 de pieuteur
	 */
	public double getPt2();

	/**
	 * Donne la valuer de pt2 de pieuteur.
	 * 
	 * @param newPt2
	 *            la nouvelle valeur
	 */
	public void setPt2(double newPt2);

	/**
	 * Renvoie le perimetre equivalent du pieu.
	 * 
	 * @return le perimetre equivalent du pieu
	 */
	public double getEquivalentPerimeter();

	/**
	 * Donne le perimetre equivalent du pieu.
	 * 
	 * @param newEquivalentPerimeter
	 *            la nouvelle valeur
	 */
	public void setEquivalentPerimeter(double newEquivalentPerimeter);

	/**
	 * Renvoie le type de loi de comportement de tasseldo.
	 * 
	 * @return le type de loi de comportement de tasseldo
	 */
	public BehaviorLawType getBehaviorLawType();

	/**
	 * Donne le type de loi de comportement de tasseldo.
	 * 
	 * @param newBehaviorLawType
	 *            le nouveau type de loi de comportement
	 */
	public void setBehaviorLawType(BehaviorLawType newBehaviorLawType);

	/**
	 * Renvoie le type de sol de pieuteur.
	 * 
	 * @return le type de sol de pieuteur
	 */
	public TasseldoSoilType getTasseldoSoilType();

	/**
	 * Donne le type de sol de pieuteur.
	 * 
	 * @param newTasseldoSoilType
	 *            le nouveau type de sol
	 */
	public void setTasseldoSoilType(TasseldoSoilType newTasseldoSoilType);

	/**
	 * Renvoie le k max de tasseldo.
	 * 
	 * @return le k max de tasseldo
	 */
	public double getKMax();

	/**
	 * Donne le k max de tasseldo.
	 * 
	 * @param newKMax
	 *            la nouvelle valeur
	 */
	public void setKMax(double newKMax);

	/**
	 * Renvoie le param tre Calpha de la loi minertz de la couche de sol.
	 * 
	 * @return le param tre Calpha de la loi minertz de la couche de sol
	 */
	public double getCalpha();

	/**
	 * Donne le param tre Calpha de la loi minertz de la couche de sol.
	 * 
	 * @param newCalpha
	 *            la nouvelle valeur
	 */
	public void setCalpha(double newCalpha);

	/**
	 * Renvoie le param tre Beta de la loi minertz de la couche de sol.
	 * 
	 * @return le param tre Beta de la loi minertz de la couche de sol
	 */
	public double getBeta();

	/**
	 * Donne le param tre Beta de la loi minertz de la couche de sol.
	 * 
	 * @param newBeta
	 *            la nouvelle valeur
	 */
	public void setBeta(double newBeta);

	/**
	 * Renvoie vrai si le sol est consolide.
	 * 
	 * @return vrai si le sol est consolide
	 */
	public boolean isConsolidated();

	/**
	 * Donne vrai si le sol est consolide.
	 * 
	 * @param newConsolidated
	 *            la nouvelle valeur
	 */
	public void setConsolidated(boolean newConsolidated);

	/**
	 * Renvoie la valuer du coefficient de consolidation Cv.
	 * 
	 * @return la valuer du coefficient de consolidation Cv.
	 */
	public double getCv();

	/**
	 * Donne la valuer du coefficient de consolidation Cv.
	 * 
	 * @param newCv
	 *            la nouvelle valeur
	 */
	public void setCv(double newCv);

	/**
	 * Renvoie la valuer du coefficient de recompression Cr.
	 * 
	 * @return la valuer du coefficient de recompression Cr.
	 */
	public double getCr();

	/**
	 * Renvoie la conductivit hydraulique du sol.
	 * 
	 * @return la conductivit hydraulique du sol.
	 */
	public double getK();

	/**
	 * Donne la conductivit hydraulique du sol.
	 * 
	 * @param newK
	 *            la nouvelle valeur
	 */
	public void setK(double newK);

	/**
	 * Renvoie le type de sol pour le calcul de consolidation dans tasseldo.
	 * 
	 * @return le type de sol pour le calcul de consolidation dans tasseldo.
	 */
	public ConsolidationSoilType getConsolidationSoilType();

	/**
	 * Donne le type de sol pour le calcul de consolidation dans tasseldo.
	 * 
	 * @param newConsolidationSoilType
	 *            le nouveau type de sol.
	 */
	public void setConsolidationSoilType(
			ConsolidationSoilType newConsolidationSoilType);

	/**
	 * Renvoie le poids volumique du sol dans taspie.
	 * 
	 * @return le poids volumique du sol dans taspie.
	 */
	public double getCombinedGamma();

	/**
	 * Donne le poids volumique du sol pour taspie.
	 * 
	 * @param newCombinedGamma
	 *            le nouveau poids volumique
	 */
	public void setCombinedGamma(double newCombinedGamma);

	/**
	 * Cette enum numere les differentes origines possibles d'une couche de sol.
	 * 
	 */
	public static enum LayerOrigin implements XMLExportableEnum<LayerOrigin>, CodedEnum {

		/**
		 * La couche de sol appliquee sur l'element foxta provient de la couche
		 * existante.
		 */
		EXISTING_LAYER {
			// Codes 0 and 1 identify the origin independently of the constant order; changing them
			// affects every stored value that uses these codes.
			@Override
			public int getCode() {
				return 0;
			}

			@Override
			public String toString() {
				return Resource.getLabel("couche_existante");
			}
		},

		/**
		 * La couche de sol appliquee sur l'element foxta provient de la couche
		 * apportee.
		 */
		BROUGHT_LAYER {
			@Override
			public int getCode() {
				return 1;
			}

			@Override
			public String toString() {
				return Resource.getLabel("couche_apportee");
			}
		};
	}

	/**
	 * Cette enum numere les differents types de sol possibles.
	 * 
	 */
	public static enum SoilType implements XMLExportableEnum<SoilType>, CodedEnum {
		/**
		 * FINE_SOIL is code 0 and GRANULAR_SOIL code 1; changing a code affects every stored value
		 * that uses it.
		 */
		FINE_SOIL {
			@Override
			public String toString() {
				return Resource.getLabel("sol_fin");
			}

			@Override
			public int getCode() {
				return 0;
			}
		},

		GRANULAR_SOIL {
			@Override
			public String toString() {
				return Resource.getLabel("sol_granulaire");
			}

			@Override
			public int getCode() {
				return 1;
			}
		}
	}

	/**
	 * Cette enum numere les differents types de comportement possibles.
	 * 
	 */
	public static enum BehaviorType implements XMLExportableEnum<BehaviorType>, CodedEnum {
		/**
		 * ELASTICAL is code 0 and OEDOMETRICAL code 1; changing a code affects every stored value
		 * that uses it.
		 */
		ELASTICAL {
			@Override
			public String toString() {
				return Resource.getLabel("elastique");
			}

			@Override
			public int getCode() {
				return 0;
			}
		},

		OEDOMETRICAL {
			@Override
			public String toString() {
				return Resource.getLabel("oedometrique");
			}

			@Override
			public int getCode() {
				return 1;
			}
		}
	}
}
