/*
 * Binds a PiecoefVariant to its exchange files: the .pcf input written by PCFEncoder, and result
 * files identified by extension. After a run, it builds decoders from those files. The SCI decoder
 * is required, while the TEMP01, TEMP02 and PDEF decoders are optional and left null when their
 * file is absent or cannot be decoded. It also names the main result file and the result files
 * that go along with the text export.
 */
package evrilio.foxta.business.module.piecoef;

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
import evrilio.foxta.file.PCFEncoder;
import evrilio.foxta.file.PDEFDecoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.Temp01Decoder;
import evrilio.foxta.file.Temp02Decoder;

public class PiecoefResultManager extends AutomatedResultManager<PiecoefResultManager, PiecoefVariant> {
	/**
	 * PCF is the only input file; the rest are result files, each given a boolean flag passed to
	 * ResultFile.
	 */
	public static final ExchangeFile<PiecoefVariant> PCF = new InputFile<PiecoefVariant>(".pcf");
	public static final ExchangeFile<PiecoefVariant> INF = new ResultFile<PiecoefVariant>(".inf", true);
	public static final ExchangeFile<PiecoefVariant> LOG = new ResultFile<PiecoefVariant>(".log", true);
	public static final ExchangeFile<PiecoefVariant> PDEF = new ResultFile<PiecoefVariant>(".pdef", false);
	public static final ExchangeFile<PiecoefVariant> PGR = new ResultFile<PiecoefVariant>(".pgr", false);
	public static final ExchangeFile<PiecoefVariant> RESU = new ResultFile<PiecoefVariant>(".resu", true);
	public static final ExchangeFile<PiecoefVariant> SCI = new ResultFile<PiecoefVariant>(".sci", true);
	public static final ExchangeFile<PiecoefVariant> TEMP01 = new ResultFile<PiecoefVariant>(".temp01", false);
	public static final ExchangeFile<PiecoefVariant> TEMP02 = new ResultFile<PiecoefVariant>(".temp02", false);
	public static final ExchangeFile<PiecoefVariant> TEMP03 = new ResultFile<PiecoefVariant>(".temp03", false);
	public static final ExchangeFile<PiecoefVariant> DECOL = new ResultFile<PiecoefVariant>(".decol", false);
	public static final ExchangeFile<PiecoefVariant> TSO = new ResultFile<PiecoefVariant>(".tso", false);
	
	/**
	 * Must stay after PCF, because static fields initialise in textual order and PCF would still
	 * be null here otherwise.
	 */
	public static final String PIECOEF_HISTORICAL_EXTENSION = PCF.getExtension();
	
	
	protected PiecoefResultManager(PiecoefVariant variant) {
		super(variant);
	}

	
	@Override
	public ExchangeFile<PiecoefVariant> getMainResultFile() {
		return RESU;
	}
	
	/**
	 * Carries no state beyond the variant passed in, since this class declares no fields of its
	 * own.
	 */
	@Override
	public PiecoefResultManager cloneResultManager(PiecoefVariant variant) {
		return new PiecoefResultManager(variant);
	}
	
	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor monitor) throws IOException {
		
		// Each optional decoder is attempted separately, so one unreadable file does not stop the
		// others or the required SCI decoder.
		Temp01Decoder temp01Decoder;
		try {
			if (resultFileExist(TEMP01)) {
				temp01Decoder = new Temp01Decoder(getResultFileInputStream(TEMP01));
			} else {
				temp01Decoder = null;
			}
		} catch (Exception e) {
			temp01Decoder = null;
		}
		
		Temp02Decoder temp02Decoder;
		try {
			if (resultFileExist(TEMP02)) {
				temp02Decoder = new Temp02Decoder(getResultFileInputStream(TEMP02));
			} else {
				temp02Decoder = null;
			}
		} catch (Exception e) {
			temp02Decoder = null;
		}
		
		PDEFDecoder pdefDecoder;
		try {
			if (resultFileExist(PDEF)) {
				pdefDecoder = new PDEFDecoder(getResultFileInputStream(PDEF));
			} else {
				pdefDecoder = null;
			}
		} catch (Exception e) {
			pdefDecoder = null;
		}

		// The SCI stream is opened outside any try block, so a failure to open or decode it
		// propagates to the caller instead of becoming a null entry. Nulls for the optional
		// decoders are passed to add as they are.
		DecoderSet decoderSet = new DefaultDecoderSet()
		.add(new PiecoefSCIDecoder(getResultFileInputStream(SCI), variant))
		.add(temp01Decoder)
		.add(temp02Decoder)
		.add(pdefDecoder);

		return decoderSet;
	}
	
	@Override
	protected Encoder<PiecoefVariant> getEncoder() {
		return new PCFEncoder(variant);
	}
	
	@Override
	protected ExchangeFile<PiecoefVariant> getInputFile() {
		return PCF;
	}
	
	@Override
	protected String getTxtFileName() {
		return "InputPIECOEFv2.txt";
	}
	
	@Override
	protected Sequence<ExchangeFile<PiecoefVariant>> getComplementaryResultFilesForTxt() {
		// Lists seven files in this order; PDEF, PGR, INF and TEMP03 are not among them.
		return new SmartList<ExchangeFile<PiecoefVariant>>()
		.add2(RESU)
		.add2(LOG)
		.add2(DECOL)
		.add2(TSO)
		.add2(SCI)
		.add2(TEMP01)
		.add2(TEMP02);
	}
}
