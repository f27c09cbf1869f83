package evrilio.foxta.file;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * Default base class for implementations of {@link ExchangeFile} interface.
 */
public abstract class AbstractExchangeFile<V extends Variant<V>> implements ExchangeFile<V>
{
	private final String extension;
	private final boolean alwaysPresent;
	private final boolean notToBeDeleted;
	
	protected AbstractExchangeFile( String extension, boolean alwaysPresent )
	{
		this( extension, alwaysPresent, false );
	}
	
	protected AbstractExchangeFile( String extension, boolean alwaysPresent, boolean notToBeDeleted )
	{
		// An always-present file must also be deletable, so asking for both is rejected at
		// construction.
		if( notToBeDeleted && alwaysPresent )
			throw new IllegalArgumentException( "Result file can't be simultaneously always present and not deletable" );
		this.extension = extension;
		this.alwaysPresent = alwaysPresent;
		this.notToBeDeleted = notToBeDeleted;
	}
	
    /**
     * @param location the place where file is intended to be located
     * @param variant the variant, owning the file
     * @return the exact {@link File#getName() name} for this specific {@link ExchangeFile}in location given.
     */
    public String getName( StorageLocation location, V variant )
    {
    	// Temp and container names depend only on bigram and serial, e.g. bigram "TA", serial 3,
    	// extension ".res" gives "TA.3.res", so they stay stable when variants are reordered.
    	if( location == StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER )
    		return variant.getEnclosingModule().getModuleBigram() + "." + variant.getSerial()+extension;
    	// project[bigram]-index for Taspie, Piecoef and Fondprof variants
    	if( variant instanceof TaspieVariant || variant instanceof PiecoefVariant || variant instanceof FondprofVariant )
    		return MainFrame.getMainFrame().getProject().getName()+"["+variant.getEnclosingModule().getModuleBigram()+"]-"+variant.getEnclosingModule().getVariantIndex(variant)+extension;
    	// project[bigram] if first variant
    	if( variant.getEnclosingModule().getVariantIndex( variant ) == 0 )
    		return MainFrame.getMainFrame().getProject().getName() + "["+variant.getEnclosingModule().getModuleBigram()+"]" + extension;
    	// otherwise it was simply an alternate result and file name is not meaningful
    	return "_[__]" + extension;
    }
    
    public boolean isAlwaysPresent()
    {
    	return alwaysPresent;
    }
    
    public boolean isNotToBeDeleted()
    {
    	return notToBeDeleted;
    }
	
	public String getExtension()
	{
		return extension;
	}
}
