/*
 * Dialog for choosing a kp coefficient for a pile: the user picks a soil class, and the dialog
 * shows the matching kp, either for piles with soil displacement or for piles without it, as set
 * at construction. For every class but the last, refresh looks the value up in a fixed table by
 * combo index. For the last class it instead shows a spinner bounded by a rock range. The send
 * button parses the displayed value label and writes it into the table's selected row at the
 * configured column, so that label must always hold a plain number.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Linker;
import evrilio.common.Resource;
import evrilio.common.SmartListCellRenderer;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;

/**
 * 
 * Assistant de determination du kp.
 * 
 */
public class KpWizard extends Wizard {

	private static final String PIEU_AVEC_REFOULEMENT = Resource.getLabel("pieu_avec_refoulement");
	private static final String PIEU_SANS_REFOULEMENT = Resource.getLabel("pieu_sans_refoulement");

	/**
	 * Each array is indexed by combo position: entries 0 to 9 match the first ten
	 * KP_WIZARD_SOIL_CLASSES in order. The eleventh class (index 10) never reaches these arrays,
	 * because refresh routes it to the spinner.
	 */
	private static final double[] _SANS_REFOULEMENT = { 1.1, 1.2, 1.3, 1.0, 1.1, 1.2, 1.1, 1.4, 1.8, 1.8 };
	private static final double[] _AVEC_REFOULEMENT = { 1.4, 1.5, 1.6, 4.2, 3.7, 3.2, 1.6, 2.2, 2.6, 2.6 };
	/**
	 * Row 0 holds the {min, max} for piles without displacement and row 1 holds it for piles with
	 * displacement; both apply only to the rock class.
	 */
	private static final double[][] _VALEURS_ROCHE = { { 1.1, 1.8 }, { 1.8, 3.2 }, };

	/**
	 * Warning text shown in the info area only while the rock class is selected.
	 */
	private final String av = Resource.getLabel("avert_kp");
	private final GUIFactory.PJComboBox<Terrain.SoilClass> soilTypeComboBox;
	private final JLabel _jlTexte;
	private final JPanel _jpValeur;
	private final JLabel _jlValeur;
	private final JButton _jbEnvoyer;
	private final JButton _jbFermer;
	private final JSpinner _jsChoixValeurRoche;
	private final JTextArea _jtaInfo;
	/**
	 * Fixed for the dialog's lifetime; it picks the lookup array, the rock range row and the
	 * caption prefix.
	 */
	private boolean _avecRefoulement;
	private final XTable _table;
	/**
	 * Column of _table that the send button writes into.
	 */
	private final int _colonne;

	/** The list of classes managed by this wizard. */
	private static final Terrain.SoilClass KP_WIZARD_SOIL_CLASSES[] = { Terrain.SoilClass.ARGILES_LIMONS_MOUS,
			Terrain.SoilClass.ARGILES_LIMONS_FERMES, Terrain.SoilClass.ARGILES_LIMONS_DURS,
			Terrain.SoilClass.SABLES_GRAVES_LACHES, Terrain.SoilClass.SABLES_GRAVES_MOYENNEMENT_COMPACTS,
			Terrain.SoilClass.SABLES_GRAVES_COMPACTS, Terrain.SoilClass.CRAIES_MOLLES,
			Terrain.SoilClass.CRAIES_ALTEREES, Terrain.SoilClass.CRAIES_COMPACTES,
			Terrain.SoilClass.MARNES_MARNO_CALCAIRES_TENDRES, Terrain.SoilClass.ROCHES_ALTEREES };

