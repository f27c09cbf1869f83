package evrilio.foxta.gui.print.pdf;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import evrilio.common.Common;

/**
 * This class encapsulates the properties of the future PDF document.<BR>
 * It inherits from {@link PDDocument}.
 */
public class PDFDocument extends PDDocument {

    /**
     * Each font is embedded into this document when it is built, so the fonts belong to this
     * document and not to others.
     */
    private final PDFont arial;
    private final PDFont boldArial;
    private final PDFont italicArial;
    private final PDFont boldItalicArial;
    private final PDFont monospaced;
    private final PDFont segoeUI;
    private final PDFont boldSegoeUI;

    /**
     * Creates a new PDF document.
     * <p>The fonts used to make this document are loaded at this time.</p>
     */
    public PDFDocument() {
        super();

        // Arial
        PDFont algo;
        // Every font load is independent; a missing or unreadable file falls back to a standard
        // Type 1 font and logs a warning instead of failing.
        try {
            InputStream fis = getFontInputStream("arial.ttf");
            algo = PDType0Font.load(this, fis);
            // The stream is only closed on success; when load throws, it is left open.
            fis.close();
        } catch (IOException e) {
            // The fallback font is one of the standard 14 PDF fonts, so it needs no embedding.
            algo = PDType1Font.HELVETICA;
            Common.getLogger().warn("Unable to load Arial font (plain)");
        }
        arial = algo;

        // Arial bold
        try {
            InputStream fis = getFontInputStream("arialbd.ttf");
            algo = PDType0Font.load(this, fis);
            fis.close();
        } catch (IOException e) {
            algo = PDType1Font.HELVETICA_BOLD;
            Common.getLogger().warn("Unable to load Arial font (bold)");
        }
        boldArial = algo;

        // Arial italic
        try {
            InputStream fis = getFontInputStream("ariali.ttf");
            algo = PDType0Font.load(this, fis);
            fis.close();
        } catch (IOException e) {
            algo = PDType1Font.HELVETICA_OBLIQUE;
            Common.getLogger().warn("Unable to load Arial font (italic)");
        }
        italicArial = algo;

        // Arial bold italic
        try {
            InputStream fis = getFontInputStream("arialbi.ttf");
            algo = PDType0Font.load(this, fis);
            fis.close();
        } catch (IOException e) {
            algo = PDType1Font.HELVETICA_BOLD_OBLIQUE;
            Common.getLogger().warn("Unable to load Arial font (bold italic)");
        }
        boldItalicArial = algo;

        // Monospaced
        try {
            // Its fallback is Helvetica, which is not monospaced, so column alignment in raw text
            // output can shift when this file is absent.
            InputStream fis = getFontInputStream("lucon.ttf");
            algo = PDType0Font.load(this, fis);
            fis.close();
        } catch (IOException e) {
            algo = PDType1Font.HELVETICA;
            Common.getLogger().warn("Unable to load Monospaced font (plain)");
        }
        monospaced = algo;

        // SegoeUI
        try {
            InputStream fis = getFontInputStream("segoeui.ttf");
            algo = PDType0Font.load(this, fis);
            fis.close();
        } catch (IOException e) {
            algo = PDType1Font.HELVETICA;
            Common.getLogger().warn("Unable to load SegoeUI font (plain)");
        }
        segoeUI = algo;

        // SegoeUI bold
        try {
            InputStream fis = getFontInputStream("segoeuib.ttf");
            algo = PDType0Font.load(this, fis);
            fis.close();
        } catch (IOException e) {
            // The bold fallback is plain Helvetica, not HELVETICA_BOLD, so bold SegoeUI text comes
            // out non-bold when the file is missing.
            algo = PDType1Font.HELVETICA;
            Common.getLogger().warn("Unable to load SegoeUI font (bold)");
        }
        boldSegoeUI = algo;
    }

    /**
     * @return The drawn {@link PDFont} that corresponds to Arial {@link Font}
     */
    public PDFont getArial() {
        return arial;
    }

    /**
     * @return The drawn {@link PDFont} that corresponds to Arial {@link Font} (bold)
     */
    public PDFont getBoldArial() {
        return boldArial;
    }

    /**
     * @return The drawn {@link PDFont} that corresponds to Arial {@link Font} (italic)
     */
    public PDFont getItalicArial() {
        return italicArial;
    }

    /**
     * @return The drawn {@link PDFont} that corresponds to Arial {@link Font} (bold italic)
     */
    public PDFont getBoldItalicArial() {
        return boldItalicArial;
    }

    /**
     * @return The drawn {@link PDFont} that corresponds to Monospaced {@link Font}
     */
    public PDFont getMonospaced() {
        return monospaced;
    }

    /**
     * @return The drawn {@link PDFont} that corresponds to SegoeUI {@link Font}
     */
    public PDFont getSegoeUI() {
        return segoeUI;
    }

    /**
     * @return The drawn {@link PDFont} that corresponds to SegoeUI {@link Font} (bold)
     */
    public PDFont getBoldSegoeUI() {
        return boldSegoeUI;
    }

    // Gets the font as an InputStream
    private static InputStream getFontInputStream(final String fileName) throws IOException {
        // Fonts are read as classpath resources in the directory of this package; an absent font
        // throws, so the constructor falls back to a standard font.
        final InputStream in = PDFDocument.class.getClassLoader().getResourceAsStream(PDFDocument.class.getPackage().getName().replaceAll("\\.", "/") + "/" + fileName);
        if (in == null) throw new IOException("Font not found: " + fileName);
        return in;
    }

}
