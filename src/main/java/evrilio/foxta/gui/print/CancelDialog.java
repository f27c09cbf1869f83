package evrilio.foxta.gui.print;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.LoggedDialog;
import evrilio.common.Resource;

/**
 * Boîte de dialogue permettant d'annuler un enregistrement au format pdf lancé par l'application.
 */
@SuppressWarnings("serial")
public class CancelDialog extends LoggedDialog {

	/**
	 * Message permettant d'indiquer l'état de l'enregistrement.
	 */
	private final JLabel messageLabel;
	/**
	 * Indique si l'utilisateur a demandé l'annulation.
	 */
	private boolean cancelled;
	
	/**
	 * Constructeur de la <code>CancelDialog</code>.
	 * 
	 * @param printWizard le wizard portant cette boîte de dialogue.
	 * @param nbPages le nombre de pages à enregistrer.
	 */
	public CancelDialog(PrintWizard printWizard, int nbPages) {
		// The third argument makes the dialog modal, so setVisible(true) blocks the caller until
		// dispose() is called.
		super(printWizard, Resource.getLabel("enregistrement_en_cours"), true);
		this.cancelled = false;
		JPanel jContentPane = new JPanel(new BorderLayout());
		setContentPane(jContentPane);
		JPanel buttonPane = new JPanel();
		jContentPane.add(buttonPane, BorderLayout.SOUTH);
		JButton cancelButton = new JButton(Resource.getLabel("annuler"));
		buttonPane.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The flag is set before dispose() so that code resuming after the modal call
				// already sees the cancellation.
				cancelled = true;
				dispose();
			}
		});
		// The initial text shows zero pages done out of nbPages, for example "page 0/12";
		// setMessage replaces it as progress is made.
		messageLabel = new JLabel(Resource.getLabel("enregistrement_pdf") + " - " + Resource.getLabel("page") + " 0/" + nbPages);
		jContentPane.add(messageLabel, BorderLayout.CENTER);
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		setSize(300, 150);
		setResizable(false);
		setLocationRelativeTo(printWizard);
		// The window close button does nothing, so the cancel button is the only way the user can
		// set the cancelled flag.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Définit le message affiché par la boîte de dialogue.
	 * 
	 * @param message le message à afficher.
	 */
	public void setMessage(String message) {
		messageLabel.setText(message);
		// The text length can change, so the layout is recomputed before repainting.
		revalidate();
		repaint();
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

}
