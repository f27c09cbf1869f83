/*
 * Binds a FondsupVariant to its exchange files: one input file with extension .fs, written by
 * FSEncoder, and six result files .res01 to .res06, each read by its own decoder. RES01 is
 * reported as the main result file. The file descriptors are static and shared by every instance,
 * while each manager holds only its variant, so cloning just builds a new manager for the other
 * variant.
 */
package evrilio.foxta.business.module.fondsup;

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
import evrilio.foxta.file.FSEncoder;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondSupRes02Decoder;
import evrilio.foxta.file.FondSupRes03Decoder;
import evrilio.foxta.file.FondSupRes04Decoder;
import evrilio.foxta.file.FondSupRes05Decoder;
import evrilio.foxta.file.FondSupRes06Decoder;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ResultFile;

public class FondsupResultManager extends AutomatedResultManager<FondsupResultManager, FondsupVariant> {
	public static final ExchangeFile<FondsupVariant> FS = new InputFile<FondsupVariant>(".fs");
	
	/**
	 * Only RES01 is built with true; RES02 to RES06 pass false.
	 */
	public static final ExchangeFile<FondsupVariant> RES01 = new ResultFile<FondsupVariant>(".res01", true);
	public static final ExchangeFile<FondsupVariant> RES02 = new ResultFile<FondsupVariant>(".res02", false);
	public static final ExchangeFile<FondsupVariant> RES03 = new ResultFile<FondsupVariant>(".res03", false);
	public static final ExchangeFile<FondsupVariant> RES04 = new ResultFile<FondsupVariant>(".res04", false);
	public static final ExchangeFile<FondsupVariant> RES05 = new ResultFile<FondsupVariant>(".res05", false);
	public static final ExchangeFile<FondsupVariant> RES06 = new ResultFile<FondsupVariant>(".res06", false);
	
	public  static final String FONDSUP_HISTORICAL_EXTENSION   = ".fds";

	protected FondsupResultManager(FondsupVariant fondsup) {
		super(fondsup);
	}

	@Override
	public ExchangeFile<FondsupVariant> getMainResultFile() {
		return RES01;
	}
	
	@Override
	public FondsupResultManager cloneResultManager(FondsupVariant newFondsup) {
		// Nothing but the variant is carried over; the new manager is bound to newFondsup alone.
		return new FondsupResultManager(newFondsup);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard,
			ProgressMonitor progressMonitor) throws IOException {
		// Opens one stream per result file in order RES01 to RES06 and pairs each with its
		// matching decoder for the current variant; an IOException from any open ends the build
		// and reaches the caller.
		return new DefaultDecoderSet()
				.add(new FondSupRes01Decoder(getResultFileInputStream(RES01), variant))
				.add(new FondSupRes02Decoder(getResultFileInputStream(RES02), variant))
				.add(new FondSupRes03Decoder(getResultFileInputStream(RES03), variant))
				.add(new FondSupRes04Decoder(getResultFileInputStream(RES04), variant))
				.add(new FondSupRes05Decoder(getResultFileInputStream(RES05), variant))
				.add(new FondSupRes06Decoder(getResultFileInputStream(RES06), variant));
	}

	@Override
	protected Encoder<FondsupVariant> getEncoder() {
		return new FSEncoder(variant);
	}

	@Override
	protected ExchangeFile<FondsupVariant> getInputFile() {
		return FS;
	}

	@Override
	protected String getTxtFileName() {
		return "InputFondSupv2.txt";
	}
	
	@Override
	protected Sequence<ExchangeFile<FondsupVariant>> getComplementaryResultFilesForTxt() {
		// Empty list: no extra result files go with the text file.
		return new SmartList<ExchangeFile<FondsupVariant>>(0);
	}
}
