/*
 * Holds the data of one pile standing in a terrain and draws it in 2D, 3D or as a thumbnail. The
 * data covers shape flags, inclination, head load, link type, initial forces, moments and
 * displacements, stiffnesses, EC7 class and category, group coefficients and two family links.
 * Each setter calls setAsModified only when the new value differs from the stored one. exportToXML
 * writes the state as attributes of one element, and StandardPileImporter reads the same attribute
 * names back, using a default for each absent one. paint sends 2D views to a profile drawn along
 * the terrain's cotation list, and 3D views to a jPCT mesh built for the Groupie views.
 */
package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.DoublePolygon;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Family;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.StandardFamily;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;

/**
 * Pile whose state round-trips through XML: any new field needs an attribute in exportToXML and a
 * matching read, with a default, in StandardPileImporter.
 */
public class StandardPile extends AbstractFoxtaObject implements Pile, XMLExportable<StandardPile, StandardPile.StandardPileImporter> {

  /**
   * Localised label, passed to the superclass as the object name and reused when building numbered
   * display names.
   */
  private static final String PIEU = Resource.getLabel("pieu");

  /**
   * Base grey for the 2D profile and the thumbnail; brighter() and darker() of it form the two
   * ends of each gradient.
   */
  private static final Color COULEUR = new Color(180, 180, 180);

  /**
   * Old-style family; WITHOUT_FAMILY stands for "none", and hasFamily treats null the same way.
   */
  private Family _famille = Family.WITHOUT_FAMILY;

  private boolean _isCirculaire = true;

  private boolean _isMicropieu = false;

  private boolean _isRefoulant = false;

  private boolean _isEnCompression = true;

  private boolean _isSubdivise = true;

  /**
   * Inclination in degrees; the 2D painters turn it into radians with /180*PI and skip drawing at
   * exactly -90 or 90.
   */
  private double _inclinaison = 0.0;

  /**
   * Supplies the cotation list and the soil layers used by the 2D painters, and the initial value
   * of ternat1.
   */
  private final Terrain _terrain;

  /**
   * Angle in degrees, used by paint3D as the tilt from the vertical; beta gives the direction of
   * that tilt.
   */
  private double alpha;

  private double beta;

  private Pile.LinkType linkType;

  private double mu;

  private double rho1;

  private double rho2;

  private double rho3;

  private double rho4;

  private double rho5;

  private double rho6;

  private double gamma;

  private double diameter;

  private double Tx0;

  private double My0;

  private double Ty0;

  private double Mx0;

  private double Tz0;

  private double Mz0;

  private double deltaX;

  private double omegaY;

  private double deltaY;

  private double omegaX;

  private double deltaZ;

  private double omegaZ;

  /**
   * Built once in each constructor with this pile as its owner; no setter replaces it.
   */
  private final Subdivisioning subdivisioning;

  private double headLoad;

  private EC7PileClass pileClass;

  private EC7PileCategory pileCategory;

  private double eix;

  private double eiy;

  private double es;

  private double kx;

  private double ky;

  private double cx;

  private double cy;

  /**
   * Groupie family, distinct from _famille; XML stores it as an index into a Groupie variant's
   * family list rather than as an object.
   */
  private evrilio.foxta.business.module.groupie.Family newFamily;

  /**
   * The eight effgpe coefficients start at 1 in both constructors and are read with a default of 1
   * when absent from XML.
   */
  private double effgpe1;

  private double effgpe2;

  private double effgpe3;

  private double effgpe4;

  private double effgpe5;

  private double effgpe6;

  private double effgpe7;

  private double effgpe8;

  /**
   * Starts at the terrain's reference cotation; the importer takes its default from the "ternat1"
   * reference.
   */
  private double ternat1;

  private double ternat2;

  /**
   * Creates a pile with the superclass's default placement. The terrain must not be null, because
   * its reference cotation is read here. Fields not set below keep Java's defaults: 0.0, false or
   * null.
   */
  public StandardPile(final Terrain terrain) {
    super(PIEU);
    _terrain = terrain;

    linkType = Pile.LinkType.PIEU_ENCASTRE;
    subdivisioning = new StandardSubdivisioning(this);

    headLoad = 0.0;
    
    // Neutral defaults: gamma and every effgpe start at 1, the stiffnesses and damping terms at 0,
    // and class, category and Groupie family start unset.
    gamma = 1;
    pileClass = null;
    pileCategory = null;
    
    eix = 0;
    eiy = 0;
    es = 0;

    kx = 0;
    ky = 0;
    cx = 0;
    cy = 0;
    newFamily = null;
    
    effgpe1 = 1;
    effgpe2 = 1;
    effgpe3 = 1;
    effgpe4 = 1;
    effgpe5 = 1;
    effgpe6 = 1;
    effgpe7 = 1;
    effgpe8 = 1;
    ternat1 = terrain.getReferenceCotation();
    ternat2 = 0;
  }

  /**
   * Used only by the importer: places the pile at the imported point, with the superclass's third
   * argument set to 0.0. It then applies the same defaults as the public constructor, which the
   * importer overwrites field by field.
   */
  private StandardPile(final Terrain terrain, final Point3D coord) {
    super(PIEU, coord, 0.0);
    _terrain = terrain;

    linkType = Pile.LinkType.PIEU_ENCASTRE;
    subdivisioning = new StandardSubdivisioning(this);

    headLoad = 0.0;

    gamma = 1;
    pileClass = null;
    pileCategory = null;

    eix = 0;
    eiy = 0;
    es = 0;

    kx = 0;
    ky = 0;
    cx = 0;
    cy = 0;
    newFamily = null;

    effgpe1 = 1;
    effgpe2 = 1;
    effgpe3 = 1;
    effgpe4 = 1;
    effgpe5 = 1;
    effgpe6 = 1;
    effgpe7 = 1;
    effgpe8 = 1;
    ternat1 = terrain.getReferenceCotation();
    ternat2 = 0;
  }


