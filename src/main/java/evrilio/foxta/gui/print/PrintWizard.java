/*
 * Shows a print dialog in which the user ticks print elements in a tree with a data group and a
 * results group; updatePages turns the ticked elements into one flat list of pages, which the
 * sheet previews one at a time. The fields currentPageIndex, totalPageCount, pages and scale are
 * shared by all methods: update enables buttons from the index and count, and resizeAndRefresh
 * fits the current page to the center panel. Saving asks for a path, then renders every page into
 * a PDF on one background thread while a cancel dialog shows progress.
 */
package evrilio.foxta.gui.print;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;
import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2DFontTextDrawer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.util.Matrix;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.gui.FileChooser;
import evrilio.foxta.gui.FoxtaFileFilter;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.block.ModifiableTextBlock;
import evrilio.foxta.gui.print.block.TextBlockModificationWizard;
import evrilio.foxta.gui.print.page.ModifiablePage;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.pdf.PDFDocument;
import evrilio.foxta.gui.wizard.Wizard;

public class PrintWizard extends Wizard {
	private final JPanel navigationPanel;
	private final JTree tree;
	private final Sheet sheet;
	private final JButton previousPageButton, nextPageButton, addCommentButton, modifyCommentButton;
	private final JLabel scaleLabel, pageNumberLabel1, pageNumberLabel2;
	private final JPanel centerPanel;
	private final JButton printButton;
	/**
	 * currentPageIndex is a 0-based index into pages; totalPageCount is a cached pages.size() set
	 * only by updatePages, and the navigation and label code reads the count rather than the list.
	 */
	private int currentPageIndex = 0, totalPageCount = 0;
	/**
	 * 0.72 only sizes the sheet until the first resizeAndRefresh replaces it with a value fitted
	 * to the panel.
	 */
	private double scale = 0.72;
	private DefaultMutableTreeNode dataNode, resultsNode;
	private List2<PrintElement> printElements = new SmartList<>();
	private List2<Page> pages = new SmartList<>();

	/**
	 * COEFFICIENT_X is the margin subtracted from both the panel width and height in
	 * resizeAndRefresh.
	 */
	private static final double COEFFICIENT_X = 20.0, COEFFICIENT_Y = 20.0; // COMMENTAIRE : centrage de la feuille, etc.
	/**
	 * One thread is shared by every wizard instance, so PDF exports run one after another in
	 * submission order.
	 */
	private static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

