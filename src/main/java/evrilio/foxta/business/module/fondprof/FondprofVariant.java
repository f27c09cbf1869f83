/*
 * Holds every input of one pile-calculation variant (terrain, pile, calculation frame, coefficient
 * set, imposed loads and stresses, EC7 combinations, concrete strength and group-effect
 * coefficients) and turns them into XML and back. Each setter compares the new value with the
 * stored one and calls setAsModified only when they differ. The coefficient set is derived from
 * the calculation frame and the pile's flags, and changing the frame re-derives it and resets the
 * selected combination. The nested importer rebuilds a variant from XML with a default for most
 * missing attributes, and getClone copies a variant by exporting it and importing it again under a
 * new serial. Concrete design values are derived on demand from fck, cMax and k1 to k3, where a
 * NaN field means the default is computed from the pile.
 */
package evrilio.foxta.business.module.fondprof;

import java.util.HashMap;

import javax.swing.JOptionPane;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.NullAdditionalDatabaseSpecialAction;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.StandardPile;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.FondprofCriteriaDataPanel;
import evrilio.foxta.gui.datapanel.FondprofParametersDataPanel;
import evrilio.foxta.gui.datapanel.FondprofSoilDataPanel;
import evrilio.foxta.gui.tablemodel.FondprofEC7SoilTableModel;
import evrilio.foxta.gui.tablemodel.FondprofSoilTableModel;

/**
 * Two soil table models are built for every variant; getTerrainTableModel picks one of them each
 * time from the current calculation frame, so switching frames needs no rebuilding.
 */
