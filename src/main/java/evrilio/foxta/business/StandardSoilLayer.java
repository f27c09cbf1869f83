/*
 * Holds the parameters of one soil layer as plain fields behind the SoilLayer getters and setters,
 * and writes them to and reads them from an XML element. Setters compare the incoming value with
 * the stored one before flagging the layer through setAsModified(this). The constructors,
 * restoreLaws and the importer assign fields directly and so flag nothing. exportToXML stores each
 * value as an attribute, the colour as a child element and the five Law references as indices into
 * their variant's law list; StandardSoilLayerImporter.importFromXML reverses this and supplies
 * defaults for attributes the element lacks. Law objects are resolved through the "laws" entry of
 * a ReferenceContainer, either during import or later through restoreLaws, so that entry must be
 * registered before either runs for the laws to come back non-null.
 */
package evrilio.foxta.business;

import java.awt.Color;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.taspie.QsnMode;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.ConsolidationSoilType;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilType;

/**
 * Modification tracking comes from AbstractModifiable: the setters below report a change through
 * setAsModified(this). The second type argument of XMLExportable names the nested importer that
 * rebuilds an instance from the element exportToXML produces.
 */
public class StandardSoilLayer extends AbstractModifiable implements SoilLayer, XMLExportable<StandardSoilLayer, StandardSoilLayer.StandardSoilLayerImporter> {

	//------------------------------ CONSTRUCTEURS ---------------------

	public StandardSoilLayer(String nom, Color couleur, double moduleYoung, double coeffPoisson, double moduleOedo, double coeffRheo, double pressionLim, double poidsVol, double frottementLat, double facteurPortance) {
		// Assigns the ten given values, then gives most remaining fields a fixed starting value.
		// Cohesion, friction angle, the reaction coefficients, the pressures, the bearing bounds,
		// calpha, qsn and the pile data are not set here and keep Java's 0.0. Fields are written
		// directly rather than through the setters, so building a layer never calls setAsModified.
		this._nom = nom;
		this._moduleYoung = moduleYoung;
		this._coeffPoisson = coeffPoisson;
		this._moduleOedo = moduleOedo;
		this._coeffRheo = coeffRheo;
		this._pressionLim = pressionLim;
		this._poidsVol = poidsVol;
		this._frottementLat = frottementLat;
		this._facteurPortance = facteurPortance;
		this._couleur = couleur;
		// A new layer counts as an existing layer and is split into 10 subdivisions; the importer
		// falls back to the same two values when the element lacks them.
		this.layerOrigin = LayerOrigin.EXISTING_LAYER;
		this.subdivisionsCount = 10;
		
		// No EC7 soil type is chosen yet; while these stay null exportToXML leaves their
		// attributes out, and the importer reads that absence back as null.
		this.pressiometricalSoilType = null;
		this.penetrometricalSoilType = null;
		// FINE_SOIL is also the importer's fallback when "soilType" is missing, so a fresh layer
		// and one imported without that attribute agree.
		this.soilType = SoilType.FINE_SOIL;
		this.qp = 0.0;
		this.angx = 0.0;
		this.angy = 0.0;
		this.azimuth = 0.0;
		this.dip = 0.0;

		// All five laws start unset; exportToXML writes -1 for each of them until a Law is
		// assigned.
		this.lateralLaw = null;
		this.frictionLaw = null;
		this.pointLaw = null;
		this.lateralXLaw = null;
		this.lateralYLaw = null;
		
		this.eix = 0.0;
		this.eiy = 0.0;
		this.es = 0.0;
		this.kx = 0.0;
		this.ky = 0.0;
		
		this.cx = 0.0;
		this.cy = 0.0;
		this.xSlope = 0.0;
		this.ySlope = 0.0;
		
		// ELASTICAL here matches the default the importer passes for a missing "behaviorType".
		this.behaviorType = BehaviorType.ELASTICAL;
		this.equivalentPerimeter = 0.0;
		this.pt2 = 0.0;
		this.kt2 = 0.0;
		this.pt1 = 0.0;
		this.kt1 = 0.0;
		this.equivalentDiameter = 0.0;
		this.pf2 = 0.0;
		this.kf2 = 0.0;
		this.pf1 = 0.0;
		this.kf1 = 0.0;
		this.distributedLoadBaseDensity = 0.0;
		this.distributedLoadTopDensity = 0.0;
		
		// Starting values for the settlement parameters. The field initializers for cv and k
		// further down run before this constructor body, so the values assigned here, cv 0 and k
		// 10.0, are the ones a new layer actually has; getCr therefore starts at 10.0 * 0 = 0.
		this.behaviorLawType = BehaviorLawType.LINEAR_ELASTICAL;
		this.tasseldoSoilType = TasseldoSoilType._1;
		this.kMax = 6.67;
		this.beta = 0.005;
		this.consolidated = false;
		this.cv = 0;
		this.cr = 0;
		this.k = 10.0;
		this.consolidationSoilType = ConsolidationSoilType._1;
		this.combinedGamma = 0.0;
		
		// EQUALS_QSL is also the importer's fallback for a missing "qsnMode".
		this.qsnMode = QsnMode.EQUALS_QSL;
	}

