/*
 * Reads a plain-text result stream line by line into one string for display. The line that follows
 * the calculation-date line is replaced by a signature line and, for Tasseldo, Taspie and Piecoef
 * variants, a calculation title. Reading stops with a notice after 50,000 lines. All the work
 * happens in the constructor; the getters return the collected text and the count of input lines
 * read.
 */
package evrilio.foxta.gui.resultpanel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import evrilio.common.DllLink;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class AsciiLecteurBrut
{
	/**
	 * Collected text, with each kept line followed by a newline.
	 */
	private StringBuilder _ch;
	private int _nbLignes;

	public static final String LANGUAGE_FR = "FR";
	public static final String LANGUAGE_EN = "EN";

	/**
	 * Decodes with the platform default charset. language must not be null; values other than FR
	 * and EN get neither a prefix nor a title.
	 */
	public AsciiLecteurBrut(InputStream pInputStream, String language, Variant<?> variant) throws IOException
	{
		BufferedReader brut=new BufferedReader(new InputStreamReader(pInputStream));
		_ch=new StringBuilder();
		String ligne=null;
		_nbLignes=0;
		boolean isRightAfterCalcHeader = false;
		while ((ligne=brut.readLine())!=null)
		{
			// The input line just after the date line is dropped. In its place go the prefix, the
			// company name or names from the key info, and a title block for the three variant
			// types.
			if(isRightAfterCalcHeader) {
				String headLine = "";
				if (language.equals(LANGUAGE_FR)) {
				    headLine += "               par :    ";
				}
				else if (language.equals(LANGUAGE_EN)) {
				    headLine += "                  by :  ";
				}
                try {
                    // The second company name is added only when it is non-blank. Any
                    // NullPointerException while reading the key info gives "Demo" instead.
                    if(DllLink.getKeyInfo().getCompanyName2()!= null 
                            && !DllLink.getKeyInfo().getCompanyName2().trim().isEmpty())
                        headLine += (DllLink.getKeyInfo().getCompanyName1() + " " +
                                DllLink.getKeyInfo().getCompanyName2()).trim();
                        else
                            headLine += DllLink.getKeyInfo().getCompanyName1();
                } catch (NullPointerException  ex) {
                    headLine += "Demo";
                }
                _ch.append(headLine+"\n");
				
				if(variant instanceof TasseldoVariant) {
					if (language.equals(LANGUAGE_FR)) {
					    _ch.append("\n Titre du calcul : "+((TasseldoVariant)variant).calculationTitleProperty().get()+"\n\n");
					}
					else if (language.equals(LANGUAGE_EN)) {
					    _ch.append("\n Calculation title : "+((TasseldoVariant)variant).calculationTitleProperty().get()+"\n\n");
					}
					else {
					    _ch.append("");
					}
				} else if(variant instanceof TaspieVariant) {
					if (language.equals(LANGUAGE_FR)) {
					    _ch.append("\n Titre du calcul : "+((TaspieVariant)variant).getCalculationTitle()+"\n\n");
					}
					else if (language.equals(LANGUAGE_EN)) {
					    _ch.append("\n Calculation title : "+((TaspieVariant)variant).getCalculationTitle()+"\n\n");
					}
					else {
					    _ch.append("");
					}
					
				} else if(variant instanceof PiecoefVariant) {
					if (language.equals(LANGUAGE_FR)) {
					    _ch.append("\n Titre du calcul : "+((PiecoefVariant)variant).getCalculationTitle()+"\n\n");
					}
					else if (language.equals(LANGUAGE_EN)) {
					    _ch.append("\n Calculation title : "+((PiecoefVariant)variant).getCalculationTitle()+"\n\n");
					}
					else {
					    _ch.append("");
					}
				}
				isRightAfterCalcHeader = false;
			} else {
				// The marker is matched in French or English whatever the chosen language.
				if( ligne.contains("Calcul r\u00e9alis\u00e9 le") || ligne.contains("Calculation made on")) {
					isRightAfterCalcHeader = true; 
				}
				_ch.append(ligne+"\n");
			}
			// Counts input lines, the replaced one included. On the 50,001st line the notice is
			// appended after it and reading stops, so the count ends at 50,001 at most.
			_nbLignes++;
			if (_nbLignes>50000)
			{
				_ch.append("\n       <!> File too long. Shortened for memory security. <!>\n");
				break;
			}
		}
		// Closing the reader also closes the given stream.
		brut.close();
	}

	public String getChaine()
	{
		return _ch.toString();
	}

	/**
	 * Number of input lines consumed, not the number of lines in the returned text.
	 */
	public int getNombreLignes()
	{
		return _nbLignes;
	}
}
