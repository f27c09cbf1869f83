package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.gui.AbsoluteFontShape;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.print.PrintConstants;

/**
 * Représente un tableau dans un document PDF.<br>
 * Ce tableau peut être tronqué sur plusieurs {@link Page}s.
 */
public class TableBlock extends AbstractBlock
{
	private final List2<Object[][]> _listeTabs;
	private final Object[][] _tab;
	private final boolean withTitle;
	/** suffixe de numéro de page pour un tableau tronqué (null si tableau non tronqué) */
	private String additionalRank;
	private int[] _largeurColonnes;
	private int _largeurTotale;
	/** Hauteur d'une cellule du tableau */
	private static final int H_Y = 15;
	/** Décalage pour le x du premier bloc de chaque tableau */
	private static final int _DECALAGE_GAUCHE_TABLEAU = 5;
	/** Constructeur.
	 * @param nom
	 * <ul>
	 * <li>Si nom est un id Resource, get(nom) est affiché</li>
	 * <li>Si nom n'est pas un id Resource, nom est affiché tel quel</li>
	 * </ul>
	 */
	public TableBlock(String nom, DirectTableModel model)
	{
		this(nom, model, new NullHeaderReplacer());
	}
	
	public TableBlock(String nom, DirectTableModel model, HeaderReplacer headerReplacer, boolean withTitle)
	{
		super(nom);
		this.withTitle = withTitle;
		// Row 0 holds the column headers, so data row r of the model goes to row r+1.
		_tab = new Object[model.getRowCount() + 1][];
		String[] tabNomsColonne = new String[model.getColumnCount()];
		for (int i = 0 ; i < tabNomsColonne.length ; i++)
		{
			String replace = headerReplacer.getReplacementStringFor(model.getColumnName(i));
			
			/** Si le nom de la colonne insère un <br> on l'affiche en HTML à la ligne <br>
			 * ...Sinon on ne peut pas insérer de tels caractères sans rendre la longueur de la string de la colonne importante */
			if (replace != null && replace.contains("<br/>"))
			{
				// Only the text between "<center>" and the first "<br/>" is kept and wrapped in
				// html, so the header stays on one short line.
				int index = replace.indexOf("<center>");
				int lastIndex = replace.indexOf("<br/>");
				replace = "<html>" + replace.substring(index + "<center>".length(), lastIndex) + "</html>";
			}
			tabNomsColonne[i] = replace == null ? Tools.convertToPretty(model.getColumnName(i)) : Tools.convertToPretty(replace);
		}
		_tab[0] = tabNomsColonne;
		for (int i = 1 ; i < _tab.length ; i++)
		{
			_tab[i] = new Object[model.getColumnCount()];
			for (int j = 0 ; j < _tab[i].length ; j++)
			{
				_tab[i][j] = model.getValueAt(i - 1, j);
				// Cells are turned into display strings here; Colors are kept as is and later
				// drawn as filled cells.
				if (_tab[i][j] instanceof Integer)
				{
					_tab[i][j] = "" + ((Integer) _tab[i][j]).intValue();
				}
				else if (_tab[i][j] instanceof Double)
				{
					try
					{
						_tab[i][j] = model.getFormatterFor(model.getColumnName(j)).valueToString(_tab[i][j]);
					}
					catch (Exception e)
					{
						// A Double whose formatting fails is shown as "#", a null cell as "-".
						_tab[i][j] = "#";
					}
				}
				else if (_tab[i][j] == null)
				{
					_tab[i][j] = "-";
				}
				else if (!(_tab[i][j] instanceof Color))
					_tab[i][j] = Tools.convertToPretty(String.valueOf(_tab[i][j]));
			}
		}
		_listeTabs = (List2<Object[][]>) new SmartList();
		_listeTabs.add(_tab);
	}
	
	public TableBlock(String nom, DirectTableModel model, HeaderReplacer headerReplacer)
	{
		this(nom, model, headerReplacer, true);
	}
	
