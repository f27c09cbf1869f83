/*
 * Describes the exchange files of one Tasneg variant run: a .tsn input produced by a TSNEncoder,
 * result files of which .E01 and .E02 are decoded, .Eli as the main result file, and six more
 * files listed alongside the text input. Each manager is bound to one variant. cloneResultManager
 * builds a new manager for another variant and copies no state across.
 */
package evrilio.foxta.business.module.tasneg;

import java.io.IOException;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.file.AutomatedResultManager;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.E01Decoder;
import evrilio.foxta.file.E02Decoder;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.TSNEncoder;

public class TasnegResultManager extends AutomatedResultManager<TasnegResultManager, TasnegVariant> {

	/**
	 * These descriptors are static, so every variant's manager shares the same file kinds. The
	 * boolean passed to ResultFile is true for the three result files here and false for the six
	 * below.
	 */
	public static final ExchangeFile<TasnegVariant> TSN = new InputFile<TasnegVariant>(".tsn");
	public static final ExchangeFile<TasnegVariant> E01 = new ResultFile<TasnegVariant>(".E01", true);
	public static final ExchangeFile<TasnegVariant> E02 = new ResultFile<TasnegVariant>(".E02", true);
	public static final ExchangeFile<TasnegVariant> ELI = new ResultFile<TasnegVariant>(".Eli", true);

	public static final ExchangeFile<TasnegVariant> RESU = new ResultFile<TasnegVariant>(".resu", false);
	public static final ExchangeFile<TasnegVariant> LOG = new ResultFile<TasnegVariant>(".log", false);
	public static final ExchangeFile<TasnegVariant> TSO = new ResultFile<TasnegVariant>(".tso", false);
	public static final ExchangeFile<TasnegVariant> SCI = new ResultFile<TasnegVariant>(".sci", false);
	public static final ExchangeFile<TasnegVariant> TEMP01 = new ResultFile<TasnegVariant>(".temp01", false);
	public static final ExchangeFile<TasnegVariant> TEMP02 = new ResultFile<TasnegVariant>(".temp02", false);

	/**
	 * Taken from the TSN descriptor so that it follows any change to that extension.
	 */
	public static final String TASNEG_HISTORICAL_EXTENSION = TSN.getExtension();

	protected TasnegResultManager(TasnegVariant variant) {
		super(variant);
	}

	public ExchangeFile<TasnegVariant> getMainResultFile() {
		return ELI;
	}

	public TasnegResultManager cloneResultManager(TasnegVariant variant) {
		return new TasnegResultManager(variant);
	}

	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		// Both streams are opened as soon as the set is built, so a missing or unreadable E01 or
		// E02 file surfaces here as an IOException. The whiteboard and progress monitor are not
		// used.
		return new DefaultDecoderSet().add(new E01Decoder(getResultFileInputStream(E01))).add(new E02Decoder(getResultFileInputStream(E02)));
	}

	protected Encoder<TasnegVariant> getEncoder() {
		return new TSNEncoder(variant);
	}

	protected ExchangeFile<TasnegVariant> getInputFile() {
		return TSN;
	}

	protected String getTxtFileName() {
		return "InputTASNEG.txt";
	}

	protected Sequence<ExchangeFile<TasnegVariant>> getComplementaryResultFilesForTxt() {
		// These are the same six files declared with false above; add2 returns the list, which
		// lets the calls chain.
		return new SmartList<ExchangeFile<TasnegVariant>>().add2(RESU).add2(LOG).add2(TSO).add2(SCI).add2(TEMP01).add2(TEMP02);
	}
}
