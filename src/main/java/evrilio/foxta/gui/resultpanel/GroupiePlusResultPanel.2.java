package evrilio.foxta.gui.resultpanel;
import java.awt.Color;

import org.jfree.data.Range;
import evrilio.common.Resource;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.CurvePanel;

public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

  private final GP01Decoder gp01Decoder;
  private final GP02Decoder gp02Decoder;
  private final GP03Decoder gp03Decoder;
  private final GP04Decoder gp04Decoder;
  private final EXPDecoder expDecoder;
  private final SKFDecoder skfDecoder;

  private final Range xRange;
  private final Range u1u2gz1gz2Range;
  private final Range m1m2Range;
  private final Range t1t2Range;
  private final Range u3gz3Range;
  private final Range rzqsloqslRange;
  private final Range nzRange;


  public GP01Decoder getGp01Decoder() {
    return gp01Decoder;
  }


  public GP02Decoder getGp02Decoder() {
    return gp02Decoder;
  }


  public GP03Decoder getGp03Decoder() {
    return gp03Decoder;
  }


  public GP04Decoder getGp04Decoder() {
    return gp04Decoder;
  }

  public EXPDecoder getExpDecoder() {
    return expDecoder;
  }

  public SKFDecoder getSkfDecoder() {
    return skfDecoder;
  }


  private void updateCurve1Panels(CurvePanel[] charts, int[] fieldIndexes, int[] sectionIndexes, int[] sectionDblIndexes) {
    if (fieldIndexes.length>0 && sectionIndexes.length>0) {
      Result2D[][] result2D = new Result2D[charts.length][];
      result2D[0] = new Result2D[fieldIndexes.length*sectionIndexes.length*4];
      result2D[1] = new Result2D[fieldIndexes.length*sectionIndexes.length*2];
      result2D[2] = new Result2D[fieldIndexes.length*sectionIndexes.length*2];
      int[][] indexes = new int[fieldIndexes.length*sectionIndexes.length][];

      int index = 0;
      for (int i = 0; i<fieldIndexes.length; i++) {
        for (int j = 0; j<sectionIndexes.length; j++) {
          indexes[index++] = new int[]{fieldIndexes[i]+1, sectionDblIndexes[sectionIndexes[j]]+1};
        }
      }
      final GP03Decoder.CotationResult[][] gp03CotationResults = gp03Decoder.getCotationResults(indexes);
      final GP04Decoder.CotationResult[][] gp04CotationResults = gp04Decoder.getCotationResults(indexes);

      index = 0;
      for (int i = 0; i<fieldIndexes.length; i++) {
        for (int j = 0; j<sectionIndexes.length; j++) {
          // at most 1000 curve sets are drawn
          if (index>=1000) break;
          final GP03Decoder.CotationResult[] gp03CotationResultsI = gp03CotationResults[index];
          final double[] xValues = new double[gp03CotationResultsI.length];
          final double[] u1Values = new double[gp03CotationResultsI.length];
          final double[] u2Values = new double[gp03CotationResultsI.length];
          final double[] gz1Values = new double[gp03CotationResultsI.length];
          final double[] gz2Values = new double[gp03CotationResultsI.length];
          for (int k = 0; k<gp03CotationResultsI.length; k++) {
            xValues[k] = gp03CotationResultsI[k].getX();
            u1Values[k] = gp03CotationResultsI[k].getU1();
            u2Values[k] = gp03CotationResultsI[k].getU2();
            gz1Values[k] = gp03CotationResultsI[k].getGz1();
            gz2Values[k] = gp03CotationResultsI[k].getGz2();
          }
          result2D[0][4*(i*sectionIndexes.length+j)] = new DefaultResult2D("u1", u1Values, xValues, "fleche_m", "profondeur_m_z");
          result2D[0][4*(i*sectionIndexes.length+j)+1] = new DefaultResult2D("u2", u2Values, xValues, "fleche_m", "profondeur_m_z");
          result2D[0][4*(i*sectionIndexes.length+j)+2] = new DefaultResult2D("gz1", gz1Values, xValues, "fleche_m", "profondeur_m_z");
          result2D[0][4*(i*sectionIndexes.length+j)+3] = new DefaultResult2D("gz2", gz2Values, xValues, "fleche_m", "profondeur_m_z");

          final GP04Decoder.CotationResult[] gp04CotationResultsI = gp04CotationResults[index++];
          final double[] m1Values = new double[gp04CotationResultsI.length];
          final double[] m2Values = new double[gp04CotationResultsI.length];
          for (int k = 0; k<gp04CotationResultsI.length; k++) {
            m1Values[k] = gp04CotationResultsI[k].getM1();
            m2Values[k] = gp04CotationResultsI[k].getM2();
          }
          result2D[1][2*(i*sectionIndexes.length+j)] = new DefaultResult2D("M1", m1Values, xValues, "moment_flechissant_kn_m", "profondeur_m_z");
          result2D[1][2*(i*sectionIndexes.length+j)+1] = new DefaultResult2D("M2", m2Values, xValues, "moment_flechissant_kn_m", "profondeur_m_z");

          final double[] t1Values = new double[gp04CotationResultsI.length];
          final double[] t2Values = new double[gp04CotationResultsI.length];
          for (int k = 0; k<gp04CotationResultsI.length; k++) {
            t1Values[k] = gp04CotationResultsI[k].getT1();
            t2Values[k] = gp04CotationResultsI[k].getT2();
          }
          result2D[2][2*(i*sectionIndexes.length+j)] = new DefaultResult2D("T1", t1Values, xValues, "effort_tranchant_kn", "profondeur_m_z");
          result2D[2][2*(i*sectionIndexes.length+j)+1] = new DefaultResult2D("T2", t2Values, xValues, "effort_tranchant_kn", "profondeur_m_z");
        }
      }
      final String xRestDlg = Resource.getLabel("fleche_m");
      final String yNLD = Resource.getLabel("profondeur_m_z");
      charts[0].setChart("", xRestDlg, yNLD, result2D[0],
          ChartInfoBuilder.instance().setXRange(u1u2gz1gz2Range).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(4).
              setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[0].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE));
      charts[0].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE, Color.RED, Color.BLUE, Color.RED));
      charts[0].setYInverted(true);

      final String xMomDlg = Resource.getLabel("moment_flechissant_kn_m");
      charts[1].setChart("", xMomDlg, yNLD, result2D[1],
          ChartInfoBuilder.instance().setXRange(m1m2Range).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(2).
              setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[1].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE, LINE_STROKE));
      charts[1].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE, Color.RED));
      charts[1].setYInverted(true);

      final String xTranDlg = Resource.getLabel("effort_tranchant_kn");
      charts[2].setChart("", xTranDlg, yNLD, result2D[2],
          ChartInfoBuilder.instance().setXRange(t1t2Range).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(2).
              setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[2].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE, LINE_STROKE));
      charts[2].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE, Color.RED));
      charts[2].setYInverted(true);
    } else {
      charts[0].setChart("", Resource.getLabel("fleche_m"),
          Resource.getLabel("profondeur_m_z"),
          new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
              new DefaultResult2D("2", new double[0], new double[0], "", "")},
          ChartInfoBuilder.instance().setXRange(u1u2gz1gz2Range).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[0].removeKeyLegend();
      charts[0].setYInverted(true);
      charts[1].setChart("", Resource.getLabel("moment_flechissant_kn_m"),
          Resource.getLabel("profondeur_m_z"),
          new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
              new DefaultResult2D("2", new double[0], new double[0], "", "")},
          ChartInfoBuilder.instance().setXRange(m1m2Range).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[1].removeKeyLegend();
      charts[1].setYInverted(true);
      charts[2].setChart("", Resource.getLabel("effort_tranchant_kn"),
          Resource.getLabel("profondeur_m_z"),
          new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
              new DefaultResult2D("2", new double[0], new double[0], "", "")},
          ChartInfoBuilder.instance().setXRange(t1t2Range).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[2].removeKeyLegend();
      charts[2].setYInverted(true);
    }
  }

  private void updateCurve2Panels(CurvePanel[] charts, int[] fieldIndexes, int[] sectionIndexes, int[] sectionDblIndexes) {
    if (fieldIndexes.length>0 && sectionIndexes.length>0) {
      Result2D[][] result2D = new Result2D[charts.length][];
      result2D[0] = new Result2D[fieldIndexes.length*sectionIndexes.length*2];
      result2D[1] = new Result2D[fieldIndexes.length*sectionIndexes.length*3];
      result2D[2] = new Result2D[fieldIndexes.length*sectionIndexes.length];
      int[][] indexes = new int[fieldIndexes.length*sectionIndexes.length][];

      int index = 0;
      for (int i = 0; i<fieldIndexes.length; i++) {
        for (int j = 0; j<sectionIndexes.length; j++) {
          indexes[index++] = new int[]{fieldIndexes[i]+1, sectionDblIndexes[sectionIndexes[j]]+1};
        }
      }
      final GP03Decoder.CotationResult[][] gp03CotationResults = gp03Decoder.getCotationResults(indexes);
      final GP04Decoder.CotationResult[][] gp04CotationResults = gp04Decoder.getCotationResults(indexes);

      index = 0;
      for (int i = 0; i<fieldIndexes.length; i++) {
        for (int j = 0; j<sectionIndexes.length; j++) {
          // at most 1000 curve sets are drawn
          if (index>=1000) break;
          final GP03Decoder.CotationResult[] gp03CotationResultsI = gp03CotationResults[index];
          final double[] xValues = new double[gp03CotationResultsI.length];
          final double[] u3Values = new double[gp03CotationResultsI.length];
          final double[] gz3Values = new double[gp03CotationResultsI.length];
          for (int k = 0; k<gp03CotationResultsI.length; k++) {
            xValues[k] = gp03CotationResultsI[k].getX();
            u3Values[k] = gp03CotationResultsI[k].getU3();
            gz3Values[k] = gp03CotationResultsI[k].getGz3();
          }
          result2D[0][2*(i*sectionIndexes.length+j)] = new DefaultResult2D("uz", u3Values, xValues, "tassement_m", "profondeur_m_z");
          result2D[0][2*(i*sectionIndexes.length+j)+1] = new DefaultResult2D("ys", gz3Values, xValues, "tassement_m", "profondeur_m_z");

          final GP04Decoder.CotationResult[] gp04CotationResultsI = gp04CotationResults[index++];
          final double[] rzValues = new double[gp04CotationResultsI.length];
          final double[] qslValues = new double[gp04CotationResultsI.length];
          final double[] oqslValues = new double[gp04CotationResultsI.length];
          for (int k = 0; k<gp04CotationResultsI.length; k++) {
            rzValues[k] = gp04CotationResultsI[k].getRz();
            qslValues[k] = gp04CotationResultsI[k].getQsl();
            oqslValues[k] = gp04CotationResultsI[k].getOqsl();
          }
          result2D[1][3*(i*sectionIndexes.length+j)] = new DefaultResult2D(variant.isAdvancedMode() ? "Fmob" : "fmob", rzValues, xValues, variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");
          result2D[1][3*(i*sectionIndexes.length+j)+1] = new DefaultResult2D(variant.isAdvancedMode() ? "Qs" : "qs", qslValues, xValues, variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");
          result2D[1][3*(i*sectionIndexes.length+j)+2] = new DefaultResult2D("", oqslValues, xValues, variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");

          final double[] nzValues = new double[gp04CotationResultsI.length];
          for (int k = 0; k<gp04CotationResultsI.length; k++) {
            nzValues[k] = gp04CotationResultsI[k].getNz();
          }
          result2D[2][i*sectionIndexes.length+j] = new DefaultResult2D("Nz", nzValues, xValues, "effort_axial_kn", "profondeur_m_z");
        }
      }
      final String xTassementDlg = Resource.getLabel("tassement_m");
      final String yNLD = Resource.getLabel("profondeur_m_z");
      charts[0].setChart("", xTassementDlg, yNLD, result2D[0],
          ChartInfoBuilder.instance().setXRange(u3gz3Range).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(2).
              setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[0].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE, DASHED_STROKE));
      charts[0].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE, Color.BLUE));
      charts[0].setYInverted(true);

      final String xMomDlg = Resource.getLabel(variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa");
      charts[1].setChart("", xMomDlg, yNLD, result2D[1],
          ChartInfoBuilder.instance().setXRange(rzqsloqslRange).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(2).
              setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[1].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE, DASHED_STROKE, DASHED_STROKE));
      charts[1].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE, Color.RED, Color.RED));
      charts[1].setYInverted(true);

      final String xTranDlg = Resource.getLabel("effort_axial_kn");
      charts[2].setChart("", xTranDlg, yNLD, result2D[2],
          ChartInfoBuilder.instance().setXRange(nzRange).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(1).
              setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[2].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE));
      charts[2].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE));
      charts[2].setYInverted(true);
    } else {
      charts[0].setChart("", Resource.getLabel("tassement_m"),
          Resource.getLabel("profondeur_m_z"),
          new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
          ChartInfoBuilder.instance().setXRange(u3gz3Range).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[0].removeKeyLegend();
      charts[0].setYInverted(true);
      charts[1].setChart("", Resource.getLabel(variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"),
          Resource.getLabel("profondeur_m_z"),
          new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
          ChartInfoBuilder.instance().setXRange(rzqsloqslRange).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[1].removeKeyLegend();
      charts[1].setYInverted(true);
      charts[2].setChart("", Resource.getLabel("effort_axial_kn"),
          Resource.getLabel("profondeur_m_z"),
          new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
          ChartInfoBuilder.instance().setXRange(nzRange).setYRange(xRange).
              setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      charts[2].removeKeyLegend();
      charts[2].setYInverted(true);
    }
  }

}
