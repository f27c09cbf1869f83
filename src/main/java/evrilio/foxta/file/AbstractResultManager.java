package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import evrilio.common.Common;
import evrilio.common.Sequence;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

/**
 * Provides a default implementation of {@link ResultManager}.
 */
public abstract class AbstractResultManager<M extends AbstractResultManager<M,V>,V extends Variant<V>> implements ResultManager<M,V> {
	
	// ---------- Class attributes ----------
	
	public static final String TMP_DIRECTORY_PATH;

	static {
		// The process id in the path keeps concurrent instances from sharing files.
		File baseTmpDir = new File( System.getProperty( "java.io.tmpdir" ), "Evrilio" + File.separator + "FoXta v4" + File.separator + Common.getPID() );
		baseTmpDir.mkdirs();
		// deleteOnExit only removes the directory if it is empty at exit, so result files left
		// inside keep it alive.
		baseTmpDir.deleteOnExit();
		TMP_DIRECTORY_PATH = baseTmpDir.getAbsolutePath();
		Common.getLogger().info( "Tmp directory created for this instance : " + TMP_DIRECTORY_PATH );
	}

	// ---------- Instance attributes ----------

	protected final V variant;

	// ---------- Constructor ----------

	protected AbstractResultManager( V variant )
	{
		this.variant=variant;
	}
	
	//---------- Public API ----------