  /**
   * Adds this pile's attributes to the element built by the superclass. Some attribute names
   * differ from the field names (ro1..ro6, diametrePieu, dX, dwY and so on), and the importer
   * reads exactly these names.
   */
  public SmartElement exportToXML(final String name) {
    final SmartElement elem = exportToXMLImpl(name, true);

    // The family attribute is written only for a real family, so its absence on import means
    // WITHOUT_FAMILY.
    if (hasFamily()) {
      elem.setAttribute2("famille", _famille.name());
    }
    elem.setAttribute2("inclinaison", Double.valueOf(_inclinaison));
    elem.setAttribute2("isCirculaire", Boolean.valueOf(_isCirculaire));
    elem.setAttribute2("isRefoulant", Boolean.valueOf(_isRefoulant));
    elem.setAttribute2("headLoad", Double.valueOf(headLoad));

    elem.setAttribute2("alpha", Double.valueOf(alpha));
    elem.setAttribute2("beta", Double.valueOf(beta));
    // Enum values go to setAttribute2 as they are; the importer reads them back with
    // getAttributeValue2(LinkType.class, ...).
    elem.setAttribute2("linkType", linkType);
    elem.setAttribute2("mu", Double.valueOf(mu));

    elem.setAttribute2("ro1", Double.valueOf(rho1));
    elem.setAttribute2("ro2", Double.valueOf(rho2));
    elem.setAttribute2("ro3", Double.valueOf(rho3));
    elem.setAttribute2("ro4", Double.valueOf(rho4));
    elem.setAttribute2("ro5", Double.valueOf(rho5));
    elem.setAttribute2("ro6", Double.valueOf(rho6));
    elem.setAttribute2("gamma", Double.valueOf(gamma));
    elem.setAttribute2("diametrePieu", Double.valueOf(diameter));

    elem.setAttribute2("Tx0", Double.valueOf(Tx0));
    elem.setAttribute2("My0", Double.valueOf(My0));
    elem.setAttribute2("Ty0", Double.valueOf(Ty0));
    elem.setAttribute2("Mx0", Double.valueOf(Mx0));
    elem.setAttribute2("Tz0", Double.valueOf(Tz0));
    elem.setAttribute2("Mz0", Double.valueOf(Mz0));
    elem.setAttribute2("dX", Double.valueOf(deltaX));
    elem.setAttribute2("dwY", Double.valueOf(omegaY));
    elem.setAttribute2("dY", Double.valueOf(deltaY));
    elem.setAttribute2("dwX", Double.valueOf(omegaX));
    elem.setAttribute2("dZ", Double.valueOf(deltaZ));
    elem.setAttribute2("dwZ", Double.valueOf(omegaZ));

    elem.setAttribute2("isEnCompression", Boolean.valueOf(_isEnCompression));
    elem.setAttribute2("isMicropieu", Boolean.valueOf(_isMicropieu));

    // Class and category are left out when unset, which matches the importer's null default for
    // both.
    if (pileClass != null) {
      elem.setAttribute2("pileClass", pileClass);
    }
    if (pileCategory != null) {
      elem.setAttribute2("pileCategory", pileCategory);
    }
    elem.setAttribute2("eix", Double.valueOf(eix));
    elem.setAttribute2("eiy", Double.valueOf(eiy));
    elem.setAttribute2("es", Double.valueOf(es));

    elem.setAttribute2("kx", Double.valueOf(kx));
    elem.setAttribute2("ky", Double.valueOf(ky));
    elem.setAttribute2("cx", Double.valueOf(cx));
    elem.setAttribute2("cy", Double.valueOf(cy));

    // Finds the first Groupie variant that lists this pile (getPileIndex > -1); only that
    // variant's family list is used to index newFamily.
    GroupieVariant v = null;
    for (int i=0; i<Groupie.getModule().getVariantCount(); i++) {
      if (Groupie.getModule().getVariantAt(i).getPileIndex(this) > -1) {
        v = Groupie.getModule().getVariantAt(i);
        break;
      }
    }

    // -1 is written when no variant holds the pile; the importer and restoreNewFamily skip any
    // index that is not greater than -1.
    if (v != null) {
      elem.setAttribute2("newFamily", Integer.valueOf(v.getFamilyIndex(newFamily)));
    } else {
      elem.setAttribute2("newFamily", Integer.valueOf(-1));
    }
    elem.setAttribute2("effgpe1", Double.valueOf(effgpe1));
    elem.setAttribute2("effgpe2", Double.valueOf(effgpe2));
    elem.setAttribute2("effgpe3", Double.valueOf(effgpe3));
    elem.setAttribute2("effgpe4", Double.valueOf(effgpe4));
    elem.setAttribute2("effgpe5", Double.valueOf(effgpe5));
    elem.setAttribute2("effgpe6", Double.valueOf(effgpe6));
    elem.setAttribute2("effgpe7", Double.valueOf(effgpe7));
    elem.setAttribute2("effgpe8", Double.valueOf(effgpe8));
    elem.setAttribute2("ternat1", Double.valueOf(ternat1));
    elem.setAttribute2("ternat2", Double.valueOf(ternat2));

    return elem;
  }


  /**
   * Length is an alias for the superclass's Z height, the same value the importer fills from the
   * "hauteur" attribute.
   */
  public double getLength() {
    return getZHeight();
  }

  public void setLength(final double l) {
    setZHeight(l);
  }

  /**
   * Returns "" for a null family; WITHOUT_FAMILY returns its own name().
   */
  public String getFamilyName() {
    return _famille != null ? _famille.name() : "";
  }

  public Family getFamily() {
    return _famille;
  }

  public boolean hasFamily() {
      return !(_famille == null || _famille == Family.WITHOUT_FAMILY);
  }

  /**
   * A null argument is ignored. addPile runs even when the family is unchanged, so whether
   * repeated calls register the pile twice depends on Family.addPile.
   */
  public void setFamily(final Family family) {
    if (family == null) {
      return;
    }
    if (_famille != family) {
      setAsModified(this);
    }
    _famille = family;
    family.addPile(this);
  }

  /**
   * isFamilyAvailable yields null for an unknown name, and then nothing changes and the pile is
   * not marked modified.
   */
  public void setFamily(final String name) {
    Family family = StandardFamily.isFamilyAvailable(name);
    if (family != null) {
      if (_famille != family) {
        setAsModified(this);
      }
      _famille = family;
      family.addPile(this);
    }
  }

  public boolean isSubdivided() {
    return _isSubdivise;
  }

  /**
   * Unlike the other setters this one never calls setAsModified, and the flag is neither exported
   * nor imported, so every loaded pile starts subdivided.
   */
  public void setSubdivided(final boolean b) {
    _isSubdivise = b;
  }

  public boolean isCircular() {
    return _isCirculaire;
  }

  public void setCircular(final boolean b) {
    if (_isCirculaire != b) {
      setAsModified(this);
    }
    _isCirculaire = b;
  }

  public boolean isMicropieu() {
    return _isMicropieu;
  }

  public void setMicropieu(final boolean b) {
    if (_isMicropieu != b) {
      setAsModified(this);
    }
    _isMicropieu = b;
  }

  public boolean isRefoulant() {
    return _isRefoulant;
  }

  public void setRefoulant(final boolean b) {
    if (_isRefoulant != b) {
      setAsModified(this);
    }
    _isRefoulant = b;
  }

  public boolean isEnCompression() {
    return _isEnCompression;
  }

  /**
   * The field is assigned only inside the change test; the result matches the other setters, where
   * assigning an equal value has no effect.
   */
  public void setEnCompression(final boolean b) {
    if (_isEnCompression != b) {
      setAsModified(this);
      _isEnCompression = b;
    }
  }

  public Terrain getTerrain() {
    return _terrain;
  }

  public double getInclinaison() {
    return _inclinaison;
  }

