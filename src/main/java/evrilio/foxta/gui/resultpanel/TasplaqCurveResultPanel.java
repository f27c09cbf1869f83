/*
 * Displays a cross-section curve of one chosen physical quantity over a plate mesh, with Swing
 * controls above a JavaFX canvas. A radio group picks a horizontal cut at Y, a vertical cut at X,
 * or an arbitrary cut through an X, Y point at an angle, and each position has a slider and a
 * spinner kept in step by conversion functions. Every control change runs refreshCurve: update
 * enables the relevant controls, refreshes the shared data source from the slider ticks and passes
 * its results to the canvas, then listeners are notified. Print shots render the same cut through
 * a separate data source, while export reads the on-screen one.
 */
package evrilio.foxta.gui.resultpanel;

import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_00;
import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_000;
import static evrilio.common.GUIFactory.INTEGER_FORMATTER;
import static evrilio.common.GUIFactory.createButton;
import static evrilio.common.GUIFactory.createComboBox;
import static evrilio.common.GUIFactory.createSpinnerNum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.DoubleUnaryOperator;
import java.util.function.IntToDoubleFunction;

import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.TasplaqCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.tasplaq.CrossSectionType;
import evrilio.foxta.gui.result.tasplaq.TasplaqDataSource;
import evrilio.foxta.gui.result.tasplaq.graph.ResultCanvas;
import evrilio.foxta.gui.resultpanel.isovalue.TasplaqColorRangeProvider;
import evrilio.foxta.gui.tablemodel.StandardReadOnlyTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * As a TasplaqCurveState it exposes the selected cut type and the spinner values, and every
 * registered listener receives this panel itself in refresh.
 */
public class TasplaqCurveResultPanel extends JPanel implements TasplaqCurveState {

    /**
     * Hosts a scene whose root is a BorderPane with a ResultCanvas at its centre; update and the
     * resize listener both cast through exactly this structure, so changing the scene layout
     * breaks them.
     */
    private final JFXPanel chartPanel;

    /**
     * The on-screen data source, refreshed in place by update; the export button reads its rows
     * when clicked, so an export holds whatever cut was last computed.
     */
    private final TasplaqDataSource dataSource;

    private final PJComboBox<PhysicalQuantity> curvePhysicalQuantityComboBox;

    private final JRadioButton horizontalCrossSectionRadioButton;

    private final JRadioButton verticalCrossSectionRadioButton;

    private final JRadioButton arbitraryCrossSectionRadioButton;

    /**
     * Every slider runs over fixed ticks 0..10000, and the position a tick stands for is derived
     * from the mesh bounds or from the -90..90 angle range.
     */
    private final JSlider curveXSlider;

    private final PJSpinner curveXSpinner;

    private final JSlider curveYSlider;

    private final PJSpinner curveYSpinner;

    private final JSlider curveOrientationSlider;

    private final PJSpinner curveOrientationSpinner;

    private final TasplaqVariant variant;

    /**
     * Mesh bounds are read once in the constructor and never change, so they fix both the spinner
     * limits and the tick-to-metre scale for the panel's lifetime.
     */
    private final double minX;

    private final double maxX;

    private final double minY;

    private final double maxY;

    private final DecoderSet decoderSet;

    private final TasplaqColorRangeProvider colorRangeProvider;

    /**
     * Holds the TasplaqCurveEventListener registrations that fireEventListeners notifies after
     * each refreshCurve.
     */
    private final EventListenerList tasplaqCurveEventListenerList;