	/**
	 * printElements1 must not be null because its length is read; a null printElements2 puts a
	 * single non-checkbox placeholder row under the results node.
	 */
	public PrintWizard(PrintElement[] printElements1, PrintElement[] printElements2) {
		super(Resource.getLabel("assistant_impression"));

		// ---

		JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("choix_impression")));

		// ---

		DefaultMutableTreeNode top = new DefaultMutableTreeNode("");
		tree = new JTree(top);
		this.tree.setOpaque(true);
		this.tree.setBackground(Color.WHITE);
		this.tree.setUI(new PrintTreeUI());
		this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.tree.setCellRenderer(new CheckBoxNodeRenderer(this));
		// Counts the root, the two group nodes and one more row; for example 3 data elements and
		// no results give root, data node, 3 items, results node and placeholder, which is 7 = 3 +
		// 4 rows.
		int x = (printElements2 == null ? printElements1.length + 4 : printElements1.length + printElements2.length + 4);
		this.tree.setVisibleRowCount(x); // COMMENTAIRE : afin que l'arbre ne possède pas de défilement vertical.
		this.tree.setCellEditor(new CheckBoxNodeEditor(this));
		this.tree.setEditable(true);

		// 1. "Données"

		this.dataNode = new DefaultMutableTreeNode("- " + Resource.getLabel("donnees") + " :");

		for(int i = 0; i < printElements1.length; i++) {
			// Every element starts unticked, so there are no pages until the user ticks one.
			this.dataNode.add(new DefaultMutableTreeNode(new CheckBoxNode(printElements1[i], false)));
			this.printElements.add(printElements1[i]);
		}

		top.add(this.dataNode);

		// 2. "Résultats"

		this.resultsNode = new DefaultMutableTreeNode("- " + Resource.getLabel("resultats") + " :");

		if(printElements2 != null) {
			for(int i = 0; i < printElements2.length; i++) {
				this.resultsNode.add(new DefaultMutableTreeNode(new CheckBoxNode(printElements2[i], false)));
				this.printElements.add(printElements2[i]);
			}
		}
		else {
			this.resultsNode.add(new DefaultMutableTreeNode(Resource.getLabel("aucun_resultat")));
		}

		top.add(this.resultsNode);

		// ---

		JScrollPane treeScrollPane = new JScrollPane(this.tree);
		treeScrollPane.setBorder(null);
		// getRowCount is re-read each pass, and expanding a row adds rows, so group nodes that
		// become visible during the loop are expanded too.
		for(int i = 0; i < this.tree.getRowCount(); i++) {
			this.tree.expandRow(i);
		}

		treePanel.add(treeScrollPane, BorderLayout.CENTER);
		JPanel optionsPanel = new JPanel(null);
		optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
		optionsPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("options")));
		this.printButton = GUIFactory.createButton(Resource.getLabel("enregistrement_pdf"), Images.IMPRIMER.getIcon(32), "enregistrement_pdf");
		// The save button needs a known version type other than EVALUATION; update later adds the
		// rule that at least one page must exist.
		this.printButton.setEnabled(Launcher.getLastGoodVersionType() != VersionType.EVALUATION && Launcher.getLastGoodVersionType() != null);
		this.addCommentButton = GUIFactory.createButton(Images.AJOUTER.getIcon(32), "ajouter_commentaire");
		this.modifyCommentButton = GUIFactory.createButton(Images.DEFINITION_MANUELLE.getIcon(32), "modifier_commentaire");
		// Hidden at first; page navigation, comment editing and updatePages hide it again after
		// clearing the selected block.
		this.modifyCommentButton.setVisible(false);
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(this.addCommentButton);
		buttonsPanel.add(this.modifyCommentButton);
		optionsPanel.add(buttonsPanel);
		JPanel printPanel = new JPanel();
		printPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("enregistrement")));
		printPanel.add(this.printButton);

		// Null layout: the sheet and both labels in this panel are placed by absolute bounds,
		// which resizeAndRefresh recomputes on every resize.
		this.centerPanel = new JPanel(null);
		this.centerPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		this.centerPanel.setBackground(Color.GRAY);
		this.centerPanel.setPreferredSize(new Dimension(700, 500));
		this.previousPageButton = GUIFactory.createButton(Images.PRECEDENT.getIcon(32), "page_precedente");
		this.nextPageButton = GUIFactory.createButton(Images.SUIVANT.getIcon(32), "page_suivante");
		this.previousPageButton.setSize(35, 35);
		this.nextPageButton.setSize(35, 35);
		this.navigationPanel = new JPanel(null);
		navigationPanel.setLayout(new BoxLayout(navigationPanel, BoxLayout.Y_AXIS));
		navigationPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("navigation")));
		navigationPanel.setPreferredSize(new Dimension(100, 90));
		JPanel navigationButtonsPanel = new JPanel();
		navigationButtonsPanel.add(this.previousPageButton);
		navigationButtonsPanel.add(this.nextPageButton);
		navigationPanel.add(navigationButtonsPanel);
		JPanel treeAndOptionsPanel = new JPanel(new BorderLayout());
		treeAndOptionsPanel.add(navigationPanel, BorderLayout.NORTH);
		treeAndOptionsPanel.add(treePanel, BorderLayout.CENTER);
		JPanel optionsAndPrintPanel = new JPanel(new BorderLayout());
		optionsAndPrintPanel.add(optionsPanel, BorderLayout.CENTER);
		optionsAndPrintPanel.add(printPanel, BorderLayout.SOUTH);
		treeAndOptionsPanel.add(optionsAndPrintPanel, BorderLayout.SOUTH);
		treeAndOptionsPanel.setPreferredSize(new Dimension(370, 600));

		// Ce qui suit est très important, afin qu'on ne redéclare pas inutilement la méthode getText() pour pageNumberLabel2. Les deux numéros de page sont liés.
		final ReadOnlyLabelModel pageNumberModel = new ReadOnlyLabelModel() {
			@Override
			public String getText() {
				// Shows 0 for the current page when there are no pages, else the 1-based index;
				// for example index 2 of 5 pages gives "- Page 3/5 -".
				return "- Page " + (totalPageCount <= 0 ? "0" : "" + (currentPageIndex + 1)) + "/" + totalPageCount + " -";
			}
		};

		this.pageNumberLabel1 = GUIFactory.createLabel2("- Page 100/100 -", Resource.getLabel("numero_de_page_actuelle"), pageNumberModel);
		this.pageNumberLabel1.setBounds(340, 6, 150, 12);
		this.centerPanel.add(this.pageNumberLabel1);
		this.pageNumberLabel2 = GUIFactory.createLabel2("- Page 100/100 -", Resource.getLabel("numero_de_page_actuelle"), pageNumberModel);
		this.pageNumberLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		this.pageNumberLabel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		this.navigationPanel.add(this.pageNumberLabel2);

		this.scaleLabel = GUIFactory.createLabel2("" + getScaleAsPercentage(), Resource.getLabel("echelle_feuille"));
		this.scaleLabel.setBounds(20, 6, 100, 12);
		this.centerPanel.add(this.scaleLabel);

		this.sheet = new Sheet(this);
		this.sheet.setOpaque(false);
		this.sheet.setPreferredSize(new Dimension((int) (Page.TOTAL_WIDTH_LANDSCAPE * this.scale), (int) (Page.TOTAL_HEIGHT_LANDSCAPE * this.scale)));
		this.sheet.setMinimumSize(new Dimension(297, 210));
		// The sheet starts at landscape size times 0.72, the layout used when no page exists.
		this.sheet.setBounds(15, 40, (int) (Page.TOTAL_WIDTH_LANDSCAPE * this.scale), (int) (Page.TOTAL_HEIGHT_LANDSCAPE * this.scale));
		this.sheet.setBackground(Color.WHITE);
		this.centerPanel.add(this.sheet);

		// ---

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(treeAndOptionsPanel, BorderLayout.WEST);
		mainPanel.add(this.centerPanel, BorderLayout.CENTER);
		this.getContentPane().add(mainPanel);

		// With no pages yet, this disables navigation, saving and adding a comment.
		update();

		// ---

		this.previousPageButton.addActionListener((e) -> {
			// No bounds check here: update disables this button at index 0, so the index cannot go
			// below 0 through the UI.
			currentPageIndex--;
			if(PrintWizard.this.sheet.getCurrentBlock() != null) {
				PrintWizard.this.sheet.getCurrentBlock().setSelected(false);
			}
			// The selected block belongs to the page being left, so it is deselected before the
			// switch.
			PrintWizard.this.sheet.setCurrentBlock(null);
			PrintWizard.this.modifyCommentButton.setVisible(false);
			// The new page may have another orientation, so the scale and sheet size are
			// recomputed before the buttons are updated.
			resizeAndRefresh();
			update();
		});

		this.nextPageButton.addActionListener((e) -> {
			currentPageIndex++;
			if(PrintWizard.this.sheet.getCurrentBlock() != null) {
				PrintWizard.this.sheet.getCurrentBlock().setSelected(false);
			}
			PrintWizard.this.sheet.setCurrentBlock(null);
			PrintWizard.this.modifyCommentButton.setVisible(false);
			resizeAndRefresh();
			update();
		});

		this.printButton.addActionListener((e) -> {
			printButtonAction();
		});

		this.addCommentButton.addActionListener((e) -> {
			PrintWizard.this.sheet.addComment();
			update();
		});

		this.modifyCommentButton.addActionListener((e) -> {
			// The cast requires the selected block to be a ModifiableTextBlock.
			ModifiableTextBlock block = (ModifiableTextBlock) PrintWizard.this.sheet.getCurrentBlock();
			new TextBlockModificationWizard(block);
			// The block text is read right after the modification wizard is constructed; a comment
			// left empty or only whitespace is removed from the sheet.
			if(block.getText().trim().isEmpty()) PrintWizard.this.sheet.removeComment(block);
			if(PrintWizard.this.sheet.getCurrentBlock() != null) {
				PrintWizard.this.sheet.getCurrentBlock().setSelected(false);
			}
			PrintWizard.this.sheet.setCurrentBlock(null);
			PrintWizard.this.modifyCommentButton.setVisible(false);
			update();
		});

		this.centerPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				resizeAndRefresh();
			}
		});

		// ---

		this.pack();
		this.setMinimumSize(new Dimension(1024, 768));
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(getParent());
		this.setVisible(true);
	}

	/**
	 * Loops on the file chooser until the user cancels or picks a path that either does not exist
	 * or may be overwritten; an empty result ends the method.
	 */
	public void printButtonAction() {
		// Obtient le chemin d'accès du document PDF :

		String result = "";
		boolean done = false;

		while(!done) {
			File file = new FileChooser(PrintWizard.this,   Resource.getLabel("menu_enregistrer_sous"),
															FileChooser.FileChooserType.SAVE_DIALOG,
															new File(MainFrame.getMainFrame().getManager().getRepertoireOuverture()),
															new FoxtaFileFilter[] {
																GUIConstants.PDF_FILE_FILTER},
															GUIConstants.PDF_FILE_FILTER).getSelectedFile();

			if(file != null) {
				result = file.getAbsolutePath();

				try {
					// Stores the part of the path before the last backslash as the next opening
					// directory; without a backslash, substring throws and the directory is left
					// unchanged.
					MainFrame.getMainFrame().getManager().setRepertoireOuverture(result.substring(0, result.lastIndexOf("\\")));
				}
				catch(Exception exc) {
				}

				// Adds the extension unless any case of ".pdf" is already there, so "report"
				// becomes "report.pdf" and "A.PDF" is kept; the overwrite check uses the extended
				// name.
				if(!result.toLowerCase().endsWith(".pdf".toLowerCase())) result += ".pdf";
				File f = new File(result);
				if(f.exists()) {
					int n = JOptionPane.showConfirmDialog(PrintWizard.this, Resource.getLabel("fichier_existe_deja_voulez_vous_ecraser"), Resource.getLabel("menu_enregistrer_sous"), JOptionPane.YES_NO_OPTION);
					// Declining to overwrite leaves done false, so the chooser opens again.
					if(n != JOptionPane.YES_OPTION) done = false;
					else done = true;
				}
				else {
					done = true;
				}
			}
			else {
				done = true;
				result = "";
			}
		}

		if(result.isEmpty()) return;

		final String path = result;

		this.sheet.getBlockUnder(0, 0);

		// Tente de générer le fichier PDF :

		final CancelDialog dialog = new CancelDialog(this, this.pages.size());

		// Cancellation is polled between the steps of each page; returning before document.save
		// leaves the target file untouched.
		Future<?> _future = EXECUTOR_SERVICE.submit(() -> {
			try {
				final PDFDocument document = new PDFDocument();

				if(dialog.isCancelled()) return;

				for(int i = 0; i < this.pages.size(); i++) {
					final Page page = this.pages.get(i);
					// Every PDF page is an A4 portrait media box; landscape pages, orientation 0,
					// also get a 90 degree rotation so viewers show them landscape.
					PDPage p = new PDPage(PDRectangle.A4);
					if(page.getOrientation() == 0) { // paysage
						p.setRotation(90);
					}
					document.addPage(p);

					// Width and height are swapped, so pages are drawn on a landscape-shaped
					// surface of A4 height by A4 width.
					final PdfBoxGraphics2D g2d = new PdfBoxGraphics2D(document, p.getMediaBox().getHeight(), p.getMediaBox().getWidth());

					if(dialog.isCancelled()) return;

					PdfBoxGraphics2DFontTextDrawer fontTextDrawer = new PdfBoxGraphics2DFontTextDrawer();

					if(dialog.isCancelled()) return;

					// Maps these font names to the document's fonts so text drawn with them goes
					// through PDFBox fonts.
					fontTextDrawer.registerFont("Segoe UI", document.getSegoeUI());
					fontTextDrawer.registerFont("Segoe UI Gras", document.getBoldSegoeUI());
					g2d.setFontTextDrawer(fontTextDrawer);

					page.drawContent(g2d, i, this.pages.size(), false);

					if(dialog.isCancelled()) return;

					// ---

					g2d.dispose();

					PDFormXObject tempImg = g2d.getXFormObject();
					// Rotating by 90 degrees after translating by minus the media box width maps a
					// drawn point (x, y) to (W - y, x); with W = 595, the drawn corner (0, 595)
					// lands at (0, 0) and (842, 0) at (595, 842), so the landscape drawing fills
					// the portrait box.
					AffineTransform at = AffineTransform.getRotateInstance(Math.PI / 2.0);
					at.concatenate(AffineTransform.getTranslateInstance(0.0, -p.getMediaBox().getWidth()));

					Matrix matrix = new Matrix(at);
					PDPageContentStream contentStream = new PDPageContentStream(document, p);

					if(dialog.isCancelled()) return;

					contentStream.transform(matrix);

					if(dialog.isCancelled()) return;

					contentStream.drawForm(tempImg);

					if(dialog.isCancelled()) return;

					contentStream.close();

					fontTextDrawer.close();

					if(dialog.isCancelled()) return;

					final int pageIndex = i;
					// This runs off the event thread, so the 1-based progress message is posted
					// through invokeLater.
					SwingUtilities.invokeLater(() -> dialog.setMessage(Resource.getLabel("enregistrement_pdf") + " - " + Resource.getLabel("page") + " " + (pageIndex + 1) + "/" + this.pages.size()));
				}

				// ---

				final File file = new File(path);
				// Removes any earlier file before saving; the user already agreed to overwrite it
				// in the chooser loop.
				file.delete();
				document.save(file);

				if(dialog.isCancelled()) return;

				document.close();

				dialog.dispose();
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(PrintWizard.this, Resource.getLabel("enregistrement_termine") + "."));
				return;
			}
			catch(Exception exc) {
				// Errors after a cancel are ignored; other errors are logged on the event thread.
				if(dialog.isCancelled()) return;
				SwingUtilities.invokeLater(() -> {
					Common.getLogger().error(exc, MainFrame.getMainFrame());
				});
				return;
			}
		});

		dialog.setVisible(true);
		// A cancelled dialog also interrupts the running task through cancel(true).
		if(dialog.isCancelled()) {
			_future.cancel(true);
		}
	}

	// ---

	public double getScale() {
		return this.scale;
	}

	public JTree getTree() {
		return this.tree;
	}

	public Sequence<Page> getPages() {
		return this.pages.cloneSequence();
	}

	public int getCurrentPageIndex() {
		return this.currentPageIndex;
	}

	public int getTotalPageCount() {
		return this.totalPageCount;
	}

	public JButton getModifyCommentButton() {
		return this.modifyCommentButton;
	}

	// ---

	private String getScaleAsPercentage() {
		// Keeps up to two decimals, so 0.72 gives "72%" and 0.6543 gives "65.43%".
		DecimalFormat format = new DecimalFormat("###.##");
		return format.format(this.scale * 100.0) + "%";
	}

	public void resizeAndRefresh() {
		// With no pages the landscape size is used.
		int orientation = 0; // 0 : paysage
		if(this.totalPageCount > 0) orientation = this.pages.get(this.currentPageIndex).getOrientation();
		// Takes the smaller of the width and height fits so the whole page is visible; the height
		// also loses 30.0 for the labels above the sheet, so a 700 x 500 panel divides 680 by the
		// page width and 450 by the page height.
		this.scale = Math.min(	(this.centerPanel.getWidth() - COEFFICIENT_X) / (orientation == 0 ? Page.TOTAL_WIDTH_LANDSCAPE : Page.TOTAL_WIDTH_PORTRAIT),
								(this.centerPanel.getHeight() - COEFFICIENT_X - 30.0) / (orientation == 0 ? Page.TOTAL_HEIGHT_LANDSCAPE : Page.TOTAL_HEIGHT_PORTRAIT));
		this.scaleLabel.setText(getScaleAsPercentage());
		this.sheet.setPreferredSize(new Dimension((int) ((((orientation == 0) ? Page.TOTAL_WIDTH_LANDSCAPE : Page.TOTAL_WIDTH_PORTRAIT) * this.scale)), (int) ((((orientation == 0) ? Page.TOTAL_HEIGHT_LANDSCAPE : Page.TOTAL_HEIGHT_PORTRAIT) * this.scale))));
		this.sheet.setBounds(10, 40, (int) ((((orientation == 0) ? Page.TOTAL_WIDTH_LANDSCAPE : Page.TOTAL_WIDTH_PORTRAIT) * this.scale)), (int) ((((orientation == 0) ? Page.TOTAL_HEIGHT_LANDSCAPE : Page.TOTAL_HEIGHT_PORTRAIT) * this.scale)));
		this.sheet.setScale(this.scale);
		// Keeps the page label roughly centered over the panel as its width changes.
		this.pageNumberLabel1.setBounds(this.centerPanel.getWidth() / 2 - 10, 6, 150, 12);
	}

	/**
	 * Clears the block selection, rebuilds pages from the ticked elements in tree order with data
	 * before results, then shows the first page.
	 */
	public void updatePages() {
		if(this.sheet.getCurrentBlock() != null) {
			this.sheet.getCurrentBlock().setSelected(false);
		}
		this.sheet.setCurrentBlock(null);
		this.modifyCommentButton.setVisible(false);
		this.pages.clear();

		for(int i = 0; i < this.dataNode.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.dataNode.getChildAt(i);
			CheckBoxNode cb = (CheckBoxNode) node.getUserObject();
			if(cb.isSelected()) {
				PrintElement pe = cb.getPrintElement();
				// rewind makes an element yield its pages from the start again each time the list
				// is rebuilt.
				pe.rewind();
				while(pe.hasNext()) {
					Page p = pe.nextPage();
					this.pages.add(p);
				}
			}
		}

		for(int i = 0; i < this.resultsNode.getChildCount(); i++) {
			// The results node may hold the plain "no result" placeholder instead of a
			// CheckBoxNode, so the type is checked before the cast.
			if(((DefaultMutableTreeNode) this.resultsNode.getChildAt(i)).getUserObject() instanceof CheckBoxNode) {
				CheckBoxNode cb = (CheckBoxNode) ((DefaultMutableTreeNode) this.resultsNode.getChildAt(i)).getUserObject();
				if(cb.isSelected()) {
					PrintElement pe = cb.getPrintElement();
					pe.rewind();
					while(pe.hasNext()) {
						Page p = pe.nextPage();
						this.pages.add(p);
					}
				}
			}
		}

		this.totalPageCount = this.pages.size();
		this.currentPageIndex = 0;
		update();
	}

	public void update() {
		boolean pageExists = true, seePageExists = true;

		// Next is disabled on the last page or with no pages; for 3 pages, index 2 disables it.
		if(this.currentPageIndex == this.totalPageCount - 1 || this.totalPageCount <= 0) { // next
			seePageExists = false;
		}

		// Previous is disabled on the first page or with no pages.
		if(this.currentPageIndex < 1 || this.totalPageCount <= 0) { // previous
			pageExists = false;
		}

		this.printButton.setEnabled(this.totalPageCount > 0 && Launcher.getLastGoodVersionType() != VersionType.EVALUATION && Launcher.getLastGoodVersionType() != null);
		// isEmpty guards the get; comments can be added only on a ModifiablePage.
		this.addCommentButton.setEnabled(this.pages.isEmpty() == false && this.pages.get(this.currentPageIndex) instanceof ModifiablePage);
		this.previousPageButton.setEnabled(pageExists);
		this.nextPageButton.setEnabled(seePageExists);
		this.navigationPanel.revalidate();
		repaint();
	}

	// ---

	public static PrintWizard getPrintWizard() {
		// Returns the first visible PrintWizard among all open windows, or null when none is
		// visible.
		for(Window w : Window.getWindows()) {
			if(w instanceof PrintWizard && w.isVisible()) return (PrintWizard) w;
		}
		return null;
	}
}
