package evrilio.foxta.gui.resultpanel;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import org.jfree.data.xy.XYDataset;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;

public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

    // Buttons
    private final JButton _jbRetourDonnees;

    private final JButton _jbChargementDeplacementSemelle;

    private final JButton _jbEffortsTetePieux;

    private final JButton _jbComportementLateralGraphiques;

    private final JButton _jbComportementAxialGraphiques;

    private final JButton _jbResultatsComplementairesGraphiques;

    private final JButton _jbRetourAccueilFromChargementDeplacementSemelle;

    private final JButton _jbRetourAccueilFromEffortsTetePieux;

    private final JButton _jbRetourAccueilFromComportementLateralGraphiques;

    private final JButton _jbRetourAccueilFromComportementAxialGraphiques;

    private final JButton _jbRetourAccueilFromResultatsComplementairesGraphiques;

    private final CurvePanel[] comportementLateralCourbes;

    private final CurvePanel[] comportementAxialCourbes;

    private final CurvePanel[] resultatsComplementairesCourbes;

    // min and max
    private final JLabel u1MinLabel;

    private final JLabel u1MaxLabel;

    private final JLabel u2MinLabel;

    private final JLabel u2MaxLabel;

    private final JLabel m1MinLabel;

    private final JLabel m1MaxLabel;

    private final JLabel m2MinLabel;

    private final JLabel m2MaxLabel;

    private final JLabel t1MinLabel;

    private final JLabel t1MaxLabel;

    private final JLabel t2MinLabel;

    private final JLabel t2MaxLabel;

    private final JLabel u3MinLabel;

    private final JLabel u3MaxLabel;

    private final JLabel rzMinLabel;

    private final JLabel rzMaxLabel;

    private final JLabel nzMinLabel;

    private final JLabel nzMaxLabel;

    private final JLabel trMinLabel;

    private final JLabel trMaxLabel;

    private final JLabel mrMinLabel;

    private final JLabel mrMaxLabel;

    private final JLabel ratioxratioyratiozMinLabel;

    private final JLabel ratioxratioyratiozMaxLabel;

    public void updateMinMax1() {
        double min;
        double max;
        XYDataset dataset;

        min = 1e100;
        max = -1e100;
        dataset = comportementLateralCourbes[0].getChart().getXYPlot().getDataset();

        // 0 4, 8
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 4 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double v = dataset.getXValue(i, j);
                    if (v < min) {
                        min = v;
                    }
                    if (v > max) {
                        max = v;
                    }
                }
            }
        }
        try {
            u1MinLabel.setText("min u1 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
        } catch (ParseException e) {
            u1MinLabel.setText("min u1 : #");
        }
        try {
            u1MaxLabel.setText("max u1 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
        } catch (ParseException e) {
            u1MaxLabel.setText("max u1 : #");
        }

        // 1 5 9
        min = 1e100;
        max = -1e100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 4 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double v = dataset.getXValue(i, j);
                    if (v < min) {
                        min = v;
                    }
                    if (v > max) {
                        max = v;
                    }
                }
            }
        }
        try {
            u2MinLabel.setText("min u2 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
        } catch (ParseException e) {
            u2MinLabel.setText("min u2 : #");
        }
        try {
            u2MaxLabel.setText("max u2 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
        } catch (ParseException e) {
            u2MaxLabel.setText("max u2 : #");
        }

        min = 1e100;
        max = -1e100;
        dataset = comportementLateralCourbes[1].getChart().getXYPlot().getDataset();

        // 0 2 4
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double v = dataset.getXValue(i, j);
                    if (v < min) {
                        min = v;
                    }
                    if (v > max) {
                        max = v;
                    }
                }
            }
        }
        try {
            m1MinLabel.setText("min M1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        } catch (ParseException e) {
            m1MinLabel.setText("min M1 : #");
        }
        try {
            m1MaxLabel.setText("max M1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        } catch (ParseException e) {
            m1MaxLabel.setText("max M1 : #");
        }

        // 1 3 5
        min = 1e100;
        max = -1e100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double v = dataset.getXValue(i, j);
                    if (v < min) {
                        min = v;
                    }
                    if (v > max) {
                        max = v;
                    }
                }
            }
        }
        try {
            m2MinLabel.setText("min M2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        } catch (ParseException e) {
            m2MinLabel.setText("min M2 : #");
        }
        try {
            m2MaxLabel.setText("max M2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        } catch (ParseException e) {
            m2MaxLabel.setText("max M2 : #");
        }

        min = 1e100;
        max = -1e100;
        dataset = comportementLateralCourbes[2].getChart().getXYPlot().getDataset();

        // 0 2 4
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double v = dataset.getXValue(i, j);
                    if (v < min) {
                        min = v;
                    }
                    if (v > max) {
                        max = v;
                    }
                }
            }
        }
        try {
            t1MinLabel.setText("min T1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        } catch (ParseException e) {
            t1MinLabel.setText("min T1 : #");
        }
        try {
            t1MaxLabel.setText("max T1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        } catch (ParseException e) {
            t1MaxLabel.setText("max T1 : #");
        }

        // 1 3 5
        min = 1e100;
        max = -1e100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double v = dataset.getXValue(i, j);
                    if (v < min) {
                        min = v;
                    }
                    if (v > max) {
                        max = v;
                    }
                }
            }
        }
        try {
            t2MinLabel.setText("min T2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        } catch (ParseException e) {
            t2MinLabel.setText("min T2 : #");
        }
        try {
            t2MaxLabel.setText("max T2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        } catch (ParseException e) {
            t2MaxLabel.setText("max T2 : #");
        }
    }

    public void updateMinMax2() {
        double min;
        double max;
        XYDataset dataset;

        min = 1e100;
        max = -1e100;
        dataset = comportementAxialCourbes[0].getChart().getXYPlot().getDataset();
        // 0 2 4
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double x = dataset.getXValue(i, j);
                    if (x < min) {
                        min = x;
                    }
                    if (x > max) {
                        max = x;
                    }
                }
            }
        }
        try {
            u3MinLabel.setText("min uz : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
        } catch (ParseException e) {
            u3MinLabel.setText("min uz : #");
        }
        try {
            u3MaxLabel.setText("max uz : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
        } catch (ParseException e) {
            u3MaxLabel.setText("max uz : #");
        }

        min = 1e100;
        max = -1e100;
        dataset = comportementAxialCourbes[1].getChart().getXYPlot().getDataset();
        // 0 3 6
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 3 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double x = dataset.getXValue(i, j);
                    if (x < min) {
                        min = x;
                    }
                    if (x > max) {
                        max = x;
                    }
                }
            }
        }
        try {
            rzMinLabel.setText((variant.isAdvancedMode() ? "min Fmob : " : "min fmob : ") + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        } catch (ParseException e) {
            rzMinLabel.setText(variant.isAdvancedMode() ? "min Fmob : #" : "min fmob : #");
        }
        try {
            rzMaxLabel.setText((variant.isAdvancedMode() ? "max Fmob : " : "max fmob : ") + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        } catch (ParseException e) {
            rzMaxLabel.setText(variant.isAdvancedMode() ? "max Fmob : #" : "max fmob : #");
        }

        min = 1e100;
        max = -1e100;
        dataset = comportementAxialCourbes[2].getChart().getXYPlot().getDataset();
        // all series
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double x = dataset.getXValue(i, j);
                if (x < min) {
                    min = x;
                }
                if (x > max) {
                    max = x;
                }
            }
        }
        try {
            nzMinLabel.setText("min Nz : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        } catch (ParseException e) {
            nzMinLabel.setText("min Nz : #");
        }
        try {
            nzMaxLabel.setText("max Nz : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        } catch (ParseException e) {
            nzMaxLabel.setText("max Nz : #");
        }
    }

    public void updateMinMax3() {
        double min;
        double max;
        XYDataset dataset;

        min = 1e100;
        max = -1e100;
        dataset = resultatsComplementairesCourbes[0].getChart().getXYPlot().getDataset();
        // all series
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double x = dataset.getXValue(i, j);
                if (x < min) {
                    min = x;
                }
                if (x > max) {
                    max = x;
                }
            }
        }
        try {
            trMinLabel.setText("min Tcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        } catch (ParseException e) {
            trMinLabel.setText("min Tcomb : #");
        }
        try {
            trMaxLabel.setText("max Tcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        } catch (ParseException e) {
            trMaxLabel.setText("max Tcomb : #");
        }

        min = 1e100;
        max = -1e100;
        dataset = resultatsComplementairesCourbes[1].getChart().getXYPlot().getDataset();
        // all series
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double x = dataset.getXValue(i, j);
                if (x < min) {
                    min = x;
                }
                if (x > max) {
                    max = x;
                }
            }
        }
        try {
            mrMinLabel.setText("min Mcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        } catch (ParseException e) {
            mrMinLabel.setText("min Mcomb : #");
        }
        try {
            mrMaxLabel.setText("max Mcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        } catch (ParseException e) {
            mrMaxLabel.setText("max Mcomb : #");
        }

        min = 1e100;
        max = -1e100;
        dataset = resultatsComplementairesCourbes[2].getChart().getXYPlot().getDataset();

        // all series
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double x = dataset.getXValue(i, j);
                if (x < min) {
                    min = x;
                }
                if (x > max) {
                    max = x;
                }
            }
        }
        try {
            ratioxratioyratiozMinLabel.setText("min : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        } catch (ParseException e) {
            ratioxratioyratiozMinLabel.setText("min : #");
        }
        try {
            ratioxratioyratiozMaxLabel.setText("max : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        } catch (ParseException e) {
            ratioxratioyratiozMaxLabel.setText("max : #");
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == _jbRetourAccueilFromChargementDeplacementSemelle || source == _jbRetourAccueilFromEffortsTetePieux || source == _jbRetourAccueilFromComportementLateralGraphiques
                || source == _jbRetourAccueilFromComportementAxialGraphiques
                || source == _jbRetourAccueilFromResultatsComplementairesGraphiques) {
            ((CardLayout) getLayout()).show(this, "ACCUEIL");
            MainFrame.getMainFrame().updateGraphics();
        } else if (source == _jbChargementDeplacementSemelle) {
            ((CardLayout) getLayout()).show(this, "CHARGEMENT_DEPLACEMENT_SEMELLE");
        } else if (source == _jbEffortsTetePieux) {
            ((CardLayout) getLayout()).show(this, "EFFORTS_TETE_PIEUX");
        } else if (source == _jbComportementLateralGraphiques) {
            ((CardLayout) getLayout()).show(this, "COMPORTEMENT_LATERAL");
        } else if (source == _jbComportementAxialGraphiques) {
            ((CardLayout) getLayout()).show(this, "COMPORTEMENT_AXIAL");
        } else if (source == _jbResultatsComplementairesGraphiques) {
            ((CardLayout) getLayout()).show(this, "RESULTATS_COMPLEMENTAIRES");
        } else if (source == _jbRetourDonnees) {
            if (MainFrame.getMainFrame().isADroite(this)) {
                MainFrame.getMainFrame().changePanelDroit(20);
            } else {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

    @Override
    public void returnToDataInput() {
        _jbRetourDonnees.doClick();
    }

    public static JComboBox getFamilyComboBox(GroupieVariant variant) {
        String few[] = new String[variant.getFamilyCount() + 1];
        few[0] = Resource.getLabel("toutes_familles");
        for (int i = 1; i < few.length; i++) {
            Family family = variant.getFamily(i - 1);
            // count the piles belonging to this family
            int pileCount = 0;
            Pile[] piles = variant.getPilesGroup().getPiles();
            for (Pile pile : piles) {
                if (pile.getNewFamily() == family) {
                    pileCount++;
                }
            }
            few[i] = "[" + i + "] " + Resource.getLabel("famille_x_pieux", new String[]{"%f", family.getUserName(), "%p", "" + pileCount});
        }

        return new JComboBox<>(few);
    }

}