  /**
   * Comparing doubles with != means that setting NaN always counts as a change, because NaN never
   * equals itself; the same holds for every double setter below.
   */
  public void setInclinaison(final double inclination) {
    if (_inclinaison != inclination) {
      this.setAsModified(this);
    }
    _inclinaison = inclination;
  }

  public double getAlpha() {
    return alpha;
  }

  public void setAlpha(final double alpha) {
    if (this.alpha != alpha) {
      this.setAsModified(this);
    }
    this.alpha = alpha;
  }

  public double getBeta() {
    return beta;
  }

  public void setBeta(final double beta) {
    if (this.beta != beta) {
      this.setAsModified(this);
    }
    this.beta = beta;
  }

  public Pile.LinkType getLinkType() {
    return linkType;
  }

  public void setLinkType(final Pile.LinkType linkType) {
    if (this.linkType != linkType) {
      this.setAsModified(this);
    }
    this.linkType = linkType;
  }

  public double getGamma() {
    return gamma;
  }

  public void setGamma(final double value) {
    if (this.gamma != value) {
      this.setAsModified(this);
    }
    gamma = value;
  }

  public double getMu() {
    return mu;
  }

  public void setMu(final double mu) {
    if (this.mu != mu) {
      this.setAsModified(this);
    }
    this.mu = mu;
  }

  public double getRho1() {
    return rho1;
  }

  public void setRho1(final double ro1) {
    if (this.rho1 != ro1) {
      this.setAsModified(this);
    }
    this.rho1 = ro1;
  }

  public double getRho2() {
    return rho2;
  }

  public void setRho2(final double ro2) {
    if (this.rho2 != ro2) {
      this.setAsModified(this);
    }
    this.rho2 = ro2;
  }

  public double getRho3() {
    return rho3;
  }

  public void setRho3(final double ro3) {
    if (this.rho3 != ro3) {
      this.setAsModified(this);
    }
    this.rho3 = ro3;
  }

  public double getRho4() {
    return rho4;
  }

  public void setRho4(final double ro4) {
    if (this.rho4 != ro4) {
      this.setAsModified(this);
    }
    this.rho4 = ro4;
  }

  public double getRho5() {
    return rho5;
  }

  public void setRho5(final double ro5) {
    if (this.rho5 != ro5) {
      this.setAsModified(this);
    }
    this.rho5 = ro5;
  }

  public double getRho6() {
    return rho6;
  }

  public void setRho6(final double ro6) {
    if (this.rho6 != ro6) {
      this.setAsModified(this);
    }
    this.rho6 = ro6;
  }

  public double getDiameter() {
    return diameter;
  }

  public void setDiameter(final double value) {
    if (diameter != value) {
      this.setAsModified(this);
    }
      diameter = value;
  }

  public double getMx0() {
    return Mx0;
  }

  public void setMx0(final double value) {
    if (Mx0 != value) {
      this.setAsModified(this);
    }
    this.Mx0 = value;
  }

  public double getMy0() {
    return My0;
  }

  public void setMy0(final double value) {
    if (My0 != value) {
      this.setAsModified(this);
    }
    this.My0 = value;
  }

  public double getMz0() {
    return Mz0;
  }

  public void setMz0(final double value) {
    if (Mz0 != value) {
      this.setAsModified(this);
    }
    this.Mz0 = value;
  }

  public double getTx0() {
    return Tx0;
  }

  public void setTx0(final double value) {
    if (Tx0 != value) {
      this.setAsModified(this);
    }
    Tx0 = value;
  }

  public double getTy0() {
    return Ty0;
  }

  public void setTy0(final double value) {
    if (Ty0 != value) {
      this.setAsModified(this);
    }
    Ty0 = value;
  }

  public double getTz0() {
    return Tz0;
  }

  public void setTz0(final double value) {
    if (Tz0 != value) {
      this.setAsModified(this);
    }
    Tz0 = value;
  }

  public double getDeltaX() {
    return deltaX;
  }

  public void setDeltaX(final double deltaX) {
    if (this.deltaX != deltaX) {
      this.setAsModified(this);
    }
    this.deltaX = deltaX;
  }

  public double getDeltaY() {
    return deltaY;
  }

  public void setDeltaY(final double deltaY) {
    if (this.deltaY != deltaY) {
      this.setAsModified(this);
    }
    this.deltaY = deltaY;
  }

  public double getDeltaZ() {
    return deltaZ;
  }

  public void setDeltaZ(final double deltaZ) {
    if (this.deltaZ != deltaZ) {
      this.setAsModified(this);
    }
    this.deltaZ = deltaZ;
  }

  public double getOmegaX() {
    return omegaX;
  }

  public void setOmegaX(final double omegaX) {
    if (this.omegaX != omegaX) {
      this.setAsModified(this);
    }
    this.omegaX = omegaX;
  }

  public double getOmegaY() {
    return omegaY;
  }

  public void setOmegaY(final double omegaY) {
    if (this.omegaY != omegaY) {
      this.setAsModified(this);
    }
    this.omegaY = omegaY;
  }

  public double getOmegaZ() {
    return omegaZ;
  }

  public void setOmegaZ(final double omegaZ) {
    if (this.omegaZ != omegaZ) {
      this.setAsModified(this);
    }
    this.omegaZ = omegaZ;
  }

  /**
   * The returned object is the one built in the constructor, so any change made to it applies to
   * this pile.
   */
  public Subdivisioning getSubdivisioning() {
    return subdivisioning;
  }

  public double getHeadLoad() {
    return headLoad;
  }

  public void setHeadLoad(final double headLoad) {
    if (this.headLoad != headLoad) {
      this.setAsModified(this);
    }
    this.headLoad = headLoad;
  }

  public EC7PileClass getPileClass() {
    return pileClass;
  }

  /**
   * Enum identity is the comparison, and null is a valid value meaning "unset".
   */
  public void setPileClass(final EC7PileClass pileClass) {
    if (pileClass != this.pileClass) {
      this.setAsModified(this);
    }
    this.pileClass = pileClass;
  }

  public EC7PileCategory getPileCategory() {
    return pileCategory;
  }

  public void setPileCategory(final EC7PileCategory pileCategory) {
    if (pileCategory != this.pileCategory) {
      this.setAsModified(this);
    }
    this.pileCategory = pileCategory;
  }

  public double getEix() {
    return eix;
  }

  public void setEix(final double eix) {
    if (this.eix != eix) {
      this.setAsModified(this);
    }
    this.eix = eix;
  }

  public double getEiy() {
    return eiy;
  }

  public void setEiy(final double eiy) {
    if (this.eiy != eiy) {
      this.setAsModified(this);
    }
    this.eiy = eiy;
  }

  public double getEs() {
    return es;
  }

  public void setEs(final double es) {
    if (this.es != es) {
      this.setAsModified(this);
    }
    this.es = es;
  }

