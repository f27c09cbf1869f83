/*
 * Stand-in for the maker's Swing factory (evrilio.common.GUIFactory, not served): written from the
 * calls of the first commit, it builds working Swing components with the members those calls use.
 */
package evrilio.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import evrilio.common.model.LabelModel;

/**
 * Fabrique des composants Swing de l'application : les textes et bulles passés en clé sont lus par
 * {@link Resource#getLabel(String)}.
 */
public final class GUIFactory
{
	/** Formateurs partagés, nommés d'après leur motif : DECIMAL_FORMATTER_00 écrit 3.14159 "3.14". */
	public static final SmartNumberFormatter DECIMAL_FORMATTER_0 = new SmartNumberFormatter(new DecimalFormat("0.0"));
	public static final SmartNumberFormatter DECIMAL_FORMATTER_00 = new SmartNumberFormatter(new DecimalFormat("0.00"));
	public static final SmartNumberFormatter DECIMAL_FORMATTER_000 = new SmartNumberFormatter(new DecimalFormat("0.000"));
	public static final SmartNumberFormatter DECIMAL_FORMATTER_0000 = new SmartNumberFormatter(new DecimalFormat("0.0000"));
	public static final SmartNumberFormatter DECIMAL_FORMATTER_00000 = new SmartNumberFormatter(new DecimalFormat("0.00000"));
	public static final SmartNumberFormatter DECIMAL_FORMATTER_000000 = new SmartNumberFormatter(new DecimalFormat("0.000000"));
	public static final SmartNumberFormatter INTEGER_FORMATTER = new SmartNumberFormatter(new DecimalFormat("0"));
	public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_0E00 = new SmartNumberFormatter(new DecimalFormat("0.0E00"));
	public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_00E00 = new SmartNumberFormatter(new DecimalFormat("0.00E00"));
	public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_000E00 = new SmartNumberFormatter(new DecimalFormat("0.000E00"));
	public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_0000E00 = new SmartNumberFormatter(new DecimalFormat("0.0000E00"));

	/** Pas de la molette des panneaux défilants rapides, en pixels. */
	private static final int FAST_SCROLL_INCREMENT = 16;

	private GUIFactory()
	{
	}

	/** Libellé d'une clé ; un texte qui n'est pas une clé est gardé tel quel. */
	private static String label(final String key)
	{
		return key != null && Resource.isDefined(key) ? Resource.getLabel(key) : key;
	}

	/** Bulle d'aide d'une clé ; une clé nulle ou vide n'en donne pas. */
	private static String tip(final String key)
	{
		return key == null || key.isEmpty() ? null : label(key);
	}

	// ------------------------------------------------------------------ Boutons

	/** Bouton dont le texte est lu sous la clé donnée. */
	public static JButton createButton(final String key)
	{
		return createButton(key, null, null, null);
	}

	/** Bouton à icône seule. */
	public static JButton createButton(final Icon icon)
	{
		return createButton(null, icon, null, null);
	}

	/** Bouton à icône avec bulle d'aide. */
	public static JButton createButton(final Icon icon, final String tooltipKey)
	{
		return createButton(null, icon, tooltipKey, null);
	}

	/** Bouton à texte, icône et bulle d'aide. */
	public static JButton createButton(final String key, final Icon icon, final String tooltipKey)
	{
		return createButton(key, icon, tooltipKey, null);
	}

	/**
	 * Bouton à texte, icône et bulle d'aide, de taille fixée quand size n'est pas nul ; le texte se
	 * place sous l'icône quand les deux sont présents.
	 */
	public static JButton createButton(final String key, final Icon icon, final String tooltipKey, final Dimension size)
	{
		final JButton button = new JButton(label(key), icon);
		button.setToolTipText(tip(tooltipKey));
		if (key != null && icon != null && size != null)
		{
			button.setVerticalTextPosition(SwingConstants.BOTTOM);
			button.setHorizontalTextPosition(SwingConstants.CENTER);
		}
		setSize(button, size);
		return button;
	}

