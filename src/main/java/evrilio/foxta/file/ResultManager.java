/*
 * Contract for a component that stores, sizes, lists and removes the result files of a variant,
 * opens them as streams and builds decoders over them. It also creates input files and can be
 * cloned onto another variant.
 */
package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.module.Variant;

/**
 * M is the implementing type itself, so cloneResultManager returns that concrete type.
 */
public interface ResultManager<M extends ResultManager<M, V>, V extends Variant<V>> {

    boolean removeResultFiles();

    boolean removeResultFile(ExchangeFile<V> exchangeFile);

    boolean resultFilesExist();

    boolean resultFileExist(ExchangeFile<V> exchangeFile);

    long getStorageResultSize();

    long getInitialResultSize();

    long getStorageResultSize(ExchangeFile<V> exchangeFile);

    long getInitialResultSize(ExchangeFile<V> exchangeFile);

    InputStream getResultFileInputStream(ExchangeFile<V> exchangeFile);

    Sequence<ExchangeFile<V>> getResultFiles();

    ExchangeFile<V> getMainResultFile();

    Date getResultDate();

    M cloneResultManager(V variant);

    DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException;

    void createInputFiles() throws IOException;
}