  public double getKx() {
    return kx;
  }

  public void setKx(final double kx) {
    if (this.kx != kx) {
      this.setAsModified(this);
    }
    this.kx = kx;
  }

  public double getKy() {
    return ky;
  }

  public void setKy(final double ky) {
    if (this.ky != ky) {
      this.setAsModified(this);
    }
    this.ky = ky;
  }

  public double getCx() {
    return cx;
  }

  public void setCx(final double cx) {
    if (this.cx != cx) {
      this.setAsModified(this);
    }
    this.cx = cx;
  }

  public double getCy() {
    return cy;
  }

  public void setCy(final double cy) {
    if (this.cy != cy) {
      this.setAsModified(this);
    }
    this.cy = cy;
  }

  public evrilio.foxta.business.module.groupie.Family getNewFamily() {
    return newFamily;
  }

  /**
   * Reference comparison: only a different Groupie family object marks the pile modified.
   */
  public void setNewFamily(final evrilio.foxta.business.module.groupie.Family groupieFamily) {
    if (this.newFamily != groupieFamily) {
      this.setAsModified(this);
    }
    this.newFamily = groupieFamily;
  }

  /**
   * Rebuilds newFamily from the index saved by exportToXML, using the same rules as the importer.
   * It needs a "families" List2 among the references. A missing reference, or an index that fails
   * both tries, leaves newFamily unchanged.
   */
  public void restoreNewFamily(final SmartElement elem, final ReferenceContainer refs) {
    int newFamilyIndex = elem.getAttributeValue2(XMLExportablePrototype.INTEGER, "newFamily", Integer.valueOf(-1)).intValue();
    if (newFamilyIndex > -1) {
      try {
        final List2 families = (List2) refs.getReference("families");
        try {
          // Example with three families: index 3 is out of range, so the catch falls back to index
          // 2; index 5 fails both tries and the field keeps its value.
          newFamily = (evrilio.foxta.business.module.groupie.Family) families.get(newFamilyIndex);
        } catch (IndexOutOfBoundsException ice) {
          // out of range: fall back to the previous index
          try {
            newFamily = (evrilio.foxta.business.module.groupie.Family) families.get(newFamilyIndex - 1);
          } catch (IndexOutOfBoundsException ice2) {}
        }
      } catch (ReferenceNotFoundException e) {}
    }
  }

  /**
   * Searches every Groupie variant in order and numbers the pile by its 1-based position in the
   * first variant that holds it, for example "label 3" for position 2. Identity comparison is
   * used. A pile found in no variant gets the bare label.
   */
  public String getGroupInfluenceableName() {
    for (int i=0; i<Groupie.getModule().getVariantCount(); i++) {
      GroupieVariant v = Groupie.getModule().getVariantAt(i);
      for (int j=0; j<v.getPileCount(); j++) {
        if (v.getPile(j) == this) {
          return Resource.getLabel("pieu") + " " + (j + 1);
        }
      }
    }

    return Resource.getLabel("pieu");
  }

  /**
   * Shares the Groupie-based numbering of getGroupInfluenceableName.
   */
  public String getGLProximityableName() {
    return getGroupInfluenceableName();
  }

  public double getEffgpe1() {
    return effgpe1;
  }

  /**
   * The effgpe1..8 and ternat setters follow the same change-test-then-assign pattern as the other
   * setters.
   */
  public void setEffgpe1(final double effgpe1) {
    if (this.effgpe1 != effgpe1) {
      this.setAsModified(this);
    }
    this.effgpe1 = effgpe1;
  }

  public double getEffgpe2() {
    return effgpe2;
  }

  public void setEffgpe2(final double effgpe2) {
    if (this.effgpe2 != effgpe2) {
      this.setAsModified(this);
    }
    this.effgpe2 = effgpe2;
  }

  public double getEffgpe3() {
    return effgpe3;
  }

  public void setEffgpe3(final double effgpe3) {
    if (this.effgpe3 != effgpe3) {
      this.setAsModified(this);
    }
    this.effgpe3 = effgpe3;
  }

  public double getEffgpe4() {
    return effgpe4;
  }

  public void setEffgpe4(final double effgpe4) {
    if (this.effgpe4 != effgpe4) {
      this.setAsModified(this);
    }
    this.effgpe4 = effgpe4;
  }

  public double getEffgpe5() {
    return effgpe5;
  }

  public void setEffgpe5(final double effgpe5) {
    if (this.effgpe5 != effgpe5) {
      this.setAsModified(this);
    }
    this.effgpe5 = effgpe5;
  }

  public double getEffgpe6() {
    return effgpe6;
  }

  public void setEffgpe6(final double effgpe6) {
    if (this.effgpe6 != effgpe6) {
      this.setAsModified(this);
    }
    this.effgpe6 = effgpe6;
  }

  public double getEffgpe7() {
    return effgpe7;
  }

  public void setEffgpe7(final double effgpe7) {
    if (this.effgpe7 != effgpe7) {
      this.setAsModified(this);
    }
    this.effgpe7 = effgpe7;
  }

  public double getEffgpe8() {
    return effgpe8;
  }

  public void setEffgpe8(final double effgpe8) {
    if (this.effgpe8 != effgpe8) {
      this.setAsModified(this);
    }
    this.effgpe8 = effgpe8;
  }

  public double getTernat1() {
    return ternat1;
  }

  public void setTernat1(final double ternat1) {
    if (this.ternat1 != ternat1) {
      this.setAsModified(this);
    }
    this.ternat1 = ternat1;
  }

  public double getTernat2() {
    return ternat2;
  }

  public void setTernat2(final double ternat2) {
    if (this.ternat2 != ternat2) {
      this.setAsModified(this);
    }
    this.ternat2 = ternat2;
  }


  /**
   * Dispatch point for every view: hidden objects draw nothing, 2D views choose a painter from
   * _isSubdivise, and all other views build the 3D model.
   */
  public void paint(final Graphics2D g2d, final O3DReference o3dreference, final PaintInfo modeParams) {
    if (!modeParams.getVisibilityProvider().isFoxtaObjectVisible(this)) {
      return;
    }

    // An empty terrain has no cotation list to draw along, so 2D views stop here; 3D views still
    // continue.
    if (_terrain.isEmpty() && modeParams.getViewType().is2D()) {
      return;
    }

    if (modeParams.getViewType().is2D()) {
      if (_isSubdivise) {
        paintWithSubdivisions(g2d, modeParams);
      } else {
        paintWithoutSubdivisions(g2d, modeParams);
      }
    } else {
      paint3D(o3dreference, modeParams);
    }
  }

