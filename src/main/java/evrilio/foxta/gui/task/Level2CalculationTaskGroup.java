/*
 * Runs a variant's calculation either once, or repeatedly as its interaction diagram manager
 * directs. Each pass hands the work to a Level1CalculationTaskGroup started on its own thread,
 * which is polled every 50 ms until it reports finished. Progress text goes to nested
 * DefaultWhiteboard instances that wrap either the caller's whiteboard or a coloured box, and each
 * is dried once its step ends. Every started sub-task is kept so that stop() can halt them in
 * reverse order and updateMessages() can forward refreshes. The nested chart class draws the
 * diagram's dataset series with per-series colours and point shapes, and the inner panel re-reads
 * that dataset and rescales its axes.
 */
package evrilio.foxta.gui.task;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.XYDataset;
import org.jfree.util.ShapeUtilities;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.task.AbstractBoxSelectionActionAssociatedPanel;
import evrilio.common.task.Box;
import evrilio.common.task.BoxSelectionAction;
import evrilio.common.task.DefaultWhiteboard;
import evrilio.common.task.Styles;
import evrilio.common.task.Task;
import evrilio.common.task.Text;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.interactiondiagram.InteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.InteractionDiagramTableModel;

/**
* Execute un ou plusieurs calculs de premier niveau, en fonction de la
* disponibilité d'un diagramme d'interaction pour ce module. Les étapes sont
* décrites sur le tableau récapitulatif (whiteboard) de la tâche.
*/
public class Level2CalculationTaskGroup implements Task {
    /**
     * Variant being calculated: its interaction diagram manager chooses between the single and the
     * iterated path, and the inner panel reads the same manager to build its chart.
     */
    private final Variant<?>             variant;
    /**
     * Every Level1 sub-task started by run(), in start order; stop() walks it backwards and
     * updateMessages() forwards.
     */
    private final List2<Task>            executedTasks;
    private       Whiteboard             whiteboard;
    private       boolean                finished;
    /**
     * Shared between a stop() call from another thread and the running loop; it is checked before
     * and during the iterations, and each run path also sets it true when it completes.
     */
    private final AtomicBoolean          stopped; 
    /**
     * Set when any Level1 sub-task reports an error; in the iterated path this also ends the loop.
     */
    private       boolean                onError;
                                                                // Couleurs de la boîte d'affichage de cette tâche
    private static final Color LEVEL_2_BOX_COLOR             = new Color(204, 255, 204);
    
                                                                // Couleurs du diagramme d'interaction
    private static final Color INTERACTION_DIAGRAM_COLOR     = new Color( 47, 237,  70,  60);
    /**
     * Alpha 160 of 255, so calculated points stay partly see-through over the green area.
     */
    private static final Color CALCULATED_POINT_COLOR        = new Color(  0,   0, 255, 160);
    /**
     * Alpha zero: series painted with it leave no visible fill, so only their point shapes, if
     * any, show.
     */
    private static final Color TRANSPARENT_COLOR             = new Color(255, 255, 255,   0);
    
                                                                // Crée une nouvelle tâche
    public Level2CalculationTaskGroup(Variant<?> variant) {
        this.variant       = variant;
        executedTasks      = new SmartList<Task>();
        // Stays null until setWhiteboard; updateMessages returns early meanwhile, but the
        // interaction path writes to it directly, so it must be set before run.
        whiteboard         = null;
        finished           = false;
        stopped            = new AtomicBoolean(false);
        onError            = false;}
    
                                                                // Précise le composant à mettre à jour en fonction
                                                                // des messages reçus
    public Task setWhiteboard(Whiteboard whiteboard) {
        // Returns this so the call can be chained after construction.
        this.whiteboard    = whiteboard;
        return this;}
    
                                                                // true si la tâche est terminée
    public boolean isFinished()          { return finished;}
    public boolean isOnError()           { return onError; }
        
