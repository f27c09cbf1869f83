package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;

/** modèle pour la table du terrain des modules PI-E-COEF */
@SuppressWarnings("boxing")
public class PiecoefSoilTableModel
	extends DirectTableModel
	implements DynamicDirectTableModel
{
	/** la variante à laquelle est lié ce modèle */
	private final PiecoefVariant variant;
	
	/** colums headers */
	private static final String[] HEADERS_ELASTIQUE = new String[] {
	    Resource.getLabel("num_header"),//$NON-NLS-1$
	    Resource.getLabel("name_header"),//$NON-NLS-1$
	    Resource.getLabel("couleur_symbole"),//$NON-NLS-1$
	    Resource.getLabel("cote_base_symbole"),//$NON-NLS-1$
	    Resource.getLabel("module_pressio_header"),//$NON-NLS-1$
	    Resource.getLabel("coeff_rheologique_menard_symbole"),//$NON-NLS-1$
	    Resource.getLabel("diametre_forage_symbole")//$NON-NLS-1$
	};
	
	/** tooltips */
	private static final String[] TOOLTIPS_ELASTIQUE = new String[] {
	    Resource.getLabel("tip_numero_symbole"),//$NON-NLS-1$
	    Resource.getLabel("name_header_tooltip"),//$NON-NLS-1$
	    Resource.getLabel("tip_couleur_symbole_modifiable"),//$NON-NLS-1$
	    Resource.getLabel("tip_cote_base_symbole"),//$NON-NLS-1$
	    Resource.getLabel("module_pressio_header_tooltip"),//$NON-NLS-1$
	    Resource.getLabel("tip_coeff_rheologique_menard_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_diametre_forage_symbole")//$NON-NLS-1$
	};
	
	/** colums headers */
	private static final String[] HEADERS_ELASTOPLASTIQUE = new String[] {
	    Resource.getLabel("num_header"),//$NON-NLS-1$
	    Resource.getLabel("name_header"),//$NON-NLS-1$
	    Resource.getLabel("couleur_symbole"),//$NON-NLS-1$
	    Resource.getLabel("cote_base_symbole"),//$NON-NLS-1$
	    Resource.getLabel("module_pressio_header"),//$NON-NLS-1$
	    Resource.getLabel("coeff_rheologique_menard_symbole"),//$NON-NLS-1$
	    Resource.getLabel("diametre_forage_symbole"),//$NON-NLS-1$
	    Resource.getLabel("pression_fluage_symbole"),//$NON-NLS-1$
	    Resource.getLabel("pression_limite_symbole")//$NON-NLS-1$
	};
	
	/** tooltips */
	private static final String[] TOOLTIPS_ELASTOPLASTIQUE = new String[] {
	    Resource.getLabel("tip_numero_symbole"),//$NON-NLS-1$
	    Resource.getLabel("name_header_tooltip"),//$NON-NLS-1$
	    Resource.getLabel("tip_couleur_symbole_modifiable"),//$NON-NLS-1$
	    Resource.getLabel("tip_cote_base_symbole"),//$NON-NLS-1$
	    Resource.getLabel("module_pressio_header_tooltip"),//$NON-NLS-1$
	    Resource.getLabel("tip_coeff_rheologique_menard_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_diametre_forage_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_pression_fluage_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_pression_limite_symbole")//$NON-NLS-1$
	};
	
	/** colums headers */
	private static final String[] HEADERS_2_PALIERS = new String[] {
	    Resource.getLabel("num_header"),//$NON-NLS-1$
	    Resource.getLabel("name_header"),//$NON-NLS-1$
	    Resource.getLabel("couleur_symbole"),//$NON-NLS-1$
	    Resource.getLabel("cote_base_symbole"),//$NON-NLS-1$
	    Resource.getLabel("raideur_sol_symbole"),//$NON-NLS-1$
	    Resource.getLabel("pression_maximale_symbole"),//$NON-NLS-1$
	    Resource.getLabel("diametre_forage_symbole")//$NON-NLS-1$
	};
	
	/** tooltips */
	private static final String[] TOOLTIPS_2_PALIERS = new String[] {
	    Resource.getLabel("tip_numero_symbole"),//$NON-NLS-1$
	    Resource.getLabel("name_header_tooltip"),//$NON-NLS-1$
	    Resource.getLabel("tip_couleur_symbole_modifiable"),//$NON-NLS-1$
	    Resource.getLabel("tip_cote_base_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_raideur_sol_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_pression_maximale_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_diametre_forage_symbole")//$NON-NLS-1$
	};
	
	/** colums headers */
	private static final String[] HEADERS_3_PALIERS = new String[] {
	    Resource.getLabel("num_header"),//$NON-NLS-1$
	    Resource.getLabel("name_header"),//$NON-NLS-1$
	    Resource.getLabel("couleur_symbole"),//$NON-NLS-1$
	    Resource.getLabel("cote_base_symbole"),//$NON-NLS-1$
	    Resource.getLabel("raideur_sol_1_symbole"),//$NON-NLS-1$
	    Resource.getLabel("pression_1_symbole"),//$NON-NLS-1$
	    Resource.getLabel("raideur_sol_2_symbole"),//$NON-NLS-1$
	    Resource.getLabel("pression_2_symbole"),//$NON-NLS-1$
	    Resource.getLabel("diametre_forage_symbole")//$NON-NLS-1$
	};
	
	/** tooltips */
	private static final String[] TOOLTIPS_3_PALIERS = new String[] {
	    Resource.getLabel("tip_numero_symbole"),//$NON-NLS-1$
	    Resource.getLabel("name_header_tooltip"),//$NON-NLS-1$
	    Resource.getLabel("tip_couleur_symbole_modifiable"),//$NON-NLS-1$
	    Resource.getLabel("tip_cote_base_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_raideur_sol_1_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_pression_1_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_raideur_sol_2_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_pression_2_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_diametre_forage_symbole")//$NON-NLS-1$
	};
	
	/** colums headers */
	private static final String[] HEADERS_FLAMBEMENT_1_PALIER = new String[] {
	    Resource.getLabel("num_header"),//$NON-NLS-1$
	    Resource.getLabel("name_header"),//$NON-NLS-1$
	    Resource.getLabel("couleur_symbole"),//$NON-NLS-1$
	    Resource.getLabel("cote_base_symbole"),//$NON-NLS-1$
	    Resource.getLabel("raideur_sol_symbole"),//$NON-NLS-1$
	    Resource.getLabel("diametre_forage_symbole")//$NON-NLS-1$
	};
	
	/** tooltips */
	private static final String[] TOOLTIPS_FLAMBEMENT_1_PALIER = new String[] {
	    Resource.getLabel("tip_numero_symbole"),//$NON-NLS-1$
	    Resource.getLabel("name_header_tooltip"),//$NON-NLS-1$
	    Resource.getLabel("tip_couleur_symbole_modifiable"),//$NON-NLS-1$
	    Resource.getLabel("tip_cote_base_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_raideur_sol_symbole"),//$NON-NLS-1$
	    Resource.getLabel("tip_diametre_forage_symbole")//$NON-NLS-1$
	};
	
	/** colums headers */
	private static final String[] HEADERS_ERRONE = new String[] {
	    Resource.getLabel("num_header")//$NON-NLS-1$
	};
	
	/** tooltips */
	private static final String[] TOOLTIPS_ERRONE = new String[] {
	    Resource.getLabel("tip_numero_symbole")//$NON-NLS-1$
	};
	
	/**
	 * construit un nouveau modèle
	 * @param variant la variante à laquelle cette table est liée
	 */
	public PiecoefSoilTableModel(final PiecoefVariant variant) {
		// The template for a new row depends on the calculation type of the variant, and each
		// layout below has to match its header array in length and order.
		super(new VariantedNewRowProvider<PiecoefVariant>(variant) {
			@Override
			public Object[] getNewRow() {
				if(
					getVariant()
					.getTypeCalcul()
					.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
					getVariant()
					.getTypeCalcul() ==
					TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE
				) {
					return new Object[] {
					    0,//numéro
					    Resource.getLabel("couche"),
					    Tools.getRandomizedColor(),
					    0.0,//z
					    0.0,//EM
					    0.0,//alfa Menard
					    0.0//diamètre de forage
					};
				} else if(
					getVariant()
					.getTypeCalcul()
					.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()
				) {
					return new Object[] {
					    0,//numéro
					    Resource.getLabel("couche"),
					    Tools.getRandomizedColor(),
					    0.0,//z
					    0.0,//EM
					    0.0,//alfa Menard
					    0.0,//diamètre de forage
					    0.0,//pf
					    0.0//pl
					};
				} else if(
					getVariant()
					.getTypeCalcul() ==
					TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS
				) {
					return new Object[] {
					    0,//numéro
					    Resource.getLabel("couche"),
					    Tools.getRandomizedColor(),
					    0.0,//z
					    0.0,//Kf
					    0.0,//pf
					    0.0//diamètre de forage
					};
				} else if(
					getVariant()
					.getTypeCalcul() ==
					TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					getVariant()
					.getTypeCalcul() ==
					TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
				) {
					return new Object[] {
					    0,//numéro
					    Resource.getLabel("couche"),
					    Tools.getRandomizedColor(),
					    0.0,//z
					    0.0,//Kf
					    0.0,//pf
					    0.0,//Kf2
					    0.0,//pf2
					    0.0//diamètre de forage
					};
				} else if(
					getVariant()
					.getTypeCalcul() ==
					TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE
				) {
					return new Object[] {
					    0,//numéro
					    Resource.getLabel("couche"),
					    Tools.getRandomizedColor(),
					    0.0,//z
					    0.0,//Kf
					    0.0//diamètre de forage
					};
				}
				// This fallback row has only the first four cells, the same count as the minimal
				// layout used when no type matches.
				return new Object[] {
				    0,//numéro
				    Resource.getLabel("couche"),
				    Tools.getRandomizedColor(),
				    0.0//z
				};
			}
		});
		this.variant = variant;
	}
	
	/** {@inheritDoc} */
	@Override	
	public Formatter getFormatterFor(String headerName) {
		// A formatter is chosen by matching header text, so the first matching test wins. Columns
		// that share a label across layouts, such as the elevation or the hole diameter, resolve
		// to whichever test appears first.
		if(headerName.equals(HEADERS_ELASTIQUE[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		else if(headerName.equals(HEADERS_ELASTIQUE[4])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}
		else if(headerName.equals(HEADERS_ELASTIQUE[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		else if(headerName.equals(HEADERS_ELASTIQUE[6])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		else if(headerName.equals(HEADERS_ELASTOPLASTIQUE[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		else if(headerName.equals(HEADERS_ELASTOPLASTIQUE[8])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		else if(headerName.equals(HEADERS_2_PALIERS[4])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}
		else if(headerName.equals(HEADERS_2_PALIERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		else if(headerName.equals(HEADERS_3_PALIERS[4])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}
		else if(headerName.equals(HEADERS_3_PALIERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		else if(headerName.equals(HEADERS_3_PALIERS[6])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}
		else if(headerName.equals(HEADERS_3_PALIERS[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		else {
			//les autres colonnes ont leur valeur par défaut
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see evrilio.common.model.DirectTableModel#getTooltips()
	 */
	@Override
	public String[] getTooltips() {
		// The type tests here are in the same order as in getColumnCount and getColumnName, and
		// all three must stay aligned with each other.
		if(
			variant
			.getTypeCalcul()
			.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
			variant
			.getTypeCalcul() ==
			TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE
		) {
			return TOOLTIPS_ELASTIQUE;
		} else if(
			variant
			.getTypeCalcul()
			.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()
		) {
			return TOOLTIPS_ELASTOPLASTIQUE;
		} else if(
			variant
			.getTypeCalcul() ==
			TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS
		) {
			return TOOLTIPS_2_PALIERS;
		} else if(
			variant
			.getTypeCalcul() ==
			TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
			variant
			.getTypeCalcul() ==
			TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
		) {
			return TOOLTIPS_3_PALIERS;
		} else if(
			variant
			.getTypeCalcul() ==
			TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE
		) {
			return TOOLTIPS_FLAMBEMENT_1_PALIER;
		} else {
			//ne devrait jamais arriver
			return TOOLTIPS_ERRONE;
		}
	}
	
	/* (non-Javadoc)
	 * @see evrilio.common.model.DirectTableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}
	
	/* (non-Javadoc)
	 * @see evrilio.common.model.DirectTableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		if(
			variant
			.getTypeCalcul()
			.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
			variant
			.getTypeCalcul() ==
			TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE
		) {
			return HEADERS_ELASTIQUE.length;
		} else if(
			variant
			.getTypeCalcul()
			.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()
		) {
			return HEADERS_ELASTOPLASTIQUE.length;
		} else if(
			variant
			.getTypeCalcul() ==
			TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS
		) {
			return HEADERS_2_PALIERS.length;
		} else if(
			variant
			.getTypeCalcul() ==
			TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
			variant
			.getTypeCalcul() ==
			TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
		) {
			return HEADERS_3_PALIERS.length;
		} else if(
			variant
			.getTypeCalcul() ==
			TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE
		) {
			return HEADERS_FLAMBEMENT_1_PALIER.length;
		} else {
			//ne devrait jamais arriver
			return HEADERS_ERRONE.length;
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		if(!isValidColumnIndex(column)) {
			return null;
		}
		if(
			variant
			.getTypeCalcul()
			.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
			variant
			.getTypeCalcul() ==
			TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE
		) {
			return HEADERS_ELASTIQUE[column];
		} else if(
			variant
			.getTypeCalcul()
			.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()
		) {
			return HEADERS_ELASTOPLASTIQUE[column];
		} else if(
			variant
			.getTypeCalcul() ==
			TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS
		) {
			return HEADERS_2_PALIERS[column];
		} else if(
			variant
			.getTypeCalcul() ==
			TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
			variant
			.getTypeCalcul() ==
			TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
		) {
			return HEADERS_3_PALIERS[column];
		} else if(
			variant
			.getTypeCalcul() ==
			TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE
		) {
			return HEADERS_FLAMBEMENT_1_PALIER[column];
		} else {
			//ne devrait jamais arriver
			return HEADERS_ERRONE[column];
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		if(!isValidColumnIndex(column)) {
			return null;
		}
		// The first three column types are the same in every layout, and every later column holds
		// a Double.
		if(column == 0) {
			return Integer.class;
		}
		if(column == 1) {
			return String.class;
		}
		if(column == 2) {
			return Color.class;
		}
		return Double.class;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int column) {
		if(
			!isValidRowIndex(rowIndex) ||
			!isValidColumnIndex(column)
		) {
			return false;
		} else if(variant.isDatabaseSynchronized()) {
			if(variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
				return column == 3 || column == 5;
			} else if(
				variant.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				variant.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
			) {
				return column == 3 || column == 8;
			} else {
				return column == 3 || column == 6;
			}
		} else	{
			//tout sauf la numérotation
			return column > 0;
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int column) {
		if(
			!isValidRowIndex(rowIndex) ||
			!isValidColumnIndex(column)
		) {
			return null;
		} else if(column == 0) {
			// The displayed number is 1-based and is derived from the row position, so it is never
			// stored.
			return rowIndex + 1;
		} else if(column == 1) {
			return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
		} else if(column == 2) {
			return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
		} else if(column == 3) {
			// Column 3 is the base elevation of the layer, which is stored on the terrain rather
			// than on the layer itself.
			return variant.getTerrain().getCotationAt(rowIndex);
		} else if(column == 4) {
			if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
			) {
				//Kf en programmation manuelle
				return variant.getTerrain().getSoilLayerAt(rowIndex).getReactionCoefficient();
			} else {
			    //EM en programmation pressio ou ISB
				return variant.getTerrain().getSoilLayerAt(rowIndex).getOedometricalModulus();
			}
		} else if(column == 5) {
			// Column 5 means pf for manual 2- and 3-step input, the hole diameter for manual
			// buckling, and the Ménard coefficient otherwise.
			if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				variant .getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
			) {
				//pf en programmation manuelle
				return variant.getTerrain().getSoilLayerAt(rowIndex).getPlastificationPressure();
			} else if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE
			) {
				//diamètre de forage en flambement par programmation manuelle
				return variant.getTerrain().getSoilLayerAt(rowIndex).getHoleDiameter();
			} else	{
				//alfa de Ménard en programmation pressio ou ISB
				return variant.getTerrain().getSoilLayerAt(rowIndex).getRheologicalCoefficient();
			}
		} else if(column == 6) {
			// Column 6 is Kf2 only in the 3-step layouts. In every other layout that has this
			// column, it holds the hole diameter.
			if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
			) {
				//Kf2 en programmation manuelle (3 paliers)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getReactionCoefficient2();
			} else {
				//diamètre de forage en courte portée et 2 paliers
				return variant.getTerrain().getSoilLayerAt(rowIndex).getHoleDiameter();
			}
		} else if(column == 7) {
			// Column 7 exists in the 3-step and elastoplastic layouts. It holds pf2 in the 3-step
			// layouts and the creep pressure in the elastoplastic one.
			if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
			) {
				//pf2 en programmation manuelle (3 paliers)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getPlastificationPressure2();
			} else {
				//pf en programmation pressio ou ISB ou programmation
				//manuelle courte portée ou flambement par pressio ou ISB
				return variant.getTerrain().getSoilLayerAt(rowIndex).getCreepPressure();
			}
		} else if(column == 8) {
			// Column 8 is the hole diameter in the 3-step layouts and the limit pressure pl in the
			// elastoplastic layout.
			if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
			) {
				//diamètre de forage en programmation manuelle (3 paliers)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getHoleDiameter();
			} else {
				//pl en programmation pressio ou ISB
				return variant.getTerrain().getSoilLayerAt(rowIndex).getLimitPressure();
			}
		} else {
			//ne devrait jamais arriver
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int column) {
		if(
			!isValidRowIndex(rowIndex) || 
			!isValidColumnIndex(column)
		) {
			return;
		} else if(column == 1) {
			// Values are cast without any check, so the editor must supply the type given by
			// getColumnClass. Any other type throws a ClassCastException.
			variant.getTerrain().getSoilLayerAt(rowIndex).setName((String)value);
		} else if(column == 2) {
			variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color)value);
		} else if(column == 3) {
			//cotation
			//la cel correspondante à la ligne d'en dessous est mise à jour
			//en fonction de la cel associée à la ligne d'au dessus
			variant.getTerrain().setCotationAt(rowIndex, (Double)value);
			// Editing a layer's base elevation also moves the point-load group entry at rowIndex +
			// 1, so that group is indexed one position past the soil layer rows.
			variant.getChargesPonctuellesGroupe().getLoad(rowIndex + 1).setCoteBase((Double)value);
			//la cotation supérieure de la charge correspondant à la
			//couche en cours d'édition doit être égale 
			// à la cotation en cours d'édition
			variant.getChargesRepartiesGroupe().getLoad(rowIndex).setZ2((Double)value);
			// The next layer's distributed load gets its lower bound Z1 from this elevation. Layer
			// rowIndex's Z2 was set just above, so the shared boundary stays continuous. An
			// IllegalArgumentException here only means that next layer has no distributed load,
			// and the edit still counts.
			try {
				//la cotation inférieure de la charge correspondant à la
				//couche suivante de celle en cours d'édition doit être égale 
				// à la cotation en cours d'édition
				variant.getChargesRepartiesGroupe().getLoad(rowIndex + 1).setZ1((Double)value);
			} catch(IllegalArgumentException e) {
				//peut être lancée si la couche ne possède pas de charge répartie.
				//il n'y a pas besoin d'avertir l'utilisateur.
			}
		} else if(column == 4) {
			if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
			) {
				//Kf (programmation manuelle)
				variant.getTerrain().getSoilLayerAt(rowIndex).setReactionCoefficient((Double)value);
			} else {
				//EM en programmation pressio ou ISB
				variant.getTerrain().getSoilLayerAt(rowIndex).setOedometricalModulus((Double)value);
			}
		} else if(column == 5) {
			if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
			) {
				//pf en programmation manuelle
				variant.getTerrain().getSoilLayerAt(rowIndex).setPlastificationPressure((Double)value);
			} else if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE
			) {
				//diamètre de forage en flambement par programmation manuelle
				variant.getTerrain().getSoilLayerAt(rowIndex).setHoleDiameter((Double)value);	
			} else	{
				//alfa de Ménard en programmation pressio ou ISB
				variant.getTerrain().getSoilLayerAt(rowIndex).setRheologicalCoefficient((Double)value);
			}
		} else if(column == 6) {
			if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
			) {
				//Kf2 en programmation manuelle (3 paliers)
				variant.getTerrain().getSoilLayerAt(rowIndex).setReactionCoefficient2((Double)value);
			} else {
				//diamètre de forage en courte portée
				variant.getTerrain().getSoilLayerAt(rowIndex).setHoleDiameter((Double)value);
			}
		} else if(column == 7) {
			if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
			) {
				//pf2 en programmation manuelle (3 paliers)
				variant.getTerrain().getSoilLayerAt(rowIndex).setPlastificationPressure2((Double)value);
			} else {
				//pf en programmation pressio ou ISB ou programmation
				//manuelle courte portée ou cas de flambement par pressio ou ISB
				variant.getTerrain().getSoilLayerAt(rowIndex).setCreepPressure((Double)value);
				// Creep pressure pf is written first, then compared with pl. If pf now exceeds pl,
				// pl is raised to the same value, so the layer always keeps pl >= pf. For example,
				// pl = 1.2 and a new pf = 1.5 leaves both at 1.5.
				if(
					variant.getTerrain().getSoilLayerAt(rowIndex).getCreepPressure() >
					variant.getTerrain().getSoilLayerAt(rowIndex).getLimitPressure()
				) {
					// faute pl doit être >= pf
					// on les rend égales
					variant.getTerrain().getSoilLayerAt(rowIndex).setLimitPressure((Double)value);
				}
			}
		} else if(column == 8) {
			if(
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				variant
				.getTypeCalcul() ==
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS
			) {
				//diamètre de forage en programmation manuelle (3 paliers)
				variant.getTerrain().getSoilLayerAt(rowIndex).setHoleDiameter((Double)value);
			} else {
				//pl en programmation pressio ou ISB
				variant.getTerrain().getSoilLayerAt(rowIndex).setLimitPressure((Double)value);
				// This mirrors the pf rule for edits to pl. If the new pl falls below pf, pf is
				// lowered to match. For example, pf = 0.8 and a new pl = 0.6 leaves both at 0.6.
				if(
					variant.getTerrain().getSoilLayerAt(rowIndex).getLimitPressure() <
					variant.getTerrain().getSoilLayerAt(rowIndex).getCreepPressure()
				) {
					// faute pl doit être >= pf
					// on les rend égales
					variant.getTerrain().getSoilLayerAt(rowIndex).setCreepPressure((Double)value);
				}
			}
		}
		// A single change event covers the edited cell. It is sent even for column 0, which
		// changes nothing.
		fireTableModelChanged(new int[] {rowIndex, rowIndex, column});
	}
	
	/**
	 * @see evrilio.common.model.DynamicDirectTableModel#addRow(java.lang.Object[])
	 */
	@Override
	public Object[] addRow(Object[] rowValues) {
		//cotation
		if(getRowCount() == 0) {
			// A new layer's base is placed 1.0 below the last base, or 1.0 below the reference
			// elevation when the table is empty. For example, reference 10.0 gives 9.0, and a last
			// base of 7.5 gives 6.5.
			rowValues[3] = variant.getTerrain().getReferenceCotation() - 1.0;
		} else {
			rowValues[3] = variant.getTerrain().getCotationAt(getRowCount() - 1) - 1.0;
		}
		//couleur
		rowValues[2] = Tools.getRandomizedColor();
		//ajout de la cote effective
		variant.addCote((Double)rowValues[3]);
		// Every column of the supplied row is copied into the new layer, including column 0.
		// setValueAt ignores column 0, since the number is derived from the row index.
		for(int column = 0; column < getColumnCount(); column++) {
			setValueAt(rowValues[column], getRowCount() - 1, column);
		}
		//nom
		setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);
		//nb: le set value d'avant a déjà lancé un event, ce qui déclenche la mise à jour de la vue 
		//			(JTables) et la sélection est perdue, d'où ré-émission de cet event
		fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
		return rowValues;
	}
	
	/**
	 * @see evrilio.common.model.DynamicDirectTableModel#removeRow(int)
	 */
	@Override
	public Object[] removeRow(int rowIndex) {
		if(!isValidRowIndex(rowIndex)) {
			return null;
		}
		// The row content is captured before removal so that it can be returned to the caller.
		Object[] row = getRow(rowIndex);
		//suppression, via la variante, de la couche associée à cette ligne
    	variant.removeSol(rowIndex);
		//quoiqu'il arrive, on lance un event (la ligne n'existe plus)
		fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
    	return row;
	}

	/**
	 * @see evrilio.common.model.DirectTableModel#getStringForRow(int)
	 */
	@Override
	public String getStringForRow(int rowIndex) {
		String text = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
		double referenceCotation;
		// The first layer starts at the reference elevation, and each later layer starts at the
		// base of the layer above. The result reads "name [top~base]" followed by the remaining
		// cells.
		if(rowIndex == 0) {
			referenceCotation = variant.getTerrain().getReferenceCotation();
		} else {
			referenceCotation = variant.getTerrain().getCotationAt(rowIndex - 1);
		}

		try {
			Formatter formatter;
			// With fewer than 4 columns there is no elevation header to look up, so the
			// two-decimal formatter is used directly.
			if(getColumnCount() < 4) {
				formatter = GUIFactory.DECIMAL_FORMATTER_00;
			} else {
				// This looks up the formatter for the elevation column header. It only works
				// because that header is listed in getFormatterFor and therefore never returns
				// null here.
				formatter = getFormatterFor(getColumnName( 3));
			}
			text += formatter.valueToString(referenceCotation)
				+ "~"
				+ formatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
		} catch (ParseException e) {
			// If formatting fails, both bounds are shown as "#" and the rest of the text is still
			// built.
			text += "#~#";
		}
		text += "]";
		// Columns 0 to 3 are already part of the name and range text, so only the property columns
		// from 4 on are appended.
		for(int column = 4; column < getColumnCount(); column++) {
			text += " " + getStringForCell(rowIndex, column);
		}
		return text;
	}
	
	/* (non-Javadoc)
	 * @see evrilio.common.model.DirectTableModel#getAvailableSorters()
	 */
	@Override
	public Sorter<?>[] getAvailableSorters() {
		// Only the base elevation column can be sorted.
		return new Sorter<?>[] {
		    new SoilSorter(3)
		    //only col of soil's elevation
		};
	}

}