  /**
   * Draws the pile as one rectangle from the first cotation (the head) down to the last one (the
   * foot). The rectangle is centred on x = 130 and tilted by _inclinaison around the head.
   */
  private void paintWithoutSubdivisions(final Graphics2D g2d, final PaintInfo modeParams) {
    // At plus or minus 90 degrees, cos of the inclination is about zero and the division below
    // would make the length unbounded, so nothing is drawn.
    if (_inclinaison == -90 || _inclinaison == 90) {
      return;
    }

    final double[] leveling = _terrain.getCotationList();
    final double scale = 15;
    Color color1 = COULEUR.brighter();
    Color color2 = COULEUR.darker();

    g2d.setStroke(new AdaptiveStroke(2.0f, modeParams));

    // Cotations are heights and the screen y axis points down, so each level is drawn at
    // -level*scale and lower levels appear further down.
    final double pileHeadLevel = leveling[0];
    double pileFootLevel = leveling[leveling.length - 1];

    // In Fondprof with a defined-length criterion, the foot is the head minus the imposed length
    // instead of the last cotation. Example: head 0 and imposed length 12 give a foot at -12.
    if (modeParams.getCurrentModule() == Fondprof.getModule() && Fondprof.getModule().getCurrentVariant().getCriterion() == Criterion.DEFINED_LENGTH) {
      pileFootLevel = pileHeadLevel - Fondprof.getModule().getCurrentVariant().getLongueurImposee();
    }

    // Half-width in pixels; the default 1.33*15 = 19.95 applies outside Fondprof.
    double pileSize = 1.33 * scale;
    if (modeParams.getCurrentModule() == Fondprof.getModule()) {
      if (Fondprof.getModule().getCurrentVariant().getPile().isCircular()) {
        pileSize = (Fondprof.getModule().getCurrentVariant().getPileDiameter() / 2) * scale;
      } else {
        // A non-circular section is drawn at the radius of a circle with the same perimeter.
        // Example: perimeter 2 gives 2/PI/2 = 0.318, times 15 = 4.8 px.
        pileSize = (Fondprof.getModule().getCurrentVariant().getPilePerimeter() / Math.PI / 2) * scale;
      }
    }

    final DoublePolygon dp = new DoublePolygon();

    dp.addPoint(110 + 20 - pileSize, -pileHeadLevel * scale);
    dp.addPoint(110 + 20 + pileSize, -pileHeadLevel * scale);
    // Dividing the vertical depth by cos(inclination) gives the length along the tilted axis, so
    // the foot lands back at its true depth after the rotation. Example: 10 m at 60 degrees gives
    // 10*15/0.5 = 300 px.
    dp.addPoint(110 + 20 + pileSize, -(pileFootLevel - pileHeadLevel) * scale / Math.cos(_inclinaison / 180 * Math.PI) - pileHeadLevel * scale);
    dp.addPoint(110 + 20 - pileSize, -(pileFootLevel - pileHeadLevel) * scale / Math.cos(_inclinaison / 180 * Math.PI) - pileHeadLevel * scale);

    // Rotates around the head point so the head stays fixed; the rotation on the last line undoes
    // it, leaving the caller's transform as it was.
    g2d.rotate(-_inclinaison / 180 * Math.PI, 110 + 20, -pileHeadLevel * scale);

    g2d.setPaint(Color.BLACK);
    g2d.draw(dp);
    // The gradient runs from the left edge to the centre line; GradientPaint is acyclic here, so
    // the right half keeps the darker colour.
    g2d.setPaint(new GradientPaint((110 + 20) - (float) pileSize, (float) (-pileHeadLevel * scale), color1, (float) 110 + 20, (float) (-pileHeadLevel
        * scale), color2));

    g2d.fill(dp);

    g2d.rotate(_inclinaison / 180 * Math.PI, 110 + 20, -pileHeadLevel * scale);
  }

  /**
   * Draws one rectangle per pair of neighbouring cotations, so each soil layer can show its own
   * width. Every rectangle is tilted around the same head point. Nothing is drawn in the Groupie
   * module.
   */
  private void paintWithSubdivisions(final Graphics2D g2d, final PaintInfo modeParams) {

    if (modeParams.getCurrentModule() == Groupie.getModule()) {
      return;
    }

    final double[] leveling = _terrain.getCotationList();
    final double scale = 15;
    Color color1 = COULEUR.brighter();
    Color color2 = COULEUR.darker();

    g2d.setStroke(new AdaptiveStroke(2.0f, modeParams));

    // With n cotations there are n-1 layers; layer i runs from leveling[i] to leveling[i+1] and
    // takes its width from soil layer i.
    for (int i = 0; i < leveling.length - 1; i++) {

      // Module order matters: Taspie can set the width first, and Piecoef, checked after it, sets
      // the width from the hole diameter.
      double pileSize = 1.33 * scale;
      if (modeParams.getCurrentModule() == Taspie.getModule()) {
        if (Taspie.getModule().getCurrentVariant().getPile().isCircular()) {
          pileSize = (_terrain.getSoilLayerAt(i).getPileDiameter() / 2) * scale;
        } else {
          pileSize = (_terrain.getSoilLayerAt(i).getPilePerimeter() / Math.PI / 2) * scale;
        }
      }
      if (modeParams.getCurrentModule() == Piecoef.getModule()) {
        pileSize = (_terrain.getSoilLayerAt(i).getHoleDiameter() / 2) * scale;
      }

      double inclination = _inclinaison / 180 * Math.PI;
      // Taspie modes other than a single pile always draw the pile vertical, whatever _inclinaison
      // holds.
      if (modeParams.getCurrentModule() == Taspie.getModule() && Taspie.getModule().getCurrentVariant().getPileMode() != PileMode.SINGLE_PILE) {
        inclination = 0;
      }

      // Checked before any rotation, so this early return leaves the Graphics2D transform
      // untouched.
      if (_inclinaison == -90 || _inclinaison == 90) {
        return;
      }

      // The pivot is always the head (leveling[0]), so the tilted segments line up end to end
      // along one axis.
      g2d.rotate(-inclination, 110 + 20, -leveling[0] * scale);
      final DoublePolygon dp = new DoublePolygon();

      // Each edge is placed at its depth below the head, stretched by 1/cos and offset back to the
      // head height. Example: head 0, level -3, 0 degrees gives y = 45 px.
      dp.addPoint(110 + 20 - pileSize, -(leveling[i] - leveling[0]) * scale / Math.cos(inclination) - leveling[0] * scale);
      dp.addPoint(110 + 20 + pileSize, -(leveling[i] - leveling[0]) * scale / Math.cos(inclination) - leveling[0] * scale);
      dp.addPoint(110 + 20 + pileSize, -(leveling[i + 1] - leveling[0]) * scale / Math.cos(inclination) - leveling[0] * scale);
      dp.addPoint(110 + 20 - pileSize, -(leveling[i + 1] - leveling[0]) * scale / Math.cos(inclination) - leveling[0] * scale);

      g2d.setPaint(Color.BLACK);
      g2d.draw(dp);
      g2d.setPaint(new GradientPaint((110 + 20) - (float) pileSize, -(float) (leveling[i] * scale), color1, (float) 110 + 20,
          -(float) (leveling[i] * scale), color2));

      g2d.fill(dp);
      // Restores the rotation applied at the start of this iteration before the next layer is
      // drawn.
      g2d.rotate(inclination, 110 + 20, -leveling[0] * scale);
    }
  }

