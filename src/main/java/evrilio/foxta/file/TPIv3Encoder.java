/*
 * Writes a TaspieVariant as a tab-separated text file, one writeln call per record, in eleven
 * numbered blocks. encode sets the order: a header line, then four per-layer blocks (soil, pile
 * geometry, lateral friction, negative friction), each opened by the layer count, then tip
 * stresses, imposed settlements, deep layer, load and geogrid lines. The private helpers read the
 * inherited variant and pick columns by pile mode or by lateral friction mobilisation law. Where a
 * mode does not use a value they write "0", so most records keep a fixed column count. Records
 * carry no labels, so the block order and column positions define the format.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * Holds no state of its own; every method reads the variant field and writes through writeln, both
 * from Encoder.
 */
public class TPIv3Encoder extends Encoder<TaspieVariant> 
{
    /**
     * @param variant version du calcul a encoder
     */
    public TPIv3Encoder(TaspieVariant variant) 
    {
        super(variant);
    }

    @Override
    public void encode(File file) throws IOException {
        // Creates the file when it is absent; FileWriter then writes from the start, replacing any
        // earlier content.
        if (!file.exists()) file.createNewFile();
        
        BufferedWriter out = new BufferedWriter(new FileWriter(file));
        
        // p is used only for the inclination in the header. In that header, the deep-layer flag is
        // 1 only when the deep layer is activated and the mode is not a single pile. The
        // inclination is kept only for a single pile, the constraint type only for an infinite
        // network, and the last field is "0" when free-displacement increments are active,
        // otherwise "1".
        Pile p = variant.getPile();

        //1. Rnd, Keytyp, Expan, Cp, Gamma, Key_Friction, Key_CatopMobili, Relax, NEtape, IdgVar        
        writeln(out, ""+variant.getTerrain().getReferenceCotation()+"\t"+variant.getPileMode().getCode()+"\t"
                +(variant.isDeepLayerActivated()?(variant.getPileMode() != PileMode.SINGLE_PILE ? 1 : 0) : 0)+"\t"
                +variant.getCodeRefoulement()+"\t"+(variant.getPileMode() == PileMode.SINGLE_PILE ? p.getInclinaison() : 0.0)+"\t"
                +variant.getLateralFrictionMobilisationLaw().getCode()+"\t"+(variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK ? 0 : variant.getTypeContrainte())+"\t"
                +variant.getCritereConvergence()+"\t"+variant.getNbPasCalcul()+"\t"
                +(variant.isIncrementFreeDisplacementActive() ? "0" : "1")+"\t");
        

        //2. numerisation des variables concernants la description du sol, 
        // (Cout, Nec, Type, Youngmodul, Novi, Ckk, Ccl, Cvv, Delgam, Keyorisol, Cbasel, Telonge)
        writeln(out, ""+variant.getTerrain().getSoilLayerCount()+"\t");
        
	// Blocks 2 to 5 each repeat the layer count first and then write one record per soil layer, so
	// all four blocks are indexed by the same layer i.
	for(int i=0;i<variant.getTerrain().getSoilLayerCount();i++)
        {
            writeln(out, getSoilLine(i));
	}

        //3. Description de la geometrie du pieu (Clexp, Cdiamd, Csk, Csp)
        writeln(out, ""+variant.getTerrain().getSoilLayerCount()+"\t");
	
	// Pile geometry is written per soil layer, so modulus, section and perimeter may change from
	// layer to layer.
	for(int i=0;i<variant.getTerrain().getSoilLayerCount();i++)
        {
            writeln(out, getPileLine(i));
	}
	        
        //4. rnuf(i, 1),rnuf(I,2),rnuf(i,3),rnuf(i,4),rnuf(i,7),rnuf(2,8),rnuf(i,9)        
        writeln(out, ""+variant.getTerrain().getSoilLayerCount()+"\t");
	
	// Under the point-by-point law each layer writes three lines rather than one, so the count
	// before this loop is the number of layers, not the number of lines.
	for(int i=0;i<variant.getTerrain().getSoilLayerCount();i++)
		writeSoilPileFriction(out, i);
        
//        5.qs1a, ires
        writeln(out, ""+variant.getTerrain().getSoilLayerCount()+"\t");
	
	// Block 5 is written whether or not negative friction is active; only the first column
	// changes.
	for(int i=0;i<variant.getTerrain().getSoilLayerCount();i++)
		writeln(out, getSoilPileNegativeFriction(i));
        
//        6. Contraintes limites en pointe
        writeBottomLimitConstrains(out);
        
        
//        7.Ntas,Ys,Sigv
        if(variant.getPileMode()!=PileMode.PILE_ON_INFINITE_NETWORK && variant.isTassementImposeActive())
        {
            // Reached only outside the infinite-network mode with imposed settlement on; in any
            // other case block 7 is a single zero count with no rows.
            writeln(out, ""+variant.getSettlements().size()+"\t");
            for(SettlementLevel l : variant.getSettlements())
                writeln(out, ""+l.getLevel()+"\t"+l.getYs()+"\t"+l.getSigv()+"\t");
        }
        else
            writeln(out, "0\t");
                        
//        8. Prof,Epps,Epss,Xnus
        writeln(out, (variant.isDeepLayerActivated() && variant.getPileMode()!=PileMode.SINGLE_PILE?variant.getDeepLayerLevel()+"\t"+variant.getDeepLayerThickness()+"\t"+variant.getDeepLayerElasticDeformationModulus()+"\t"+variant.getDeepLayerPoissonCoefficient()+"\t":"0\t0\t0\t0\t"));
        
//        9. XFover EQPDH BXGr LHGr(Types 1 a 3)
        String savinoLine;
        // Always four columns. A single pile gives the head load and three zeros. An infinite
        // network gives the mesh sizes, the service load and the equivalent pile only when the
        // constraint type is 2. Any other mode gives the sole area, sole perimeter, pile count and
        // vertical sole load.
        if(variant.getPileMode()==PileMode.SINGLE_PILE)
            savinoLine = ""+variant.getPile().getHeadLoad()+"\t"
                        +("0")+"\t"+("0")+"\t"+("0")+"\t";
        else if(variant.getPileMode()==PileMode.PILE_ON_INFINITE_NETWORK)
                
            savinoLine = ""+variant.getXmaille()+"\t"+variant.getYmaille()+"\t"
                        +variant.getChargeService()+"\t"+(variant.getTypeContrainte() == 2 ? variant.getEQPieu() : 0.0)+"\t";
        else
            savinoLine = ""+variant.getSoleArea()+"\t"+variant.getSolePerimeter()+"\t"
                        +variant.getPileCount()+"\t"+variant.getSoleVerticalLoad()+"\t";
        // Blocks 10 and 11 both depend on the same test, geogrid active and infinite network, so
        // the flag and its five values always agree.
        writeln(out,savinoLine);
        
//        10. key_disk
        writeln(out, (variant.isGeogridActivated()&&variant.getPileMode()==PileMode.PILE_ON_INFINITE_NETWORK?"1":"0"));
        
//        11. DISHA, DISHB, DC, RIGA, RIGB
        writeln(out, (variant.isGeogridActivated()&&variant.getPileMode()==PileMode.PILE_ON_INFINITE_NETWORK?
                        (variant.getGeogridLevel()+"\t"+variant.getGeogridXSize()+"\t"+variant.getGeogridYSize()+"\t"+variant.getGeogridXRigidity()+"\t"+variant.getGeogridYRigidity()+"\t"):
                        ("0\t0\t0\t0\t0\t")));
        
        // Closing flushes the buffered text; nothing reaches the file until then.
        out.close();
    }

