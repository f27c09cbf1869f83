/*
 * Defines an interaction-diagram parameter for one elevation (cotation) in metres. Its label, its
 * validity check, its XML form and its signature are all derived from that single double.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.interactiondiagram.AbstractParameter;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.interactiondiagram.ParameterSignatureImpl;

public class TAtCotationParameter extends AbstractParameter<PiecoefVariant> {
    private double cotation;
    
    public TAtCotationParameter(ParameterBuilder<PiecoefVariant> builder, double cotation) {
        super(builder);
        this.cotation = cotation;
    }
    
    public double getCotation() {
        return this.cotation;
    }
    
    public void setCotation(double cotation) {
        this.cotation = cotation;
    }
    
    public String getName() {
        // For example, a cotation of 2.5 gives the label "T à 2.5 m".
        return "T à " + this.cotation + " m";
    }
    
    /**
     * Valid only if the terrain's cotation list holds exactly this value. The test uses ==, so 2.5
     * does not match 2.5000001, and an empty list always gives false.
     */
    public boolean isValid(PiecoefVariant source) {
        double[] cotations = source.getTerrain().getCotationList();
        for (double d : cotations) {
            if (d == this.cotation) {
                return true;
            }
        }
        
        return false;
    }

    public void storeArguments(SmartElement element) {
        // Writes only the cotation. The builder passed to the constructor is not stored here.
        element.setAttribute2("cotation", this.cotation);
    }

    @Override
    public ParameterSignature<PiecoefVariant> getSignature() {
        // The signature pairs the concrete class with the current cotation, so calling setCotation
        // changes later signatures.
        return new ParameterSignatureImpl<PiecoefVariant>(this.getClass(), this.cotation);
    }
}