  /**
   * Builds a fresh 10-sided prism from head to foot and hands it to o3dreference; with no
   * reference nothing is built. The branch on Groupie plus and advanced modes decides where the
   * angles, the diameter and the two end heights come from.
   */
  private void paint3D(final O3DReference o3dreference, final PaintInfo modeParams) {
    if (o3dreference == null) {
      return;
    }
    
    // The pile counts as selected only when it is the selected pile and selection display is not
    // turned off.
    final boolean selected = modeParams.getSelectedPile() == this && !modeParams.isNoSelection();

    // Capacity of 40 triangles: 10 angular steps with 4 triangles each (two sides, one head-cap
    // slice, one foot-cap slice).
    final Object3D model = new Object3D(40);

    double alpha, beta, diameter, coord1, coord2;
    if (modeParams.getCurrentVariant(GroupieVariant.class).isPlusMode()) {
      if (modeParams.getCurrentVariant(GroupieVariant.class).isAdvancedMode()) {
        // Advanced mode takes the geometry from the Groupie family: fixed diameter 0.5, head at
        // the family's Zp and foot at its terrain bottom, both relative to the variant terrain's
        // reference cotation. A pile without a family gets a vertical 20-unit default.
        if (newFamily != null) {
          alpha = newFamily.getAlpha();
          beta = newFamily.getBeta();
          diameter = 0.5d;
          coord1 = newFamily.getZp() - modeParams.getCurrentVariant(GroupieVariant.class).getTerrain().getReferenceCotation();
          coord2 = newFamily.getTerrain().getBottomCotation() - modeParams.getCurrentVariant(GroupieVariant.class).getTerrain().getReferenceCotation();
        } else {
          alpha = 0;
          beta = 0;
          diameter = 0.5d;
          coord1 = 0;
          coord2 = -20;
        }
      } else {
        // Plus mode without advanced uses this pile's own values; the head height is its Z
        // coordinate relative to the reference cotation.
        alpha = this.alpha;
        beta = this.beta;
        diameter = this.diameter;
        coord1 = this._coord.getZ() - modeParams.getCurrentVariant(GroupieVariant.class).getTerrain().getReferenceCotation();
        // The foot lies below the head by the length's vertical part. Example: _hauteur 10 and
        // alpha 60 give 10*0.5 = 5 below the head.
        coord2 = -_hauteur * Math.cos(alpha * Math.PI / 180) + this._coord.getZ()
            - modeParams.getCurrentVariant(GroupieVariant.class).getTerrain().getReferenceCotation();
      }
    } else {
      // Outside plus mode the head is at 0 and the pile is 20 units long, so the foot drops by
      // 20*cos(alpha); alpha 0 gives -20.
      alpha = this.alpha;
      beta = this.beta;
      diameter = this.diameter;
      coord1 = 0;
      coord2 = -20 * Math.cos(alpha * Math.PI / 180);
    }

    // Horizontal offset of the foot from the head: vertical extent times tan(alpha). Example:
    // coord1 0, coord2 -10, alpha 45 gives a = 10.
    final double a = (coord1 - coord2) * Math.tan(alpha * Math.PI / 180d);
    // Algebraically dWidth = sin(beta)*a and dLength = cos(beta)*a. Example: beta 90 and a 10 give
    // dWidth 10 and dLength about 0, so the foot ring shifts only along the first vector
    // component.
    final double dWidth = -Math.cos(beta * Math.PI / 180d + Math.PI / 2d) * a;
    final double dLength = Math.sin(beta * Math.PI / 180d + Math.PI / 2d) * a;

    // The head cap sits 0.03 below coord1; every vertex uses -z or -coord2, so heights are negated
    // in model space.
    final double z = coord1 - 0.03; 
    
    for (int i = 0; i < 10; i++) {
      // Steps of PI/5 (36 degrees), shifted by 0.01 rad; for i = 9, o1 equals 2*PI + 0.01, the
      // start angle of i = 0, so the ring closes.
      double o = (Math.PI * i / 5d) + .01d;
      double o1 = (Math.PI * (i + 1) / 5d) + .01d;

      final double p = Math.cos(o) * diameter / 2d;
      final double q = Math.sin(o) * diameter / 2d;
      final double p1 = Math.cos(o1) * diameter / 2d;
      final double q1 = Math.sin(o1) * diameter / 2d;

      // The side texture's u runs from 0 to 0.5 across the ten segments, and v runs from 0 at the
      // head to 1 at the foot.
      final float v = i / 20f;
      final float v1 = (i + 1) / 20f;

      // Two triangles form the side quad of this segment. The pile's Y coordinate feeds the first
      // vector component and X the third, and the foot ring is moved by dWidth and dLength.
      model.addTriangle(new SimpleVector(p + this.getCoordinates().getY(), -z, this.getCoordinates().getX() + q), v, 0, new SimpleVector(p + dWidth
          + this.getCoordinates().getY(), -coord2, q + dLength + this.getCoordinates().getX()), v, 1, new SimpleVector(p1 + dWidth + this.getCoordinates()
          .getY(), -coord2, q1 + dLength + this.getCoordinates().getX()), v1, 1);
      model.addTriangle(new SimpleVector(p + this.getCoordinates().getY(), -z, this.getCoordinates().getX() + q), v, 0, new SimpleVector(p1 + dWidth
          + this.getCoordinates().getY(), -coord2, q1 + dLength + this.getCoordinates().getX()), v1, 1, new SimpleVector(p1 + this.getCoordinates().getY(),
           -z, q1 + this.getCoordinates().getX()), v1, 0);

      // Fan triangle of the head cap around the axis; the cap's texture coordinates map the unit
      // circle into the square centred at (0.5, 0.5).
      model.addTriangle(new SimpleVector(p + this.getCoordinates().getY(), -z, this.getCoordinates().getX() + q),
          .5f + (float) Math.cos(o) / 2f, .5f + (float) Math.sin(o) / 2f, new SimpleVector(p1 + this.getCoordinates().getY(), -z, q1 + this.getCoordinates().getX()),
          .5f + (float) Math.cos(o1) / 2f, .5f + (float) Math.sin(o1) / 2f, new SimpleVector(this.getCoordinates().getY(), -z, this.getCoordinates().getX()), .5f, .5f);
      // The matching foot-cap fan, centred on the shifted foot point.
      model.addTriangle(new SimpleVector(p + dWidth + this.getCoordinates().getY(), -coord2, q + dLength + this.getCoordinates().getX()),
          .5f + (float) Math.cos(o) / 2f, .5f + (float) Math.sin(o) / 2f, new SimpleVector(p1 + dWidth + this.getCoordinates().getY(), -coord2, q1 + dLength + this.getCoordinates().getX()),
          .5f + (float) Math.cos(o1) / 2f, .5f + (float) Math.sin(o1) / 2f, new SimpleVector(dWidth + this.getCoordinates().getY(), -coord2, dLength + this.getCoordinates().getX()), .5f, .5f);
    }

    // Black unless a Groupie rule below changes it; colours apply only while the Groupie module is
    // current.
    Color pileColor = Color.BLACK;
    if (modeParams.getCurrentModule() == Groupie.getModule()) {
      if (modeParams.getCurrentVariant(GroupieVariant.class).isPlusMode() && modeParams.getCurrentVariant(GroupieVariant.class).isAdvancedMode()) {
        // While the advanced family panel is open, piles of other families are hidden; every other
        // case takes the variant's colour for the pile's family.
        if ((modeParams.getCurrentDataPanel() instanceof GroupiePlusAdvancedFamilyDataPanel)
            && newFamily != ((GroupiePlusAdvancedFamilyDataPanel) modeParams.getCurrentDataPanel()).getFamily()) {
          model.setVisibility(false);
        } else {
          pileColor = modeParams.getCurrentVariant(GroupieVariant.class).getFamilyColor(newFamily);
        }
      }
      // Checked last, so in plus mode red marks the selection over any family colour.
      if (modeParams.getCurrentVariant(GroupieVariant.class).isPlusMode() && selected) {
        pileColor = Color.RED;
      }
    }

    model.setAdditionalColor(pileColor);
    model.setSpecularLighting(false);
    // Culling is off so both faces of every triangle render and the open prism looks the same from
    // any side.
    model.setCulling(false);
    // Attaches this pile to the mesh as its user object, then hands the mesh to the reference,
    // replacing whatever that reference held.
    model.setUserObject(this);
    o3dreference.set(model);
  }

