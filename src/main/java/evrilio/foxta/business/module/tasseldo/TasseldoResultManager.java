/*
 * Connects a TASSELDO variant to the generic automated result manager. It declares the input and
 * result exchange files by extension, names SOL as the input and TASS as the main result, and
 * supplies the encoder. It also builds the decoder set and lists the files used for the text
 * export. When rigidity matrix generation is enabled, getDecoders first copies the generated .mtr
 * file out of the temp directory, and then opens the result streams.
 */
package evrilio.foxta.business.module.tasseldo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
import evrilio.foxta.file.StorageLocation;
import evrilio.foxta.file.TasseldoDEGRDecoder;
import evrilio.foxta.file.TasseldoDGCSDecoder;
import evrilio.foxta.file.TasseldoEncoder;
import evrilio.foxta.file.TasseldoISODecoder;
import evrilio.foxta.file.TasseldoRESUPOINTDecoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.file.TasseldoTSCSDecoder;
import evrilio.foxta.gui.MainFrame;

/**
 * A result manager for TASSELDO module.
 */
public class TasseldoResultManager
        extends AutomatedResultManager<TasseldoResultManager, TasseldoVariant> {

    /**
     * Input files accepted by the program.
     */
    public final static ExchangeFile<TasseldoVariant> SOL = new InputFile<>(".sol");
    public final static ExchangeFile<TasseldoVariant> RECT = new InputFile<>(".rect");
    public final static ExchangeFile<TasseldoVariant> TRI = new InputFile<>(".tri");
    public final static ExchangeFile<TasseldoVariant> PNT = new InputFile<>(".pnt");
    /**
     * NODE is the only input file built with an explicit second argument, false; the other input
     * files use the one-argument constructor.
     */
    public final static ExchangeFile<TasseldoVariant> NODE = new InputFile<>(".node", false);
    public final static ExchangeFile<TasseldoVariant> CSLD = new InputFile<>(".csld");
    public final static ExchangeFile<TasseldoVariant> DRNG = new InputFile<>(".drng");
    public final static ExchangeFile<TasseldoVariant> SNDG = new InputFile<>(".sndg");
    public final static ExchangeFile<TasseldoVariant> PRFL = new InputFile<>(".prfl");
    public final static ExchangeFile<TasseldoVariant> OPT = new InputFile<>(".opt");


    /**
     * Result files produced by the computing module.
     */
    public final static ExchangeFile<TasseldoVariant> RESU = new ResultFile<>(".resu", false);
    public final static ExchangeFile<TasseldoVariant> STRA = new ResultFile<>(".stra", false);
    /**
     * Only TASS, DEGR and ISO pass true as the second argument; every other result file passes
     * false.
     */
    public final static ExchangeFile<TasseldoVariant> TASS = new ResultFile<>(".tass", true);
    public final static ExchangeFile<TasseldoVariant> DEGR = new ResultFile<>(".degr", true);
    public final static ExchangeFile<TasseldoVariant> ISO = new ResultFile<>(".iso", true);
    public final static ExchangeFile<TasseldoVariant> DGCS = new ResultFile<>(".dgcs", false);
    public final static ExchangeFile<TasseldoVariant> TSCS = new ResultFile<>(".tscs", false);
    public final static ExchangeFile<TasseldoVariant> ELEM = new ResultFile<>(".elem", false);
    public final static ExchangeFile<TasseldoVariant> TASP = new ResultFile<>(".tasp", false);
    public final static ExchangeFile<TasseldoVariant> ISOZ = new ResultFile<>(".isoz", false);
    public final static ExchangeFile<TasseldoVariant> RESUPOINT = new ResultFile<>(".resupoint", false);
    public final static ExchangeFile<TasseldoVariant> LOG = new ResultFile<>(".log", false);
    /**
     * MTR is only written by the module when rigidity matrix generation is on; getDecoders copies
     * it next to the project file.
     */
    public final static ExchangeFile<TasseldoVariant> MTR = new ResultFile<>(".mtr", false);

    /**
     * Extension name of Tasseldo historical file.
     */
    public static final String TASSELDO_HISTORICAL_EXTENSION = ".tso";

    /**
     * Constructor.
     */
    protected TasseldoResultManager(TasseldoVariant variant) {
        super(variant);
    }

    @Override
    public ExchangeFile<TasseldoVariant> getMainResultFile() {
        // TASS is also the first decoder added in both branches of getDecoders.
        return TASS;
    }

    @Override
    public TasseldoResultManager cloneResultManager(TasseldoVariant variant) {
        // Builds a new manager for the given variant instead of copying this one, so only the
        // static file declarations are shared.
        return new TasseldoResultManager(variant);
    }

    @Override
    public DecoderSet getDecoders(Whiteboard task, ProgressMonitor progressMonitor) throws IOException {
        // Copy the generated rigidity matrix (.mtr) from the temp directory next to the project file
        if (this.variant.rigidityMatrixGenerationProperty().get()) {
            // The target name is the project file's absolute path with its last three characters
            // swapped for "mtr", so "site.abc" becomes "site.mtr". This assumes a three-letter
            // extension, and a path shorter than three characters makes substring throw.
            final File newFile = new File(MainFrame.getMainFrame().getProject().getFile()
                    .getAbsolutePath().substring(0, MainFrame.getMainFrame().getProject().getFile()
                    .getAbsolutePath().length() - 3) + "mtr");
            // The source is derived the same way from the SOL input name in the temp directory:
            // "case.sol" becomes TMP_DIRECTORY_PATH plus separator plus "case.mtr".
            final File fileToCopy = new File(TMP_DIRECTORY_PATH + File.separator
                    + getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, this.variant)
                    .substring(0, getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, this.variant).length() - 3) + "mtr");
            // If the module wrote no matrix, the copy is skipped silently and decoding goes ahead.
            if(fileToCopy.exists()){
                // REPLACE_EXISTING overwrites a matrix left by an earlier run. Any IOException
                // from the copy leaves this method before any decoder stream is opened.
                Files.copy(fileToCopy.toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Both branches add the same decoders in the same order. The TSCS decoder is inserted
        // between ISO and RESUPOINT only when consolidation is enabled, so the TSCS stream is
        // opened only in that case.
        if (this.variant.consolidationEnabledProperty().get()) {
            return new DefaultDecoderSet()
                    .add(new TasseldoTASSDecoder(getResultFileInputStream(TASS)))
                    .add(new TasseldoDEGRDecoder(getResultFileInputStream(DEGR)))
                    .add(new TasseldoDGCSDecoder(getResultFileInputStream(DGCS)))
                    .add(new TasseldoISODecoder(getResultFileInputStream(ISO)))
                    .add(new TasseldoTSCSDecoder(getResultFileInputStream(TSCS)))
                    .add(new TasseldoRESUPOINTDecoder(getResultFileInputStream(RESUPOINT)));
        } else {
            return new DefaultDecoderSet()
                    .add(new TasseldoTASSDecoder(getResultFileInputStream(TASS)))
                    .add(new TasseldoDEGRDecoder(getResultFileInputStream(DEGR)))
                    .add(new TasseldoDGCSDecoder(getResultFileInputStream(DGCS)))
                    .add(new TasseldoISODecoder(getResultFileInputStream(ISO)))
                    .add(new TasseldoRESUPOINTDecoder(getResultFileInputStream(RESUPOINT)));
        }
    }

    @Override
    protected Encoder<TasseldoVariant> getEncoder() {
        // Each call returns a fresh encoder bound to the current variant.
        return new TasseldoEncoder(variant);
    }

    @Override
    protected ExchangeFile<TasseldoVariant> getInputFile() {
        // The name of this file in the temp directory is also the base from which getDecoders
        // derives the .mtr source path.
        return SOL;
    }

    @Override
    protected String getTxtFileName() {
        return "InputTASSELDO.txt";
    }

    @Override
    protected Sequence<ExchangeFile<TasseldoVariant>> getComplementaryResultFilesForTxt() {
        // The list holds input and result files in a fixed order and ends with MTR. SOL is not in
        // this list, because it is exposed through getInputFile instead.
        return new SmartList<ExchangeFile<TasseldoVariant>>()
                .add2(RECT)
                .add2(TRI)
                .add2(CSLD)
                .add2(DRNG)
                .add2(SNDG)
                .add2(PRFL)
                .add2(PNT)
                .add2(NODE)
                .add2(RESU)
                .add2(TASS)
                .add2(DEGR)
                .add2(ISO)
                .add2(DGCS)
                .add2(TSCS)
                .add2(ELEM)
                .add2(TASP)
                .add2(ISOZ)
                .add2(RESUPOINT)
                .add2(LOG)
                .add2(OPT)
                .add2(MTR);
    }
}