	/** Bouton bascule ajouté au panneau et au groupe donnés quand ils ne sont pas nuls. */
	public static JToggleButton createToggleButton(final Container panel, final ButtonGroup group, final String key, final String tooltipKey, final Icon icon)
	{
		return createToggleButton(panel, group, key, tooltipKey, icon, null);
	}

	/** Bouton bascule de taille fixée, ajouté au panneau et au groupe donnés quand ils ne sont pas nuls. */
	public static JToggleButton createToggleButton(final Container panel, final ButtonGroup group, final String key, final String tooltipKey, final Icon icon, final Dimension size)
	{
		final JToggleButton button = new JToggleButton(label(key), icon);
		button.setToolTipText(tip(tooltipKey));
		setSize(button, size);
		register(panel, group, button);
		return button;
	}

	/** Bouton bascule au texte (non traduit) placé sous l'icône. */
	public static JToggleButton createUnderToggleButton(final Container panel, final Icon icon, final ButtonGroup group, final String text, final String tooltipKey)
	{
		final JToggleButton button = new JToggleButton(text, icon);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setToolTipText(tip(tooltipKey));
		register(panel, group, button);
		return button;
	}

	/** Bouton radio ajouté au panneau et au groupe donnés quand ils ne sont pas nuls. */
	public static JRadioButton createRadioButton(final Container panel, final ButtonGroup group, final String key, final String tooltipKey, final Icon icon, final boolean selected)
	{
		final JRadioButton button = new JRadioButton(label(key), icon, selected);
		button.setToolTipText(tip(tooltipKey));
		register(panel, group, button);
		return button;
	}

	/** Case à cocher. */
	public static JCheckBox createCheckBox(final String key, final Icon icon, final boolean selected, final String tooltipKey)
	{
		final JCheckBox checkBox = new JCheckBox(label(key), icon, selected);
		checkBox.setToolTipText(tip(tooltipKey));
		return checkBox;
	}

	private static void register(final Container panel, final ButtonGroup group, final javax.swing.AbstractButton button)
	{
		if (group != null)
		{
			group.add(button);
		}
		if (panel != null)
		{
			panel.add(button);
		}
	}

	private static void setSize(final Component component, final Dimension size)
	{
		if (size != null)
		{
			component.setPreferredSize(size);
			component.setMinimumSize(size);
			component.setMaximumSize(size);
		}
	}

	// ------------------------------------------------------------------ Étiquettes

	/** Étiquette à texte et bulle d'aide lus sous leurs clés. */
	public static PJLabel createLabel(final String key, final String tooltipKey)
	{
		return createLabel(key, tooltipKey, null, null);
	}

	/** Étiquette de taille fixée, sans bulle d'aide. */
	public static PJLabel createLabel(final String key, final Dimension size)
	{
		return createLabel(key, null, null, size);
	}

	/**
	 * Étiquette à texte, bulle d'aide, icône et taille fixée quand ils ne sont pas nuls ; elle peut
	 * se réduire jusqu'à son texte, ainsi les assistants de taille fixe font tenir toutes leurs lignes.
	 */
	public static PJLabel createLabel(final String key, final String tooltipKey, final Icon icon, final Dimension size)
	{
		final PJLabel label = new PJLabel(label(key));
		label.setIcon(icon);
		label.setToolTipText(tip(tooltipKey));
		setSize(label, size);
		label.setMinimumSize(null);
		return label;
	}

	/** Étiquette au texte et à la bulle donnés tels quels. */
	public static PJLabel createLabel2(final String text, final String tooltip)
	{
		return createLabel2(text, tooltip, null);
	}

	/**
	 * Étiquette dont le texte suit le modèle quand il n'est pas nul ; un texte donné non vide sert
	 * alors de gabarit à sa taille préférée.
	 */
	public static PJLabel createLabel2(final String text, final String tooltip, final LabelModel model)
	{
		final PJLabel label = new PJLabel(text);
		label.setToolTipText(tooltip);
		if (model != null)
		{
			if (text != null && !text.isEmpty())
			{
				label.setPreferredSize(label.getPreferredSize());
			}
			label.setModel(model);
		}
		return label;
	}

