package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.StringNumber;

/**
 * A wizard which displays values of ktan delta for contact between
 * soil and pile
 */
public class TaspieKtandWizard extends Wizard {
	/**
	 * Lookup table of ktan delta, keyed first by soil type and then by contact type. It is filled
	 * once in the static block and is only read afterwards. For example, ARGILES_FERMES with
	 * PIEUX_BATTUS_SOL gives 0.3.
	 */
	private static final HashMap<TypeSolKtand, HashMap<TypeContactKtand, Double>> ktandValues = new HashMap<TypeSolKtand, HashMap<TypeContactKtand, Double>>();

	/**
	 * The type of soil for Ktan
	 */
	private static enum TypeSolKtand {
		/**
		 * The value is place at the index for labels in Resource.
		 * label_argiles_molles
		 */
		ARGILES_MOLLES {
			/**
			 * @return the text to display in the combo box for this value
			 */
			public String toString() {
				return Resource.getLabel( "argiles_molles" );
			}
		},
		/**
		 * The value is place at the index for labels in Resource.
		 * label_argiles_fermes
		 */
		ARGILES_FERMES {
			/**
			 * @return the text to display in the combo box for this value
			 */
			public String toString() {
				return Resource.getLabel( "argiles_fermes" );
			}
		},
		/**
		 * The value is place at the index for labels in Resource.
		 * label_sables_tres_laches
		 */
		SABLES_TRES_LACHES {
			/**
			 * @return the text to display in the combo box for this value
			 */
			public String toString() {
				return Resource.getLabel( "sables_tres_laches" );
			}
		},
		/**
		 * The value is place at the index for labels in Resource.
		 * label_sables_laches
		 */
		SABLES_LACHES {
			/**
			 * @return the text to display in the combo box for this value
			 */
			public String toString() {
				return Resource.getLabel( "sables_laches" );
			}
		},
		/**
		 * The value is place at the index for labels in Resource.
		 * label_sables_compactes
		 */
		SABLES_COMPACTS {
			/**
			 * @return the text to display in the combo box for this value
			 */
			public String toString() {
				return Resource.getLabel( "sables_compactes" );
			}
		}
	};

	/**
	 * The type of contact for Ktan
	 */
	private static enum TypeContactKtand {
		/**
		 * The value is place at the index for labels in Resource.
		 * label_contact_sol_sol
		 */
		SOL_SOL {
			/**
			 * @return the text to display in the combo box for this value
			 */
			public String toString() {
				return Resource.getLabel( "contact_sol_sol" );
			}
		},
		/**
		 * The value is place at the index for labels in Resource.
		 * label_contact_pieux_fores_tubes_sol
		 */
		PIEUX_FORES_TUBES_SOL {
			/**
			 * @return the text to display in the combo box for this value
			 */
			public String toString() {
				return Resource.getLabel( "contact_pieux_fores_tubes_sol" );
			}
		},
		/**
		 * The value is place at the index for labels in Resource.
		 * label_contact_pieux_fores_sol
		 */
		PIEUX_FORES_SOL {
			/**
			 * @return the text to display in the combo box for this value
			 */
			public String toString() {
				return Resource.getLabel( "contact_pieux_fores_sol" );
			}
		},
		/**
		 * The value is place at the index for labels in Resource.
		 * label_contact_pieux_battus_sol
		 */
		PIEUX_BATTUS_SOL {
			/**
			 * @return the text to display in the combo box for this value
			 */
			public String toString() {
				return Resource.getLabel( "contact_pieux_battus_sol" );
			}
		}
	};

