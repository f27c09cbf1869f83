/*
 * Builds and shows the application's About dialog entirely from its constructor, centred over the
 * owner frame. Over a background image it lays out a fixed-size HTML label listing user name, host
 * name, operating system and Java details, product version information and a notice, plus a close
 * button. The version-type suffix from getSuppl is added both to the title and to the version
 * line, and clicking the image opens a web page in the default browser.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.URI;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import evrilio.common.Common;
import evrilio.common.LoggedDialog;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.gui.images.Images;

public class AboutDialog extends LoggedDialog{
	public AboutDialog(final Frame owner){
		// Title combines the localized label, product name, edition suffix and version number.
		super(owner, Resource.getLabel("a_propos_de") + " FoXta" + getSuppl() + " v" + "4.1.6", true);

		final JPanel southPanel = new PanelImage(Images.ABOUT.getIcon(400).getImage());
		// With no layout manager, the label and button below are placed by their explicit
		// setBounds values.
		southPanel.setLayout(null);
		southPanel.setPreferredSize(new Dimension(400, 400));

		final Properties properties = System.getProperties();
		String host;
		// Host-name lookup can fail, for example without name resolution, so the host shows as "?"
		// instead of stopping the dialog.
		try{
			host = InetAddress.getLocalHost().getHostName();
		}catch(final Exception e){
			host = "?";
		}
		// The text is HTML so a single JLabel can show several lines using br tags.
		String text = "<html>" + Resource.getLabel("contenu_a_propos") + "<br/><br/>";
		text += Resource.getLabel("nom_utilisateur") + " : " + properties.getProperty("user.name") + "<br/>";
		text += Resource.getLabel("nom_machine") + " : " + host + "<br/>";
		text += Resource.getLabel("version_systeme") + " : " + properties.getProperty("os.name") + " " + (Common.is64BitOS() ? "64" : "32") + " bits<br/>";
		// The sun.arch.data.model property reports the JVM's bitness, which can differ from the 64
		// or 32 bits shown for the operating system above.
		text += Resource.getLabel("version_java") + " : " + properties.getProperty("java.version") + " " + System.getProperty("sun.arch.data.model") + " bits<br/>";
		text += Resource.getLabel("version_foxta") + " : " + "4.1.6" + getSuppl() + "<br/>";
		text += Resource.getLabel("version_tscommon") + " : " + "2.1.7" + "<br/><br/>";
		text += Resource.getLabel("contenu_iddn") + "<br/>";
		text += "</html>";
		final JLabel l = new JLabel(text);
		l.setBounds(10, 60, 380, 250);
		southPanel.add(l);

		final JButton closeButton = new JButton(Resource.getLabel("btn_fermer"));
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e){
				dispose();
			}
		});
		closeButton.setBounds(160, 360, 70, 20);
		// Gives the button a normal cursor, since the panel it sits on is given a hand cursor
		// below.
		closeButton.setCursor(Cursor.getDefaultCursor());
		southPanel.add(closeButton);

		southPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		southPanel.setToolTipText(Resource.getLabel("naviguer_site"));
		// A click anywhere on the panel outside the label and button opens the site; a failure is
		// only printed, not shown to the user.
		southPanel.addMouseListener(new MouseAdapter(){
			public void mouseClicked(final MouseEvent e){
				try{
					System.out.println("clic");
					Desktop.getDesktop().browse(new URI("http://www.editor.example"));
				}catch(final Exception e1){
					e1.printStackTrace();
				}
			}
		});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(southPanel, BorderLayout.CENTER);

		setSize(400, 420);
		setResizable(false);
		// Centres on the owner: an owner at x 100 with width 800 gives 100 + 400 - 200 = 300 for
		// this 400-wide dialog.
		setLocation(owner.getX() + owner.getWidth() / 2 - getWidth() / 2, owner.getY() + owner.getHeight() / 2 - getHeight() / 2);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Made visible last, after size and position are set.
		setVisible(true);
	}

	private static String getSuppl(){
		String suppl = "";

		// LT and PILES add their name after a space, EVALUATION adds it in parentheses, no version
		// type adds the localized demonstration label in parentheses, and any other type adds
		// nothing.
		if(Launcher.getLastGoodVersionType() == VersionType.LT) suppl = " " + VersionType.LT.toString();
		else if(Launcher.getLastGoodVersionType() == VersionType.PILES) suppl = " " + VersionType.PILES.toString();
		else if(Launcher.getLastGoodVersionType() == VersionType.EVALUATION) suppl = " (" + VersionType.EVALUATION.toString() + ")";
		else if(Launcher.getLastGoodVersionType() == null) suppl = " (" + Resource.getLabel("demonstration") + ")";

		return suppl;
	}
}
