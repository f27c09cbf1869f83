package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.EnumSet;

import evrilio.common.CodedEnum;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Tools;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ProducibleSetContainer;
import evrilio.foxta.business.ZoneValue;

/**
 * A plate holds zone lists (deactivated zones, material zones, distributed loads, nodal loads,
 * detached and plastic nodes) and horizontal and vertical lineic loads. Each list is read by index
 * through its get, remove and count methods.
 */
public interface Plate extends FoxtaObject, ProducibleSetContainer<ZoneValue>, XMLExportablePrototype {

	/**
	 * Default painting color for plates.
	 */
	public final static Color PLATE_COLOR = Color.GRAY.brighter();

	public ZoneValue[] getRawZoneValues();

	public ZoneValue[] getZoneValues();

	public Point2D getOriginPoint();

	public List2<ZoneValue> getZonesDesactivees();

	public ZoneValue getZonesDesactivees(int index);

	public List2<ZoneValue> getZonesMateriau();

	public ZoneValue removeCaracsMeca( int index );

	public ZoneValue getCaracsMeca(int index);

	public void addZonesDesactivees( ZoneValue value );

	public void addZonesDesactiveesAtIndex(ZoneValue zoneValue, int index);

	/**
	 * The bounds array gives the zone extent, and a new deactivated zone is built from it.
	 */
	public void addZonesDesactivees( double[] bounds );

	public ZoneValue removeZonesDesactivees( int index );

	public int getNbZonesDesactivees();

	public void addCaracsMeca( ZoneValue value );

	public void addCaracsMecaAtIndex(ZoneValue zoneValue, int index);

	/**
	 * A material zone carries a Young modulus, two splitting strengths (parallel and
	 * perpendicular) and a Poisson coefficient over the given bounds.
	 */
	public void addCaracsMeca( double[] bounds, double youngModulus, double splittingStrengthParallel, double splittingStrenghtPerpendicular, double poissonCoef);

	public int getNbZonesMateriau();

	public void videChargementReparti();

	public void addChargementReparti(ZoneValue value);

	public void addChargementRepartiAtIndex(ZoneValue value, int index);

	/**
	 * A distributed load carries one value per axis OX, OY, OZ and OU over the given bounds.
	 */
	public void addChargementReparti( double[] bounds,
			double OXValue, double OYValue, double OZValue,	double OUValue);

	public ZoneValue removeChargementReparti( int index );

	public int getNbChargesReparties();

	public ZoneValue getChargementsRepartis( int index );

	public List2<ZoneValue> getZonesChargementsRepartis();

	public void videChargesAuxNoeuds();

	public void addChargeAuxNoeuds(ZoneValue value);

	public void addChargeAuxNoeudsAtIndex(ZoneValue value, int index);

	/**
	 * Add a new static charge and fill the values associated to it 
	 */
	public void addChargeAuxNoeuds(double[] bounds,
			double value0, double value1, double value2, double value3, double value4, double value5, double value6,
			double value7, double value8, double value9);

	public ZoneValue removeChargeAuxNoeuds( int index );

	public int getNbChargesNoeuds();
	
	public boolean isDecollementPlastificationManuel();
	
	public void setDecolPlastiManuel(boolean b);

	public ZoneValue getChargesNoeuds( int index );

	public List2<ZoneValue> getZonesChargementsNoeuds();

	public void addNoeudDecolle(ZoneValue value);

	/**
	 * A detached node is given by coordinates, not by zone bounds.
	 */
	public void addNoeudDecolle( double[] coordinates );

	public int getNbNoeudsDecolles();

	public ZoneValue getNoeudsDecolles( int index );

	public List2<ZoneValue> getZonesNoeudsDecolles();

	public void removeNoeudsDecolles( int index );

	public void addNoeudPlastique(ZoneValue value);

	public void addNoeudPlastique( double[] coordinates );

	public int getNbNoeudsPlastiques();

	public ZoneValue getNoeudsPlastiques( int index );

	public List2<ZoneValue> getZonesNoeudsPlastifies();

	public void removeNoeudsPlastiques( int index );
	
	void addHorizontalLineicLoad(LineicLoad load);

	void addVerticalLineicLoad(LineicLoad load);

	LineicLoad removeHorizontalLineicLoad(int index);

	LineicLoad removeVerticalLineicLoad(int index);

	void removeHorizontalLineicLoad(LineicLoad load);

	void removeVerticalLineicLoad(LineicLoad load);

	List2<LineicLoad> getZonesHorizontalLineicLoads();

	List2<LineicLoad> getZonesVerticalLineicLoads();

	public PlateMode getPlateMode();

	public void setPlateMode(PlateMode plateMode);

	/**
	 * getCode gives 0 to 3 for the four Tasplaq symmetry modes. TASDISQ and TASPLAN both return
	 * -1, so a code does not tell those two apart.
	 */
	public static enum PlateMode implements XMLExportableEnum<PlateMode>, CodedEnum {

