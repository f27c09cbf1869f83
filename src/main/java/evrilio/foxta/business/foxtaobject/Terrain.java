/*
 * Describes a terrain as an ordered stack of soil layers located by cotations, together with an
 * optional additional layer, a soil classification and the Kx, Ky, Cx and Cy coefficients. The
 * nested SoilType and SoilClass enums give the classification. Each class names its type through
 * getSoilType, and SoilType.getSoilClasses rebuilds the reverse mapping by filtering every
 * SoilClass. Both enums carry numeric codes and labels read from Resource, and each type also
 * gives a 24-pixel icon. Layer indices run from 0 to getSoilLayerCount()-1, while cotation
 * positions run one step further, to getSoilLayerCount().
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.util.EnumSet;

import javax.swing.ImageIcon;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel;

/**
 * Soil Layer owner
 */
public interface Terrain extends FoxtaObject, AbstractDatabaseTableModel.SoilLayerContainer, XMLExportablePrototype {

	/**
	 * Soil types
	 */
	enum SoilType implements XMLExportableEnum<SoilType>, CodedEnum {
		/**
		 * The codes do not follow declaration order: CRAIES returns 3 while
		 * MARNES_MARNO_CALCAIRES, declared before it, returns 4, so ordinal() and getCode() must
		 * not be used in place of each other.
		 */
		ARGILES_LIMONS {
			@Override public String toString() { return Resource.getLabel("argiles_limons"); }
			@Override public int getCode() { return 1; }
			@Override public ImageIcon getIcon() { return Images.ARGILES_LIMONS.getIcon(24); }                
		},
		SABLES_GRAVES {
			@Override public String toString() { return Resource.getLabel("sables_graves"); }
			@Override public int getCode() { return 2; }
			@Override public ImageIcon getIcon() { return Images.SABLES_GRAVES.getIcon(24); }                
		},
		MARNES_MARNO_CALCAIRES {
			@Override public String toString() { return Resource.getLabel("marnes_marno_calcaires"); }
			@Override public int getCode() { return 4; }
			@Override public ImageIcon getIcon() { return Images.MARNO_CALCAIRES.getIcon(24); }                
		},
		CRAIES {
			@Override public String toString() { return Resource.getLabel("craies"); }
			@Override public int getCode() { return 3; }
			@Override public ImageIcon getIcon() { return Images.CRAIES.getIcon(24); }                
		},
		ROCHES {
			@Override public String toString() { return Resource.getLabel("roches"); }
			@Override public int getCode() { return 5; }
			@Override public ImageIcon getIcon() { return Images.ROCHES.getIcon(24); }                
		};

		/**
		 * @return The icon of this soil type
		 */
		abstract public ImageIcon getIcon();
	
