/*
 * Holds the shared look of the Swing side of the program: three bold 11-point text styles from one
 * StyleContext, a set of colours (several with partial or zero alpha), three fixed button sizes
 * and thirteen file-chooser filters. Every field is a static final built once, when the class is
 * first used. The static block runs after the two field initializers above it, so STYLE_CONTEXT
 * and NORMAL_STYLE already exist when it starts. All filters share the same accept logic: a .lnk
 * entry is judged by the file it points to, found through FileChooser.getLinkedFile, and any other
 * entry by itself. Directories always pass; other files pass only on a case-insensitive match of
 * the extension returned by that filter's getExtension.
 */
package evrilio.foxta.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieResultManager;
import evrilio.foxta.business.module.piecoef.PiecoefResultManager;
import evrilio.foxta.business.module.tasneg.TasnegResultManager;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;

/**
 * GUIConstants regroupe les constantes liées à l'interface graphique de FOXTA :
 * <ul>
 *   <li><b>STYLE_CONTEXT</b> : style item pour l'affichage des noms des interfaces ;</li>
 *   <li><b>NORMAL_STYLE</b> : style gras pour les noms des interfaces ;</li>
 *   <li><b>RED_STYLE</b> : style gras rouge pour les noms des interfaces en cas d'erreurs
 *     (dossier et/ou fondation) ;</li>
 *   <li><b>VERT_PALE</b> : couleur verte pâle pour l'affichage des panneaux dans l'onglet
 *     <em>données de base / résultat enregistré</em> ;</li>
 *   <li><b>VERT_FOXTA</b> : couleur verte pour l'affichage de la ligne de séparation entre deux
 *     catégories de panneaux dans l'ongle <em>données de base / résultat enregistré</em> ;</li>
 *   <li><b>GRIS_CLAIR</b> : couleur gris clair pour l'affichage des panneaux dans l'ongle
 *     <em>données de base / nouveau calcul</em> ;</li>
 *   <li><b>JAUNE_PALE</b> : couleur jaune pale pour l'affichage des panneaux des menus droulants ou
 *     boutons d'aide ;</li>
 *   <li><b>TRANSPARENT</b> : couleur transparente pour l'affichage des panneaux d'onglet,
 *     indépendemment du thème courant ;</li>
 *   <li><b>BLANC_TRANSPARENT</b> :  couleur blanc transparente pour l'affichage des panneaux
 *     d'onglet, indépendemment du thème courant ;</li>
 *   <li><b>DIM_67_20</b> : dimension 67*20 pixels des boutons de données, résultats et deco ;</li>
 *   <li><b>DIM_30_20</b> : dimension 30*20 pixels des boutons -,+,? ;</li>
 *   <li><b>DIM_30_30</b> : dimension 30*30 pixels des boutons +,-,=,? ;</li>
 *   <li><b>LINK_EXTENSION</b> : extension des fichiers liens .lnk ;</li>
 *   <li><b>TASSELDO_FILE_FILTER</b> : filtre de fichiers tso ;</li>
 *   <li><b>TASNEG_FILE_FILTER</b> : filtre de fichiers de projet Tasneg ;</li>
 *   <li><b>TASPIE_FILE_FILTER</b> : filtre de fichiers de projet Taspie ;</li>
 *   <li><b>GROUPIE_FILE_FILTER</b> : filtre de fichiers de projet Groupie ;</li>
 *   <li><b>PIECOEF_FILE_FILTER</b> : filtre de fichiers de projet Piecoef ;</li>
 *   <li><b>TASPLAQ_FILE_FILTER</b> : filtre de fichiers de projet Tasplaq ;</li>
 *   <li><b>TASPOUTRE_FILE_FILTER</b> : filtre de fichiers tpt ;</li>
 *   <li><b>FONDPROF_FILE_FILTER</b> : filtre de fichiers fdp ;</li>
 *   <li><b>FONDSUP_FILE_FILTER</b> : filtre de fichiers fds ;</li>
 *   <li><b>FOXTA_V2_FILE_FILTER</b> : filtre de fichiers fxt ;</li>
 *   <li><b>FOXTA_V3_FILE_FILTER</b> : filtre de fichiers fxp ;</li>
 *   <li><b>FOXTA_V4_FILE_FILTER</b> : filtre de fichiers f4p ;</li>
 *   <li><b>PDF_FILE_FILTER</b> : filtre de fichiers pdf.</li>
 * </ul>
 */
public final class GUIConstants {
    // Styles de texte
    public static final StyleContext STYLE_CONTEXT = new StyleContext();
    /**
     * Built by a field initializer rather than in the static block, because the block needs it to
     * exist before setting it to bold, 11 points and black; it is registered under the name
     * "normal" with a null parent, so it starts with no inherited attributes.
     */
    public static final Style NORMAL_STYLE = STYLE_CONTEXT.addStyle("normal", null);
    /**
     * This and the other blank finals below are assigned exactly once in the static block; the
     * compiler rejects the class if any of them is left unassigned there or assigned twice.
     */
    public static final Style RED_STYLE;
    /**
     * Bold and 11 points like the other two styles, but drawn in Color.GREEN.darker(), which
     * scales each channel by 0.7, so (0, 255, 0) becomes (0, 178, 0).
     */
    public static final Style GREEN_STYLE;