	public String getAdditionalRank()
	{
		return additionalRank;
	}
	/** @param rank */
	public void setAdditionalRank(String rank)
	{
		this.additionalRank = rank;
	}
	private void calculeLargeurs(Graphics2D g2)
	{
		_largeurColonnes = new int[_tab[0].length];
		_largeurTotale = 0;
		int largeurMax = 0;
		for (int i = 0 ; i < _tab[0].length ; i++)
		{
			for (int j = 0 ; j < _tab.length ; j++)
			{
				// Each column is as wide as its widest cell plus 4; headers are measured in bold,
				// Color cells count at least 50.
				if (_tab[j][i] instanceof String)
				{
					int largeurTmp;
					if (j == 0)
					{
						g2.setFont(PrintConstants.ARIAL_GRAS_10);
						largeurTmp = (int) Math.ceil(Tools.getStringWidth((String) _tab[j][i], g2.getFont(), g2.getFontRenderContext()));
						// Restores the plain font, which the data rows are measured with.
						g2.setFont(PrintConstants.ARIAL_PLAIN_10);
					}
					else
						largeurTmp = (int) Math.ceil(Tools.getStringWidth((String) _tab[j][i], g2.getFont(), g2.getFontRenderContext()));
					largeurMax = largeurMax < largeurTmp ? largeurTmp : largeurMax;
				}
				else if (_tab[j][i] instanceof Color)
				{
					largeurMax = largeurMax < 50 ? 50 : largeurMax;
				}
			}
			_largeurColonnes[i] = largeurMax + 4;
			_largeurTotale += _largeurColonnes[i];
			largeurMax = 0;
		}
	}
	
	/** @see Block#dessineBloc(Graphics2D) */
	@Override
	public synchronized void dessineBloc(Graphics2D g2)
	{
		// Widths need font metrics, so they are computed at the first draw; until then getWidth
		// relies on a total width of 0.
		if (_largeurColonnes == null)
			calculeLargeurs(g2);
		
		if (_selected)
		{
			g2.setColor(GUIConstants.VERT_FOXTA);
			g2.fillRect(_x, _y, getWidth() + 5, getHeight() + 5);
			g2.setColor(Color.BLACK);
		}
		
		if (withTitle)
		{
			/* Y = Y de départ. +10 correspond à la taille de la police */
			g2.setFont(PrintConstants.ARIAL_GRAS_10);
			g2.fill(new AbsoluteFontShape(additionalRank == null ? name : name + additionalRank, _x, _y + 10.0, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2));
			g2.drawLine(_x, _y + 12, _x + (int) Math.ceil(Tools.getStringWidth(name, g2.getFont(), g2.getFontRenderContext())), _y + 12);
			g2.setFont(PrintConstants.ARIAL_PLAIN_10);
		}
		
		int xDepart = _x + _DECALAGE_GAUCHE_TABLEAU;
		int yDepart = _y + 10;
		int largeurCourante = 0;
		for (Object[][] _courant : _listeTabs)
		{
			for (int i = 0 ; i < _courant.length ; i++)
			{
				// Rows are H_Y (15) apart, offset 10 below the title baseline, e.g. row 2 line at
				// _y + 10 + 30 + 10.
				g2.drawLine(xDepart, yDepart + i * H_Y + 10, xDepart + _largeurTotale, yDepart + i * H_Y + 10);
				for (int j = 0 ; j < _courant[i].length ; j++)
				{
					/* Dessin des cases rectangulaires */
					if (i == 0) // séparateurs verticaux des colonnes
						g2.drawLine(xDepart + largeurCourante, yDepart + 10, xDepart + largeurCourante, yDepart + _courant.length * H_Y + 10);
					if (_courant[i][j] instanceof Color)
					{
						g2.setColor((Color) _courant[i][j]);
						g2.fill(new Rectangle2D.Double(xDepart + largeurCourante + .5, yDepart + i * H_Y + 10 + .5, _largeurColonnes[j] - 1d, H_Y - .5));
						g2.setColor(Color.BLACK);
					}
					/* Dessin du texte dans les cases */
					else if (i == 0)
					{
						g2.setFont(PrintConstants.ARIAL_GRAS_10);
						g2.fill(new AbsoluteFontShape(String.valueOf(_courant[i][j]), xDepart + largeurCourante + 1, yDepart + i * H_Y + 10 + 10, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2));
						g2.setFont(PrintConstants.ARIAL_PLAIN_10);
					}
					else
						g2.fill(new AbsoluteFontShape(String.valueOf(_courant[i][j]), xDepart + largeurCourante + 1, yDepart + i * H_Y + 10 + 10, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2));
					largeurCourante += _largeurColonnes[j];
				}
				largeurCourante = 0;
			}
			g2.drawLine(xDepart, yDepart + _courant.length * H_Y + 10, xDepart + _largeurTotale, yDepart + _courant.length * H_Y + 10);
			g2.drawLine(xDepart + _largeurTotale, yDepart + 10, xDepart + _largeurTotale, yDepart + _courant.length * H_Y + 10);
		}
	}
	/** @see Block#getHeight() */
	@Override
	public int getHeight()
	{
		// Height follows only the first table: rows times 15 plus 20 for the title, e.g. 11 rows
		// gives 185.
		return _listeTabs.getFirst().length * H_Y + 20;
	}
	/** @see Block#getWidth() */
	@Override
	public int getWidth()
	{
		return _listeTabs.size() * (_largeurTotale) + 5;
	}
	