		/**
		 * Builds the list by testing every SoilClass against this type. With the shown constants
		 * the result is never empty: ARGILES_LIMONS gives three classes and ROCHES gives two.
		 */
		public SoilClass[] getSoilClasses() {
			Object[] soilClasses = Tools.arrayAmong(
					EnumSet.allOf(SoilClass.class), 
					new Selector<SoilClass>() {
						// SoilType.this refers to the enclosing enum constant, not to the
						// anonymous Selector, so each type selects only the classes that point
						// back to it.
						public boolean shouldSelect(SoilClass sc) {
							return sc.getSoilType() == SoilType.this; 
						}
					}
				);
			// The helper returns Object[], so the elements are cast one by one into an array of
			// the enum type to give callers a typed result.
			SoilClass[] ret = new SoilClass[soilClasses.length];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = (SoilClass) soilClasses[i];
			}
			return ret;
		}
	}

	
	/**
	 * Soil classes
	 */
	enum SoilClass implements XMLExportableEnum<SoilClass> , CodedEnum{
		/**
		 * Class codes restart at 1 inside each soil type, so a code identifies a class only
		 * together with getSoilType(). For example, code 2 could be ARGILES_LIMONS_FERMES,
		 * SABLES_GRAVES_MOYENNEMENT_COMPACTS, MARNES_MARNO_CALCAIRES_COMPACTS, CRAIES_ALTEREES or
		 * ROCHES_FRAGMENTEES.
		 */
		ARGILES_LIMONS_MOUS {
			@Override public SoilType getSoilType() { return SoilType.ARGILES_LIMONS; }
			@Override public String toString() { return Resource.getLabel("a_mous"); }
			@Override public int getCode() { return 1; }
		},
		ARGILES_LIMONS_FERMES {
			@Override public SoilType getSoilType() { return SoilType.ARGILES_LIMONS; }
			@Override public String toString() { return Resource.getLabel("b_fermes"); }
			@Override public int getCode() { return 2; }
		},
		ARGILES_LIMONS_DURS {
			@Override public SoilType getSoilType() { return SoilType.ARGILES_LIMONS; }
			@Override public String toString() { return Resource.getLabel("c_durs"); }
			@Override public int getCode() { return 3; }
		},
			
		SABLES_GRAVES_LACHES {
			@Override public SoilType getSoilType() { return SoilType.SABLES_GRAVES; }
			@Override public String toString() { return Resource.getLabel("a_laches"); }
			@Override public int getCode() { return 1; }
		},
		SABLES_GRAVES_MOYENNEMENT_COMPACTS {
			@Override public SoilType getSoilType() { return SoilType.SABLES_GRAVES; }
			@Override public String toString() { return Resource.getLabel("b_moyennement_compacts"); }
			@Override public int getCode() { return 2; }
		},
		SABLES_GRAVES_COMPACTS {
			@Override public SoilType getSoilType() { return SoilType.SABLES_GRAVES; }
			@Override public String toString() { return Resource.getLabel("c_compacts"); }
			@Override public int getCode() { return 3; }
		},            
			
		/**
		 * MARNES_MARNO_CALCAIRES has only codes 1 and 2, with no third class, and the same holds
		 * for ROCHES below.
		 */
		MARNES_MARNO_CALCAIRES_TENDRES {
			@Override public SoilType getSoilType() { return SoilType.MARNES_MARNO_CALCAIRES; }
			@Override public String toString() { return Resource.getLabel("a_tendres"); }
			@Override public int getCode() { return 1; }
		},
		MARNES_MARNO_CALCAIRES_COMPACTS {
			@Override public SoilType getSoilType() { return SoilType.MARNES_MARNO_CALCAIRES; }
			@Override public String toString() { return Resource.getLabel("b_compacts"); }
			@Override public int getCode() { return 2; }
		},
			
		CRAIES_MOLLES {
			@Override public SoilType getSoilType() { return SoilType.CRAIES; }
			@Override public String toString() { return Resource.getLabel("a_molles"); }
			@Override public int getCode() { return 1; }
		},
		CRAIES_ALTEREES {
			@Override public SoilType getSoilType() { return SoilType.CRAIES; }
			@Override public String toString() { return Resource.getLabel("b_alterees"); }
			@Override public int getCode() { return 2; }
		},            
		CRAIES_COMPACTES {
			@Override public SoilType getSoilType() { return SoilType.CRAIES; }
			@Override public String toString() { return Resource.getLabel("c_compactes"); }
			@Override public int getCode() { return 3; }
		},            
			
		ROCHES_ALTEREES {
			@Override public SoilType getSoilType() { return SoilType.ROCHES; }
			@Override public String toString() { return Resource.getLabel("a_alterees"); }
			@Override public int getCode() { return 1; }
		},                        
		ROCHES_FRAGMENTEES {
			@Override public SoilType getSoilType() { return SoilType.ROCHES; }
			@Override public String toString() { return Resource.getLabel("b_fragmentees"); }
			@Override public int getCode() { return 2; }
		},
		/**
		 * The lone semicolon closes the constant list so that the abstract method can follow; the
		 * trailing comma before it is legal Java.
		 */
		;

		/**
		 * @return The soil type of this class
		 */
		abstract public SoilType getSoilType();
	}

	
	public String getTitle();

	/**
	 * Soil class and soil type are exposed as two separate properties, even though every SoilClass
	 * can already report its own SoilType.
	 */
	public SoilClass getSoilClass();
	public void setSoilClass(SoilClass soilClass);
	public SoilType getSoilType();
	public void setSoilType(SoilType soilType);

	/**
	 * The additional layer has its own initial and final cotations, enabled flag and volumic
	 * weight, held apart from the indexed soil layers.
	 */
	public double getAdditionalLayerFinalCotation();
	public void setAdditionalLayerFinalCotation(double finalCotation);
	public double getAdditionalLayerInitialCotation();
	public void setAdditionalLayerInitialCotation(double initialCotation);
	public boolean isAdditionalLayerEnabled();
	public void setAdditionalLayerEnabled(boolean enabled);
	public double getAdditionalLayerVolumicWeight();
	public void setAdditionalLayerVolumicWeight(double volumicWeight);
	/**
	 * The pile is the one whose immersed part bounds the cotations that addSoilLayerAtCotation
	 * accepts, according to that method's contract.
	 */
	public void setPile(Pile pile);
	public void clear();
	public boolean contains(SoilLayer soilLayer);
	
	/**
	 * @return The cotation of the layer whose index = 0
	 */
	public double getReferenceCotation();
	public void setReferenceCotation(double referenceCotation);
	
	/**
	 * @return The cotation of the layer whose index = getSoilLayerCount()
	 */
	public double getBottomCotation();
	/**
	 * @param index [ 0..getSoilLayerCount() - 1 ]
	 * @return The thickness of the layer
	 */
	public double getThicknessAt(int index);
	public SoilLayer getLastSoilLayer();
	public SoilLayer[] getSoilLayers();
	/**
	 * The same layers are offered both as an array and as a Sequence, for callers that need one
	 * form or the other.
	 */
	public Sequence<SoilLayer> getSoilLayers2();
	/**
	 * @param index [0..getSoilLayerCount()-1]
	 */
	public void setSoilLayerAt(int index, SoilLayer soilLayer);	
	/**
	 * Inserts a layer at the given cotation. 
	 * The given cotation must be greater than the 
	 * bottom cotation of the terrain and must be 
	 * located inside the pile immersed part. 
	 */
	public void addSoilLayerAtCotation(double cotation);	
	public void addSoilLayerAtCotation(SoilLayer soilLayer, double cotation);
	public void removeSoilLayerAt(int index);
	/**
	 * The count n sets the ranges documented around it. Layer indices go from 0 to n-1 and
	 * cotation-list indices from 0 to n, so three layers give four cotations: index 0 is the
	 * reference cotation and index 3 the bottom cotation.
	 */
	public int getSoilLayerCount();	
	public boolean isEmpty();
	/**
	 * @return [ 0..getSoilLayerCount() ]
	 */	
	public double[] getCotationList();

	/**
	 * @return [0..1]
	 */
	public double getKx();
	public void setKx(double Kx);
	/**
	 * @return [0..1]
	 */
	public double getKy();
	public void setKy(double Ky);
	/**
	 * Unlike Kx and Ky, which are documented as lying in [0..1], Cx and Cy carry no stated range
	 * here.
	 */
	public double getCx();
	public void setCx(double Cx);
	public double getCy();
	public void setCy(double Cy);
	
	/**
	 * @return A table of this terrain layers colors 
	 * (use this method to avoid discontinuity between plots and table)  
	 */
	public Color[] getColors();
	
	public SoilLayer getSoilLayerAtCotation(double cotation);
	public SoilLayer getSoilLayerAtCotation(double cotation, boolean contextualFor);
	public int getIndexOf(SoilLayer soilLayer);

}
