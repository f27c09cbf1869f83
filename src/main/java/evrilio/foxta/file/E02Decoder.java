/*
 * Parses an E02 result text file the same way as E01Decoder: title line, date line, then rows up
 * to end of stream or the first empty line, all kept in memory. Each row has three tokens; the
 * first selects the type 1 or type 2 list and the other two become z and t of a SettlementResult.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * Décrit un décodeur du fichier résultat E02.
 */
public class E02Decoder extends Decoder {
	
	private final String calculationTitle;
	private final Date calculationDate;
	
	private final List2<SettlementResult> type1Settlements = new SmartList<>();
	private final List2<SettlementResult> type2Settlements = new SmartList<>();
	
	public E02Decoder(final InputStream inputStream) throws IOException {
		
		final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		// Throws NullPointerException when the stream has no first line.
		this.calculationTitle = bufferedReader.readLine().trim();
		this.calculationDate = Decoder.smartParseDate(bufferedReader.readLine());
		
		String line;
		while ((line = bufferedReader.readLine()) != null && !line.isEmpty()) {
			// Same token grammar as E01Decoder but exactly three tokens; e.g. "1 2,5 0.03" gives a
			// type 1 row with z 2.5 and t 0.03, and any other line is skipped.
			final Matcher matcher = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(line);
			if (matcher.matches()) {
				final SettlementResult settlementResult = new SettlementResult(Decoder.smartParseDouble(matcher.group(2)),
						Decoder.smartParseDouble(matcher.group(3)));
				// Types other than 1 or 2 are discarded.
				final int type = Decoder.smartParseInteger(matcher.group(1));
				if (type == 1)
					this.type1Settlements.add(settlementResult);
				else if (type == 2)
					this.type2Settlements.add(settlementResult);
			}
        }
		
		bufferedReader.close();
		
	}
	
	public int getType1SettlementsCount() {
		return this.type1Settlements.size();
	}
	
	public SettlementResult getType1Settlement(final int index) {
		return this.type1Settlements.get(index);
	}
	
	public int getType2SettlementsCount() {
		return this.type2Settlements.size();
	}
	
	public SettlementResult getType2Settlement(final int index) {
		return this.type2Settlements.get(index);
	}
	
	public Date getCalculationDate() {
		return this.calculationDate;
	}
	
	public String getCalculationTitle() {
		return this.calculationTitle;
	}
	
	public static class SettlementResult {
		
		private final double z, t;
		
		private SettlementResult(final double z, final double t) {
			this.z = z;
			this.t = t;
		}
		
		public double getZ() {
			return this.z;
		}
		
		public double getT() {
			return this.t;
		}
		
	}
	
}