	// ------------------------------------------------------------------ Listes déroulantes

	/** Liste des constantes d'une énumération (ou de toutes les valeurs d'une classe énumérée). */
	public static <E> PJComboBox<E> createComboBox(final Class<E> enumClass)
	{
		return createComboBox(enumClass, null);
	}

	/** Liste des constantes d'une énumération retenues par le sélecteur (toutes s'il est nul). */
	public static <E> PJComboBox<E> createComboBox(final Class<E> enumClass, final Selector<? super E> selector)
	{
		final PJComboBox<E> comboBox = new PJComboBox<>();
		for (final E value : enumClass.getEnumConstants())
		{
			if (selector == null || selector.shouldSelect(value))
			{
				comboBox.addItem(value);
			}
		}
		return comboBox;
	}

	/** Liste des éléments donnés. */
	@SafeVarargs
	public static <E> PJComboBox<E> createComboBox(final E... items)
	{
		return new PJComboBox<>(new DefaultComboBoxModel<>(items));
	}

	/**
	 * Liste des éléments d'un tableau ; si widePopup est vrai, sa liste ouverte s'élargit jusqu'au
	 * plus large des éléments même quand la liste fermée est plus étroite.
	 */
	public static <E> PJComboBox<E> createComboBox(final E[] items, final boolean widePopup)
	{
		final PJComboBox<E> comboBox = createComboBox(items);
		comboBox.widePopup = widePopup;
		return comboBox;
	}

	/** Liste sur un modèle donné. */
	public static <E> PJComboBox<E> createComboBox(final ComboBoxModel<E> model)
	{
		return new PJComboBox<>(model);
	}

	/** Liste de textes illustrés chacun par l'icône de même rang. */
	public static PJComboBox<String> createImageComboBox(final String[] names, final Icon[] icons)
	{
		final Map<Object, Icon> iconMap = new HashMap<>();
		for (int i = 0; i < names.length && i < icons.length; i++)
		{
			iconMap.put(names[i], icons[i]);
		}
		final PJComboBox<String> comboBox = createComboBox(names);
		comboBox.setRenderer(new IconRenderer(iconMap::get));
		return comboBox;
	}

	/** Liste des constantes d'une énumération illustrées par le lien donné. */
	public static <E> PJComboBox<E> createImageComboBox(final Class<E> enumClass, final Linker<E, ? extends Icon> linker)
	{
		return createImageComboBox(enumClass.getEnumConstants(), linker);
	}

	/** Liste des éléments donnés illustrés par le lien donné. */
	@SuppressWarnings("unchecked")
	public static <E> PJComboBox<E> createImageComboBox(final E[] items, final Linker<E, ? extends Icon> linker)
	{
		final PJComboBox<E> comboBox = createComboBox(items);
		comboBox.setRenderer(new IconRenderer(value -> value == null ? null : linker.link((E) value)));
		return comboBox;
	}

	/** Rendu de liste qui ajoute une icône calculée à chaque élément. */
	private static final class IconRenderer extends DefaultListCellRenderer
	{
		private final java.util.function.Function<Object, Icon> icons;

		private IconRenderer(final java.util.function.Function<Object, Icon> icons)
		{
			this.icons = icons;
		}