public class FondprofVariant extends AbstractModifiable implements Variant<FondprofVariant>, SynchronizableTerrainable,
				XMLExportable<FondprofVariant, FondprofVariant.FondprofVariantImporter>
{
	/**
	 * Enclosing module; getClone asks it for the next serial and the importer finds it in the
	 * reference container under the key "fondprof".
	 */
	private final Fondprof fondprof ;
	/**
	 * Final, so a copy with a different serial can only come from getClone, which overrides the
	 * serial in the exported XML before importing it.
	 */
	private final int serial ;
	private String calculationTitle ;
	/**
	 * In the public constructor the pile is built on this same terrain object, so both refer to
	 * one terrain.
	 */
	private final Terrain _terrain ;
	private final Pile pile ;
	/**
	 * Kept between 0 and 10,000,000 inclusive by setNbPasDiscretisation; the importer writes the
	 * field directly without that check.
	 */
	private int nbPasDiscretisation ;
	private double pasCalcul ;
	private boolean avancesActive ;
	private boolean pressio ;
	/**
	 * Usually derived by chooseCoefficientSet from cadreCalcul and the pile, but setCoefficientSet
	 * and the importer can also store a set chosen elsewhere.
	 */
	private CoefficientSet coefficientSet ;
	private CadreCalcul cadreCalcul ;
	private TraitementDonnees traitementDonnees ;
	
	private double chargeImposee ;
	/**
	 * Entries are created lazily: the getter inserts 0.0 for an absent key, exportToXML writes
	 * only keys that are present, and the importer always fills all four keys.
	 */
	private final HashMap<EC7Combination, Double> chargeImposeeEC7 ;
	private double contrainteImposee ;
	private final HashMap<EC7Combination, Double> contrainteImposeeEC7 ;
	private double longueurImposee ;
	/**
	 * Compared by identity everywhere, and expected to be one of coefficientSet's combinations;
	 * the importer and setCadreCalcul enforce that.
	 */
	private Combination selectedCombination ;
	private Criterion criterion;
	private boolean databaseSynchronized ;
	/**
	 * Used when the frame is not EC7; terrainTableModel2 is used when cadreCalcul.isEC7() is true.
	 */
	private final FondprofSoilTableModel terrainTableModel ;
	private final FondprofEC7SoilTableModel terrainTableModel2 ;
	private boolean anchorInChalk ;
	private boolean lengthyPile ;
	private boolean experimentRealized ;
	private EC7Combination selectedEC7Combination;
	private double pileDiameter;
	private double pilePerimeter;
	private double pileSection;
	private final FondprofResultManager resultManager ;
	private final FondprofInteractionDiagramManager interactionDiagramManager ;
	/**
	 * Raw stored values; getCeQs and getCeQb return 1.0 instead whenever groupEffect is off, while
	 * exportToXML writes these raw fields.
	 */
	private double ceQs ;
	private double ceQb ;
	private boolean groupEffect ;

	private double ceQs_n ;
	private double ceQs_m ;
	private double ceQs_e ;
	private double fck ;
	/**
	 * NaN in cMax, k1 or k2 means "not set": their getters then return a default computed from the
	 * pile, and storing NaN again restores that default.
	 */
	private double cMax ;
	private double k1 ;
	private double k2 ;
	private double k3 ;
	private boolean controlStructuralStifness ;
	private boolean reinforcedConcrete ;
	
	/**
	 * Used only by the importer, which passes a terrain and pile it has already imported. It
	 * leaves cadreCalcul, coefficientSet, selectedCombination and the other inputs for the
	 * importer to fill, so those must be assigned before the variant is used, since
	 * getTerrainTableModel and setCadreCalcul read them.
	 */
	private FondprofVariant(final Fondprof fondprof, final int serial, final Terrain terrain, final Pile pile)
	{
		this.fondprof = fondprof ;
		this.serial = serial ;
		this.calculationTitle = Resource.getLabel("titre_calcul") ;
		this._terrain = terrain ;
		this.pile = pile ;
		
		// The table models receive this variant, so they are created only after terrain and pile
		// are assigned.
		this.terrainTableModel = new FondprofSoilTableModel(this) ;
		this.terrainTableModel2 = new FondprofEC7SoilTableModel(this, true) ;
		this.resultManager = new FondprofResultManager(this) ;
		this.interactionDiagramManager = new FondprofInteractionDiagramManager(this) ;
		this.chargeImposeeEC7 = new HashMap<EC7Combination, Double>() ;
		this.contrainteImposeeEC7 = new HashMap<EC7Combination, Double>() ;
		// Same group-effect and concrete defaults as the public constructor, so a variant read
		// from XML without those attributes starts from the same state.
		this.ceQs = 1.0 ;
		this.ceQb = 1.0 ;
		this.groupEffect = false ;
		this.cMax = Double.NaN ;
		this.k1 = Double.NaN ;
		this.k2 = Double.NaN ;
		this.k3 = 1.0 ;
	}
	
	@SuppressWarnings("unchecked")
	public FondprofVariant(final Fondprof fondprof, final int serial)
	{
		this.fondprof = fondprof ;
		this.serial = serial ;
		this.calculationTitle = Resource.getLabel("titre_calcul") ;
		this._terrain = new StandardTerrain() ;
		this.pile = new StandardPile(_terrain) ;
		this.pile.setSubdivided(false) ;
		// Must be set before determineCoefficientSet is called, since chooseCoefficientSet reads
		// cadreCalcul; with EC7_NEW neither the Fascicule 62 nor the DTU 13.2 branch matches, so
		// the set becomes MANUEL.
		this.cadreCalcul = CadreCalcul.EC7_NEW;
		// outside Fascicule 62 the parameters panel forces a displacement pile: the new variant
		// has one already, so that showing it is no change
		this.pile.setRefoulant(true) ;
		this.traitementDonnees = TraitementDonnees.PAR_COUCHES ;
		
		this.chargeImposee = 0.0 ;
		this.contrainteImposee = 0 ;
		this.longueurImposee = 0.0 ;
		this.pasCalcul = 0.5 ;
		this.criterion = Criterion.DEFINED_LOAD;
		this.pressio = true ;
		// coefficientSet is still null here, so the comparison inside differs and setAsModified is
		// called as the set is stored.
		this.determineCoefficientSet() ;
		try
		{
			// An empty combination array makes the index access throw
			// ArrayIndexOutOfBoundsException, a subclass of the caught exception, and the
			// selection is then left null.
			this.selectedCombination = coefficientSet.getCombinations()[0] ;
		}
		catch(IndexOutOfBoundsException ex) 
		{
			this.selectedCombination = null ;
		}
		this.databaseSynchronized = false ;
		this.terrainTableModel = new FondprofSoilTableModel(this) ;
		this.terrainTableModel2 = new FondprofEC7SoilTableModel(this, true) ;
		this.anchorInChalk = false ;
		this.lengthyPile = false ;
		this.experimentRealized = false ;
		this.selectedEC7Combination = EC7Combination.ELS_QP ;
		this.resultManager = new FondprofResultManager(this) ;
		this.interactionDiagramManager = new FondprofInteractionDiagramManager(this) ;
		this.chargeImposeeEC7 = new HashMap<EC7Combination, Double>() ;
		this.contrainteImposeeEC7 = new HashMap<EC7Combination, Double>() ;
		this.ceQs = 1.0 ;
		this.ceQb = 1.0 ;
		this.groupEffect = false ;
		this.cMax = Double.NaN ;
		this.k1 = Double.NaN ;
		this.k2 = Double.NaN ;
		this.k3 = 1.0 ;
	}

	public int getSerial() {return serial ;}

	/**
	 * The identifier is the calculation title, so renaming a variant changes its identifier too.
	 */
	public String getIdentifier() {return getCalculationTitle() ;}

	public Fondprof getEnclosingModule() {return fondprof ;}

	@Override
	public InputPanel.VariantPanelPreparator getVariantPanelPreparator()
	{
		return new InputPanel.VariantPanelPreparator()
		{						
			// Adds the parameters, soil and criteria panels in that order, each built on the
			// variant taken from the panel rather than on this instance.
			public void prepare(final InputPanel.VariantPanel panel)
			{
				FondprofVariant val = (FondprofVariant)panel.getVariant() ;
				panel.addDataPanel(new FondprofParametersDataPanel(val), Resource.getLabel("panel_data_parametres_titre")) ;
				panel.addDataPanel(new FondprofSoilDataPanel(val), Resource.getLabel("panel_data_couches_titre")) ;
				panel.addDataPanel(new FondprofCriteriaDataPanel(val), Resource.getLabel("panel_data_criteres_titre")) ;
			}			
		} ;
		
	}
	
	
	public boolean isCalculationBlockedMode()
	{
		return false;
	}
	
	/**
	 * A new NullCalculationAnimation is returned on every call.
	 */
	public CalculationAnimation getCalculationAnimation() {return new NullCalculationAnimation() ;}

	public FondprofResultManager getResultManager() {return resultManager ;}

	public FondprofInteractionDiagramManager getInteractionDiagramManager() {return interactionDiagramManager ;}
	
	@Override
	public DirectTableModel getTerrainTableModel()
	{
		// cadreCalcul must be non-null here; both models exist for the whole life of the variant.
		return !cadreCalcul.isEC7() ? terrainTableModel : terrainTableModel2 ;
	}
	
	public boolean isDatabaseSynchronized() {return databaseSynchronized ;}

	public void setDatabaseSynchronized(boolean val){
		// Compares before assigning so that writing the current value again leaves the modified
		// state untouched.
		if(databaseSynchronized != val)
			setAsModified(this) ;
		databaseSynchronized = val ;
	}

	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {return new NullAdditionalDatabaseSpecialAction() ;}

	public String getCalculationTitle()
	{
		return calculationTitle ;
	}

	public void setCalculationTitle(String val)
	{
		// calculationTitle must be non-null for this call; a null argument counts as a change and
		// is then stored.
		if(!calculationTitle.equals(val))
			setAsModified(this) ;
		calculationTitle = val ;
	}

	/**
	 * The count lives on the static CoefficientSet.MANUEL object, not on this variant, so every
	 * variant reads and writes the same value.
	 */
	public int getManualCombinationsCount() {return CoefficientSet.MANUEL.getCombinationsCount() ;}

	public void setManualCombinationsCount(int val)
	{
		if(CoefficientSet.MANUEL.getCombinationsCount() != val)
			setAsModified(this) ;
		CoefficientSet.MANUEL.setCombinationsCount(val) ;
	}

	public double getPasCalcul(){
		return pasCalcul ;
	}
	
	public void setPasCalcul(final double val)
	{
		// Plain != comparison: storing NaN always marks the variant modified, because NaN never
		// equals itself.
		if(pasCalcul != val)
		{
			pasCalcul = val ;
			setAsModified(this) ;
		}
	}

	public int getNbPasDiscretisation(){return nbPasDiscretisation ;}

	/**
	 * Chooses the set for the current frame and pile and marks the variant modified only when that
	 * set differs by identity from the stored one; selectedCombination is not touched here.
	 */
	private void determineCoefficientSet()
	{
		final CoefficientSet val = chooseCoefficientSet() ;
		if(coefficientSet != val)
			setAsModified(this) ;
		coefficientSet = val ;
	}

	private CoefficientSet chooseCoefficientSet() 
	{
		return chooseCoefficientSet(this) ;
	}

	/**
	 * Static so the importer can call it on a partly built variant before any set is stored. For
	 * Fascicule 62 a micropile wins over the other flags; otherwise compression and displacement
	 * pick one of four sets, for example extension with a displacement pile gives
	 * F62_PIEUX_EXTR_REFOUL. DTU 13.2 splits only on compression, and any other frame, EC7 and
	 * EC7_NEW included, gives MANUEL.
	 */
	private static CoefficientSet chooseCoefficientSet(FondprofVariant variant)
	{
		if(variant.cadreCalcul == CadreCalcul.FASCICULE_62)
		{
			if(variant.pile.isMicropieu())
				return CoefficientSet.F62_MICROPIEUX ;
			else if(variant.pile.isEnCompression() && variant.pile.isRefoulant())
				return CoefficientSet.F62_PIEUX_COMPR_REFOUL ;
			else if(variant.pile.isEnCompression() && !variant.pile.isRefoulant())
				return CoefficientSet.F62_PIEUX_COMPR_NON_REFOUL ;
			else if(!variant.pile.isEnCompression() && variant.pile.isRefoulant())
				return CoefficientSet.F62_PIEUX_EXTR_REFOUL ;
			else
				return CoefficientSet.F62_PIEUX_EXTR_NON_REFOUL ;
		}
		else if(variant.cadreCalcul == CadreCalcul.DTU_13_2)
		{
			if(variant.pile.isEnCompression())
				return CoefficientSet.DTU132_COMP ;
			else
				return CoefficientSet.DTU132_EXTR ;
		}
		else
			return CoefficientSet.MANUEL ;
	}
	
	public CoefficientSet getCoefficientSet() {return coefficientSet ;}

	/**
	 * Unlike setCadreCalcul, this leaves selectedCombination as it is, even if the combination
	 * does not belong to the new set.
	 */
	public void setCoefficientSet(CoefficientSet val)
	{
		if(coefficientSet != val)
		{
			coefficientSet = val ;
			setAsModified(this) ;
		}
	}

	public Criterion getCriterion(){return criterion;}
	
	public void setCriterion(final Criterion c)
	{
		if(criterion != c)
			setAsModified(this) ;
		this.criterion = c ;
	}
	
	
	public Combination getSelectedCombination() {return selectedCombination ;}

	/**
	 * Identity comparison, consistent with the importer's check of the selected combination
	 * against the set's array.
	 */
	public void setSelectedCombination(final Combination val)
	{
		if(selectedCombination != val)
		{
			selectedCombination = val ;
			setAsModified(this) ;
		}
	}
	
	
	public boolean isPressio() {return pressio ;}

	public void setPressio(final boolean val)
	{
		if(val != pressio)
		{
			pressio = val ;
			setAsModified(this) ;
		}
	}

	public void setNbPasDiscretisation(int val)
	{
		// Accepts 0 through 10,000,000 inclusive; for example 10,000,001 or -1 throws before any
		// state changes.
		if(val < 0 || val > 1E7)
			throw new IllegalArgumentException("nbPas must be > 0 and < 1E7") ;
		if(val != nbPasDiscretisation)
			setAsModified(this) ;
		nbPasDiscretisation = val ;
	}
	
	/**
	 * Order matters: the frame is stored first because determineCoefficientSet reads it, and the
	 * selection is then reset to the first combination of the new set. An empty set throws
	 * ArrayIndexOutOfBoundsException here after cadreCalcul and coefficientSet have already
	 * changed.
	 */
	public void setCadreCalcul(CadreCalcul val)
	{
		if(val != this.cadreCalcul)
		{
			this.cadreCalcul = val ;
			determineCoefficientSet() ;
			this.selectedCombination = this.coefficientSet.getCombinations()[0] ;
			setAsModified(this) ;
		}
	}	
	
	
	public CadreCalcul getCadreCalcul() {return cadreCalcul ;}

	public TraitementDonnees getTraitementDonnees() {return traitementDonnees ;}

	public void setTraitementDonnees(TraitementDonnees val)
	{
		if(val != this.traitementDonnees)
		{
			this.traitementDonnees = val ;
			setAsModified(this) ;
		}
	}

	public boolean isAvancesActive(){
		return avancesActive ;
	}

	public void setAvancesActive(boolean val){
		if(val != avancesActive)
			setAsModified(this) ;
		avancesActive = val ;
	}

	public Terrain getTerrain(){
		return _terrain ;
	}

	public Pile getPile() {return pile ;}
	
	public void setChargeImposeeEc7(EC7Combination chargeImposeeEc7, double val) 
	{
		// An existing key is compared after unboxing and marks the variant modified only on a
		// different value; an absent key always marks it modified, even when the value is 0.0.
		if(chargeImposeeEC7.keySet().contains(chargeImposeeEc7))
		{
			if(chargeImposeeEC7.get(chargeImposeeEc7) != val)
				setAsModified(this) ;
			this.chargeImposeeEC7.replace(chargeImposeeEc7, val) ;
		} else {
			setAsModified(this) ;
			this.chargeImposeeEC7.put(chargeImposeeEc7, val) ;
		}
	}
	
	/**
	 * A getter with a side effect: an absent key is stored as 0.0 without marking the variant
	 * modified. For example getChargeImposeeEc7(ELU_ACC) on an empty map returns 0.0, and
	 * exportToXML then writes chargeImposeeEc7EluAcc as 0.0.
	 */
	public double getChargeImposeeEc7(EC7Combination chargeImposeeEc7) 
	{
		if(!chargeImposeeEC7.keySet().contains(chargeImposeeEc7))
			this.chargeImposeeEC7.put(chargeImposeeEc7, 0.0) ;
		return this.chargeImposeeEC7.get(chargeImposeeEc7) ;
	}
	
	public double getChargeImposee()
	{
		return chargeImposee;
	}

	public void setChargeImposee(final double val)
	{
		if(chargeImposee != val)
		{
			chargeImposee = val;
			setAsModified(this) ;
		}
	}
	
	/**
	 * Same rule as setChargeImposeeEc7, applied to the imposed-stress map.
	 */
	public void setContrainteImposeeEc7(EC7Combination contrainteImposeeEc7, double val) 
	{
		if(contrainteImposeeEC7.keySet().contains(contrainteImposeeEc7))
		{
			if(contrainteImposeeEC7.get(contrainteImposeeEc7) != val)
				setAsModified(this) ;
			this.contrainteImposeeEC7.replace(contrainteImposeeEc7, val) ;
		} else {
			setAsModified(this) ;
			this.contrainteImposeeEC7.put(contrainteImposeeEc7, val) ;
		}
	}
	
	/**
	 * Same lazy 0.0 insertion as getChargeImposeeEc7, applied to the imposed-stress map.
	 */
	public double getContrainteImposeeEc7(EC7Combination contrainteImposeeEc7) 
	{
		if(!contrainteImposeeEC7.keySet().contains(contrainteImposeeEc7))
			this.contrainteImposeeEC7.put(contrainteImposeeEc7, 0.0) ;
		return this.contrainteImposeeEC7.get(contrainteImposeeEc7) ;
	}
	
	public double getContrainteImposee()
	{
		return contrainteImposee;
	}

	public void setContrainteImposee(final double val)
	{
		if(contrainteImposee != val)
		{
			contrainteImposee = val;
			setAsModified(this) ;
		}
	}

	public double getLongueurImposee()
	{
		return longueurImposee;
	}

	public void setLongueurImposee(final double val)
	{
		if(longueurImposee != val)
		{
			longueurImposee = val;
			setAsModified(this) ;
		}
	}

	public boolean isAnchorInChalk() {return anchorInChalk;}

	public void setAnchorInChalk(boolean anchorInChalk)
	{
		if(anchorInChalk != this.anchorInChalk)
		{
			this.anchorInChalk = anchorInChalk;
			setAsModified(this) ;
		}
	}

	public boolean isLengthyPile() {return lengthyPile;}

	public void setLengthyPile(boolean lengthyPile)
	{
		if(lengthyPile != this.lengthyPile)
		{
			this.lengthyPile = lengthyPile;
			setAsModified(this) ;
		}
	}

	public boolean isExperimentRealized() {return experimentRealized;}
	
	public void setExperimentRealized(boolean experimentRealized)
	{
		if(experimentRealized != this.experimentRealized)
		{
			this.experimentRealized = experimentRealized;
			setAsModified(this) ;
		}
	}

	public EC7Combination getSelectedEC7Combination() {return selectedEC7Combination;}

	public void setSelectedEC7Combination(EC7Combination selectedEC7Combination)
	{
		if(this.selectedEC7Combination != selectedEC7Combination)
			setAsModified(this) ;
		this.selectedEC7Combination = selectedEC7Combination;
	}

	public double getPileDiameter() {return pileDiameter;}
	
	public void setPileDiameter(double pileDiameter)
	{
		if(this.pileDiameter != pileDiameter)
			setAsModified(this) ;
		this.pileDiameter = pileDiameter;
	}

	public double getPilePerimeter() {return pilePerimeter;}
	
	public void setPilePerimeter(double pilePerimeter)
	{
		if(this.pilePerimeter != pilePerimeter)
			setAsModified(this) ;
		this.pilePerimeter = pilePerimeter;
	}

	public double getPileSection() {return pileSection;}
	
	public void setPileSection(double pileSection)
	{
		if(this.pileSection != pileSection)
			setAsModified(this) ;
		this.pileSection = pileSection;
	}
	
	/**
	 * The stored value survives while group effect is off: with ceQs 0.8, this returns 1.0 while
	 * groupEffect is false and 0.8 again once it is set back to true.
	 */
	public double getCeQs() 
	{
		if(!groupEffect)
			return 1.0 ;
		return ceQs;
	}
	
	public void setCeQs(double ceQs) 
	{
		if(this.ceQs != ceQs)
			setAsModified(this) ;
		this.ceQs = ceQs;
	}

	/**
	 * Same rule as getCeQs: 1.0 without group effect, the stored value with it.
	 */
	public double getCeQb() 
	{
		if(!groupEffect)
			return 1.0 ;
		return ceQb;
	}
	
	public void setCeQb(double ceQb) 
	{
		if(this.ceQb != ceQb)
			setAsModified(this) ;
		this.ceQb = ceQb;
	}

	public boolean isGroupEffect() 
	{
		return groupEffect;
	}
	
	public void setGroupEffect(boolean groupEffect)
	{
		if(this.groupEffect != groupEffect)
		{
			this.groupEffect = groupEffect;
			setAsModified(this) ;
		}
	}

	/**
	 * Scalars go to attributes, while the coefficient set, pile and terrain become child elements
	 * named jeuCoefficient, pieu and terrain. Every name here must match what
	 * FondprofVariantImporter reads, or the value falls back to its import default.
	 */
	public SmartElement exportToXML(String elementName) 
	{
		final SmartElement element = new DefaultSmartElement(elementName) ;
		element.setAttribute2("serial", serial) ;
		element.setAttribute2("calculationTitle", calculationTitle) ;
		element.setAttribute2("cadreCalcul", cadreCalcul) ;
		element.setAttribute2("chargeImposee", chargeImposee) ;
		// Only keys that exist are written; the importer reads each absent one as 0.0.
		if(chargeImposeeEC7.keySet().contains(EC7Combination.ELS_QP))
			element.setAttribute2("chargeImposeeEc7ElsEq", chargeImposeeEC7.get(EC7Combination.ELS_QP)) ;
		if(chargeImposeeEC7.keySet().contains(EC7Combination.ELS_CARAC))
			element.setAttribute2("chargeImposeeEc7ElsCarac", chargeImposeeEC7.get(EC7Combination.ELS_CARAC)) ;
		if(chargeImposeeEC7.keySet().contains(EC7Combination.ELU_FOND))
			element.setAttribute2("chargeImposeeEc7EluFond", chargeImposeeEC7.get(EC7Combination.ELU_FOND)) ;
		if(chargeImposeeEC7.keySet().contains(EC7Combination.ELU_ACC))
			element.setAttribute2("chargeImposeeEc7EluAcc", chargeImposeeEC7.get(EC7Combination.ELU_ACC)) ;
		element.setAttribute2("contrainteImposee", contrainteImposee) ;
		if(contrainteImposeeEC7.keySet().contains(EC7Combination.ELS_QP))
			element.setAttribute2("contrainteImposeeEc7ElsEq", contrainteImposeeEC7.get(EC7Combination.ELS_QP)) ;
		if(contrainteImposeeEC7.keySet().contains(EC7Combination.ELS_CARAC))
			element.setAttribute2("contrainteImposeeEc7ElsCarac", contrainteImposeeEC7.get(EC7Combination.ELS_CARAC)) ;
		if(contrainteImposeeEC7.keySet().contains(EC7Combination.ELU_FOND))
			element.setAttribute2("contrainteImposeeEc7EluFond", contrainteImposeeEC7.get(EC7Combination.ELU_FOND)) ;
		if(contrainteImposeeEC7.keySet().contains(EC7Combination.ELU_ACC))
			element.setAttribute2("contrainteImposeeEc7EluAcc", contrainteImposeeEC7.get(EC7Combination.ELU_ACC)) ;
		element.setAttribute2("isAvancesActive", avancesActive) ;
		element.setAttribute2("criterion", criterion) ;
		element.setAttribute2("isPressio", pressio);
		element.addContent2(coefficientSet, "jeuCoefficient") ;
		element.setAttribute2("longueurImposee", longueurImposee) ;
		element.setAttribute2("pasCalcul", pasCalcul) ;
		element.setAttribute2("nbPasDiscretisation", nbPasDiscretisation) ;
		element.addContent2(pile, "pieu") ;
		// The combination is written as a location code that CoefficientSet.getCombinationFromCode
		// decodes on import.
		element.setAttribute2("selectedCombinaison", CoefficientSet.getCombinationLocation(selectedCombination)) ;
		element.addContent2(_terrain, "terrain") ;
		element.setAttribute2("traitementDonnees", traitementDonnees) ;
		element.setAttribute2("databaseSynchronized", databaseSynchronized) ;
		element.setAttribute2("anchorInChalk", anchorInChalk) ;
		element.setAttribute2("lengthyPile", lengthyPile) ;
		element.setAttribute2("experimentRealized", experimentRealized) ;
		// Stored as a position in EC7Combination.values() and read back with values()[index], so
		// reordering that enum changes the meaning of saved data.
		element.setAttribute2("selectedEC7Combination", Tools.indexOf(EC7Combination.values(), selectedEC7Combination)) ;
		element.setAttribute2("pileDiameter", pileDiameter) ;
		element.setAttribute2("pilePerimeter", pilePerimeter) ;
		element.setAttribute2("pileSection", pileSection) ;
		element.setAttribute2("isGroupEffect", groupEffect) ;
		element.setAttribute2("ceQs", ceQs) ;
		element.setAttribute2("ceQs_n", this.ceQs_n) ;
		element.setAttribute2("ceQs_m", this.ceQs_m) ;
		element.setAttribute2("ceQs_e", this.ceQs_e) ;
		element.setAttribute2("ceQb", ceQb) ;
		element.setAttribute2("isControlStructuralStifness", controlStructuralStifness) ;
		element.setAttribute2("fck", fck) ;
		element.setAttribute2("cMax", cMax) ;
		element.setAttribute2("k1", k1) ;
		element.setAttribute2("k2", k2) ;
		element.setAttribute2("k3", k3) ;
		element.setAttribute2("isReinforcedConcrete", reinforcedConcrete) ;
		return element ;
	}
	
	/**
	 * Copies the whole variant, terrain and pile included, by going through XML, and gives the
	 * copy the module's next serial. Any import failure is logged against the main frame and null
	 * is returned, so callers must handle null.
	 */
	public FondprofVariant getClone()
	{
		final ReferenceContainer rc = new DefaultReferenceContainer() ;
		rc.addReference("fondprof", fondprof) ;
		
		final SmartElement se = exportToXML("clone") ;
		// Overrides the serial written by exportToXML so that the importer builds the copy under
		// the new number.
		se.setAttribute2("serial", this.getEnclosingModule().generateNextSerial()) ;
		try
		{
			return new FondprofVariant.FondprofVariantImporter().importFromXML(se, rc) ;
		}
		catch(Exception ex)
		{
			Common.getLogger().error(ex, MainFrame.getMainFrame()) ;
			return null;
		}
	}
	
	/**
	 * Pure lookup with no state. pressio selects whether the pressiometric (pst) or the
	 * penetrometric (cst) soil type is read. Piles of class _1 to _7 outside categories _10, _15,
	 * _17 and _18 form one group, and all others, a null class included, form the second. Within a
	 * group the soil type and then permanent pick the value; for example pressio true, class _2,
	 * category _1, pst CRAIE and permanent true give 1.54, and permanent false gives 1.87.
	 */
	public static double getCombinedGamma(final boolean pressio, final boolean permanent, final EC7PileClass pc, final EC7PileCategory pcat, final EC7PressiometricalSoilType pst, final EC7PenetrometricalSoilType cst)
	{
		if(pressio)
		{
			if((pc == EC7PileClass._1
			|| pc == EC7PileClass._2
			|| pc == EC7PileClass._3
			|| pc == EC7PileClass._4
			|| pc == EC7PileClass._5
			|| pc == EC7PileClass._6
			|| pc == EC7PileClass._7)
			&& pcat != EC7PileCategory._10
			&& pcat != EC7PileCategory._15
			&& pcat != EC7PileCategory._17
			&& pcat != EC7PileCategory._18)
			{
				if(pst == EC7PressiometricalSoilType.CRAIE)
				{
					if(permanent)
						return 1.54 ;
					else
						return 1.87 ;
				}
				else
				{
					if(permanent)
						return 1.265 ;
					else
						return 1.54 ;
				}
			}
			else
			{
				if(pst == EC7PressiometricalSoilType.SABLES_GRAVES
				|| pst == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
				|| pst == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE
				|| pst == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				{
					if(permanent)
						return 1.54 ;
					else
						return 1.87 ;
				}
				else
				{
					// In this branch both the permanent and the non-permanent case return 2.2.
					return (double)(permanent ? 2.2 : 2.2) ;
				}
			}
		}
		else
		{
			// The penetrometric side repeats the same class and category test as the pressiometric
			// side, but returns its own values.
			if((pc == EC7PileClass._1
			|| pc == EC7PileClass._2
			|| pc == EC7PileClass._3
			|| pc == EC7PileClass._4
			|| pc == EC7PileClass._5
			|| pc == EC7PileClass._6
			|| pc == EC7PileClass._7)
			&& pcat != EC7PileCategory._10
			&& pcat != EC7PileCategory._15
			&& pcat != EC7PileCategory._17
			&& pcat != EC7PileCategory._18)
			{
				if(cst == EC7PenetrometricalSoilType.CRAIE)
				{
					if(permanent)
						return 1.595 ;
					else
						return 1.9250000000000003 ;
				}
				else
				{
					if(permanent)
						return 1.298;
					else
						return 1.595;
				}
			}
			else
			{
				// Here only three penetrometric soil types share the lower values; every other
				// type, null included, gets 2.2.
				if(cst == EC7PenetrometricalSoilType.SABLES_GRAVES
				|| cst == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES
				|| cst == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				{
					if(permanent)
						return 1.595 ;
					else
						return 1.9250000000000003 ;
				}
				else
				{
					return (double)(permanent ? 2.2 : 2.2);
				}
			}
		}
	}
	
	public double getFck() 
	{
		return fck;
	}
	
	public void setFck(double fck) 
	{
		if(this.fck != fck)
			setAsModified(this) ;
		this.fck = fck;
	}	
	
	/**
	 * With no stored value, pile classes _1, _3 and _4 get 35.0 and every other class gets 30.0;
	 * setcMax(Double.NaN) brings that default back.
	 */
	public double getcMax() 
	{
		if(Double.isNaN(cMax))
		{
			if(this.pile.getPileClass() == EC7PileClass._1
			|| this.pile.getPileClass() == EC7PileClass._3
			|| this.pile.getPileClass() == EC7PileClass._4)
				return 35.0 ;
			else
				return 30.0 ;
		}
		return cMax;
	}
	
	public void setcMax(double cMax) 
	{
		if(this.cMax != cMax)
			setAsModified(this) ;
		this.cMax = cMax;
	}	
	
	/**
	 * Default with no stored value: 1.30 for pile classes _1, _3 and _4, and 1.35 for the others.
	 */
	public double getK1() 
	{
		if(Double.isNaN(k1))
		{
			if(this.pile.getPileClass() == EC7PileClass._1
			|| this.pile.getPileClass() == EC7PileClass._3
			|| this.pile.getPileClass() == EC7PileClass._4)
				return 1.30 ;
			else
				return 1.35 ;
		}
		return k1;
	}
	
	public void setK1(double k1) 
	{
		if(this.k1 != k1)
			setAsModified(this) ;
		this.k1 = k1;
	}	
	
	/**
	 * Default with no stored value: 1.30 minus the pile radius, floored at 1.0. A circular pile
	 * takes the radius from the variant's pileDiameter, for example 0.4 gives 1.30 - 0.2 = 1.10;
	 * any other pile uses the radius of a circle with pilePerimeter, P / π / 2, and 0.6 or more of
	 * diameter gives 1.0.
	 */
	public double getK2() 
	{
		if(Double.isNaN(k2))
		{
			if(this.pile.isCircular())
				return Math.max(1.0, 1.30 - this.pileDiameter / 2.0) ;
			else
				return Math.max(1.0, 1.30 - this.pilePerimeter / Math.PI / 2.0) ;
		}
		return k2;
	}
	
	public void setK2(double k2) 
	{
		if(this.k2 != k2)
			setAsModified(this) ;
		this.k2 = k2;
	}	
	
	public double getK3() 
	{
		return k3;
	}
	
	public void setK3(double k3) 
	{
		if(this.k3 != k3)
			setAsModified(this) ;
		this.k3 = k3;
	}	
	
	
	public boolean isControlStructuralStifness()
	{
		return this.controlStructuralStifness;
	}	
	
	public void setControlStructuralStifness(boolean controlStructuralStifness) 
	{
		if(this.controlStructuralStifness != controlStructuralStifness)
		{
			this.controlStructuralStifness = controlStructuralStifness;
			setAsModified(this) ;
		}
	}	
	
	public boolean isReinforcedConcrete() 
	{
		return this.reinforcedConcrete;
	}	
	
	public void setReinforcedConcrete(boolean reinforcedConcrete) 
	{
		if(this.reinforcedConcrete != reinforcedConcrete)
		{
			this.reinforcedConcrete = reinforcedConcrete;
			setAsModified(this) ;
		}
	}	

	
	/**
	 * min(fck, cMax) / (k1 × k2), rounded to three decimals. For example fck 25 with class _2
	 * (cMax 30, k1 1.35) and k2 1.10 gives 25 / 1.485 = 16.83501…, stored as 16.835.
	 */
	public double getFckStar()
	{
		return (double)Math.round(Math.min(this.getFck(), this.getcMax()) / (this.getK1() * this.getK2()) * 1000.0) / 1000.0 ;
	}	
	
	/**
	 * min(cMax, k3 × fck*) × keg / 1.5, rounded to three decimals, where keg is 1.0 for reinforced
	 * concrete and 0.8 otherwise. Continuing the example with k3 1 and plain concrete: 16.835 ×
	 * 0.8 / 1.5 = 8.9786… gives 8.979.
	 */
	public double getFcdEluFond()
	{
		final double keg = this.reinforcedConcrete ? 1.0 : 0.8 ;
		return (double) Math.round(Math.min(this.getcMax(), this.getK3() * this.getFckStar()) * keg / 1.5 * 1000.0) / 1000.0 ;
	}	
	
	/**
	 * Same formula as getFcdEluFond with 1.2 as divisor: 16.835 × 0.8 / 1.2 = 11.2233… gives
	 * 11.223.
	 */
	public double getFcdEluAcc()
	{
		final double keg = this.reinforcedConcrete ? 1.0 : 0.8 ;
		return (double) Math.round(Math.min(this.getcMax(), this.getK3() * this.getFckStar()) * keg / 1.2 * 1000.0) / 1000.0 ;
	}	
	
	public double getSigmaMoyEls()
	{
		// Built on the already rounded fck*, so rounding is applied twice: once in getFckStar and
		// once here.
		return (double) Math.round(0.3 * this.getK3() * this.getFckStar() * 1000.0) / 1000.0 ;
	}	
	

	public double getCeQs_n() 
	{
		return ceQs_n;
	}
	
	public void setCeQs_n(double ceQs_n)
	{
		this.ceQs_n = ceQs_n;
	}
	
	public double getCeQs_m() 
	{
		return ceQs_m;
	}
	
	public void setCeQs_m(double ceQs_m)
	{
		this.ceQs_m = ceQs_m;
	}
	
	public double getCeQs_e() 
	{
		return ceQs_e;
	}
	
	public void setCeQs_e(double ceQs_e)
	{
		this.ceQs_e = ceQs_e;
	}
	
	/**
	 * Rebuilds a variant from the element written by exportToXML. The steps depend on each other:
	 * terrain and pile first, then the variant, then the frame, which must come before the
	 * coefficient set because the fallback set is derived from it.
	 */
	public static class FondprofVariantImporter implements XMLImporter<FondprofVariant> 
	{		
		@SuppressWarnings("unchecked")
		public FondprofVariant importFromXML(SmartElement element, ReferenceContainer rc) throws ReferenceNotFoundException, Exception 
		{
			// The "currentModule" reference is registered in the container before the terrain and
			// pile children are imported.
			rc.addReference("currentModule","Fondprof") ;
			String terrainType ;
			// The terrain class comes from the child's "type" attribute, defaulting to
			// StandardTerrain's simple name; a type the importer does not know returns null, and
			// the whole import then returns null after logging a warning.
			if(element.getChild2("terrain").attributeExists2("type"))
				terrainType = element.getChild2("terrain").getAttributeValue2("type") ;
			else
				terrainType = StandardTerrain.class.getSimpleName() ;
			final Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(terrainType, element.getChild2("terrain"), rc) ;
			if(terrain == null)
			{
				Common.getLogger().warn("Unknown type of terrain found (" + terrainType + ")") ;
				return null ;
			}
			String pileType ;
			if(element.getChild2("pieu").attributeExists2("type"))
				pileType = element.getChild2("pieu").getAttributeValue2("type") ;
			else
				pileType = StandardPile.class.getSimpleName() ;
			final Pile pile = AutomaticXMLImporter.instance(Pile.class).importFromXML(pileType, element.getChild2("pieu"), rc) ;
			if(pile == null)
			{
				Common.getLogger().warn("Unknown type of pile found (" + pileType + ")") ;
				return null ;
			}
			// Imported piles are set to non-subdivided, as in the public constructor.
			pile.setSubdivided(false) ;
			// The serial defaults to the module's current variant count when the attribute is
			// absent.
			final FondprofVariant var = new FondprofVariant((Fondprof)rc.getReference("fondprof", Fondprof.class), (Integer)element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", ((Fondprof)rc.getReference("fondprof", Fondprof.class)).getVariantCount()), terrain, pile) ;
			var.calculationTitle = (String)element.getAttributeValue2("calculationTitle", Resource.getLabel("titre_calcul")) ;
			// The frame is read from an attribute, else from a child element's "value" attribute,
			// else it defaults to EC7.
			if(element.attributeExists2("cadreCalcul"))
				var.cadreCalcul = element.getAttributeValue2(CadreCalcul.class, "cadreCalcul") ;
			else if(element.childExists2("cadreCalcul"))
				var.cadreCalcul = XMLUtils.importEnumFromXML(CadreCalcul.class, element.getChild2("cadreCalcul").getAttributeValue2("value")) ;
			else
				var.cadreCalcul = CadreCalcul.EC7 ;
			if(var.cadreCalcul == CadreCalcul.DTU_13_2)
			{
				var.cadreCalcul = CadreCalcul.EC7_NEW;
				JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("message_avertissement_dtu_f62"));
			}
			var.chargeImposee = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposee", 0.0) ;
			// Both maps are cleared and all four keys filled, absent attributes as 0.0, so after
			// import every key is present and a later export writes all of them.
			var.chargeImposeeEC7.clear() ;
			var.chargeImposeeEC7.put(EC7Combination.ELS_QP, (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposeeEc7ElsEq", 0.0)) ;
			var.chargeImposeeEC7.put(EC7Combination.ELS_CARAC, (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposeeEc7ElsCarac", 0.0)) ;
			var.chargeImposeeEC7.put(EC7Combination.ELU_FOND, (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposeeEc7EluFond", 0.0)) ;
			var.chargeImposeeEC7.put(EC7Combination.ELU_ACC, (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposeeEc7EluAcc", 0.0)) ;
			var.contrainteImposee = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposee", 0.0) ;
			var.contrainteImposeeEC7.clear() ;
			var.contrainteImposeeEC7.put(EC7Combination.ELS_QP, (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposeeEc7ElsEq", 0.0)) ;
			var.contrainteImposeeEC7.put(EC7Combination.ELS_CARAC, (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposeeEc7ElsCarac", 0.0)) ;
			var.contrainteImposeeEC7.put(EC7Combination.ELU_FOND, (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposeeEc7EluFond", 0.0)) ;
			var.contrainteImposeeEC7.put(EC7Combination.ELU_ACC, (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposeeEc7EluAcc", 0.0)) ;
			var.avancesActive = (Boolean)element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isAvancesActive", false) ;
			// A boolean isChargeImposee attribute takes priority and is mapped to a criterion;
			// otherwise an attribute, then a child element's "value", then DEFINED_LOAD.
			if(element.attributeExists2("isChargeImposee"))
				var.criterion = Criterion.getCriterionFor((Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isChargeImposee"));
			else if(element.attributeExists2("criterion"))
				var.criterion = element.getAttributeValue2(Criterion.class, "criterion") ;
			else if(element.childExists2("criterion"))
				var.criterion = XMLUtils.importEnumFromXML(Criterion.class, element.getChild2("criterion").getAttributeValue2("value")) ;
			else
				var.criterion = Criterion.DEFINED_LOAD ;
			var.pressio = (Boolean)element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isPressio", true) ;
			// Uses the fallback from chooseCoefficientSet(var) when jeuCoefficient yields no set,
			// which is why cadreCalcul and the pile must already be assigned.
			var.coefficientSet = XMLUtils.importFromXML(CoefficientSet.class, element.getChild2("jeuCoefficient"), rc, chooseCoefficientSet(var)) ;
			var.longueurImposee = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "longueurImposee", 0.0) ;
			// pasCalcul falls back to an nbPasCalcul attribute, and then to 0.5.
			var.pasCalcul = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pasCalcul", element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "nbPasCalcul", 0.5)) ;
			// Read with no default, unlike the fields around it, and without the range check of
			// setNbPasDiscretisation.
			var.nbPasDiscretisation = (Integer)element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nbPasDiscretisation") ;
			// An absent code is read as "0-0".
			var.selectedCombination = CoefficientSet.getCombinationFromCode(var, element.getAttributeValue2("selectedCombinaison", "0-0")) ;
			// The decoded combination is checked against the imported coefficientSet. Anything not
			// in that set falls back to its first combination.
			Combination[] combinations = var.coefficientSet.getCombinations() ;
			boolean good = false ;
			for(int i = 0; i < combinations.length; i++)
				if(combinations[i] == var.selectedCombination)
					good = true ;
			if(!good)
				var.selectedCombination = combinations[0] ;
			if(element.attributeExists2("traitementDonnees"))
				var.traitementDonnees = element.getAttributeValue2(TraitementDonnees.class, "traitementDonnees") ;
			else if(element.childExists2("traitementDonnees"))
				var.traitementDonnees = XMLUtils.importEnumFromXML(TraitementDonnees.class, element.getChild2("traitementDonnees").getAttributeValue2("value")) ;
			else
				var.traitementDonnees = TraitementDonnees.PAR_COUCHES ;
			var.databaseSynchronized = (Boolean)element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false) ;
			var.anchorInChalk = (Boolean)element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "anchorInChalk", false) ;
			var.lengthyPile = (Boolean)element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "lengthyPile", false) ;
			// The import default here is true, while a new variant from the public constructor
			// starts with false.
			var.experimentRealized = (Boolean)element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "experimentRealized", true) ;
			// The stored index is used directly in values(), so an index outside the enum throws
			// ArrayIndexOutOfBoundsException and the import fails.
			var.selectedEC7Combination = EC7Combination.values()[(Integer)element.getAttributeValue2(XMLExportablePrototype.INTEGER, "selectedEC7Combination", 0)] ;
			var.groupEffect = (Boolean)element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isGroupEffect", false);
			var.ceQs = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQs", 1.0) ;
			var.ceQs_n = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQs_n", 0.0) ;
			var.ceQs_m = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQs_m", 0.0) ;
			var.ceQs_e = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQs_e", 0.0) ;
			var.ceQb = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQb", 1.0) ;
			var.controlStructuralStifness = (Boolean)element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isControlStructuralStifness", false) ;
			var.fck = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "fck", 0.0) ;
			// A missing attribute leaves NaN, so getcMax, getK1 and getK2 keep returning their
			// computed defaults.
			var.cMax = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cMax", Double.NaN) ;
			var.k1 = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "k1", Double.NaN) ;
			var.k2 = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "k2", Double.NaN) ;
			var.k3 = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "k3", 1.0) ;
			var.reinforcedConcrete = (Boolean)element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isReinforcedConcrete", false) ;
			// When pileDiameter exists, perimeter and section are read as well; otherwise all
			// three come from the terrain's first soil layer, and any exception there leaves them
			// at 0.0.
			if(element.attributeExists2("pileDiameter"))
			{
				var.pileDiameter = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pileDiameter") ;
				var.pilePerimeter = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pilePerimeter") ;
				var.pileSection = (Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pileSection") ;
			}
			else
				try
				{
					var.pileDiameter = terrain.getSoilLayerAt(0).getPileDiameter() ;
					var.pilePerimeter = terrain.getSoilLayerAt(0).getPilePerimeter() ;
					var.pileSection = terrain.getSoilLayerAt(0).getPileSection() ;
				}
				catch(Exception ex)
				{}
			return var ;
		}
	}
}
