package evrilio.foxta.business.module.groupie;

import java.awt.Color;
import java.util.Iterator;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.GroupInfluenceableAndGLProximityable;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;

/**
 * A family of piles is defines before creating the piles themselves. Each pile created in
 * the below variant is linked to one and only one of these families which gives to the pile
 * any regular data except for its position.
 */
public class Family
  extends AbstractModifiable
  implements
  GroupInfluenceableAndGLProximityable,
  XMLExportable<Family, Family.FamilyImporter>
{
  private final GroupieVariant variant;
  private final List2<SoilDeformingValue> soilDeformingValues;
  private final Terrain terrain;
  private String userName;
  private double alpha, beta;
  private Law pointLaw;
  private double gamma;
  private LinkType linkType;
  private boolean stiffnessDefined, soilDeformingDefined;
  private double zp;
  private Color color;
  private double effgpe1, effgpe2, effgpe3, effgpe4, effgpe5, effgpe6,
  effgpe7, effgpe8,ternat1,ternat2;

  /**
   * ctor
   * @param variant GroupieVariant
   * @param userName String
   */
  public Family(GroupieVariant variant, String userName)
  {
    this.variant = variant;
    this.userName = userName;
    this.alpha = 0;
    this.beta = 0;
    this.pointLaw = null;
    this.gamma = 1;
    this.linkType = LinkType.EMBEDDED_PILE;
    this.terrain = new StandardTerrain();
    this.soilDeformingValues = new SmartList();
    this.stiffnessDefined = false;
    this.soilDeformingDefined = false;
    // Reads the reference cotation through getGroupieVariant(), so variant must be assigned first
    // and must not be null.
    this.zp = getGroupieVariant().getTerrain().getReferenceCotation();
    // A new family gets a random palette colour, so two families may share one.
    this.color = Groupie.FAMILY_COLORS[new Random().nextInt(Groupie.FAMILY_COLORS.length)];
    this.effgpe1=1.0;this.effgpe2=1.0;this.effgpe3=1.0;this.effgpe4=1.0;this.effgpe5=1.0;
    this.effgpe6=1.0;this.effgpe7=1.0;this.effgpe8=1.0;
	this.ternat1=getGroupieVariant().getTerrain().getReferenceCotation();
	this.ternat2= 0;
  }

  /**
   * The importer uses this constructor and assigns alpha, beta, gamma, pointLaw, linkType, zp and
   * color itself. Fields set only here are effgpe1 to effgpe8, ternat1 and ternat2. The terrain
   * passed in is kept as is, not copied.
   */
  public Family(GroupieVariant variant, String userName, Terrain terrain)
  {
    this.variant = variant;
    this.userName = userName;
    this.terrain = terrain;
    this.soilDeformingValues = new SmartList();
    this.effgpe1=1.0;this.effgpe2=1.0;this.effgpe3=1.0;this.effgpe4=1.0;this.effgpe5=1.0;
    this.effgpe6=1.0;this.effgpe7=1.0;this.effgpe8=1.0;
	// ternat1 defaults to the variant terrain's reference cotation, as in the other constructor.
	// This also requires a non-null variant.
	this.ternat1=getGroupieVariant().getTerrain().getReferenceCotation();
	this.ternat2= 0;
  }

  /**
   * Accessor of the family name.
   * @return String
   */
  public String getUserName()
  {
    return this.userName;
  }

  /**
   * Modifier of the family name.
   * @param userName String
   */
  public void setUserName(String userName)
  {
    // Requires the current name to be non-null. The importer supplies "" when the attribute is
    // absent.
    if(!this.userName.equals(userName))
    {
      this.setAsModified(this);
    }
    this.userName = userName;
  }

  /**
   * Returns the family user name and its index.
   * @return String
   */
  public String toString()
  {
    // The family index is shown one-based, so the first family reads as (1).
    return Resource.getLabel("famille") + " " + userName + " (" +
      (getGroupieVariant().getFamilyIndex(this)+1) + ")";
  }

  /**
   * Accessor of alpha.
   * @return double
   */
  public double getAlpha()
  {
    return alpha;
  }

  /**
   * Modifier of alpha
   * @param alpha double
   */
  public void setAlpha(double alpha)
  {
    if(this.alpha != alpha)
    {
      this.setAsModified(this);
    }
    this.alpha = alpha;
  }

  /**
   * Accessor of beta.
   * @return double
   */
  public double getBeta()
  {
    return beta;
  }

  /**
   * Modifier of a beta.
   * @param beta double
   */
  public void setBeta(double beta)
  {
    if(this.beta != beta)
    {
      this.setAsModified(this);
    }
    this.beta = beta;
  }

  /**
   * Accessor of the point law.
   * @return Law
   */
  public Law getPointLaw()
  {
    return pointLaw;
  }

  /**
   * Modifier of the point law.
   * @param pointLaw Law
   */
  public void setPointLaw(Law pointLaw)
  {
    if(this.pointLaw != pointLaw)
    {
      this.setAsModified(this);
    }
    this.pointLaw = pointLaw;
  }

  /**
   * Accessor of the gamma parameter.
   * @return double
   */
  public double getGamma()
  {
    return gamma;
  }

  /**
   * Modifier of the gamma parameter.
   * @param gamma double
   */
  public void setGamma(double gamma)
  {
    if(this.gamma != gamma)
    {
      this.setAsModified(this);
    }
    this.gamma = gamma;
  }

  /**
   * Accessor of the link type.
   * @return LinkType
   */
  public LinkType getLinkType()
  {
    return linkType;
  }

  /**
   * Modifier of the link type.
   * @param linkType LinkType
   */
  public void setLinkType(LinkType linkType)
  {
    if(this.linkType != linkType)
    {
      this.setAsModified(this);
    }
    this.linkType = linkType;
  }

  /**
   * Accessor of the terrain.
   * @return Terrain
   */
  public Terrain getTerrain()
  {
    return terrain;
  }

  /**
   * Accessor of the soil deforming values.
   * @param index int
   * @return SoilDeformingValue
   */
  public SoilDeformingValue getSoilDeformingValue(int index)
  {
    // Throws IndexOutOfBoundsException for an index outside 0..count-1.
    return soilDeformingValues.get(index);
  }

  /**
   * Accessor of the soil deforming values.
   * @return SoilDeformingValue[]
   */
  public SoilDeformingValue[] getSoilDeformingValues()
  {
    // Returns a new array, so changes to the array do not alter the family's list.
    return soilDeformingValues.toArray(new SoilDeformingValue[soilDeformingValues.size()]);
  }

  /**
   * Returns the number of soil deforming values.
   * @return int
   */
  public int getSoilDeformingValueCount()
  {
    return soilDeformingValues.size();
  }

  /**
   * Adds a soil deforming value at the end.
   * @param sdv SoilDeformingValue
   */
  public void addSoilDeformingValue(SoilDeformingValue sdv)
  {
    soilDeformingValues.add(sdv);
    setAsModified(this);
  }

  /**
   * Adds a soil deforming value at an index.
   * @param sdv SoilDeformingValue
   * @param index int
   */
  public void addSoilDeformingValue(SoilDeformingValue sdv, int index)
  {
    soilDeformingValues.add(index, sdv);
    setAsModified(this);
  }

  /**
   * Removes a soil deforming value at an index.
   * @param index int
   */
  public void removeSoilDeformingValue(int index)
  {
    soilDeformingValues.remove(index);
    setAsModified(this);
  }

  /**
   * Removes a soil deforming value.
   * @param sdv SoilDeformingValue
   */
  public void removeSoilDeformingValue(SoilDeformingValue sdv)
  {
    soilDeformingValues.remove(sdv);
    setAsModified(this);
  }

  /**
   * Removes all the soil deforming values.
   */
  public void removeSoilDeformingValues()
  {
    soilDeformingValues.clear();
    setAsModified(this);
  }

  /**
   * Returns if the pile stiffness is defined.
   * @return boolean
   */
  public boolean isStiffnessDefined()
  {
    return stiffnessDefined;
  }

  /**
   * Modifier of the pile stiffness definition.
   * @param stiffnessDefined boolean
   */
  public void setStiffnessDefined(boolean stiffnessDefined)
  {
    if(this.stiffnessDefined != stiffnessDefined)
    {
      this.setAsModified(this);
    }
    this.stiffnessDefined = stiffnessDefined;
  }

  /**
   * Returns if the soil deformations are defined.
   * @return boolean
   */
  public boolean isSoilDeformingDefined()
  {
    return soilDeformingDefined;
  }

  /**
   * Modifier of the pile soil deformations definition.
   * @param soilDeformingDefined boolean
   */
  public void setSoilDeformingDefined(boolean soilDeformingDefined)
  {
    if(this.soilDeformingDefined != soilDeformingDefined)
    {
      this.setAsModified(this);
    }
    this.soilDeformingDefined = soilDeformingDefined;
  }

  /**
   * Accessor of Zp
   * @return double
   */
  public double getZp()
  {
    return zp;
  }

  /**
   * Modifier of Zp.
   * @param zp double
   */
  public void setZp(double zp)
  {
    if(this.zp != zp)
    {
      this.setAsModified(this);
    }
    this.zp = zp;
  }

  /**
   * Accessor of the family color.
   * @return Color
   */
  public Color getColor()
  {
    return color;
  }

  /**
   * Modifier of the color.
   * @param color Color
   */
  public void setColor(Color color)
  {
    if(this.color != color)
    {
      this.setAsModified(this);
    }
    this.color = color;
  }

  /**
   * {@inheritDoc}
   */
  public String getGroupInfluenceableName()
  {
    // Both the group-influence name and the GL proximity name are built from the user name,
    // without the index that toString adds.
    return Resource.getLabel("famille") + " " + userName;
  }

  /**
   * {@inheritDoc}
   */
  public String getGLProximityableName()
  {
    return getGroupInfluenceableName();
  }

  
  public double getEffgpe1()
  {
    return effgpe1;
  }
  
  public void setEffgpe1(double effgpe1)
  {
    if(this.effgpe1 != effgpe1)
    {
      this.setAsModified(this);
    }
    this.effgpe1 = effgpe1;
  }
  
  public double getEffgpe2()
  {
    return effgpe2;
  }
  
  public void setEffgpe2(double effgpe2)
  {
    if(this.effgpe2 != effgpe2)
    {
      this.setAsModified(this);
    }
    this.effgpe2 = effgpe2;
  }
  
  public double getEffgpe3()
  {
    return effgpe3;
  }
  
  public void setEffgpe3(double effgpe3)
  {
    if(this.effgpe3 != effgpe3)
    {
      this.setAsModified(this);
    }
    this.effgpe3 = effgpe3;
  }
  
  public double getEffgpe4()
  {
    return effgpe4;
  }
  
  public void setEffgpe4(double effgpe4)
  {
    if(this.effgpe4 != effgpe4)
    {
      this.setAsModified(this);
    }
    this.effgpe4 = effgpe4;
  }
  
  public double getEffgpe5()
  {
    return effgpe5;
  }
  
  public void setEffgpe5(double effgpe5)
  {
    if(this.effgpe5 != effgpe5)
    {
      this.setAsModified(this);
    }
    this.effgpe5 = effgpe5;
  }
  
  public double getEffgpe6()
  {
    return effgpe6;
  }
  
  public void setEffgpe6(double effgpe6)
  {
    if(this.effgpe6 != effgpe6)
    {
      this.setAsModified(this);
    }
    this.effgpe6 = effgpe6;
  }
  
  public double getEffgpe7()
  {
    return effgpe7;
  }
  
  public void setEffgpe7(double effgpe7)
  {
    if(this.effgpe7 != effgpe7)
    {
      this.setAsModified(this);
    }
    this.effgpe7 = effgpe7;
  }
  
  public double getEffgpe8()
  {
    return effgpe8;
  }
  
  public void setEffgpe8(double effgpe8)
  {
    if(this.effgpe8 != effgpe8)
    {
      this.setAsModified(this);
    }
    this.effgpe8 = effgpe8;
  }
  
  public double getTernat1()
  {
    return ternat1;
  }
  
  public void setTernat1(double ternat1)
  {
    if(this.ternat1 != ternat1)
    {
      this.setAsModified(this);
    }
    this.ternat1 = ternat1;
  }
  
  public double getTernat2()
  {
    return ternat2;
  }
  
  public void setTernat2(double ternat2)
  {
    if(this.ternat2 != ternat2)
    {
      this.setAsModified(this);
    }
    this.ternat2 = ternat2;
  }
  /**
   * Cloner method.
   * @param userName String
   * @return Family
   */
  public Family cloneFamily(String userName)
  {
    // Goes through the first constructor, so the clone gets its own new StandardTerrain and an
    // empty value list to fill below.
    Family family = new Family(variant, userName);

    family.alpha = this.alpha;
    family.beta = this.beta;
    family.gamma = this.gamma;
    family.linkType = this.linkType;
    // The point law is shared by reference with the source family, not duplicated.
    family.pointLaw = this.pointLaw;
    family.soilDeformingDefined = this.soilDeformingDefined;
    family.zp = this.zp;
    // The colour is drawn at random rather than copied, so the clone is usually told apart on
    // screen.
    family.color = Groupie.FAMILY_COLORS[new Random().nextInt(Groupie.FAMILY_COLORS.length)];
    // Soil deforming values are copied into new objects, so editing the clone's values leaves the
    // source unchanged.
    for(SoilDeformingValue sdv : this.soilDeformingValues)
    {
      SoilDeformingValue sd = new SoilDeformingValue();
      sd.setCotation(sdv.getCotation());
      sd.setGx(sdv.getGx());
      sd.setGy(sdv.getGy());
      sd.setGz(sdv.getGz());
      family.soilDeformingValues.add(sd);
    }
    family.stiffnessDefined = this.stiffnessDefined;
    family.terrain.setCx(this.terrain.getCx());
    family.terrain.setCy(this.terrain.getCy());
    family.terrain.setKx(this.terrain.getKx());
    family.terrain.setKy(this.terrain.getKy());
    family.terrain.setReferenceCotation(this.terrain.getReferenceCotation());
    // Each layer is added at its cotation and then fetched as the last layer. This relies on the
    // new layer ending up last, which holds when source layers are visited in order.
    for(int i=0; i<this.terrain.getSoilLayerCount(); i++)
    {
      SoilLayer sl = this.terrain.getSoilLayerAt(i);
      family.terrain.addSoilLayerAtCotation(this.terrain.getCotationAt(i));
      SoilLayer sl2 = family.terrain.getLastSoilLayer();
      sl2.setName(sl.getName());
      sl2.setColor(sl.getColor());
      // Laws inside each layer are shared by reference, like pointLaw.
      sl2.setLateralLaw(sl.getLateralLaw());
      sl2.setLateralXLaw(sl.getLateralXLaw());
      sl2.setLateralYLaw(sl.getLateralYLaw());
      sl2.setFrictionLaw(sl.getFrictionLaw());
      sl2.setPointLaw(sl.getPointLaw());
      sl2.setEix(sl.getEix());
      sl2.setEiy(sl.getEiy());
      sl2.setEs(sl.getEs());
      sl2.setKx(sl.getKx());
      sl2.setKy(sl.getKy());
      sl2.setCx(sl.getCx());
      sl2.setCy(sl.getCy());
      sl2.setOedometricalModulus(sl.getOedometricalModulus());
      sl2.setRheologicalCoefficient(sl.getRheologicalCoefficient());
      sl2.setCreepPressure(sl.getCreepPressure());
      sl2.setLimitPressure(sl.getLimitPressure());
      sl2.setAngx(sl.getAngx());
      sl2.setAngy(sl.getAngy());
      sl2.setLateralFriction(sl.getLateralFriction());
      sl2.setSoilType(sl.getSoilType());
      sl2.setQp(sl.getQp());
    }
    family.effgpe1=this.effgpe1;    family.effgpe2=this.effgpe2;    family.effgpe3=this.effgpe3;    
    family.effgpe4=this.effgpe4;    family.effgpe5=this.effgpe5;    family.effgpe6=this.effgpe6;    
    family.effgpe7=this.effgpe7;    family.effgpe8=this.effgpe8;
    family.ternat1=this.ternat1;
    family.ternat2=this.ternat2;
    return family;
  }

  /**
   * Permet d'exporter une Family en XML.
   * @param tag String
   * @return SmartElement
   */
  public SmartElement exportToXML(String tag)
  {
    SmartElement el = new DefaultSmartElement(tag);

    el.setAttribute2("userName", this.userName);
    el.setAttribute2("alpha", this.alpha);
    el.setAttribute2("beta", this.beta);
    // The point law is stored as its index in the variant's law list. On import it is resolved
    // against the "laws" reference, so the law list order must stay the same between export and
    // import.
    el.setAttribute2("pointLaw", getGroupieVariant().getLawIndex(this.pointLaw));
    el.setAttribute2("gamma", this.gamma);
    el.setAttribute2("linkType", this.linkType);
    // The terrain is exported as a child element. The importer uses its optional "type" attribute
    // to choose the concrete Terrain class.
    el.addContent2(terrain, "terrain");
    for(SoilDeformingValue sdv : this.soilDeformingValues)
    {
      el.addContent2(sdv, "soilDeformingValue");
    }
    el.setAttribute2("stiffnessDefined", this.stiffnessDefined);
    el.setAttribute2("soilDeformingDefined", this.soilDeformingDefined);
    el.setAttribute2("zp", this.zp);
    el.addContent2(XMLUtils.exportToXML(color, "color"));
    el.setAttribute2("effgpe1", this.effgpe1);
    el.setAttribute2("effgpe2", this.effgpe2);
    el.setAttribute2("effgpe3", this.effgpe3);
    el.setAttribute2("effgpe4", this.effgpe4);
    el.setAttribute2("effgpe5", this.effgpe5);
    el.setAttribute2("effgpe6", this.effgpe6);
    el.setAttribute2("effgpe7", this.effgpe7);
    el.setAttribute2("effgpe8", this.effgpe8);
    el.setAttribute2("ternat1", this.ternat1);
    el.setAttribute2("ternat2", this.ternat2);
    return el;
  }

  /**
   * Accesseur de la GroupieVariante.
   * @return GroupieVariant
   */
  public GroupieVariant getGroupieVariant()
  {
    return variant;
  }

  /**
   * Le Family qui sert à importer les familles d'un groupe
   * depuis un fichier XML.
   */
  public static class FamilyImporter
    implements XMLImporter<Family>
  {
    /**
     * Constructeur de la classe.
     */
    public FamilyImporter()
    {
    }

    /**
     * Import d'une famille depuis un élément XML.
     * @param fromEl SmartElement
     * @param container ReferenceContainer
     * @return Family
     * @throws ReferenceNotFoundException
     * @throws Exception
     */
    public Family importFromXML(SmartElement fromEl,
                                ReferenceContainer container)
      throws ReferenceNotFoundException, Exception
    {
      String terrainType;
      // Files whose terrain has no "type" attribute are read as StandardTerrain.
      if(fromEl.getChild2("terrain").attributeExists2("type"))
      {
        terrainType = (String)fromEl.getChild2("terrain").getAttributeValue2("type");
      }
      else
      {
        terrainType = StandardTerrain.class.getSimpleName();
      }
      Terrain terrain = AutomaticXMLImporter.instance(Terrain.class)
        .importFromXML(terrainType, fromEl.getChild2("terrain"), container);
      // An unrecognised terrain type yields null for the whole family, after a warning, rather
      // than an exception.
      if(terrain==null)
      {
        Common.getLogger().warn("Unknown type of terrain found (" + terrainType + ")");
        return null;
      }

      Family fam = new Family((GroupieVariant)container.getReference("variante",
        GroupieVariant.class), (String)fromEl.getAttributeValue2("userName", ""),
        terrain);
      fam.alpha = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha");
      fam.beta = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "beta");
      // A missing "pointLaw" attribute gives index -1. getLaw turns that, or any index outside the
      // list, into a null law.
      fam.pointLaw = getLaw(container, (Integer)fromEl.getAttributeValue2(XMLExportablePrototype.INTEGER, "pointLaw", -1));
      fam.gamma = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "gamma");
      fam.linkType = (LinkType)fromEl.getAttributeValue2(LinkType.class, "linkType");
      for(Iterator iterator = fromEl.getChildren2("soilDeformingValue").iterator(); iterator.hasNext();)
      {
        SmartElement el = (SmartElement)iterator.next();
        fam.soilDeformingValues.add(XMLUtils.importFromXML(SoilDeformingValue.class, el, container));
      }
      // Attributes read with defaults here are optional. Files without them still load, with
      // false, the terrain cotation, a random colour, 1.0 or 0.0 as shown.
      fam.stiffnessDefined = (Boolean)fromEl.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "stiffnessDefined", false);
      fam.soilDeformingDefined = (Boolean)fromEl.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "soilDeformingDefined", false);
      // Without "zp", the default is the reference cotation of the container's "terrain"
      // reference, not the family's own terrain.
      fam.zp = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "zp", ((Terrain)container.getReference("terrain")).getReferenceCotation());
      if(fromEl.childExists2("color"))
      {
        fam.color = XMLUtils.importColorFromXML(fromEl.getChild2("color"));
      }
      else
      {
        fam.color = Groupie.FAMILY_COLORS[new Random().nextInt(Groupie.FAMILY_COLORS.length)];
      }
      fam.effgpe1 = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe1",1.0);
      fam.effgpe2 = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe2",1.0);
      fam.effgpe3 = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe3",1.0);
      fam.effgpe4 = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe4",1.0);
      fam.effgpe5 = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe5",1.0);
      fam.effgpe6 = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe6",1.0);
      fam.effgpe7 = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe7",1.0);
      fam.effgpe8 = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe8",1.0);
      // Without "ternat1", the value comes from the container's "ternat1" reference, which must
      // hold a Double.
      fam.ternat1 = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ternat1",(Double)container.getReference("ternat1"));
      fam.ternat2 = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ternat2",0.0);
      return fam;
    }

    /**
     * Get the law at the specified index from the "laws" reference.
     * @param container ReferenceContainer
     * @param index int
     * @return Law
     */
    private static Law getLaw(ReferenceContainer container, int index)
    {
      try
      {
        // A missing "laws" reference or an out-of-range index, including -1, both give null
        // instead of failing the import.
        return (Law) ( (List2) container.getReference("laws")).get(index);
      }
      catch(ReferenceNotFoundException | IndexOutOfBoundsException ex)
      {
        return null;
      }
    }
  }
}
