/*
 * Keeps the application's user preferences in memory and mirrors them to Foxta.xml. The
 * constructor loads the file once. If reading or parsing fails, it starts from an empty root
 * instead. Each setter, and addRecent, changes a field and then calls save. save rebuilds the
 * whole document from the fields, so the fields are the only source of truth after startup. The
 * settings are grouped under "fichiers" (recent projects, load-last flag, opening directory) and
 * "affichage" (language, module bar, calculation prompts, e-mail address).
 */
package evrilio.foxta.business;

import java.io.File;
import java.io.FileOutputStream;

import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;

public class Manager {
    private final static String REP_OUVERTURE = "repertoireOuverture";
    /**
     * Every setting is its own child element, and its value sits in this attribute, both when
     * reading and when writing.
     */
    private final static String VALEUR = "valeur";
    private final static String LANGUE = "langue";
    private final static String TYPE_CLE = "typeCle";
    private final static String BARRE_MODULE = "barreModule";
    private final static String CHARGER_DERNIER_PROJET = "chargerDernier";
    private final static String RECENT = "recent";
    private final static String QUESTION_AVANT_CALCUL = "questionAvantCalcul";
    private final static String SAUVER_AVANT_CALCUL = "sauverAvantCalcul";
    
    /**
     * Booleans are written as OUI or NON. On reading, any value other than exactly "OUI" becomes
     * false.
     */
    public final static String OUI="OUI";
    public final static String NON="NON";
    
    public final static String APPLI_TOUS="TOUS";
    public final static String APPLI_FONDPROF="APPLI_FONDPROF";
    public final static String APPLI_FONDMIXT="APPLI_FONDMIXT";
    public final static String APPLI_INCLU="APPLI_INCLU";
    public final static String APPLI_PIEUX="APPLI_PIEUX";
    
    public final static String MOD_FONDPROF="MOD_FONDPROF";
    public final static String MOD_FONDSUP="MOD_FONDSUP";
    public final static String MOD_TASPIE="MOD_TASPIE";
    public final static String MOD_TASPLAQ="MOD_TASPLAQ";
    public final static String MOD_TASNEG="MOD_TASNEG";
    public final static String MOD_TASSELDO="MOD_TASSELDO";
    public final static String MOD_PIECOEF="MOD_PIECOEF";
    public final static String MOD_GROUPIE="MOD_GROUPIE";

    /**
     * A relative name, so Java resolves it against the working directory, the same directory
     * getKernelDirectory reports.
     */
    private final static String FOXTA_XML = "Foxta.xml";

    /**
     * Ordered newest first, since addRecent inserts at index 0. addRecent trims the list only when
     * it holds exactly ten entries.
     */
    private final List2<String> listeRecents;
    private String repertoireOuverture;
    private String langue;
    private String barreModule;
    private boolean chargerDernier;
    private boolean questionAvantCalcul;
    private boolean sauverAvantCalcul;
    private String userEmailAddress;


    public Manager() {
        SmartElement foxta;

        try {
            // Parses the file and turns its root into a SmartElement, so later reads can use the
            // getChild2 helpers.
            foxta = XMLUtils.convertXMLTree(new SAXBuilder().build(
                    new File(FOXTA_XML)).getRootElement());
        } catch (Exception exception) {
            Common.getLogger().error(exception);
            // An empty root stands in for a missing or unreadable file, so the reads below run
            // against it instead.
            foxta = new DefaultSmartElement("foxta");
        }

        listeRecents = new SmartList<>();

        // Reads recent1, recent2 and so on, stopping at the first missing index. A gap such as
        // recent1, recent3 loads only recent1.
        for (int i = 1; foxta.getChild2("fichiers").childExists2(RECENT + i); i++) {
            listeRecents.add(foxta.getChild2("fichiers").getChild2(
                    RECENT + i).getAttributeValue2(VALEUR));
        }

        chargerDernier = OUI.equals(foxta.getChild2("fichiers")
                .getChild2(CHARGER_DERNIER_PROJET).getAttributeValue2(VALEUR));

        repertoireOuverture = foxta.getChild2("fichiers").getChild2(
                REP_OUVERTURE).getAttributeValue2(VALEUR);

        langue = foxta.getChild2("affichage")
                .getChild2(LANGUE).getAttributeValue2(VALEUR);

        barreModule = foxta.getChild2("affichage")
                .getChild2(BARRE_MODULE).getAttributeValue2(VALEUR);

        questionAvantCalcul = OUI.equals(foxta.getChild2("affichage")
                .getChild2(QUESTION_AVANT_CALCUL).getAttributeValue2(VALEUR));

        sauverAvantCalcul = OUI.equals(foxta.getChild2("affichage")
                .getChild2(SAUVER_AVANT_CALCUL).getAttributeValue2(VALEUR));

        // This element may be absent. In that case the address defaults to the empty string, so
        // save writes an empty attribute.
        if (foxta.getChild2("affichage").childExists2("userEmailAddress"))
            userEmailAddress = foxta.getChild2("affichage").getChild2("userEmailAddress").getAttributeValue2(VALEUR);
        else
            userEmailAddress="";

        Common.getLogger().info("FoXta properties loaded from XML");

    }

