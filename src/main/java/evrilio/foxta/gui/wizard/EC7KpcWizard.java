/*
 * Shows a dialog where the user picks an EC7 pile class and a soil type, pressiometric or
 * penetrometric depending on the mode, and sees the resulting kp max or kc min/max along with the
 * pile class's styled comments. Any change in a combo box calls update(), which recomputes the
 * value label, refills the message document and enables the send button only when neither the pile
 * class nor the mode's soil type is the placeholder. When a soil layer is given, the combos are
 * preselected from it and the pile class is locked to the variant's pile. Validating then writes
 * the coefficients into the layer and refreshes the main data panel. Without a layer, one value
 * goes to the result consumer instead.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.function.DoubleConsumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.fondprof.Comment;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;

public class EC7KpcWizard extends Wizard
{
	/**
	 * When null, the dialog runs standalone: nothing is preselected, the pile class stays
	 * editable, and the result goes to resultConsumer instead of into a layer.
	 */
	private final SoilLayer	soilLayer;
	/**
	 * Fixed for the dialog's life; it decides which soil combo is laid out and whether kp max or
	 * kc min/max is computed and sent.
	 */
	private final boolean pressiometricalMode;

	private final GUIFactory.PJComboBox<PressiometricalSoilTypeItem> pressiometricalSoilTypeComboBox;
	private final GUIFactory.PJComboBox<PenetrometricalSoilTypeItem> penetrometricalSoilTypeComboBox;
	private final GUIFactory.PJComboBox<PileClassItem> pileClassComboBox;

	private final JLabel valueLabel;

	private final JButton sendButton;

	private final JTextPane messageTextPane;

	/**
	 * Backs messageTextPane; update() empties it and refills it with the comments for the current
	 * selection.
	 */
	private final DefaultStyledDocument document;

	private final JScrollPane messageTextPaneScrollPane;
	/**
	 * May be null; it is read only when soilLayer is null.
	 */
	private final DoubleConsumer resultConsumer;

	/**
	 * variant is dereferenced only when soilLayer is non-null, to read its pile class.
	 */
	public EC7KpcWizard(final FondprofVariant variant, final SoilLayer soilLayer, final boolean pressiometricalMode, final DoubleConsumer resultConsumer)
	{
		super(Resource.getLabel(pressiometricalMode ? "assistant_kp_max" : "assistant_kc_min_max"), true);
		this.resultConsumer = resultConsumer;
		this.soilLayer = soilLayer;
		this.pressiometricalMode = pressiometricalMode;

		pressiometricalSoilTypeComboBox = GUIFactory.createComboBox(createPressiometricalSoilTypeItems());
		// Index 0 of each combo holds the null placeholder, so the position in values() is shifted
		// by one; a layer type at position 2 selects combo index 3.
		if (soilLayer != null)
			pressiometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PressiometricalSoilType.values(),soilLayer.getPressiometricalSoilType()) + 1);

		penetrometricalSoilTypeComboBox = GUIFactory.createComboBox(createPenetrometricalSoilTypeItems());
		if (soilLayer != null)
			penetrometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PenetrometricalSoilType.values(),soilLayer.getPenetrometricalSoilType()) + 1);

		pileClassComboBox = GUIFactory.createComboBox(createPileClassItems());
		if (soilLayer != null)
			pileClassComboBox.setSelectedIndex(Tools.indexOf(EC7PileClass.values(),variant.getPile().getPileClass()) + 1);
		// With a layer, the pile class comes from the variant's pile and cannot be changed here.
		if (soilLayer != null)
			pileClassComboBox.setEnabled(false);

		// Changing a JComboBox selection fires DESELECTED for the old item and SELECTED for the
		// new one. Filtering on SELECTED runs update() once per change.
		final ItemListener itemListener = new ItemListener()
		{
			public void itemStateChanged(final ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
					update();
			}
		};
		// Both soil combos get the listener, but only the one for the current mode is added to the
		// panel, so only that one changes through user action.
		pressiometricalSoilTypeComboBox.addItemListener(itemListener);
		penetrometricalSoilTypeComboBox.addItemListener(itemListener);
		pileClassComboBox.addItemListener(itemListener);

		valueLabel = new JLabel("");
		valueLabel.setHorizontalAlignment(JLabel.RIGHT);

		sendButton = new JButton(Resource.getLabel("valider"));
		sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
		final JButton cancelButton = new JButton(Resource.getLabel("annuler"));

		this.document = new DefaultStyledDocument(GUIConstants.STYLE_CONTEXT);

		messageTextPane = new JTextPane(this.document);
		messageTextPane.setBackground(new Color(228, 233, 238));
		messageTextPane.setEditable(false);
		messageTextPane.setPreferredSize(new Dimension(900, 50));

		messageTextPaneScrollPane = new JScrollPane(messageTextPane,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		messageTextPaneScrollPane.setBorder(null);

		//
		// Panels
		//
		final JPanel typeComboPanel = new JPanel();

		final JPanel valuePanel = new JPanel();

		final JPanel buttonPanel = new JPanel();

		//
		// Layouting
		//
		typeComboPanel.add(Box.createHorizontalStrut(2));
		typeComboPanel.add(pileClassComboBox);
		// Only the soil combo for the current mode is shown; the other still exists because
		// update() and the send action refer to it by mode.
		if (pressiometricalMode)
			typeComboPanel.add(pressiometricalSoilTypeComboBox);
		else
			typeComboPanel.add(penetrometricalSoilTypeComboBox);
		typeComboPanel.add(Box.createHorizontalGlue());

		final JPanel valueLabelPanel = new JPanel(new GridLayout(1, 1));
		valueLabelPanel.add(valueLabel);
		valuePanel.add(Box.createHorizontalStrut(2));
		valuePanel.add(valueLabelPanel);
		valuePanel.add(Box.createHorizontalStrut(15));
		valuePanel.add(Box.createHorizontalGlue());

		final JPanel messagePanel = new JPanel(new BorderLayout());
		messagePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("infos")));
		messagePanel.add(messageTextPaneScrollPane, BorderLayout.CENTER);

		buttonPanel.add(sendButton);
		buttonPanel.add(Box.createHorizontalStrut(15));
		buttonPanel.add(cancelButton);

		final JPanel contentPanel = new JPanel();
		contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.add(Box.createVerticalStrut(2));
		contentPanel.add(typeComboPanel);
		contentPanel.add(Box.createVerticalStrut(4));
		contentPanel.add(valuePanel);
		contentPanel.add(Box.createVerticalStrut(2));
		contentPanel.add(messagePanel);
		contentPanel.add(Box.createVerticalStrut(15));
		contentPanel.add(buttonPanel);
		this.getContentPane().add(contentPanel);

		//
		// Listeners
		//
		sendButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent event)
			{
				// Standalone use with no layer to update: one value is passed out when a consumer
				// takes it, and the dialog closes. In penetrometric mode only kc max is sent; kcMin
				// is computed but never passed on.
				if(soilLayer == null) {
					if(pressiometricalMode) {
						double kpMax = ((PileClassItem)pileClassComboBox.getSelectedItem2()).getPileClass().getKpMax(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
						if (resultConsumer != null) resultConsumer.accept(kpMax);
					}
					else {
						double kcMin = ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getKcMin();
						double kcMax = ((PileClassItem)pileClassComboBox.getSelectedItem2()).getPileClass().getKcMax(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
						if (resultConsumer != null) resultConsumer.accept(kcMax);
					}
					dispose();
					return;
				}				
				else if (pressiometricalMode)
				{
					// If the chosen soil type differs from the layer's, three answers are
					// possible. Yes also stores the new type on the layer. No keeps the layer's
					// type but still writes the coefficient computed from the chosen type below.
					// Cancel leaves the dialog open with nothing changed.
					if (((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() != soilLayer.getPressiometricalSoilType())
					{
						final int confirmResult = JOptionPane.showConfirmDialog(EC7KpcWizard.this,Resource.getLabel("message_assistant_kpc_ec7_type_sol_change"),Resource.getLabel("question"),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
						if (confirmResult == JOptionPane.CANCEL_OPTION)
							return;
						if (confirmResult == JOptionPane.YES_OPTION)
							soilLayer.setPressiometricalSoilType(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
					}
				}
				else
				{
					if (((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() != soilLayer.getPenetrometricalSoilType())
					{
						final int confirmResult = JOptionPane.showConfirmDialog(EC7KpcWizard.this,Resource.getLabel("message_assistant_kpc_ec7_type_sol_change"),Resource.getLabel("question"),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
						if (confirmResult == JOptionPane.CANCEL_OPTION)
							return;
						if (confirmResult == JOptionPane.YES_OPTION)
							soilLayer.setPenetrometricalSoilType(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
					}
				}

				// Reached after Yes or No, or when the type did not change; the coefficients
				// always come from the combo selection, not from the layer's stored type.
				if (pressiometricalMode)
				{
					final double kpMax = ((PileClassItem)pileClassComboBox.getSelectedItem2()).getPileClass().getKpMax(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
					soilLayer.setPressiometricalBearingCoefficient(kpMax);
				}
				else
				{
					// kc min depends only on the soil type, while kc max depends on both the pile
					// class and the soil type.
					final double kcMin = ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getKcMin();
					soilLayer.setMinimalBearingCoefficient(kcMin);

					final double kcMax = ((PileClassItem)pileClassComboBox.getSelectedItem2()).getPileClass().getKcMax(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
					soilLayer.setMaximalBearingCoefficient(kcMax);
				}
				
				// Refreshes the current data panel so that the values just set on the layer are
				// shown, before the dialog goes away.
				MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();
				
				dispose();
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent event)
			{
				dispose();
			}
		});

		// Sets the label, message and send button state before the first display, so the button
		// starts disabled while a placeholder is selected.
		update();

		//
		// Frame size
		//
		this.setPreferredSize(new Dimension(530, 400));
		this.pack();

		//
		// Frame parameters
		//
		this.setResizable(false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(this.getParent());
		// Showing the dialog is the last step of construction, so all listeners and the initial
		// update() must come before it.
		this.setVisible(true);
	}

	/**
	 * Because && binds tighter than ||, the test reads: in pressiometric mode the soil type is
	 * null, or the pile class is null, or in penetrometric mode the soil type is null. Any of
	 * these clears the display and disables sending.
	 */
	private synchronized void update()
	{
		try
		{
			if (pressiometricalMode && ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null
					|| ((PileClassItem)pileClassComboBox.getSelectedItem2()).getPileClass() == null || !pressiometricalMode && ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null
					|| ((PileClassItem)pileClassComboBox.getSelectedItem2()).getPileClass() == null)
			{
				valueLabel.setText("");
				sendButton.setEnabled(false);

				// Removes the whole text so that comments from an earlier selection do not remain.
				document.remove(0, document.getLength());
				messageTextPaneScrollPane.revalidate();
			}
			else
			{
				sendButton.setEnabled(true);

				if (pressiometricalMode)
				{
					// The number is concatenated as a raw double, so it shows Java's default
					// double formatting, with no rounding.
					valueLabel.setText("<html>k<sub>pmax</sub> = " + ((PileClassItem)pileClassComboBox.getSelectedItem2()).getPileClass().getKpMax(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType()) + "</html>");

					document.remove(0, document.getLength());
					for (final Comment comment : ((PileClassItem)pileClassComboBox.getSelectedItem2()).getPileClass().getKpMaxComments(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType()))
					{
						// Each comment is appended at the end with a blank line after it and keeps
						// its own style.
						document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
					}
				}
				else
				{
					valueLabel.setText("<html>k<sub>cmin</sub> = " + ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getKcMin() + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "k<sub>cmax</sub> = " + ((PileClassItem)pileClassComboBox.getSelectedItem2()).getPileClass().getKcMax(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType()) + "</html>");

					document.remove(0, document.getLength());
					for (final Comment comment : ((PileClassItem)pileClassComboBox.getSelectedItem2()).getPileClass().getKcMaxComments(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType()))
					{
						document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
					}
				}
				// Revalidation lets the scroll pane and the layout pick up the new text height.
				messageTextPaneScrollPane.revalidate();
				((JPanel)getContentPane()).revalidate();
			}
		}
		catch (final BadLocationException e)
		{
			// The exception is logged, not rethrown; the label and the button may already have
			// been updated by then.
			Common.getLogger().error(e, this);
		}
	}

	/**
	 * Returns one placeholder item holding null at index 0, followed by every enum constant in
	 * declaration order. Five types therefore give six items, which is the offset the constructor
	 * adds back.
	 */
	private static PressiometricalSoilTypeItem[] createPressiometricalSoilTypeItems()
	{
		final EC7PressiometricalSoilType[] types = EC7PressiometricalSoilType.values();
		final PressiometricalSoilTypeItem[] items = new PressiometricalSoilTypeItem[types.length + 1];

		items[0] = new PressiometricalSoilTypeItem(null);
		for (int index = 0; index < types.length; index++)
			items[index + 1] = new PressiometricalSoilTypeItem(types[index]);

		return items;
	}

	/**
	 * Same layout as the pressiometric list: a null placeholder first, then each penetrometric
	 * type.
	 */
	private static PenetrometricalSoilTypeItem[] createPenetrometricalSoilTypeItems()
	{
		final EC7PenetrometricalSoilType[] types = EC7PenetrometricalSoilType.values();
		final PenetrometricalSoilTypeItem[] items = new PenetrometricalSoilTypeItem[types.length + 1];

		items[0] = new PenetrometricalSoilTypeItem(null);
		for (int index = 0; index < types.length; index++)
			items[index + 1] = new PenetrometricalSoilTypeItem(types[index]);

		return items;
	}

	/**
	 * A null placeholder first, then each pile class; the send action and update() treat a null
	 * class as no choice made.
	 */
	private static PileClassItem[] createPileClassItems()
	{
		final EC7PileClass[] pileClass = EC7PileClass.values();
		final PileClassItem[] items = new PileClassItem[pileClass.length + 1];

		items[0] = new PileClassItem(null);
		for (int index = 0; index < pileClass.length; index++)
			items[index + 1] = new PileClassItem(pileClass[index]);

		return items;
	}

	/**
	 * Wraps a pile class for the combo box; toString supplies the displayed text, and a null class
	 * shows the choose-a-class prompt.
	 */
	private static class PileClassItem
	{
		private final EC7PileClass pileClass;

		private PileClassItem(final EC7PileClass pileClass)
		{
			this.pileClass = pileClass;
		}

		private EC7PileClass getPileClass()
		{
			return pileClass;
		}

		public String toString()
		{
			if (pileClass == null)
				return Resource.getLabel("veuillez_choisir_classe");

			return Resource.getLabel("ec7_classe_pieu") + " : " + pileClass.toString();
		}
	}

	/**
	 * Wraps a penetrometric soil type; a null type is the choose-a-type placeholder.
	 */
	private static class PenetrometricalSoilTypeItem
	{
		private final EC7PenetrometricalSoilType soilType;

		private PenetrometricalSoilTypeItem(final EC7PenetrometricalSoilType soilType)
		{
			this.soilType = soilType;
		}

		private EC7PenetrometricalSoilType getSoilType()
		{
			return soilType;
		}

		public String toString()
		{
			if (soilType == null)
				return Resource.getLabel("veuillez_choisir_type_sol");

			return soilType.toString();
		}
	}

	/**
	 * Wraps a pressiometric soil type; a null type is the choose-a-type placeholder.
	 */
	private static class PressiometricalSoilTypeItem
	{
		private final EC7PressiometricalSoilType soilType;

		private PressiometricalSoilTypeItem(final EC7PressiometricalSoilType soilType)
		{
			this.soilType = soilType;
		}

		private EC7PressiometricalSoilType getSoilType()
		{
			return soilType;
		}

		public String toString()
		{
			if (soilType == null)
				return Resource.getLabel("veuillez_choisir_type_sol");

			return soilType.toString();
		}
	}
}
