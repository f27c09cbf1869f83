/*
 * Dialog that fills one cell of a table with a unit side friction value read from a set of
 * limit-pressure-to-friction curves named Q1 to Q7. The soil and pile combo boxes pick an entry in
 * the static ASSOCIATIONS table, which gives one or two candidate curves, optional advice messages
 * and a preferred curve. update() redraws every valid curve, highlights the candidates, and draws
 * a marker from the spinner's limit pressure up to the chosen curve. It also refreshes the
 * radio-button labels and the message pane. Every combo, spinner or radio change calls update();
 * the send button looks up the same choices again and writes the chosen curve's ordinate into the
 * table's selected row at the column given to the constructor.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.Arrays;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import org.jfree.chart.annotations.XYTextAnnotation;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.chartinfo.ChartInfo;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;

public class QsWizard extends Wizard
{

	/**
	 * Localized advice texts, referenced only by position. Indexes 0, 1, 2, 3 and 6 are attached
	 * to curve choices in ASSOCIATIONS, and 4 and 5 are returned by PileType.getMessage(). This
	 * array must be declared above the static block, because static initializers run in textual
	 * order and the block reads MESSAGES[i] while it builds the table.
	 */
	private static final String[] MESSAGES = new String[]
	{
			Resource.getLabel("realesage_rainurage_fin_forage"),
			Resource.getLabel("pieu_grande_longueur"),
			Resource.getLabel("forage_sec_tube_non_louvoye"),
			Resource.getLabel("frottement_lateral_faible_etude_specifique"),
			Resource.getLabel("sans_tubage_ni_virole_fonces_perdus"),
			Resource.getLabel("injection_selective_repetitive_faible_debit"),
			Resource.getLabel("injection_selective_repetitive_traitement_massifs_fissures") };

	/**
	 * Lookup table from a (soil type, pile type) pair to its candidate curves. In the entries
	 * written below each pair appears at most once, and each entry has one or two choices, so
	 * getCurveChoices returns arrays of length 1 or 2. update() and the send button only ever read
	 * indexes 0 and 1.
	 */
	private static final List2<Association> ASSOCIATIONS = new SmartList<Association>();

	/**
	 * Entries are grouped by pile type. Pairs that are absent, such as any SABLE soil with
	 * FORE_SIMPLE, make getCurveChoices fall back to a single QCurve.NONE choice with no message.
	 * The wizard then greys every curve and hides both radio buttons. In every two-choice entry
	 * the first curve comes earlier in the enum than the second; update() relies on that order
	 * when it colours series 1 and 2.
	 */
	static
	{
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.FORE_SIMPLE,
				new Association.CurveChoice(QCurve.Q1, null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.FORE_SIMPLE,
				new Association.CurveChoice(QCurve.Q1, null), new Association.CurveChoice(QCurve.Q2, MESSAGES[0])));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.FORE_SIMPLE,
				new Association.CurveChoice(QCurve.Q2, null), new Association.CurveChoice(QCurve.Q3, MESSAGES[0])));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.FORE_SIMPLE, new Association.CurveChoice(
				QCurve.Q1, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.FORE_SIMPLE, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.FORE_SIMPLE,
				new Association.CurveChoice(QCurve.Q4, null), new Association.CurveChoice(QCurve.Q5, MESSAGES[0])));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.FORE_SIMPLE, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.FORE_SIMPLE,
				new Association.CurveChoice(QCurve.Q4, null), new Association.CurveChoice(QCurve.Q5, MESSAGES[0])));
		ASSOCIATIONS.add(new Association(SoilType.ROCHE, PileType.FORE_SIMPLE, new Association.CurveChoice(QCurve.Q6,
				null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.FORE_BOUE, new Association.CurveChoice(QCurve.Q1,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.FORE_BOUE,
				new Association.CurveChoice(QCurve.Q1, null), new Association.CurveChoice(QCurve.Q2, MESSAGES[0])));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.FORE_BOUE,
				new Association.CurveChoice(QCurve.Q1, null), new Association.CurveChoice(QCurve.Q2, MESSAGES[0])));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.FORE_BOUE, new Association.CurveChoice(QCurve.Q1,
				null)));
		// This constructor form names the preferred curve explicitly. Here the preferred curve is
		// Q2, the second choice, so update(true) switches the selection to the second radio
		// button. The first choice, Q1, carries MESSAGES[1].
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.FORE_BOUE, QCurve.Q2,
				new Association.CurveChoice(QCurve.Q1, MESSAGES[1]), new Association.CurveChoice(QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.FORE_BOUE, QCurve.Q3,
				new Association.CurveChoice(QCurve.Q2, MESSAGES[1]), new Association.CurveChoice(QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.FORE_BOUE, new Association.CurveChoice(QCurve.Q1,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.FORE_BOUE, new Association.CurveChoice(QCurve.Q3,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.FORE_BOUE,
				new Association.CurveChoice(QCurve.Q4, null), new Association.CurveChoice(QCurve.Q5, MESSAGES[0])));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.FORE_BOUE, new Association.CurveChoice(QCurve.Q3,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.FORE_BOUE,
				new Association.CurveChoice(QCurve.Q4, null), new Association.CurveChoice(QCurve.Q5, MESSAGES[0])));
		ASSOCIATIONS.add(new Association(SoilType.ROCHE, PileType.FORE_BOUE, new Association.CurveChoice(QCurve.Q6,
				null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.FORE_TUBE_RECUPERE, new Association.CurveChoice(
				QCurve.Q1, null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.FORE_TUBE_RECUPERE, new Association.CurveChoice(
				QCurve.Q1, null), new Association.CurveChoice(QCurve.Q2, MESSAGES[2])));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.FORE_TUBE_RECUPERE, new Association.CurveChoice(
				QCurve.Q1, null), new Association.CurveChoice(QCurve.Q2, MESSAGES[2])));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.FORE_TUBE_RECUPERE, new Association.CurveChoice(
				QCurve.Q1, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.FORE_TUBE_RECUPERE, QCurve.Q2,
				new Association.CurveChoice(QCurve.Q1, MESSAGES[1]), new Association.CurveChoice(QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.FORE_TUBE_RECUPERE, QCurve.Q3,
				new Association.CurveChoice(QCurve.Q2, MESSAGES[1]), new Association.CurveChoice(QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.FORE_TUBE_RECUPERE, new Association.CurveChoice(
				QCurve.Q1, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.FORE_TUBE_RECUPERE, new Association.CurveChoice(
				QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.FORE_TUBE_RECUPERE, new Association.CurveChoice(
				QCurve.Q3, null), new Association.CurveChoice(QCurve.Q4, MESSAGES[2])));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.FORE_TUBE_RECUPERE, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.FORE_TUBE_RECUPERE, new Association.CurveChoice(
				QCurve.Q4, null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.FORE_TUBE_PERDU, new Association.CurveChoice(
				QCurve.Q1, null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.FORE_TUBE_PERDU, new Association.CurveChoice(
				QCurve.Q1, null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.FORE_TUBE_PERDU, new Association.CurveChoice(
				QCurve.Q1, null)));

		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.FORE_TUBE_PERDU, new Association.CurveChoice(
				QCurve.Q1, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.FORE_TUBE_PERDU, new Association.CurveChoice(
				QCurve.Q1, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.FORE_TUBE_PERDU, new Association.CurveChoice(
				QCurve.Q2, null)));
		// A QCurve.NONE choice that carries a message takes update()'s else branch. No value can
		// be sent, and the info pane shows MESSAGES[3] because curveChoices[0] has a non-null
		// message.
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.FORE_TUBE_PERDU, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.FORE_TUBE_PERDU, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.FORE_TUBE_PERDU, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.FORE_TUBE_PERDU, new Association.CurveChoice(
				QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.FORE_TUBE_PERDU, new Association.CurveChoice(
				QCurve.Q3, null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.PUITS, new Association.CurveChoice(QCurve.Q1,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.PUITS, new Association.CurveChoice(QCurve.Q2,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.PUITS, new Association.CurveChoice(QCurve.Q3,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.PUITS, new Association.CurveChoice(QCurve.Q1, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.PUITS, new Association.CurveChoice(QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.PUITS, new Association.CurveChoice(QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.PUITS, new Association.CurveChoice(QCurve.Q4, null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.PUITS, new Association.CurveChoice(QCurve.Q5, null)));
		ASSOCIATIONS.add(new Association(SoilType.ROCHE, PileType.PUITS, new Association.CurveChoice(QCurve.Q6, null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.Q1, null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.Q4, null)));
		ASSOCIATIONS.add(new Association(SoilType.ROCHE, PileType.METAL_BATTU_FERME, new Association.CurveChoice(
				QCurve.Q4, null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.Q1, null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.Q4, null)));
		ASSOCIATIONS.add(new Association(SoilType.ROCHE, PileType.BATTU_PREFAB_BETON, new Association.CurveChoice(
				QCurve.Q4, null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.BATTU_MOULE, new Association.CurveChoice(QCurve.Q1,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.BATTU_MOULE, new Association.CurveChoice(QCurve.Q2,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.BATTU_MOULE, new Association.CurveChoice(QCurve.Q2,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.BATTU_MOULE, new Association.CurveChoice(QCurve.Q2,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.BATTU_MOULE, new Association.CurveChoice(QCurve.Q2,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.BATTU_MOULE, new Association.CurveChoice(QCurve.Q3,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.BATTU_MOULE, new Association.CurveChoice(QCurve.Q1,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.BATTU_MOULE, new Association.CurveChoice(QCurve.Q2,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.BATTU_MOULE, new Association.CurveChoice(QCurve.Q3,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.BATTU_MOULE, new Association.CurveChoice(QCurve.Q3,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.BATTU_MOULE, new Association.CurveChoice(QCurve.Q4,
				null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.BATTU_ENROBE, new Association.CurveChoice(QCurve.Q1,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.BATTU_ENROBE, new Association.CurveChoice(QCurve.Q2,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.BATTU_ENROBE, new Association.CurveChoice(QCurve.Q2,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.BATTU_ENROBE, new Association.CurveChoice(QCurve.Q3,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.BATTU_ENROBE, new Association.CurveChoice(QCurve.Q3,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.BATTU_ENROBE, new Association.CurveChoice(QCurve.Q4,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.BATTU_ENROBE, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.BATTU_ENROBE, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.BATTU_ENROBE, new Association.CurveChoice(
				QCurve.NONE, MESSAGES[3])));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.BATTU_ENROBE, new Association.CurveChoice(QCurve.Q3,
				null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.BATTU_ENROBE, new Association.CurveChoice(QCurve.Q4,
				null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.INJECTE_BASSE_PRESSION, new Association.CurveChoice(
				QCurve.Q1, null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.INJECTE_BASSE_PRESSION, new Association.CurveChoice(
				QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.INJECTE_BASSE_PRESSION, new Association.CurveChoice(
				QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.INJECTE_BASSE_PRESSION, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.INJECTE_BASSE_PRESSION, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.INJECTE_BASSE_PRESSION, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.INJECTE_BASSE_PRESSION, new Association.CurveChoice(
				QCurve.Q2, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.INJECTE_BASSE_PRESSION, new Association.CurveChoice(
				QCurve.Q3, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.INJECTE_BASSE_PRESSION, new Association.CurveChoice(
				QCurve.Q4, null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.INJECTE_BASSE_PRESSION, new Association.CurveChoice(
				QCurve.Q5, null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.INJECTE_BASSE_PRESSION, new Association.CurveChoice(
				QCurve.Q5, null)));

		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.INJECTE_HAUTE_PRESSION, new Association.CurveChoice(
				QCurve.Q4, null)));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.INJECTE_HAUTE_PRESSION, new Association.CurveChoice(
				QCurve.Q5, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.INJECTE_HAUTE_PRESSION, new Association.CurveChoice(
				QCurve.Q5, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.INJECTE_HAUTE_PRESSION, new Association.CurveChoice(
				QCurve.Q5, null)));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.INJECTE_HAUTE_PRESSION, new Association.CurveChoice(
				QCurve.Q6, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.INJECTE_HAUTE_PRESSION, new Association.CurveChoice(
				QCurve.Q5, null)));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.INJECTE_HAUTE_PRESSION, new Association.CurveChoice(
				QCurve.Q6, null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.INJECTE_HAUTE_PRESSION, new Association.CurveChoice(
				QCurve.Q6, null)));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.INJECTE_HAUTE_PRESSION, new Association.CurveChoice(
				QCurve.Q6, null)));
		// This is the only entry that uses Q7. That curve is defined only between 2000 and 2600
		// kPa, so pressures outside that range give NaN, a "-" label and a disabled send button.
		ASSOCIATIONS.add(new Association(SoilType.ROCHE, PileType.INJECTE_HAUTE_PRESSION, new Association.CurveChoice(
				QCurve.Q7, MESSAGES[6])));
	}

	/**
	 * Its selection is read through getSelectedItem2() and cast to SoilType. Its ItemListener
	 * triggers update(true).
	 */
	private final GUIFactory.PJComboBox<SoilType> soilTypeComboBox;

	private final GUIFactory.PJComboBox<PileType> pileTypeComboBox;

	/**
	 * Limit pressure in kPa. It is the abscissa passed to QCurve.getOrdinate, both for the chart
	 * marker and for the value that is sent.
	 */
	private final JSpinner limitPressureSpinner;

	private final JTextPane messageTextPane;

	/**
	 * Backing document of messageTextPane. update() clears it and inserts at most one message each
	 * time it runs.
	 */
	private final DefaultStyledDocument document;

	private final CurvePanel curvePanel;

	/**
	 * It stands for curveChoices[0], and its text is rewritten by update() to show that curve's
	 * value. It is hidden when the pair has no valid curve.
	 */
	private final JRadioButton qs1RadioButton;

	/**
	 * It stands for curveChoices[1]. It is visible only when the current pair has two choices.
	 */
	private final JRadioButton qs2RadioButton;

	private final ListenableButtonGroup radioButtonsGroup;

	/**
	 * update() enables it only when the selected curve gives a non-NaN ordinate at the current
	 * limit pressure.
	 */
	private final JButton sendButton;

	private final XTable table;

	/**
	 * Column of table that receives the sent value. The row is always the table's current selected
	 * row.
	 */
	private final int columnIndex;

	/**
	 * The table's selected row at construction time sets the spinner's starting value. Both combo
	 * boxes start on their first enum constant (ARGILE_A, FORE_SIMPLE), which is a pair that has
	 * one Q1 choice. The dialog is built, filled by update(true), and shown from inside this
	 * constructor.
	 */
	public QsWizard(final FondprofVariant variant, final XTable table, final int columnIndex)
	{
		super(Resource.getLabel("assistant_qs2"));

		this.table = table;
		this.columnIndex = columnIndex;

		soilTypeComboBox = GUIFactory.createComboBox(SoilType.class);
		soilTypeComboBox.setSelectedIndex(0);

		pileTypeComboBox = GUIFactory.createComboBox(PileType.class);
		pileTypeComboBox.setSelectedIndex(0);

		// One listener is shared by both combo boxes. update(true) lets a changed pair move the
		// selection to its preferred curve.
		ItemListener itemListener = new ItemListener()
		{
			public void itemStateChanged(final ItemEvent event)
			{
				// A combo change fires a DESELECTED event and then a SELECTED event. Reacting only
				// to SELECTED runs update() once per change, after the new item is in place.
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					QsWizard.this.update(true);
				}
			}
		};

		soilTypeComboBox.addItemListener(itemListener);
		pileTypeComboBox.addItemListener(itemListener);

		// With no selected row, the spinner starts at 2000 kPa. Otherwise the selected row index
		// is used as the soil-layer index in the variant's terrain.
		double value;
		if (table.getSelectionModel().isSelectionEmpty())
		{
			value = 2000.0;
		}
		else
		{
			value = variant.getTerrain().getSoilLayerAt(table.getSelectedRow()).getLimitPressure();
		}

		// Negative pressures fall back to the same 2000 default, and values above 10000 are capped
		// at 10000 before the spinner is built.
		if (value < 0.0)
		{
			value = 2000.0;
		}
		if (value > 10000.0)
		{
			value = 10000.0;
		}

		// The spinner is bounded from 0 to 5000 in steps of 100, and the integer formatter shows
		// whole kPa.
		limitPressureSpinner = GUIFactory.createSpinnerNum(value, 0.0, 5000.0, 100.0, 70,
				GUIFactory.INTEGER_FORMATTER);

		limitPressureSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(final ChangeEvent event)
			{
				// Spinner and radio changes pass false, so the user's radio choice is kept and
				// only the marker, labels and messages follow the new pressure.
				QsWizard.this.update(false);
			}
		});

		// The panel starts with one empty series. update(true), called at the end of the
		// constructor, replaces it with the real chart.
		curvePanel = new CurvePanel(Resource.getLabel("courbe_frottement_unitaire_limite_long_pieu"), Resource
				.getLabel("pression_limite_kpa")
				+ " kPa", Resource.getLabel("frottement_lateral_symbole") + " kPa",
				new DefaultResult2D("1", new Point2D[0], "kPa", "kPa"), STANDARD_CHART_INFO);
		curvePanel.setPreferredSize(new Dimension(900, 350));

		document = new DefaultStyledDocument(GUIConstants.STYLE_CONTEXT);

		messageTextPane = new JTextPane(document);
		messageTextPane.setBackground(new Color(228, 233, 238));
		messageTextPane.setEditable(false);
		messageTextPane.setPreferredSize(new Dimension(900, 50));

		// The group is built with no listeners. The listener added below is the one that makes a
		// radio change redraw the chart.
		radioButtonsGroup = new ListenableButtonGroup(new ActionListener[0]);

		qs1RadioButton = new JRadioButton();
		radioButtonsGroup.add(qs1RadioButton);

		qs2RadioButton = new JRadioButton();
		radioButtonsGroup.add(qs2RadioButton);

		// The radio buttons' text colours match the paints update() gives the first and second
		// candidate curves, so each label visibly belongs to its curve.
		qs1RadioButton.setSelected(true);
		qs1RadioButton.setForeground(ENABLED_CURVE_PAINT_1);
		qs2RadioButton.setForeground(ENABLED_CURVE_PAINT_2);

		radioButtonsGroup.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent event)
			{
				QsWizard.this.update(false);
			}
		});

		final JButton exportButton = new JButton(Resource.getLabel("exporter_graphique"));
		exportButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Opens the export wizard on the curve panel, which holds the chart as it
				// currently looks.
				new TableExportWizard(Resource.getLabel("courbe_pl_qs"), true, new JComponent[] { curvePanel });
			}
		});

		sendButton = new JButton(Resource.getLabel("btn_envoyer"));

		sendButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Nothing is written when no table row is selected. The choices are looked up
				// again from the current combo selections, so the value matches what update() last
				// showed.
				if (!table.getSelectionModel().isSelectionEmpty())
				{
					Association.CurveChoice[] curveChoices = QsWizard.getCurveChoices(
							(SoilType) soilTypeComboBox.getSelectedItem2(),
							(PileType) pileTypeComboBox.getSelectedItem2());
					if (qs1RadioButton.isSelected())
					{
						// The ordinate of the first choice at the spinner's pressure is truncated
						// with the two-decimal formatter and written. For example, Q1 at 2000 kPa
						// lies on its flat part between (1500, 40) and (5000, 40), so 40 is sent.
						table.setValueAt(Tools.truncateValue(curveChoices[0].getQCurve().getOrdinate(
								(Double) limitPressureSpinner.getValue()), GUIFactory.DECIMAL_FORMATTER_00), table
								.getSelectedRow(), columnIndex);
					}
					else if (qs2RadioButton.isSelected())
					{
						table.setValueAt(Tools.truncateValue(curveChoices[1].getQCurve().getOrdinate(
								(Double) limitPressureSpinner.getValue()), GUIFactory.DECIMAL_FORMATTER_00), table
								.getSelectedRow(), columnIndex);
					}
				}
			}
		});

		// The chart fills the centre of the dialog. The south area stacks the data and result
		// panels on top of a row that holds the message pane and the export and close buttons.
		final JPanel contentPanel = new JPanel(new BorderLayout());
		setContentPane(contentPanel);

		contentPanel.add(curvePanel, BorderLayout.CENTER);

		final JPanel southPanel = new JPanel(new BorderLayout());
		contentPanel.add(southPanel, BorderLayout.SOUTH);

		final JPanel centerPanel = new JPanel(new BorderLayout());

		{
			final JPanel messagePanel = new JPanel(new GridLayout(1, 1));

			messagePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource
					.getLabel("infos")));

			messagePanel.add(messageTextPane);
			centerPanel.add(messagePanel, BorderLayout.CENTER);
		}

		{
			final JPanel buttonPanel = new JPanel(new BorderLayout());
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			final JButton closeButton = new JButton(Resource.getLabel("fermer"));
			closeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					QsWizard.this.dispose();
				}
			});

			buttonPanel.add(exportButton, BorderLayout.NORTH);
			// Added without a constraint, the strut goes to the BorderLayout centre, which
			// separates the export button (north) from the close button (south).
			buttonPanel.add(Box.createVerticalStrut(10));
			buttonPanel.add(closeButton, BorderLayout.SOUTH);

			centerPanel.add(buttonPanel, BorderLayout.EAST);
		}

		final JPanel topPanel = new JPanel();
		southPanel.add(topPanel, BorderLayout.NORTH);
		southPanel.add(centerPanel, BorderLayout.CENTER);

		{
			final JPanel dataPanel = new JPanel();
			topPanel.add(dataPanel);

			dataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource
					.getLabel("donnees")));

			dataPanel.add(new JLabel(Resource.getLabel("type_sol")));
			dataPanel.add(soilTypeComboBox);

			dataPanel.add(Box.createHorizontalStrut(20));

			dataPanel.add(new JLabel(Resource.getLabel("pression_limite_kpa")));
			dataPanel.add(limitPressureSpinner);

			dataPanel.add(Box.createHorizontalStrut(20));

			dataPanel.add(new JLabel(Resource.getLabel("type_pieu")));
			dataPanel.add(pileTypeComboBox);

			dataPanel.setPreferredSize(new Dimension(440, 85));
		}

		{
			final JPanel resultPanel = new JPanel();
			topPanel.add(resultPanel);

			resultPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource
					.getLabel("resultats")));

			final JPanel radioPanel = new JPanel(new GridLayout(2, 1));
			radioPanel.add(qs1RadioButton);
			radioPanel.add(qs2RadioButton);

			resultPanel.add(radioPanel);
			resultPanel.add(sendButton);

			resultPanel.setPreferredSize(new Dimension(270, 85));
		}

		// The first update must run after every component exists, because it reads both combo
		// boxes, both radio buttons and the spinner. It also runs before setVisible, so the dialog
		// first appears fully drawn.
		update(true);

		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(900, 700);
		setLocationRelativeTo(MainFrame.getMainFrame());
		setVisible(true);
	}

	/**
	 * Rebuilds the chart and all result widgets from the current combo, spinner and radio state.
	 * When the first choice is a real curve, the candidates are highlighted, a marker is drawn and
	 * the send button is enabled if the value exists. Otherwise every curve is greyed and both
	 * radios are hidden. lookForDefault is true only for combo changes; it lets the preferred
	 * curve select the second radio button.
	 */
	private synchronized void update(final boolean lookForDefault)
	{
		final Association.CurveChoice[] curveChoices = getCurveChoices((SoilType) soilTypeComboBox.getSelectedItem2(),
				(PileType) pileTypeComboBox.getSelectedItem2());

		// Every enum constant except NONE, in declaration order (Q1 to Q7). The curves array keeps
		// that order, and so does resultats at first.
		Object[] validCurves = Tools.arrayAmong(EnumSet.allOf(QCurve.class), new Selector<QCurve>()
		{
			public boolean shouldSelect(final QCurve qCurve)
			{
				return qCurve.isValid();
			}
		});
		QCurve[] curves = new QCurve[validCurves.length];
		for (int i = 0; i < curves.length; i++)
		{
			curves[i] = (QCurve) validCurves[i];
		}

		List2<Result2D> resultats = new SmartList<Result2D>();
		for (int i = 0; i < curves.length; i++)
		{
			// Each series is titled with the curve's enum name. The loop below uses that title to
			// find the candidate curves again.
			resultats.add(new DefaultResult2D(curves[i].getName(), curves[i].getPoints(), "MPa", "MPa"));
		}

		// Only curveChoices[0] is tested. A pair with no association, or whose only choice is
		// NONE, takes the greyed-out else branch.
		if (curveChoices[0].getQCurve().isValid())
		{
			// qs1 is hidden only after an earlier update took the else branch. Showing it again
			// also selects it, so a valid pair never starts with nothing selected.
			if (!qs1RadioButton.isVisible())
			{
				qs1RadioButton.setVisible(true);
				qs1RadioButton.setSelected(true);
			}
			if (!qs1RadioButton.isSelected() && !qs2RadioButton.isSelected())
			{
				qs1RadioButton.setSelected(true);
			}

			// With a single choice, qs1 is forced on and qs2 hidden. The qs2 checks further down
			// can then never read curveChoices[1] on a one-element array.
			if (curveChoices.length == 1)
			{
				qs1RadioButton.setSelected(true);
				qs2RadioButton.setVisible(false);
			}
			else
			{
				qs2RadioButton.setVisible(true);

				final QCurve qCurve = QsWizard.getDefaultCurve((SoilType) soilTypeComboBox.getSelectedItem2(),
						(PileType) pileTypeComboBox.getSelectedItem2());

				// The selection only moves to qs2, and only when the preferred curve is the second
				// choice. For SABLE_B with FORE_BOUE the preferred curve is Q2 = curveChoices[1],
				// so qs2 is selected. A preferred first choice leaves the current selection as it
				// is.
				if (lookForDefault && qCurve != null && qCurve != QCurve.NONE)
				{
					if (curveChoices[1].getQCurve() == qCurve)
					{
						qs2RadioButton.setSelected(true);
					}
				}
			}

			// move the selected and active curves on top
			final List2<Result2D> activeResults = new SmartList<Result2D>();
			for (int i = 0; i < resultats.size(); i++)
			{
				if (resultats.get(i).getTitle().equals(curveChoices[0].getQCurve().getName())
						|| (curveChoices.length > 1 && resultats.get(i).getTitle().equals(
								curveChoices[1].getQCurve().getName())))
				{
					activeResults.add(resultats.get(i));
				}
			}
			// The active series are inserted at index 0 from last to first, so they end up at the
			// front in their original enum order. For choices Q1 and Q2 the list starts Q1, Q2,
			// Q3, and so on.
			for (int i = activeResults.size() - 1; i >= 0; --i)
			{
				resultats.remove(activeResults.get(i));
				resultats.add(0, activeResults.get(i));
			}

			// y stays 0 only if neither radio button is selected. That cannot happen here because
			// the steps above always select one.
			double limitPressure = ((Double) limitPressureSpinner.getValue()).doubleValue();
			double y = 0.0;
			if (qs1RadioButton.isSelected())
			{
				y = curveChoices[0].getQCurve().getOrdinate(limitPressure);
			}
			else if (qs2RadioButton.isSelected() && curveChoices.length > 1)
			{
				y = curveChoices[1].getQCurve().getOrdinate(limitPressure);
			}
			// The marker series runs up from the pressure axis to the curve and then across to the
			// friction axis. For Q6 at 1200 kPa, y = 160, so the points are (1200, 0), (1200, 160)
			// and (0, 160).
			if (!Double.isNaN(y))
			{
				resultats.add(0, new DefaultResult2D("", new Point2D[] { new Point2D.Double(limitPressure, 0.0),
						new Point2D.Double(limitPressure, y), new Point2D.Double(0.0, y) }, "kPa", "kPa"));
			}
			else
			{
				// An empty series is still inserted at index 0, so the candidate curves stay at
				// indexes 1 and 2 and the stroke and paint arrays below keep lining up.
				resultats.add(0, new DefaultResult2D("", new Point2D[0], "MPa", "MPa"));
			}

			curvePanel.setChart("", Resource.getLabel("pression_limite_kpa"), Resource
					.getLabel("frottement_lateral_symbole")
					+ " (kPa)", (Result2D[]) resultats.toArray(new Result2D[resultats.size()]),
					STANDARD_CHART_INFO);

			// Index 0 is the dashed marker, index 1 the first candidate and index 2 the second.
			// This matches the lists only because each two-choice entry lists its curves in enum
			// order, which puts curveChoices[0] at index 1.
			Stroke[] strokes = new Stroke[resultats.size()];
			Arrays.fill(strokes, 0, strokes.length, DISABLED_CURVE_STROKE);
			strokes[0] = CHOICE_STROKE;
			strokes[1] = ENABLED_CURVE_STROKE;
			if (curveChoices.length > 1)
			{
				strokes[2] = ENABLED_CURVE_STROKE;
			}
			curvePanel.setSeriesStrokes(strokes);

			Paint[] paints = new Paint[resultats.size()];
			Arrays.fill(paints, 0, paints.length, DISABLED_CURVE_PAINT);
			paints[0] = CHOICE_PAINT;
			paints[1] = ENABLED_CURVE_PAINT_1;
			if (curveChoices.length > 1)
			{
				paints[2] = ENABLED_CURVE_PAINT_2;
			}
			curvePanel.setSeriesPaints(paints);

			// Each valid curve gets its name drawn at its own annotation point in 16-point type.
			// Candidate names are bold and take the colour of their radio button; the other names
			// are light grey.
			for (QCurve curve : curves)
			{
				XYTextAnnotation text = new XYTextAnnotation(curve.getName(), curve.getAnnotationPoint().getX(), curve
						.getAnnotationPoint().getY());

				text.setFont(text.getFont().deriveFont(16.0f));

				if (curveChoices[0].getQCurve() == curve || curveChoices.length > 1
						&& curveChoices[1].getQCurve() == curve)
				{
					text.setFont(text.getFont().deriveFont(Font.BOLD));
					text.setPaint(curveChoices.length > 1 && curveChoices[1].getQCurve() == curve
							? ENABLED_CURVE_PAINT_2 : ENABLED_CURVE_PAINT_1);
				}
				else
				{
					text.setPaint(DISABLED_CURVE_PAINT);
				}

				curvePanel.getChart().getXYPlot().addAnnotation(text);
			}

			// A NaN ordinate means the pressure lies outside the selected curve's range, so there
			// is nothing to send.
			sendButton.setEnabled(!Double.isNaN(y));

			try
			{
				// The selected choice's own message takes priority over the pile type's general
				// message, and only one of them is shown. For example, ARGILE_B with FORE_SIMPLE
				// and qs2 selected shows MESSAGES[0].
				document.remove(0, document.getLength());
				if (qs1RadioButton.isSelected() && curveChoices[0].getMessage() != null)
				{
					document.insertString(0, curveChoices[0].getMessage() + "\n\n", GUIConstants.NORMAL_STYLE);
				}
				else if (qs2RadioButton.isSelected() && curveChoices[1].getMessage() != null)
				{
					document.insertString(0, curveChoices[1].getMessage() + "\n\n", GUIConstants.NORMAL_STYLE);
				}
				else if (((PileType) pileTypeComboBox.getSelectedItem2()).getMessage() != null)
				{
					document.insertString(0, ((PileType) pileTypeComboBox.getSelectedItem2()).getMessage() + "\n\n",
							GUIConstants.NORMAL_STYLE);
				}
			}
			catch (BadLocationException e)
			{
			}

			// Labels take the form "qs(Q1)=40 kPa", using HTML for the subscript. A pressure
			// outside the curve's range gives "-", and a formatter failure gives "#" in place of
			// the number.
			try
			{
				if (!Double.isNaN(curveChoices[0].getQCurve().getOrdinate(limitPressure)))
				{
					qs1RadioButton.setText("<html>q<sub>s</sub>(" + curveChoices[0].getQCurve().getName() + ")="
							+ GUIFactory.INTEGER_FORMATTER.valueToString(curveChoices[0].getQCurve().getOrdinate(
									limitPressure))
							+ " kPa</html>");
				}
				else
				{
					qs1RadioButton.setText("<html>-</html>");
				}
			}
			catch (ParseException e)
			{
				qs1RadioButton.setText("<html>q<sub>s</sub>(" + curveChoices[0].getQCurve().getName()
						+ ")=# kPa</html>");
			}

			// qs2's text is refreshed only when it is visible. It is hidden for single-choice
			// pairs, so any stale text there is never seen.
			if (curveChoices.length > 1)
			{
				try
				{
					if (!Double.isNaN(curveChoices[1].getQCurve().getOrdinate(limitPressure)))
					{
						qs2RadioButton.setText("<html>q<sub>s</sub>(" + curveChoices[1].getQCurve().getName() + ")="
								+ GUIFactory.INTEGER_FORMATTER.valueToString(curveChoices[1].getQCurve().getOrdinate(
										limitPressure))
								+ " kPa</html>");
					}
					else
					{
						qs2RadioButton.setText("<html>-</html>");
					}
				}
				catch (ParseException e)
				{
					qs2RadioButton.setText("<html>q<sub>s</sub>(" + curveChoices[1].getQCurve().getName()
							+ ")=# kPa</html>");
				}
			}
		}
		else
		{
			// No candidate curve exists. All valid curves are still drawn, in grey, with no marker
			// series, so every index of the stroke and paint arrays gets the disabled style.
			curvePanel.setChart("", Resource.getLabel("pression_limite_kpa"), Resource
					.getLabel("frottement_lateral_symbole")
					+ " (kPa)", (Result2D[]) resultats.toArray(new Result2D[resultats.size()]),
					STANDARD_CHART_INFO);

			Stroke[] strokes = new Stroke[resultats.size()];
			Arrays.fill(strokes, 0, strokes.length, DISABLED_CURVE_STROKE);
			curvePanel.setSeriesStrokes(strokes);

			Paint[] paints = new Paint[resultats.size()];
			Arrays.fill(paints, 0, paints.length, DISABLED_CURVE_PAINT);
			curvePanel.setSeriesPaints(paints);

			for (QCurve curve : curves)
			{
				XYTextAnnotation text = new XYTextAnnotation(curve.getName(), curve.getAnnotationPoint().getX(), curve
						.getAnnotationPoint().getY());

				text.setFont(text.getFont().deriveFont(16.0f));
				text.setPaint(DISABLED_CURVE_PAINT);

				curvePanel.getChart().getXYPlot().addAnnotation(text);
			}

			sendButton.setEnabled(false);

			// The message is inserted without the trailing blank lines used in the valid branch.
			// The choice message (for example MESSAGES[3] for a CRAIE soil with FORE_TUBE_PERDU)
			// comes before the pile type's message.
			try
			{
				document.remove(0, document.getLength());
				if (curveChoices[0].getMessage() != null)
				{
					document.insertString(0, curveChoices[0].getMessage(), GUIConstants.NORMAL_STYLE);
				}
				else if (((PileType) pileTypeComboBox.getSelectedItem2()).getMessage() != null)
				{
					document.insertString(0, ((PileType) pileTypeComboBox.getSelectedItem2()).getMessage(),
							GUIConstants.NORMAL_STYLE);
				}
			}
			catch (BadLocationException e)
			{
			}

			// Hiding qs1 here is what lets the next valid update detect the change and reselect
			// qs1.
			qs1RadioButton.setVisible(false);
			qs2RadioButton.setVisible(false);
		}

		// Applied after either branch's setChart call.
		curvePanel.setMinMaxVisible(false);
		curvePanel.removeKeyLegend();

		((JPanel) getContentPane()).revalidate();
	}

	/**
	 * Gathers the curve choices of every association that matches both types, in table order. It
	 * never returns an empty array: an unknown pair yields one NONE choice with a null message,
	 * which update() treats as "no curve".
	 */
	private static Association.CurveChoice[] getCurveChoices(final SoilType soilType, final PileType pileType)
	{
		List2<Association.CurveChoice> curveChoices = new SmartList<Association.CurveChoice>();

		for (Association association : ASSOCIATIONS)
		{
			if (association.getSoilType() == soilType && association.getPileType() == pileType)
			{
				Association.CurveChoice[] newCurveChoices = association.getCurveChoices();
				for (Association.CurveChoice curveChoice : newCurveChoices)
				{
					curveChoices.add(curveChoice);
				}
			}
		}

		if (curveChoices.isEmpty())
		{
			return new Association.CurveChoice[] { new Association.CurveChoice(QCurve.NONE, null) };
		}
		return (Association.CurveChoice[]) curveChoices.toArray(new Association.CurveChoice[curveChoices.size()]);
	}

	/**
	 * Returns the preferred curve of the first matching association. With no match it returns
	 * QCurve.NONE, and update() ignores both NONE and null.
	 */
	private static QCurve getDefaultCurve(final SoilType soilType, final PileType pileType)
	{
		for (Association association : ASSOCIATIONS)
		{
			if (association.getSoilType() == soilType && association.getPileType() == pileType)
			{
				return association.getDefaultCurve();
			}
		}

		return QCurve.NONE;
	}

	/**
	 * Unboxes each element of the list in order, producing an array of the same length.
	 */
	private static double[] toArray(final List2<Double> list)
	{
		double[] array = new double[list.size()];
		for (int i = 0; i < array.length; i++)
		{
			array[i] = ((Double) list.get(i)).doubleValue();
		}
		return array;
	}

	// binding between soil type and pile type to curves
	protected static class Association
	{

		/**
		 * One candidate curve for a soil and pile pair, together with the advice shown when it is
		 * selected. message may be null, and NONE may be the curve when only a message is offered.
		 */
		protected static class CurveChoice
		{

			private final QCurve qCurve;

			private final String message;

			private CurveChoice(final QCurve qCurve, final String message)
			{
				this.qCurve = qCurve;
				this.message = message;
			}

			private String getMessage()
			{
				return message;
			}

			private QCurve getQCurve()
			{
				return qCurve;
			}

			/**
			 * Builds an untitled series from the choice's curve points, with kPa units on both
			 * axes.
			 */
			private static Result2D createResultat2D(final CurveChoice curveChoice)
			{
				return new DefaultResult2D("", curveChoice.getQCurve().getPoints(), "kPa", "kPa");
			}

		}

		private final SoilType soilType;

		private final PileType pileType;

		/**
		 * The varargs array is stored as given, and getCurveChoices() returns it without copying.
		 */
		private final CurveChoice[] curveChoices;

		private final QCurve defaultCurve; // may be null

		/**
		 * The preferred curve is the first choice's curve, or NONE when no choice is given. For
		 * example, (ARGILE_B, FORE_SIMPLE) with Q1 and Q2 prefers Q1.
		 */
		private Association(final SoilType soilType, final PileType pileType, final CurveChoice... curveChoices)
		{
			this.soilType = soilType;
			this.pileType = pileType;
			this.curveChoices = curveChoices;

			if (curveChoices.length > 0)
			{
				defaultCurve = curveChoices[0].getQCurve();
			}
			else
			{
				defaultCurve = QCurve.NONE;
			}
		}

		/**
		 * Used when the preferred curve is not the first choice. The given curve is stored as is,
		 * without being checked against the choices.
		 */
		private Association(final SoilType soilType, final PileType pileType, final QCurve qCurve,
				final CurveChoice... curveChoices)
		{
			this.soilType = soilType;
			this.pileType = pileType;
			this.curveChoices = curveChoices;

			defaultCurve = qCurve;
		}

		private PileType getPileType()
		{
			return pileType;
		}

		private SoilType getSoilType()
		{
			return soilType;
		}

		private CurveChoice[] getCurveChoices()
		{
			return curveChoices;
		}

		private QCurve getDefaultCurve()
		{
			return defaultCurve;
		}

	}

	/**
	 * Pile techniques offered in the pile combo box. Each constant supplies its localized label
	 * through toString() and an optional general message. That message is shown only when the
	 * selected curve choice has none of its own.
	 */
	private enum PileType
	{

		FORE_SIMPLE
		{

			public String toString()
			{
				return Resource.getLabel("fore_simple");
			}

			public String getMessage()
			{
				return null;
			}

		},
		FORE_BOUE
		{

			public String toString()
			{
				return Resource.getLabel("fore_boue");
			}

			public String getMessage()
			{
				return null;
			}

		},
		FORE_TUBE_RECUPERE
		{

			public String toString()
			{
				return Resource.getLabel("fore_tube_recupere");
			}

			public String getMessage()
			{
				return null;
			}

		},
		FORE_TUBE_PERDU
		{

			public String toString()
			{
				return Resource.getLabel("fore_tube_perdu");
			}

			public String getMessage()
			{
				return null;
			}

		},
		PUITS
		{

			public String toString()
			{
				return Resource.getLabel("puits");
			}

			public String getMessage()
			{
				// PUITS is the only pile type besides INJECTE_HAUTE_PRESSION with a general
				// message, MESSAGES[4].
				return MESSAGES[4];
			}

		},
		METAL_BATTU_FERME
		{

			public String toString()
			{
				return Resource.getLabel("metal_battu_ferme");
			}

			public String getMessage()
			{
				return null;
			}

		},
		BATTU_PREFAB_BETON
		{

			public String toString()
			{
				return Resource.getLabel("battu_prefab_beton");
			}

			public String getMessage()
			{
				return null;
			}

		},
		BATTU_MOULE
		{

			public String toString()
			{
				return Resource.getLabel("battu_moule");
			}

			public String getMessage()
			{
				return null;
			}

		},
		BATTU_ENROBE
		{

			public String toString()
			{
				return Resource.getLabel("battu_enrobe");
			}

			public String getMessage()
			{
				return null;
			}

		},
		INJECTE_BASSE_PRESSION
		{

			public String toString()
			{
				return Resource.getLabel("injecte_basse_pression");
			}

			public String getMessage()
			{
				return null;
			}

		},
		INJECTE_HAUTE_PRESSION
		{

			public String toString()
			{
				return Resource.getLabel("injecte_haute_pression");
			}

			public String getMessage()
			{
				return MESSAGES[5];
			}

		};

		/**
		 * Redeclared abstract so that every constant must supply the localized label the combo box
		 * displays.
		 */
		public abstract String toString();

		public abstract String getMessage();

	}

	/**
	 * Soil categories offered in the soil combo box. Only toString() is overridden, to return the
	 * localized label.
	 */
	private enum SoilType
	{

		ARGILE_A
		{

			public String toString()
			{
				return Resource.getLabel("argile_a");
			}

		},
		ARGILE_B
		{

			public String toString()
			{
				return Resource.getLabel("argile_b");
			}

		},
		ARGILE_C
		{

			public String toString()
			{
				return Resource.getLabel("argile_c");
			}

		},
		SABLE_A
		{

			public String toString()
			{
				return Resource.getLabel("sable_a");
			}

		},
		SABLE_B
		{

			public String toString()
			{
				return Resource.getLabel("sable_b");
			}

		},
		SABLE_C
		{

			public String toString()
			{
				return Resource.getLabel("sable_c");
			}

		},
		CRAIE_A
		{

			public String toString()
			{
				return Resource.getLabel("craie_a");
			}

		},
		CRAIE_B
		{

			public String toString()
			{
				return Resource.getLabel("craie_b");
			}

		},
		CRAIE_C
		{

			public String toString()
			{
				return Resource.getLabel("craie_c");
			}

		},
		MARNE_A
		{

			public String toString()
			{
				return Resource.getLabel("marne_a");
			}

		},
		MARNE_B
		{

			public String toString()
			{
				return Resource.getLabel("marne_b");
			}

		},
		ROCHE
		{

			public String toString()
			{
				return Resource.getLabel("roche");
			}

		};

		public abstract String toString();

	}

	/**
	 * The friction curves that can be drawn and queried, with abscissas as limit pressure and
	 * ordinates as friction, both in kPa. Each constant gives its valid pressure range, its points
	 * and a label position. getOrdinate turns these into a value by linear interpolation.
	 */
	private enum QCurve
	{

		/**
		 * Placeholder for "no curve": a NaN range, no points, and an annotation at the origin.
		 * isValid() is false only for this constant, so it is never drawn.
		 */
		NONE
		{

			protected double getMinimum()
			{
				return Double.NaN;
			}

			protected double getMaximum()
			{
				return Double.NaN;
			}

			protected Point2D[] getPoints()
			{
				return new Point2D[0];
			}

			protected Point2D getAnnotationPoint()
			{
				return new Point2D.Double();
			}

		},

		/**
		 * Q1 to Q4 share one formula with f = 1 to 4, sampled every 200 kPa. Each ends in a flat
		 * part at 40·f kPa, which starts at x = 1000·(1 + f/2). For Q1 that is 40 from 1500 to
		 * 5000.
		 */
		Q1
		{

			protected double getMinimum()
			{
				return 200.0;
			}

			protected double getMaximum()
			{
				return 5000.0;
			}

			protected Point2D[] getPoints()
			{
				// The branch test x/1000 < 1 + f/2.0 uses a double division, so f = 1 gives 1.5
				// rather than an integer 1.
				final int f = 1;

				List2<Point2D> points = new SmartList<Point2D>();
				points.add(new Point2D.Double(200.0, 0.0));

				// The first sample is close to where the linear term (x/1000 − 0.2)/9 meets the
				// parabola. At 347.5 both give about 16.39 kPa. Samples then run at 547.5, 747.5
				// and so on up to 1347.5.
				double x = 347.5;
				while (x < 1500.0)
				{
					// The value is the smaller of the parabola (capped at 0.04·f MPa past its top)
					// and the linear term, floored at 0, then scaled to kPa. At x = 1347.5 the
					// parabola gives 39.59 and the linear term 127.5, so 39.59 is used.
					points.add(new Point2D.Double(x, 1000.0 * Math.max(Math.min(x / 1000.0 < 1.0 + f / 2.0 ? 0.04 * f
							* x / 1000.0 / (1.0 + f / 2.0) * (2.0 - x / 1000.0 / (1.0 + f / 2.0)) : 0.04 * f,
							(x / 1000.0 - 0.2) / 9.0), 0.0)));

					x += QCurve.CURVE_STEP;
				}
				// The parabola equals 0.04·f MPa exactly at x/1000 = 1 + f/2, so this point joins
				// the sampled part to the flat part without a jump.
				points.add(new Point2D.Double(1500.0, 40.0));
				points.add(new Point2D.Double(5000.0, 40.0));

				return points.toArray(new Point2D[points.size()]);
			}

			protected Point2D getAnnotationPoint()
			{
				return new Point2D.Double(4500.0, 30.0);
			}

		},
		Q2
		{

			protected double getMinimum()
			{
				return 200.0;
			}

			protected double getMaximum()
			{
				return 5000.0;
			}

			protected Point2D[] getPoints()
			{
				final int f = 2;

				List2<Point2D> points = new SmartList<Point2D>();
				points.add(new Point2D.Double(200.0, 0.0));

				// Same scheme with f = 2. At 532.2 both terms give about 36.9 kPa, the samples run
				// up to 1932.2, and the flat part at 80 starts at 2000.
				double x = 532.2;
				while (x < 2000.0)
				{
					points.add(new Point2D.Double(x, 1000.0 * Math.max(Math.min(x / 1000.0 < 1.0 + f / 2.0 ? 0.04 * f
							* x / 1000.0 / (1.0 + f / 2.0) * (2.0 - x / 1000.0 / (1.0 + f / 2.0)) : 0.04 * f,
							(x / 1000.0 - 0.2) / 9.0), 0.0)));

					x += QCurve.CURVE_STEP;
				}
				points.add(new Point2D.Double(2000.0, 80.0));
				points.add(new Point2D.Double(5000.0, 80.0));

				return points.toArray(new Point2D[points.size()]);
			}

			protected Point2D getAnnotationPoint()
			{
				return new Point2D.Double(4500.0, 70.0);
			}

		},
		Q3
		{

			protected double getMinimum()
			{
				return 200.0;
			}

			protected double getMaximum()
			{
				return 5000.0;
			}

			protected Point2D[] getPoints()
			{
				final int f = 3;

				List2<Point2D> points = new SmartList<Point2D>();
				points.add(new Point2D.Double(200.0, 0.0));

				// Same scheme with f = 3. At 752 both terms give about 61.3 kPa, the samples run
				// up to 2352, and the flat part at 120 starts at 2500.
				double x = 752.0;
				while (x < 2500.0)
				{
					points.add(new Point2D.Double(x, 1000.0 * Math.max(Math.min(x / 1000.0 < 1.0 + f / 2.0 ? 0.04 * f
							* x / 1000.0 / (1.0 + f / 2.0) * (2.0 - x / 1000.0 / (1.0 + f / 2.0)) : 0.04 * f,
							(x / 1000.0 - 0.2) / 9.0), 0.0)));

					x += QCurve.CURVE_STEP;
				}
				points.add(new Point2D.Double(2500.0, 120.0));
				points.add(new Point2D.Double(5000.0, 120.0));

				return points.toArray(new Point2D[points.size()]);
			}

			protected Point2D getAnnotationPoint()
			{
				return new Point2D.Double(4500.0, 110.0);
			}

		},
		Q4
		{

			protected double getMinimum()
			{
				return 200.0;
			}

			protected double getMaximum()
			{
				return 5000.0;
			}

			protected Point2D[] getPoints()
			{
				final int f = 4;

				List2<Point2D> points = new SmartList<Point2D>();
				points.add(new Point2D.Double(200.0, 0.0));

				// Same scheme with f = 4. At x = 1000 both terms give exactly 88.9 kPa, and the
				// flat part at 160 starts at 3000.
				double x = 1000.0;
				while (x < 3000.0)
				{
					points.add(new Point2D.Double(x, 1000.0 * Math.max(Math.min(x / 1000.0 < 1.0 + f / 2.0 ? 0.04 * f
							* x / 1000.0 / (1.0 + f / 2.0) * (2.0 - x / 1000.0 / (1.0 + f / 2.0)) : 0.04 * f,
							(x / 1000.0 - 0.2) / 9.0), 0.0)));

					x += QCurve.CURVE_STEP;
				}
				points.add(new Point2D.Double(3000.0, 160.0));
				points.add(new Point2D.Double(5000.0, 160.0));

				return points.toArray(new Point2D[points.size()]);
			}

			protected Point2D getAnnotationPoint()
			{
				return new Point2D.Double(4500.0, 150.0);
			}

		},
		Q5
		{

			protected double getMinimum()
			{
				return 200.0;
			}

			protected double getMaximum()
			{
				return 5000.0;
			}

			protected Point2D[] getPoints()
			{
				List2<Point2D> points = new SmartList<Point2D>();
				points.add(new Point2D.Double(200.0, 0.0));
				// Q5 is two straight segments through fixed points. At 3000 kPa, getOrdinate
				// interpolates between (1569.57, 152.17) and (5000, 259.375) with slope 0.03125,
				// giving 196.875.
				points.add(new Point2D.Double(1569.5652173913045, 152.17391304347828));
				points.add(new Point2D.Double(5000.0, 259.375));

				return points.toArray(new Point2D[points.size()]);
			}

			protected Point2D getAnnotationPoint()
			{
				return new Point2D.Double(4500.0, 232.0);
			}

		},
		Q6
		{

			// Q6 starts at 1000 kPa, so lower pressures give NaN even though the slider allows
			// them.
			protected double getMinimum()
			{
				return 1000.0;
			}

			protected double getMaximum()
			{
				return 5000.0;
			}

			protected Point2D[] getPoints()
			{
				List2<Point2D> points = new SmartList<Point2D>();
				// At 1200 kPa the slope between the first two points is 40/400 = 0.1, so
				// getOrdinate returns 160.
				points.add(new Point2D.Double(1000.0, 140.0));
				points.add(new Point2D.Double(1400.0, 180.0));
				points.add(new Point2D.Double(5000.0, 300.0));

				return points.toArray(new Point2D[points.size()]);
			}

			protected Point2D getAnnotationPoint()
			{
				return new Point2D.Double(4500.0, 272.0);
			}

		},
		Q7
		{

			// Q7 is defined only between 2000 and 2600 kPa. It is a single segment from 240 to
			// 300.
			protected double getMinimum()
			{
				return 2000.0;
			}

			protected double getMaximum()
			{
				return 2600.0;
			}

			protected Point2D[] getPoints()
			{
				List2<Point2D> points = new SmartList<Point2D>();
				points.add(new Point2D.Double(2000.0, 240.0));
				points.add(new Point2D.Double(2600.0, 300.0));

				return points.toArray(new Point2D[points.size()]);
			}

			protected Point2D getAnnotationPoint()
			{
				return new Point2D.Double(2500.0, 272.0);
			}

		};

		/**
		 * Spacing in kPa between the sampled points of Q1 to Q4.
		 */
		private static final double CURVE_STEP = 200.0;

		private String getName()
		{
			return name();
		}

		/**
		 * Reads the digit after the first letter, giving 1 to 7 for Q1 to Q7. For NONE, parsing
		 * "O" throws and the method returns 0.
		 */
		private int getNumber()
		{
			try
			{
				return Integer.parseInt(name().substring(1, 2));
			}
			catch (Exception e)
			{
				return 0;
			}
		}

		protected abstract double getMinimum();

		protected abstract double getMaximum();

		protected abstract Point2D[] getPoints();

		protected abstract Point2D getAnnotationPoint();

		private boolean isValid()
		{
			return this != NONE;
		}

		/**
		 * Returns the curve's friction at a pressure, or NaN when the pressure is outside
		 * [getMinimum(), getMaximum()] beyond the approximate-equality tolerance. The points are
		 * rebuilt on every call.
		 */
		private double getOrdinate(final double abscissa)
		{
			if ((abscissa > getMaximum() && !Tools.areApproximatelyEqual(abscissa, getMaximum()))
					|| (abscissa < getMinimum() && !Tools.areApproximatelyEqual(abscissa, getMinimum())))
			{
				return Double.NaN;
			}

			final Point2D[] points = getPoints();
			if (points.length == 0)
			{
				return Double.NaN;
			}

			// is there a point?

			for (Point2D point : points)
			{
				// An exact (approximately equal) match returns that point's ordinate without
				// interpolating. For example, Q1 at 1500 returns 40.
				if (Tools.areApproximatelyEqual(point.getX(), abscissa))
				{
					return point.getY();
				}
			}

			// find the nearest points

			Point2D closestPointSmaller = points[0];
			// Nearest point strictly below the pressure, starting from the first point. It relies
			// on getPoints() listing abscissas in ascending order, with the first one at the
			// curve's minimum.
			for (int j = 1; j < points.length; j++)
			{
				if (points[j].getX() < abscissa && !Tools.areApproximatelyEqual(points[j].getX(), abscissa)
						&& points[j].getX() > closestPointSmaller.getX()
						&& !Tools.areApproximatelyEqual(points[j].getX(), closestPointSmaller.getX()))
				{
					closestPointSmaller = points[j];
				}
			}

			// Nearest point strictly above the pressure, starting from the last point and scanning
			// backward.
			Point2D closestPointLarger = points[points.length - 1];
			for (int j = points.length - 2; j >= 0; j--)
			{
				if (points[j].getX() > abscissa && !Tools.areApproximatelyEqual(points[j].getX(), abscissa)
						&& points[j].getX() < closestPointLarger.getX()
						&& !Tools.areApproximatelyEqual(points[j].getX(), closestPointLarger.getX()))
				{
					closestPointLarger = points[j];
				}
			}

			// now interpolate linearly

			double slope = (closestPointLarger.getY() - closestPointSmaller.getY())
					/ (closestPointLarger.getX() - closestPointSmaller.getX());

			// A zero-width interval gives an infinite or NaN slope; the lower neighbour's value is
			// returned instead.
			if (Double.isInfinite(slope) || Double.isNaN(slope))
			{
				return closestPointSmaller.getY();
			}

			// This is the line through both neighbours, evaluated at the pressure. For Q6 at 1200
			// kPa: 0.1·1200 + (180 − 0.1·1400) = 160.
			return slope * abscissa + (closestPointLarger.getY() - slope * closestPointLarger.getX());
		}

	}

	/**
	 * Fixed axes: 0 to 5000 kPa of pressure and 0 to just above 300 kPa of friction. Q6 and Q7 end
	 * at 300, the highest ordinate of any curve.
	 */
	private static final ChartInfo STANDARD_CHART_INFO = ChartInfoBuilder.instance().setXRange(0.0, 5000.0).setYRange(
			0.0, 300.000001).setChartLayout(ChartLayout.RAW_CHART).setPointSelector(
			CurvePanel.ALL_POINT_SELECTOR).build();

	/**
	 * Used for the one or two candidate curves. Other curves get the 1-pixel
	 * DISABLED_CURVE_STROKE.
	 */
	private static final BasicStroke ENABLED_CURVE_STROKE = new BasicStroke(2.0f);

	private static final BasicStroke DISABLED_CURVE_STROKE = new BasicStroke(1.0f);

	/**
	 * Dashed 2-pixel line, 5 on and 5 off, used only for the marker series at index 0.
	 */
	private static final BasicStroke CHOICE_STROKE = new BasicStroke(2.0f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND, 1.0f, new float[] { 5.0f, 5.0f }, 0.0f);

	private static final Color ENABLED_CURVE_PAINT_1 = Color.BLUE;

	/**
	 * Colour of the second candidate curve, its annotation and its radio button. It is a darkened
	 * green, so that it stands apart from the blue of the first candidate.
	 */
	private static final Color ENABLED_CURVE_PAINT_2 = Tools.darkenOrLightenColor(Color.GREEN, -0.4f);

	private static final Color DISABLED_CURVE_PAINT = Color.LIGHT_GRAY;

	/**
	 * Colour of the marker from the limit pressure to the chosen curve.
	 */
	private static final Color CHOICE_PAINT = Color.RED;

}