                                                                // Arrêt d'urgence, demandé par l'utilisateur
    public void stop() {
        // finished is raised at once, so anything polling this task stops waiting even before the
        // sub-tasks react.
        finished = true;
        stopped.set(true);
        // Reversed so the last started sub-task is stopped first; since each pass waits for its
        // sub-task before starting the next, that one is the one still running.
        Task[] executedTasksArray = (Task[]) Tools.reverseArray(executedTasks.toArray(new Task[executedTasks.size()]));
        for (Task task : executedTasksArray)
            task.stop();}

                                                                // Exécution de la tâche (thread simple ou
                                                                //                        s'il existe un
                                                                //                        diagramme d'interaction
                                                                //                        associé)
    public void run() {
        // The path is chosen once per run, from whether the manager is enabled.
        if (variant.getInteractionDiagramManager().isEnabled())
             runInteractionDiagramCalculation();
        else runStandardCalculation();
        // The results button is refreshed after either path and before finished is raised, so a
        // poller sees the task finished only after this request.
        MainFrame.getMainFrame().getInputPanel().updateGoToResultsButton();
        finished = true;}
    
                                                                // Exécution d'un calcul de premier niveau (le normal)
    private void runStandardCalculation() {
        try {
                                                                // Appelle une tâche de premier niveau dédiée
            Level1CalculationTaskGroup task       = new Level1CalculationTaskGroup(variant, false);
            // Registered before its thread starts, so a stop() during the calculation reaches it.
            executedTasks.add(task);
            // Nested board wrapping the caller's whiteboard, so the sub-task's messages appear
            // inside it.
            Whiteboard                 nestedBoard= new DefaultWhiteboard(whiteboard);
            task.setWhiteboard(nestedBoard);
            new Thread(task, "thread/" + task.getClass().getSimpleName()).start();
            // Busy-waits in 50 ms steps; an InterruptedException from sleep jumps to the empty
            // catch and skips every remaining step.
            while (! task.isFinished())
                Thread.sleep(50);
            // One last refresh after the sub-task has finished, so its final messages are shown
            // before the board is dried.
            task.updateMessages();
            nestedBoard.dryInk();
            // The sub-task's error state is carried up to this task.
            if (task.isOnError()) onError = true;
            stopped.set(true);}
        catch (InterruptedException ex) { /* ok */ }}
    
