/*
 * Base Swing panel that keeps one isovalue pack per result key and builds the packs on a
 * background worker. prepareIsovalues stores a pack from createIsovaluePack and queues a task for
 * it. showIsovalues makes a key current and pushes a task to the front of the queue when the
 * stored pack is empty, missing or built for another colour range. A worker thread drains the
 * deque, compiles a fresh pack for each task, swaps it into the map and repaints the main frame.
 * The map is guarded by its own monitor, and the worker reference is written only under the
 * deque's monitor; a shared stop flag ends storing and reporting. Painting adds a tiled watermark
 * for evaluation or unknown version types, and mouse tracking keeps the pointer position, or -1
 * when the pointer is outside.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;

/**
 * P is the concrete panel type returned by getClone. K keys the packs; map lookups use its equals
 * and hashCode, but the fallback search in addPriorityTask compares keys by identity.
 */
public abstract class AbstractIsovaluePanel<P extends AbstractIsovaluePanel, K extends IsovalueKey> extends JPanel {

    /**
     * -1 in both means no pointer over the panel; both are set that way on mouse exit and by
     * killMouse.
     */
    protected int mouseX = -1;
    protected int mouseY = -1;
    /**
     * Shared by the event thread and the worker; every access in this class holds this map's
     * monitor.
     */
    protected final Map<K, AbstractIsovaluePack> isovaluePacks;
    /**
     * Set by the first prepareIsovalues call and by every showIsovalues call.
     */
    protected K currentKey = null;

    private final IsovalueScheduler isovalueScheduler;

    protected AbstractIsovaluePanel() {
        isovaluePacks = new HashMap<>();

        isovalueScheduler = new IsovalueScheduler();

        setBackground(Color.WHITE);

        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent event) {
                setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent event) {
                setCursor(Cursor.getDefaultCursor());
                // Clearing the position before the repaint lets the next paint run as if no
                // pointer is present.
                killMouse();
                repaint();
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                // Dragging updates the tracked position the same way as a plain move.
                mouseMoved(event);
            }

