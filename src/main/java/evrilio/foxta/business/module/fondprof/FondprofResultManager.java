/*
 * Sets up file exchange for one Fondprof variant: FPEncoder writes the variant to the .fp input
 * file, the .resu file is the main result, and the .sci result is read back through
 * FondprofSCIDecoder. The shared static exchange-file descriptors are reused by every instance,
 * while the variant field set through the constructor selects the data. The RESU and SCI files are
 * also attached to the text export.
 */
package evrilio.foxta.business.module.fondprof;

import java.io.IOException;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.file.AutomatedResultManager;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.FPEncoder;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ResultFile;

public class FondprofResultManager extends AutomatedResultManager<FondprofResultManager, FondprofVariant> {
	public static final ExchangeFile<FondprofVariant> FP = new InputFile<FondprofVariant>(".fp");
	public static final ExchangeFile<FondprofVariant> RESU = new ResultFile<FondprofVariant>(".resu", true);
	public static final ExchangeFile<FondprofVariant> SCI = new ResultFile<FondprofVariant>(".sci", true);
	public static final String FONDPROF_HISTORICAL_EXTENSION = ".fdp";

	protected FondprofResultManager(FondprofVariant ownerVariant) {
		super(ownerVariant);
	}

	@Override
	public ExchangeFile<FondprofVariant> getMainResultFile() {
		return RESU;
	}

	@Override
	public FondprofResultManager cloneResultManager(FondprofVariant ownerVariant) {
		return new FondprofResultManager(ownerVariant);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		// The decoder is told how many result sets to expect: without EC7, a non-editable set
		// returns its full size (DTU132_COMP gives 2) and an editable one its chosen count (MANUEL
		// set to 3 gives 3); with EC7 it is always 4, the number of EC7Combination constants.
		return new DefaultDecoderSet().add(
				new FondprofSCIDecoder(getResultFileInputStream(SCI), !variant.getCadreCalcul().isEC7()
						// without EC7 Design Approach, 1 result is given for each coefficient combination
						? variant.getCoefficientSet().getCombinationsCount()
						// with EC7 Design Approach, 1 result is given for each EC7 combination
						: EC7Combination.values().length));
	}

	@Override
	protected Encoder<FondprofVariant> getEncoder() {
		return new FPEncoder(variant);
	}

	@Override
	protected ExchangeFile<FondprofVariant> getInputFile() {
		return FP;
	}

	@Override
	protected String getTxtFileName() {
		return "InputFondProfv2.txt";
	}

	@Override
	protected Sequence<ExchangeFile<FondprofVariant>> getComplementaryResultFilesForTxt() {
		// Lists RESU before SCI for the text export named by getTxtFileName.
		return new SmartList<ExchangeFile<FondprofVariant>>().add2(RESU).add2(SCI);
	}
}