	public StandardSoilLayer(String nom) {
		// A random colour is drawn on each call, so two layers built with the same name still get
		// their own colour; all ten numeric constructor values start at 0.0.
		this(nom, Tools.getRandomizedColor(), 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
	}

	public StandardSoilLayer() {
		// Differs from the name-only constructor only in where the name comes from; the colour is
		// again drawn at random per call.
		this(Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
	}

	//------------------------------ INTERFACE SoilLayer ---------------------


	/*
	 * Les setters n'appellent setAsModified(this) que si la valeur change effectivement.
	 */

	/**
	 * couleur de la couche.
	 */
	private Color _couleur;
	@Override public Color getColor() { return _couleur; }
	@Override public void setColor(Color couleur) {
		// A null stored colour always counts as a change, and so does a null argument against a
		// stored colour, since equals(null) is false. An equal Color held in a different object is
		// not a change.
		if (_couleur == null || ! _couleur.equals(couleur)) setAsModified(this);
		this._couleur = couleur;
	}

	private String _nom;
	@Override public String getName() {
		return _nom;
	}
	@Override public void setName(String nom){
		// Null, empty or whitespace-only names are ignored outright: the name stays as it was and
		// nothing is flagged, so setName can never replace the name with a blank one. For example
		// setName("  ") changes nothing, while setName(" A ") stores " A " untrimmed.
		if (nom == null || nom.trim().isEmpty()) {
			return;
		}
		// The check is an exact String.equals, so a name differing only in case or padding still
		// counts as a modification.
		if (_nom == null || ! _nom.equals(nom)) setAsModified(this);
		this._nom = nom;
	}


	private double _moduleYoung;
	@Override public double getYoungModulus() {
		return _moduleYoung;
	}
	@Override public void setYoungModulus(double moduleYoung) {
		// Comparison is a plain != on doubles, the pattern every numeric setter here shares: any
		// different value flags a change, -0.0 and 0.0 count as equal, and a NaN argument always
		// flags since NaN never equals itself. The new value is stored whether or not it changed.
		if (_moduleYoung != moduleYoung) setAsModified(this);
		this._moduleYoung = moduleYoung;
	}


	private double _coeffPoisson;
	@Override public double getPoissonCoefficient() {
		return _coeffPoisson;
	}
	@Override public void setPoissonCoefficient(double coeffPoisson) {
		if (_coeffPoisson != coeffPoisson) setAsModified(this);
		this._coeffPoisson = coeffPoisson;
	}


	private double _moduleOedo;
	@Override public double getOedometricalModulus() {
		return _moduleOedo;
	}
	@Override public void setOedometricalModulus(double moduleOedo) {
		if (_moduleOedo != moduleOedo) setAsModified(this);
		this._moduleOedo = moduleOedo;
	}


	private double _coeffRheo;
	@Override public double getRheologicalCoefficient() {
		return _coeffRheo;
	}
	@Override public void setRheologicalCoefficient(double coeffRheo) {
		if (_coeffRheo != coeffRheo) setAsModified(this);
		this._coeffRheo = coeffRheo;
	}

	private double _pressionLim;
	@Override public double getLimitPressure() {
		return _pressionLim;
	}
	@Override public void setLimitPressure(double pressionLim) {
		if (_pressionLim != pressionLim) setAsModified(this);
		this._pressionLim = pressionLim;
	}


	private double _poidsVol;
	@Override public double getVolumicWeight() {
		return _poidsVol;
	}
	@Override public void setVolumicWeight(double poidsVol) {
		if (_poidsVol != poidsVol) setAsModified(this);
		this._poidsVol = poidsVol;
	}

	private double _cohesion;
	@Override public double getCohesion() {
		return _cohesion;
	}
	@Override public void setCohesion(double cohesion) {
		if (_cohesion != cohesion) setAsModified(this);
		this._cohesion = cohesion;
	}

	private double _frictionAngle;
	@Override public double getFrictionAngle() {
		return _frictionAngle;
	}
	@Override public void setFrictionAngle(double frictionAngle) {
		if (_frictionAngle != frictionAngle) setAsModified(this);
		this._frictionAngle = frictionAngle;
	}
	
	private double _frottementLat;
	@Override public double getLateralFriction() {
		return _frottementLat;
	}
	@Override public void setLateralFriction(double frottementLat) {
		if (_frottementLat != frottementLat) setAsModified(this);
		this._frottementLat = frottementLat;
	}
	
	private double _raideur;
	@Override public double getReactionCoefficient() {
		return _raideur;
	}
	@Override public void setReactionCoefficient(double raideur) {
		if (_raideur != raideur) setAsModified(this);
		this._raideur = raideur;
	}

	private double _raideur2;
	@Override public double getReactionCoefficient2() {
		return _raideur2;
	}
	@Override public void setReactionCoefficient2(double raideur2) {
		if (_raideur2 != raideur2) setAsModified(this);
		this._raideur2 = raideur2;
	}

	private double diametreForage;
	@Override public double getHoleDiameter() {
		return diametreForage;
	}
	@Override public void setHoleDiameter(double diametreForage) {
		if (this.diametreForage != diametreForage) setAsModified(this);
		this.diametreForage = diametreForage;
	}

	private double pressionMaximale;
	@Override public double getPlastificationPressure() {
		return pressionMaximale;
	}
	@Override public void setPlastificationPressure(double pressionMaximale) {
		if (this.pressionMaximale != pressionMaximale) setAsModified(this);
		this.pressionMaximale = pressionMaximale;
	}

	private double pressionMaximale2;
	@Override public double getPlastificationPressure2() {
		return pressionMaximale2;
	}
	@Override public void setPlastificationPressure2(double pressionMaximale2) {
		if (this.pressionMaximale2 != pressionMaximale2) setAsModified(this);
		this.pressionMaximale2 = pressionMaximale2;
	}

	private double pressionFluage;
	@Override public double getCreepPressure() {
		return pressionFluage;
	}
	@Override public void setCreepPressure(double pressionFluage) {
		if (this.pressionFluage != pressionFluage) setAsModified(this);
		this.pressionFluage = pressionFluage;
	}

	private double _facteurPortance;
	@Override public double getPressiometricalBearingCoefficient() {
		return _facteurPortance;
	}
	@Override public void setPressiometricalBearingCoefficient(double facteurPortance) {
		if (_facteurPortance != facteurPortance) setAsModified(this);
		this._facteurPortance = facteurPortance;
	}

	private double _rhoP;
	@Override public double getRhoP() {
		return _rhoP;
	}
	@Override public void setRhoP(double rhoP) {
		if (_rhoP != rhoP) setAsModified(this);
		this._rhoP = rhoP;
	}

	private double _rhoS;
	@Override public double getRhoS() {
		return _rhoS;
	}
	@Override public void setRhoS(double rhoS) {
		if (_rhoS != rhoS) setAsModified(this);
		this._rhoS = rhoS;
	}

	private double _qc;
	@Override public double getPenetrometricalPointResistance() {
		return _qc;
	}
	@Override public void setPenetrometricalPointResistance(double qc) {
		if (_qc != qc) setAsModified(this);
		this._qc = qc;
	}

	private double _facteurPortancePenetro;
	@Override public double getPenetrometricalBearingCoefficient() {
		return _facteurPortancePenetro;
	}
	@Override public void setPenetrometricalBearingCoefficient(double facteurPortancePenetro) {
		if (_facteurPortancePenetro != facteurPortancePenetro) setAsModified(this);
		this._facteurPortancePenetro = facteurPortancePenetro;
	}

	private double compressibilityCoefficientInRecompression;
	@Override public double getCompressibilityCoefficientInRecompression() {
		return compressibilityCoefficientInRecompression;
	}
	@Override public void setCompressibilityCoefficientInRecompression(double compressibilityCoefficientInRecompression) {
		if (this.compressibilityCoefficientInRecompression != compressibilityCoefficientInRecompression) setAsModified(this);
		this.compressibilityCoefficientInRecompression = compressibilityCoefficientInRecompression;
	}

	private double overconsolidationCoefficient;
	@Override public double getOverconsolidationCoefficient() {
		return overconsolidationCoefficient;
	}
	@Override public void setOverconsolidationCoefficient(double overconsolidationCoefficient) {
		if (this.overconsolidationCoefficient != overconsolidationCoefficient) setAsModified(this);
		this.overconsolidationCoefficient = overconsolidationCoefficient;
	}

	private double virginCompressibilityCoefficient;
	@Override public double getVirginCompressibilityCoefficient() {
		return virginCompressibilityCoefficient;
	}
	@Override public void setVirginCompressibilityCoefficient(double virginCompressibilityCoefficient) {
		if (this.virginCompressibilityCoefficient != virginCompressibilityCoefficient) setAsModified(this);
		this.virginCompressibilityCoefficient = virginCompressibilityCoefficient;
	}

	private BehaviorType behaviorType;
	@Override public BehaviorType getBehaviorType() {
		return behaviorType;
	}
	@Override public void setBehaviorType(BehaviorType behaviorType) {
		// Enum setters compare by reference, which for enum constants is the same as equality;
		// null is accepted and compares like any other value.
		if (this.behaviorType != behaviorType) setAsModified(this);
		this.behaviorType = behaviorType;
	}

	private double kTanDelta;
	@Override public double getKTanDelta() {
		return kTanDelta;
	}
	@Override public void setKTanDelta(double kTanDelta) {
		if (this.kTanDelta != kTanDelta) setAsModified(this);
		this.kTanDelta = kTanDelta;
	}

	private double qsn;
	@Override public double getQsn() {
		return qsn;
	}
	@Override public void setQsn(double qsn) {
		if (this.qsn != qsn) setAsModified(this);
		this.qsn = qsn;
	}

	private QsnMode qsnMode;
	@Override public QsnMode getQsnMode() {
		return qsnMode;
	}
	@Override public void setQsnMode(QsnMode qsnMode) {
		if (this.qsnMode != qsnMode) setAsModified(this);
		this.qsnMode = qsnMode;
	}

	private int subdivisionsCount;
	@Override public int getSubdivisionsCount() {
		return subdivisionsCount;
	}
	@Override public void setSubdivisionsCount(int subdivisionsCount) {
		// Any int is accepted, including 0 or negative counts; nothing in this class bounds it.
		if (this.subdivisionsCount != subdivisionsCount) setAsModified(this);
		this.subdivisionsCount = subdivisionsCount;
	}

	private LayerOrigin layerOrigin;
	@Override public LayerOrigin getLayerOrigin() {
		return layerOrigin;
	}
	@Override public void setLayerOrigin(LayerOrigin layerOrigin) {
		if (this.layerOrigin != layerOrigin) setAsModified(this);
		this.layerOrigin = layerOrigin;
	}

	private double inertiaProduct;
	@Override public double getInertiaProduct() {
		return inertiaProduct;
	}
	@Override public void setInertiaProduct(double inertiaProduct) {
		if (this.inertiaProduct != inertiaProduct) setAsModified(this);
		this.inertiaProduct = inertiaProduct;
	}

	private double shearStiffness;
	@Override public double getShearStiffness() {
		return shearStiffness;
	}
	@Override public void setShearStiffness(double shearStiffness) {
		if (this.shearStiffness != shearStiffness) setAsModified(this);
		this.shearStiffness = shearStiffness;
	}

	private double additionalConstraint;
	@Override public double getAdditionalConstraint() {
		return additionalConstraint;
	}
	@Override public void setAdditionalConstraint(double additionalConstraint) {
		if (this.additionalConstraint != additionalConstraint) setAsModified(this);
		this.additionalConstraint = additionalConstraint;
	}

	private EC7PressiometricalSoilType pressiometricalSoilType;
	@Override public EC7PressiometricalSoilType getPressiometricalSoilType() {
		return pressiometricalSoilType;
	}
	@Override public void setPressiometricalSoilType(EC7PressiometricalSoilType pressiometricalSoilType) {
		// Passing null clears the type and makes exportToXML drop the attribute, which the
		// importer then reads back as null.
		if (pressiometricalSoilType != this.pressiometricalSoilType) setAsModified(this);
		this.pressiometricalSoilType = pressiometricalSoilType;
	}

	private EC7PenetrometricalSoilType penetrometricalSoilType;
	@Override public EC7PenetrometricalSoilType getPenetrometricalSoilType() {
		return penetrometricalSoilType;
	}
	@Override public void setPenetrometricalSoilType(EC7PenetrometricalSoilType penetrometricalSoilType) {
		if (penetrometricalSoilType != this.penetrometricalSoilType) setAsModified(this);
		this.penetrometricalSoilType = penetrometricalSoilType;
	}

	private double minimalBearingCoefficient;
	@Override public double getMinimalBearingCoefficient() {
		return minimalBearingCoefficient;
	}
	@Override public void setMinimalBearingCoefficient(double minimalBearingCoefficient) {
		if (minimalBearingCoefficient != this.minimalBearingCoefficient) setAsModified(this);
		this.minimalBearingCoefficient = minimalBearingCoefficient;
	}

	private double maximalBearingCoefficient;
	@Override public double getMaximalBearingCoefficient() {
		return maximalBearingCoefficient;
	}
	@Override public void setMaximalBearingCoefficient(double maximalBearingCoefficient) {
		if (maximalBearingCoefficient != this.maximalBearingCoefficient) setAsModified(this);
		this.maximalBearingCoefficient = maximalBearingCoefficient;
	}

	private double pileModule;
	@Override public double getPileModule() {
		return pileModule;
	}
	@Override public void setPileModule(double pileModule) {
		if (pileModule != this.pileModule) setAsModified(this);
		this.pileModule = pileModule;
	}

	private double pileDiameter;
	@Override public double getPileDiameter() {
		return pileDiameter;
	}
	@Override public void setPileDiameter(double pileDiameter) {
		if (pileDiameter != this.pileDiameter) setAsModified(this);
		this.pileDiameter = pileDiameter;
	}

	private double pilePerimeter;
	@Override public double getPilePerimeter() {
		return pilePerimeter;
	}
	@Override public void setPilePerimeter(double pilePerimeter) {
		if (pilePerimeter != this.pilePerimeter) setAsModified(this);
		this.pilePerimeter = pilePerimeter;
	}

	private double pileSection;
	@Override public double getPileSection() {
		return pileSection;
	}
	@Override public void setPileSection(double pileSection) {
		if (pileSection != this.pileSection) setAsModified(this);
		this.pileSection = pileSection;
	}

	private SoilType soilType;
	@Override public SoilType getSoilType() {
		return soilType;
	}
	@Override public void setSoilType(SoilType soilType) {
		// No null check: a null soil type is stored as given and flagged if the previous one was
		// set.
		if (soilType != this.soilType) setAsModified(this);
		this.soilType = soilType;
	}

	private double qp;
	@Override public double getQp() {
		return qp;
	}
	@Override public void setQp(double qp) {
		if (qp != this.qp) setAsModified(this);
		this.qp = qp;
	}

	private double angx;
	@Override public double getAngx() {
		return angx;
	}
	@Override public void setAngx(double angx) {
		if (angx != this.angx) setAsModified(this);
		this.angx = angx;
	}

	private double angy;
	@Override public double getAngy() {
		return angy;
	}
	@Override public void setAngy(double angy) {
		if (angy != this.angy) setAsModified(this);
		this.angy = angy;
	}

	private double azimuth;
	@Override public double getAzimuth() {
		return azimuth;
	}
	@Override public void setAzimuth(double azimuth) {
		if (azimuth != this.azimuth) setAsModified(this);
		this.azimuth = azimuth;
	}

	private double dip;
	@Override public double getDip() {
		return this.dip;
	}
	@Override public void setDip(double dip) {
		if (dip != this.dip) setAsModified(this);
		this.dip = dip;
	}

	private Law lateralLaw;
	@Override public Law getLateralLaw() {
		return lateralLaw;
	}
	@Override public void setLateralLaw(Law law) {
		// Laws are compared by identity, so a different Law object with the same content still
		// counts as a change; the four other law setters behave the same way.
		if (law != this.lateralLaw) setAsModified(this);
		this.lateralLaw = law;
	}

	private Law frictionLaw;
	@Override public Law getFrictionLaw() {
		return frictionLaw;
	}
	@Override public void setFrictionLaw(Law law) {
		if (law != this.frictionLaw) setAsModified(this);
		this.frictionLaw = law;
	}

	private Law pointLaw;
	@Override public Law getPointLaw() {
		return pointLaw;
	}
	@Override public void setPointLaw(Law law) {
		if (law != this.pointLaw) setAsModified(this);
		this.pointLaw = law;
	}

	private Law lateralXLaw;
	@Override public Law getLateralXLaw() {
		return lateralXLaw;
	}
	@Override public void setLateralXLaw(Law law) {
		if (law != this.lateralXLaw) setAsModified(this);
		this.lateralXLaw = law;
	}

	private Law lateralYLaw;
	@Override public Law getLateralYLaw() {
		return lateralYLaw;
	}
	@Override public void setLateralYLaw(Law law) {
		if (law != this.lateralYLaw) setAsModified(this);
		this.lateralYLaw = law;
	}

	@Override public void restoreLaws(SmartElement sourceElement, ReferenceContainer container) {
		// Repeats the index-to-Law lookup of importFromXML against whatever "laws" list the given
		// container holds at call time. An attribute "frictionLaw" of 2 selects element 2 of that
		// list, and a missing attribute gives -1. The fields are assigned directly, so restoring
		// never flags the layer.
		this.lateralLaw = StandardSoilLayerImporter.getLaw(container, sourceElement.getAttributeValue2(INTEGER, "lateralLaw", -1));
		this.frictionLaw = StandardSoilLayerImporter.getLaw(container, sourceElement.getAttributeValue2(INTEGER, "frictionLaw", -1));
		this.pointLaw = StandardSoilLayerImporter.getLaw(container, sourceElement.getAttributeValue2(INTEGER, "pointLaw", -1));
		this.lateralXLaw = StandardSoilLayerImporter.getLaw(container, sourceElement.getAttributeValue2(INTEGER, "lateralXLaw", -1));
		this.lateralYLaw = StandardSoilLayerImporter.getLaw(container, sourceElement.getAttributeValue2(INTEGER, "lateralYLaw", -1));
	}

	private double eix;
	@Override public double getEix() {
		return eix;
	}
	@Override public void setEix(double eix) {
		if (eix != this.eix) setAsModified(this);
		this.eix = eix;
	}

	private double eiy;
	@Override public double getEiy() {
		return eiy;
	}
	@Override public void setEiy(double eiy) {
		if (eiy != this.eiy) setAsModified(this);
		this.eiy = eiy;
	}

	private double es;
	@Override public double getEs() {
		return es;
	}
	@Override public void setEs(double es) {
		if (es != this.es) setAsModified(this);
		this.es = es;
	}

	private double kx;
	@Override public double getKx() {
		return kx;
	}
	@Override public void setKx(double kx) {
		if (kx != this.kx) setAsModified(this);
		this.kx = kx;
	}

	private double ky;
	@Override public double getKy() {
		return ky;
	}
	@Override public void setKy(double ky) {
		if (ky != this.ky) setAsModified(this);
		this.ky = ky;
	}

	private double cx;
	@Override public double getCx() {
		return cx;
	}
	@Override public void setCx(double cx) {
		if (cx != this.cx) setAsModified(this);
		this.cx = cx;
	}

	private double cy;
	@Override public double getCy() {
		return cy;
	}
	@Override public void setCy(double cy) {
		if (cy != this.cy) setAsModified(this);
		this.cy = cy;
	}

	private double xSlope;
	@Override public double getXSlope() {
		return xSlope;
	}
	@Override public void setXSlope(double xSlope) {
		if (xSlope != this.xSlope) setAsModified(this);
		this.xSlope = xSlope;
	}

	private double ySlope;
	@Override public double getYSlope() {
		return ySlope;
	}
	@Override public void setYSlope(double ySlope) {
		if (ySlope != this.ySlope) setAsModified(this);
		this.ySlope = ySlope;
	}

	private double distributedLoadTopDensity;
	@Override public double getDistributedLoadTopDensity() {
		return this.distributedLoadTopDensity;
	}
	@Override public void setDistributedLoadTopDensity(double distributedLoadTopDensity) {
		if (distributedLoadTopDensity != this.distributedLoadTopDensity) setAsModified(this);
		this.distributedLoadTopDensity = distributedLoadTopDensity;
	}

	private double distributedLoadBaseDensity;
	@Override public double getDistributedLoadBaseDensity() {
		return distributedLoadBaseDensity;
	}
	@Override public void setDistributedLoadBaseDensity(double distributedLoadBaseDensity) {
		if (distributedLoadBaseDensity != this.distributedLoadBaseDensity) setAsModified(this);
		this.distributedLoadBaseDensity = distributedLoadBaseDensity;
	}

	private double kf1;
	@Override public double getKf1() {
		return this.kf1;
	}
	@Override public void setKf1(double kf1) {
		if (kf1 != this.kf1) setAsModified(this);
		this.kf1 = kf1;
	}

	private double pf1;
	@Override public double getPf1() {
		return this.pf1;
	}
	@Override public void setPf1(double pf1) {
		if (pf1 != this.pf1) setAsModified(this);
		this.pf1 = pf1;
	}

	private double kf2;
	@Override public double getKf2() {
		return this.kf2;
	}
	@Override public void setKf2(double kf2) {
		if (kf2 != this.kf2) setAsModified(this);
		this.kf2 = kf2;
	}

	private double pf2;
	@Override public double getPf2() {
		return this.pf2;
	}
	@Override public void setPf2(double pf2) {
		if (pf2 != this.pf2) setAsModified(this);
		this.pf2 = pf2;
	}

	private double equivalentDiameter;
	@Override public double getEquivalentDiameter() {
		return this.equivalentDiameter;
	}
	@Override public void setEquivalentDiameter(double equivalentDiameter) {
		if (equivalentDiameter != this.equivalentDiameter) setAsModified(this);
		this.equivalentDiameter = equivalentDiameter;
	}

	private double kt1;
	@Override public double getKt1() {
		return this.kt1;
	}
	@Override public void setKt1(double kt1) {
		if (kt1 != this.kt1) setAsModified(this);
		this.kt1 = kt1;
	}

	private double pt1;
	@Override public double getPt1() {
		return this.pt1;
	}
	@Override public void setPt1(double pt1) {
		if (pt1 != this.pt1) setAsModified(this);
		this.pt1 = pt1;
	}

	private double kt2;
	@Override public double getKt2() {
		return this.kt2;
	}
	@Override public void setKt2(double kt2) {
		if (kt2 != this.kt2) setAsModified(this);
		this.kt2 = kt2;
	}

	private double pt2;
	@Override public double getPt2() {
		return this.pt2;
	}
	@Override public void setPt2(double pt2) {
		if (pt2 != this.pt2) setAsModified(this);
		this.pt2 = pt2;
	}

	private double equivalentPerimeter;
	@Override public double getEquivalentPerimeter() {
		return this.equivalentPerimeter;
	}
	@Override public void setEquivalentPerimeter(double equivalentPerimeter) {
		if (equivalentPerimeter != this.equivalentPerimeter) setAsModified(this);
		this.equivalentPerimeter = equivalentPerimeter;
	}

	private BehaviorLawType behaviorLawType;
	@Override public BehaviorLawType getBehaviorLawType() {
		return this.behaviorLawType;
	}
	@Override public void setBehaviorLawType(BehaviorLawType behaviorLawType) {
		if (behaviorLawType != this.behaviorLawType) setAsModified(this);
		this.behaviorLawType = behaviorLawType;
	}

	private TasseldoSoilType tasseldoSoilType;
	@Override public TasseldoSoilType getTasseldoSoilType() {
		return this.tasseldoSoilType;
	}
	@Override public void setTasseldoSoilType(TasseldoSoilType tasseldoSoilType) {
		if (tasseldoSoilType != this.tasseldoSoilType) setAsModified(this);
		this.tasseldoSoilType = tasseldoSoilType;
	}

	private double kMax;
	@Override public double getKMax() {
		return this.kMax;
	}
	@Override public void setKMax(double kMax) {
		if (kMax != this.kMax) setAsModified(this);
		this.kMax = kMax;
	}

	private double calpha;
	@Override public double getCalpha() {
		return this.calpha;
	}
	@Override public void setCalpha(double calpha) {
		if (calpha != this.calpha) setAsModified(this);
		this.calpha = calpha;
	}

	private double beta;
	@Override public double getBeta() {
		return this.beta;
	}
	@Override public void setBeta(double beta) {
		if (beta != this.beta) setAsModified(this);
		this.beta = beta;
	}

	private boolean consolidated;
	@Override public boolean isConsolidated() {
		return this.consolidated;
	}
	@Override public void setConsolidated(boolean consolidated) {
		if (consolidated != this.consolidated) setAsModified(this);
		this.consolidated = consolidated;
	}

	/**
	 * Every constructor ends in the ten-argument one, which reassigns cv to 0 after this
	 * initializer runs, so a new layer starts with cv 0, not 1.0.
	 */
	private double cv = 1.0;
	@Override public double getCv() {
		return this.cv;
	}
	@Override public void setCv(double cv) {
		// Since getCr is computed from cv, this setter also changes what getCr returns.
		if (cv != this.cv) setAsModified(this);
		this.cv = cv;
	}

	private double cr;
	/**
	 * Like cv, the 8.0 given here is replaced by the constructor's 10.0 before any caller sees the
	 * object.
	 */
	private double k = 8.0;
	// cr est calculé à partir de k et cv
	@Override public double getCr() {
		// Computed on each call from k and cv rather than read from the cr field: with k = 10.0
		// and cv = 0.002 it returns 0.02. There is no setter for cr; only setK and setCv move this
		// value.
		return this.k * this.cv;
	}
	@Override public double getK() {
		return this.k;
	}
	@Override public void setK(double k) {
		// Changing k also changes getCr, which is k multiplied by cv.
		if (k != this.k) setAsModified(this);
		this.k = k;
	}

	private ConsolidationSoilType consolidationSoilType = ConsolidationSoilType._1;
	@Override public ConsolidationSoilType getConsolidationSoilType() {
		return this.consolidationSoilType;
	}
	@Override public void setConsolidationSoilType(ConsolidationSoilType consolidationSoilType) {
		if (consolidationSoilType != this.consolidationSoilType) setAsModified(this);
		this.consolidationSoilType = consolidationSoilType;
	}

	private double combinedGamma;
	@Override public double getCombinedGamma() {
		return this.combinedGamma;
	}
	@Override public void setCombinedGamma(double combinedGamma) {
		if (combinedGamma != this.combinedGamma) setAsModified(this);
		this.combinedGamma = combinedGamma;
	}

	//--- overriding

	@Override public String toString() {
		// Returns the name as stored, which is null if a constructor or the importer received a
		// null name; setName cannot make it null afterwards.
		return getName();
	}

	// on conserve l'implémentation de equals de la classe parente.
	@Override public boolean equals(Object o) {
		return super.equals(o);
	}

	//------------------------------ INTERFACE XMLExportable ---------------------

	@Override
	public SmartElement exportToXML(String elementName) {
		// Builds a flat element: nearly every value becomes an attribute whose name matches the
		// importer's lookup, and only the colour is a nested "couleur" child. The colour must be
		// non-null here, since its components are read without a check.
		SmartElement res = new DefaultSmartElement(elementName);
		// The importer below does not read "type"; it only records which class produced the
		// element.
		res.setAttribute2("type", getClass().getSimpleName());
		res.setAttribute2("coeffPoisson", _coeffPoisson);
		res.setAttribute2("coeffRheo", _coeffRheo);
		// Only red, green and blue are written, so alpha is lost and the importer's new Color(r,
		// g, b) always yields an opaque colour.
		res.addContent2(new DefaultSmartElement("couleur").setAttribute2("red", _couleur.getRed()).setAttribute2("green", _couleur.getGreen()).setAttribute2("blue", _couleur.getBlue()));
		res.setAttribute2("frottementLat", _frottementLat);
		res.setAttribute2("moduleOedo", _moduleOedo);
		res.setAttribute2("moduleYoung", _moduleYoung);
		res.setAttribute2("nom", _nom);
		res.setAttribute2("poidsVol", _poidsVol);
		res.setAttribute2("cohesion", _cohesion);
		res.setAttribute2("frictionAngle", _frictionAngle);
		res.setAttribute2("pressionLim", _pressionLim);
		res.setAttribute2("raideur", _raideur);
		res.setAttribute2("raideur2", _raideur2);
		res.setAttribute2("diametreForage", diametreForage);
		res.setAttribute2("pressionFluage", pressionFluage);
		res.setAttribute2("pressionMaximale", pressionMaximale);
		res.setAttribute2("pressionMaximale2", pressionMaximale2);
		res.setAttribute2("facteurPortance", _facteurPortance);
		res.setAttribute2("rhoP", _rhoP);
		res.setAttribute2("rhoS", _rhoS);
		res.setAttribute2("qc", _qc);
		res.setAttribute2("facteurPortancePenetro", _facteurPortancePenetro);
		res.setAttribute2("compressibilityCoefficientInRecompression", compressibilityCoefficientInRecompression);
		res.setAttribute2("overconsolidationCoefficient", overconsolidationCoefficient);
		res.setAttribute2("virginCompressibilityCoefficient", virginCompressibilityCoefficient);
		// Enum values are handed to setAttribute2 as they are; the importer reads each back
		// through getAttributeValue2 with the matching enum class.
		res.setAttribute2("behaviorType", behaviorType);
		res.setAttribute2("kTanDelta", kTanDelta);
		res.setAttribute2("layerOrigin", layerOrigin);
		res.setAttribute2("subdivisionsCount", subdivisionsCount);
		res.setAttribute2("inertiaProduct", inertiaProduct);
		res.setAttribute2("shearStiffness", shearStiffness);
		res.setAttribute2("additionalConstraint", additionalConstraint);
		// Null EC7 types are skipped instead of written, which the importer's null defaults rely
		// on.
		if (pressiometricalSoilType != null) res.setAttribute2("pressiometricalSoilType", pressiometricalSoilType);
		if (penetrometricalSoilType != null) res.setAttribute2("penetrometricalSoilType", penetrometricalSoilType);
		res.setAttribute2("minimalBearingCoefficient", minimalBearingCoefficient);
		res.setAttribute2("maximalBearingCoefficient", maximalBearingCoefficient);
		res.setAttribute2("pileModule", pileModule);
		res.setAttribute2("pileDiameter", pileDiameter);
		res.setAttribute2("pilePerimeter", pilePerimeter);
		res.setAttribute2("pileSection", pileSection);
		res.setAttribute2("soilType", soilType);
		res.setAttribute2("qp", this.qp);
		res.setAttribute2("angx", this.angx);
		res.setAttribute2("angy", this.angy);
		res.setAttribute2("azimuth", this.azimuth);
		res.setAttribute2("dip", this.dip);
		// Each law is stored as its position in its own variant's law list, obtained through
		// getGroupieVariant().getLawIndex. A null law, or a law with no variant, raises a
		// NullPointerException that is caught and recorded as -1, the same value the importer
		// defaults to when the attribute is missing.
		try {
			int index = this.lateralLaw.getGroupieVariant().getLawIndex(this.lateralLaw);
			res.setAttribute2("lateralLaw", index);
		} catch (NullPointerException npe) {
			res.setAttribute2("lateralLaw", -1);
		}
		try {
			int index = this.frictionLaw.getGroupieVariant().getLawIndex(this.frictionLaw);
			res.setAttribute2("frictionLaw", index);
		} catch (NullPointerException npe) {
			res.setAttribute2("frictionLaw", -1);
		}
		try {
			int index = this.pointLaw.getGroupieVariant().getLawIndex(this.pointLaw);
			res.setAttribute2("pointLaw", index);
		} catch (NullPointerException npe) {
			res.setAttribute2("pointLaw", -1);
		}
		try {
			int index = this.lateralXLaw.getGroupieVariant().getLawIndex(this.lateralXLaw);
			res.setAttribute2("lateralXLaw", index);
		} catch (NullPointerException npe) {
			res.setAttribute2("lateralXLaw", -1);
		}
		try {
			int index = this.lateralYLaw.getGroupieVariant().getLawIndex(this.lateralYLaw);
			res.setAttribute2("lateralYLaw", index);
		} catch (NullPointerException npe) {
			res.setAttribute2("lateralYLaw", -1);
		}
		res.setAttribute2("eix", this.eix);
		res.setAttribute2("eiy", this.eiy);
		res.setAttribute2("es", this.es);
		res.setAttribute2("kx", this.kx);
		res.setAttribute2("ky", this.ky);
		res.setAttribute2("cx", this.cx);
		res.setAttribute2("cy", this.cy);
		res.setAttribute2("xSlope", this.xSlope);
		res.setAttribute2("ySlope", this.ySlope);
		res.setAttribute2("distributedLoadTopDensity", this.distributedLoadTopDensity);
		res.setAttribute2("distributedLoadBaseDensity", this.distributedLoadBaseDensity);
		res.setAttribute2("kf1", this.kf1);
		res.setAttribute2("pf1", this.pf1);
		res.setAttribute2("kf2", this.kf2);
		res.setAttribute2("pf2", this.pf2);
		res.setAttribute2("equivalentDiameter", this.equivalentDiameter);
		res.setAttribute2("kt1", this.kt1);
		res.setAttribute2("pt1", this.pt1);
		res.setAttribute2("kt2", this.kt2);
		res.setAttribute2("pt2", this.pt2);
		res.setAttribute2("equivalentPerimeter", this.equivalentPerimeter);
		res.setAttribute2("behaviorLawType", this.behaviorLawType);
		res.setAttribute2("tasseldoSoilType", this.tasseldoSoilType);
		res.setAttribute2("kMax", this.kMax);
		res.setAttribute2("calpha", this.calpha);
		res.setAttribute2("beta", this.beta);
		res.setAttribute2("consolidated", this.consolidated);
		res.setAttribute2("cv", this.cv);
		res.setAttribute2("cr", this.cr);
		res.setAttribute2("k", this.k);
		res.setAttribute2("consolidationSoilType", this.consolidationSoilType);
		res.setAttribute2("combinedGamma", this.combinedGamma);
		res.setAttribute2("qsn", this.qsn);
		res.setAttribute2("qsnMode", this.qsnMode);
		return res;
	}
	/**
	 * Holds no state; each call builds a fresh layer from one element, with the ReferenceContainer
	 * supplying the shared law list and, for elements without pile attributes, the layer's
	 * position among its siblings.
	 */
	public static class StandardSoilLayerImporter implements XMLImporter<StandardSoilLayer> {

		@Override
		public StandardSoilLayer importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// The "couleur" child is read without a fallback, and new Color rejects a component
			// outside 0..255 with an IllegalArgumentException. Of the ten constructor values, only
			// facteurPortance has a default (0.0); the name and the other seven doubles are read
			// with none.
			SmartElement couleurElement = element.getChild2("couleur");
			StandardSoilLayer res = new StandardSoilLayer(element.getAttributeValue2("nom"),
					new Color(couleurElement.getAttributeValue2(INTEGER, "red"), couleurElement.getAttributeValue2(INTEGER, "green"), couleurElement.getAttributeValue2(INTEGER, "blue")),
					element.getAttributeValue2(DOUBLE, "moduleYoung"), element.getAttributeValue2(DOUBLE, "coeffPoisson"), element.getAttributeValue2(DOUBLE, "moduleOedo"),
					element.getAttributeValue2(DOUBLE, "coeffRheo"), element.getAttributeValue2(DOUBLE, "pressionLim"), element.getAttributeValue2(DOUBLE, "poidsVol"),
					element.getAttributeValue2(DOUBLE, "frottementLat"), element.getAttributeValue2(DOUBLE, "facteurPortance", 0.0));
			// Cohesion and friction angle are read only when present; otherwise they keep the 0.0
			// left by the constructor, which never sets them.
			if (element.attributeExists2("cohesion")) {
				res._cohesion = element.getAttributeValue2(DOUBLE, "cohesion", 0.0);
			}
			if (element.attributeExists2("frictionAngle")) {
				res._frictionAngle = element.getAttributeValue2(DOUBLE, "frictionAngle", 0.0);
			}
			// These six attributes are read with no default, unlike most later ones, so an element
			// lacking them depends on how getAttributeValue2 treats a missing attribute.
			res._raideur = element.getAttributeValue2(DOUBLE, "raideur");
			res._raideur2 = element.getAttributeValue2(DOUBLE, "raideur2");
			res.diametreForage = element.getAttributeValue2(DOUBLE, "diametreForage");
			res.pressionFluage = element.getAttributeValue2(DOUBLE, "pressionFluage");
			res.pressionMaximale = element.getAttributeValue2(DOUBLE, "pressionMaximale");
			res.pressionMaximale2 = element.getAttributeValue2(DOUBLE, "pressionMaximale2");

			// facteurs de portance
			res._rhoP = element.getAttributeValue2(DOUBLE, "rhoP", 0.0);
			// A missing bearing factor, penetrometer resistance or compressibility coefficient
			// each falls back to 0.0.
			res._rhoS = element.getAttributeValue2(DOUBLE, "rhoS", 0.0);
			res._qc = element.getAttributeValue2(DOUBLE, "qc", 0.0);
			res._facteurPortancePenetro = element.getAttributeValue2(DOUBLE, "facteurPortancePenetro", 0.0);

			res.compressibilityCoefficientInRecompression = element.getAttributeValue2(DOUBLE, "compressibilityCoefficientInRecompression", 0.0);
			res.overconsolidationCoefficient = element.getAttributeValue2(DOUBLE, "overconsolidationCoefficient", 0.0);
			res.virginCompressibilityCoefficient = element.getAttributeValue2(DOUBLE, "virginCompressibilityCoefficient", 0.0);
			res.behaviorType = element.getAttributeValue2(BehaviorType.class, "behaviorType", BehaviorType.ELASTICAL);
			res.kTanDelta = element.getAttributeValue2(DOUBLE, "kTanDelta", 0.0);
			// Two layouts are accepted: a "layerOrigin" attribute, which exportToXML writes, or a
			// "layerOrigin" child whose "value" attribute is passed to XMLUtils.importEnumFromXML.
			// With neither, EXISTING_LAYER is used, matching the constructor.
			if (element.attributeExists2("layerOrigin")) {
				res.layerOrigin = element.getAttributeValue2(LayerOrigin.class, "layerOrigin");
			} else if (element.childExists2("layerOrigin")) {
				res.layerOrigin = XMLUtils.importEnumFromXML(LayerOrigin.class, element.getChild2("layerOrigin").getAttributeValue2("value"));
			} else {
				res.layerOrigin = LayerOrigin.EXISTING_LAYER;
			}
			// The fallback 10 mirrors the constructor's starting subdivision count.
			res.subdivisionsCount = element.getAttributeValue2(INTEGER, "subdivisionsCount", 10);
			res.inertiaProduct = element.getAttributeValue2(DOUBLE, "inertiaProduct", 0.0);
			res.shearStiffness = element.getAttributeValue2(DOUBLE, "shearStiffness", 0.0);
			res.additionalConstraint = element.getAttributeValue2(DOUBLE, "additionalConstraint", 0.0);
			// Null defaults keep the EC7 types unset when exportToXML left them out.
			res.pressiometricalSoilType = element.getAttributeValue2(EC7PressiometricalSoilType.class, "pressiometricalSoilType", null);
			res.penetrometricalSoilType = element.getAttributeValue2(EC7PenetrometricalSoilType.class, "penetrometricalSoilType", null);
			res.minimalBearingCoefficient = element.getAttributeValue2(DOUBLE, "minimalBearingCoefficient", 0.0);
			res.maximalBearingCoefficient = element.getAttributeValue2(DOUBLE, "maximalBearingCoefficient", 0.0);
			// The presence of pileModule alone decides the branch; once it is there, pileDiameter,
			// pilePerimeter and pileSection are read with no default.
			if (element.attributeExists2("pileModule")) {
				res.pileModule = element.getAttributeValue2(DOUBLE, "pileModule");
				res.pileDiameter = element.getAttributeValue2(DOUBLE, "pileDiameter");
				res.pilePerimeter = element.getAttributeValue2(DOUBLE, "pilePerimeter");
				res.pileSection = element.getAttributeValue2(DOUBLE, "pileSection");
			} else {
				// on essaie de récupérer les données de pieu depuis l'élément "pieu" du grand-parent
				try {
					// Fallback: go up two parents to a "pieu" child, take its "definitionPieu"
					// children, and pick the one at the "soilLayerIndex" position registered in
					// the container. With index 2, the third definitionPieu supplies module,
					// diameter, perimeter and section from the "val" attribute of its child
					// elements. Any exception, such as a missing parent, child or reference, ends
					// the lookup; values assigned before the failure stay and the rest keep 0.0.
					Sequence piles = ((SmartElement)element.getParentElement().getParentElement()).getChild2("pieu").getChildren2("definitionPieu");
					int soilLayerIndex = (int) referenceContainer.getReference("soilLayerIndex");
					res.pileModule = ((SmartElement)piles.get(soilLayerIndex)).getChild2("module").getAttributeValue2(DOUBLE, "val");
					res.pileDiameter = ((SmartElement)piles.get(soilLayerIndex)).getChild2("diametre").getAttributeValue2(DOUBLE, "val");
					res.pilePerimeter = ((SmartElement)piles.get(soilLayerIndex)).getChild2("perimetre").getAttributeValue2(DOUBLE, "val");
					res.pileSection = ((SmartElement)piles.get(soilLayerIndex)).getChild2("section").getAttributeValue2(DOUBLE, "val");
				} catch (Exception e) {
					// données de pieu absentes : les valeurs restent à zéro
				}
			}
			// FINE_SOIL here matches the constructor's starting soil type.
			res.soilType = element.getAttributeValue2(SoilLayer.SoilType.class, "soilType", SoilType.FINE_SOIL);
			res.qp = element.getAttributeValue2(DOUBLE, "qp", 0.0);

			res.angx = element.getAttributeValue2(DOUBLE, "angx", 0.0);
			res.angy = element.getAttributeValue2(DOUBLE, "angy", 0.0);
			res.azimuth = element.getAttributeValue2(DOUBLE, "azimuth", 0.0);
			res.dip = element.getAttributeValue2(DOUBLE, "dip", 0.0);

			// Same lookup as restoreLaws: a missing attribute gives -1, and getLaw returns null
			// when the container has no "laws" reference yet or the list's get throws
			// IndexOutOfBoundsException.
			res.lateralLaw = StandardSoilLayerImporter.getLaw(referenceContainer, element.getAttributeValue2(INTEGER, "lateralLaw", -1));
			res.frictionLaw = StandardSoilLayerImporter.getLaw(referenceContainer, element.getAttributeValue2(INTEGER, "frictionLaw", -1));
			res.pointLaw = StandardSoilLayerImporter.getLaw(referenceContainer, element.getAttributeValue2(INTEGER, "pointLaw", -1));
			res.lateralXLaw = StandardSoilLayerImporter.getLaw(referenceContainer, element.getAttributeValue2(INTEGER, "lateralXLaw", -1));
			res.lateralYLaw = StandardSoilLayerImporter.getLaw(referenceContainer, element.getAttributeValue2(INTEGER, "lateralYLaw", -1));

			res.eix = element.getAttributeValue2(DOUBLE, "eix", 0.0);
			res.eiy = element.getAttributeValue2(DOUBLE, "eiy", 0.0);
			res.es = element.getAttributeValue2(DOUBLE, "es", 0.0);
			res.kx = element.getAttributeValue2(DOUBLE, "kx", 0.0);
			res.ky = element.getAttributeValue2(DOUBLE, "ky", 0.0);
			res.cx = element.getAttributeValue2(DOUBLE, "cx", 0.0);
			res.cy = element.getAttributeValue2(DOUBLE, "cy", 0.0);
			res.xSlope = element.getAttributeValue2(DOUBLE, "xSlope", 0.0);
			res.ySlope = element.getAttributeValue2(DOUBLE, "ySlope", 0.0);
			res.distributedLoadTopDensity = element.getAttributeValue2(DOUBLE, "distributedLoadTopDensity", 0.0);
			res.distributedLoadBaseDensity = element.getAttributeValue2(DOUBLE, "distributedLoadBaseDensity", 0.0);
			res.kf1 = element.getAttributeValue2(DOUBLE, "kf1", 0.0);
			res.pf1 = element.getAttributeValue2(DOUBLE, "pf1", 0.0);
			res.kf2 = element.getAttributeValue2(DOUBLE, "kf2", 0.0);
			res.pf2 = element.getAttributeValue2(DOUBLE, "pf2", 0.0);
			res.equivalentDiameter = element.getAttributeValue2(DOUBLE, "equivalentDiameter", 0.0);
			res.kt1 = element.getAttributeValue2(DOUBLE, "kt1", 0.0);
			res.pt1 = element.getAttributeValue2(DOUBLE, "pt1", 0.0);
			res.kt2 = element.getAttributeValue2(DOUBLE, "kt2", 0.0);
			res.pt2 = element.getAttributeValue2(DOUBLE, "pt2", 0.0);
			res.equivalentPerimeter = element.getAttributeValue2(DOUBLE, "equivalentPerimeter", 0.0);
			res.behaviorLawType = element.getAttributeValue2(BehaviorLawType.class, "behaviorLawType", BehaviorLawType.LINEAR_ELASTICAL);
			res.tasseldoSoilType = element.getAttributeValue2(TasseldoSoilType.class, "tasseldoSoilType", TasseldoSoilType._1);
			// When these attributes are absent, kMax, beta and k come out as 0.0, because the
			// defaults given here replace the constructor's 6.67, 0.005 and 10.0.
			res.kMax = element.getAttributeValue2(DOUBLE, "kMax", 0.0);
			res.calpha = element.getAttributeValue2(DOUBLE, "calpha", 0.0);
			res.beta = element.getAttributeValue2(DOUBLE, "beta", 0.0);
			// A missing "consolidated" attribute leaves the layer unconsolidated, as the
			// constructor does.
			res.consolidated = element.getAttributeValue2(BOOLEAN, "consolidated", false);
			// cv and k are stored directly, and getCr returns their product: cv 0.001 with k 8.0
			// gives 0.008, whatever the "cr" attribute read next holds.
			res.cv = element.getAttributeValue2(DOUBLE, "cv", 0.0);
			res.cr = element.getAttributeValue2(DOUBLE, "cr", 0.0);
			res.k = element.getAttributeValue2(DOUBLE, "k", 0.0);
			// The fallback _1 matches both the constructor and the field initializer.
			res.consolidationSoilType = element.getAttributeValue2(ConsolidationSoilType.class, "consolidationSoilType", ConsolidationSoilType._1);
			res.combinedGamma = element.getAttributeValue2(DOUBLE, "combinedGamma", 0.0);
			res.qsnMode = element.getAttributeValue2(QsnMode.class, "qsnMode", QsnMode.EQUALS_QSL);
			res.qsn = element.getAttributeValue2(DOUBLE, "qsn", 0.0);
			// No setter ran during import, so this method leaves the returned layer unflagged.
			return res;
		}

		/**
		 * Reads the container's "laws" reference as a raw List2 and returns the element at index.
		 * A missing reference and an IndexOutOfBoundsException from get both yield null, so an
		 * absent law and a law list not yet registered look alike to the caller. A reference that
		 * is not a List2, or an element that is not a Law, raises ClassCastException, which is not
		 * caught here.
		 */
		private static Law getLaw(ReferenceContainer referenceContainer, int index) {
			try {
				@SuppressWarnings("rawtypes")
				List2 laws = (List2) referenceContainer.getReference("laws");
				return (Law) laws.get(index);
			} catch (ReferenceNotFoundException | IndexOutOfBoundsException e) {
				return null;
			}
		}
	}
}
