package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import evrilio.common.ColoredTableCellRenderer;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {
    private final GP01Decoder gp01Decoder;
    private final SKFDecoder skfDecoder;

   private static class GlobalStiffnessDialog extends LoggedDialog {
      private final GP01Decoder gp01Decoder;
      private final SKFDecoder skfDecoder;
      private final GroupieVariant variant;
      private final GUIFactory.PJComboBox<ExternalLoad> externalLoadComboBox;
      private final JComponent paintComponent;
      private static final Color MATRIX_COLOR_1 = new Color(203, 231, 255);
      private static final Color MATRIX_COLOR_2 = new Color(255, 208, 208);
      private static final Color MATRIX_COLOR_3 = new Color(213, 196, 255);
      private static final Color VECTOR_COLOR_1 = new Color(255, 255, 169);
      private static final Color VECTOR_COLOR_2 = new Color(208, 255, 181);
      private static final DecimalFormatSymbols DEFAULT_SYMBOLS = new DecimalFormatSymbols(Locale.FRENCH);
      private static final Formatter SPECIAL_FORMATTER = new GUIFactory.SmartNumberFormatter(new DecimalFormat("+0.000E00;-0.000E00", DEFAULT_SYMBOLS));

      private GlobalStiffnessDialog(GP01Decoder gp01Decoder, SKFDecoder skfDecoder, GroupieVariant variant) {
         super(MainFrame.getMainFrame(), Resource.getLabel("raideurs_globales"), true);
         this.gp01Decoder = gp01Decoder;
         this.skfDecoder = skfDecoder;
         this.variant = variant;

         JPanel panel = new JPanel(new BorderLayout());
         setContentPane(panel);

         externalLoadComboBox = GUIFactory.createComboBox(
            Arrays.copyOf(variant.getExternalLoads(), gp01Decoder.getLoadResultCount()));
         externalLoadComboBox.setRenderer(new ExternalLoadRenderer(variant));
         externalLoadComboBox.setSelectedIndex(0);
         externalLoadComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
               if (event.getStateChange() == ItemEvent.DESELECTED) {
                  return;
               }
               paintComponent.repaint();
            }
         });

         JPanel panel1 = new JPanel(new GridLayout(1, 1));
         panel1.setBorder(BorderFactory.createEmptyBorder(10, 50, 10, 50));
         panel1.add(externalLoadComboBox);
         panel.add(panel1, BorderLayout.NORTH);

         paintComponent = new JComponent() {
            @Override
            protected void paintComponent(Graphics graphics) {
               super.paintComponent(graphics);
               drawGlobalStiffnessMatrix((Graphics2D)graphics, GlobalStiffnessDialog.this.skfDecoder,
                                         GlobalStiffnessDialog.this.externalLoadComboBox.getSelectedIndex());
            }
         };
         panel.add(paintComponent, BorderLayout.CENTER);

         JPanel panel2 = new JPanel();
         panel2.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 70));
         JButton button = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie");
         button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
               GUIFactory.createImageDialog(GlobalStiffnessDialog.this, "titre_aide_groupie", false,
                                            Images.AIDE_GROUPIE_4.getIcon(1f).getImage());
            }
         });
         panel2.add(button);
         panel.add(panel2, BorderLayout.EAST);

         JPanel panel3 = new JPanel();
         panel.add(panel3, BorderLayout.SOUTH);

         panel3.add(new JLabel(Resource.getLabel("exporter_ces_raideurs_pour")+" :"));

         JButton button1 = new JButton(Resource.getLabel("cas_charge_courant"));
         button1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
               int selectedIndex = externalLoadComboBox.getSelectedIndex();
               String[] names = { Resource.getLabel("cas_charge_numero2")+(selectedIndex+1) };
               String[] descriptions = { ExternalLoadRenderer.getText(variant.getExternalLoad(selectedIndex), variant) };
               DirectTableModel[] tableModels = {
                  new GlobalStiffnessTableModel1(skfDecoder, selectedIndex),
                  new GlobalStiffnessTableModel2(skfDecoder, selectedIndex)
               };
               DirectTableModel[][] tableModelGroups = { tableModels };
               new TableExportWizard("raideurs_globales", false, names, descriptions, tableModelGroups);
            }
         });
         panel3.add(button1);

         JButton button2 = new JButton(Resource.getLabel("tous_les_cas_charge"));
         button2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
               String[] names = new String[gp01Decoder.getLoadResultCount()];
               for (int i = 0; i < names.length; i++) {
                  names[i] = Resource.getLabel("cas_charge_numero2")+(i+1);
               }
               String[] descriptions = new String[names.length];
               for (int i = 0; i < descriptions.length; i++) {
                  descriptions[i] = ExternalLoadRenderer.getText(variant.getExternalLoad(i), variant);
               }
               DirectTableModel[][] tableModelGroups = new DirectTableModel[names.length][];
               for (int i = 0; i < tableModelGroups.length; i++) {
                  tableModelGroups[i] = new DirectTableModel[] {
                     new GlobalStiffnessTableModel1(skfDecoder, i),
                     new GlobalStiffnessTableModel2(skfDecoder, i)
                  };
               }
               new TableExportWizard("raideurs_globales", false, names, descriptions, tableModelGroups);
            }
         });
         panel3.add(button2);

         panel3.add(Box.createHorizontalStrut(50));

         JButton closeButton = new JButton(Resource.getLabel("fermer"));
         closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
         closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
               dispose();
            }
         });
         panel3.add(closeButton);

         setSize(750, 450);
         setLocationRelativeTo(MainFrame.getMainFrame());
         setDefaultCloseOperation(DISPOSE_ON_CLOSE);
         setResizable(false);
         setVisible(true);
      }

      private static class GlobalStiffnessTableModel2 extends ReadOnlyDirectTableModel {
         private final SKFDecoder decoder;
         private final int loadIndex;
         private static final String[] HEADERS = { " ", " " };
         private static final String[] TOOLTIPS = { " ", " " };

         private GlobalStiffnessTableModel2(SKFDecoder decoder, int loadIndex) {
            this.decoder = decoder;
            this.loadIndex = loadIndex;
         }

         @Override
         public String[] getTooltips() {
            return TOOLTIPS;
         }

         @Override
         public Formatter getFormatterFor(String header) {
            return SPECIAL_FORMATTER;
         }

         @Override
         public String getStringForRow(int row) {
            return "";
         }

         @Override
         public int getRowCount() {
            return 6;
         }

         @Override
         public int getColumnCount() {
            return HEADERS.length;
         }

         @Override
         public String getColumnName(int columnIndex) {
            return HEADERS[columnIndex];
         }

         @Override
         public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
               return String.class;
            }
            return Double.class;
         }

         @Override
         public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
               if (rowIndex == 0) {
                  return "TₒX";
               } else if (rowIndex == 1) {
                  return "MₒY";
               } else if (rowIndex == 2) {
                  return "TₒY";
               } else if (rowIndex == 3) {
                  return "MₒX";
               } else if (rowIndex == 4) {
                  return "TₒZ";
               }
               return "MₒZ";
            }
            return decoder.getLoadResult(loadIndex).getVector()[rowIndex];
         }
      }

      private static class GlobalStiffnessTableModel1 extends ReadOnlyDirectTableModel {
         private final SKFDecoder decoder;
         private final int loadIndex;
         private static final String[] HEADERS = { " ", "uX", "rY", "uY", "rX", "uZ", "rZ" };
         private static final String[] TOOLTIPS = { " ", "uX", "rY", "uY", "rX", "uZ", "rZ" };

         private GlobalStiffnessTableModel1(SKFDecoder decoder, int loadIndex) {
            this.decoder = decoder;
            this.loadIndex = loadIndex;
         }

         @Override
         public String[] getTooltips() {
            return TOOLTIPS;
         }

         @Override
         public Formatter getFormatterFor(String header) {
            return SPECIAL_FORMATTER;
         }

         @Override
         public String getStringForRow(int row) {
            return "";
         }

         @Override
         public int getRowCount() {
            return 6;
         }

         @Override
         public int getColumnCount() {
            return HEADERS.length;
         }

         @Override
         public String getColumnName(int columnIndex) {
            return HEADERS[columnIndex];
         }

         @Override
         public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
               return String.class;
            }
            return Double.class;
         }

         @Override
         public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
               if (rowIndex == 0) {
                  return "uX";
               } else if (rowIndex == 1) {
                  return "rY";
               } else if (rowIndex == 2) {
                  return "uY";
               } else if (rowIndex == 3) {
                  return "rX";
               } else if (rowIndex == 4) {
                  return "uZ";
               }
               return "rZ";
            }
            return decoder.getLoadResult(loadIndex).getMatrix()[rowIndex][columnIndex-1];
         }
      }
   }

   private class ExcelTableModel3 extends ReadOnlyDirectTableModel {
      private final EXPDecoder.CotationResult[] cotationResults;
      private final String[] headers, tooltips;

      private ExcelTableModel3(int pileIndex, EXPDecoder.CotationResult[] cotationResults) {
         this.cotationResults = cotationResults;
         headers = new String[] {
            Resource.getLabel("pieu")+' '+(pileIndex+1)+" - z", "Tcomb", "Mcomb", "ratiox", "ratioy", "ratioz"
         };
         tooltips = new String[] {
            Resource.getLabel("profondeur_repere_local_pieu")+' '+(pileIndex+1),
            Resource.getLabel("effort_tranchant_combine"),
            Resource.getLabel("moment_flechissant_combine"),
            Resource.getLabel("ratio_x"),
            Resource.getLabel("ratio_y"),
            Resource.getLabel("ratio_z")
         };
      }

      @Override
      public String[] getTooltips() {
         return tooltips;
      }

      @Override
      public Formatter getFormatterFor(String header) {
         if (header.equals(headers[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         }
         return null;
      }

      @Override
      public String getStringForRow(int row) {
         return "";
      }

      @Override
      public int getRowCount() {
         return cotationResults.length;
      }

      @Override
      public int getColumnCount() {
         return headers.length;
      }

      @Override
      public String getColumnName(int columnIndex) {
         return headers[columnIndex];
      }

      @Override
      public Class<?> getColumnClass(int columnIndex) {
         return Double.class;
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
         if (columnIndex == 0) {
            return cotationResults[rowIndex].getX();
         } else if (columnIndex == 1) {
            return cotationResults[rowIndex].getTr();
         } else if (columnIndex == 2) {
            return cotationResults[rowIndex].getMr();
         } else if (columnIndex == 3) {
            return cotationResults[rowIndex].getRatiox();
         } else if (columnIndex == 4) {
            return cotationResults[rowIndex].getRatioy();
         } else if (columnIndex == 5) {
            return cotationResults[rowIndex].getRatioz();
         }
         return null;
      }
   }

   private class ExcelTableModel2 extends ReadOnlyDirectTableModel {
      private final GP03Decoder.CotationResult[] cotationResults03;
      private final GP04Decoder.CotationResult[] cotationResults04;
      private final String[] headers, tooltips;

      private ExcelTableModel2(int pileIndex,
                               GP03Decoder.CotationResult[] cotationResults03,
                               GP04Decoder.CotationResult[] cotationResults04) {
         this.cotationResults03 = cotationResults03;
         this.cotationResults04 = cotationResults04;
         headers = new String[] {
            Resource.getLabel("pieu")+' '+(pileIndex+1)+" - z", "uz", "ys",
            variant.isAdvancedMode()?"Fmob":"fmob", variant.isAdvancedMode()?"Qs":"qs", "Nz"
         };
         tooltips = new String[] {
            Resource.getLabel("profondeur_repere_local_pieu")+' '+(pileIndex+1),
            Resource.getLabel("tassement_axial_pieu"),
            Resource.getLabel("tassement_sol_z"),
            Resource.getLabel("frottement_lateral_mobilise"),
            Resource.getLabel("frottement_lateral_limite"),
            Resource.getLabel("effort_axial")
         };
      }

      @Override
      public String[] getTooltips() {
         return tooltips;
      }

      @Override
      public Formatter getFormatterFor(String header) {
         if (header.equals(headers[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
         } else if (header.equals(headers[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
         } else if (header.equals(headers[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         }
         return null;
      }

      @Override
      public String getStringForRow(int row) {
         return "";
      }

      @Override
      public int getRowCount() {
         return cotationResults03.length;
      }

      @Override
      public int getColumnCount() {
         return headers.length;
      }

      @Override
      public String getColumnName(int columnIndex) {
         return headers[columnIndex];
      }

      @Override
      public Class<?> getColumnClass(int columnIndex) {
         return Double.class;
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
         if (columnIndex == 0) {
            return cotationResults03[rowIndex].getX();
         } else if (columnIndex == 1) {
            return cotationResults03[rowIndex].getU3();
         } else if (columnIndex == 2) {
            return cotationResults03[rowIndex].getGz3();
         } else if (columnIndex == 3) {
            return cotationResults04[rowIndex].getRz();
         } else if (columnIndex == 4) {
            return cotationResults04[rowIndex].getQsl();
         } else if (columnIndex == 5) {
            return cotationResults04[rowIndex].getNz();
         }
         return null;
      }
   }

   private class ExcelTableModel1 extends ReadOnlyDirectTableModel {
      private final GP03Decoder.CotationResult[] cotationResults03;
      private final GP04Decoder.CotationResult[] cotationResults04;
      private final String[] headers, tooltips;

      private ExcelTableModel1(int pileIndex,
                               GP03Decoder.CotationResult[] cotationResults03,
                               GP04Decoder.CotationResult[] cotationResults04) {
         this.cotationResults03 = cotationResults03;
         this.cotationResults04 = cotationResults04;
         headers = new String[] {
            Resource.getLabel("pieu")+' '+(pileIndex+1)+" - z", "u1", "u2", "gz1", "gz2", "M1", "M2", "T1", "T2"
         };
         tooltips = new String[] {
            Resource.getLabel("profondeur_repere_local_pieu")+' '+(pileIndex+1),
            Resource.getLabel("fleche_pieu_x"),
            Resource.getLabel("fleche_pieu_y"),
            Resource.getLabel("deformee_sol_x"),
            Resource.getLabel("deformee_sol_y"),
            Resource.getLabel("moment_flechissant_x"),
            Resource.getLabel("moment_flechissant_y"),
            Resource.getLabel("effort_tranchant_x"),
            Resource.getLabel("effort_tranchant_y")
         };
      }

      @Override
      public String[] getTooltips() {
         return tooltips;
      }

      @Override
      public Formatter getFormatterFor(String header) {
         if (header.equals(headers[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
         } else if (header.equals(headers[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
         } else if (header.equals(headers[3])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
         } else if (header.equals(headers[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
         } else if (header.equals(headers[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         } else if (header.equals(headers[8])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
         }
         return null;
      }

      @Override
      public String getStringForRow(int row) {
         return "";
      }

      @Override
      public int getRowCount() {
         return cotationResults03.length;
      }

      @Override
      public int getColumnCount() {
         return headers.length;
      }

      @Override
      public String getColumnName(int columnIndex) {
         return headers[columnIndex];
      }

      @Override
      public Class<?> getColumnClass(int columnIndex) {
         return Double.class;
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
         if (columnIndex == 0) {
            return cotationResults03[rowIndex].getX();
         } else if (columnIndex == 1) {
            return cotationResults03[rowIndex].getU1();
         } else if (columnIndex == 2) {
            return cotationResults03[rowIndex].getU2();
         } else if (columnIndex == 3) {
            return cotationResults03[rowIndex].getGz1();
         } else if (columnIndex == 4) {
            return cotationResults03[rowIndex].getGz2();
         } else if (columnIndex == 5) {
            return cotationResults04[rowIndex].getM1();
         } else if (columnIndex == 6) {
            return cotationResults04[rowIndex].getM2();
         } else if (columnIndex == 7) {
            return cotationResults04[rowIndex].getT1();
         } else if (columnIndex == 8) {
            return cotationResults04[rowIndex].getT2();
         }
         return null;
      }
   }

   private static class GroupiePlusResultsColoredTableCellRenderer extends ColoredTableCellRenderer {
      private final CurvePanel chartPanel;
      private final XTable table;

      private GroupiePlusResultsColoredTableCellRenderer(CurvePanel chartPanel, XTable table,
                                                         TableCellRenderer tableCellRenderer) {
         super(tableCellRenderer);
         this.chartPanel = chartPanel;
         this.table = table;
      }

      protected Color getRowBackgroundColor(int rowIndex) {
         return null;
      }
   }
}
