package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import evrilio.common.ClipboardImage;
import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.gui.FileChooser;
import evrilio.foxta.gui.FoxtaFileFilter;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.result.tasplaq.TasplaqDataSource;
import evrilio.property.DoubleProperty;
import evrilio.property.Property;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Exports tables to a spreadsheet file (xls) or to the clipboard as text, and graphics (charts,
 * drawings, any other component) to an image file (png) or to the clipboard as an image. When the
 * content has both, the user chooses which one to export. Tables whose model is marked
 * {@link NotExportable} are left out.
 * <p>
 * The name is the default name of the export (it may hold the folder to open); when the name is
 * shown, it is written as a title above the tables and the graphics. Tables are exported as shown
 * on screen (each column with its formatter) unless the export is asked unformatted, which keeps
 * the full values.
 */
public class TableExportWizard extends Wizard
{
	/** Size of the image of a curve drawn from a data source. */
	private static final int CHART_WIDTH = 996;
	private static final int CHART_HEIGHT = 596;

	/**
	 * A sheet of the export: its name, an optional description line and its tables, one under the
	 * other.
	 */
	private static final class Sheet
	{
		private final String name;
		private final String description;
		/**
		 * Written one under the other, each followed by an empty line.
		 */
		private final List<TableModel> tables;

		private Sheet(final String name, final String description, final List<TableModel> tables)
		{
			this.name = name;
			this.description = description;
			this.tables = tables;
		}
	}

	private final String name;
	private final boolean showName;
	private final boolean formatted;
	private final List<Sheet> sheets;
	private final List<Supplier<BufferedImage>> pictures;
	/**
	 * Created even when no choice is shown: its selection alone tells both exports whether to
	 * write the image.
	 */
	private final JRadioButton pictureRadioButton = new JRadioButton(Resource.getLabel("tip_btn_exporter_graphique"));

	/**
	 * Exports the components: each table on a sheet of its own, the other components as one image,
	 * side by side.
	 */
	public TableExportWizard(final String name, final boolean showName, final JComponent... components)
	{
		// Formatted as on screen.
		this(name, showName, true, components);
	}

	/**
	 * Exports the components, formatted as on screen or with their full values.
	 */
	public TableExportWizard(final String name, final boolean showName, final boolean formatted, final JComponent... components)
	{
		// Each table gets a sheet of its own; the other components become one image.
		this(name, showName, formatted, tableSheets(name, components), componentPictures(components), true);
	}

	/**
	 * Exports the tables of the components on one sheet of the given name and description. The
	 * caller shows the wizard.
	 */
	public TableExportWizard(final String name, final boolean showName, final String sheetName, final String description, final JComponent... components)
	{
		// Not shown here, so the caller chooses when to show it.
		this(name, showName, true, Arrays.asList(new Sheet(sheetName, description, tables(components))), componentPictures(components), false);
	}

	/**
	 * Exports each table model on a sheet of the given name and description.
	 */
	public TableExportWizard(final String name, final boolean showName, final String[] sheetNames, final String[] descriptions, final DirectTableModel[] models)
	{
		this(name, showName, sheetNames, descriptions, groups(models));
	}

	/**
	 * Exports each group of table models on a sheet of the given name and description.
	 */
	public TableExportWizard(final String name, final boolean showName, final String[] sheetNames, final String[] descriptions, final DirectTableModel[][] modelGroups)
	{
		this(name, showName, true, modelSheets(sheetNames, descriptions, modelGroups), new ArrayList<>(), true);
	}

	/**
	 * Exports the entities, one sheet per kind (role and geometry), with a column per number of the
	 * role then of the geometry, as the clipboard import of entities reads them. The names and
	 * descriptions of the sheets, by kind in the order of appearance, default to the kind.
	 */
	public TableExportWizard(final String name, final boolean showName, final String[] sheetNames, final String[] descriptions, final Sequence<? extends Entity> entities)
	{
		this(name, showName, true, entitySheets(sheetNames, descriptions, entities), new ArrayList<>(), true);
	}

	/**
	 * Exports the curve of the data source (abscissa in its column 0, value in its column 1) as a
	 * chart image, and the tables of the components.
	 */
	public TableExportWizard(final String name, final boolean showName, final String abscissaName, final String valueName, final TasplaqDataSource dataSource,
			final JComponent... components)
	{
		// The chart is drawn only when the image is exported.
		this(name, showName, true, tableSheets(name, components), Arrays.asList(() -> chartImage(abscissaName, valueName, dataSource)), true);
	}