            @Override
            public void mouseMoved(MouseEvent event) {
                mouseX = event.getX();
                mouseY = event.getY();
                repaint();
            }
        };
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The watermark is drawn for evaluation builds and when no version type is known; the null
        // case uses the demo label.
        if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION || Launcher.getLastGoodVersionType() == null) {
            Graphics2D graphics2D = (Graphics2D) g;
            graphics2D.setColor(new Color(0, 0, 0, 30));
            Font f = graphics2D.getFont();
            graphics2D.setFont(f.deriveFont(Font.PLAIN).deriveFont(30f));
            // Affichage empreinte
            int xOffset = 10;
            int yOffset = 30;
            // Tiles the label every 150 px in both directions. Rows run 150 px past the bottom
            // because the text is drawn rotated 45 degrees upward, so a row below the edge can
            // still reach into view.
            for (int st = yOffset; st < getHeight() + 150; st += 150) {
                for (int sl = xOffset; sl < getWidth(); sl += 150) {
                    // Rotating about the text origin and then back by the same angle leaves the
                    // transform unchanged for the next tile and for later painting.
                    graphics2D.rotate(-Math.PI / 4, sl, st);
                    String watermark = Launcher.getLastGoodVersionType() == VersionType.EVALUATION ? Resource.getLabel("evaluation2") : Resource.getLabel("demo");
                    graphics2D.drawString(watermark, sl, st);
                    graphics2D.rotate(Math.PI / 4, sl, st); // to rotate back
                }
            }
            graphics2D.setFont(f);
            graphics2D.setColor(Color.BLACK);
        }
    }

    public abstract Formatter getFormatter(K resultKey);

    public abstract Color[] getColors(K resultKey);

    public abstract ColorRange getDefaultColorRange(K resultKey);

    /**
     * The plot area is the panel size minus these margins; convertAbscissa and convertOrdinate map
     * model values into it.
     */
    protected static final double LEFT_MARGIN = 20;
    protected static final double RIGHT_MARGIN = 160;
    protected static final double TOP_MARGIN = 20;
    protected static final double BOTTOM_MARGIN = 10;
    protected static final Color TRANSPARENT_WHITE = Tools.getAlphaizedColor(Color.WHITE);

    /**
     * 24 colours with alpha 200, running from dark red through yellow and green to blue.
     */
    protected static final Color[] RAINBOW_COLORS = {new Color(127, 0, 0, 200), new Color(159, 0, 0, 200), new Color(191, 0, 0, 200),
            new Color(223, 0, 0, 200), new Color(255, 0, 0, 200), new Color(255, 50, 0, 200), new Color(255, 100, 0, 200),
            new Color(255, 150, 0, 200), new Color(255, 200, 0, 200), new Color(255, 222, 0, 200), new Color(255, 255, 0, 200),
            new Color(204, 255, 0, 200), new Color(153, 255, 0, 200), new Color(102, 255, 0, 200), new Color(51, 255, 0, 200),
            new Color(0, 255, 0, 200), new Color(0, 255, 102, 200), new Color(0, 255, 204, 200), new Color(0, 255, 255, 200),
            new Color(0, 204, 255, 200), new Color(0, 153, 255, 200), new Color(0, 102, 255, 200), new Color(0, 51, 255, 200),
            new Color(0, 0, 255, 200)};

    /**
     * A 1-2-5 sequence from 1 to 1,000,000.
     */
    protected static final int[] AXIS_STEPS = new int[]{1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000, 1000000};

    /**
     * Maps a model point to panel pixels by converting each coordinate with the same arguments.
     */
    protected static Point2D convertPoint(Point2D point, double min, double max, Rectangle rectangle, double absCoeff, double ordCoeff, double[] absReal, double[] ordReal, double[] absAff, double[] ordAff) {
        return new Point2D.Double(convertAbscissa(point.getX(), min, max, rectangle, absCoeff, ordCoeff, absReal, ordReal, absAff, ordAff),
                convertOrdinate(point.getY(), min, max, rectangle, absCoeff, ordCoeff, absReal, ordReal, absAff, ordAff));
    }

    /**
     * When min < max, the scale is the plot width divided by absCoeff and the plot starts at
     * LEFT_MARGIN. Otherwise the scale is the plot height over ordCoeff, and the drawing is
     * centred horizontally by half the width left after ecartAff, the span between the first and
     * last absAff entries. Example: a 680 px wide panel has a 500 px plot width, so with absCoeff
     * 10 an x of 4 maps to 4 / 10 * 500 + 20 = 220.
     */
    protected static double convertAbscissa(double xIn, double min, double max, Rectangle rectangle, double absCoeff, double ordCoeff, double[] absReal, double[] ordReal, double[] absAff, double[] ordAff) {
        double ecartAff = Math.abs(absAff[0] - absAff[absAff.length - 1]);
        if (min < max) {
            return xIn / absCoeff * (rectangle.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) + LEFT_MARGIN;
        } else {
            return xIn / ordCoeff * (rectangle.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) + LEFT_MARGIN + (rectangle.getWidth() - LEFT_MARGIN - RIGHT_MARGIN - ecartAff) / 2;
        }
    }

    /**
     * Flips the axis so the last ordReal value lands at the top. The distance below that value is
     * scaled, then offset by TOP_MARGIN plus half the plot height not used by ecartAff. It picks
     * its scale the same way as convertAbscissa (width over absCoeff when min < max, height over
     * ordCoeff otherwise), so both axes share one scale.
     */
    protected static double convertOrdinate(double yIn, double min, double max, Rectangle rectangle, double absCoeff, double ordCoeff, double[] absReal, double[] ordReal, double[] absAff, double[] ordAff) {
        double ecartAff = Math.abs(ordAff[0] - ordAff[ordAff.length - 1]);
        if (min < max) {
            return (ordReal[ordReal.length - 1] / absCoeff - yIn / absCoeff) * ((rectangle.getWidth() - LEFT_MARGIN - RIGHT_MARGIN)) + TOP_MARGIN + (rectangle.getHeight() - TOP_MARGIN - BOTTOM_MARGIN - ecartAff) / 2;
        } else {
            return (ordReal[ordReal.length - 1] / ordCoeff - yIn / ordCoeff) * ((rectangle.getHeight() - TOP_MARGIN - BOTTOM_MARGIN)) + TOP_MARGIN + (rectangle.getHeight() - TOP_MARGIN - BOTTOM_MARGIN - ecartAff) / 2;
        }
    }

    /**
     * Logs a warning when the key has no pack and then returns null; a null key is logged as the
     * text null.
     */
    protected AbstractIsovaluePack getIsovaluePack(K key) {
        AbstractIsovaluePack retour;
        synchronized (isovaluePacks) {
            if (!isovaluePacks.containsKey(key)) {
                Common.getLogger().warn((key != null ? key.getDebugName() : "null") + " doesn't exist");
            }
            retour = isovaluePacks.get(key);
        }
        return retour;
    }

    public K getCurrentKey() {
        return currentKey;
    }

    public ColorRange getCurrentColorRange() {
        // Expects a pack to be stored under currentKey, since the result of getIsovaluePack is
        // dereferenced directly.
        return getIsovaluePack(currentKey).getColorRange();
    }

    /**
     * Paints the panel into an image of its current size. The mouse position is cleared first, so
     * the image is drawn as if the pointer were outside the panel; it stays cleared until the next
     * mouse move.
     */
    public BufferedImage getOffscreenImage() {
        BufferedImage bufferedImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
        Graphics2D graphics2D = bufferedImage.createGraphics();
        killMouse();
        paint(graphics2D);
        graphics2D.dispose();
        return bufferedImage;
    }

    public void killMouse() {
        mouseX = -1;
        mouseY = -1;
    }

    protected void prepareIsovalues(K resultKey, IsovalueResultContainer isovalueResultContainerTime) {
        prepareIsovalues(resultKey, isovalueResultContainerTime, false);
    }

    /**
     * The first key ever prepared becomes current. Storing the pack and queuing its task under one
     * hold of the map lock means showIsovalues, which takes the same lock, never sees the pack
     * without its task. addTask takes the deque lock nested inside this one.
     */
    protected void prepareIsovalues(K resultKey, IsovalueResultContainer container, boolean fromGenerationAction) {
        if (currentKey == null) {
            currentKey = resultKey;
        }
        synchronized (isovaluePacks) {
            // Replaces any pack already stored under the key; the queued task uses the key's
            // default colour range.
            isovaluePacks.put(resultKey, createIsovaluePack(container, getDefaultColorRange(resultKey), getColors(resultKey)));
            isovalueScheduler.addTask(resultKey, container, fromGenerationAction);
        }
    }

    protected abstract AbstractIsovaluePack createIsovaluePack(IsovalueResultContainer container, ColorRange colorRange, Color[] colors);

    protected abstract void prepareInstantaneousIsovalues(K resultKey);

    /**
     * Runs wholly under the map lock. A stored pack with exactly the requested range needs only a
     * repaint, or a front-of-queue task when it reports empty. With no pack, the subclass prepares
     * one at once and a priority task then builds the full one. A pack for another range is
     * replaced by one made from the same result container with the new range, and then its task is
     * queued.
     */
    public void showIsovalues(K resultKey, ColorRange colorRange) {
        synchronized (isovaluePacks) {
            currentKey = resultKey;
            AbstractIsovaluePack isovaluePack = isovaluePacks.get(resultKey);
            if (isovaluePack != null && isovaluePack.isConformWithColorRange(colorRange)) {
                // S'il est vide et conforme, un thread est peut-être en train de le générer
                if (!isovaluePack.isEmpty()) {
                    MainFrame.getMainFrame().repaint();
                } else {
                    isovalueScheduler.addPriorityTask(resultKey, colorRange);
                }
            } else if (isovaluePack == null) {
                prepareInstantaneousIsovalues(resultKey);
                isovalueScheduler.addPriorityTask(resultKey, colorRange);
            } else {
                isovaluePacks.put(resultKey, createIsovaluePack(isovaluePack.getResultContainer(), colorRange, getColors(resultKey)));
                isovalueScheduler.addPriorityTask(resultKey, colorRange);
            }
        }
    }

    /**
     * Polls every 10 ms until the pack for resultKey is non-empty, or until the scheduler is
     * stopped or has no worker left to fill it. An interrupt ends the wait
     * silently. If no pack is ever stored under the key, get returns null and the check throws.
     */
    public void showIsovaluesAndWait(K resultKey, ColorRange colorRange) {
        showIsovalues(resultKey, colorRange);
        try {
            while (true) {
                synchronized (isovaluePacks) {
                    if (!isovaluePacks.get(resultKey).isEmpty()) {
                        return;
                    }
                }
                // Stops waiting once the scheduler is stopped or has no worker, since no task can
                // then fill the pack.
                if (isovalueScheduler.isIdle()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (InterruptedException ignored) {
        }
    }

    public void stopIsovalueScheduler() {
        isovalueScheduler.stop();
    }

    /**
     * Keeps a deque of pack-building tasks and one worker reference; a new worker is started when
     * that reference is null.
     */
    private class IsovalueScheduler {

        private Thread currentThread = null;
        /**
         * Prints the queued keys by debug name, for example [a, b].
         */
        private final Deque<IsovalueTask> tasks = new ConcurrentLinkedDeque<IsovalueTask>() {
            @Override
            public String toString() {
                Iterator<IsovalueTask> it = iterator();
                if (!it.hasNext()) {
                    return "[]";
                }
                StringBuilder sb = new StringBuilder();
                sb.append('[');
                while (true) {
                    IsovalueTask e = it.next();
                    sb.append(e.getKey().getDebugName());
                    if (!it.hasNext()) {
                        return sb.append(']').toString();
                    }
                    sb.append(',').append(' ');
                }
            }
        };
        private IsovalueTask currentTask = null;
        /**
         * Passed to every task it creates and into each compileIsovalue call, so a stop reaches
         * work that is already running.
         */
        private final AtomicBoolean stopped;

        private IsovalueScheduler() {
            stopped = new AtomicBoolean(false);
        }

        /**
         * Appends at the tail, behind any priority tasks, with the key's default colour range, and
         * starts a worker if none is running. The reported count is the queue size plus one.
         */
        private void addTask(K resultKey, IsovalueResultContainer isovalueResultContainer, boolean fromGenerationAction) {
            synchronized (tasks) {
                tasks.add(new IsovalueTask(resultKey, isovalueResultContainer, getDefaultColorRange(resultKey), stopped));

                if (currentThread == null) {
                    createThread();
                }

                if (fromGenerationAction && !stopped.get()) {
                    MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("taches_isovaleurs_restantes", new String[]{"%n", "" + (tasks.size() + 1)}));
                }
            }
        }

        /**
         * Looks up the key's result container from the stored pack. With no worker, it appends the
         * task and starts a worker. With a worker running, it drops one queued task for the key
         * and puts the new one first so it runs next. If no pack is stored, it falls back to the
         * container of the running task or a queued task with the same key (compared by identity),
         * and logs a warning when none is found.
         */
        private void addPriorityTask(K resultKey, ColorRange colorRange) {
            if (currentThread == null) {
                synchronized (tasks) {
                    IsovalueResultContainer isovalueResultContainer = null;
                    synchronized (isovaluePacks) {
                        for (Map.Entry<K, AbstractIsovaluePack> entry : isovaluePacks.entrySet()) {
                            if (entry.getKey().equals(resultKey)) {
                                isovalueResultContainer = entry.getValue().getResultContainer();
                                break;
                            }
                        }
                    }
                    if (isovalueResultContainer != null) {
                        tasks.add(new IsovalueTask(resultKey, isovalueResultContainer, colorRange, stopped));
                        createThread();
                    } else {
                        Common.getLogger().warn("Unable to find result for key " + resultKey.getDebugName());
                    }
                }
            } else {
                synchronized (tasks) {
                    IsovalueResultContainer isovalueResultContainer = null;
                    synchronized (isovaluePacks) {
                        for (Map.Entry<K, AbstractIsovaluePack> entry : isovaluePacks.entrySet()) {
                            if (entry.getKey().equals(resultKey)) {
                                isovalueResultContainer = entry.getValue().getResultContainer();
                                break;
                            }
                        }
                    }
                    if (isovalueResultContainer != null) {
                        eliminateTaskWithKey(resultKey);
                        tasks.addFirst(new IsovalueTask(resultKey, isovalueResultContainer, colorRange, stopped));
                    } else {
                        if (currentTask != null && currentTask.getKey() == resultKey) {
                            isovalueResultContainer = currentTask.getResultContainer();
                        }
                        if (isovalueResultContainer == null) {
                            for (IsovalueTask task : tasks) {
                                if (task.getKey() == resultKey) {
                                    isovalueResultContainer = task.getResultContainer();
                                    break;
                                }
                            }
                            if (isovalueResultContainer != null) {
                                eliminateTaskWithKey(resultKey);
                                tasks.addFirst(new IsovalueTask(resultKey, isovalueResultContainer, colorRange, stopped));
                            } else {
                                Common.getLogger().warn("Unable to find result for key " + resultKey.getDebugName());
                            }
                        } else {
                            eliminateTaskWithKey(resultKey);
                            tasks.addFirst(new IsovalueTask(resultKey, isovalueResultContainer, colorRange, stopped));
                        }
                    }
                    // The worker may have ended since currentThread was read above.
                    if (currentThread == null && !tasks.isEmpty()) {
                        createThread();
                    }
                }
            }
        }

        /**
         * Removes only the first queued task whose key equals resultKey. Removing while iterating
         * the concurrent deque is allowed, and the loop ends right after the removal.
         */
        private void eliminateTaskWithKey(K resultKey) {
            for (IsovalueTask task : tasks) {
                if (task.getKey().equals(resultKey)) {
                    tasks.remove(task);
                    break;
                }
            }
        }

        /**
         * Only sets the flag. The worker keeps draining the queue, but tasks then neither store
         * their pack nor repaint, and no more count lines are written.
         */
        private void stop() {
            stopped.set(true);
        }

        /**
         * Reads under the deque lock so it sees the worker reference as last written under that
         * lock.
         */
        private boolean isIdle() {
            synchronized (tasks) {
                return stopped.get() || currentThread == null;
            }
        }

        /**
         * Every caller here holds the tasks monitor. This method overwrites currentThread, so
         * callers check first that no worker is running.
         */
        private void createThread() {
            currentThread = new Thread() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    try {
                        while (true) {
                            // Deciding to quit and clearing currentThread happen under the same
                            // lock that addTask uses, so a task added after the queue went empty
                            // sees null and starts a new worker rather than waiting in a queue
                            // nobody serves.
                            synchronized (tasks) {
                                if (!tasks.isEmpty()) {
                                    currentTask = tasks.poll();
                                } else {
                                    currentTask = null;
                                    currentThread = null;
                                    return;
                                }
                            }
                            if (!stopped.get()) {
                                // The count includes the task about to run.
                                MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("taches_isovaleurs_restantes", new String[]{"%n", "" + (tasks.size() + 1)}));
                            }
                            currentTask.run();
                        }
                    } finally {
                        // Clears the shared state only if no newer worker has replaced this one;
                        // this also covers a task that throws and leaves the loop through this
                        // block.
                        synchronized (tasks) {
                            if (currentThread == this) {
                                currentThread = null;
                                currentTask = null;
                            }
                        }

                        // The final history message depends on whether stop was requested.
                        if (stopped.get()) {
                            MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("fin_calcul_isovaleurs"));
                        } else {
                            MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("isovaleurs_generees"));
                        }

                        System.out.println("Isovalue thread time: " + (System.currentTimeMillis() - startTime) + " ms");
                    }
                }
            };
            currentThread.start();
        }
    }

    /**
     * One request to build the pack for a key with a given colour range.
     */
    private class IsovalueTask implements Runnable {

        private final K key;

        private final IsovalueResultContainer container;

        private final ColorRange colorRange;

        private final AtomicBoolean stopped;

        private IsovalueTask(K key, IsovalueResultContainer container, ColorRange colorRange, AtomicBoolean stopped) {
            this.key = key;
            this.container = container;
            this.colorRange = colorRange;
            this.stopped = stopped;
        }

        public K getKey() {
            return key;
        }

        private IsovalueResultContainer getResultContainer() {
            return container;
        }

        @Override
        public void run() {
            // Builds a new pack instead of filling the stored one, so readers keep the old pack
            // until the swap below; no progress holder is passed.
            AbstractIsovaluePack isovaluePack = createIsovaluePack(container, colorRange, getColors(key));
            isovaluePack.compileIsovalue(null, stopped);
            synchronized (isovaluePacks) {
                // After a stop, the compiled pack is dropped and the stored one stays in place.
                if (!stopped.get()) {
                    isovaluePacks.put(key, isovaluePack);
                }
            }
            if (!stopped.get()) {
                MainFrame.getMainFrame().repaint();
            }
        }
    }

    public abstract P getClone(int width, int height);
}