    // Couleurs
    public static final Color VERT_PALE;
    /**
     * Built as (0, 124, 78).brighter(): each non-zero channel is divided by 0.7 and capped at 255,
     * giving (0, 177, 111); the zero red channel stays 0.
     */
    public static final Color VERT_FOXTA;
    public static final Color JAUNE_PALE;
    /**
     * Alpha 110 out of 255, so about 43 % opaque: the panel below shows through a white veil.
     */
    public static final Color BLANC_TRANSPARENT;
    /**
     * Alpha 0 makes it fully see-through, so its RGB values never show.
     */
    public static final Color TRANSPARENT;
    /**
     * Alpha 20 out of 255, about 8 % opaque, so it only lightly tints whatever lies beneath.
     */
    public static final Color GRIS_CLAIR;
    /**
     * Three-argument constructor, so fully opaque, unlike GRIS_CLAIR.
     */
    public static final Color GRIS_MOINS_CLAIR;

    // Dimensions
    public static final Dimension DIM_67_20;
    /**
     * Dimension takes width then height: 30 pixels wide, 20 high.
     */
    public static final Dimension DIM_30_20;
    public static final Dimension DIM_30_30;

    /**
     * Written in lower case because every filter compares it against a lower-cased path, so ".LNK"
     * or ".Lnk" match too.
     */
    public static final String LINK_EXTENSION = ".lnk";

    // Filtres d'extensions des fichiers
    public static final FoxtaFileFilter TASSELDO_FILE_FILTER;
    public static final FoxtaFileFilter TASNEG_FILE_FILTER;
    public static final FoxtaFileFilter TASPIE_FILE_FILTER;
    public static final FoxtaFileFilter GROUPIE_FILE_FILTER;
    public static final FoxtaFileFilter PIECOEF_FILE_FILTER;
    public static final FoxtaFileFilter TASPLAQ_FILE_FILTER;
    public static final FoxtaFileFilter TASPOUTRE_FILE_FILTER;
    public static final FoxtaFileFilter FONDSUP_FILE_FILTER;
    public static final FoxtaFileFilter FONDPROF_FILE_FILTER;
    public static final FoxtaFileFilter FOXTA_V2_FILE_FILTER;
    public static final FoxtaFileFilter FOXTA_V3_FILE_FILTER;
    public static final FoxtaFileFilter FOXTA_V4_FILE_FILTER;
    public static final FoxtaFileFilter PDF_FILE_FILTER;

