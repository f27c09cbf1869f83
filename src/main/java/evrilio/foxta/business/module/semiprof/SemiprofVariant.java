/*
 * Holds the input data of one Semiprof calculation variant: foundation shape and dimensions,
 * numerical settings, surface stiffnesses and limits, degradation bounds, tangential mode, the
 * terrain, the foundation object and an ordered list of head loads. Most setters compare the new
 * value with the stored one and call setAsModified only on a change, while the head-load list
 * methods mark the variant as they edit. The constructor builds the soil table model, result
 * manager and interaction diagram manager on the variant itself, and the input panel is assembled
 * from three data panels. Persistence goes through exportToXML and the nested importer, and
 * getClone chains both: it exports, gives the element a fresh serial from the enclosing module,
 * then imports it back.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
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
import evrilio.foxta.business.foxtaobject.DistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.SemiDeepFoundation;
import evrilio.foxta.business.foxtaobject.StandardDistributedLoad;
import evrilio.foxta.business.foxtaobject.StandardDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardSemiDeepFoundation;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.SemiprofLoadDataPanel;
import evrilio.foxta.gui.datapanel.SemiprofParametersDataPanel;
import evrilio.foxta.gui.datapanel.SemiprofSoilDataPanel;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel1;

public class SemiprofVariant extends AbstractModifiable
	implements Variant<SemiprofVariant>, SynchronizableTerrainable, XMLExportable<SemiprofVariant, SemiprofVariant.SemiprofVariantImporter>
{	
	/* Donnees de stockage */
	private final Semiprof semiprof;
	/**
	 * Number of the variant inside its module; getClone replaces it with the module's next serial,
	 * and the importer falls back to the module's variant count when the attribute is absent.
	 */
	private final int serial;
	
	/* Donnees de saisie */
	private String calculationTitle;
	/**
	 * Width, length and diameter are all kept and exported whatever the shape, so switching the
	 * shape does not clear the other dimensions.
	 */
	private FoundationShape foundationShape;
	private double width;
	private double length;
	private double diameter;
	private int incrementCount;
	private boolean degradationInfluenceEnabled;
	private double degradationTopCotation;
	private double degradationBottomCotation;
	private double xBeta;
	private int maximalIterationCount;
	private double meshStep;
	private double foundationWeight;
	private double verticalSurfaceStiffness;
	private double limitCompressionConstraint;
	private double tangentialSurfaceStiffness;
	private double limitShearConstraint;
	/**
	 * Terrain and foundation are final with no setters; the importer builds both before calling
	 * the constructor so they can be passed in.
	 */
	private final Terrain terrain;
	private final SemiDeepFoundation foundation;
	/**
	 * Order matters: exportToXML writes the loads in list order and the importer appends them back
	 * in document order.
	 */
	private final List2<HeadLoad> headLoads;
	private boolean distributedLoadEnabled;
	/**
	 * Only stored and persisted here; the setter marks the variant modified when the value flips.
	 */
	private boolean databaseSynchronized;
	/** Mode de calcul des efforts tangentiels s'exercant sur la fondation */
	private ModeTangentiel modeTangentiel;
	/** Flag indiquant s'il faut prendre en compte ou non les efforts tangentiels dans les résultats */
	private boolean showTangentialStiffness;
	
	/* Proprietes gerees */
	private final SemiprofSoilTableModel1 terrainTableModel;
	private final SemiprofResultManager resultManager;
	/**
	 * Its enabled state is what isCalculationBlockedMode reports.
	 */
	private SemiprofInteractionDiagramManager interactionDiagramManager;
	
	
	public SemiprofVariant(Semiprof semiprof, int serial, Terrain terrain,
			SemiDeepFoundation foundation)
	{
		this.semiprof = semiprof;
		this.serial = serial;
		// Default title from the resource labels; the importer overwrites it with the saved title.
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.foundationShape = FoundationShape.CIRCULAR;
		this.width = 0d;
		this.length = 0d;
		this.diameter = 0d;
		// The importer uses the same default of 20 when a file has no incrementCount attribute.
		this.incrementCount = 20;
		this.degradationInfluenceEnabled = false;
		this.degradationTopCotation = 0d;
		this.degradationBottomCotation = 0d;
		this.xBeta = .5d;
		this.maximalIterationCount = 100;
		this.meshStep = .1d;
		this.foundationWeight = 0d;
		this.verticalSurfaceStiffness = 0d;
		this.limitCompressionConstraint = 0d;
		this.tangentialSurfaceStiffness = 0d;
		this.limitShearConstraint = 0d;
		this.terrain = terrain;
		this.foundation = foundation;
		// A raw SmartList is cast to List2, so the element type is not checked at compile time.
		this.headLoads = (List2) new SmartList();
		this.distributedLoadEnabled = false;
		this.databaseSynchronized = false;
		
		// These three collaborators receive this while the constructor is still running; the
		// fields above are already set, but modeTangentiel and showTangentialStiffness below are
		// assigned only afterwards.
		this.terrainTableModel = new SemiprofSoilTableModel1(this);
		this.resultManager = new SemiprofResultManager(this);
		this.interactionDiagramManager = new SemiprofInteractionDiagramManager(this);
		
		this.modeTangentiel = ModeTangentiel.NEGLECTED;
		this.showTangentialStiffness = false;
	}
	
	@Override
	public int getSerial()
	{
		return serial;
	}

	@Override
	public String getIdentifier()
	{
		// The identifier is the calculation title, so renaming the calculation changes the
		// identifier too.
		return getCalculationTitle();
	}

	@Override
	public Semiprof getEnclosingModule()
	{
		return semiprof;
	}

	@Override
	public InputPanel.VariantPanelPreparator getVariantPanelPreparator()
	{
		// A new preparator is built on each call; it adds the parameter, soil layer and boundary
		// condition panels in that order, which is the order they are added to the panel.
		return new InputPanel.VariantPanelPreparator()
		{
			public void prepare(InputPanel.VariantPanel panel)
			{
				// Works on the variant held by the panel, not on the variant that created the
				// preparator.
				final SemiprofVariant variant = (SemiprofVariant)panel.getVariant();
				
				panel.addDataPanel(new SemiprofParametersDataPanel(variant),
						Resource.getLabel("panel_data_parametres_titre"));
				
				panel.addDataPanel(new SemiprofSoilDataPanel(variant),
						Resource.getLabel("panel_data_couches_titre"));
				
				panel.addDataPanel(new SemiprofLoadDataPanel(variant),
						Resource.getLabel("panel_data_conditions_limites"));
			}
		};
	}
	
	@Override
	public boolean isCalculationBlockedMode()
	{
		// Calculation is blocked exactly while the interaction diagram manager reports itself
		// enabled.
		return interactionDiagramManager.isEnabled();
	}

	@Override
	public CalculationAnimation getCalculationAnimation()
	{
		return new NullCalculationAnimation();
	}

	@Override
	public SemiprofResultManager getResultManager()
	{
		return resultManager;
	}
	
	@Override
	public SemiprofInteractionDiagramManager getInteractionDiagramManager()
	{
		return interactionDiagramManager;
	}

	@Override
	public Terrain getTerrain()
	{
		return terrain;
	}
	
	/**
	 * Getter de la fondation du module Semiprof
	 * NB : pas de setter, car il ne faut surtout pas remplacer l'objet
	 */
	public SemiDeepFoundation getFoundation()
	{
		return foundation;
	}

	@Override
	public DirectTableModel getTerrainTableModel()
	{
		return terrainTableModel;
	}

	@Override
	public boolean isDatabaseSynchronized()
	{
		return databaseSynchronized;
	}

	@Override
	public void setDatabaseSynchronized(boolean databaseSynchronized)
	{
		// Comparing before assigning makes setAsModified fire only on a real change; setting the
		// same value twice marks the variant once at most.
		if(this.databaseSynchronized!=databaseSynchronized) setAsModified(this);
		this.databaseSynchronized = databaseSynchronized;
	}
	
	@Override
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction()
	{
		return new NullAdditionalDatabaseSpecialAction();
	}

	/* --- SPECIFIC Methods --- */
	public FoundationShape getFoundationShape()
	{
		return foundationShape;
	}

	public void setFoundationShape(FoundationShape foundationShape)
	{
		if(foundationShape!=this.foundationShape) setAsModified(this);
		this.foundationShape = foundationShape;
	}

	public double getWidth()
	{
		return width;
	}

	public void setWidth(double width)
	{
		// With double != a NaN argument always counts as a change, since NaN differs from itself,
		// while 0.0 and -0.0 compare equal and do not mark the variant.
		if(width!=this.width) setAsModified(this);
		this.width = width;
	}

	public double getLength()
	{
		return length;
	}

	public void setLength(double length)
	{
		if(length!=this.length) setAsModified(this);
		this.length = length;
	}

	public double getDiameter()
	{
		return diameter;
	}

	public void setDiameter(double diameter)
	{
		if(diameter!=this.diameter) setAsModified(this);
		this.diameter = diameter;
	}

	public int getIncrementCount()
	{
		return incrementCount;
	}

	public void setIncrementCount(int incrementCount)
	{
		// Integer settings follow the same pattern: setting 20 when 20 is stored leaves the
		// modified state untouched.
		if(incrementCount!=this.incrementCount) setAsModified(this);
		this.incrementCount = incrementCount;
	}

	public double getXBeta()
	{
		return xBeta;
	}

	public void setXBeta(double xBeta)
	{
		if(xBeta!=this.xBeta) setAsModified(this);
		this.xBeta = xBeta;
	}

	public int getMaximalIterationCount()
	{
		return maximalIterationCount;
	}

	public void setMaximalIterationCount(int maximalIterationCount)
	{
		if(maximalIterationCount!=this.maximalIterationCount) setAsModified(this);
		this.maximalIterationCount = maximalIterationCount;
	}

	public double getMeshStep()
	{
		return meshStep;
	}

	public void setMeshStep(double meshStep)
	{
		if(meshStep!=this.meshStep) setAsModified(this);
		this.meshStep = meshStep;
	}

	public double getFoundationWeight()
	{
		return foundationWeight;
	}

	public void setFoundationWeight(double foundationWeight)
	{
		if(foundationWeight!=this.foundationWeight) setAsModified(this);
		this.foundationWeight = foundationWeight;
	}

	public double getVerticalSurfaceStiffness()
	{
		return verticalSurfaceStiffness;
	}

	public void setVerticalSurfaceStiffness(double verticalSurfaceStiffness)
	{
		if(verticalSurfaceStiffness!=this.verticalSurfaceStiffness) setAsModified(this);
		this.verticalSurfaceStiffness = verticalSurfaceStiffness;
	}

	public double getLimitCompressionConstraint()
	{
		return limitCompressionConstraint;
	}

	public void setLimitCompressionConstraint(double limitCompressionConstraint)
	{
		if(limitCompressionConstraint!=this.limitCompressionConstraint) setAsModified(this);
		this.limitCompressionConstraint = limitCompressionConstraint;
	}

	public double getTangentialSurfaceStiffness()
	{
		return tangentialSurfaceStiffness;
	}

	public void setTangentialSurfaceStiffness(double tangentialSurfaceStiffness)
	{
		if(tangentialSurfaceStiffness!=this.tangentialSurfaceStiffness) setAsModified(this);
		this.tangentialSurfaceStiffness = tangentialSurfaceStiffness;
	}

	public double getLimitShearConstraint()
	{
		return limitShearConstraint;
	}

	public void setLimitShearConstraint(double limitShearConstraint)
	{
		if(limitShearConstraint!=this.limitShearConstraint) setAsModified(this);
		this.limitShearConstraint = limitShearConstraint;
	}
	
	public HeadLoad getHeadLoadAt(int index)
	{
		return headLoads.get(index);
	}

	public int getHeadLoadCount()
	{
		return headLoads.size();
	}
	
	public void addHeadLoad(HeadLoad headLoad)
	{
		// The variant is marked modified before the load is added, on every call.
		setAsModified(this);
		headLoads.add(headLoad);
	}
	
	public void removeHeadLoadAt(int index)
	{
		// The removal runs first, so if it throws, setAsModified is not reached and the flag stays
		// as it was.
		headLoads.remove(index);
		setAsModified(this);
	}
	
	public void removeHeadLoadAt(HeadLoad load)
	{
		// The variant is marked only when remove reports that the load was found and removed.
		if(headLoads.remove(load)) setAsModified(this);
	}
	
	public void removeHeadLoads()
	{
		// Marks the variant even when the list is already empty.
		setAsModified(this);
		headLoads.clear();
	}

	public boolean isDistributedLoadEnabled()
	{
		return distributedLoadEnabled;
	}

	public void setDistributedLoadEnabled(boolean distributedLoadEnabled)
	{
		if(distributedLoadEnabled!=this.distributedLoadEnabled) setAsModified(this);
		this.distributedLoadEnabled = distributedLoadEnabled;
	}
	
	public String getCalculationTitle()
	{
		return calculationTitle;
	}
	
	public void setCalculationTitle(String calculationTitle)
	{
		// The argument must be non-null because equals is called on it; a changed title also
		// changes getIdentifier.
		if(!calculationTitle.equals(this.calculationTitle)) setAsModified(this);
		this.calculationTitle = calculationTitle;
	}
	
	public boolean isDegradationInfluenceEnabled()
	{
		return degradationInfluenceEnabled;
	}
	
	public void setDegradationInfluenceEnabled(boolean degradationInfluenceEnabled)
	{
		if(this.degradationInfluenceEnabled!=degradationInfluenceEnabled) setAsModified(this);
		this.degradationInfluenceEnabled = degradationInfluenceEnabled;
	}
	
	public double getDegradationTopCotation()
	{
		return degradationTopCotation;
	}
	
	public void setDegradationTopCotation(double degradationTopCotation)
	{
		if(this.degradationTopCotation!=degradationTopCotation) setAsModified(this);
		this.degradationTopCotation = degradationTopCotation;
	}
	
	public double getDegradationBottomCotation()
	{
		return degradationBottomCotation;
	}
	
	public void setDegradationBottomCotation(double degradationBottomCotation)
	{
		if(this.degradationBottomCotation!=degradationBottomCotation) setAsModified(this);
		this.degradationBottomCotation = degradationBottomCotation;
	}
	
	public void setModeTangentiel(ModeTangentiel modeTangentiel)
	{
		// Enum constants are compared by identity, which is exact for enums.
		if(modeTangentiel != this.modeTangentiel)
			setAsModified(this);
		
		this.modeTangentiel = modeTangentiel;
	}

	public ModeTangentiel getModeTangentiel()
	{
		return modeTangentiel;
	}

	public boolean isShowTangentialStiffness()
	{
		return showTangentialStiffness;
	}

	public void setShowTangentialStiffness(boolean showTangentialStiffness)
	{
		if(this.showTangentialStiffness != showTangentialStiffness)
			setAsModified(this);
		
		this.showTangentialStiffness = showTangentialStiffness;
	}

	@Override
	public SmartElement exportToXML(String name)
	{
		// Scalar fields become attributes of one element and terrain, foundation and head loads
		// become child elements; the importer reads the same attribute and child names back.
		SmartElement root = new DefaultSmartElement(name);
		
		root.setAttribute2("serial", serial);
		root.setAttribute2("calculationTitle", calculationTitle);
		root.setAttribute2("foundationShape", foundationShape);
		root.setAttribute2("width", width);
		root.setAttribute2("length", length);
		root.setAttribute2("diameter", diameter);
		root.setAttribute2("incrementCount", incrementCount);
		root.setAttribute2("degradationInfluenceEnabled", degradationInfluenceEnabled);
		root.setAttribute2("degradationTopCotation", degradationTopCotation);
		root.setAttribute2("degradationBottomCotation", degradationBottomCotation);
		root.setAttribute2("xBeta", xBeta);
		root.setAttribute2("maximalIterationCount", maximalIterationCount);
		root.setAttribute2("meshStep", meshStep);
		root.setAttribute2("foundationWeight", foundationWeight);
		root.setAttribute2("verticalSurfaceStiffness", verticalSurfaceStiffness);
		root.setAttribute2("limitCompressionConstraint", limitCompressionConstraint);
		root.setAttribute2("tangentialSurfaceStiffness", tangentialSurfaceStiffness);
		root.setAttribute2("limitShearConstraint", limitShearConstraint);
		root.setAttribute2("modeTangentiel", modeTangentiel);
		
		root.addContent2(terrain, "terrain");
		root.addContent2(foundation, "foundation");
		
		// One "headLoad" child per load in list order; an empty list writes no such child.
		for(int i=0;i<getHeadLoadCount();i++)
			root.addContent2(getHeadLoadAt(i), "headLoad");
		
		root.setAttribute2("distributedLoadEnabled", distributedLoadEnabled);
		root.setAttribute2("databaseSynchronized", databaseSynchronized);
		root.setAttribute2("showTangentialStiffness", showTangentialStiffness);
		
		return root;
	}

	@Override
	public SemiprofVariant getClone()
	{
		// The importer looks up the enclosing module under the "semiprof" key, so it must be
		// registered before importing; the importer then adds its own "terrain" and "variant"
		// references to this container.
		final ReferenceContainer container = new DefaultReferenceContainer();
		
		container.addReference("semiprof", semiprof);
		
		SmartElement root = exportToXML("clone");
		// The exported serial is overwritten before import, so the clone gets a new number; for
		// example a variant with serial 3 yields a clone carrying whatever generateNextSerial
		// returns.
		root.setAttribute2("serial", getEnclosingModule().generateNextSerial());
		
		try
		{
			// Terrain, foundation and head loads of the clone are rebuilt by importing the
			// exported element.
			return new SemiprofVariantImporter().importFromXML(root, container);
		}
		catch(Exception e)
		{
			// Any failure is logged against the main frame and null is returned, so callers must
			// handle a null clone; the importer can also return null for an unknown terrain or
			// foundation type.
			Common.getLogger().error(e, MainFrame.getMainFrame());
			return null;
		}
	}
	
	/**
	 * Construit le groupe de charges en fonction des charges de terrain
	 * et de l'activation des charges reparties
	 */
	public DistributedLoadGroup getDistributedLoadGroup()
	{
		// When distributed loads are disabled the list stays empty and an empty group is returned.
		SmartList distributedLoads = new SmartList();
		
		// Charges de terrain
		if(isDistributedLoadEnabled())
		{
			for(int i=0;i<getTerrain().getSoilLayerCount();i++)
			{
				// Each layer's top is the reference cotation for the first layer and the previous
				// layer's cotation otherwise; with reference 0 and cotations -2 and -5, layer 0
				// spans 0 to -2 and layer 1 spans -2 to -5.
				final double topCotation = i==0?getTerrain().getReferenceCotation():getTerrain().getCotationAt(i-1);
				final double baseCotation = getTerrain().getCotationAt(i);
				final double topDensity = getTerrain().getSoilLayerAt(i).getDistributedLoadTopDensity();
				final double baseDensity = getTerrain().getSoilLayerAt(i).getDistributedLoadBaseDensity();
				
				// Each load is named by its layer index as a string, "0", "1" and so on, and
				// carries the layer's top and base densities.
				distributedLoads.add(new StandardDistributedLoad(""+i, topCotation, baseCotation, topDensity, baseDensity));
			}
		}
		
		// Raw cast of the SmartList to List2, as in the constructor.
		return new StandardDistributedLoadGroup(Resource.getLabel("charges_reparties"), (List2) distributedLoads);
	}
	
	/**
	 * Classe de conversion, permet d'importer une variante d'un fichier XML
	 */
	public static class SemiprofVariantImporter implements XMLImporter<SemiprofVariant>
	{
		@Override
		public SemiprofVariant importFromXML(SmartElement root, ReferenceContainer container)
			throws ReferenceNotFoundException, Exception
		{			
			// Recuperation du type de terrain
			final String terrainType;
			// Files whose terrain element has no type attribute are read as a StandardTerrain.
			if(root.getChild2("terrain").attributeExists2("type"))
				terrainType = root.getChild2("terrain").getAttributeValue2("type");
			else// LEGACY
				terrainType = StandardTerrain.class.getSimpleName();
			
			// Recuperation du terrain
			final Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(terrainType, root.getChild2("terrain"), container);
			
			// An unknown terrain type aborts the whole import with a warning and a null result.
			if(terrain==null)
			{
				Common.getLogger().warn("Unknown type of terrain found ("+terrainType+")");
				return null;
			}
		
			// The terrain is registered under "terrain" before the foundation and head loads are
			// imported through the same container, so it is available to those imports.
			container.addReference("terrain", terrain);
			
			// Recuperation de la fondation
			// LEGACY : si la fondation n'existe pas encore, un instance standard de fondation est utilisee
			SemiDeepFoundation foundation;
			
			// Any NullPointerException in this block sends control to the fallback below, which
			// builds a StandardSemiDeepFoundation on the imported terrain.
			try
			{
				final String foundationType = root.getChild2("foundation").getAttributeValue2("type");
				
				foundation = AutomaticXMLImporter.instance(SemiDeepFoundation.class).importFromXML(foundationType, root.getChild2("foundation"), container);
				
				if(foundation==null)
				{
					Common.getLogger().warn("Unknown type of foundation found ("+foundationType+")");
					return null;
				}
			}
			catch(NullPointerException e)
			{
				foundation = new StandardSemiDeepFoundation(terrain);
			}
			
			// When the serial attribute is missing, the module's current variant count is used; a
			// module holding 2 variants gives serial 2.
			final SemiprofVariant variant = new SemiprofVariant(
				container.getReference("semiprof", Semiprof.class),
				root.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", container.getReference("semiprof", Semiprof.class).getVariantCount()),
				terrain,
				foundation
			);
			
			// Registered under "variant" before the head loads are imported through the same
			// container.
			container.addReference("variant", variant);
	
			// Fields are assigned directly rather than through the setters, so loading does not
			// trigger setAsModified.
			variant.calculationTitle = root.getAttributeValue2(XMLExportablePrototype.STRING, "calculationTitle");
			variant.foundationShape = root.getAttributeValue2(FoundationShape.class, "foundationShape");
			variant.width = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "width");
			variant.length = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "length");
			variant.diameter = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "diameter");
			// Only incrementCount, serial and showTangentialStiffness are read with defaults here;
			// the other attributes are read without one.
			variant.incrementCount = root.getAttributeValue2(XMLExportablePrototype.INTEGER, "incrementCount", 20);
			variant.degradationInfluenceEnabled = root.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "degradationInfluenceEnabled");
			variant.degradationTopCotation = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationTopCotation");
			variant.degradationBottomCotation = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationBottomCotation");
			variant.xBeta = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xBeta");
			variant.maximalIterationCount = root.getAttributeValue2(XMLExportablePrototype.INTEGER, "maximalIterationCount");
			variant.meshStep = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "meshStep");
			variant.foundationWeight = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "foundationWeight");
			variant.verticalSurfaceStiffness = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "verticalSurfaceStiffness");
			variant.limitCompressionConstraint = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "limitCompressionConstraint");
			variant.tangentialSurfaceStiffness = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "tangentialSurfaceStiffness");
			variant.limitShearConstraint = root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "limitShearConstraint");
			
			// Files without this attribute get NEGLECTED, the same default the constructor sets.
			if(root.attributeExists2("modeTangentiel"))
				variant.modeTangentiel = XMLUtils.importEnumFromXML(ModeTangentiel.class, root.getAttributeValue2("modeTangentiel"));
			else
				variant.modeTangentiel = ModeTangentiel.NEGLECTED;
			
			// Each headLoad child is imported as a StandardHeadLoad and appended in document
			// order, bypassing addHeadLoad and its modified marking.
			for(SmartElement headLoadSmartElement : root.getChildren2("headLoad"))
				variant.headLoads.add(XMLUtils.importFromXML(StandardHeadLoad.class, headLoadSmartElement, container));
			
			variant.distributedLoadEnabled = root.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "distributedLoadEnabled");
			variant.databaseSynchronized = root.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized");
			// Defaults to false, matching the constructor, for files written without this
			// attribute.
			variant.showTangentialStiffness = root.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "showTangentialStiffness", false);
			
			return variant;
		}
	}
}