    /**
     * The first line is a type code: "2" for Frank and Zhao, "10" for Monnet, "4" for any other
     * law except point by point, which writes its pair count in its place.
     */
    private void writeBottomLimitConstrains(BufferedWriter out) 
            throws IOException 
    {
        if(variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO)
        {
            writeln(out, "2");
            // The second column is "1" when the stored soil-law type equals the label looked up
            // under "sol_fin", otherwise "2".
            writeln(out, ""+variant.getContraintePointe()+"\t"
                        +(variant.getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin"))?"1":"2")+"\t");
            
        }
        else if(variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET)
        {
            writeln(out, "10");
            writeln(out, ""+variant.getContraintePointe()+"\t"
                        +(variant.getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin"))?"1":"2")+"\t");
        }
        else if(variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT)
        {
            // Writes the pairs as two rows, first all first components, then all second
            // components. For example, pairs (a,b) and (c,d) give "a\tc\t" and then "b\td\t".
            int nb = variant.getNbContraintesPpP();
            writeln(out, ""+nb+"\t");
            String l="", c="";
            for(int i=0;i<nb;i++)
            {
                l+=variant.getContraintePpPAt(i)[0]+"\t";
                c+=variant.getContraintePpPAt(i)[1]+"\t";
            }
            writeln(out, l);
            writeln(out, c);
        }
        else
        {   
            // Type 4 : contrainte de pointe (Kq1, Qp1, Kq2, Qp2)
            writeln(out, "4");
            // The fallback writes the four tip parameters Kq1, Qp1, Kq2, Qp2 on one line.
            writeln(out, ""+variant.getContraintePointeKq1()+"\t"+
                        variant.getContraintePointeQp1()+"\t"+
                        variant.getContraintePointeKq2()+"\t"+
                        variant.getContraintePointeQp2()+"\t");
        }
    }

    /**
     * Both branches return twelve tab-ended columns: elevation, subdivision count and ten more.
     * For a single pile those ten are zeros. Otherwise the flag is 0 for elastic layers and 1 for
     * others. Young's modulus and Poisson's ratio are kept only for elastic layers, and the three
     * compressibility values only for the others. Volumic weight and the origin code are written
     * for every behaviour, and cohesion and friction angle only for a finite network.
     */
    private String getSoilLine(int i) 
    {
        if(variant.getPileMode() == PileMode.SINGLE_PILE)
            return ""+variant.getTerrain().getCotationAt(i)+"\t"+
                                                variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount()+"\t"+
                                                ("0")+"\t"+
                                                ("0")+"\t"+
                                                ("0")+"\t"+
                                                ("0")+"\t"+
                                                ("0")+"\t"+
                                                ("0")+"\t"+
                                                ("0")+"\t"+
                                                ("0")+"\t"+
                                                ("0")+"\t"+
                                                ("0")+"\t";
        else
            return ""+variant.getTerrain().getCotationAt(i)+"\t"+
                                                variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount()+"\t"+
                                                (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? "0" : "1")+"\t"+
                                                (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? variant.getTerrain().getSoilLayerAt(i).getYoungModulus() : "0")+"\t"+
                                                (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() : "0")+"\t"+
                                                (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? "0" : variant.getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression())+"\t"+
                                                (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? "0" : variant.getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient())+"\t"+
                                                (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? "0" : variant.getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient())+"\t"+
                                                variant.getTerrain().getSoilLayerAt(i).getVolumicWeight()+"\t"+
                                                variant.getTerrain().getSoilLayerAt(i).getLayerOrigin().getCode()+"\t"+
                                                (variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK ? variant.getTerrain().getSoilLayerAt(i).getCohesion() : "0")+"\t"+
                                                (variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK ? variant.getTerrain().getSoilLayerAt(i).getFrictionAngle() : "0")+"\t";
    }

    /**
     * Without negative friction the mode column is forced to "1", while qsn and k·tanδ are still
     * written. This line ends without a trailing tab.
     */
    private String getSoilPileNegativeFriction(int i) 
    {
        return ""+(variant.isNegativeFrictionActive()?variant.getTerrain().getSoilLayerAt(i).getQsnMode().getCode():"1")+"\t"+
                                  variant.getQsn(i)+"\t"+
                                  variant.getKtanDelta(i);
    }
    
    /**
     * Returns modulus, section and perimeter. Each comes either from one constant of the variant
     * or from the layer's own value.
     */
    private String getPileLine(int i) 
    {
        double constante_c = 0;
        if(variant.isModuleConstant())
            constante_c = variant.getModuleConstant();
        else
            constante_c = variant.getTerrain().getSoilLayerAt(i).getPileModule();
        
        double diametre = 0, section = 0, perimetre = 0;
        if(variant.getPile().isCircular())
        {
            if(variant.isDiametreConstant())
                    diametre = variant.getDiametreConstant();
            else
                    diametre = variant.getTerrain().getSoilLayerAt(i).getPileDiameter();

            // For a circular pile, section and perimeter are derived from the diameter. For
            // example, d = 0.6 gives π·0.36/4 ≈ 0.2827 and π·0.6 ≈ 1.885.
            section = Math.PI * Math.pow(diametre , 2) / 4;
            perimetre = Math.PI * diametre;
        }
        else
        {
            // For a non-circular pile, section and perimeter are chosen independently, so one can
            // be constant while the other varies by layer.
            if(variant.isSectionConstante())
                    section = variant.getSectionConstante();
            else
                    section = variant.getTerrain().getSoilLayerAt(i).getPileSection();

            if(variant.isPerimetreConstant())
                    perimetre = variant.getPerimetreConstant();
            else
                    perimetre = variant.getTerrain().getSoilLayerAt(i).getPilePerimeter();
        }
        return ""+ constante_c +"\t"+ section +"\t"+ perimetre +"\t";
    }
    
    /**
     * Frank and Zhao writes modulus, friction and the type plus one, so a stored 0 becomes 1.
     * Monnet writes modulus, friction and alpha. Point by point writes a count and two rows. Any
     * other law writes Kt1, Kf1, Kt2 and Kf2 from the soil layer.
     */
    private void writeSoilPileFriction(BufferedWriter out, int couche)
            throws IOException{

        if(variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO)
            writeln(out, ""+variant.getFrottementsPressioAt(couche).getModule()+"\t"+
                        variant.getFrottementsPressioAt(couche).getFrottement()+"\t"+
                        (variant.getFrottementsPressioAt(couche).getType() + 1)+"\t");
        else if(variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET)
            writeln(out, ""+variant.getFrottementsPressioAt(couche).getModule()+"\t"+
                        variant.getFrottementsPressioAt(couche).getFrottement()+"\t"+
                        variant.getFrottementsPressioAt(couche).getAlpha()+"\t");
        else if(variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT)
        {
            List2<Object[]> frottementsCouche = ((TaspieVariant)variant).getFrottementPpPAt(couche);
            
            writeln(out, ""+frottementsCouche.size()+"\t");
            String l="", c="";
            for(int i=0;i<frottementsCouche.size();i++)
            {
                // Only entries 1 and 2 of each array are written; entry 0 never reaches the file.
                l+=frottementsCouche.get(i)[1]+"\t";
                c+=frottementsCouche.get(i)[2]+"\t";
            }
            writeln(out, l);
            writeln(out, c);
        }
        else
            writeln(out, ""+variant.getTerrain().getSoilLayerAt(couche).getKt1()+"\t"+
                                        variant.getTerrain().getSoilLayerAt(couche).getKf1()+"\t"+
                                        variant.getTerrain().getSoilLayerAt(couche).getKt2()+"\t"+
                                        variant.getTerrain().getSoilLayerAt(couche).getKf2()+"\t");
    }
	
}
