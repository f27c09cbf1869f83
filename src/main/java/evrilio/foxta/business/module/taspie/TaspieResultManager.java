/*
 * Describes the files a Taspie calculation exchanges: one input file with the .tpi extension and
 * six result files .res01 to .res06. The input is written by a TPIv3 encoder built on the current
 * variant. After a run, the six results are read back through one decoder each, and .res02 is
 * named as the main result. The static file descriptors are shared by every instance. Each
 * instance only carries the variant handed to the parent constructor.
 */
package evrilio.foxta.business.module.taspie;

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
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.TPIv3Encoder;
import evrilio.foxta.file.TaspieRes01Decoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes05Decoder;
import evrilio.foxta.file.TaspieRes06Decoder;

public class TaspieResultManager
			extends AutomatedResultManager<TaspieResultManager,TaspieVariant> {

	/**
	 * Each descriptor carries only its extension (and, for results, a flag), so the same objects
	 * serve every variant and every manager instance.
	 */
	public final static ExchangeFile<TaspieVariant> TPI = new InputFile<TaspieVariant>(".tpi");
	public final static ExchangeFile<TaspieVariant> RES01 =
			new ResultFile<TaspieVariant>(".res01", true);
	public final static ExchangeFile<TaspieVariant> RES02 =
			new ResultFile<TaspieVariant>(".res02", true);
	public final static ExchangeFile<TaspieVariant> RES03 =
			new ResultFile<TaspieVariant>(".res03", true);
	public final static ExchangeFile<TaspieVariant> RES04 =
			new ResultFile<TaspieVariant>(".res04", true);
	public final static ExchangeFile<TaspieVariant> RES05 =
			new ResultFile<TaspieVariant>(".res05", true);
	public final static ExchangeFile<TaspieVariant> RES06 =
			new ResultFile<TaspieVariant>(".res06", true);

	protected TaspieResultManager(TaspieVariant variant) {
		super(variant);
	}

	/**
	 * Only .res02 is returned here, even though all six result files are decoded.
	 */
	public ExchangeFile<TaspieVariant> getMainResultFile() {
		return RES02;
	}

	/**
	 * The new manager is built only from the given variant, so it shares nothing with this one
	 * except the static file descriptors.
	 */
	public TaspieResultManager cloneResultManager(TaspieVariant taspieVariant) {
		return new TaspieResultManager(taspieVariant);
	}

	/**
	 * Opens one input stream per result file, in order .res01 to .res06, and wraps each in its own
	 * decoder. The first stream that fails to open ends the call with an IOException, and no set
	 * is returned.
	 */
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor monitor) throws IOException {
		return new DefaultDecoderSet().
			add(new TaspieRes01Decoder(getResultFileInputStream(RES01))).
			add(new TaspieRes02Decoder(getResultFileInputStream(RES02))).
			add(new TaspieRes03Decoder(getResultFileInputStream(RES03))).
			add(new TaspieRes04Decoder(getResultFileInputStream(RES04))).
			add(new TaspieRes05Decoder(getResultFileInputStream(RES05))).
			add(new TaspieRes06Decoder(getResultFileInputStream(RES06)));
	}

	protected Encoder<TaspieVariant> getEncoder() {
		return new TPIv3Encoder(variant);
	}

	protected ExchangeFile<TaspieVariant> getInputFile() {
		return TPI;
	}

	protected String getTxtFileName() {
		return "InputTaspie.txt";
	}

	/**
	 * An empty list: the text export gets no extra result files beyond what the parent class
	 * supplies.
	 */
	protected Sequence<ExchangeFile<TaspieVariant>> getComplementaryResultFilesForTxt() {
		return new SmartList<ExchangeFile<TaspieVariant>>(0);
	}

	/**
	 * Declared after TPI on purpose: static fields are initialised in textual order, so if this
	 * line came before TPI, it would read a null field and class loading would fail.
	 */
	public final static String TASPIE_HISTORICAL_EXTENSION = TPI.getExtension();
}