                                                                // Exécution d'un calcul de premier niveau, via le
                                                                // diagramme d'interaction éventuellement associé
    private void runInteractionDiagramCalculation() {
        // Fetched once; the same manager drives the iteration and receives each pass's results.
        InteractionDiagramManager                interactionDiagramManager = variant.getInteractionDiagramManager();
        try {
                                                                // Crée une grande boîte représentant cette tâche
            Box                                  box = new Box(
                LEVEL_2_BOX_COLOR,
                new BoxSelectionAction() {
                    // A new Level2Panel, passed through autoRefresh, is built each time the box
                    // asks for its panel.
                    public AbstractBoxSelectionActionAssociatedPanel getAssociatedPanel() {
                        return new Level2Panel().autoRefresh();}
                    public void action() { /* pas de fonction associée */ }
                });
            // The box is placed on the whiteboard before it is filled, so later additions appear
            // inside a box that is already visible.
            whiteboard.addContent(box);
            Module                               module = variant.getEnclosingModule();
            // Title line; the variant's position is shown as getVariantIndex2 plus one, so index 2
            // in a module of 5 variants reads "(3/5)".
            box.addContent(new Text(
                Resource.getLabel("module") + " " +
                    module.getName() + " / " +
                    module.getVariantedThing() + " \"" +
                    variant.getIdentifier() + "\" (" +
                    (module.getVariantIndex2(variant) + 1) + "/" +
                    module.getVariantCount() + ")",
                Styles.TITLE_STYLE));
            box.addContent(new Text(Resource.getLabel("debut_diagramme_interaction"), Styles.LOOP_STYLE));
                                                                // Résumé des paramètres utilisés
            box.addContent(new Text(Resource.getLabel("parametres_etudies") + " :", Styles.LOOP_STYLE));
            // Same sequence is iterated again in every pass to print the current value of each
            // parameter.
            Sequence                             activeParameters = interactionDiagramManager.getActiveParameters();
            for (Iterator i = activeParameters.iterator(); i.hasNext();) {
                ParameterSignature               ps = (ParameterSignature)i.next();
                // Each entry is prefixed with an em dash and a non-breaking space, so the dash
                // stays on the name's line.
                box.addContent(new Text("\u2014\u00a0" + interactionDiagramManager.getActiveParameterName(ps), Styles.LOOP_STYLE));}
            box.addContent(new Text(Resource.getLabel("critere_etude") + " : " + interactionDiagramManager.getCompleteCriteriaString(), Styles.LOOP_STYLE));
                                                                // Les calculs se répètent autant de fois que
                                                                // nécessaire selon le diagramme d'interaction
            if (stopped.get()) return;
            // Counts finished passes; the label shows i + 1, so the first pass reads 1, and a pass
            // left by break is never counted.
            int                                  i = 0;
            // One board serves every maybeStartNewIteration call; it is dried after each call and
            // once more after the loop.
            Whiteboard                           board = new DefaultWhiteboard(box);
            // The manager decides whether another pass is needed; a false on the first call means
            // no Level1 calculation runs at all.
            while (interactionDiagramManager.maybeStartNewIteration(board))
            {
                board.dryInk();
                                                                // Résumé des paramètres de cette itération
                box.addContent(new Text(Resource.getLabel("iteration") + " " + (i + 1) + " :", Styles.LOOP_STYLE));
                for (Iterator i2 = activeParameters.iterator(); i2.hasNext();) {
                    ParameterSignature           ps = (ParameterSignature)i2.next();
                    box.addContent(new Text(
                        "\u2014\u00a0" +
                        interactionDiagramManager.getActiveParameterName(ps) + " = " +
                        Tools.formatValue(
                            interactionDiagramManager.getActiveParameterCurrentValue(ps),
                            interactionDiagramManager.getActiveParameterBuilder(ps).getFormatter()), Styles.LOOP_STYLE));}
                                                                // Appelle une tâche de premier niveau dédiée
                Level1CalculationTaskGroup           task = new Level1CalculationTaskGroup(variant, true);
                // Registered before start so stop() can reach the pass in progress.
                executedTasks.add(task);
                // Each pass gets its own nested board inside the same box.
                Whiteboard                           board1 = new DefaultWhiteboard(box);
                task.setWhiteboard(board1);
                new Thread(task, "thread/" + task.getClass().getSimpleName()).start();
                while (! task.isFinished())
                    Thread.sleep(50);
                task.updateMessages();
                board1.dryInk();
                // Breaking here skips processResults, so a failed or stopped pass never adds its
                // results to the diagram.
                if (task.isOnError()) { onError = true; break;}
                else if (stopped.get()) break;
                                                                // Lecture des résultats et mise dans le diagramme
                                                                // d'interaction
                Whiteboard                           board2 = new DefaultWhiteboard(box);
                // Results of the finished pass are read into the diagram on a separate board.
                interactionDiagramManager.processResults(board2);
                board2.dryInk();
                i++;}
            // Reached after the loop, whether it ended on false or on break.
            board.dryInk();
            // Result files are removed after every loop exit, but an InterruptedException during
            // the loop skips this.
            variant.getResultManager().removeResultFiles();
            // The closing message is written only when neither an error nor a stop occurred.
            if (! onError && ! stopped.get())
                box.addContent(new Text(Resource.getLabel("fin_diagramme_interaction"), Styles.LOOP_STYLE));
            box.setConsumed();
                                                                // En fin de traitement, met en place le panneau
                                                                // d'affichage des résultats
            if (stopped.get()) interactionDiagramManager.clear();
            // Runs on the Swing event thread and blocks this thread until it is done; an
            // InvocationTargetException lands in the empty catch below.
            SwingUtilities.invokeAndWait(() -> {
                MainFrame.getMainFrame().setResultPanelFor(variant, new DefaultDecoderSet(), true);});
            stopped.set(true);}
        catch (InterruptedException ex) { /* ok */ }
        catch (InvocationTargetException ex) { /* ok */}}
                          
