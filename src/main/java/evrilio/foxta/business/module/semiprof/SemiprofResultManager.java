/*
 * Manages the exchange files for a Semiprof variant: one .smp input, eight numbered result files
 * and a log. An SMPEncoder writes the input. The result files RES01 to RES04 are read back through
 * a set of decoders. RES01 is named as the main result file. The shared base class drives these
 * hooks.
 */
package evrilio.foxta.business.module.semiprof;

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
import evrilio.foxta.file.SMPEncoder;
import evrilio.foxta.file.SemiprofRES01Decoder;
import evrilio.foxta.file.SemiprofRES02Decoder;
import evrilio.foxta.file.SemiprofRES03Decoder;
import evrilio.foxta.file.SemiprofRES04Decoder;

public class SemiprofResultManager extends AutomatedResultManager<SemiprofResultManager, SemiprofVariant> {
    /**
     * The descriptors are static and shared by every Semiprof variant. Only the extension differs
     * between them.
     */
    public static final ExchangeFile<SemiprofVariant> SMP = new InputFile<SemiprofVariant>(".smp");
    
    public static final ExchangeFile<SemiprofVariant> RES01 = new ResultFile<SemiprofVariant>(".res01", true);
    public static final ExchangeFile<SemiprofVariant> RES02 = new ResultFile<SemiprofVariant>(".res02", true);
    public static final ExchangeFile<SemiprofVariant> RES03 = new ResultFile<SemiprofVariant>(".res03", true);
    public static final ExchangeFile<SemiprofVariant> RES04 = new ResultFile<SemiprofVariant>(".res04", true);
    public static final ExchangeFile<SemiprofVariant> RES05 = new ResultFile<SemiprofVariant>(".res05", true);
    public static final ExchangeFile<SemiprofVariant> RES06 = new ResultFile<SemiprofVariant>(".res06", true);
    public static final ExchangeFile<SemiprofVariant> RES07 = new ResultFile<SemiprofVariant>(".res07", true);
    public static final ExchangeFile<SemiprofVariant> RES08 = new ResultFile<SemiprofVariant>(".res08", true);
    
    public static final ExchangeFile<SemiprofVariant> LOG = new ResultFile<SemiprofVariant>(".log", true);
    
    
    protected SemiprofResultManager(SemiprofVariant semiprofVariant) {
        super(semiprofVariant);
    }


    /**
     * RES01 is both the main result file and the first file decoded in getDecoders.
     */
    @Override
    public ExchangeFile<SemiprofVariant> getMainResultFile() {
        return RES01;
    }

    
    /**
     * The new manager is bound to newVariant and takes no other state from this one.
     */
    public SemiprofResultManager cloneResultManager(SemiprofVariant newVariant) {
        return new SemiprofResultManager(newVariant);
    }

    /**
     * Opens one input stream for each of RES01 to RES04 and builds one decoder on each, in that
     * order. RES05 to RES08 and LOG get no decoder here. An IOException from opening any stream
     * stops the build and propagates to the caller.
     */
    public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
        DecoderSet decoders = new DefaultDecoderSet()
        .add(new SemiprofRES01Decoder(this.getResultFileInputStream(RES01), this.variant))
        .add(new SemiprofRES02Decoder(this.getResultFileInputStream(RES02), this.variant))
        .add(new SemiprofRES03Decoder(this.getResultFileInputStream(RES03), this.variant))
        .add(new SemiprofRES04Decoder(this.getResultFileInputStream(RES04), this.variant));
        
        return decoders;
    }

    @Override
    protected Encoder<SemiprofVariant> getEncoder() {
        // A new encoder is created on every call, bound to the current variant.
        return new SMPEncoder(this.variant);
    }

    @Override
    protected ExchangeFile<SemiprofVariant> getInputFile() {
        return SMP;
    }

    @Override
    protected String getTxtFileName() {
        // This fixed name is returned for every variant.
        return "InputSemiProf.txt";
    }

    @Override
    protected Sequence<ExchangeFile<SemiprofVariant>> getComplementaryResultFilesForTxt() {
        // No extra result files accompany the text export, so a zero-capacity list is enough.
        return new SmartList<ExchangeFile<SemiprofVariant>>(0);
    }
}