  /**
   * The label text is computed when getText is called, so it follows later changes to the current
   * variant and to the pile's position in it.
   */
  public LabelModel getNameProvider(final PaintInfo paintInfo) {
    return new AbstractNameProvider(paintInfo) {

      public String getText() {
        // Only a Groupie variant adds the 1-based position, as in "name 2" for index 1; any other
        // variant, or a pile missing from it, shows the plain name.
        if (paintInfo.getCurrentVariant() instanceof GroupieVariant) {
          int index = paintInfo.getCurrentVariant(GroupieVariant.class).getPileIndex(StandardPile.this);
          if (index > -1) {
            return StandardPile.this.getName() + " " + (index + 1);
          }
        }

        return StandardPile.this.getName();
      }

    };
  }

  /**
   * Draws a small generic pile icon; height and tilt are random, so two thumbnails rarely match.
   */
  public Image getThumbnail(final PaintInfo modeParams) {
    return new Thumbnail() {

      protected void drawThumbnail(final Graphics2D g2d, final PaintInfo paintInfo) {
        Random random = new Random();
        // Half-height between 6 and 14, centred on y = 16.
        double heightPile = 6 + random.nextDouble() * 8;
        // Tilt drawn uniformly from -1/3 to 1/3 rad around (16, 16).
        g2d.transform(AffineTransform.getRotateInstance(((random.nextDouble() * 2) - 1) / 3, 16, 16));

        GradientPaint gpHead = new GradientPaint(new Point2D.Double(14, 0), COULEUR.brighter(), new Point2D.Double(16, 0),
            COULEUR.darker());
        GradientPaint gpCorps = new GradientPaint(new Point2D.Double(14, 0), COULEUR.brighter(), new Point2D.Double(16, 0),
            COULEUR.darker());

        // This ellipse sits at the lower end of the body (y = 15 + h); the one drawn later sits at
        // the upper end (y = 15 - h).
        Ellipse2D.Double ellipseTete = new Ellipse2D.Double(14, 16 - 1 + heightPile, 4, 2);

        g2d.setPaint(gpHead);
        g2d.fill(ellipseTete);
        g2d.setColor(Color.BLACK);
        g2d.draw(ellipseTete);

        g2d.setPaint(gpCorps);
        // Body from 16 - h to 16 + h, 4 wide; the two lines draw only the long sides, so the ends
        // show the ellipses.
        g2d.fill(new Rectangle2D.Double(14, 16 - heightPile, 4, heightPile * 2));
        g2d.setColor(Color.BLACK);
        g2d.draw(new Line2D.Double(14, 16 - heightPile, 14, 16 + heightPile));
        g2d.draw(new Line2D.Double(18, 16 - heightPile, 18, 16 + heightPile));

        g2d.setColor(COULEUR);
        Ellipse2D.Double ellipsePied = new Ellipse2D.Double(14, 16 - 1 - heightPile, 4, 2);
        g2d.fill(ellipsePied);
        g2d.setColor(Color.BLACK);
        g2d.draw(ellipsePied);

      }
    }.render(modeParams);
  }

  /**
   * Reads a pile back from the attributes written by exportToXML; older elements with child nodes
   * are also read for inclination, head load and link type. Fields are set directly rather than
   * through the setters, so loading never calls setAsModified.
   */
  public static class StandardPileImporter implements XMLImporter<StandardPile> {

    /**
     * Needs a "terrain" reference before it runs, and registers the new pile as "pieu" so that
     * elements read later can look it up. Returns null when the coordinate type has no importer.
     */
    public StandardPile importFromXML(final SmartElement elem, final ReferenceContainer refs) throws ReferenceNotFoundException, Exception {
      String type;
      // The coord child's "type" attribute chooses the Point3D importer; without it
      // DefaultPoint3D's simple class name is used.
      if (elem.getChild2("coord").attributeExists2("type")) {
        type = elem.getChild2("coord").getAttributeValue2("type");
      } else {
        type = DefaultPoint3D.class.getSimpleName();
      }
      Point3D point = XmlImporterProvider.getImporter(type, Point3D.class).importFromXML(elem.getChild2("coord"), refs);
      if (point == null) {
        Common.getLogger().warn("Unknown type of point 3D found (" + type + ")");
        return null;
      }

      StandardPile pile = new StandardPile(refs.getReference("terrain", Terrain.class), point);
      refs.addReference("pieu", pile);

      String familyLetter = elem.getAttributeValue2("famille");
      // Only a one-character value is taken as a family letter; anything else, absent included,
      // leaves the pile without a family.
      if (familyLetter != null && familyLetter.length() == 1) {
        pile._famille = StandardFamily.getFamilyAndEnsureIntegrity(familyLetter);
        pile._famille.addPile(pile);
      } else {
        pile._famille = Family.WITHOUT_FAMILY;
      }

      // Length is stored in the superclass's _hauteur, with 0 when the attribute is absent.
      pile._hauteur = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "hauteur", Double.valueOf(0.0)).doubleValue();