                                                                // Rafraîchit l'informations
    public void updateMessages() {
                                                                // Pas de whiteboard, rien à rafraîchir
        if (whiteboard == null) return;
        // Walks an array taken from the list at call time, forwarding the refresh to each sub-task
        // in start order.
        for (Task task : executedTasks.toArray(new Task[executedTasks.size()]))
            task.updateMessages();}
    
// {{{ InteractionDiagramChart
// ==============================================================================

                                                                // Diagramme d'interaction des combinaisons
                                                                // de valeurs des paramètres actifs
    public static class InteractionDiagramChart extends JFreeChart {
                                                                // Crée un diagramme d'interaction
        public InteractionDiagramChart(Variant<?> variant, boolean full) {
            // Built from the variant's current diagram data; the legend is removed right after
            // construction.
            super("Diagramme d'interaction", createPlot(variant, full));
            removeLegend();}

                                                                // Crée l'aire du diagramme
        private static XYPlot createPlot(Variant<?> variant, boolean full) {
            // The first active parameter names the X axis and the second the Y axis, so at least
            // two active parameters are expected.
            InteractionDiagramManager  manager      = variant.getInteractionDiagramManager();
            Sequence                   params       = manager.getActiveParameters();
            return new XYPlot(
                manager.getGraphicalDataset(),
                new NumberAxis(manager.getActiveParameterName((ParameterSignature)params.getFirst())),
                new NumberAxis(manager.getActiveParameterName((ParameterSignature)params.get(1))),
                new AreaRenderer(full));}
        
                                                                // Dessin de l'aire du diagramme
        private static class AreaRenderer extends XYAreaRenderer {
            
                                                                // Crée un tel objet de dessin
            private AreaRenderer(boolean full) {
                // AREA mode fills the region under each series; the per-series paints below decide
                // which fills show.
                super(XYAreaRenderer.AREA);
                                                                // Setup de chaque "série" de point
                setSeriesPaint(0, TRANSPARENT_COLOR);
                // Only series 1 and 3 get the translucent green fill; series 0, 2, 4, 5 and 6 are
                // transparent, so their areas draw nothing visible.
                setSeriesPaint(1, INTERACTION_DIAGRAM_COLOR);
                setSeriesPaint(2, TRANSPARENT_COLOR);
                setSeriesPaint(3, INTERACTION_DIAGRAM_COLOR);
                setSeriesPaint(4, TRANSPARENT_COLOR);
                setSeriesPaint(5, TRANSPARENT_COLOR);
                setSeriesPaint(6, TRANSPARENT_COLOR);
                
                // Circle of diameter 3 centred on the origin, so translating it to a point's
                // screen position centres it there.
                Ellipse2D.Double                small = new Ellipse2D.Double(-1.5, -1.5, 3, 3);
                // An empty Area has no outline or fill, so series given it show no points.
                Area                            invisible = new Area();
                // In full mode series 0 and 2 show points, otherwise they are hidden; series 4 to
                // 6 always show points and series 1 and 3 never do.
                setSeriesShape(0, full ? small : invisible);
                setSeriesShape(1, invisible);
                setSeriesShape(2, full ? small : invisible);
                setSeriesShape(3, invisible);
                setSeriesShape(4, small);
                setSeriesShape(5, small);
                setSeriesShape(6, small);}
                                                            

// Dessin de tout
// ------------------------------------------------------------------------------

