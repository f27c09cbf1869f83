/*
 * Writes a TasnegVariant as a text file using a writer from prepareWriting. It writes the title
 * cut to 80 characters, the Dx Dy pair twice, and a header with the layer count and two mode
 * codes. Next comes one line per soil layer whose columns depend on the calculation model, and
 * then two lines for the additional load. Columns are tab-separated.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasneg.CalculationModelType;
import evrilio.foxta.business.module.tasneg.HcParameterDetermination;
import evrilio.foxta.business.module.tasneg.TasnegVariant;

public class TSNEncoder extends Encoder<TasnegVariant> 
{
    /**
     * @param variant calcul a encoder
     */
    public TSNEncoder(TasnegVariant variant) 
    {
        super(variant);
    }

    @Override
    public void encode(File file) throws IOException 
    {
        BufferedWriter out = prepareWriting(file);

        String value;

        value = ""+truncateString(variant.getCalculationTitle(), 80);
        writeln(out, value);

        value = variant.getDx()+"\t"+variant.getDy();
        writeln(out, value);	// DX(m) DY(m)

        // The same Dx and Dy values fill the DXcp DYcp line, so both lines always match.
        value = variant.getDx()+"\t"+variant.getDy();
        writeln(out, value);	// DXcp(m) DYcp(m)

        ///// CLC1 ///////
        value = variant.getTerrain().getSoilLayerCount()+"\t"+
                ((variant.getHcParameterDetermination() == HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO)?0:
                        ((variant.getHcParameterDetermination() == HcParameterDetermination.Q_EQUALS_SIGMA_ZERO)?1:2))+"\t"+
                ((variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)?0:1);
        // Itassmt is 0 for Q_MOY_EQUALS_SIGMA_ZERO, 1 for Q_EQUALS_SIGMA_ZERO and 2 for any other
        // choice. Ioedo is 0 only for the oedometric model.
        writeln(out, value);	// NbreSol Itassmt Ioedo


        for(int i=0;i<variant.getTerrain().getSoilLayerCount();i++)
        {
            SoilLayer couche = variant.getTerrain().getSoilLayerAt(i);

            // The oedometric model writes seven columns ending with Cr, Ck and Cc, and the other
            // model writes six ending with E and Poisson's ratio.
            if(variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) ///// CLC1 ///////
                value = variant.getTerrain().getCotationAt(i)+"\t"+// Cout
                        couche.getKTanDelta()+"\t"+// tanDelta
                        couche.getVolumicWeight()+"\t"+// gamma
                        couche.getHoleDiameter()+"\t"+// Diam
                        couche.getCompressibilityCoefficientInRecompression()+"\t"+// Cr
                        couche.getOverconsolidationCoefficient()+"\t"+// Ck
                        couche.getVirginCompressibilityCoefficient();// Cc
            else 
                value = variant.getTerrain().getCotationAt(i)+"\t"+// Cout
                        couche.getKTanDelta()+"\t"+// tanDelta
                        couche.getVolumicWeight()+"\t"+// gamma
                        couche.getHoleDiameter()+"\t"+// Diam
                        couche.getYoungModulus()+"\t"+// E
                        couche.getPoissonCoefficient();// Cpoiss
            writeln(out, value);
        }

        ///// CLC1 ///////
        double xqCoeff = variant.getXqCoefficient();
        // With a uniform additional constraint the coefficient is forced to 1, whatever the
        // variant stores.
        if(variant.isUniformAdditionalConstraint())
            xqCoeff=1;
        value = variant.getQ1Constraint()+"\t"+xqCoeff;
        writeln(out, value);

        ///// CLC1 ///////
        value = "";
        // Writes one entry per layer, "/" when the constraint is uniform, with tabs between
        // entries and none after the last. Three uniform layers give "/\t/\t/". With zero layers
        // the line is empty.
        for(int i=0;i<variant.getTerrain().getSoilLayerCount();i++)
        {
            if(variant.isUniformAdditionalConstraint())
                value += "/";
            else
                value += variant.getTerrain().getSoilLayerAt(i).getAdditionalConstraint();

            if(i<variant.getTerrain().getSoilLayerCount()-1)
                value += "\t";
        }
        writeln(out, value);

        // Closing flushes the buffered lines to the file.
        out.close();
    }
	
	
}