    static {
        // The three styles differ only in foreground colour; a change of weight or size has to be
        // repeated in each of the three blocks to keep them alike.
        StyleConstants.setBold(NORMAL_STYLE, true);
        StyleConstants.setFontSize(NORMAL_STYLE, 11);
        StyleConstants.setForeground(NORMAL_STYLE, Color.BLACK);

        // Each style gets its own name in the shared context ("normal", "red", "green"), which
        // keeps the three apart there.
        RED_STYLE = STYLE_CONTEXT.addStyle("red", null);
        StyleConstants.setBold(RED_STYLE, true);
        StyleConstants.setFontSize(RED_STYLE, 11);
        StyleConstants.setForeground(RED_STYLE, Color.RED);

        GREEN_STYLE = STYLE_CONTEXT.addStyle("green", null);
        StyleConstants.setBold(GREEN_STYLE, true);
        StyleConstants.setFontSize(GREEN_STYLE, 11);
        StyleConstants.setForeground(GREEN_STYLE, Color.GREEN.darker());

        // Colours are (red, green, blue) from 0 to 255 and stay fully opaque unless a fourth alpha
        // argument is given, as in the transparent colours below.
        VERT_PALE = new Color(240, 255, 240);
        VERT_FOXTA = new Color(0, 124, 78).brighter();

        JAUNE_PALE = new Color(255, 255, 210);
        BLANC_TRANSPARENT = new Color(255, 255, 255, 110);
        TRANSPARENT = new Color(255, 255, 255, 0);
        GRIS_CLAIR = new Color(150, 150, 150, 20);
        GRIS_MOINS_CLAIR = new Color(220, 220, 220);

        // All three sizes are width-first: 67 wide by 20 high here.
        DIM_67_20 = new Dimension(67, 20);
        DIM_30_20 = new Dimension(30, 20);
        DIM_30_30 = new Dimension(30, 30);

        // Its extension is a literal ".tso" rather than a result-manager constant, as with the
        // Taspoutre, Fondsup, Fondprof, Foxta and PDF filters below.
        TASSELDO_FILE_FILTER = new FoxtaFileFilter() {
            // The label is looked up through Resource.getLabel on each call rather than stored, so
            // the text is whatever Resource returns at that moment.
            @Override public String getDescription() {
                return Resource.getLabel("projets_tasseldo_foxta_v2");
            }

            // Accepts folders and files with the filter's extension, seen directly or through a
            // .lnk link; every other entry, including an unresolved link, is rejected.
            @Override public boolean accept(File file) {
                // The test is on the whole lower-cased path, so "Etude.LNK" enters this branch
                // while "etude.tso" goes to the else branch.
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    // A null result ends in rejection, since both tests below check for null
                    // before using the target.
                    File linkedFile = FileChooser.getLinkedFile(file);
                    // A link whose target is a folder is accepted, matching how a plain folder is
                    // treated in the else branch.
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    // Only the target's name is tested, not the link's: "plan.lnk" pointing to
                    // "plan.tso" passes, while "plan.tso.lnk" pointing to "plan.txt" fails.
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    // Folders are accepted whatever their name, so the chooser still lists them
                    // alongside matching files.
                    if (file.isDirectory()) return true;
                    // Case-insensitive suffix test: "Calcul.TSO" becomes "calcul.tso" and passes,
                    // but "calcul.tso.bak" fails because only the end of the name counts.
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            // Returns true; all thirteen filters in this class return the same value.
            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                // Must stay lower case: accept compares it with names that have already been
                // lower-cased.
                return ".tso".toLowerCase();
            }
        };

        // Same accept logic as the other filters; only the description key and the extension
        // differ.
        TASNEG_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("projets_tasneg_foxta_v2");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                // The extension comes from TasnegResultManager and is lower-cased here, so a
                // constant written in any case still matches the lower-cased names in accept.
                return TasnegResultManager.TASNEG_HISTORICAL_EXTENSION.toLowerCase();
            }
        };

        // Extension taken from TaspieResultManager and lower-cased as for Tasneg; the accept body
        // is identical, so a change to matching rules has to be copied into all thirteen filters.
        TASPIE_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("projets_taspie_foxta_v2_excel");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                return TaspieResultManager.TASPIE_HISTORICAL_EXTENSION.toLowerCase();
            }
        };

        // Groupie filter, built like the Tasneg one, with its extension from GroupieResultManager.
        GROUPIE_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("projets_groupie_foxta_v2");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                return GroupieResultManager.GROUPIE_HISTORICAL_EXTENSION.toLowerCase();
            }
        };

        // Piecoef filter, with its extension from PiecoefResultManager, lower-cased before use.
        PIECOEF_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("projets_piecoef_foxta_v2_excel");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                return PiecoefResultManager.PIECOEF_HISTORICAL_EXTENSION.toLowerCase();
            }
        };

        // Tasplaq filter, with its extension from TasplaqResultManager; its label key is the only
        // one here without the "_v2" suffix among the module project filters.
        TASPLAQ_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("projets_tasplaq_foxta_excel");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                return TasplaqResultManager.TASPLAQ_HISTORICAL_EXTENSION.toLowerCase();
            }
        };

        // Filter for ".tpt" files, built the same way as the Tasseldo filter with a literal
        // extension.
        TASPOUTRE_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("projets_taspoutre_foxta_v2");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                return ".tpt".toLowerCase();
            }
        };

        // ".fds" and ".fdp" differ by one letter, but the suffix test keeps them apart:
        // "etude.fds" passes here and fails in FONDPROF_FILE_FILTER.
        FONDSUP_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("projets_fondsup_foxta_v2");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                return ".fds".toLowerCase();
            }
        };

        // Counterpart of FONDSUP_FILE_FILTER for ".fdp" files.
        FONDPROF_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("projets_fondprof_foxta_v2");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                return ".fdp".toLowerCase();
            }
        };

        // The three Foxta project filters (".fxt", ".fxp", ".f4p") have distinct extensions, so no
        // file is accepted by more than one of them, though all three accept every folder.
        FOXTA_V2_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("projets_foxta_v2");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                return ".fxt".toLowerCase();
            }
        };

        // Filter for ".fxp" files, with its own label key "projets_foxta_v3".
        FOXTA_V3_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("projets_foxta_v3");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                return ".fxp".toLowerCase();
            }
        };

        // Filter for ".f4p" files, with label key "projets_foxta_v4".
        FOXTA_V4_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("projets_foxta_v4");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                return ".f4p".toLowerCase();
            }
        };

        // Uses the same accept logic as the project filters, so folders and links to folders are
        // listed next to PDF documents.
        PDF_FILE_FILTER = new FoxtaFileFilter() {
            @Override public String getDescription() {
                return Resource.getLabel("documents_pdf");
            }

            @Override public boolean accept(File file) {
                if (file.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                    File linkedFile = FileChooser.getLinkedFile(file);
                    if ((linkedFile != null) && linkedFile.isDirectory()) return true;
                    if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
                else {
                    if (file.isDirectory()) return true;
                    if (file.getName().toLowerCase().endsWith(getExtension().toLowerCase())) return true;
                    return false;
                }
            }

            @Override public boolean isExclusive() {
                return true;
            }

            @Override public String getExtension() {
                return ".pdf".toLowerCase();
            }
        };
    }

    /**
     * Private and empty so the class cannot be instantiated; everything is used through the static
     * fields.
     */
    private GUIConstants() {
    }
}