                                                                // Dessin des lignes de grille, les axes X==0
                                                                // et Y==0 en noir et en gras
            public void drawDomainLine(Graphics2D g2, XYPlot plt, ValueAxis axis, Rectangle2D dataArea, double x, Paint pt, Stroke st) {
                // Values outside the axis range draw nothing.
                if (! axis.getRange().contains(x)) return;
                PlotOrientation po = plt.getOrientation();
                Line2D.Double   lin = null;
                // Converts the data value to a screen coordinate along the domain axis edge.
                double          vl2 = axis.valueToJava2D(x, dataArea, plt.getDomainAxisEdge());
                // In horizontal orientation the domain axis runs vertically, so the grid line is
                // horizontal across the data area; in vertical orientation it spans top to bottom.
                if (po == PlotOrientation.HORIZONTAL) lin = new Line2D.Double(dataArea.getMinX(), vl2
                                                                             ,dataArea.getMaxX(), vl2);
                else if (po == PlotOrientation.VERTICAL) lin = new Line2D.Double(vl2, dataArea.getMinY()
                                                                                ,vl2, dataArea.getMaxY());
                
                // The zero line is drawn black, and twice as wide when the stroke is a
                // BasicStroke; for example 0.5 becomes 1.0, with cap, join and dash kept. Other
                // stroke types keep their original width.
                if (x == 0) {
                    pt = Color.BLACK;
                    try {
                        BasicStroke bst = (BasicStroke)st;
                        st = new BasicStroke(
                                    bst.getLineWidth() * 2, bst.getEndCap(), bst.getLineJoin()
                                   ,bst.getMiterLimit(), bst.getDashArray(), bst.getDashPhase());}
                    catch (ClassCastException ex) { /* trait d'origine conservé */}}
                
                // Paint and stroke are set on the shared Graphics2D for this line only; the caller
                // supplies them for each call.
                g2.setPaint(pt);
                g2.setStroke(st);
                g2.draw(lin);}
            
            /**
             * Mirror of drawDomainLine for range values, with the two orientations swapped: in
             * horizontal orientation the range line is vertical.
             */
            public void drawRangeLine(Graphics2D g2, XYPlot plt, ValueAxis axis, Rectangle2D dataArea, double y, Paint pt, Stroke st) {
                if (! axis.getRange().contains(y)) return;
                PlotOrientation po = plt.getOrientation();
                Line2D.Double   lin = null;
                // Converts the value along the range axis edge.
                double          vl2 = axis.valueToJava2D(y, dataArea, plt.getRangeAxisEdge());
                if (po == PlotOrientation.HORIZONTAL) lin = new Line2D.Double(vl2, dataArea.getMinY()
                                                                             ,vl2, dataArea.getMaxY());
                else if (po == PlotOrientation.VERTICAL) lin = new Line2D.Double(dataArea.getMinX(), vl2
                                                                                ,dataArea.getMaxX(), vl2);
                // Same rule for the Y == 0 line: black, and doubled width only for a BasicStroke.
                if (y == 0) {
                    pt = Color.BLACK;
                    try {
                        BasicStroke bst = (BasicStroke)st;
                        st = new BasicStroke(
                                    bst.getLineWidth() * 2, bst.getEndCap(), bst.getLineJoin()
                                   ,bst.getMiterLimit(), bst.getDashArray(), bst.getDashPhase());}
                    catch (ClassCastException ex) { /* trait d'origine conservé */}}
                
                g2.setPaint(pt);
                g2.setStroke(st);
                g2.draw(lin);}

            
                                                                // Dessin partiel
            public void drawItem(
                Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo rri
               ,XYPlot plot, ValueAxis dom, ValueAxis rng, XYDataset ds
               ,int series, int item, CrosshairState ch2, int pass) {
                                                                // Dessin standard de l'aire, puis le point
                super.drawItem(g2, state, dataArea, rri, plot, dom, rng, ds, series, item, ch2, pass);
                // After the standard area drawing, a point is added only for visible items.
                if (! getItemVisible(series, item)) return;
                
                double          xa = ds.getXValue(series, item);
                double          ya = ds.getYValue(series, item);
                // A missing Y value is treated as 0, so its point sits on the X axis instead of
                // being dropped.
                if (Double.isNaN(ya)) ya = 0;
                // Data values converted to screen coordinates on their respective axis edges.
                double          xb = dom.valueToJava2D(xa, dataArea, plot.getDomainAxisEdge());
                double          yb = rng.valueToJava2D(ya, dataArea, plot.getRangeAxisEdge());
                PlotOrientation po = plot.getOrientation();
                
                                                                // Choix de la couleur du point en fonction
                                                                // des critères de vérification (résumé)
                g2.setPaint(
                      series == 4 ? InteractionDiagramTableModel.CoupleState.OK.getRowColor()
                    : series == 5 ? InteractionDiagramTableModel.CoupleState.INVALID.getRowColor()
                    : series == 6 ? InteractionDiagramTableModel.CoupleState.QUESTIONABLE.getRowColor()
                    :               CALCULATED_POINT_COLOR);
                
                // The series shape is centred on the origin and moved onto the point; in
                // horizontal orientation the domain runs vertically, so the two coordinates swap.
                Shape shp = getItemShape(series, item);
                if      (po == PlotOrientation.VERTICAL  ) shp = ShapeUtilities.createTranslatedShape(shp, xb, yb);
                else if (po == PlotOrientation.HORIZONTAL) shp = ShapeUtilities.createTranslatedShape(shp, yb, xb);
                // The shape is filled, not outlined, so the empty Area of series 1 and 3 draws
                // nothing; series 4, 5 and 6 take the OK, INVALID and QUESTIONABLE row colours,
                // and the others blue.
                g2.fill(shp);}}}
            
// }}}
    
// {{{ Level2Panel
// ==============================================================================