    /**
     * Reads the mesh bounds, creates and lays out the controls above the chart, computes a first
     * horizontal FLECHE curve, and only then attaches the slider and spinner listeners, so none of
     * them fire during setup. This constructor places btnResetScale in the toolbar but adds no
     * listener to it.
     */
    public TasplaqCurveResultPanel(
            JButton btnResetScale,
            TasplaqVariant variant,
            DecoderSet decoderSet,
            TasplaqColorRangeProvider colorRangeProvider) {
        super();

        this.setLayout(new BorderLayout());

        this.variant = variant;

        this.decoderSet = decoderSet;

        this.colorRangeProvider = colorRangeProvider;

        this.tasplaqCurveEventListenerList = new EventListenerList();

        // Bounds come from mesh1 whenever it is present; with mesh1 null, mesh2 is dereferenced
        // directly, so the variant must carry at least one of the two meshes.
        if (this.variant.mesh1 != null) {

            this.minX = this.variant.mesh1.getXRange().getLowerBound();

            this.maxX = this.variant.mesh1.getXRange().getUpperBound();

            this.minY = this.variant.mesh1.getYRange().getLowerBound();

            this.maxY = this.variant.mesh1.getYRange().getUpperBound();
        } else {

            this.minX = this.variant.mesh2.getXRange().getLowerBound();

            this.maxX = this.variant.mesh2.getXRange().getUpperBound();

            this.minY = this.variant.mesh2.getYRange().getLowerBound();

            this.maxY = this.variant.mesh2.getYRange().getUpperBound();
        }
        // Build - contenu de la fenetre des courbes
        // Classe, X, Y et orientation de la coupe
        this.curvePhysicalQuantityComboBox =
                createComboBox(
                        new PhysicalQuantity[] {
                            PhysicalQuantity.FLECHE,
                            PhysicalQuantity.DISTORTION_ANGULAIRE,
                            PhysicalQuantity.MOMENT_X,
                            PhysicalQuantity.MOMENT_Y,
                            PhysicalQuantity.MOMENT_XY,
                            PhysicalQuantity.TASSEMENT,
                            PhysicalQuantity.REACTION,
                            PhysicalQuantity.COEFFICIENT_REACTION,
                            PhysicalQuantity.REACTION_APPUIS_SURFACIQUES
                        });

        final Dimension dimension = new Dimension(200, 20);
        this.curvePhysicalQuantityComboBox.setPreferredSize(dimension);

        // FLECHE is preselected to match the quantity passed to the first dataSource.refresh
        // further down, so the initial curve agrees with the combo box.
        this.curvePhysicalQuantityComboBox.setSelectedItem2(PhysicalQuantity.FLECHE);

        // Registered after the preselection, so setting the initial item cannot call refreshCurve
        // before dataSource and the chart scene exist.
        this.curvePhysicalQuantityComboBox.addItemListener(e -> this.refreshCurve());
        // Cross Section CENTER TITLEDBORDER
        // Valeur centrale

        this.curveXSpinner =
                createSpinnerNum(
                        (this.minX + this.maxX) / 2., this.minX, this.maxX, 0.5, 100, DECIMAL_FORMATTER_000);

        // The position spinners receive the midpoint (min+max)/2 followed by the mesh bounds,
        // which matches the slider's initial tick 5000, the middle of 0..10000.
        this.curveYSpinner =
                createSpinnerNum(
                        (this.minY + this.maxY) / 2., this.minY, this.maxY, 0.5, 100, DECIMAL_FORMATTER_000);

        this.curveOrientationSpinner =
                createSpinnerNum(0., -90., 90., 1., 100, DECIMAL_FORMATTER_000);
        // Slider

        this.curveXSlider = new JSlider(0, 10000, 5000);
        this.curveXSlider.setPreferredSize(new Dimension(1000, 25));
        // X starts disabled, and orientation below does too, because the horizontal cut is
        // selected first; this is the same state update's horizontal branch sets.
        this.curveXSlider.setEnabled(false);

        this.curveYSlider = new JSlider(0, 10000, 5000);
        this.curveYSlider.setPreferredSize(new Dimension(1000, 25));

        this.curveOrientationSlider = new JSlider(0, 10000, 5000);
        this.curveOrientationSlider.setPreferredSize(new Dimension(1000, 25));
        this.curveOrientationSlider.setEnabled(false);
        //  lignes / colonnes du choix de la classe,X,Y de la section
        this.horizontalCrossSectionRadioButton =
                new JRadioButton(Resource.getLabel("coupe_horizontale"), true);
        this.verticalCrossSectionRadioButton =
                new JRadioButton(Resource.getLabel("coupe_verticale"), false);
        this.arbitraryCrossSectionRadioButton =
                new JRadioButton(Resource.getLabel("coupe_arbitraire"), false);

        this.horizontalCrossSectionRadioButton.setPreferredSize(new Dimension(150, 25));
        this.verticalCrossSectionRadioButton.setPreferredSize(new Dimension(150, 25));
        this.arbitraryCrossSectionRadioButton.setPreferredSize(new Dimension(150, 25));

        // The three cut buttons share one group whose listener runs refreshCurve, so switching the
        // cut type re-enables the matching controls and recomputes the curve.
        final ListenableButtonGroup curvePhysicalQuantityButtonGroup =
                new ListenableButtonGroup(e -> this.refreshCurve());
        curvePhysicalQuantityButtonGroup.add(this.horizontalCrossSectionRadioButton);
        curvePhysicalQuantityButtonGroup.add(this.verticalCrossSectionRadioButton);
        curvePhysicalQuantityButtonGroup.add(this.arbitraryCrossSectionRadioButton);

        final JPanel northPanel = new JPanel(new BorderLayout());
        final JPanel workPanel = new JPanel(new BorderLayout());
        workPanel.add(btnResetScale, BorderLayout.EAST);

        final JButton btnPrintShot = new JButton(Images.PRINT_SHOT.getIcon(0.31f));

        btnPrintShot.setToolTipText(Resource.getLabel("tip_print_shot"));
        btnPrintShot.addActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        // Builds a print shot from the current slider ticks and cut type and hands
                        // it to the main frame's print-shot manager.
                        MainFrame.getMainFrame()
                                .getPrintShotManager()
                                .add(TasplaqCurveResultPanel.this.getCurvePrintShot());
                    }
                });

        workPanel.add(btnPrintShot, BorderLayout.WEST);

        final JButton btnExportTable =
                createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");

        btnExportTable.addActionListener(
                new ActionListener() {

                    // Builds the export table anew on each click. The curve header is the
                    // pretty-printed quantity name followed by its raw unit in brackets, so a
                    // quantity whose raw unit is m gives a header ending in " [m]".
                    @Override
                    public void actionPerformed(ActionEvent arg0) {

                        // On ouvre le wizard d'enregistrement sans afficher le texte
                        final String curveName =
                                Tools.convertToPretty(
                                                TasplaqCurveResultPanel.this
                                                        .curvePhysicalQuantityComboBox
                                                        .getSelectedItem2()
                                                        .toString())
                                        + " ["
                                        + TasplaqCurveResultPanel.this
                                                .curvePhysicalQuantityComboBox
                                                .getSelectedItem2()
                                                .getUnit()
                                                .getRawUnit()
                                        + "]";

                        final String abscissa = Resource.getLabel("outil_coupe_titre_abscisse");

                        // Columns are a 1-based row number (row 0 shows 1), the abscissa from
                        // data-source column 0 and the value from column 1. Each value is cast to
                        // Double and unboxed to the double an IntToDoubleFunction returns, so both
                        // columns must hold Double objects or a ClassCastException results.
                        final StandardReadOnlyTableModel tableModel =
                                new StandardReadOnlyTableModel(
                                        new String[] {"i", abscissa, curveName},
                                        new String[] {"i", abscissa, curveName},
                                        TasplaqCurveResultPanel.this.dataSource.getRowCount(),
                                        new IntToDoubleFunction[] {
                                            i -> i + 1,
                                            i ->
                                                    (Double) TasplaqCurveResultPanel.this
                                                            .dataSource
                                                            .get(0, i),
                                            i ->
                                                    (Double) TasplaqCurveResultPanel.this
                                                            .dataSource
                                                            .get(1, i)
                                        },
                                        new Formatter[] {
                                            INTEGER_FORMATTER,
                                            DECIMAL_FORMATTER_00,
                                            DECIMAL_FORMATTER_00
                                        });

                        // The wizard gets the same abscissa and curve labels used as column
                        // headers, together with both the raw data source and the table view over
                        // it.
                        new TableExportWizard(
                                "export_courbes",
                                false,
                                abscissa,
                                curveName,
                                TasplaqCurveResultPanel.this.dataSource,
                                new XTable(tableModel));
                    }
                });

        final JPanel buttonPanel = new JPanel();
        buttonPanel.add(btnExportTable);

        workPanel.add(buttonPanel, BorderLayout.CENTER);

        northPanel.add(workPanel, BorderLayout.NORTH);

        final JPanel settingsPanel = new JPanel(new BorderLayout());
        settingsPanel.setBorder(
                BorderFactory.createTitledBorder(
                        MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("configuration")));

        final JPanel quantityPanel = new JPanel();
        ((FlowLayout) quantityPanel.getLayout()).setAlignment(FlowLayout.LEFT);

        quantityPanel.add(new JLabel(Resource.getLabel("choix_grandeur_representer")));
        quantityPanel.add(this.curvePhysicalQuantityComboBox);

        settingsPanel.add(quantityPanel, BorderLayout.NORTH);

        // Created with a null layout and given a vertical BoxLayout right after, because BoxLayout
        // needs the panel instance; the 50-pixel left border indents the three cut rows under the
        // quantity choice.
        final JPanel curvePanel = new JPanel(null);

        curvePanel.setBorder(BorderFactory.createEmptyBorder(0, 50, 0, 0));
        curvePanel.setLayout(new BoxLayout(curvePanel, BoxLayout.Y_AXIS));

        // A horizontal cut is positioned by Y, so this row holds the Y slider and spinner, while
        // the vertical row below holds X. In each row the slider sits in the centre and takes the
        // spare width.
        final JPanel horizontalSectionSplitPane = new JPanel(new BorderLayout());
        horizontalSectionSplitPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));
        horizontalSectionSplitPane.add(this.horizontalCrossSectionRadioButton, BorderLayout.WEST);
        horizontalSectionSplitPane.add(this.curveYSlider, BorderLayout.CENTER);
        final JLabel labelY = new JLabel("Y :");
        labelY.setPreferredSize(new Dimension(30, 32));

        final JLabel labelY2 = new JLabel("m");
        labelY2.setPreferredSize(new Dimension(15, 32));

        horizontalSectionSplitPane.add(
                combineInPanel(labelY, this.curveYSpinner, labelY2), BorderLayout.EAST);

        curvePanel.add(horizontalSectionSplitPane);

        final JPanel verticalSectionSplitPane = new JPanel(new BorderLayout());
        verticalSectionSplitPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));
        verticalSectionSplitPane.add(this.verticalCrossSectionRadioButton, BorderLayout.WEST);
        verticalSectionSplitPane.add(this.curveXSlider, BorderLayout.CENTER);

        final JLabel labelX = new JLabel("X :");
        labelX.setPreferredSize(new Dimension(30, 32));

        final JLabel labelX2 = new JLabel("m");
        labelX2.setPreferredSize(new Dimension(15, 32));

        verticalSectionSplitPane.add(
                combineInPanel(labelX, this.curveXSpinner, labelX2), BorderLayout.EAST);

        curvePanel.add(verticalSectionSplitPane);

        final JPanel customSectionSplitPane = new JPanel(new BorderLayout());
        customSectionSplitPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));
        customSectionSplitPane.add(this.arbitraryCrossSectionRadioButton, BorderLayout.WEST);
        customSectionSplitPane.add(this.curveOrientationSlider, BorderLayout.CENTER);

        // HTML text lets the label show the theta entity as the Greek letter.
        final JLabel labelTheta = new JLabel("<html>&theta; :</html>");
        labelTheta.setPreferredSize(new Dimension(30, 32));

        final JLabel labelTheta2 = new JLabel("°");
        labelTheta2.setPreferredSize(new Dimension(15, 32));

        customSectionSplitPane.add(
                combineInPanel(labelTheta, this.curveOrientationSpinner, labelTheta2),
                BorderLayout.EAST);

        curvePanel.add(customSectionSplitPane);

        settingsPanel.add(curvePanel, BorderLayout.CENTER);

        northPanel.add(settingsPanel, BorderLayout.CENTER);

        this.add(northPanel, BorderLayout.NORTH);

        final JPanel chartsPanel = new JPanel(new BorderLayout());
        // Overrides paint to draw a translucent watermark after super.paint has drawn the JavaFX
        // content, so the text lies on top of the chart.
        this.chartPanel =
                new JFXPanel() {

                    @Override
                    public void paint(Graphics g) {
                        super.paint(g);

                        // The watermark appears for an evaluation version or when no version type
                        // is known; any other type paints only the chart.
                        if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION
                                || Launcher.getLastGoodVersionType() == null) {
                            final Graphics2D g2D = (Graphics2D) g;

                            // An alpha of 30 out of 255 keeps the text faint over the curve.
                            g2D.setColor(new Color(0, 0, 0, 30));

                            final Font currentFont = g2D.getFont();
                            g2D.setFont(
                                    currentFont
                                            .deriveFont(Font.PLAIN)
                                            .deriveFont(30f));

                            // Strings sit on a 150-pixel grid starting at (10, 30). Rows continue
                            // to height + 150 because text rotated by -45 degrees rises up and to
                            // the right from its anchor, so anchors below the bottom edge still
                            // reach into view; for a 400-pixel-tall panel, rows are drawn at y =
                            // 30, 180, 330 and 480.
                            for (int y = 30; y < this.getHeight() + 150; y = y + 150) {

                                for (int x =
                                                10;
                                        x < this.getWidth();
                                        x = x + 150) {
                                    // Rotates about the anchor point itself, and the opposite
                                    // rotation after drawing restores the transform for the next
                                    // cell.
                                    g2D.rotate(-Math.PI / 4, x, y);

                                    // The evaluation version gets the "evaluation2" label; the
                                    // only other case reaching here is a null version type, which
                                    // gets "demo".
                                    g2D.drawString(
                                            Resource.getLabel(
                                                    Launcher.getLastGoodVersionType()
                                                                    == VersionType.EVALUATION
                                                            ? "evaluation2"
                                                            : "demo"),
                                            x,
                                            y);
                                    g2D.rotate(Math.PI / 4, x, y);
                                }
                            }
                            // Restores the font and resets the colour to black, so any painting
                            // that follows on this Graphics is unaffected by the watermark
                            // settings.
                            g2D.setFont(currentFont);

                            g2D.setColor(Color.BLACK);
                        }
                    }
                };
        // Keeps the canvas and root pane at the Swing host's pixel size and then forces a redraw.
        // It reads the scene that is set later in this constructor, which is in place before the
        // panel can be shown and resized.
        this.chartPanel.addComponentListener(
                new ComponentAdapter() {

                    @Override
                    public void componentResized(ComponentEvent e) {
                        ((ResultCanvas)
                                        ((BorderPane)
                                                        TasplaqCurveResultPanel.this.chartPanel
                                                                .getScene()
                                                                .getRoot())
                                                .getCenter())
                                .widthProperty()
                                .set(TasplaqCurveResultPanel.this.chartPanel.getWidth());
                        ((ResultCanvas)
                                        ((BorderPane)
                                                        TasplaqCurveResultPanel.this.chartPanel
                                                                .getScene()
                                                                .getRoot())
                                                .getCenter())
                                .heightProperty()
                                .set(TasplaqCurveResultPanel.this.chartPanel.getHeight());
                        ((BorderPane)
                                        TasplaqCurveResultPanel.this.chartPanel.getScene().getRoot())
                                .prefWidthProperty()
                                .set(TasplaqCurveResultPanel.this.chartPanel.getWidth());
                        ((BorderPane)
                                        TasplaqCurveResultPanel.this.chartPanel.getScene().getRoot())
                                .prefHeightProperty()
                                .set(TasplaqCurveResultPanel.this.chartPanel.getHeight());
                        ((ResultCanvas)
                                        ((BorderPane)
                                                        TasplaqCurveResultPanel.this.chartPanel
                                                                .getScene()
                                                                .getRoot())
                                                .getCenter())
                                .updateDisplay(true);
                    }
                });

        // Premiere donnee
        this.dataSource = new TasplaqDataSource(variant, decoderSet, colorRangeProvider);

        // Initial positions use the same formula as update, tick*(max-min)/10000+min, so tick 5000
        // on a 0..20 m range gives 10 m.
        final double xVal = this.curveXSlider.getValue() * (this.maxX - this.minX) / 10000 + this.minX;
        final double yVal = this.curveYSlider.getValue() * (this.maxY - this.minY) / 10000 + this.minY;
        // The orientation ticks map onto -90..90 degrees: tick 0 gives -90, 5000 gives 0 and 10000
        // gives 90. The spinner accepts the same range, and the curve is always computed from
        // this slider-derived angle.
        final double theta =
                this.curveOrientationSlider.getValue() * 180 / 10000d - 90;

        // A horizontal cut with FLECHE matches the preselected radio button and combo item, so the
        // first drawn curve agrees with the controls.
        this.dataSource.refresh(
                CrossSectionType.HORIZONTAL,
                xVal,
                yVal,
                theta,
                PhysicalQuantity.FLECHE);

        // The canvas is built once from these first results; update later swaps in new results
        // through setResults instead of building a new canvas.
        final ResultCanvas resultPanel = new ResultCanvas(this.dataSource.getResults(), 1.2);

        final BorderPane borderPane = new BorderPane(resultPanel);
        final Scene scene = new Scene(borderPane);

        this.chartPanel.setScene(scene);

        chartsPanel.add(this.chartPanel, BorderLayout.CENTER);
        this.add(chartsPanel, BorderLayout.CENTER);

        // Writes the slider-derived positions into the spinners so both controls agree from the
        // start; the listeners are registered only after this point.
        this.curveXSpinner.setValueWithoutNotifyingChangeListeners(xVal);
        this.curveYSpinner.setValueWithoutNotifyingChangeListeners(yVal);
        this.curveOrientationSpinner.setValueWithoutNotifyingChangeListeners(theta);

        // XSlider
        final DoubleUnaryOperator sliderToSpinnerTransformX =
                i -> (i - this.minX) * 10000 / (this.maxX - this.minX);
        // The operator above turns a spinner value in metres into a slider tick, and this one
        // turns a tick into metres. With minX 0 and maxX 20, 7.3 m gives tick 3650, and tick 3650
        // gives 7.3 m.
        final DoubleUnaryOperator spinnerToSliderTransformX =
                i -> i * (this.maxX - this.minX) / 10000 + this.minX;

        // A slider move writes the converted position into the spinner silently, so the spinner
        // listener does not push a truncated tick back into the slider; the curve is then
        // recomputed once.
        this.curveXSlider.addChangeListener(
                e -> {
                    this.curveXSpinner.setValueWithoutNotifyingChangeListeners(
                            spinnerToSliderTransformX.applyAsDouble(
                                    this.curveXSlider.getValue()));
                    this.refreshCurve();
                });

        // A spinner edit is converted to a tick and truncated by the int cast, so 7.3004 m on
        // 0..20 m gives 3650.02 and then tick 3650. The slider is set with its listeners detached,
        // so refreshCurve runs once per edit and plots the truncated tick rather than the exact
        // spinner value.
        this.curveXSpinner.addChangeListener(
                e -> {
                    setSliderValueWithoutNotifyingListener(
                            this.curveXSlider,
                            (int)
                                    sliderToSpinnerTransformX.applyAsDouble(
                                            (double) this.curveXSpinner.getValue()));
                    this.refreshCurve();
                });

        // YSlider
        final DoubleUnaryOperator sliderToSpinnerTransformY =
                i -> (i - this.minY) * 10000 / (this.maxY - this.minY);
        // The same pair of conversions for Y over minY..maxY, which positions the horizontal and
        // arbitrary cuts.
        final DoubleUnaryOperator spinnerToSliderTransformY =
                i -> i * (this.maxY - this.minY) / 10000 + this.minY;

        this.curveYSlider.addChangeListener(
                e -> {
                    this.curveYSpinner.setValueWithoutNotifyingChangeListeners(
                            spinnerToSliderTransformY.applyAsDouble(
                                    this.curveYSlider.getValue()));
                    this.refreshCurve();
                });

        // Mirrors the X spinner listener: a silent slider update, a truncating cast to a tick,
        // then one refresh.
        this.curveYSpinner.addChangeListener(
                e -> {
                    setSliderValueWithoutNotifyingListener(
                            this.curveYSlider,
                            (int)
                                    sliderToSpinnerTransformY.applyAsDouble(
                                            (Double) this.curveYSpinner.getValue()));
                    this.refreshCurve();
                });

        // Orientation
        final DoubleUnaryOperator sliderToSpinnerTransformOrientation =
                i -> (i + 90) * 10000 / 180d;
        // The operator above turns degrees into ticks, (deg+90)*10000/180, and this one turns
        // ticks back into degrees, so 45 degrees gives tick 7500 and back. Each tick is 0.018
        // degrees: 0.01 degrees gives 5000.55, which is truncated to tick 5000, so the curve stays
        // at 0 degrees until the spinner value crosses the next tick.
        final DoubleUnaryOperator spinnerToSliderTransformOrientation =
                i -> i * 180d / 10000 - 90;

        this.curveOrientationSlider.addChangeListener(
                e -> {
                    this.curveOrientationSpinner.setValueWithoutNotifyingChangeListeners(
                            spinnerToSliderTransformOrientation.applyAsDouble(
                                    this.curveOrientationSlider.getValue()));
                    this.refreshCurve();
                });

        // The angle spinner drives the orientation slider the same way as the position spinners: a
        // silent slider update, then one refresh.
        this.curveOrientationSpinner.addChangeListener(
                e -> {
                    setSliderValueWithoutNotifyingListener(
                            this.curveOrientationSlider,
                            (int)
                                    sliderToSpinnerTransformOrientation.applyAsDouble(
                                            (Double) this.curveOrientationSpinner.getValue()));
                    this.refreshCurve();
                });
    }

    /**
     * Detaches every change listener registered on the slider, sets the value, then re-adds them
     * in the same array order. Setting the slider from a spinner therefore neither echoes back
     * into the spinner nor triggers a second refreshCurve, while listeners on the slider's model,
     * which are not in this array, still fire.
     */
    private static void setSliderValueWithoutNotifyingListener(JSlider slider, int newValue) {
        final ChangeListener[] listeners = slider.getChangeListeners();
        for (final ChangeListener listener : listeners) {
            slider.removeChangeListener(listener);
        }
        slider.setValue(newValue);
        for (final ChangeListener listener : listeners) {
            slider.addChangeListener(listener);
        }
    }

    /**
     * Lines up three components left-aligned in one row, here the label, spinner and unit of each
     * cut row; the cast relies on JPanel's default FlowLayout.
     */
    private static JPanel combineInPanel(
            Component one,
            Component two,
            Component three) {
        final JPanel panel = new JPanel();
        ((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.LEFT);
        panel.add(one);
        panel.add(two);
        panel.add(three);
        return panel;
    }

    /**
     * Recomputes and redraws before notifying listeners, so a listener reading this panel's state
     * sees the cut that was just drawn.
     */
    private void refreshCurve() {
        this.update();
        this.fireEventListeners();
    }

    /**
     * Recomputes the curve without notifying listeners; refreshCurve is the variant that adds
     * notification. Each setEnabled call below runs only when the state actually changes.
     */
    public void update() {

        // A horizontal cut depends on Y alone, so only the Y slider and spinner stay enabled.
        if (this.horizontalCrossSectionRadioButton.isSelected()) {
            if (this.curveXSpinner.isEnabled()) {
                this.curveXSpinner.setEnabled(false);
            }
            if (this.curveXSlider.isEnabled()) {
                this.curveXSlider.setEnabled(false);
            }
            if (!this.curveYSpinner.isEnabled()) {
                this.curveYSpinner.setEnabled(true);
            }
            if (!this.curveYSlider.isEnabled()) {
                this.curveYSlider.setEnabled(true);
            }
            if (this.curveOrientationSpinner.isEnabled()) {
                this.curveOrientationSpinner.setEnabled(false);
            }
            if (this.curveOrientationSlider.isEnabled()) {
                this.curveOrientationSlider.setEnabled(false);
            }

        } else if (this.verticalCrossSectionRadioButton.isSelected()) {
            // A vertical cut depends on X alone.
            if (!this.curveXSpinner.isEnabled()) {
                this.curveXSpinner.setEnabled(true);
            }
            if (!this.curveXSlider.isEnabled()) {
                this.curveXSlider.setEnabled(true);
            }
            if (this.curveYSpinner.isEnabled()) {
                this.curveYSpinner.setEnabled(false);
            }
            if (this.curveYSlider.isEnabled()) {
                this.curveYSlider.setEnabled(false);
            }
            if (this.curveOrientationSpinner.isEnabled()) {
                this.curveOrientationSpinner.setEnabled(false);
            }
            if (this.curveOrientationSlider.isEnabled()) {
                this.curveOrientationSlider.setEnabled(false);
            }

        } else {
            // Reached when neither of the first two buttons is selected. An arbitrary cut passes
            // through a point at an angle, so all six position and angle controls are enabled.
            if (!this.curveXSpinner.isEnabled()) {
                this.curveXSpinner.setEnabled(true);
            }
            if (!this.curveXSlider.isEnabled()) {
                this.curveXSlider.setEnabled(true);
            }
            if (!this.curveYSpinner.isEnabled()) {
                this.curveYSpinner.setEnabled(true);
            }
            if (!this.curveYSlider.isEnabled()) {
                this.curveYSlider.setEnabled(true);
            }
            if (!this.curveOrientationSpinner.isEnabled()) {
                this.curveOrientationSpinner.setEnabled(true);
            }
            if (!this.curveOrientationSlider.isEnabled()) {
                this.curveOrientationSlider.setEnabled(true);
            }
        }

        // Curve
        final double xVal = this.curveXSlider.getValue() * (this.maxX - this.minX) / 10000 + this.minX;
        // All three positions are computed from the slider ticks and passed whatever the mode.
        // Disabled sliders keep their last ticks, so switching back to a mode restores its
        // previous position.
        final double yVal = this.curveYSlider.getValue() * (this.maxY - this.minY) / 10000 + this.minY;
        final double theta =
                this.curveOrientationSlider.getValue() * 180 / 10000d - 90;

        // The cut type falls through to ARBITRARY whenever neither horizontal nor vertical is
        // selected.
        this.dataSource.refresh(
                this.horizontalCrossSectionRadioButton.isSelected()
                        ? CrossSectionType.HORIZONTAL
                        : this.verticalCrossSectionRadioButton.isSelected()
                                ? CrossSectionType.VERTICAL
                                : CrossSectionType.ARBITRARY,
                xVal,
                yVal,
                theta,
                this.curvePhysicalQuantityComboBox.getSelectedItem2());

        ((ResultCanvas) ((BorderPane) this.chartPanel.getScene().getRoot()).getCenter())
                .setResults(this.dataSource.getResults());

        // The Swing repaint redraws the host panel, including the watermark overlay, after the
        // canvas has received the new results.
        this.chartPanel.repaint();
    }

    /**
     * Returns the combo box's current item, the same call update uses to choose the quantity it
     * refreshes.
     */
    public PhysicalQuantity getSelectedPhysicalQuantity() {
        return this.curvePhysicalQuantityComboBox.getSelectedItem2();
    }

    /**
     * Reads the cut from the slider ticks as update does and renders it at a fixed 996 by 596
     * pixels. The print shot also carries the variant and the mesh bounds alongside the position
     * values.
     */
    public TasplaqCurvePrintShot getCurvePrintShot() {

        final double xVal = this.curveXSlider.getValue() * (this.maxX - this.minX) / 10000 + this.minX;
        final double yVal = this.curveYSlider.getValue() * (this.maxY - this.minY) / 10000 + this.minY;
        final double theta =
                this.curveOrientationSlider.getValue() * 180 / 10000d - 90;

        final CrossSectionType crossSectionType =
                this.horizontalCrossSectionRadioButton.isSelected()
                        ? CrossSectionType.HORIZONTAL
                        : this.verticalCrossSectionRadioButton.isSelected()
                                ? CrossSectionType.VERTICAL
                                : CrossSectionType.ARBITRARY;

        final DivisibleImage curveImage =
                this.getCurveImage(
                        996,
                        596,
                        this.curvePhysicalQuantityComboBox.getSelectedItem2(),
                        crossSectionType,
                        xVal,
                        yVal,
                        theta);

        // Prints the rendered image size to standard output each time a print shot is taken.
        System.out.println(curveImage.getWidth() + " " + curveImage.getHeight());

        return new TasplaqCurvePrintShot(
                curveImage,
                this.variant,
                this.curvePhysicalQuantityComboBox.getSelectedItem2(),
                crossSectionType,
                xVal,
                yVal,
                theta,
                this.minX,
                this.maxX,
                this.minY,
                this.maxY);
    }

    /**
     * Renders a cut into an image without touching the on-screen chart: it builds its own data
     * source, canvas and JavaFX panel at width by height, then asks the canvas to draw and
     * snapshot. The calling thread blocks, polling every 10 ms, until the canvas callback clears
     * the flag; an interrupt ends the wait early and is swallowed, and the snapshot is then read
     * as it stands.
     */
    public DivisibleImage getCurveImage(
            int width,
            int height,
            PhysicalQuantity pq,
            CrossSectionType crossSectionType,
            double val,
            double valY,
            double orientation) {

        final TasplaqDataSource dataSource =
                new TasplaqDataSource(this.variant, this.decoderSet, this.colorRangeProvider);

        dataSource.refresh(
                crossSectionType, // Mode
                val, valY, orientation, // X,Y ou Theta de la coupe
                pq); // grandeur physique

        // Unlike the on-screen canvas, this canvas is built without the 1.2 argument.
        final ResultCanvas resultCanvas = new ResultCanvas(dataSource.getResults());

        resultCanvas.setWidth(width);
        resultCanvas.setHeight(height);

        // Constructing a JFXPanel initialises the JavaFX runtime when needed, so the canvas can
        // render even if the chart panel has never been shown.
        final JFXPanel fxPanel = new JFXPanel();
        fxPanel.setSize(width, height);

        final BorderPane borderPane = new BorderPane(resultCanvas);
        borderPane.setPrefHeight(height);
        borderPane.setPrefWidth(width);
        final Scene scene = new Scene(borderPane);

        fxPanel.setScene(scene);

        // Wait until the canvas has rendered its snapshot
        final AtomicBoolean ab = new AtomicBoolean(true);
        // The callback runs once the canvas has its snapshot; the AtomicBoolean makes the flag
        // written by that callback visible to this polling thread.
        resultCanvas.updateDisplay(true, image -> ab.set(false));
        try {
            while (ab.get()) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
        }

        // Converts the JavaFX snapshot into a Swing BufferedImage, which is wrapped for the
        // print-shot pipeline.
        final BufferedImage image = SwingFXUtils.fromFXImage(resultCanvas.getSnapshotImage(), null);
        final DivisibleImage loadImage = new DivisibleImage(image);

        return loadImage;
    }

    @Override
    public boolean isHorizontalCrossSectionSelected() {
        return this.horizontalCrossSectionRadioButton.isSelected();
    }

    @Override
    public double getCurveYValue() {
        // Returns the spinner value, which can differ from the slider-derived Y that update plots
        // by less than one tick, (maxY-minY)/10000. On a 0..20 m range, 7.3004 m is plotted at 7.3
        // m.
        return (double) this.curveYSpinner.getValue();
    }

    @Override
    public double getCurveXValue() {
        // Returns the spinner value, not the tick-derived X used for the curve, just as
        // getCurveYValue does for Y.
        return (double) this.curveXSpinner.getValue();
    }

    @Override
    public boolean isVerticalCrossSectionSelected() {
        return this.verticalCrossSectionRadioButton.isSelected();
    }

    @Override
    public double getCurveOrientationValue() {
        // This returns the spinner angle, which stays within the ±90 degrees that the slider,
        // and hence the curve, can represent.
        return (double) this.curveOrientationSpinner.getValue();
    }

    public void addTasplaqCurveEventListener(TasplaqCurveEventListener listener) {
        // EventListenerList keeps duplicates, so adding the same listener twice makes it notified
        // twice on every refresh.
        this.tasplaqCurveEventListenerList.add(TasplaqCurveEventListener.class, listener);
    }

    public void removeTasplaqCurveEventListener(TasplaqCurveEventListener listener) {
        // Removes a single registration, so a listener that was added twice stays registered once.
        this.tasplaqCurveEventListenerList.remove(TasplaqCurveEventListener.class, listener);
    }

    protected void fireEventListeners() {
        // getListenerList returns a flat array of class and listener pairs, so stepping by 2 from
        // the end visits each registration with the most recent first, and the class check skips
        // listeners of other types.
        final Object[] listeners = this.tasplaqCurveEventListenerList.getListenerList();

        // loop through each listener and pass on the event if needed
        int numListeners = listeners.length;
        for (int i = numListeners - 2; i >= 0; i -= 2) {
            // Each listener receives this panel and reads the cut type and spinner values through
            // TasplaqCurveState.
            if (listeners[i] == TasplaqCurveEventListener.class) {
                ((TasplaqCurveEventListener) listeners[i + 1]).refresh(this);
            }
        }
    }
}
