package evrilio.foxta.business.foxtaobject;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Family;
import evrilio.foxta.business.GroupInfluenceableAndGLProximityable;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;

/**
 * A pile in its terrain: shape, family, inclination, the data of the Groupie modules (link type,
 * head loads, displacements, stiffnesses) and its EC7 class and category.
 */
public interface Pile extends FoxtaObject, GroupInfluenceableAndGLProximityable, XMLExportablePrototype {

	/**
	 * @return the length of the pile
	 */
	public double getLength();

	public void setLength(double l);

	/**
	 * @return the name of the family of the pile
	 */
	public String getFamilyName();

	public Family getFamily();

	public boolean hasFamily();

	public void setFamily(Family family);

	public void setSubdivided(boolean b);

	public boolean isCircular();

	public void setCircular(boolean b);

	/**
	 * @return true for a micropile
	 */
	public boolean isMicropieu();

	public void setMicropieu(boolean b);

	/**
	 * @return true for a displacement pile
	 */
	public boolean isRefoulant();

	public void setRefoulant(boolean b);

	public boolean isEnCompression();

	public void setEnCompression(boolean b);

	/**
	 * The terrain comes in through the constructor, as Load.DEFAULT_PILE shows. This interface has
	 * no setter for it.
	 */
	public Terrain getTerrain();

	/**
	 * @return the inclination of the pile, in degrees
	 */
	public double getInclinaison();

	public void setInclinaison(double inclination);

	public double getAlpha();

	public void setAlpha(double alpha);

	public double getBeta();

	public void setBeta(double beta);

	public LinkType getLinkType();

	public void setLinkType(LinkType linkType);

	public double getGamma();

	public void setGamma(double value);

	public double getMu();

	public void setMu(double mu);

	public double getRho1();

	public void setRho1(double ro1);

	public double getRho2();

	public void setRho2(double ro2);

	public double getRho3();

	public void setRho3(double ro3);

	public double getRho4();

	public void setRho4(double ro4);

	public double getRho5();

	public void setRho5(double ro5);

	public double getRho6();

	public void setRho6(double ro6);

	public double getDiameter();

	public void setDiameter(double value);

	public double getMx0();

	public void setMx0(double value);

	public double getMy0();

	public void setMy0(double value);

	public double getMz0();

	public void setMz0(double value);

	public double getTx0();

	public void setTx0(double value);

	public double getTy0();

	public void setTy0(double value);

	public double getTz0();

	public void setTz0(double value);

	public double getDeltaX();

	public void setDeltaX(double deltaX);

	public double getDeltaY();

	public void setDeltaY(double deltaY);

	public double getDeltaZ();

	public void setDeltaZ(double deltaZ);

	public double getOmegaX();

	public void setOmegaX(double omegaX);

	public double getOmegaY();

	public void setOmegaY(double omegaY);

	public double getOmegaZ();

	public void setOmegaZ(double omegaZ);

	public Subdivisioning getSubdivisioning();

	public double getHeadLoad();

	public void setHeadLoad(double headLoad);

	/**
	 * @return the EC7 class of the pile, or null
	 */
	public EC7PileClass getPileClass();

	public void setPileClass(EC7PileClass pileClass);

	public EC7PileCategory getPileCategory();

	public void setPileCategory(EC7PileCategory pileCategory);

	public double getEix();

	public void setEix(double eix);

	public double getEiy();

	public void setEiy(double eiy);

	public double getEs();

	public void setEs(double es);

	public double getKx();

	public void setKx(double kx);

	public double getKy();

	public void setKy(double ky);

	public double getCx();

	public void setCx(double cx);

	public double getCy();

	public void setCy(double cy);

	/**
	 * @return the family of the pile in the advanced Groupie module, or null
	 */
	public evrilio.foxta.business.module.groupie.Family getNewFamily();

	/**
	 * This advanced Groupie family is a different type from the Family of setFamily, and the two
	 * are set separately.
	 */
	public void setNewFamily(evrilio.foxta.business.module.groupie.Family groupieFamily);

	/**
	 * Reads back the advanced Groupie family of the pile from its XML element.
	 */
	public void restoreNewFamily(SmartElement elem, ReferenceContainer refs);

	/**
	 * How the head of a pile is linked to the structure; the code is the one of the data files
	 * (0 embedded, 1 hinged).
	 */
	public static enum LinkType implements XMLExportableEnum<LinkType>, CodedEnum {
		/**
		 * The codes are the values used in the data files, so renumbering them changes how those
		 * files read and write.
		 */
		PIEU_ENCASTRE(0, "pieu_encastre"),
		PIEU_ARTICULE(1, "pieu_articule");

		/**
		 * The fixed code of each constant, returned through CodedEnum.
		 */
		private final int code;
		private final String labelKey;

		private LinkType(int code, String labelKey) {
			this.code = code;
			this.labelKey = labelKey;
		}

		public int getCode() {
			return code;
		}

		@Override
		public String toString() {
			// The label is looked up through Resource on every call.
			return Resource.getLabel(labelKey);
		}
	}
}
