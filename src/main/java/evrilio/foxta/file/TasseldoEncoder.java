/*
 * Writes the complete input set for one variant. The SOL encoder writes the given file itself, and
 * eight more encoders write sibling files that share its base name but have their own extensions.
 * The files are written in a fixed sequence, and an IOException from one encoder stops all the
 * later ones.
 */
package evrilio.foxta.file;

import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoEncoder extends Encoder<TasseldoVariant> {
    public TasseldoEncoder(TasseldoVariant variant) {
        super(variant);
    }

    @Override
    public void encode(File file) throws IOException {
        new TasseldoSOLEncoder(variant).encode(file);
        new TasseldoRECTEncoder(variant).encode(generateFile(file, ".rect"));
        new TasseldoTRIEncoder(variant).encode(generateFile(file, ".tri"));
        new TasseldoPNTEncoder(variant).encode(generateFile(file, ".pnt"));
        new TasseldoCSLDEncoder(variant).encode(generateFile(file, ".csld"));
        new TasseldoDRNGEncoder(variant).encode(generateFile(file, ".drng"));
        new TasseldoSNDGEncoder(variant).encode(generateFile(file, ".sndg"));
        new TasseldoPRFLEncoder(variant).encode(generateFile(file, ".prfl"));
        new TasseldoOPTEncoder(variant).encode(generateFile(file, ".opt"));
    }

    private static File generateFile(File mainFile, String extension) {
        String absolutePath = mainFile.getAbsolutePath();
        // Drops the last four characters of the absolute path, which must be a dot and a
        // three-letter extension. For example, "/w/case.sol" becomes "/w/case" plus ".rect". With
        // a longer extension, part of the base name is removed as well. A path shorter than four
        // characters throws StringIndexOutOfBoundsException.
        return new File(absolutePath.substring(0, absolutePath.length() - 4) + extension);
    }
}