      // The attribute form wins; otherwise the value comes from an "inclinaison" child's "val".
      if (elem.attributeExists2("inclinaison")) {
        pile._inclinaison = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "inclinaison").doubleValue();
      } else {
        pile._inclinaison = elem.getChild2("inclinaison").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val").doubleValue();
      }

      pile._isCirculaire = elem.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCirculaire").booleanValue();

      pile._isRefoulant = elem.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isRefoulant", Boolean.valueOf(false)).booleanValue();

      // Order: headLoad attribute, then a "chargeEnTete" child's "val", then 0.
      if (elem.attributeExists2("headLoad")) {
        pile.headLoad = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "headLoad").doubleValue();
      } else if (elem.childExists2("chargeEnTete")) {
        pile.headLoad = elem.getChild2("chargeEnTete").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val").doubleValue();
      } else {
        pile.headLoad = 0;
      }

      // XP and YP replace the point's coordinate only when present and non-zero, so a stored 0
      // keeps the value from the coord child.
      if (elem.attributeExists2("XP") && elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "XP").doubleValue() != 0) {
        pile.getCoordinates().setX(elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "XP").doubleValue());
      }

      if (elem.attributeExists2("YP") && elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "YP").doubleValue() != 0) {
        pile.getCoordinates().setY(elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "YP").doubleValue());
      }

      pile.alpha = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha", Double.valueOf(0.0)).doubleValue();

      pile.beta = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "beta", Double.valueOf(0.0)).doubleValue();

      // Order: linkType attribute, then a "typeLiaison" child read as an enum, then PIEU_ENCASTRE,
      // the constructors' default.
      if (elem.attributeExists2("linkType")) {
        pile.linkType = elem.getAttributeValue2(LinkType.class, "linkType");
      } else if (elem.childExists2("typeLiaison")) {
        pile.linkType = (LinkType) XMLUtils.importEnumFromXML(LinkType.class, elem.getChild2("typeLiaison").getAttributeValue2("value"));
      } else {
        pile.linkType = LinkType.PIEU_ENCASTRE;
      }

	    pile.mu = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "mu", Double.valueOf(0.0)).doubleValue();

	    pile.rho1 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro1", Double.valueOf(0.0)).doubleValue();

	    pile.rho2 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro2", Double.valueOf(0.0)).doubleValue();

	    pile.rho3 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro3", Double.valueOf(0.0)).doubleValue();

	    pile.rho4 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro4", Double.valueOf(0.0)).doubleValue();

	    pile.rho5 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro5", Double.valueOf(0.0)).doubleValue();

	    pile.rho6 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro6", Double.valueOf(0.0)).doubleValue();

      // Defaults follow the constructors: 1 for gamma and the effgpe coefficients, 0 for the other
      // numbers.
      pile.gamma = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "gamma", Double.valueOf(1)).doubleValue();

      pile.diameter = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "diametrePieu", Double.valueOf(0)).doubleValue();

      pile.Tx0 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Tx0", Double.valueOf(0)).doubleValue();
      pile.My0 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "My0", Double.valueOf(0)).doubleValue();
      pile.Ty0 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Ty0", Double.valueOf(0)).doubleValue();
      pile.Mx0 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Mx0", Double.valueOf(0)).doubleValue();
      pile.Tz0 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Tz0", Double.valueOf(0)).doubleValue();
      pile.Mz0 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Mz0", Double.valueOf(0)).doubleValue();

      pile.deltaX = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dX", Double.valueOf(0)).doubleValue();
      pile.omegaY = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dwY", Double.valueOf(0)).doubleValue();
      pile.deltaY = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dY", Double.valueOf(0)).doubleValue();
      pile.omegaX = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dwX", Double.valueOf(0)).doubleValue();
      pile.deltaZ = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dZ", Double.valueOf(0)).doubleValue();
      pile.omegaZ = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dwZ", Double.valueOf(0)).doubleValue();

      pile._isEnCompression = elem.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isEnCompression", Boolean.valueOf(true)).booleanValue();

      pile._isMicropieu = elem.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isMicropieu", Boolean.valueOf(false)).booleanValue();

      // Absent class or category stays null, matching exportToXML, which writes them only when
      // set.
      pile.pileClass = elem.getAttributeValue2(EC7PileClass.class, "pileClass", null);
      pile.pileCategory = elem.getAttributeValue2(EC7PileCategory.class, "pileCategory", null);

      pile.eix = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "eix", Double.valueOf(0)).doubleValue();
      pile.eiy = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "eiy", Double.valueOf(0)).doubleValue();
      pile.es = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "es", Double.valueOf(0)).doubleValue();

      pile.kx = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "kx", Double.valueOf(0)).doubleValue();
      pile.ky = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ky", Double.valueOf(0)).doubleValue();
      pile.cx = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cx", Double.valueOf(0)).doubleValue();
      pile.cy = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cy", Double.valueOf(0)).doubleValue();

      // Same lookup as restoreNewFamily: a "families" List2 reference, with the previous index as
      // a fallback; when it fails the field stays null.
      int newFamilyIndex = elem.getAttributeValue2(XMLExportablePrototype.INTEGER, "newFamily", Integer.valueOf(-1)).intValue();
      if (newFamilyIndex > -1) {
        try {
          final List2 families = (List2) refs.getReference("families");
          try {
            pile.newFamily = (evrilio.foxta.business.module.groupie.Family) families.get(newFamilyIndex);
          } catch (IndexOutOfBoundsException ice) {
            // out of range: fall back to the previous index
            try {
              pile.newFamily = (evrilio.foxta.business.module.groupie.Family) families.get(newFamilyIndex - 1);
            } catch (IndexOutOfBoundsException ice2) {}
          }
        } catch (ReferenceNotFoundException e) {}
      }

      pile.effgpe1 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe1", Double.valueOf(1)).doubleValue();
      pile.effgpe2 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe2", Double.valueOf(1)).doubleValue();
      pile.effgpe3 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe3", Double.valueOf(1)).doubleValue();
      pile.effgpe4 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe4", Double.valueOf(1)).doubleValue();
      pile.effgpe5 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe5", Double.valueOf(1)).doubleValue();
      pile.effgpe6 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe6", Double.valueOf(1)).doubleValue();
      pile.effgpe7 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe7", Double.valueOf(1)).doubleValue();
      pile.effgpe8 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe8", Double.valueOf(1)).doubleValue();

      // The default comes from the "ternat1" reference, read before the attribute. Any exception
      // from the lookup, the cast or the read sets 0.0.
      try {
        pile.ternat1 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ternat1", Double.valueOf(((Double) refs.getReference("ternat1")).doubleValue())).doubleValue();
      } catch (Exception e) {
        pile.ternat1 = 0.0;
      }
      // Absent ternat2 is read as 0.0, matching the constructors.
      pile.ternat2 = elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ternat2", Double.valueOf(0.0)).doubleValue();

      return pile;
    }

  }

}