	/**
	 * Tronque un DirectTableModel sur plusieurs pages. <br>
	 * Si le tableau doit être affiché sur plusieurs page, il y a redisplay des titres.
	 * @param model tableau à tronquer.
	 * @param nombreRangs nombre de rangs affichables.
	 */
	public static TableBlock[] truncateTableBlocks(String nom, DirectTableModel model, int nombreRangs)
	{
		return truncateTableBlocks(nom, model, nombreRangs, new NullHeaderReplacer());
	}
	
	/**
	 * Tronque un DirectTableModel sur plusieurs pages. <br>
	 * Si le tableau doit être affiché sur plusieurs page, il y a redisplay des titres.
	 * @param model modèle de la table affichée.
	 * @param nombreRangs nombre de rangs affichables.
	 */
	public static TableBlock[] truncateTableBlocks(String nom, DirectTableModel model, int nombreRangs, HeaderReplacer headerReplacer)
	{
		if (model == null)
			return new TableBlock[0];
		// One row is held back for the header row repeated on each part, e.g. 30 rows per page
		// leaves 29 data rows.
		nombreRangs--;
		// Part count is rounded up, e.g. 60 rows with 29 per part gives 3 parts; 0 rows gives no
		// part.
		TableBlock[] tables = new TableBlock[(int) Math.ceil((double) model.getRowCount() / nombreRangs)];
		for (int i = 0 ; i < tables.length ; i++)
		{
			tables[i] = new TableBlock(nom, new TableModelSplitter(model, i * nombreRangs, Math.min(nombreRangs, model.getRowCount() - i * nombreRangs)), headerReplacer);
			// Only split tables get a " (i/n)" suffix in their title.
			if (tables.length > 1)
				tables[i].setAdditionalRank(" (" + (i + 1) + "/" + tables.length + ")");
		}
		return tables;
	}
	/**
	 * Tronque un DirectTableModel sur plusieurs pages. <br>
	 * Si le tableau doit être affiché sur plusieurs page, il y a redisplay des titres et d'une légende.
	 * @param nom le nom du tableau.
	 * @param model modèle de la table affichée.
	 * @param nombreRangs nombre de rangs affichables.
	 */
	public static Sequence<Block> truncateTableBlocksWithLegend(String nom, DirectTableModel model, int nombreRangs, HeaderReplacer headerReplacer)
	{
		List2<Block> blocks = (List2<Block>) new SmartList();
		if (model == null)
			return blocks;
		blocks.add(new TextBlock(nom));
		String[] legend = model.getTooltips();
		for (int i = 0 ; i < model.getColumnCount() ; i++)
			blocks.add(new TextBlock("\t" + model.getColumnName(i), legend[i]));
		blocks.add(new TextBlock("    "));
		nombreRangs--;
		// The count includes the rows lost on the first part to the title, legend and spacer.
		TableBlock[] tables = new TableBlock[model.getRowCount() == 0 ? 0 : (int) Math.ceil((double) (model.getRowCount() + blocks.size()) / nombreRangs)];
		// The first part shares its page with the title, one legend line per column and a spacer,
		// so it gets that many fewer rows.
		int premierePage = nombreRangs - blocks.size();
		for (int i = 0 ; i < tables.length ; i++)
		{
			if (i == 0)
				tables[i] = new TableBlock(nom, new TableModelSplitter(model, 0, Math.min(premierePage, model.getRowCount())), headerReplacer);
			else
				tables[i] = new TableBlock(nom, new TableModelSplitter(model, nombreRangs * (i - 1) + premierePage, Math.min(nombreRangs, model.getRowCount() - (nombreRangs * (i - 1) + premierePage))), headerReplacer);
			
			if (tables.length > 1)
				tables[i].setAdditionalRank(" (" + (i + 1) + "/" + tables.length + ")");
		}
		blocks.addAll(tables);
		
		return blocks;
	}
}
