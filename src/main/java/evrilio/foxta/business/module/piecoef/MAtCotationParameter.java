/*
 * A PiecoefVariant parameter tied to one cotation value. It is valid only when the variant's
 * terrain lists that exact cotation, and the same value is what gets stored and signed.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.interactiondiagram.AbstractParameter;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.interactiondiagram.ParameterSignatureImpl;

public class MAtCotationParameter extends AbstractParameter<PiecoefVariant> {
	private double cotation;
	
	
	public MAtCotationParameter(ParameterBuilder<PiecoefVariant> builder, double cotation) {
		super(builder);
		this.cotation = cotation;
	}

	
	public double getCotation() {
		return cotation;
	}

	public void setCotation(double cotation) {
		this.cotation = cotation;
	}


	@Override
	public String getName() {
		// The double is formatted by string concatenation, so 3 gives "M à 3.0 m" and 2.5 gives "M
		// à 2.5 m".
		return "M à "+cotation+" m";
	}

	@Override
	public boolean isValid(PiecoefVariant variant) {
		
		double cotations[] = variant.getTerrain().getCotationList();
		
		// Uses exact double comparison, so 2.5 matches only an entry of exactly 2.5 and not a near
		// value. An empty cotation list makes the parameter invalid.
		for (double c : cotations) {
			if (c == cotation) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void storeArguments(SmartElement parameterElement) {
		parameterElement.setAttribute2("cotation", cotation);		
	}

	@Override
	public ParameterSignature<PiecoefVariant> getSignature() {
		// The signature is built from the class and the cotation only.
		return new ParameterSignatureImpl<PiecoefVariant>(getClass(), cotation);
	}
}