    // SOMMET

    /**
     * Ajoute un projet dans la liste des derniers ouverts
     *
     * @param projet le projet a ajouter
     * @return se projet etait nouveau ?
     */
    public boolean addRecent(String projet) {
        // Stays true unless an equal entry is found, and becomes the method's return value.
        boolean nouveau = true;

        // Drops a matching entry so the project is not listed twice once it is reinserted at the
        // front.
        for (int i = 0; i < listeRecents.size(); i++) {
            if (listeRecents.get(i).equals(projet)) {
                listeRecents.remove(i);
                nouveau = false;
            }
        }

        // Keeps the list at ten. For example, ten entries plus a new project: index 9 goes, the
        // new one enters at 0, and the size stays 10. A project that was already listed shrank the
        // list to nine above, so nothing is trimmed.
        if (listeRecents.size() == 10)
            listeRecents.remove(9);


        // Index 0 is what getLastProjectOpen returns.
        listeRecents.add(0, projet);
        save();
        return nouveau;
    }

    /**
     * renvoie combien de projet sont enregistres comme derniers ouverts
     */
    public int nombreRecents() {
        return listeRecents.size();
    }

    /**
     * renvoie le nom du dernier projet ouvert
     */
    public String getLastProjectOpen() {
        // Returns the newest entry, which addRecent puts first; null when the list is empty.
        if (!listeRecents.isEmpty())
            return listeRecents.getFirst();

        return null;
    }

    /**
     * renvoie la liste des recents sous la forme d'un tableau
     */
    public String[] getRecentsTab() {
        // A copy in list order, newest first. Changing the array leaves the list untouched.
        String[] recentTab = new String[listeRecents.size()];

        for (int i = 0; i < listeRecents.size(); i++) {
            recentTab[i] = listeRecents.get(i);
        }

        return recentTab;
    }

    // CENTRE

    /**
     * renvoie le repertoire d'ouverture
     */
    public String getRepertoireOuverture() {
        return repertoireOuverture;
    }

    public void setRepertoireOuverture(String nouveauRep) throws Exception {
        // Only a path that exists is accepted. Otherwise the field and the file stay unchanged and
        // the caller gets an Exception built from a localized label and the rejected path.
        if (new File(nouveauRep).exists()) {
            repertoireOuverture = nouveauRep;
            save();
        } else
            throw new Exception(Resource.getLabel("repertoire_introuvable") + " : " + nouveauRep);
    }

    /**
     * renvoie la Langue choisie
     */
    public String getLangue() {
        return langue;
    }

    public void setLangue(String nouvelleLangue) {
        // Like every setter here, this writes the whole file at once, so each change is persisted
        // without a separate save call.
        langue = nouvelleLangue;
        save();
    }

    /**
     * renvoie la barre de module verticale ou horizontale
     */
    public String getBarreModule() {
        return barreModule;
    }

    public void setBarreModule(String nouvelleBarreModule) {
        barreModule = nouvelleBarreModule;
        save();
    }