	public KpWizard(boolean avecRefoulement, XTable table, int colonne) {
		super(Resource.getLabel("assistant_kp2"), true);
		_avecRefoulement = avecRefoulement;
		_table = table;
		_colonne = colonne;
		// combo box, panels, frames etc
		soilTypeComboBox = GUIFactory.createImageComboBox(KP_WIZARD_SOIL_CLASSES,
				new Linker<Terrain.SoilClass, ImageIcon>() {
					@Override
					public ImageIcon link(Terrain.SoilClass sc) {
						return sc.getSoilType().getIcon();
					}
				});
		// Each combo entry is shown as the bold soil type name, a slash, then the class text.
		soilTypeComboBox.setRenderer(new SmartListCellRenderer<Terrain.SoilClass>(soilTypeComboBox.getRenderer()) {
			@Override
			protected void getListCellComponent(JList list, JLabel label, Terrain.SoilClass sc, int index,
					boolean isSelected, boolean hasFocus) {
				String s = sc.toString();
				if (s.toLowerCase().startsWith("<html>")) {
					// Strips a leading "<html>" (6 characters) and the last 7 characters, the
					// length of "</html>", so the text can be nested in the new HTML label.
					s = s.substring(6, s.length() - 7);
				}
				// For the rock class, everything between the first "(" and the last ")" becomes
				// the "pl_non_defini" label, e.g. "X (abc)" turns into "X (" + label + ")".
				if (sc == Terrain.SoilClass.ROCHES_ALTEREES) {
					s = s.substring(0, s.indexOf("(") + 1) + Resource.getLabel("pl_non_defini")
							+ s.substring(s.lastIndexOf(")"));
				}
				label.setText("<html><b>" + sc.getSoilType().toString() + "</b> / " + s + "</html>");
			}
		});
		// The listener fires on both deselection and selection, but refresh reads the current
		// selected index each time, so both calls produce the same display.
		soilTypeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				refresh();
			}
		});
		_jlTexte = GUIFactory.createLabel2("", null);
		_jlTexte.setMinimumSize(new Dimension(150, 27));
		_jlTexte.setPreferredSize(new Dimension(150, 27));
		_jlTexte.setMaximumSize(new Dimension(150, 27));
		_jlValeur = GUIFactory.createLabel2("", null);
		_jlValeur.setHorizontalAlignment(JLabel.RIGHT);
		_jbEnvoyer = GUIFactory.createButton(null, Images.SUIVANT.getIcon(16), "envoyer_valeur_vers_colonne", null);
		_jbFermer = GUIFactory.createButton("btn_fermer");
		// The 0 to 1 bounds are only initial values; refresh replaces the minimum, maximum and
		// value whenever the rock class is selected.
		_jsChoixValeurRoche = GUIFactory.createSpinnerNum(0.0D, 0.0D, 1.0D, 0.1D, 30, GUIFactory.DECIMAL_FORMATTER_00);
		_jsChoixValeurRoche.setPreferredSize(new Dimension(100, 25));
		_jtaInfo = new JTextArea();
		_jtaInfo.setBackground(new Color(228, 233, 238));
		// Gives the read-only text area the same font as ordinary labels.
		_jtaInfo.setFont(new JLabel().getFont());
		_jtaInfo.setEditable(false);
		_jtaInfo.setLineWrap(true);
		_jtaInfo.setWrapStyleWord(true);
		_jtaInfo.setMinimumSize(new Dimension(314, 76));
		_jtaInfo.setPreferredSize(new Dimension(314, 76));
		_jtaInfo.setMaximumSize(new Dimension(314, 76));

		// assemblage
		JPanel comboPanel = new JPanel();
		comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.LINE_AXIS));
		JPanel valuePanel = new JPanel();
		valuePanel.setLayout(new BoxLayout(valuePanel, BoxLayout.LINE_AXIS));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		comboPanel.add(Box.createHorizontalStrut(2));
		comboPanel.add(soilTypeComboBox);
		comboPanel.add(Box.createHorizontalGlue());
		// The card "SPIN" shows the editable spinner for rock, and "PAS_SPIN" shows the fixed
		// value label for the other classes.
		_jpValeur = new JPanel(new CardLayout());
		_jpValeur.add(_jsChoixValeurRoche, "SPIN");
		_jpValeur.add(_jlValeur, "PAS_SPIN");
		valuePanel.add(Box.createHorizontalStrut(2));
		valuePanel.add(_jlTexte);
		valuePanel.add(Box.createHorizontalStrut(20));
		valuePanel.add(_jpValeur);
		valuePanel.add(Box.createHorizontalStrut(15));
		valuePanel.add(_jbEnvoyer);
		valuePanel.add(Box.createHorizontalGlue());
		JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource
				.getLabel("infos")));
		infoPanel.add(_jtaInfo, "Center");
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(_jbFermer);
		buttonPanel.add(Box.createHorizontalStrut(15));
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.add(Box.createVerticalStrut(2));
		contentPanel.add(comboPanel);
		contentPanel.add(Box.createVerticalStrut(4));
		contentPanel.add(valuePanel);
		contentPanel.add(Box.createVerticalStrut(2));
		contentPanel.add(infoPanel);
		contentPanel.add(Box.createVerticalStrut(15));
		contentPanel.add(buttonPanel);
		getContentPane().add(contentPanel);

		// listeners
		_jsChoixValeurRoche.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				// Mirrors the spinner into _jlValeur, because the send button reads only that
				// label, never the spinner.
				_jlValeur.setText("" + _jsChoixValeurRoche.getValue());
			}
		});
		_jbEnvoyer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The value is built as "" + double, so Double.parseDouble reads back the same
				// number, e.g. "1.4" becomes 1.4.
				_table.setValueAt(Double.parseDouble(_jlValeur.getText()), _table.getSelectedRow(), _colonne);
			}
		});
		_jbFermer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});

		// initialisation
		refresh();
		// The first refresh runs before pack, so the labels already hold their text when the
		// dialog is sized.
		setPreferredSize(new Dimension(430, 260));
		pack();
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	/**
	 * Syncs the value card, the value label, the info text and the caption with the current combo
	 * selection and the displacement flag.
	 */
	private void refresh() {
		// Index 10 is the eleventh and last entry of KP_WIZARD_SOIL_CLASSES, the rock class.
		if (soilTypeComboBox.getSelectedIndex() != 10) {
			((CardLayout) _jpValeur.getLayout()).show(_jpValeur, "PAS_SPIN");
			_jtaInfo.setText("");
			if (_avecRefoulement) {
				// For example, with displacement and index 3 the label shows "4.2"; without
				// displacement the same index shows "1.0".
				_jlValeur.setText("" + _AVEC_REFOULEMENT[soilTypeComboBox.getSelectedIndex()]);
			} else {
				_jlValeur.setText("" + _SANS_REFOULEMENT[soilTypeComboBox.getSelectedIndex()]);
			}
		} else {
			((CardLayout) _jpValeur.getLayout()).show(_jpValeur, "SPIN");
			_jtaInfo.setText(av);
			// The bounds are set before the value, so the value being set lies inside the new
			// range: with displacement the spinner goes from 1.8 to 3.2 and starts at 1.8.
			if (_avecRefoulement) {
				((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMinimum(_VALEURS_ROCHE[1][0]);
				((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMaximum(_VALEURS_ROCHE[1][1]);
				_jsChoixValeurRoche.setValue(_VALEURS_ROCHE[1][0]);
			} else {
				((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMinimum(_VALEURS_ROCHE[0][0]);
				((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMaximum(_VALEURS_ROCHE[0][1]);
				_jsChoixValeurRoche.setValue(_VALEURS_ROCHE[0][0]);
			}
			// setValue fires no change event when the value is unchanged
			_jlValeur.setText("" + _jsChoixValeurRoche.getValue());
		}
		// The caption depends only on the flag, but it is rebuilt on every refresh along with the
		// value.
		if (_avecRefoulement) {
			_jlTexte.setText(PIEU_AVEC_REFOULEMENT + ", kp = ");
		} else {
			_jlTexte.setText(PIEU_SANS_REFOULEMENT + ", kp = ");
		}
	}
}