		@Override
		public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setIcon(icons.apply(value));
			return this;
		}
	}

	// ------------------------------------------------------------------ Champs numériques

	/**
	 * Champ numérique entier (valeurs {@link Integer}) de largeur préférée donnée en pixels ; une
	 * valeur initiale hors de [min, max] est ramenée à la borne la plus proche.
	 */
	public static PJSpinner createSpinnerNum(final int value, final int min, final int max, final int step, final int width)
	{
		final PJSpinner spinner = new PJSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, step));
		setWidth(spinner, width);
		return spinner;
	}

	/**
	 * Champ numérique décimal (valeurs {@link Double}) de largeur préférée donnée en pixels, dont le
	 * texte est écrit et lu par le formateur ; une valeur initiale hors de [min, max] est ramenée à
	 * la borne la plus proche.
	 */
	public static PJSpinner createSpinnerNum(final double value, final double min, final double max, final double step, final int width, final Formatter formatter)
	{
		final PJSpinner spinner = new PJSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, step));
		if (formatter != null)
		{
			spinner.setFormatter(formatter);
		}
		setWidth(spinner, width);
		return spinner;
	}

	/** Preferred width of a field; its minimum width is no larger, however long its bounds are written. */
	private static void setWidth(final JComponent component, final int width)
	{
		component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
		component.setMinimumSize(new Dimension(Math.min(width, component.getMinimumSize().width), component.getMinimumSize().height));
	}

	/**
	 * Formateur propre à un champ, qui délègue l'écriture et la lecture au formateur partagé : un
	 * formateur Swing ne peut servir qu'à un champ à la fois. Un formateur décimal partagé donne au
	 * champ sa propre copie du format, que l'éditeur d'un JSpinner rend (getFormat) et qu'un appelant
	 * peut modifier pour ce champ seul.
	 */
	private static final class FieldFormatter extends javax.swing.text.NumberFormatter
	{
		private final Formatter formatter;

		private FieldFormatter(final Formatter formatter)
		{
			super(formatter instanceof SmartNumberFormatter ? (DecimalFormat) ((SmartNumberFormatter) formatter).getFormat().clone() : new DecimalFormat());
			this.formatter = formatter;
			setValueClass(Double.class);
			setOverwriteMode(false);
		}

		@Override
		public String valueToString(final Object value) throws ParseException
		{
			if (value == null)
			{
				return "";
			}
			return formatter instanceof SmartNumberFormatter ? ((DecimalFormat) getFormat()).format(((Number) value).doubleValue())
					: formatter.valueToString(((Number) value).doubleValue());
		}

		@Override
		public Object stringToValue(final String text) throws ParseException
		{
			final Object value = formatter.stringToValue(text);
			if (!(value instanceof Number))
			{
				throw new ParseException(text, 0);
			}
			return ((Number) value).doubleValue();
		}
	}

	// ------------------------------------------------------------------ Panneaux et fenêtres

	/** Panneau aligné à gauche contenant les composants donnés. */
	public static PJPanel createPanel(final Component... components)
	{
		final PJPanel panel = new PJPanel(new FlowLayout(FlowLayout.LEFT));
		for (final Component component : components)
		{
			panel.add(component);
		}
		return panel;
	}

	/**
	 * Panneau en boîte contenant les composants donnés, empilés verticalement si vertical est vrai
	 * (sinon alignés en ligne), et centrés par des ressorts si centered est vrai.
	 */
	public static PJPanel createPanel(final boolean vertical, final boolean centered, final Component... components)
	{
		final PJPanel panel = new PJPanel();
		panel.setLayout(new BoxLayout(panel, vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
		if (centered)
		{
			panel.add(vertical ? javax.swing.Box.createVerticalGlue() : javax.swing.Box.createHorizontalGlue());
		}
		for (final Component component : components)
		{
			panel.add(component);
		}
		if (centered)
		{
			panel.add(vertical ? javax.swing.Box.createVerticalGlue() : javax.swing.Box.createHorizontalGlue());
		}
		return panel;
	}

	/** Panneau défilant dont la molette avance plus vite que d'ordinaire. */
	public static JScrollPane createWheelFastScrollPane(final Component view)
	{
		return createWheelFastScrollPane(view, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	/** Panneau défilant rapide avec les politiques de barres de défilement données. */
	public static JScrollPane createWheelFastScrollPane(final Component view, final int verticalPolicy, final int horizontalPolicy)
	{
		final JScrollPane scrollPane = new JScrollPane(view, verticalPolicy, horizontalPolicy);
		scrollPane.getVerticalScrollBar().setUnitIncrement(FAST_SCROLL_INCREMENT);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(FAST_SCROLL_INCREMENT);
		return scrollPane;
	}

	/** Panneau à onglets dont la molette fait passer d'un onglet à l'autre. */
	public static JTabbedPane getMouseWheelScrollableTabbedPane()
	{
		final JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.addMouseWheelListener(event ->
		{
			final int count = tabbedPane.getTabCount();
			if (count > 0)
			{
				final int index = tabbedPane.getSelectedIndex() + (event.getWheelRotation() > 0 ? 1 : -1);
				tabbedPane.setSelectedIndex(Math.max(0, Math.min(count - 1, index)));
			}
		});
		return tabbedPane;
	}

	/** Ouvre une fenêtre montrant une image, titrée par la clé donnée. */
	public static JDialog createImageDialog(final Window owner, final String titleKey, final boolean modal, final Image image)
	{
		final JDialog dialog = new JDialog(owner, label(titleKey), modal ? JDialog.DEFAULT_MODALITY_TYPE : java.awt.Dialog.ModalityType.MODELESS);
		final JLabel imageLabel = new JLabel(image == null ? null : new ImageIcon(image));
		imageLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		dialog.getContentPane().add(new JScrollPane(imageLabel), BorderLayout.CENTER);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return dialog;
	}

	/** Demande un texte à l'utilisateur ; renvoie null s'il annule. */
	public static String createSimpleDialog(final Component parent, final String title, final String message, final String initialValue)
	{
		final Object answer = JOptionPane.showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE, null, null, initialValue);
		return answer == null ? null : answer.toString();
	}

	// ------------------------------------------------------------------ Menus

	/** Sous-menu titré par la clé donnée, ajouté au parent s'il n'est pas nul. */
	public static JMenu createMenu(final Container parent, final String key)
	{
		final JMenu menu = new JMenu(label(key));
		if (parent != null)
		{
			parent.add(menu);
		}
		return menu;
	}

	/** Élément de menu titré par la clé donnée, ajouté au parent s'il n'est pas nul. */
	public static JMenuItem createMenuItem(final Container parent, final String key)
	{
		return createMenuItem(parent, key, null);
	}

	/** Élément de menu à icône, ajouté au parent s'il n'est pas nul. */
	public static JMenuItem createMenuItem(final Container parent, final String key, final Icon icon)
	{
		final JMenuItem item = new JMenuItem(label(key), icon);
		if (parent != null)
		{
			parent.add(item);
		}
		return item;
	}

	/** Menu surgissant titré par la clé donnée, dont le i-ème élément déclenche le i-ème écouteur. */
	public static JPopupMenu createPopupMenu(final String titleKey, final String[] keys, final ActionListener[] listeners)
	{
		final JPopupMenu popupMenu = new JPopupMenu(label(titleKey));
		for (int i = 0; i < keys.length; i++)
		{
			final JMenuItem item = createMenuItem(popupMenu, keys[i]);
			if (listeners != null && i < listeners.length && listeners[i] != null)
			{
				item.addActionListener(listeners[i]);
			}
		}
		return popupMenu;
	}

	// ------------------------------------------------------------------ Contraintes

	/** Place une contrainte de grille et la renvoie. */
	public static GridBagConstraints buildConstraints(final GridBagConstraints constraints, final int gridx, final int gridy, final int gridwidth, final int gridheight)
	{
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
		return constraints;
	}

	/** Place une contrainte de grille avec son ancrage et la renvoie. */
	public static GridBagConstraints buildConstraints(final GridBagConstraints constraints, final int gridx, final int gridy, final int gridwidth, final int gridheight, final int anchor)
	{
		buildConstraints(constraints, gridx, gridy, gridwidth, gridheight);
		constraints.anchor = anchor;
		return constraints;
	}

	// ------------------------------------------------------------------ Types imbriqués

	/**
	 * Formateur de nombres sur un {@link DecimalFormat}, utilisable dans un champ formaté Swing ; la
	 * lecture rend un {@link Double}.
	 */
	public static class SmartNumberFormatter extends javax.swing.text.NumberFormatter implements Formatter
	{
		private final DecimalFormat decimalFormat;

		public SmartNumberFormatter(final DecimalFormat decimalFormat)
		{
			super(decimalFormat);
			this.decimalFormat = decimalFormat;
			setValueClass(Double.class);
		}

		/** Les nombres par le format ; les autres valeurs d'une colonne (un choix, un texte) par leur texte. */
		@Override
		public String valueToString(final Object value) throws ParseException
		{
			return value == null || value instanceof Number ? super.valueToString(value) : value.toString();
		}

		@Override
		public String valueToString(final double value) throws ParseException
		{
			return valueToString(Double.valueOf(value));
		}

		/** Le texte du nombre, écrit par le format. */
		public String format(final double value)
		{
			return decimalFormat.format(value);
		}

		/** Le motif du format, par exemple "0.00". */
		public String getPattern()
		{
			return decimalFormat.toPattern();
		}
	}

	/** Étiquette dont le texte peut suivre un {@link LabelModel}. */
	public static class PJLabel extends JLabel
	{
		private LabelModel model;

		public PJLabel(final String text)
		{
			super(text);
		}

		/** Étiquette dont le texte est lu dans le modèle à chaque affichage. */
		public PJLabel(final LabelModel model)
		{
			super();
			this.model = model;
		}

		/** Étiquette liée à un modèle, alignée horizontalement selon les constantes de {@link JLabel}. */
		public PJLabel(final LabelModel model, final int horizontalAlignment)
		{
			this(model);
			setHorizontalAlignment(horizontalAlignment);
		}

		public void setModel(final LabelModel model)
		{
			this.model = model;
			repaint();
		}

		@Override
		public String getText()
		{
			return model == null ? super.getText() : model.getText();
		}
	}

	/** Panneau de la fabrique. */
	public static class PJPanel extends JPanel
	{
		public PJPanel()
		{
			super();
		}

		public PJPanel(final java.awt.LayoutManager layout)
		{
			super(layout);
		}
	}

	/** Champ numérique de la fabrique. */
	public static class PJSpinner extends JSpinner
	{
		/** Faux pendant un changement de valeur qui ne doit pas prévenir les écouteurs. */
		private boolean notifying = true;

		public PJSpinner(final SpinnerNumberModel model)
		{
			super(model);
		}

		/** Fait écrire et lire le texte du champ (valeurs décimales) par le formateur donné. */
		public void setFormatter(final Formatter formatter)
		{
			final JFormattedTextField field = ((JSpinner.DefaultEditor) getEditor()).getTextField();
			field.setFormatterFactory(new DefaultFormatterFactory(new FieldFormatter(formatter)));
			field.setValue(getValue());
		}

		/** Change la valeur en ne prévenant que l'éditeur du champ, pas les autres écouteurs. */
		public void setValueWithoutNotifyingChangeListeners(final Object value)
		{
			notifying = false;
			try
			{
				setValue(value);
			}
			finally
			{
				notifying = true;
			}
		}

		@Override
		protected void fireStateChanged()
		{
			if (notifying)
			{
				super.fireStateChanged();
				return;
			}
			final ChangeEvent event = new ChangeEvent(this);
			for (final ChangeListener listener : getChangeListeners())
			{
				if (listener instanceof JSpinner.DefaultEditor)
				{
					listener.stateChanged(event);
				}
			}
		}
	}

	/** Liste déroulante typée de la fabrique. */
	public static class PJComboBox<E> extends JComboBox<E>
	{
		/** Vrai quand la liste ouverte peut être plus large que la liste fermée. */
		private boolean widePopup;
		/** Vrai pendant la disposition de la liste fermée, qui doit voir sa vraie taille. */
		private boolean layingOut;

		public PJComboBox()
		{
			super();
		}

		public PJComboBox(final ComboBoxModel<E> model)
		{
			super(model);
		}

		public PJComboBox(final E[] items)
		{
			super(items);
		}

		/** L'élément choisi, typé. */
		@SuppressWarnings("unchecked")
		public E getSelectedItem2()
		{
			return (E) getSelectedItem();
		}

		/** Choisit l'élément donné. */
		public void setSelectedItem2(final E item)
		{
			setSelectedItem(item);
		}

		/** Remplace les éléments en gardant l'élément choisi s'il reste présent. */
		public void setNewValues(final E[] values)
		{
			final Object selected = getSelectedItem();
			final DefaultComboBoxModel<E> model = new DefaultComboBoxModel<>(values);
			if (selected != null && model.getIndexOf(selected) >= 0)
			{
				model.setSelectedItem(selected);
			}
			setModel(model);
		}

		/** Choisit l'élément de rang donné sans prévenir les écouteurs d'éléments. */
		public void setSelectedIndexWithoutNotifyingItemListeners(final int index)
		{
			withoutItemListeners(() -> setSelectedIndex(index));
		}

		/** Choisit l'élément donné sans prévenir les écouteurs d'éléments. */
		public void setSelectedItem2WithoutNotifyingItemListeners(final E item)
		{
			withoutItemListeners(() -> setSelectedItem(item));
		}

		private void withoutItemListeners(final Runnable change)
		{
			final ItemListener[] listeners = getItemListeners();
			for (final ItemListener listener : listeners)
			{
				removeItemListener(listener);
			}
			try
			{
				change.run();
			}
			finally
			{
				for (final ItemListener listener : listeners)
				{
					addItemListener(listener);
				}
			}
		}

		/** Active ou désactive la liste. */
		public void setActivated(final boolean activated)
		{
			setEnabled(activated);
		}

		@Override
		public void doLayout()
		{
			layingOut = true;
			try
			{
				super.doLayout();
			}
			finally
			{
				layingOut = false;
			}
		}

		/** La taille, élargie à celle des éléments hors disposition quand widePopup est vrai : la liste ouverte la reprend. */
		@Override
		public Dimension getSize()
		{
			final Dimension size = super.getSize();
			if (widePopup && !layingOut)
			{
				size.width = Math.max(size.width, getUI().getPreferredSize(this).width);
			}
			return size;
		}
	}

	/** Élément de liste à texte et icône qui déclenche une action quand on le choisit. */
	public abstract static class ItemWithAction
	{
		private final String text;
		private final Icon icon;

		public ItemWithAction(final String text, final Icon icon)
		{
			this.text = text;
			this.icon = icon;
		}

		/** L'action lancée quand l'élément est choisi. */
		public abstract void action();

		public String getText()
		{
			return text;
		}

		public Icon getIcon()
		{
			return icon;
		}

		@Override
		public String toString()
		{
			return text;
		}
	}

	/** Modèle de liste d'éléments à action, dont on peut remplacer tout le contenu. */
	public static class CoolComboBoxModel extends DefaultComboBoxModel<ItemWithAction>
	{
		public CoolComboBoxModel(final ItemWithAction[] items)
		{
			super(items);
		}

		/** Remplace les éléments ; le premier devient l'élément choisi. */
		public void setObjects(final ItemWithAction[] items)
		{
			removeAllElements();
			for (final ItemWithAction item : items)
			{
				addElement(item);
			}
		}
	}

	/** Écouteur qui lance l'action de l'élément choisi. */
	public static class ItemWithActionListener implements ItemListener
	{
		@Override
		public void itemStateChanged(final ItemEvent event)
		{
			if (event.getStateChange() == ItemEvent.SELECTED && event.getItem() instanceof ItemWithAction)
			{
				((ItemWithAction) event.getItem()).action();
			}
		}
	}

	/** Rendu des éléments à action : leur texte et leur icône. */
	public static class ItemWithActionRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof ItemWithAction)
			{
				setIcon(((ItemWithAction) value).getIcon());
			}
			return this;
		}
	}
}