	static {
		// Each soil row covers all four contact types, since the lookups dereference the inner map
		// without a null check. SOL_SOL is 1.0 for every soil, and SABLES_COMPACTS is 1.0 for
		// every contact.
		ktandValues.put( TypeSolKtand.ARGILES_MOLLES, new HashMap<TypeContactKtand, Double>() );
		ktandValues.get( TypeSolKtand.ARGILES_MOLLES ).put( TypeContactKtand.SOL_SOL, 1.0 );
		ktandValues.get( TypeSolKtand.ARGILES_MOLLES ).put( TypeContactKtand.PIEUX_FORES_TUBES_SOL, 0.1 );
		ktandValues.get( TypeSolKtand.ARGILES_MOLLES ).put( TypeContactKtand.PIEUX_FORES_SOL, 0.15 );
		ktandValues.get( TypeSolKtand.ARGILES_MOLLES ).put( TypeContactKtand.PIEUX_BATTUS_SOL, 0.2 );
		ktandValues.put( TypeSolKtand.ARGILES_FERMES, new HashMap<TypeContactKtand, Double>() );
		ktandValues.get( TypeSolKtand.ARGILES_FERMES ).put( TypeContactKtand.SOL_SOL, 1.0 );
		ktandValues.get( TypeSolKtand.ARGILES_FERMES ).put( TypeContactKtand.PIEUX_FORES_TUBES_SOL, 0.15 );
		ktandValues.get( TypeSolKtand.ARGILES_FERMES ).put( TypeContactKtand.PIEUX_FORES_SOL, 0.2 );
		ktandValues.get( TypeSolKtand.ARGILES_FERMES ).put( TypeContactKtand.PIEUX_BATTUS_SOL, 0.3 );
		ktandValues.put( TypeSolKtand.SABLES_TRES_LACHES, new HashMap<TypeContactKtand, Double>() );
		ktandValues.get( TypeSolKtand.SABLES_TRES_LACHES ).put( TypeContactKtand.SOL_SOL, 1.0 );
		ktandValues.get( TypeSolKtand.SABLES_TRES_LACHES ).put( TypeContactKtand.PIEUX_FORES_TUBES_SOL, 0.35 );
		ktandValues.get( TypeSolKtand.SABLES_TRES_LACHES ).put( TypeContactKtand.PIEUX_FORES_SOL, 0.35 );
		ktandValues.get( TypeSolKtand.SABLES_TRES_LACHES ).put( TypeContactKtand.PIEUX_BATTUS_SOL, 0.35 );
		ktandValues.put( TypeSolKtand.SABLES_LACHES, new HashMap<TypeContactKtand, Double>() );
		ktandValues.get( TypeSolKtand.SABLES_LACHES ).put( TypeContactKtand.SOL_SOL, 1.0 );
		// This row is filled in a different order from the others; the order does not matter for a
		// HashMap.
		ktandValues.get( TypeSolKtand.SABLES_LACHES ).put( TypeContactKtand.PIEUX_FORES_SOL, 0.45 );
		ktandValues.get( TypeSolKtand.SABLES_LACHES ).put( TypeContactKtand.PIEUX_BATTUS_SOL, 0.45 );
		ktandValues.get( TypeSolKtand.SABLES_LACHES ).put( TypeContactKtand.PIEUX_FORES_TUBES_SOL, 0.45 );
		ktandValues.put( TypeSolKtand.SABLES_COMPACTS, new HashMap<TypeContactKtand, Double>() );
		ktandValues.get( TypeSolKtand.SABLES_COMPACTS ).put( TypeContactKtand.SOL_SOL, 1.0 );
		ktandValues.get( TypeSolKtand.SABLES_COMPACTS ).put( TypeContactKtand.PIEUX_FORES_TUBES_SOL, 1.0 );
		ktandValues.get( TypeSolKtand.SABLES_COMPACTS ).put( TypeContactKtand.PIEUX_FORES_SOL, 1.0 );
		ktandValues.get( TypeSolKtand.SABLES_COMPACTS ).put( TypeContactKtand.PIEUX_BATTUS_SOL, 1.0 );
	}