	public boolean removeResultFiles()
	{
		boolean result=false;
		// Remove from the temporary directory, if it exists
		for( ExchangeFile<V> file: getResultFiles() )
			if( !file.isNotToBeDeleted() )
			{
				// Files flagged not-to-be-deleted are skipped in the temp directory and container,
				// and in the historical directory below.
				File f=new File(TMP_DIRECTORY_PATH+File.separator+file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
				result|=deleteFile(f);
			}
		
		// Remove from the container, if it exists
		if( MainFrame.getMainFrame().getProject().resultContainerExists() )
		{
			for( ExchangeFile<V> file: getResultFiles() )
				if( !file.isNotToBeDeleted() )
				{
					try
					{
						// The container takes the same name as the temp directory, so one name
						// serves both locations.
						result|=MainFrame.getMainFrame().getProject().getResultContainer().deleteFile(file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
					}
					catch( IOException e )
					{
						// Ignorable, file may have not been found
					}
				}
		}
		
		// Remove from the historical directory, if it exists
		File historicalDirectory=new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath());
        if( historicalDirectory.exists() )
        {
        	boolean thisResult=false;
        	for( ExchangeFile<V> file: getResultFiles() )
        	{
        		if( file.isNotToBeDeleted() )
        			continue;
        		File f=new File(historicalDirectory.getAbsolutePath()+File.separator+file.getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
        		thisResult|=deleteFile(f);
        	}
        	result|=thisResult;
        	// The working directory is removed once nothing is left in it; a null listing is
        	// treated as empty too.
        	File[] fl=historicalDirectory.listFiles();
        	if( fl==null || fl.length==0 )
        		historicalDirectory.delete();
        }
		return result;
	}
	
	public boolean removeResultFile( ExchangeFile<V> resultFile )
	{
		boolean result=false;
		// Remove from the temporary directory, if it exists
		File f=new File(TMP_DIRECTORY_PATH+File.separator+resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
		result|=deleteFile(f);
	
		// Remove from the container, if it exists
		if( MainFrame.getMainFrame().getProject().resultContainerExists() )
		{
			try
			{
				result|=MainFrame.getMainFrame().getProject().getResultContainer().deleteFile(resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
			}
			catch( IOException e )
			{
				// Ignorable, file may have not been found
			}
		}
		
		// Remove from the historical directory, if it exists
		File historicalDirectory=new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath());
        if( historicalDirectory.exists() )
        {
		f=new File(historicalDirectory.getAbsolutePath()+File.separator+resultFile.getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
			result|=deleteFile(f);
	    	File[] fl=historicalDirectory.listFiles();
	    	if( fl==null || fl.length==0 )
	    		historicalDirectory.delete();
	    }
		return result;
	}

	private static boolean deleteFile( File f )
	{
    	// A missing file counts as deleted, so the remove methods report true whenever nothing
    	// remains to delete.
    	if( !f.exists() )
    		return true;
    	boolean ok=false;
    	// Up to three attempts 50 ms apart, so at most about 100 ms is spent waiting; an interrupt
    	// stops retrying at once.
    	for( int i=0; i < 3; i++ )
    	{
    		ok=f.delete();
    		if( ok )
    			break;
    		else
    		{
    			try
    			{
    				Thread.sleep(50L);		
    			}
    			catch( InterruptedException e )
    			{
    				break;
    			}
    		}
    	}
    	if( !ok )
			Common.getLogger().info("Unable to delete the file "+f.getAbsolutePath());
		return ok;
	}

	public boolean resultFilesExist()
	{
		// Check if all result files are present in the container, if it exists
		if( MainFrame.getMainFrame().getProject().resultContainerExists() )
		{
			// Only always-present files are checked; a container read error is ignored and leaves
			// that file counted as present.
			boolean containerOK=true;
			for( ExchangeFile<V> file: getResultFiles() )
				if( file.isAlwaysPresent() )
				{
					try
					{
						if( !MainFrame.getMainFrame().getProject().getResultContainer().fileExists(file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant)) )
						{
							containerOK=false;
							break;
						}
					}
					catch( IOException e )
					{
					}
				}
			// The lookup order is container, then temp directory, then historical directory; the
			// first place holding every required file wins.
			if( containerOK )
				return true; // All result files are present
		}

		// Check all result files are present in the tmp directory
		boolean tmpOK=true;
		for( ExchangeFile<V> file: getResultFiles() )
			if( file.isAlwaysPresent() )
			{
				File f=new File(TMP_DIRECTORY_PATH+File.separator+file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
				if( !f.exists() )
				{
					tmpOK=false;
					break;
				}
			}
		if( tmpOK )
			return true; // All result files are present

		// Check all result files are present in the historical directory
		for( ExchangeFile<V> file: getResultFiles() )
			if( file.isAlwaysPresent() )
			{
		        File f=new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath()+File.separator+file.getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
				if( !f.exists() )
					return false;
			}
		// Reached also when no file is always-present, in which case results are reported as
		// existing.
		return true;
	}
	
	public boolean resultFileExist( ExchangeFile<V> resultFile )
	{
		// Check if result file is present in the container, if it exists
		if( MainFrame.getMainFrame().getProject().resultContainerExists() )
			try
			{
				if( MainFrame.getMainFrame().getProject().getResultContainer().fileExists(resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant)) )
					return true;
			}
			catch( IOException e )
			{
			}

		// Check if result file is present in the tmp directory
		File tmpFile=new File(TMP_DIRECTORY_PATH+File.separator+resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
		if( tmpFile.exists() )
			return true; // result file present

		// Check if result file is present in the historical directory
        File f=new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath()+File.separator+resultFile.getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
		if( f.exists() )
			return true;
		
		return false;
	}

	public long getStorageResultSize()
	{
		return getResultSize(true);
	}
	
	public long getInitialResultSize()
	{
		return getResultSize(false);
	}

	private long getResultSize(boolean storage)
	{
		
		long sum=0;

		// Try the container, if it exists
		if( MainFrame.getMainFrame().getProject().resultContainerExists() )
		{
			// Sizes are summed from the first location holding any result file; locations are
			// never mixed, so a partial container set hides the temp files.
			boolean resultsFound=false;
			for( ExchangeFile<V> file: getResultFiles() )
			{
				String fileName=file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
				try
				{
					if( MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName) )
					{
						// storage selects the stored size in the container, otherwise the original
						// size; outside the container both are the plain file length.
						sum+=storage ? MainFrame.getMainFrame().getProject().getResultContainer().getFileSize(fileName) : MainFrame.getMainFrame().getProject().getResultContainer().getOriginalFileSize(fileName);
						resultsFound=true;
					}
				}
				catch( IOException e )
				{
				}
			}
			if( resultsFound )
				return sum;
		}
		
		// Try the tmp directory
		boolean resultsFound=false;
		for( ExchangeFile<V> file: getResultFiles() )
		{
			File f=new File(TMP_DIRECTORY_PATH+File.separator+file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
			if( f.exists() )
			{
				sum+=f.length();
				resultsFound=true;
			}
		}
		if( resultsFound )
			return sum;
		
		// Then in the historical directory
		for( ExchangeFile<V> file: getResultFiles() )
		{
	        File f=new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath()+File.separator+file.getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
			if( f.exists() )
				sum+=f.length();
		}

		return sum;
	}
	
	public long getStorageResultSize( ExchangeFile<V> resultFile )
	{
		return getResultSize(resultFile,true);
	}
	
	public long getInitialResultSize( ExchangeFile<V> resultFile )
	{
		return getResultSize(resultFile,false);
	}

	private long getResultSize( ExchangeFile<V> resultFile, boolean storage )
	{
		// Try the container, if it exists
		if( MainFrame.getMainFrame().getProject().resultContainerExists() )
		{
			String fileName=resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
			try
			{
				if( MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName) )
					return storage ? MainFrame.getMainFrame().getProject().getResultContainer().getFileSize(fileName) : MainFrame.getMainFrame().getProject().getResultContainer().getOriginalFileSize(fileName);
			}
			catch( IOException e )
			{
			}
		}
		
		// Try the tmp directory
		File f=new File(TMP_DIRECTORY_PATH+File.separator+resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
		if( f.exists() )
			return f.length();
		
		// Then in the historical directory
        f=new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath()+File.separator+resultFile.getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
		if( f.exists() )
			return f.length();
		
		// Not found
		return 0;
	}

	public InputStream getResultFileInputStream( ExchangeFile<V> resultFile )
	{
		// Try the tmp directory, if it exists
        File f=new File(TMP_DIRECTORY_PATH+File.separator+resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
    	// Reading tries the temp directory before the container, the reverse of the existence
    	// checks, so a freshly written temp file takes precedence.
    	if( f.exists() )
    	{
			try
			{
				return new FileInputStream(f);
			}
			catch( Exception e )
			{
				return null;
			}
    	}
		
    	// Try the container, if it exists
		if( MainFrame.getMainFrame().getProject().resultContainerExists() )
		{
			String fileName=resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
			try
			{
				if( MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName) )
					return MainFrame.getMainFrame().getProject().getResultContainer().getFileInputStream(fileName);
			}
			catch( IOException e )
			{
				Common.getLogger().warn(resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant)+" file was not found in f4r file for variant "+variant.getEnclosingModule().getName()+"/"+variant.getSerial());
				// A container read error returns null without falling back to the historical
				// directory.
				return null;
			}
		}

    	// Try the historical directory, if it exists
    	f=new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath()+File.separator+resultFile.getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
		if( f.exists() )
		{
			try
			{
				return new FileInputStream(f);
			}
			catch( Exception e )
			{
				return null;
			}
		}
		
		// Not found
		Common.getLogger().warn(resultFile.getName(StorageLocation.HISTORICAL_DIRECTORY,variant)+" file was not found for variant "+variant.getEnclosingModule().getName()+"/"+variant.getSerial());
		return null;
	}
	
    public Date getResultDate()
    {
        // Check the date in the tmp directory, if it exists
        File f=new File(TMP_DIRECTORY_PATH+File.separator+getMainResultFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
        if( f.exists() )
            return new Date(f.lastModified());
        
        // Check the date in the container, if it exists
        if( MainFrame.getMainFrame().getProject().resultContainerExists() )
        {
            String fileName=getMainResultFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
            try
            {
                if( MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName) )
                    return MainFrame.getMainFrame().getProject().getResultContainer().getFileModificationDate(fileName);
            }
            catch( IOException e )
            {
            }
        }
        
        // Check the date in the historical directory, if it exists
        f=new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath()+File.separator+getMainResultFile().getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
        if( f.exists() )
            return new Date(f.lastModified());
        
        // Not found, returns the current date
        return new Date();
    }
	
	//---------- Implementation of ResultManager interface ----------
	
	public void createInputFiles() throws IOException {
		// Write the input file to the tmp directory
		File inputFile=new File(TMP_DIRECTORY_PATH+File.separator+getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
		// The input file is encoded before the kernel list is written, so the listed path exists
		// when the list is read.
		getEncoder().encode(inputFile);
		
		// Write the corresponding .txt file to the kernel directory, listing the input file and the complementary result files
		File kernelFile=new File(Manager.getKernelDirectory() + File.separator + getTxtFileName());
		// FileWriter creates or truncates the file anyway, so any earlier content is replaced.
		if( !kernelFile.exists() )
			kernelFile.createNewFile();					
        BufferedWriter txtWriter=new BufferedWriter(new FileWriter(kernelFile));
        // Each path is quoted on its own line; the input file comes first, then the complementary
        // result files.
        txtWriter.write("\""+inputFile.getAbsolutePath()+"\"\n");
        for( ExchangeFile<V> resultFile: getComplementaryResultFilesForTxt() )
            txtWriter.write("\""+TMP_DIRECTORY_PATH+File.separator+resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant)+"\"\n");
        // An exception from a write skips this close and leaves the writer open.
        txtWriter.close();
	}
	
	// ---------- Abstract helper methods ----------

	/**
	 * To be implemented by subclasses to provide the encoder. 
	 */
	protected abstract Encoder<V> getEncoder();

	/**
	 * To be implemented by subclasses to provide the input file. 
	 */
	protected abstract ExchangeFile<V> getInputFile();

	/**
	 * To be implemented by subclasses to provide the name of the .txt file that will be written into kernel directory. 
	 */
	protected abstract String getTxtFileName();

	/**
	 * To be implemented by subclasses to provide the result files whose paths are written into the .txt file of the kernel directory. 
	 */
	protected abstract Sequence<ExchangeFile<V>> getComplementaryResultFilesForTxt();
}
