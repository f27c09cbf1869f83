package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * To write an input file.
 *
 * Once the file is open, you write values (int, double, String, Object) with
 * appendValue/appendString/appendObject.
 * The tab character is automatically inserted between values.
 * When the line is done, use endLine().
 *
 */
public class InputFileWriter extends BufferedWriter {
    /**
     * True once a value is written on the current line, so a tab goes before each value except the
     * first.
     */
    private boolean lineAlreadyStarted = false;

    public InputFileWriter(File file)
            throws IOException {
        super(new FileWriter(file));
    }

    private void appendImpl(String s)
            throws IOException {
        if (lineAlreadyStarted) {
            write("\t");
        }
        write(s);
        lineAlreadyStarted = true;
    }

    public InputFileWriter appendValue(int value)
            throws IOException {
        appendImpl(Integer.toString(value));
        return this;
    }
    
    public InputFileWriter appendValue(double value)
            throws IOException {
        appendImpl(Double.toString(value));
        return this;
    }
    
    public InputFileWriter appendString(String s)
            throws IOException {
        appendImpl(s);
        return this;
    }

    public InputFileWriter appendObject(Object o)
            throws IOException {
        // String.valueOf writes "null" for a null object instead of throwing.
        appendImpl(String.valueOf(o));
        return this;
    }

    public void endLine()
            throws IOException {
        // Clears the flag so the next value starts the new line without a tab.
        write("\r\n");  // Windows line separator, whatever the platform
        lineAlreadyStarted = false;
    }
}