	/**
	 * Creates a new KtandWizard
	 * 
	 * @param rTable -
	 *          The table where the value should be transfered
	 * @param bank -
	 *          The WizardDataBank where the data from this Wizard are stored
	 */
	public TaspieKtandWizard( XTable rTable, WizardDataBank bank ) {
		// The boolean argument is passed to the Wizard superclass unchanged.
		super( Resource.getLabel( "assistant_ktand" ), true );

		// The row label width is shared by the soil and contact rows so that both combo boxes line
		// up.
		int labelSizeX = 200;
		Dimension labelSize = new Dimension( labelSizeX, 30 );

		JPanel windowContent = new JPanel();
		windowContent.setLayout( new BoxLayout( windowContent, BoxLayout.PAGE_AXIS ) );

		JPanel userDataPanel = new JPanel();
		userDataPanel.setLayout( new BoxLayout( userDataPanel, BoxLayout.PAGE_AXIS ) );
		windowContent.add( userDataPanel );
		userDataPanel.setBorder( BorderFactory.createTitledBorder( Resource.getLabel( "parametres_utilisateur" ) ) );

		GUIFactory.PJComboBox soilCombo = GUIFactory.createComboBox( TypeSolKtand.class );
		// The large maximum width lets BoxLayout stretch the combo across the panel, while the
		// height of 20 stops it growing vertically.
		soilCombo.setMaximumSize( new Dimension( 1000, 20 ) );
		userDataPanel.add( createRowPanel( GUIFactory.createLabel( "type_sol", "type_sol", null, labelSize ), soilCombo ) );
		GUIFactory.PJComboBox contactCombo = GUIFactory.createComboBox( TypeContactKtand.class );
		contactCombo.setMaximumSize( new Dimension( 1000, 20 ) );
		userDataPanel.add( createRowPanel( GUIFactory.createLabel( "type_contact", "type_contact", null, labelSize ),
				contactCombo ) );

		JPanel resultPanel = new JPanel();
		resultPanel.setLayout( new BoxLayout( resultPanel, BoxLayout.PAGE_AXIS ) );

		final JLabel ktandResultLabel = new JLabel();
		ktandResultLabel.setHorizontalAlignment( JLabel.RIGHT );
		ktandResultLabel.setPreferredSize( new Dimension( 100, 30 ) );

		windowContent.add( resultPanel );
		resultPanel.setBorder( BorderFactory.createTitledBorder( Resource.getLabel( "resultats" ) ) );

		resultPanel.add( createRowPanel( Box.createHorizontalStrut( 10 ), GUIFactory.createLabel( "ktan_delta",
				"ktan_delta", null, new Dimension( 150, 30 ) ), ktandResultLabel, Box.createHorizontalStrut( 65 ) ) );

		/*
		 * Changes the label displaying Ktan value when the selected value in the
		 * combo boxes changes
		 */
		final Runnable updateFields = ( ) -> {
			try {
				// Every soil type must have an entry for every contact type in ktandValues,
				// otherwise the inner get returns null. A ParseException from the formatter shows
				// "-" instead of a number.
				ktandResultLabel.setText( GUIFactory.DECIMAL_FORMATTER_00.valueToString( ktandValues.get( soilCombo.getSelectedItem2() ).get( contactCombo.getSelectedItem2() ) ) );
			} catch ( ParseException exc ) {
				ktandResultLabel.setText( "-" );
			}
		};

		// The label is filled once before any listener exists, so the default selections show a
		// value at once.
		updateFields.run();

		contactCombo.addItemListener( ( ItemEvent e ) -> {

			// Changing a selection fires both a DESELECTED and a SELECTED event. Ignoring the
			// first avoids computing the value twice and reading a half-updated selection.
			if ( e.getStateChange() == ItemEvent.DESELECTED )
				return;

			updateFields.run();

		} );
		soilCombo.addItemListener( ( ItemEvent e ) -> {

			if ( e.getStateChange() == ItemEvent.DESELECTED )
				return;

			updateFields.run();

		} );

		JButton btnTransfert = new JButton( Resource.getLabel( "transferer" ) );
		btnTransfert.setFont( btnTransfert.getFont().deriveFont( Font.BOLD ) );
		JButton btnFermer = new JButton( Resource.getLabel( "fermer" ) );

		// Combo box containing the names of the table rows
		String listNameGroup[] = new String[ rTable.getModel().getRowCount() ];

		for ( int i = 0; i < rTable.getModel().getRowCount(); i++ ) {
			// Column 0 of each row is cast to String to label the target rows. A non-String value
			// there would throw a ClassCastException while the wizard is being built.
			listNameGroup[ i ] = ( String ) ( rTable.getModel().getValueAt( i, 0 ) );
		}

		GUIFactory.PJComboBox groupCombo = GUIFactory.createComboBox( listNameGroup );
		groupCombo.setMaximumSize( new Dimension( 1000, 20 ) );
		resultPanel.add( GUIFactory.createPanel( new Component[] { GUIFactory.createLabel( "transferer_vers", "transferer_vers", null,
				new Dimension( 100, 30 ) ), groupCombo, btnTransfert } ) );

		final Runnable saveFormValues = ( ) -> {
			// Values are stored by ordinal, not by name. Both enums must keep their declaration
			// order for restoreFormValues to map the stored numbers back to the same choices.
			bank.addValue( "typeContactCombobox", ( ( TypeContactKtand ) ( contactCombo.getSelectedItem2() ) ).ordinal() );
			bank.addValue( "typeSolCombobox", ( ( TypeSolKtand ) ( soilCombo.getSelectedItem2() ) ).ordinal() );

		};

		/*
		 * Restores the values in combo boxes from the bank
		 */
		final Runnable restoreFormValues = ( ) -> {

			try {
				// The bank holds ordinals written by saveFormValues, so reordering or inserting
				// enum constants makes a previously saved index select a different soil or
				// contact. The contact combo is restored first, then the soil combo; each change
				// triggers one refresh of the result label.
				contactCombo.setSelectedItem2( TypeContactKtand.values()[ bank.getIntegerValue( "typeContactCombobox" ) ] );

				soilCombo.setSelectedItem2( TypeSolKtand.values()[ bank.getIntegerValue( "typeSolCombobox" ) ] );

			} catch ( ReferenceNotFoundException e ) {
				return;
			}

		};

		/*
		 * When transfer value to the table button is clicked
		 */
		btnTransfert.addActionListener( ( ActionEvent e ) -> {
			int selectedElementIndex = groupCombo.getSelectedIndex();
			// An empty table gives an empty combo with no selection; the transfer is then ignored.
			if ( selectedElementIndex == -1 )
				return;
			// The value is written to column 4 of the chosen row. The row index comes straight
			// from groupCombo, which was filled in the same order as the table rows, so the two
			// must stay aligned.
			rTable.setValueAt( new StringNumber( Tools.formatValue( ktandValues.get( soilCombo.getSelectedItem2() ).get(
					contactCombo.getSelectedItem2() ), GUIFactory.DECIMAL_FORMATTER_00 ) ), selectedElementIndex, 4 );
		} );

		/*
		 * When the wizard is closed
		 */
		btnFermer.addActionListener( ( ActionEvent e ) -> {
			// Selections are saved only through this button. Closing the window with the title bar
			// disposes it through DISPOSE_ON_CLOSE without saving.
			saveFormValues.run();
			this.dispose();
		} );

		windowContent.add( createRowPanel( Box.createRigidArea( new Dimension( 110, 24 ) ), Box.createRigidArea( new Dimension( 110, 24 ) ),
				btnFermer ) );

		setContentPane( windowContent );
		setPreferredSize( new Dimension( 500, 280 ) );
		// pack() follows setPreferredSize so that the 500x280 size is the one applied, before
		// resizing is disabled.
		pack();
		setResizable( false );
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		// The window is centred on its owner, if one exists, before it is shown.
		setLocationRelativeTo( getParent() );

		// Runs after the listeners are attached, so a restored selection fires them and the result
		// label shows the restored pair's value. If nothing was saved yet, the
		// ReferenceNotFoundException path leaves the default selections untouched.
		restoreFormValues.run();

		// Shown last, after the content, size and restored values are all in place.
		setVisible( true );
	}

	/**
	 * @param components -
	 *          The component to add to this panel
	 * @return A flow layout row panel containing given components
	 */
	private JPanel createRowPanel( Component... components ) {
		// Left-aligned FlowLayout keeps the components in the order they are passed, which is why
		// struts and rigid areas are used as spacers.
		JPanel tmp = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		for ( Component component : components )
			tmp.add( component );
		return tmp;
	}
}
