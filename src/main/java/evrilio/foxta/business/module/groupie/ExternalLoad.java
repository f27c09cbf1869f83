package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

/**
 * Cette classe permet de regrouper les données un chargement externe.
 */
public class ExternalLoad extends AbstractModifiable
  implements
  XMLExportable<ExternalLoad, ExternalLoad.ExternalLoadImporter>
{
  private double Tx, Ty, Tz;
  private double Mx, My, Mz = 0.0;

  /**
   * Constructeur de la classes.
   */
  public ExternalLoad()
  {
    // All six components start at zero. Mz also gets zero from its field initializer, and a double
    // field would be zero anyway.
    this.Tx = 0.0;
    this.Ty = 0.0;
    this.Tz = 0.0;
    this.Mx = 0.0;
    this.My = 0.0;
  }

  /**
   * Accesseur du Mx.
   * @return double le moment en Mx
   */
  public double getMx()
  {
    return Mx;
  }

  /**
   * Mutateur du Mx.
   * @param mx double
   */
  public void setMx(double mx)
  {
    // Marks the load as modified only when the value actually changes, and does so before storing
    // it. A NaN argument always counts as a change because NaN != NaN.
    if(this.Mx != mx)
    {
      this.setAsModified(this);
    }
    this.Mx = mx;
  }

  /**
   * Accesseur du My.
   * @return double le moment en My.
   */
  public double getMy()
  {
    return My;
  }

  /**
   * Mutateur du My.
   * @param my double
   */
  public void setMy(double my)
  {
    // Same change-detection rule as setMx: notify only on a real change, and NaN always notifies.
    if(this.My != my)
    {
      this.setAsModified(this);
    }
    this.My = my;
  }

  /**
   * Accesseur du Mz.
   * @return double
   */
  public double getMz()
  {
    return Mz;
  }

  /**
   * Mutateur du Mz.
   * @param mz double
   */
  public void setMz(double mz)
  {
    // Same change-detection rule as setMx: notify only on a real change, and NaN always notifies.
    if(this.Mz != mz)
    {
      this.setAsModified(this);
    }
    this.Mz = mz;
  }

  /**
   * Accesseur du Tx.
   * @return double
   */
  public double getTx()
  {
    return Tx;
  }

  /**
   * Mutateur du Tx.
   * @param tx double
   */
  public void setTx(double tx)
  {
    // Same change-detection rule as setMx: notify only on a real change, and NaN always notifies.
    if(this.Tx != tx)
    {
      this.setAsModified(this);
    }
    this.Tx = tx;
  }

  /**
   * Accesseur du Ty.
   * @return double
   */
  public double getTy()
  {
    return Ty;
  }

  /**
   * Mutateur du Ty.
   * @param ty double
   */
  public void setTy(double ty)
  {
    // Same change-detection rule as setMx: notify only on a real change, and NaN always notifies.
    if(this.Ty != ty)
    {
      this.setAsModified(this);
    }
    this.Ty = ty;
  }

  /**
   * Accesseur du Tz.
   * @return double
   */
  public double getTz()
  {
    return Tz;
  }

  /**
   * Mutateur du Tz.
   * @param tz double
   */
  public void setTz(double tz)
  {
    // Same change-detection rule as setMx: notify only on a real change, and NaN always notifies.
    if(this.Tz != tz)
    {
      this.setAsModified(this);
    }
    this.Tz = tz;
  }

  /**
   * Permet d'exporter un ExternalLoad en XML.
   * @param tag String
   * @return SmartElement
   */
  @Override
  public SmartElement exportToXML(String tag)
  {
    SmartElement el = new DefaultSmartElement(tag);

    // The attribute names written here must match those read back by ExternalLoadImporter, or a
    // saved load will not round-trip.
    el.setAttribute2("Tx", this.Tx);
    el.setAttribute2("Ty", this.Ty);
    el.setAttribute2("Tz", this.Tz);
    el.setAttribute2("Mx", this.Mx);
    el.setAttribute2("My", this.My);
    el.setAttribute2("Mz", this.Mz);
    return el;
  }

  /**
   * Cette classe permet d'importer un ExternalLoad depuis un fichier XML.
   */
  public static class ExternalLoadImporter
    implements XMLImporter<ExternalLoad>
  {

    /**
     * Constructeur de la classe.
     */
    public ExternalLoadImporter()
    {
    }

    /**
     * Importeur depuis un element XML.
     * @param fromEl SmartElement
     * @param container ReferenceContainer
     * @return ExternalLoad
     * @throws ReferenceNotFoundException
     * @throws Exception
     */
    @Override
    public ExternalLoad importFromXML(SmartElement fromEl,
      ReferenceContainer container)
      throws ReferenceNotFoundException, Exception
    {
      // Fields are assigned directly rather than through the setters, so building the object from
      // XML raises no modification notice.
      ExternalLoad el = new ExternalLoad();

      // All six attributes are read without a default, unlike the optional Family attributes.
      el.Tx = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Tx");
      el.Ty = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Ty");
      el.Tz = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Tz");
      el.Mx = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Mx");
      el.My = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "My");
      el.Mz = (Double)fromEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Mz");
      return el;
    }
  }
}