    // BAS

    /**
     * renvoie true si le dernier projet ouvert doit etre charge au demarrage
     */
    public boolean isLastProjectLoadedAtStart() {
        return chargerDernier;
    }

    public void setLastProjectLoadedAtStart(boolean nouveauChargerDernier) {
        chargerDernier = nouveauChargerDernier;
        save();
    }

    public boolean isSauverAvantCalcul() {
        return sauverAvantCalcul;
    }

    public void setSauverAvantCalcul(boolean nouveauSauverAvantCalcul) {
        sauverAvantCalcul = nouveauSauverAvantCalcul;
        save();
    }

    public boolean isQuestionAvantCalcul() {
        return questionAvantCalcul;
    }

    public void setQuestionAvantCalcul(boolean nouveauQuestionAvantCalcul) {
        questionAvantCalcul = nouveauQuestionAvantCalcul;
        save();
    }

    public String getUserEmailAddress() {
        return userEmailAddress;
    }

    public void setUserEmailAddress(String userEmailAddress) {
        this.userEmailAddress=userEmailAddress;
        save();
    }

    /**
     * sauve le fichier XML de configuration des parametres
     */
    private void save() {
        try {
            // A fresh tree built from the current fields. Elements from the old file that are not
            // modelled here are not carried over.
            SmartElement foxta = new DefaultSmartElement("foxta");
            SmartElement fichiers;

            // FICHIERS
            fichiers = new DefaultSmartElement("fichiers");

            // Numbering starts at 1, which matches the recentN names the constructor looks for.
            for (int i = 0; i < listeRecents.size(); i++) {
                SmartElement recent = new DefaultSmartElement(RECENT
                        + (i + 1));
                recent.setAttribute2(VALEUR, listeRecents.get(i));
                fichiers.addContent2(recent);
            }

            SmartElement charger = new DefaultSmartElement(
                    CHARGER_DERNIER_PROJET);
            // The flag is stored as OUI or NON, which the constructor reads back with OUI.equals.
            charger.setAttribute2(VALEUR, chargerDernier ? OUI : NON);
            fichiers.addContent2(charger);

            SmartElement rep = new DefaultSmartElement(
                    REP_OUVERTURE);
            rep.setAttribute2(VALEUR, repertoireOuverture);
            fichiers.addContent2(rep);

            foxta.addContent2(fichiers);

            // AFFICHAGE

            SmartElement affichage = new DefaultSmartElement("affichage");
            SmartElement element;

            // LANGUE

            element = new DefaultSmartElement(LANGUE);
            element.setAttribute2(VALEUR, langue);
            affichage.addContent2(element);

            // BARRE DE MODULE
            element = new DefaultSmartElement(BARRE_MODULE);
            element.setAttribute2(VALEUR, barreModule);
            affichage.addContent2(element);

            // QUESTION AVANT CALCUL
            element = new DefaultSmartElement(QUESTION_AVANT_CALCUL);
            element.setAttribute2(VALEUR, questionAvantCalcul ? OUI
                    : NON);
            affichage.addContent2(element);

            // SAUVER AVANT CALCUL
            element = new DefaultSmartElement(SAUVER_AVANT_CALCUL);
            element.setAttribute2(VALEUR, sauverAvantCalcul ? OUI
                    : NON);
            affichage.addContent2(element);

            // USER EMAIL ADDRESS
            element = new DefaultSmartElement("userEmailAddress");
            element.setAttribute2(VALEUR, userEmailAddress);
            affichage.addContent2(element);

            foxta.addContent2(affichage);

            // Sauvegarde du fichier XML

            new XMLOutputter(Format.getPrettyFormat().setIndent("    "))
                    .output(Root.plant(foxta), new FileOutputStream(
                            new File(FOXTA_XML)));
        } catch (Throwable e) {
            // Any failure, Errors included, is only logged as a warning. The caller is not told,
            // and the in-memory values keep the change.
            Common.getLogger().warn(e.toString());
        }
    }

    public static String getKernelDirectory() {
        // The JVM's working directory.
        return System.getProperty("user.dir");
    }
}
