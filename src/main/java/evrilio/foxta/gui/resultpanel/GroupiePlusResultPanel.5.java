package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.RoundRectangle2D;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;

public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

    private final XTable table1;

    public static void drawGlobalStiffnessMatrix(Graphics2D g, SKFDecoder skfDecoder, int index) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

        SKFDecoder.LoadResult result = skfDecoder.getLoadResult(index);

        String[][] s = new String[6][6];
        String[] s1 = new String[6];
        int[][] w = new int[6][6];
        int[] w1 = new int[6];
        int[] w2 = {0, 0, 0, 0, 0, 0};
        int w3 = 0;

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                s[i][j] = "";
                try {
                    s[i][j] += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(result.getMatrix()[i][j]);
                }
                catch (ParseException ex) {
                    s[i][j] += "#";
                }
                w[i][j] = (int)Math.ceil(Tools.getStringWidth(s[i][j], g.getFont(), g.getFontRenderContext()));
            }

            s1[i] = "";
            try {
                s1[i] += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(result.getVector()[i]);
            }
            catch (ParseException ex) {
                s1[i] += "#";
            }
            w1[i] = (int)Math.ceil(Tools.getStringWidth(s1[i], g.getFont(), g.getFontRenderContext()));
        }

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++)
                if (w[i][j] > w2[j])
                    w2[j] = w[i][j];

            if (w1[i] > w3)
                w3 = w1[i];
        }

        int x = 30;
        int y = 60;

        Font font = g.getFont();
        g.setFont(g.getFont().deriveFont(Font.BOLD, 15.0f));
        g.setColor(Color.BLACK);
        g.drawString(Resource.getLabel("titre_matrice_raideurs_globales"), x, 30);
        g.setFont(font);

        int xTmp = x;
        g.drawString("uX", xTmp + w2[0] / 2, y);
        xTmp += w2[0] + 7;
        g.drawString("rY", xTmp + w2[1] / 2, y);
        xTmp += w2[1] + 7;
        g.drawString("uY", xTmp + w2[2] / 2, y);
        xTmp += w2[2] + 7;
        g.drawString("rX", xTmp + w2[3] / 2, y);
        xTmp += w2[3] + 7;
        g.drawString("uZ", xTmp + w2[4] / 2, y);
        xTmp += w2[4] + 7;
        g.drawString("rZ", xTmp + w2[5] / 2, y);
        xTmp += w2[5] + 7;

        g.drawString("uX", 10, y + 25);
        g.drawString("rY", 10, y + 50);
        g.drawString("uY", 10, y + 75);
        g.drawString("rX", 10, y + 100);
        g.drawString("uZ", 10, y + 125);
        g.drawString("rZ", 10, y + 150);
        g.drawString("T\u2092X", xTmp + 25, y + 25);
        g.drawString("M\u2092Y", xTmp + 25, y + 50);
        g.drawString("T\u2092Y", xTmp + 25, y + 75);
        g.drawString("M\u2092X", xTmp + 25, y + 100);
        g.drawString("T\u2092Z", xTmp + 25, y + 125);
        g.drawString("M\u2092Z", xTmp + 25, y + 150);

        for (int i = 0; i < 6; i++) {
            xTmp = x;

            for (int j = 0; j < 6; j++) {
                RoundRectangle2D.Double rect = new RoundRectangle2D.Double(xTmp, y + 10 + i * 25, w2[j] + 5, 23, 5, 5);

                if ((i + 1) % 2 == 0 && (j + 1) % 2 == 0)
                    g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
                else if ((i + 1) % 2 == 1 && (j + 1) % 2 == 1)
                    g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
                else
                    g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);

                g.fill(rect);
                g.setColor(Color.GRAY);
                g.draw(rect);
                g.setColor(Color.BLACK);
                g.drawString(s[i][j], xTmp + 5 + (w2[j] - w[i][j]), y + i * 25 + 25);
                xTmp += w2[j] + 7;
            }

            xTmp += 50;

            RoundRectangle2D.Double rect1 = new RoundRectangle2D.Double(xTmp, y + 10 + i * 25, w3 + 5, 23, 5, 5);

            if ((i + 1) % 2 == 0)
                g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);
            else
                g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);

            g.fill(rect1);
            g.setColor(Color.GRAY);
            g.draw(rect1);
            g.setColor(Color.BLACK);
            g.drawString(s1[i], xTmp + 5 + (w3 - w1[i]), y + i * 25 + 25);
        }

        RoundRectangle2D.Double rect2 = new RoundRectangle2D.Double(x + 5, y + 180, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
        g.fill(rect2);
        g.setColor(Color.GRAY);
        g.draw(rect2);
        g.setColor(Color.BLACK);
        g.drawString(Resource.getLabel("legende_matrice_2"), x + 35, y + 195);

        rect2 = new RoundRectangle2D.Double(x + 5, y + 210, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
        g.fill(rect2);
        g.setColor(Color.GRAY);
        g.draw(rect2);
        g.setColor(Color.BLACK);
        g.drawString(Resource.getLabel("legende_matrice_1"), x + 35, y + 225);

        rect2 = new RoundRectangle2D.Double(x + 5, y + 240, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);
        g.fill(rect2);
        g.setColor(Color.GRAY);
        g.draw(rect2);
        g.setColor(Color.BLACK);
        g.drawString(Resource.getLabel("legende_matrice_3"), x + 35, y + 255);

        rect2 = new RoundRectangle2D.Double(x + 405, y + 180, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);
        g.fill(rect2);
        g.setColor(Color.GRAY);
        g.draw(rect2);
        g.setColor(Color.BLACK);
        g.drawString(Resource.getLabel("legende_vecteur_2"), x + 435, y + 195);

        rect2 = new RoundRectangle2D.Double(x + 405, y + 210, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);
        g.fill(rect2);
        g.setColor(Color.GRAY);
        g.draw(rect2);
        g.setColor(Color.BLACK);
        g.drawString(Resource.getLabel("legende_vecteur_1"), x + 435, y + 225);
    }

    private static class ExcelExportDialog extends LoggedDialog {

        private enum ExcelExportType {

            SELECTION {
                @Override
                protected String toString(XTable table, XTable table1, GroupieVariant variant) {
                    return Resource.getLabel("exporter_selection", new String[] { "%c", "" + table.getSelectedRowCount() * table1.getSelectedRowCount() });
                }
            },
            ALL_LOADS {
                @Override
                protected String toString(XTable table, XTable table1, GroupieVariant variant) {
                    return Resource.getLabel("exporter_tous_cas_chargement", new String[] { "%c", "" + table.getRowCount() * table1.getSelectedRowCount() });
                }
            },
            ALL_PILES {
                @Override
                protected String toString(XTable table, XTable table1, GroupieVariant variant) {
                    return Resource.getLabel("exporter_tous_pieux", new String[] { "%c", "" + table.getSelectedRowCount() * variant.getPileCount() });
                }
            },
            ALL {
                @Override
                protected String toString(XTable table, XTable table1, GroupieVariant variant) {
                    return Resource.getLabel("tout_exporter", new String[] { "%c", "" + table.getRowCount() * variant.getPileCount() });
                }
            };

            protected abstract String toString(XTable table, XTable table1, GroupieVariant variant);

        }

        private boolean validated;
        private ExcelExportType excelExportType;

        // CONSTRUCTORS ////////////////////////////////////////////////////////

        private ExcelExportDialog(XTable table, XTable table1, GroupieVariant variant) {
            super(MainFrame.getMainFrame(), Resource.getLabel("question"), true);
            validated = false;

            JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);

            JPanel southPanel = new JPanel();
            mainPanel.add(southPanel, "South");

            JButton okButton = new JButton(Resource.getLabel("ok"));
            okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
            okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    validated = true;
                    dispose();
                }
            });
            southPanel.add(okButton);

            JButton cancelButton = new JButton(Resource.getLabel("annuler"));
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            southPanel.add(cancelButton);

            JPanel centerPanel = new JPanel(new GridLayout(ExcelExportType.values().length, 1));

            ButtonGroup buttonGroup = new ButtonGroup();

            JRadioButton radioButton;

            for (ExcelExportType type : ExcelExportType.values()) {
                radioButton = new JRadioButton(type.toString(table, table1, variant));
                radioButton.addActionListener(new ActionListenerWithArguments(new Object[] { type }) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        excelExportType = (ExcelExportType)getArgument(0);
                    }
                });
                buttonGroup.add(radioButton);
                centerPanel.add(radioButton);
            }

            int rowCount = table.getSelectedRowCount();
            int rowCount1 = table.getRowCount();
            int columnCount = table1.getSelectedRowCount();
            int columnCount1 = variant.getPileCount();

            centerPanel.getComponent(0).setEnabled(rowCount > 0 && columnCount > 0 && rowCount * columnCount <= 1000 && rowCount <= 50 && columnCount <= 100);
            centerPanel.getComponent(1).setEnabled(rowCount1 > 0 && columnCount > 0 && rowCount1 * columnCount <= 1000 && rowCount1 <= 50 && columnCount <= 100);
            centerPanel.getComponent(2).setEnabled(rowCount > 0 && columnCount1 > 0 && rowCount * columnCount1 <= 1000 && rowCount <= 50 && columnCount1 <= 100);
            centerPanel.getComponent(3).setEnabled(rowCount1 > 0 && columnCount1 > 0 && rowCount1 * columnCount1 <= 1000 && rowCount1 <= 50 && columnCount1 <= 100);

            if (centerPanel.getComponent(0).isEnabled())
                ((JRadioButton)centerPanel.getComponent(0)).doClick();
            else if (centerPanel.getComponent(1).isEnabled())
                ((JRadioButton)centerPanel.getComponent(1)).doClick();
            else if (centerPanel.getComponent(2).isEnabled())
                ((JRadioButton)centerPanel.getComponent(2)).doClick();
            else if (centerPanel.getComponent(3).isEnabled())
                ((JRadioButton)centerPanel.getComponent(3)).doClick();
            else
                okButton.setEnabled(false);

            centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            mainPanel.add(centerPanel, "Center");

            setSize(520, 200);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setResizable(false);
            setLocationRelativeTo(MainFrame.getMainFrame());
            setVisible(true);
        }

        // GETTERS /////////////////////////////////////////////////////////////

        private boolean isValidated() {
            return validated;
        }

        private ExcelExportType getExcelExportType() {
            return excelExportType;
        }

    }

    public static class ExternalLoadRenderer extends DefaultListCellRenderer {

        private final GroupieVariant variant;

        public ExternalLoadRenderer(GroupieVariant variant) {
            this.variant = variant;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setText(getText((ExternalLoad)value, variant));
            return this;
        }

        private static String getText(ExternalLoad load, GroupieVariant variant) {
            String s = Resource.getLabel("cas_charge") + " " + (Tools.indexOf(variant.getExternalLoads(), load) + 1) + " : ";

            s += Tools.convertToPretty(Resource.getLabel("tx_symbole")) + "=";

            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTx());
            }
            catch (ParseException ex) {
                s += "#";
            }

            s += " kN, " + Tools.convertToPretty(Resource.getLabel("my_symbole")) + "=";

            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMy());
            }
            catch (ParseException ex) {
                s += "#";
            }

            s += " kN.m, " + Tools.convertToPretty(Resource.getLabel("ty_symbole")) + "=";

            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTy());
            }
            catch (ParseException ex) {
                s += "#";
            }

            s += " kN, " + Tools.convertToPretty(Resource.getLabel("mx_symbole")) + "=";

            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMx());
            }
            catch (ParseException ex) {
                s += "#";
            }

            s += " kN.m, " + Tools.convertToPretty(Resource.getLabel("tz_symbole")) + "=";

            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTz());
            }
            catch (ParseException ex) {
                s += "#";
            }

            s += " kN, " + Tools.convertToPretty(Resource.getLabel("mz_symbole")) + "=";

            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMz());
            }
            catch (ParseException ex) {
                s += "#";
            }

            s += " kN.m";

            return s;
        }

    }

}
