package evrilio.foxta.gui.resultpanel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.JComboBox;

import org.jfree.data.Range;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.GroupiePlusAdditionalResultsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusAxialBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusGlobalStiffnessPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusLateralBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileHeadStressResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSockLoadAndMoveResultTableModel;

public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

	/** (private) Décodeur des résultats de cotation
	*/
	private final EXPDecoder expDecoder;

	/** (private) Décodeur des raideurs globales
	*/
	private final SKFDecoder skfDecoder;

	/** (private) Tableau "déplacements et sollicitations en tête"
	*/
	private final XTable table1;

	/** (private) Tableau "efforts et contraintes en tête"
	*/
	private final XTable table2;

	/** (private) Courbes du Comportement latéral
	*/
	private final CurvePanel[] comportementLateralCourbes;

	/** (private) Courbes du Comportement axial
	*/
	private final CurvePanel[] comportementAxialCourbes;

	/** (private) Courbes des résultats complémentaires
	*/
	private final CurvePanel[] resultatsComplementairesCourbes;

	/** Valeurs par défaut pour l'axe de la profondeur des courbes.
	*/
	private final Range xRange;

	/** Valeurs par défaut (et par conséquent valeurs min et max) pour l'axe des X pour les courbes
	* Tci = f(Zi).
	*/
	private final Range trRange;

	/** Valeurs par défaut (et par conséquent valeurs min et max) pour l'axe des X pour les courbes
	* Mci = f(Zi).
	*/
	private final Range mrRange;

	/** Valeurs par défaut (et par conséquent valeurs min et max) pour l'axe des X pour les courbes
	* ratiox,ratioy,ratioz = f(Zi).
	*/
	private final Range ratioxratioyratiozRange;

	/** Liste des charges parmi lesquelles faire le choix
	*/
	private final XTable loadChoice1Table;

	/** Liste des pieux disponibles et de ceux qui sont selectionnes
	*/
	private final XTable pileChoice1Table;

	/** Choix de la famille de pieux (index 0 : toutes les familles)
	*/
	private final JComboBox family1ComboBox;

	/** Liste des charges parmi lesquelles faire le choix
	*/
	private final XTable loadChoice2Table;

	/** Liste des pieux disponibles et de ceux qui sont selectionnes
	*/
	private final XTable pileChoice2Table;

	/** Choix de la famille de pieux (index 0 : toutes les familles)
	*/
	private final JComboBox family2ComboBox;

	/** Liste des charges parmi lesquelles faire le choix
	*/
	private final XTable loadChoice3Table;

	/** Liste des pieux disponibles et de ceux qui sont selectionnes
	*/
	private final XTable pileChoice3Table;

	/** Choix de la famille de pieux (index 0 : toutes les familles)
	*/
	private final JComboBox family3ComboBox;

	private void updateCurve3Panels(CurvePanel[] curvePanelArray, int[] selectedRows, int[] selectedDisplayedRows, int[] selectedPermanentRows) {
		// Traiter le cas où l'une des sélections est nulle
		if (selectedRows.length == 0 || selectedDisplayedRows.length == 0) {
			curvePanelArray[0].setChart("", Resource.getLabel("effort_tranchant_combiné_kn"), Resource.getLabel("profondeur_m_z"),
					new Result2D[] { new DefaultResult2D("1", new double[0], new double[0], "", "") },
					ChartInfoBuilder.instance().setXRange(trRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanelArray[0].removeKeyLegend();
			curvePanelArray[0].setYInverted(true);

			curvePanelArray[1].setChart("", Resource.getLabel("moment_flechissant_combine_kn_m"), Resource.getLabel("profondeur_m_z"),
					new Result2D[] { new DefaultResult2D("1", new double[0], new double[0], "", "") },
					ChartInfoBuilder.instance().setXRange(mrRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanelArray[1].removeKeyLegend();
			curvePanelArray[1].setYInverted(true);

			curvePanelArray[2].setChart("", Resource.getLabel("ratios_pourcents"), Resource.getLabel("profondeur_m_z"), 
					new Result2D[] { new DefaultResult2D("1", new double[0], new double[0], "", "") },
					ChartInfoBuilder.instance().setXRange(ratioxratioyratiozRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanelArray[2].removeKeyLegend();
			curvePanelArray[2].setYInverted(true);

			return;
		}
		
		final Result2D[][] result2DArray = new Result2D[curvePanelArray.length][];
		
		// Prepare Result2D array for using of setChart method
		result2DArray[0] = new Result2D[selectedRows.length * selectedDisplayedRows.length];
		result2DArray[1] = new Result2D[selectedRows.length * selectedDisplayedRows.length];
		result2DArray[2] = new Result2D[selectedRows.length * selectedDisplayedRows.length * 3];

		// get CotationResults for each selected pair of loads
		int k = 0;
		final int[][] charges = new int[selectedRows.length * selectedDisplayedRows.length][];
		for (int i = 0; i < selectedRows.length; i++) {
			for (int j = 0; j < selectedDisplayedRows.length; j++) {
				charges[k++] = new int[] { selectedRows[i] + 1, selectedPermanentRows[selectedDisplayedRows[j]] + 1 };
			}
		}
		
		EXPDecoder.CotationResult[][] cotationResults = expDecoder.getCotationResults(charges);

		// get CurvePanel Result2D Array (at most 1000 results)
		k = 0;
		s:
			for (int i = 0; i < selectedRows.length; i++) {
				for (int j = 0; j < selectedDisplayedRows.length; j++) {
					if (k == 1000) {
						break s;
					}
		
					final EXPDecoder.CotationResult[] cotationResultArray = cotationResults[k++];
					
					// tranchants
					final double[] tcomb = new double[cotationResultArray.length];
					final double[] z = new double[cotationResultArray.length];
					for (int l = 0; l < cotationResultArray.length; l++) {
						z[l] = cotationResultArray[l].getX();
						tcomb[l] = cotationResultArray[l].getTr();
					}
					
					result2DArray[0][i * selectedDisplayedRows.length + j] = new DefaultResult2D("Tcomb", tcomb, z, "effort_tranchant_combiné_kn", "profondeur_m_z");
	
					// moments
					final double[] mcomb = new double[cotationResultArray.length];
					for (int l = 0; l < cotationResultArray.length; l++) {
						mcomb[l] = cotationResultArray[l].getMr();
					}
					
					result2DArray[1][i * selectedDisplayedRows.length + j] = new DefaultResult2D("Mcomb", mcomb, z, "moment_flechissant_combine_kn_m", "profondeur_m_z");
	
					// ratios
					final double[] ratiox = new double[cotationResultArray.length];
					final double[] ratioy = new double[cotationResultArray.length];
					final double[] ratioz = new double[cotationResultArray.length];
					for (int l = 0; l < cotationResultArray.length; l++) {
						ratiox[l] = cotationResultArray[l].getRatiox();
						ratioy[l] = cotationResultArray[l].getRatioy();
						ratioz[l] = cotationResultArray[l].getRatioz();
					}
					
					result2DArray[2][3 * (i * selectedDisplayedRows.length + j)] = new DefaultResult2D("ratiox", ratiox, z, "ratios_pourcents", "profondeur_m_z");
					result2DArray[2][3 * (i * selectedDisplayedRows.length + j) + 1] = new DefaultResult2D("ratioy", ratioy, z, "ratios_pourcents", "profondeur_m_z");
					result2DArray[2][3 * (i * selectedDisplayedRows.length + j) + 2] = new DefaultResult2D("ratioz", ratioz, z, "ratios_pourcents", "profondeur_m_z");
				}
			}
				
		curvePanelArray[0].setChart("", Resource.getLabel("effort_tranchant_combiné_kn"), Resource.getLabel("profondeur_m_z"), result2DArray[0],
				ChartInfoBuilder.instance().setXRange(trRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(1).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			
		curvePanelArray[0].setSeriesStrokes(getStrokeArray(selectedRows.length * selectedDisplayedRows.length, LINE_STROKE));
		curvePanelArray[0].setSeriesPaints(getPaintArray(selectedRows.length * selectedDisplayedRows.length, Color.BLUE));
		curvePanelArray[0].setYInverted(true);

		curvePanelArray[1].setChart("", Resource.getLabel("moment_flechissant_combine_kn_m"), Resource.getLabel("profondeur_m_z"), result2DArray[1],
				ChartInfoBuilder.instance().setXRange(mrRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(1).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			
		curvePanelArray[1].setSeriesStrokes(getStrokeArray(selectedRows.length * selectedDisplayedRows.length, LINE_STROKE));
		curvePanelArray[1].setSeriesPaints(getPaintArray(selectedRows.length * selectedDisplayedRows.length, Color.BLUE));
		curvePanelArray[1].setYInverted(true);
		
		curvePanelArray[2].setChart("", Resource.getLabel("ratios_pourcents"), Resource.getLabel("profondeur_m_z"), result2DArray[2], 
				ChartInfoBuilder.instance().setXRange(ratioxratioyratiozRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(3).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());

		curvePanelArray[2].setSeriesStrokes(getStrokeArray(selectedRows.length * selectedDisplayedRows.length, LINE_STROKE, LINE_STROKE, LINE_STROKE));
		curvePanelArray[2].setSeriesPaints(getPaintArray(selectedRows.length * selectedDisplayedRows.length, Color.RED, Color.GREEN, Color.BLUE));
		curvePanelArray[2].setYInverted(true);
	}

	/** Retourne l'image du tableau de curvePanels résultant du comportement latéral
	*/
	public DivisibleImage getCurve1Image(int width, int height, int[] selectedRows, int[] selectedDisplayedRows, int[] selectedPermanentRows) {
		final CurvePanel[] curvePanelArray = new CurvePanel[comportementLateralCourbes.length];
		
		for (int i = 0; i < curvePanelArray.length; i++) {
			curvePanelArray[i] = comportementLateralCourbes[i].getClone();
			curvePanelArray[i].setChartSize(new Dimension(width / curvePanelArray.length, height));
		}

		updateCurve1Panels(curvePanelArray, selectedRows, selectedDisplayedRows, selectedPermanentRows);

		final BufferedImage[] imageArray = new BufferedImage[curvePanelArray.length];
		for (int i = 0; i < imageArray.length; i++) {
			imageArray[i] = curvePanelArray[i].getOffscreenImage();
		}

		return new DivisibleImage(imageArray, Orientation.HORIZONTALLY);
	}

	/** Retourne l'image du tableau de curvePanels résultant du comportement axial
	*/
	public DivisibleImage getCurve2Image(int width, int height, int[] selectedRows, int[] selectedDisplayedRows, int[] selectedPermanentRows) {
		final CurvePanel[] curvePanelArray = new CurvePanel[comportementAxialCourbes.length];
		
		for (int i = 0; i < curvePanelArray.length; i++) {
			curvePanelArray[i] = comportementAxialCourbes[i].getClone();
			curvePanelArray[i].setChartSize(new Dimension(width / curvePanelArray.length, height));
		}
		
		updateCurve2Panels(curvePanelArray, selectedRows, selectedDisplayedRows, selectedPermanentRows);

		final BufferedImage[] imageArray = new BufferedImage[curvePanelArray.length];
		for (int i = 0; i < imageArray.length; i++) {
			imageArray[i] = curvePanelArray[i].getOffscreenImage();
		}

		return new DivisibleImage(imageArray, Orientation.HORIZONTALLY);
	}

	/** Retourne l'image du tableau de curvePanels des résultats complémentaires
	*/
	public DivisibleImage getCurve3Image(int width, int height, int[] selectedRows, int[] selectedDisplayedRows, int[] selectedPermanentRows) {
		final CurvePanel[] curvePanelArray = new CurvePanel[resultatsComplementairesCourbes.length];
		
		for (int i = 0; i < curvePanelArray.length; i++) {
			curvePanelArray[i] = resultatsComplementairesCourbes[i].getClone();
			curvePanelArray[i].setChartSize(new Dimension(width / curvePanelArray.length, height));
		}
		
		updateCurve3Panels(curvePanelArray, selectedRows, selectedDisplayedRows, selectedPermanentRows);

		final BufferedImage[] imageArray = new BufferedImage[curvePanelArray.length];
		for (int i = 0; i < imageArray.length; i++) {
			imageArray[i] = curvePanelArray[i].getOffscreenImage();
		}

		return new DivisibleImage(imageArray, Orientation.HORIZONTALLY);
	}

	/** Retourne l'image des raideurs globales
	*/
	public DivisibleImage getGlobalStiffnessImage(int width, int height, int[] selectedIndexArray) {
		final BufferedImage[] imageArray = new BufferedImage[selectedIndexArray.length];
		
		for (int i = 0; i < imageArray.length; i++) {
			imageArray[i] = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			final Graphics2D g2D = imageArray[i].createGraphics();
			g2D.setColor(Color.WHITE);
			g2D.fillRect(0, 0, imageArray[i].getWidth(), imageArray[i].getHeight());
			g2D.setFont(new Font("Arial", Font.PLAIN, 11));
		
			drawGlobalStiffnessMatrix(g2D, skfDecoder, selectedIndexArray[i]);
			g2D.dispose();
		}

		return new DivisibleImage(imageArray, Orientation.HORIZONTALLY);
	}
	
	/** Retourne le GroupiePlusLateralBehaviorPrintShot associé à l'instance
	*/
	public GroupiePlusLateralBehaviorPrintShot getCurve1PrintShot() {
		final int CURVE_PANEL_WIDTH = 996 / comportementLateralCourbes.length;
		final int CURVE_PANEL_HEIGHT = 596;

		final BufferedImage[] curvePanelListImageArray = new BufferedImage[comportementLateralCourbes.length];
		for (int i = 0; i < curvePanelListImageArray.length; i++) {
			final CurvePanel curvePanel = comportementLateralCourbes[i].getClone();
			curvePanel.setChartSize(new Dimension(CURVE_PANEL_WIDTH, CURVE_PANEL_HEIGHT));
			curvePanelListImageArray[i] = curvePanel.getOffscreenImage();
		}

		final Family selectedFamily = family1ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family1ComboBox.getSelectedIndex() - 1);

		return new GroupiePlusLateralBehaviorPrintShot(new DivisibleImage(curvePanelListImageArray, Orientation.HORIZONTALLY), variant,
				loadChoice1Table.getSelectedRows(), pileChoice1Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
	}
	
	/** Retourne le GroupiePlusAxialBehaviorPrintShot associé à l'instance
	*/
	public GroupiePlusAxialBehaviorPrintShot getCurve2PrintShot() {
		final int CURVE_PANEL_WIDTH = 996 / comportementAxialCourbes.length;
		final int CURVE_PANEL_HEIGHT = 596;

		final BufferedImage[] curvePanelListImageArray = new BufferedImage[comportementAxialCourbes.length];
		for (int i = 0; i < curvePanelListImageArray.length; i++) {
			final CurvePanel curvePanel = comportementAxialCourbes[i].getClone();
			curvePanel.setChartSize(new Dimension(CURVE_PANEL_WIDTH, CURVE_PANEL_HEIGHT));
			curvePanelListImageArray[i] = curvePanel.getOffscreenImage();
		}

		final Family selectedFamily = family2ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family2ComboBox.getSelectedIndex() - 1);

		return new GroupiePlusAxialBehaviorPrintShot(new DivisibleImage(curvePanelListImageArray, Orientation.HORIZONTALLY), variant,
				loadChoice2Table.getSelectedRows(), pileChoice2Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
	}

	/** Retourne le GroupiePlusAdditionalResultsPrintShot associé à l'instance
	*/
	public GroupiePlusAdditionalResultsPrintShot getCurve3PrintShot() {
		final int CURVE_PANEL_WIDTH = 996 / resultatsComplementairesCourbes.length;
		final int CURVE_PANEL_HEIGHT = 596;

		final BufferedImage[] curvePanelListImageArray = new BufferedImage[resultatsComplementairesCourbes.length];
		for (int i = 0; i < curvePanelListImageArray.length; i++) {
			final CurvePanel curvePanel = resultatsComplementairesCourbes[i].getClone();
			curvePanel.setChartSize(new Dimension(CURVE_PANEL_WIDTH, CURVE_PANEL_HEIGHT));
			curvePanelListImageArray[i] = curvePanel.getOffscreenImage();
		}

		final Family selectedFamily = family3ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family3ComboBox.getSelectedIndex() - 1);

		return new GroupiePlusAdditionalResultsPrintShot(new DivisibleImage(curvePanelListImageArray, Orientation.HORIZONTALLY), variant,
				loadChoice3Table.getSelectedRows(), pileChoice3Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
	}
	
	/** Retourne le GroupiePlusGlobalStiffnessPrintShot associé à l'instance
	*/
	public GroupiePlusGlobalStiffnessPrintShot getGlobalStiffnessPrintShot() {
		return new GroupiePlusGlobalStiffnessPrintShot(
				new DivisibleImage(Orientation.HORIZONTALLY, getResultImages(ResultType.GROUPIE_RAIDEURS_GLOBALES)[0]),
				variant, new int[] { 0 });
	}

	public static int[] getAvailablePiles(Family family, GroupieVariant variant) {
		if (family == null) {
			final int[] piles = new int[variant.getPileCount()]; 
			for (int i = 0; i < piles.length; ++i) {
				piles[i] = i;
			}
			return piles;
		} 
		
		List2 pileList = (List2) new SmartList();
		for (int i = 0; i < variant.getPileCount(); i++) {
			if (variant.getPile(i).getNewFamily() == family) {
				pileList.add(Integer.valueOf(i));
			}
		}

		final int[] piles = new int[pileList.size()];
		for (int i = 0; i < piles.length; i++) {
			piles[i] = (Integer)pileList.get(i);
		}
		
		return piles;
	}
	
	@Override
	public BufferedImage[] getResultImages(ResultType resultType) {
		if (resultType == ResultType.GROUPIE_RAIDEURS_GLOBALES) {
			final BufferedImage image = new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			final Graphics2D g2D = image.createGraphics();
			g2D.setColor(Color.WHITE);
			g2D.fillRect(0, 0, image.getWidth(), image.getHeight());
			g2D.setFont(new Font("Arial", Font.PLAIN, 11));
			drawGlobalStiffnessMatrix(g2D, skfDecoder, 0);
			g2D.dispose();
			
			return new BufferedImage[] { image }; 
		}

		final CurvePanel[] curvePanelArray;
		if (resultType == ResultType.GROUPIE_COURBES_1) {
			curvePanelArray = comportementLateralCourbes;
		} else if (resultType == ResultType.GROUPIE_COURBES_2) {
			curvePanelArray = comportementAxialCourbes;
		} else if (resultType == ResultType.GROUPIE_COURBES_3) {
			curvePanelArray = resultatsComplementairesCourbes;
		} else {
			throw new IllegalArgumentException("Bad ResultType argument.");	
		}
		
		final BufferedImage[] imageArray = new BufferedImage[curvePanelArray.length];
		for (int i = 0; i < curvePanelArray.length; i++) {
			final CurvePanel curvePanel = curvePanelArray[i].getClone();
			curvePanel.setChartSize(new Dimension(996 / curvePanelArray.length, 596));
			final BufferedImage image = new BufferedImage(curvePanel.getWidth(), curvePanel.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
			final Graphics2D g2D = image.createGraphics();
			g2D.setColor(Color.WHITE);
			g2D.fillRect(0, 0, image.getWidth(), image.getHeight());
			curvePanel.paint(g2D);
			g2D.dispose();
			
			imageArray[i] = image;
		}

		return imageArray;
	}
	
	/** Retourne le tableau associé à resultType de l'instance
	*/
	@Override
	public DirectTableModel getResultTableModel(Object resultType) {
		if (resultType == ResultType.GROUPIE_PLUS_TABLEAU_1) {
			return (GroupiePlusSockLoadAndMoveResultTableModel)table1.getModel();
		} else if (resultType == ResultType.GROUPIE_PLUS_TABLEAU_2) {
			return (GroupiePlusPileHeadStressResultTableModel)table2.getModel();
		} else {
			throw new IllegalArgumentException("<PanelResultatsGroupiePlus> " + resultType + " is not a PanelResultats.TypeResultat object.");
		}
	}
}