		TASPLAQ_WITHOUT_SYMMETRY {
			public String getSymmetryString() {
				return Resource.getLabel("symetrie_aucune");
			}
			public int getCode() {
				return 0;
			}
		},
		TASPLAQ_WITH_X_SYMMETRY {
			public String getSymmetryString() {
				return Resource.getLabel("symetrie_selon_ox");
			}
			public int getCode() {
				return 1;
			}
		},
		TASPLAQ_WITH_Y_SYMMETRY {
			public String getSymmetryString() {
				return Resource.getLabel("symetrie_selon_oy");
			}
			public int getCode() {
				return 2;
			}
		},
		TASPLAQ_WITH_BOTH_SYMMETRY {
			public String getSymmetryString() {
				return Resource.getLabel("symetrie_selon_ox_et_oy");
			}
			public int getCode() {
				return 3;
			}
		},
		TASDISQ {
			public String getSymmetryString() {
				return null;
			}
			public int getCode() {
				return -1;
			}
		},
		TASPLAN {
			public String getSymmetryString() {
				return null;
			}
			public int getCode() {
				return -1;
			}
		};


		/**
		 * Returns null for TASDISQ and TASPLAN; toString then falls back to the constant name.
		 */
		public abstract String getSymmetryString();

		public String toString(){
			String s = getSymmetryString();
			if(s != null) return s;
			else return super.toString();
		}


		/**
		 * Returns true if this plate mode requires to rotate the plate.
		 * @return true if this plate mode requires a rotation, false otherwise.
		 */
		public boolean needRotation() {
			// Only the unsymmetric Tasplaq mode is rotated. A symmetric plate must keep its axes
			// aligned with OX and OY.
			return (this == TASPLAQ_WITHOUT_SYMMETRY);
		}

		/**
		 * Returns true if this plate mode requires to translate the plate along
		 * the 'x' axis.
		 * @return true if this plate mode requires a translation along the x axis,
		 * false otherwise.
		 */
		public boolean needXTranslation() {
			// TASPLAN is shifted along x but not along y. TASDISQ is never translated.
			return (this == TASPLAQ_WITHOUT_SYMMETRY || this == TASPLAN);
		}

		/**
		 * Returns true if this plate mode requires to translate the plate along
		 * the 'y' axis.
		 * @return true if this plate mode requires a translation along the y axis,
		 * false otherwise.
		 */
		public boolean needYTranslation() {
			return (this == TASPLAQ_WITHOUT_SYMMETRY);
		}

		/**
		 * Returns true if this plate can be used in a TasplaqVariant multiplate
		 * structure.
		 * @return true if this plate can be used in a TasplaqVariant multiplate
		 * structure, false otherwise.
		 */
		public boolean isUsableInTasplaq() {
			return (this == TASPLAQ_WITHOUT_SYMMETRY
					|| this == TASPLAQ_WITH_X_SYMMETRY
					|| this == TASPLAQ_WITH_Y_SYMMETRY
					|| this == TASPLAQ_WITH_BOTH_SYMMETRY);
		}

		/**
		 * Returns true if this plate could be part of a symmetrical tasplaq.
		 */
		public boolean hasSymmetry() {
			return (this == TASPLAQ_WITH_X_SYMMETRY || this == TASPLAQ_WITH_Y_SYMMETRY || this == TASPLAQ_WITH_BOTH_SYMMETRY);
		}

		/**
		 * Returns true if this plate must keep its origin on the x axis in order
		 * to be a valide symmetrical tasplaq
		 */
		public boolean hasAtLeastXSymmetry() {
			return (this == TASPLAQ_WITH_X_SYMMETRY || this == TASPLAQ_WITH_BOTH_SYMMETRY);
		}

		/**
		 * Returns true if this plate must keep its origin on the y axis in order
		 * to be a valide symmetrical tasplaq
		 */
		public boolean hasAtLeastYSymmetry() {
			return (this == TASPLAQ_WITH_Y_SYMMETRY || this == TASPLAQ_WITH_BOTH_SYMMETRY);
		}

		/**
		 * Returns true if this plate can be used in a TasdisqVariant structure.
		 * @return true if this plate can be used in a TasdisqVariant structure,
		 * false otherwise.
		 */
		public boolean isUsableInTasdisq() {
			return (this == TASDISQ);
		}

		/**
		 * Returns true if this plate can be used in a TasplanVariant structure.
		 * @return true if this plate can be used in a TasplanVariant structure,
		 * false otherwise.
		 */
		public boolean isUsableInTasplan() {
			return (this == TASPLAN);
		}

		/**
		 * Returns true if this plate can be used in a Tasplaq 3D variant structure,
		 * false otherwise.
		 * @return true if this plate can be used in a Tasplaq 3D variant structure,
		 * false otherwise.
		 */
		public boolean isUsableInTasplaq3D() {
			// This currently gives the same answer as isUsableInTasplaq, so the two checks cannot
			// differ.
			return this.isUsableInTasplaq();
		}

		/**
		 * Returns true if this plate can be used in a Tasplaq 2D variant structure,
		 * false otherwise.
		 * @return true if this plate can be used in a Tasplaq 2D variant structure,
		 * false otherwise.
		 */
		public boolean isUsableInTasplaq2D() {
			// The 2D structures are exactly the Tasdisq and Tasplan modes, so this is the
			// complement of isUsableInTasplaq3D.
			return (this.isUsableInTasdisq() || this.isUsableInTasplan());
		}

		/**
		 * Returns a filtered list of PlateModes according to the selector given as
		 * argument.
		 * @param selector
		 */
		public static PlateMode[] getPlateModes(Selector<PlateMode> selector) {
			// The cast holds only if Tools.applyFilter returns the same set type it was given. The
			// result keeps the enum declaration order.
			EnumSet<PlateMode> set = (EnumSet<PlateMode>) Tools.applyFilter(EnumSet.allOf(PlateMode.class), selector);
			return set.toArray(new PlateMode[set.size()]);
		}	
	}
}