	private TableExportWizard(final String name, final boolean showName, final boolean formatted, final List<Sheet> sheets,
			final List<Supplier<BufferedImage>> pictures, final boolean show)
	{
		super(activeWindow(), Resource.getLabel("exporter"), true);
		// Null becomes "", so the folder test and the title never meet null.
		this.name = name == null ? "" : name;
		this.showName = showName;
		this.formatted = formatted;
		this.sheets = sheets;
		this.pictures = pictures;

		final JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The kind of export is asked only when there are both tables and graphics.
		if (!sheets.isEmpty() && !pictures.isEmpty())
		{
			final JRadioButton sheetRadioButton = new JRadioButton(Resource.getLabel("tip_btn_exporter"), true);
			final ButtonGroup group = new ButtonGroup();
			group.add(sheetRadioButton);
			group.add(pictureRadioButton);
			final JPanel choicePanel = new JPanel(new GridLayout(2, 1));
			choicePanel.add(sheetRadioButton);
			choicePanel.add(pictureRadioButton);
			content.add(choicePanel, BorderLayout.CENTER);
		}
		else
		{
			// Only one kind is present: graphics select the image, while tables leave the workbook
			// selected.
			pictureRadioButton.setSelected(!pictures.isEmpty());
		}
		final JButton fileButton = new JButton(Resource.getLabel("exporter") + "...");
		fileButton.setFont(fileButton.getFont().deriveFont(Font.BOLD));
		fileButton.addActionListener(event -> exportToFile());
		final JButton clipboardButton = new JButton(Resource.getLabel("copier_vers_clipboard"));
		clipboardButton.addActionListener(event -> exportToClipboard());
		final JButton cancelButton = new JButton(Resource.getLabel("annuler"));
		cancelButton.addActionListener(event -> dispose());
		// With nothing to export, only cancel works.
		final boolean empty = sheets.isEmpty() && pictures.isEmpty();
		fileButton.setEnabled(!empty);
		clipboardButton.setEnabled(!empty);
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(fileButton);
		buttonPanel.add(clipboardButton);
		buttonPanel.add(cancelButton);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getOwner());
		if (show)
		{
			setVisible(true);
		}
	}

	/**
	 * Asks the file, then writes the workbook or the image into it.
	 */
	private void exportToFile()
	{
		final boolean picture = pictureRadioButton.isSelected();
		final FoxtaFileFilter filter = picture ? createFileFilter("PNG (*.png)", ".png") : createFileFilter("Excel (*.xls)", ".xls");
		// A name holding a folder opens that folder; otherwise the usual opening folder is used.
		final File start = name.contains(File.separator) ? new File(name + filter.getExtension())
				: new File(MainFrame.getMainFrame().getManager().getRepertoireOuverture());
		// Asked again until the user picks a file that does not exist or agrees to overwrite it;
		// cancelling the chooser ends the export.
		File file = null;
		while (file == null)
		{
			final File chosen = new FileChooser(this, Resource.getLabel("menu_enregistrer_sous"), FileChooser.FileChooserType.SAVE_DIALOG, start,
					new FoxtaFileFilter[] { filter }, filter).getSelectedFile();
			if (chosen == null)
			{
				return;
			}
			// The extension test ignores case: "res.XLS" stays as it is, while "res" becomes
			// "res.xls".
			file = chosen.getName().toLowerCase().endsWith(filter.getExtension()) ? chosen : new File(chosen.getPath() + filter.getExtension());
			if (file.exists() && JOptionPane.showConfirmDialog(this, Resource.getLabel("fichier_existe_deja_voulez_vous_ecraser"),
					Resource.getLabel("menu_enregistrer_sous"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			{
				file = null;
			}
		}
		try
		{
			if (picture)
			{
				ImageIO.write(createImage(), "png", file);
			}
			else
			{
				writeWorkbook(file);
			}
			// Closed only on success; after a failure the error is logged and the wizard stays
			// open for another try.
			dispose();
		}
		catch (IOException | WriteException e)
		{
			Common.getLogger().error(e, this);
		}
	}

	/**
	 * Puts the image, or the tables as text (tab between cells, a line per row), into the
	 * clipboard.
	 */
	private void exportToClipboard()
	{
		if (pictureRadioButton.isSelected())
		{
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ClipboardImage(createImage()), null);
		}
		else
		{
			final StringBuilder text = new StringBuilder();
			for (final Sheet sheet : sheets)
			{
				for (final List<String> line : lines(sheet))
				{
					// An empty list joins to "", so the empty line after each table becomes a
					// blank line.
					text.append(String.join("\t", line)).append('\n');
				}
				// A further blank line between sheets.
				text.append('\n');
			}
			final StringSelection selection = new StringSelection(text.toString());
			// The selection is also the owner of the clipboard contents.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
		}
		dispose();
	}

	/**
	 * @return the lines of the sheet as text: title, description, then each table (header and rows)
	 *         followed by an empty line
	 */
	private List<List<String>> lines(final Sheet sheet)
	{
		// Same layout as the workbook, so both exports put each cell in the same place.
		final List<List<String>> lines = new ArrayList<>();
		if (showName)
		{
			lines.add(Arrays.asList(getTitle(name)));
		}
		if (sheet.description != null)
		{
			lines.add(Arrays.asList(Tools.convertToPretty(sheet.description)));
		}
		for (final TableModel table : sheet.tables)
		{
			final List<String> header = new ArrayList<>();
			for (int column = 0; column < table.getColumnCount(); column++)
			{
				header.add(Tools.convertToPretty(table.getColumnName(column)));
			}
			lines.add(header);
			for (int row = 0; row < table.getRowCount(); row++)
			{
				final List<String> line = new ArrayList<>();
				for (int column = 0; column < table.getColumnCount(); column++)
				{
					line.add(getText(table, row, column));
				}
				lines.add(line);
			}
			lines.add(new ArrayList<>());
		}
		return lines;
	}

	/**
	 * Writes a workbook with a sheet per sheet of the export; numbers are written as numbers, shown
	 * with the format of their column when the export is formatted.
	 */
	private void writeWorkbook(final File file) throws IOException, WriteException
	{
		final WritableWorkbook workbook = Workbook.createWorkbook(file);
		final Set<String> sheetNames = new HashSet<>();
		final Map<String, WritableCellFormat> cellFormats = new HashMap<>();
		for (final Sheet sheet : sheets)
		{
			// Sheets are appended in the export's order, each with a name unique in the workbook.
			final WritableSheet writableSheet = workbook.createSheet(getSheetName(sheet.name, sheetNames), workbook.getNumberOfSheets());
			// With the title and a description, the header goes on row 2 and a two-row table on
			// rows 3 and 4; row 5 stays empty and the next table starts on row 6.
			int row = 0;
			if (showName)
			{
				writableSheet.addCell(new Label(0, row++, getTitle(name)));
			}
			if (sheet.description != null)
			{
				writableSheet.addCell(new Label(0, row++, Tools.convertToPretty(sheet.description)));
			}
			for (final TableModel table : sheet.tables)
			{
				for (int column = 0; column < table.getColumnCount(); column++)
				{
					writableSheet.addCell(new Label(column, row, Tools.convertToPretty(table.getColumnName(column))));
				}
				row++;
				for (int tableRow = 0; tableRow < table.getRowCount(); tableRow++, row++)
				{
					for (int column = 0; column < table.getColumnCount(); column++)
					{
						final Object value = table.getValueAt(tableRow, column);
						// NaN and infinite values are written as text, like values that are not
						// numbers.
						if (value instanceof java.lang.Number && Double.isFinite(((java.lang.Number) value).doubleValue()))
						{
							final WritableCellFormat cellFormat = getCellFormat(table, column, cellFormats);
							final double number = ((java.lang.Number) value).doubleValue();
							writableSheet.addCell(cellFormat == null ? new Number(column, row, number) : new Number(column, row, number, cellFormat));
						}
						else
						{
							writableSheet.addCell(new Label(column, row, getText(table, tableRow, column)));
						}
					}
				}
				// An empty line between the tables
				row++;
			}
		}
		// The workbook must be written before it is closed.
		workbook.write();
		workbook.close();
	}

	/**
	 * @return the number format of the column, from the pattern of its formatter, or null when the
	 *         export is not formatted or the column has no decimal format
	 */
	private WritableCellFormat getCellFormat(final TableModel table, final int column, final Map<String, WritableCellFormat> cellFormats)
	{
		if (!formatted || !(table instanceof DirectTableModel))
		{
			return null;
		}
		final Formatter formatter = ((DirectTableModel) table).getFormatterFor(table.getColumnName(column));
		if (formatter == null || !(formatter.getFormat() instanceof DecimalFormat))
		{
			return null;
		}
		// The spreadsheet writes the exponent sign: 0.00E00 becomes 0.00E+00.
		final String pattern = ((DecimalFormat) formatter.getFormat()).toPattern().replaceAll("E(?![+-])", "E+");
		// One format per distinct pattern, shared by every cell of the workbook that uses it.
		return cellFormats.computeIfAbsent(pattern, key -> new WritableCellFormat(new NumberFormat(key, NumberFormat.COMPLEX_FORMAT)));
	}

	/**
	 * @return the text of the cell: as shown on screen when the export is formatted, else the plain
	 *         value
	 */
	private String getText(final TableModel table, final int row, final int column)
	{
		if (formatted && table instanceof DirectTableModel)
		{
			// The formatter's text of the cell, as on screen.
			return Tools.convertToPretty(((DirectTableModel) table).getStringForCell(row, column));
		}
		final Object value = table.getValueAt(row, column);
		// A null cell is exported empty.
		return value == null ? "" : Tools.convertToPretty(value.toString());
	}

	/**
	 * @return the image of the graphics, side by side, under the title when the name is shown
	 */
	private BufferedImage createImage()
	{
		final List<BufferedImage> images = new ArrayList<>();
		int width = 0;
		int height = 0;
		for (final Supplier<BufferedImage> picture : pictures)
		{
			final BufferedImage image = picture.get();
			images.add(image);
			width += image.getWidth();
			// Side by side: the widths add up and the height is that of the tallest image.
			height = Math.max(height, image.getHeight());
		}
		final int titleHeight = showName ? 40 : 0;
		// At least 1x1, as a BufferedImage cannot be empty; images of 400x300 and 500x200 with the
		// title give 900x340.
		final BufferedImage result = new BufferedImage(Math.max(width, 1), Math.max(height + titleHeight, 1), BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = result.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, result.getWidth(), result.getHeight());
		if (showName)
		{
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graphics.setColor(Color.BLACK);
			graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
			final String title = getTitle(name);
			// Centred across the whole image, baseline 27 pixels down in the 40-pixel band.
			graphics.drawString(title, (result.getWidth() - graphics.getFontMetrics().stringWidth(title)) / 2, 27);
		}
		int x = 0;
		for (final BufferedImage image : images)
		{
			graphics.drawImage(image, x, titleHeight, null);
			x += image.getWidth();
		}
		graphics.dispose();
		return result;
	}

	/**
	 * @return the name without its folder, as plain text
	 */
	private static String getTitle(final String name)
	{
		// When the name holds a folder, only its last part is kept.
		return Tools.convertToPretty(new File(name).getName());
	}

	/**
	 * @return a name that a spreadsheet accepts (at most 31 characters, none of : \ / ? * [ ]) and
	 *         that no other sheet has
	 */
	private static String getSheetName(final String name, final Set<String> names)
	{
		// Each forbidden character becomes "_".
		String sheetName = Tools.convertToPretty(name == null ? "" : name).replaceAll("[:\\\\/?*\\[\\]]", "_");
		if (sheetName.isEmpty())
		{
			sheetName = "_";
		}
		// Cut at 28 so that a duplicate's suffix, up to " 99", still fits in 31 characters.
		sheetName = sheetName.substring(0, Math.min(sheetName.length(), 28));
		final String base = sheetName;
		// "Data" given twice gives "Data", then "Data 2".
		for (int i = 2; names.contains(sheetName); i++)
		{
			sheetName = base + " " + i;
		}
		names.add(sheetName);
		return sheetName;
	}

	/**
	 * @return the window that has the focus, so that the wizard stays above the dialog it is called
	 *         from, or the main window
	 */
	private static Window activeWindow()
	{
		final Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		// Null when no window of the application has the focus.
		return window != null ? window : MainFrame.getMainFrame();
	}

	/**
	 * @return a filter of the files of the given extension (and of the folders)
	 */
	private static FoxtaFileFilter createFileFilter(final String description, final String extension)
	{
		return new FoxtaFileFilter()
		{
			@Override
			public boolean accept(final File file)
			{
				// Folders pass so that the user can move through them.
				return file.isDirectory() || file.getName().toLowerCase().endsWith(extension);
			}

			@Override
			public String getDescription()
			{
				return description;
			}

			@Override
			public boolean isExclusive()
			{
				return true;
			}

			@Override
			public String getExtension()
			{
				return extension;
			}
		};
	}

	/**
	 * @return the exportable models of the tables among the components
	 */
	private static List<TableModel> tables(final JComponent[] components)
	{
		final List<TableModel> tables = new ArrayList<>();
		for (final JComponent component : components)
		{
			// The check looks at the model's own class; without @Inherited on the annotation, a
			// subclass of a marked model is still exported.
			if (component instanceof JTable && !((JTable) component).getModel().getClass().isAnnotationPresent(NotExportable.class))
			{
				tables.add(((JTable) component).getModel());
			}
		}
		return tables;
	}

	/**
	 * @return a sheet per exportable table of the components, named after the export (and
	 *         numbered when there are several)
	 */
	private static List<Sheet> tableSheets(final String name, final JComponent[] components)
	{
		final List<TableModel> tables = tables(components);
		final List<Sheet> sheets = new ArrayList<>();
		for (int i = 0; i < tables.size(); i++)
		{
			// "Export" with two tables gives sheets "Export 1" and "Export 2"; a single table
			// keeps "Export".
			sheets.add(new Sheet(tables.size() == 1 ? getTitle(name) : getTitle(name) + " " + (i + 1), null, Arrays.asList(tables.get(i))));
		}
		return sheets;
	}

	/**
	 * @return the images of the components that are not tables
	 */
	private static List<Supplier<BufferedImage>> componentPictures(final JComponent[] components)
	{
		final List<Supplier<BufferedImage>> pictures = new ArrayList<>();
		for (final JComponent component : components)
		{
			if (!(component instanceof JTable))
			{
				// Painted only at export time, so the image shows the component's state at that
				// moment.
				pictures.add(() -> paintComponent(component));
			}
		}
		return pictures;
	}

	/**
	 * @return the image of the component as it is shown, on white; a component that was never shown
	 *         is laid out at its preferred size first
	 */
	private static BufferedImage paintComponent(final JComponent component)
	{
		if (component.getWidth() <= 0 || component.getHeight() <= 0)
		{
			component.setSize(component.getPreferredSize());
			// The layout recurses, so the children get sizes too.
			layOut(component);
		}
		final BufferedImage image = new BufferedImage(Math.max(component.getWidth(), 1), Math.max(component.getHeight(), 1), BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		component.printAll(graphics);
		graphics.dispose();
		return image;
	}

	private static void layOut(final Component component)
	{
		if (component instanceof Container)
		{
			((Container) component).doLayout();
			for (final Component child : ((Container) component).getComponents())
			{
				layOut(child);
			}
		}
	}

	/**
	 * @return the image of the curve of the data source, as a line chart
	 */
	private static BufferedImage chartImage(final String abscissaName, final String valueName, final TasplaqDataSource dataSource)
	{
		// No sorting and duplicate abscissas kept, so the curve follows the rows in order.
		final XYSeries series = new XYSeries(Tools.convertToPretty(valueName), false, true);
		for (int i = 0; i < dataSource.getRowCount(); i++)
		{
			final Object x = dataSource.get(0, i);
			final Object y = dataSource.get(1, i);
			// Rows without two numbers are left out.
			if (x instanceof java.lang.Number && y instanceof java.lang.Number)
			{
				series.add(((java.lang.Number) x).doubleValue(), ((java.lang.Number) y).doubleValue());
			}
		}
		return ChartFactory.createXYLineChart(null, Tools.convertToPretty(abscissaName), Tools.convertToPretty(valueName), new XYSeriesCollection(series),
				PlotOrientation.VERTICAL, false, false, false).createBufferedImage(CHART_WIDTH, CHART_HEIGHT);
	}

	private static DirectTableModel[][] groups(final DirectTableModel[] models)
	{
		final DirectTableModel[][] groups = new DirectTableModel[models.length][];
		for (int i = 0; i < models.length; i++)
		{
			// One model per group, so each model gets a sheet of its own.
			groups[i] = new DirectTableModel[] { models[i] };
		}
		return groups;
	}

	/**
	 * @return a sheet per group of models, with the name and description of the same index
	 */
	private static List<Sheet> modelSheets(final String[] sheetNames, final String[] descriptions, final DirectTableModel[][] modelGroups)
	{
		final List<Sheet> sheets = new ArrayList<>();
		for (int i = 0; i < modelGroups.length; i++)
		{
			final List<TableModel> tables = new ArrayList<>();
			for (final DirectTableModel model : modelGroups[i])
			{
				if (!model.getClass().isAnnotationPresent(NotExportable.class))
				{
					tables.add(model);
				}
			}
			// sheetNames needs an entry for each group; descriptions may be null as a whole.
			sheets.add(new Sheet(sheetNames[i], descriptions == null ? null : descriptions[i], tables));
		}
		return sheets;
	}

	/**
	 * @return a sheet per kind of entity (role and geometry classes), in the order of appearance
	 */
	private static List<Sheet> entitySheets(final String[] sheetNames, final String[] descriptions, final Sequence<? extends Entity> entities)
	{
		final Map<String, List<Entity>> kinds = new LinkedHashMap<>();
		for (final Entity entity : entities)
		{
			// The kind is the pair of class names of the role and the first geometry; the
			// LinkedHashMap keeps the order in which the kinds first appear.
			kinds.computeIfAbsent(entity.getRole().getClass().getName() + "/" + entity.getGeometries().get(0).getClass().getName(),
					key -> new ArrayList<>()).add(entity);
		}
		final List<Sheet> sheets = new ArrayList<>();
		for (final List<Entity> kind : kinds.values())
		{
			final int i = sheets.size();
			final Entity first = kind.get(0);
			final String kindName = first.getRole().getTypeName() + " - " + first.getGeometries().get(0).getTypeName();
			// A missing or null name falls back to the kind's type names; a missing description
			// leaves none.
			sheets.add(new Sheet(sheetNames != null && i < sheetNames.length && sheetNames[i] != null ? sheetNames[i] : kindName,
					descriptions != null && i < descriptions.length ? descriptions[i] : null, Arrays.asList(entityTable(kind))));
		}
		return sheets;
	}

	/**
	 * @return the table of the entities of one kind: a row per entity, a column per number of its
	 *         role then of its first geometry
	 */
	private static TableModel entityTable(final List<Entity> entities)
	{
		final Entity first = entities.get(0);
		final List<String> columnNames = new ArrayList<>();
		// The columns are named after the first entity of the kind.
		addColumnNames(columnNames, first.getRole().getProperties(), first.getRole().getPropertyPresenters());
		addColumnNames(columnNames, first.getGeometries().get(0).getProperties(), first.getGeometries().get(0).getPropertyPresenters());
		return new AbstractTableModel()
		{
			@Override
			public int getRowCount()
			{
				return entities.size();
			}

			@Override
			public int getColumnCount()
			{
				return columnNames.size();
			}

			@Override
			public String getColumnName(final int column)
			{
				return columnNames.get(column);
			}

			@Override
			public Object getValueAt(final int row, final int column)
			{
				// Rebuilt for each cell from the row's own entity: its number properties, role
				// first, in the order the names were taken.
				final List<Property> properties = new ArrayList<>();
				addNumbers(properties, entities.get(row).getRole().getProperties());
				addNumbers(properties, entities.get(row).getGeometries().get(0).getProperties());
				return ((DoubleProperty) properties.get(column)).get();
			}
		};
	}

	private static void addColumnNames(final List<String> columnNames, final Sequence<Property> properties, final Map<Property, PropertyPresenter> presenters)
	{
		final List<Property> numbers = new ArrayList<>();
		addNumbers(numbers, properties);
		for (final Property property : numbers)
		{
			final PropertyPresenter presenter = presenters.get(property);
			// Name and unit when the property has a presenter, otherwise its bare name.
			columnNames.add(presenter != null ? presenter.getNameAndUnit() : property.getPropertyName());
		}
	}

	private static void addNumbers(final List<Property> numbers, final Sequence<Property> properties)
	{
		for (final Property property : properties)
		{
			// Only DoubleProperty values become columns.
			if (property instanceof DoubleProperty)
			{
				numbers.add(property);
			}
		}
	}
}
