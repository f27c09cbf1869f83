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
 * Reads the company name from line 1 and the calculation date from lines 3 to 7 (day, month, year,
 * hour, minute). Line 2 is skipped.
 */
public class INFDecoder extends Decoder {

    private final Date calculationDate;
    private final String companyName;

    public INFDecoder(InputStream inputStream)
            throws IOException {
        if (inputStream == null) {
            // When there is no stream, the date is the epoch (new Date(0)) and the name is empty.
            calculationDate = new Date(0);
            companyName = "";
        }
        else {
            // Dans d'autres cas, le fichier est lu ligne par ligne
            BufferedReader breader = new BufferedReader(new InputStreamReader(inputStream));
            List2<String> lines = new SmartList<String>();

            {
                String cstring;
                while ((cstring = breader.readLine()) != null) {
                    lines.add(cstring);
                }
            }

            breader.close();
            
            Matcher matcher;
            // Quotes are optional and ".*" matches anything, so matches() always succeeds.
            // Surrounding quotes are not removed.
            Pattern pattern = Pattern.compile("\\s*(\"?.*\"?)\\s*");

            // First line: company name
            matcher = pattern.matcher(lines.getFirst());
            matcher.matches();
            companyName = matcher.group(1).trim();

            // Mis dans un bloc try/catch pour pas que ça plante si la date n'est pas dans le fichier
            Date date = new Date(0); // create default date
            // A missing line or a non-integer field leaves the epoch default in place. For
            // example, "5" then "3" then "2012" gives the fifth of March, 2012.
            try {
                // 3ème ligne: le jour
                matcher = pattern.matcher(lines.get(2));
                matcher.matches();
                int day = Integer.parseInt(matcher.group(1).trim());
                // 4ème ligne: le mois
                matcher = pattern.matcher(lines.get(3));
                matcher.matches();
                int month = Integer.parseInt(matcher.group(1).trim());
                // 5ème ligne: l'année
                matcher = pattern.matcher(lines.get(4));
                matcher.matches();
                int year = Integer.parseInt(matcher.group(1).trim());
                // 6ème ligne: l'heure
                matcher = pattern.matcher(lines.get(5));
                matcher.matches();
                int hour = Integer.parseInt(matcher.group(1).trim());
                // 7ème ligne: les minutes
                matcher = pattern.matcher(lines.get(6));
                matcher.matches();
                int minute = Integer.parseInt(matcher.group(1).trim());
                // construction de la date a partir des données
                date = new Date(year - 1900, month - 1, day, hour, minute);
            } catch (Exception e) {
            }
            calculationDate = date;
        }
    }

    public Date getCalculationDate() {
        return calculationDate;
    }

    public String getCompanyName() {
        return companyName;
    }
}
