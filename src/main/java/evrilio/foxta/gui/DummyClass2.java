/*
 * Command-line scan that walks a fixed directory tree depth-first and copies selected project
 * files to a fixed destination folder. A file qualifies when its name contains .fxp in any case
 * and its XML root has a module whose class contains Tasplaq and whose plaque/plaqueMode value is
 * TASPLAQ_WITHOUT_SYMMETRY. Progress and each copy are reported on standard output.
 */
package evrilio.foxta.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;

import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;

public class DummyClass2 {

    public static void main(String[] args) throws InterruptedException {
        try {
            findInDirectory(new File("R:\\Affaires"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static void findInDirectory(File file) throws Throwable {
        System.out.println(file.getAbsolutePath() + " en cours");
        File[] files = file.listFiles();
        // listFiles returns null for unreadable entries and for non-directories, and those are
        // skipped without a message.
        if (files != null) {
            for (File fileEntry : files) {
                if (fileEntry.isDirectory()) {
                    findInDirectory(fileEntry);
                } else if (fileEntry.getName().toLowerCase().contains(".fxp")) {
                    System.out.println();
                    System.out.print(fileEntry.getName() + " trouv\u00e9");
                    FileInputStream fileInputStream = new FileInputStream(fileEntry);
                    SAXBuilder saxBuilder = new SAXBuilder();
                    // Entités externes désactivées
                    saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    boolean copy = false;
                    try {
                        // Parsing consumes this first stream, which is then closed; a second
                        // stream is opened below for the byte copy.
                        SmartElement smartRootElement = XMLUtils.convertXMLTree(saxBuilder.build(fileInputStream).getRootElement());
                        fileInputStream.close();
                        for (SmartElement smartModuleElement : smartRootElement.getChildren2("module")) {
                            // Every module is checked, but an existing file at the destination is
                            // never overwritten, so a second matching module causes no second
                            // copy.
                            if (smartModuleElement.getAttributeValue2("class").contains("Tasplaq") && smartModuleElement.getChild2("plaque").childExists2("plaqueMode") && smartModuleElement.getChild2("plaque").getChild2("plaqueMode").getAttributeValue2("value").equals("TASPLAQ_WITHOUT_SYMMETRY")) {
                                File file2 = new File("e:\\Users\\user\\Desktop\\projets tasplaq \u00e0 importer\\" + fileEntry.getName());
                                if (!file2.exists()) {
                                    fileInputStream = new FileInputStream(fileEntry);
                                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                                    // Copies in 16384-byte chunks until read returns -1 at the end
                                    // of the file.
                                    byte[] bytes = new byte[16384];
                                    int length;
                                    while ((length = fileInputStream.read(bytes)) != -1) {
                                        fileOutputStream.write(bytes, 0, length);
                                    }
                                    fileInputStream.close();
                                    fileOutputStream.close();
                                    copy = true;
                                }
                            }
                        }
                    } catch (JDOMParseException e) {
                        fileInputStream.close();
                    }
                    if (copy) {
                        System.out.println(" et copi\u00e9 ###########################################################");
                    } else {
                        System.out.println();
                    }
                    System.out.println();
                }
            }
        }
    }
}
