/*
 * Follows a calculation's text output file and adds each of its lines once, in file order, to the
 * history as a HistoryLine. The constructor discards the earlier result file for the given input
 * and resolves its name in the temporary directory. It then starts a background thread that polls
 * until stop is called.
 */
package evrilio.foxta.business.module;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import evrilio.common.List2;
import evrilio.common.LoggedThread;
import evrilio.common.SmartList;
import evrilio.foxta.business.HistoryLine;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.StorageLocation;

public abstract class TextFileCalculationAnimation<V extends Variant<V>> implements CalculationAnimation {

	private final V variant;
	private final File file;
	private List2<HistoryLine> historyLines;
	private long lastChange;
	private long lastSize;
	private int lineCount;
	private boolean active;

	protected TextFileCalculationAnimation(V variant, ExchangeFile<V> inputFile) {
		super();

		this.variant = variant;
		this.historyLines = new SmartList<>();

		variant.getResultManager().removeResultFile(inputFile);
		this.file = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + inputFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
		this.lastSize = 0;
		this.lineCount = 0;
		this.lastChange = System.currentTimeMillis();

		this.active = true;
		new LoggedThread((Window) null) {
			@Override
			public void run2() {
				try {
					// Each poll rereads the file from the start and keeps only lines beyond
					// lineCount, so recorded lines are not added twice. lastChange is set to the
					// time of the latest read.
					while (active) {
						if (file.length() > lastSize) {
							final BufferedReader input = new BufferedReader(new FileReader(file));
							String line;
							int lineno = 0;
							while ((line = input.readLine()) != null) {
								lineno++;
								if (lineno > lineCount) {
									historyLines.add(new HistoryLine(line));
									lineCount++;
								}
							}
							lastChange = System.currentTimeMillis();
							input.close();
						}
						// The wait between polls comes from getCycleDelay, so stop takes effect
						// after at most one delay plus one read.
						sleep(getCycleDelay());
					}
				} catch (final Exception ioe) {
					// TODO XXX quoi faire ???
				}
			}
		}.start();
	}

	public long getLastChange() {
		return lastChange;
	}

	public List2<HistoryLine> getHistoryLines() {
		return historyLines;
	}

	public void stop() {
		active = false;
	}

}
