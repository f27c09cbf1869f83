/*
 * Builds the status strip under the main window: a fixed-width licence label on the left, the
 * current project in the stretching centre, and a fixed-width label on the right showing the
 * latest history line. History lines accumulate in an in-memory list. A left click on the right
 * label opens a floating window listing them all; another left click, a right click or focus loss
 * hides it. The project label changes only when updateProjectInfo is called.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import evrilio.common.DllLink;
import evrilio.common.List2;
import evrilio.common.LoggedWindow;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.HistoryLine;
import evrilio.foxta.business.VersionType;

/**
 * Cartouche d'information sous la fenêtre principale (licence, projet, historique)
 */
public class CartouchePanel extends JPanel {
  private final JLabel projectLabel;
  private final JLabel _jlCompagnie;
  private final JLabel _jlInfo;
  private final List2<HistoryLine> history;
  /**
   * Last window opened from the info label, kept so a second left click can hide it instead of
   * opening another.
   */
  private HistoryWindow lastHistoryWindow;

  public CartouchePanel(String emptyInfo) {
    super(new BorderLayout());
    Font f = new Font("sansserif", Font.PLAIN, 10);
    Color border = getBackground().darker();

    projectLabel = new JLabel(" ");
    projectLabel.setBorder(BorderFactory.createLineBorder(border));
    projectLabel.setVerticalAlignment(SwingConstants.BOTTOM);
    projectLabel.setFont(f);

    _jlCompagnie = new JLabel(" ");
    _jlCompagnie.setBorder(BorderFactory.createLineBorder(border));
    _jlCompagnie.setPreferredSize(new Dimension(280, 18));
    _jlCompagnie.setMinimumSize(new Dimension(280, 18));
    _jlCompagnie.setMaximumSize(new Dimension(280, 18));
    _jlCompagnie.setVerticalAlignment(SwingConstants.BOTTOM);
    _jlCompagnie.setFont(f);

    _jlInfo = new JLabel(" ");
    _jlInfo.setBorder(BorderFactory.createLineBorder(border));
    _jlInfo.setPreferredSize(new Dimension(400, 18));
    _jlInfo.setMinimumSize(new Dimension(400, 18));
    _jlInfo.setMaximumSize(new Dimension(400, 18));
    _jlInfo.setVerticalAlignment(SwingConstants.BOTTOM);
    _jlInfo.setFont(f);
    _jlInfo.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        if(SwingUtilities.isLeftMouseButton(e)) {
          // A left click opens a fresh window when none exists or the last one is hidden; the
          // window's constructor shows it. If a window is visible it is hidden instead, so left
          // clicks toggle it.
          if(lastHistoryWindow == null || !lastHistoryWindow.isVisible()) {
            lastHistoryWindow = new HistoryWindow();
          } else {
            lastHistoryWindow.setVisible(false);
            return;
          }
        }

        if(SwingUtilities.isRightMouseButton(e)) {
          if(lastHistoryWindow != null && lastHistoryWindow.isVisible()) {
            lastHistoryWindow.setVisible(false);
          }
        }
      }
    });

    history = new SmartList<HistoryLine>();

    // The large preferred width lets the panel stretch across its container, while the centre
    // label absorbs whatever the 280 and 400 pixel side labels leave.
    setPreferredSize(new Dimension(10000, 18));
    setMinimumSize(new Dimension(500, 18));

    add(_jlCompagnie, BorderLayout.WEST);
    add(projectLabel, BorderLayout.CENTER);
    add(_jlInfo, BorderLayout.EAST);

    // Affichage du titulaire de la licence
    if(Launcher.getLastGoodVersionType() == null) {
      // With no known version type the licence label stays blank. Evaluation versions get a fixed
      // label, and other versions show the holder's names only when the key info has a first name.
      _jlCompagnie.setText(" ");
    } else if(Launcher.getLastGoodVersionType() == VersionType.EVALUATION) {
      _jlCompagnie.setText(Resource.getLabel("licence_evaluation"));
    } else if(DllLink.getKeyInfo() != null && DllLink.getKeyInfo().getCompanyName1() != null) {
      if(DllLink.getKeyInfo().getCompanyName2() != null) {
        // Both names are joined with a space and then trimmed, so a blank second name leaves no
        // trailing space, e.g. 'X' and '' give 'X'.
        _jlCompagnie.setText(Resource.getLabel("licence_accordee_a_") + " : " +
          (DllLink.getKeyInfo().getCompanyName1()
            + " " + DllLink.getKeyInfo().getCompanyName2()).trim());
      } else {
        _jlCompagnie.setText(Resource.getLabel("licence_accordee_a_") + " : " +
          DllLink.getKeyInfo().getCompanyName1());
      }
    } else {
      _jlCompagnie.setText(" ");
    }
  }

  /**
   * Mets à jour les informations sur le projet
   */
  public void updateProjectInfo() {
    // Reads the project from the main frame at call time; with no project the label shows a single
    // space.
    if(MainFrame.getMainFrame().getProject() == null) {
      projectLabel.setText(" ");
    } else {
      projectLabel.setText(Resource.getLabel("projet") + " : " + MainFrame.getMainFrame().getProject().getBusinessNumber() + " / " + MainFrame.getMainFrame().getProject().getTitle());
    }
  }

  /**
   * Ajoute une ligne de history
   *
   * @param line Ligne de history
   */
  public synchronized void addHistoryLine(HistoryLine... line) {
    // Null entries are skipped. The label ends up showing the last non-null line of the call, and
    // it is left unchanged if every entry is null.
    for (HistoryLine historyLine : line) {
      if (historyLine != null) {
        history.add(historyLine);
        _jlInfo.setText(historyLine.toString());
      }
    }
  }

  /**
   * Ajoute une ligne de history
   *
   * @param line Ligne de history
   */
  public void addHistoryLine(String line) {
    if (line != null) {
      addHistoryLine(new HistoryLine(line));
    }
  }

  /**
   * Windows flottante permettant d'afficher toutes les lignes de history
   *
   * @see HistoryLine
   */
  private class HistoryWindow extends LoggedWindow {
    private HistoryWindow() {
      super(MainFrame.getMainFrame());

      addWindowFocusListener(new WindowAdapter() {
        @Override
        public void windowLostFocus(WindowEvent e) {
          setVisible(false);
        }
      });
      JPanel globalPanel = new JPanel(new GridLayout(1, 1));
      setContentPane(globalPanel);

      // On insere ici toute la liste des événements
      String historyString = "";
      // The text is a snapshot taken when the window is built, so lines added while it is open
      // appear only after it is reopened.
      for (HistoryLine line : history) {
        historyString += line.toString() + "\n";
      }

      JTextArea jtaHistory = new JTextArea(historyString);
      jtaHistory.setEditable(false);
      jtaHistory.setFont(new Font("Lucida Console", Font.PLAIN, 11));
      JScrollPane scrollHistory = new JScrollPane(jtaHistory);
      jtaHistory.setCaretPosition(historyString.length());
      globalPanel.add(scrollHistory);

      jtaHistory.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent event) {
          if(SwingUtilities.isRightMouseButton(event)) {
            setVisible(false);
          }
        }
      });

      setSize(new Dimension(580, 250));
      // The window sits directly above the info label: its top is moved up by its own 250 pixel
      // height.
      Point location = _jlInfo.getLocationOnScreen();
      location.y -= getSize().height;
      Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
      // Keeps the right edge on screen: with a 1920 pixel wide screen and the label at x 1600,
      // 1600 + 580 exceeds 1920, so x becomes 1340.
      if (location.x + getSize().width > dimension.width) {
        location.x = dimension.width - getSize().width;
      }

      setLocation(location);

      setVisible(true);
      // Taking focus lets the focus listener hide the window once focus moves elsewhere.
      requestFocus();

    }
  }

}