                                                                // Panneau associé à la boîte, contenant le
                                                                // diagramme d'interaction
    public class Level2Panel extends AbstractBoxSelectionActionAssociatedPanel {
        private final ChartPanel                chartPanel;
        
        public Level2Panel() {
            // Built in full mode, so series 0 and 2 show their points.
            chartPanel = new ChartPanel(new InteractionDiagramChart(variant, true));
            // 280 by 280; placed at NORTH of a BorderLayout, it keeps its preferred height.
            chartPanel.setPreferredSize(new Dimension(280, 280));
            JPanel panel = new JPanel(new BorderLayout());
            add(panel);
            panel.add(chartPanel, BorderLayout.NORTH);}
        
                                                                // Populate le diagramme, et recadre le diagramme
                                                                // en comptant les jeux de données affichés
        public void updatePanel() {
            // The dataset is fetched again on each update and replaces the plot's current one.
            XYDataset chartDataSet = variant.getInteractionDiagramManager().getGraphicalDataset();
            chartPanel.getChart().getXYPlot().setDataset(chartDataSet);
            
            // Bounds start at the opposite extremes, so the first point read sets both the minimum
            // and the maximum.
            double boundMinX       = Double.MAX_VALUE;
            double boundMaxX       = - Double.MAX_VALUE;
            double boundMinY       = Double.MAX_VALUE;
            double boundMaxY       = - Double.MAX_VALUE;
            // Bounds come only from series 0 and then series 2; the other series do not affect the
            // framing.
            for (int i = 0; i < chartDataSet.getItemCount(0); i++) {
                double                  x = chartDataSet.getXValue(0, i);
                double                  y = chartDataSet.getYValue(0, i);
                if (x < boundMinX) boundMinX = x;
                if (x > boundMaxX) boundMaxX = x;
                if (y < boundMinY) boundMinY = y;
                if (y > boundMaxY) boundMaxY = y;}
            for (int i = 0; i < chartDataSet.getItemCount(2); i++) {
                double                  x = chartDataSet.getXValue(2, i);
                double                  y = chartDataSet.getYValue(2, i);
                if (x < boundMinX) boundMinX = x;
                if (x > boundMaxX) boundMaxX = x;
                if (y < boundMinY) boundMinY = y;
                if (y > boundMaxY) boundMaxY = y;}
            // If both series are empty, the bounds are unchanged and the axes keep their previous
            // ranges.
            if (boundMinX == Double.MAX_VALUE || boundMaxX == - Double.MAX_VALUE ||
                boundMinY == Double.MAX_VALUE || boundMaxY == - Double.MAX_VALUE) return;
            // A zero-width range is widened by 1: every X equal to 2.5 gives 2.5 to 3.5.
            if (boundMinX == boundMaxX) boundMaxX = boundMinX + 1;
            if (boundMinY == boundMaxY) boundMaxY = boundMinY + 1;

            // Axis ranges are set from the bounds plus the axis margins.
            chartPanel.getChart().getXYPlot().getDomainAxis().setRangeWithMargins(boundMinX, boundMaxX);
            chartPanel.getChart().getXYPlot().getRangeAxis().setRangeWithMargins(boundMinY, boundMaxY);           
            }}

// }}}
    }
