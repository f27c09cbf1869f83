/*
 * Runs every variant of a Tasplaq module through its calculation and exports the results to the
 * workbook batch2.xls in the working directory, one sheet per variant. For each variant, execute
 * builds a unique sheet name and runs the input-file and kernel tasks through a TaskDialog. It
 * then takes six result decoders from the variant's result manager and lays their records out in
 * side-by-side column blocks. The workbook is written and closed once, after the loop over all
 * variants.
 */
package evrilio.foxta.gui;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.file.RES04Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES07Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.gui.task.KernelTask;
import evrilio.foxta.gui.task.TaskDialog;
import evrilio.foxta.gui.task.WriteInputFileTask;

public class Batch2 {
  /**
   * Module whose variants are read, computed and exported; set once by the constructor.
   */
  private final Tasplaq module;

  /**
   * Constructeur de l'objet
   */
  public Batch2(Tasplaq module) {
    this.module = module;
  }

  /**
   * Lance la macro
   */
  public void execute() throws Exception {
    // Integer cell format built from the application's integer pattern. Only the 1-based numbering
    // cells use it, while measured values keep the default number format; Number in this file is
    // jxl.write.Number, not java.lang.Number.
    WritableCellFormat NF = new WritableCellFormat(new NumberFormat(GUIFactory.INTEGER_FORMATTER.getPattern()));

    File f = new File("batch2.xls");
    // delete returns false both when the file is absent and when it cannot be removed. The exists
    // check tells these apart, so the export stops silently, writing nothing, only when an older
    // batch2.xls is still in place.
    if(!f.delete()) {
      if(f.exists()) {
        return;
      }  
    }

    WritableWorkbook book = Workbook.createWorkbook(f);

    List2<String> sheetNames = new SmartList<String>(module.getVariantCount());
    for (int i = 0; i < module.getVariantCount(); i++) {
      TasplaqVariant variant = module.getVariantAt(i);

      String sheetName = variant.getIdentifier();
      // Each of these characters in the variant identifier is replaced by an underscore, e.g.
      // 'A/B:C' becomes 'A_B_C'.
      sheetName = sheetName.replace("&", "_");
      sheetName = sheetName.replace(":", "_");
      sheetName = sheetName.replace("/", "_");
      sheetName = sheetName.replace("\\", "_");
      sheetName = sheetName.replace("?", "_");
      sheetName = sheetName.replace("*", "_");
      sheetName = sheetName.replace("[", "_");
      sheetName = sheetName.replace("]", "_");
      if(sheetName.isEmpty()) {
        sheetName = "_";
      }
      // Replacing characters can make two identifiers collide, so underscores are appended until
      // the name is unused; 'A/B' then 'A:B' give sheets 'A_B' and 'A_B_'.
      while(sheetNames.contains(sheetName)) {
        sheetName = sheetName + "_";
      }

      sheetNames.add(sheetName);

      // The sheet is created at position i before the calculation, so a variant whose calculation
      // or decoding fails still leaves an empty sheet in the workbook.
      WritableSheet sheet = book.createSheet(sheetName, i);

      RES02Decoder dRES02;
      RES03Decoder dRES03;
      RES04Decoder dRES04;
      RES05Decoder dRES05;
      RES07Decoder dRES07;
      RES08Decoder dRES08;

      // Any exception while computing the variant or fetching its decoders skips to the next
      // variant and leaves its sheet empty. The decoder variables are assigned only inside this
      // block, which is why the catch must leave the iteration.
      try {
        // Calcul de la variante
        new TaskDialog(true, false, new WriteInputFileTask(variant, true), new KernelTask(variant));

        DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);

        dRES02 = decoderSet.getDecoder(RES02Decoder.class);
        dRES03 = decoderSet.getDecoder(RES03Decoder.class);
        dRES04 = decoderSet.getDecoder(RES04Decoder.class);
        dRES05 = decoderSet.getDecoder(RES05Decoder.class);
        dRES07 = decoderSet.getDecoder(RES07Decoder.class);
        dRES08 = decoderSet.getDecoder(RES08Decoder.class);
      } catch (Exception e) {
        continue;
      }
      
      int r = 0;
      int c = 0;
      
      sheet.addCell(new Label(c, r, "Numéro de la variante :"));
      // Row 0 identifies the variant by its 1-based position in the module, not by its identifier,
      // so the first variant shows 1.
      sheet.addCell(new Number(c + 1, r, i + 1, NF));
      
      r++;
      sheet.addCell(new Label(c, r, "N°"));
      sheet.addCell(new Label(c + 1, r, "X"));
      sheet.addCell(new Label(c + 2, r, "Y"));
      sheet.addCell(new Label(c + 3, r, "F"));
      sheet.addCell(new Label(c + 4, r, "Rx"));
      sheet.addCell(new Label(c + 5, r, "Ry"));
      sheet.addCell(new Label(c + 6, r, "T"));
      
      // Each offset skips the previous block's width plus one blank separator column, giving block
      // starts 0, 8, 14, 21, 27, 34, 39 and 46; e.g. the first block fills columns 0 to 6 and
      // column 7 stays empty. The data loops below hard-code the same column numbers, so moving a
      // header block means changing the matching loop.
      c += 8;
      sheet.addCell(new Label(c, r, "N°"));
      sheet.addCell(new Label(c + 1, r, "X"));
      sheet.addCell(new Label(c + 2, r, "Y"));
      sheet.addCell(new Label(c + 3, r, "Z"));
      sheet.addCell(new Label(c + 4, r, "T"));
      
      c += 6;
      sheet.addCell(new Label(c, r, "N°"));
      sheet.addCell(new Label(c + 1, r, "X"));
      sheet.addCell(new Label(c + 2, r, "Y"));
      sheet.addCell(new Label(c + 3, r, "Mx"));
      sheet.addCell(new Label(c + 4, r, "My"));
      sheet.addCell(new Label(c + 5, r, "Mxy"));
      
      c += 7;
      sheet.addCell(new Label(c, r, "N°"));
      sheet.addCell(new Label(c + 1, r, "Xcg"));
      sheet.addCell(new Label(c + 2, r, "Ycg"));
      sheet.addCell(new Label(c + 3, r, "Tx"));
      sheet.addCell(new Label(c + 4, r, "Ty"));
      
      c += 6;
      sheet.addCell(new Label(c, r, "N°"));
      sheet.addCell(new Label(c + 1, r, "X"));
      sheet.addCell(new Label(c + 2, r, "Y"));
      sheet.addCell(new Label(c + 3, r, "Rsol"));
      sheet.addCell(new Label(c + 4, r, "ks"));
      sheet.addCell(new Label(c + 5, r, "Sn"));
      
      c += 7;
      sheet.addCell(new Label(c, r, "N°"));
      sheet.addCell(new Label(c + 1, r, "X"));
      sheet.addCell(new Label(c + 2, r, "Y"));
      sheet.addCell(new Label(c + 3, r, "Qress"));
      
      c += 5;
      sheet.addCell(new Label(c, r, "N°"));
      sheet.addCell(new Label(c + 1, r, "Rkzs"));
      sheet.addCell(new Label(c + 2, r, "Rkzl1"));
      sheet.addCell(new Label(c + 3, r, "Rkzl2"));
      sheet.addCell(new Label(c + 4, r, "Rkzl3"));
      sheet.addCell(new Label(c + 5, r, "Rkzl4"));
      
      c += 7;
      sheet.addCell(new Label(c, r, "N°"));
      sheet.addCell(new Label(c + 1, r, "Rkz"));
      sheet.addCell(new Label(c + 2, r, "Mcx"));
      sheet.addCell(new Label(c + 3, r, "Mcy"));
      
      // Data starts at row 2. Each block below keeps its own row counter starting from this row,
      // so blocks fill independently and may have different lengths.
      r++;

      // RES02
      for (int j = 0, jcut = r; j < dRES02.getNodeResultCount(); j++) {
        RES02Decoder.NodeResult nodeResult02 = dRES02.getNodeResult(j);
        
        sheet.addCell(new Number(0, jcut, j + 1, NF));
        sheet.addCell(new Number(1, jcut, nodeResult02.getX()));
        sheet.addCell(new Number(2, jcut, nodeResult02.getY()));
        sheet.addCell(new Number(3, jcut, nodeResult02.getW()));
        sheet.addCell(new Number(4, jcut, nodeResult02.getThetaX()));
        sheet.addCell(new Number(5, jcut, nodeResult02.getThetaY()));
        sheet.addCell(new Number(6, jcut, nodeResult02.getYsol()));
        
        jcut++;
      }

      // RES08
      for (int j = 0, j2 = r; j < dRES08.getPointResultCount(); j++) {
        RES08Decoder.PointResult pointResult08 = dRES08.getPointResult(j);

        sheet.addCell(new Number(8, j2, j + 1, NF));
        sheet.addCell(new Number(9, j2, pointResult08.getX()));
        sheet.addCell(new Number(10, j2, pointResult08.getY()));
        sheet.addCell(new Number(11, j2, pointResult08.getZ()));
        sheet.addCell(new Number(12, j2, pointResult08.getT()));

        j2++;
      }
        
      // RES03
      for (int j = 0, j3 = r; j < dRES03.getElementResultCount(); j++) {
        RES03Decoder.ElementResult elemResult03 = dRES03.getElementResult(j);

        sheet.addCell(new Number(14, j3, j + 1, NF));
        sheet.addCell(new Number(15, j3, elemResult03.getX()));
        sheet.addCell(new Number(16, j3, elemResult03.getY()));
        sheet.addCell(new Number(17, j3, elemResult03.getMx()));
        sheet.addCell(new Number(18, j3, elemResult03.getMy()));
        sheet.addCell(new Number(19, j3, elemResult03.getMxy()));

        j3++;
      }

      // RES04
      for (int j = 0, jcut = r; j < dRES04.getElementResultCount(); j++) {
        RES04Decoder.ElementResult elementResult04 = dRES04.getElementResult(j);
        
        sheet.addCell(new Number(21, jcut, j + 1, NF));
        sheet.addCell(new Number(22, jcut, elementResult04.getX()));
        sheet.addCell(new Number(23, jcut, elementResult04.getY()));
        sheet.addCell(new Number(24, jcut, elementResult04.getTx()));
        sheet.addCell(new Number(25, jcut, elementResult04.getTy()));
        
        jcut++;
      }

      // RES02 (sol)
      for (int j = 0, jcut = r; j < dRES02.getNodeResultCount(); j++) {
        RES02Decoder.NodeResult nodeResult02 = dRES02.getNodeResult(j);
        
        sheet.addCell(new Number(27, jcut, j + 1, NF));
        sheet.addCell(new Number(28, jcut, nodeResult02.getX()));
        sheet.addCell(new Number(29, jcut, nodeResult02.getY()));
        sheet.addCell(new Number(30, jcut, nodeResult02.getRsol()));
        sheet.addCell(new Number(31, jcut, nodeResult02.getKs()));
        sheet.addCell(new Number(32, jcut, nodeResult02.getSn()));
        
        jcut++;
      }
      
      // RES05
      for (int j = 0, jcut = r; j < dRES05.getElementResultCount(); j++) {
        RES05Decoder.ElementResult elemResult05 = dRES05.getElementResult(j);
        
        sheet.addCell(new Number(34, jcut, j + 1, NF));
        sheet.addCell(new Number(35, jcut, elemResult05.getX()));
        sheet.addCell(new Number(36, jcut, elemResult05.getY()));
        sheet.addCell(new Number(37, jcut, elemResult05.getQ()));
        
        jcut++;
      }
      
      // RES07 (éléments)
      for (int j = 0, jcut = r; j < dRES07.getElementResultCount(); j++) {
        RES07Decoder.ElementResult elemResult07 = dRES07.getElementResult(j);
        
        sheet.addCell(new Number(39, jcut, j + 1, NF));
        sheet.addCell(new Number(40, jcut, elemResult07.getRkzs()));
        sheet.addCell(new Number(41, jcut, elemResult07.getRkzl1()));
        sheet.addCell(new Number(42, jcut, elemResult07.getRkzl2()));
        sheet.addCell(new Number(43, jcut, elemResult07.getRkzl3()));
        sheet.addCell(new Number(44, jcut, elemResult07.getRkzl4()));
        
        jcut++;
      }

      // RES07 (noeuds)
      for (int j = 0, jcut2 = r; j < dRES07.getNodeResultCount(); j++) {
        RES07Decoder.NodeResult nodeResult07 = dRES07.getNodeResult(j);
          
        sheet.addCell(new Number(46, jcut2, j + 1, NF));
        sheet.addCell(new Number(47, jcut2, nodeResult07.getRkz()));
        sheet.addCell(new Number(48, jcut2, nodeResult07.getRcx()));
        sheet.addCell(new Number(49, jcut2, nodeResult07.getRcy()));

        jcut2++;
      }
    }

    // Cells added to the sheets reach batch2.xls only here, after every variant has been handled.
    book.write();
    book.close();
  }
}
