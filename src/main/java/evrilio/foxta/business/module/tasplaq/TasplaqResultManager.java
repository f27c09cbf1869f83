/*
 * Handles the exchange files of a plate variant. It declares the input and result files by
 * extension and picks the encoder and result decoders from the plate mode. It copies a
 * rigidity-matrix (.mtr) file between the project folder and the temporary directory. For modes
 * usable by isUsableInTasplaq, getDecoders first rebuilds the mesh and stores a simplified copy on
 * the variant: mesh1 when triangular, mesh2 when rectangular. Several decoders are then told which
 * kind of mesh was built. removeResultFiles clears both stored meshes, but only when the base
 * removal succeeds.
 */
package evrilio.foxta.business.module.tasplaq;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.file.AutomatedResultManager;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.file.RES04Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES06Decoder;
import evrilio.foxta.file.RES07Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.file.RES09Decoder;
import evrilio.foxta.file.RES10Decoder;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.StorageLocation;
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.file.TasdisqTPLEncoder;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.file.TasplanTPLEncoder;
import evrilio.foxta.file.TasplaqTPLEncoder;
import evrilio.foxta.gui.MainFrame;

public class TasplaqResultManager
extends AutomatedResultManager<TasplaqResultManager, TasplaqVariant> {
	
    // current variant files:
    public static final ExchangeFile<TasplaqVariant> TPL = new InputFile<TasplaqVariant>(".tpl");
    public static final ExchangeFile<TasplaqVariant> INF = new ResultFile<TasplaqVariant>(".inf", false);
    public static final ExchangeFile<TasplaqVariant> LOG = new ResultFile<TasplaqVariant>(".log", true);
    public static final ExchangeFile<TasplaqVariant> RESU = new ResultFile<TasplaqVariant>(".resu", false);
    public static final ExchangeFile<TasplaqVariant> SCI = new ResultFile<TasplaqVariant>(".sci", false);   			//Résultats Tasdisq / Tasplan
    public static final ExchangeFile<TasplaqVariant> TEMP01 = new ResultFile<TasplaqVariant>(".temp01", false, true);
    public static final ExchangeFile<TasplaqVariant> TEMP03 = new ResultFile<TasplaqVariant>(".temp03", false);
    public static final ExchangeFile<TasplaqVariant> TSO = new ResultFile<TasplaqVariant>(".tso", false);
    public static final ExchangeFile<TasplaqVariant> RES01 = new ResultFile<TasplaqVariant>(".res01", false);
    public static final ExchangeFile<TasplaqVariant> RES02 = new ResultFile<TasplaqVariant>(".res02", false);
    public static final ExchangeFile<TasplaqVariant> RES03 = new ResultFile<TasplaqVariant>(".res03", false);
    public static final ExchangeFile<TasplaqVariant> RES04 = new ResultFile<TasplaqVariant>(".res04", false);
    public static final ExchangeFile<TasplaqVariant> RES05 = new ResultFile<TasplaqVariant>(".res05", false);
    public static final ExchangeFile<TasplaqVariant> RES06 = new ResultFile<TasplaqVariant>(".res06", false);
    public static final ExchangeFile<TasplaqVariant> RES07 = new ResultFile<TasplaqVariant>(".res07", false);
    public static final ExchangeFile<TasplaqVariant> RES08 = new ResultFile<TasplaqVariant>(".res08", false);
    public static final ExchangeFile<TasplaqVariant> RES09 = new ResultFile<TasplaqVariant>(".res09", false);
    public static final ExchangeFile<TasplaqVariant> RES10 = new ResultFile<TasplaqVariant>(".res10", false);
    public static final ExchangeFile<TasplaqVariant> DECOL = new ResultFile<TasplaqVariant>(".decol", false);
    public static final ExchangeFile<TasplaqVariant> TEMP02 = new ResultFile<TasplaqVariant>(".temp02", false);
	
    // backward compatibility:
    public static final String TASPLAQ_HISTORICAL_EXTENSION = TPL.getExtension();
    public static final String TASPOUTRE_HISTORICAL_EXTENSION = ".tpt";
	
	protected TasplaqResultManager(TasplaqVariant variant) {
		super(variant);
	}
	
	@Override
	public ExchangeFile<TasplaqVariant> getMainResultFile() {
		// The .log file is the one reported as the main result.
		return LOG;
	}
	
	@Override
	public TasplaqResultManager cloneResultManager(TasplaqVariant clonedVariant) {
		return new TasplaqResultManager(clonedVariant);
	}
    
	@Override
	public boolean removeResultFiles() {
		boolean ret = super.removeResultFiles();
		if(ret) {
			// The stored meshes are dropped only when the base class reports success, so they stay
			// in step with the files that remain.
			variant.mesh1=null;
			variant.mesh2=null;
		}
		return ret;
	}
	
    // **************************************************
    // build mesh
	
	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progress) throws IOException {
		if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			
			boolean rectangularMesh=false;
			// When the variant saves its rigidity matrix, the .mtr file in the temporary directory
			// is copied next to the project file, replacing any older copy. Nothing is copied if
			// the temporary file does not exist.
			if(variant.isSaveRigidityMatrix()) {
				// Replaces the last three characters of the project path with "mtr", so the
				// project file is expected to have a three-letter extension, e.g. name.abc becomes
				// name.mtr.
				File mf = new File(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath().substring(0,
							MainFrame.getMainFrame().getProject().getFile().getAbsolutePath().length()-3)+"mtr");

				String tmpName =getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
				// Same three-character swap on the input file name, which gives the temp .mtr name
				// matching this variant.
				tmpName = tmpName.substring(0,tmpName.length()-3)+"mtr";
				File tmpMtr = new File(TMP_DIRECTORY_PATH+File.separator+tmpName);
				if(tmpMtr.exists())Files.copy(tmpMtr.toPath(),mf.toPath(),StandardCopyOption.REPLACE_EXISTING);
			}
			
		    try {
		    	// Meshes every entity except external loads, imposed nodes, imposed mesh-density
		    	// nodes and group members whose inner role is an imposed node.
		    	Mesher mesher = new Mesher(variant).prepare(
		    			(Entity entity)
		    			->!(entity.getRole() instanceof ExternalLoad)&&
		    			!(entity.getRole() instanceof ImposedNode)&&
		    			!(entity.getRole() instanceof ImposedMeshDensityNode)&&
						(!(entity.getRole() instanceof InGroupRole)||
		    			!(((InGroupRole)entity.getRole()).getRole() instanceof ImposedNode))
		    	);
	            // A rectangular mesh is used only when the geometry allows it and the variant's
	            // options ask for one; otherwise a triangular mesh is built.
	            if (mesher.isCompatibleWithRectangularMesh()&& variant.getMeshOptions().isRectangularMeshWhenPossible()) {
	            	RectangularMesh mesh = mesher.computeRectangularMesh();
	            	
	            	// populateMesh gets the full mesh, and the variant keeps only the simplified
	            	// copy made next.
	            	TasplaqTPLEncoder.populateMesh(mesh, variant);
	            	SimplifiedRectangularMesh simplified = new SimplifiedRectangularMesh(mesh);
	                variant.mesh2 = simplified;
	                rectangularMesh = true;	                
		        } else {    	
	        	
					TriangularMesh mesh =mesher.computeTriangularMesh();
		            TasplaqTPLEncoder.populateMesh(mesh, variant);
		            
		            SimplifiedTriangularMesh simplified = new SimplifiedTriangularMesh(mesh);
		            variant.mesh1 = simplified;
		        }
	        } catch(InterruptedException ie) {
	        } catch (Exception e) {
				e.printStackTrace();
			}
		    System.out.println("rectangularMesh="+rectangularMesh);
    		// rectangularMesh is true only if the rectangular branch ran to its end. It goes to
    		// the RES02, RES03, RES05, RES06, RES07, RES09 and RES10 decoders; RES01, RES04 and
    		// RES08 do not take it.
    		return new DefaultDecoderSet()
    			.add(new RES01Decoder(getResultFileInputStream(RES01)))
    			.add(new RES02Decoder(getResultFileInputStream(RES02), variant, rectangularMesh))
    			.add(new RES03Decoder(getResultFileInputStream(RES03), rectangularMesh))
    			.add(new RES04Decoder(getResultFileInputStream(RES04)))
    			.add(new RES05Decoder(getResultFileInputStream(RES05), rectangularMesh))
    			.add(new RES06Decoder(getResultFileInputStream(RES06), rectangularMesh))
    			.add(new RES07Decoder(getResultFileInputStream(RES07), rectangularMesh))
    			.add(new RES08Decoder(getResultFileInputStream(RES08), variant))
    			.add(new RES09Decoder(getResultFileInputStream(RES09), variant, rectangularMesh))
    			.add(new RES10Decoder(getResultFileInputStream(RES10), variant, rectangularMesh));
    	    
        }
        // Each of these modes reads only the .sci file, with its own decoder; a mode matching none
        // of the three checks gets an empty decoder set.
        if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
    		return new DefaultDecoderSet()
    			.add(new TasdisqSCIDecoder(getResultFileInputStream(SCI)));
        }
        if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
    		return new DefaultDecoderSet()
    			.add(new TasplanSCIDecoder(getResultFileInputStream(SCI)));
        } else {
			return new DefaultDecoderSet();
		}
	}
	
    // *****************************************************
    // input files creation methods:
    
    @Override
    public void createInputFiles() throws IOException {
        // The base class writes the input files first.
        super.createInputFiles();
        // Unless the matrix is automatic, a .mtr beside the project is copied into the temp
        // directory under the input file's base name. This is the reverse of the copy in
        // getDecoders, and nothing is copied if the project-side file is missing.
        if(!variant.isMatriceRaideurAuto()) {
			File mf = new File(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath().substring(0,
						MainFrame.getMainFrame().getProject().getFile().getAbsolutePath().length()-3)+"mtr");
			
			String tmpName = getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
			tmpName = tmpName.substring(0,tmpName.length()-3)+"mtr";
			File tmpMtr = new File(TMP_DIRECTORY_PATH+File.separator+tmpName);
			if(mf.exists())Files.copy(mf.toPath(),tmpMtr.toPath(),StandardCopyOption.REPLACE_EXISTING);
		}

    }
    
    @Override
    protected Encoder<TasplaqVariant> getEncoder() {
        // Same mode priority as getDecoders; returns null when no mode matches.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq()) { 
        	return new TasplaqTPLEncoder(variant);
        }
        if (variant.getPlate().getPlateMode().isUsableInTasdisq()) { 
        	 return new TasdisqTPLEncoder(variant);
		}
        if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
        	 return new TasplanTPLEncoder(variant);
		}
        else return null;
    }
    
    @Override
    protected ExchangeFile<TasplaqVariant> getInputFile() {
        return TPL;
    }
    @Override
    protected String getTxtFileName() {
    	return "InputTASPLAQv2.txt";
    }
    
    @Override
    protected Sequence<ExchangeFile<TasplaqVariant>> getComplementaryResultFilesForTxt() {
    	// The files are returned in the order they are added here.
    	SmartList<ExchangeFile<TasplaqVariant>> result=new SmartList<ExchangeFile<TasplaqVariant>>();
    	result.add2(RESU);
    	result.add2(LOG);
    	result.add2(DECOL);
    	result.add2(TSO);
    	result.add2(SCI);
    	result.add2(TEMP01);
    	result.add2(TEMP02);
    	return result;
    }
    
    @Override
    public boolean resultFilesExist() {
    		// Modes for which isUsableInTasplaq2D holds rely on the base check alone. Other modes
    		// also need RES01 to have a positive initial size, so an empty RES01 counts as no
    		// results.
    		if(variant.getPlate().getPlateMode().isUsableInTasplaq2D())return super.resultFilesExist();
    		
    		if(!super.resultFilesExist())return false;
    		return getInitialResultSize(RES01)>0;
    }
}
