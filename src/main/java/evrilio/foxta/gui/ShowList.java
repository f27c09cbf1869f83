package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.SynchronizedList;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.datapanel.DataPanel;

/**
 * Panneau d'affichage de la liste latérale des symboles et de leurs paramètres respectifs. Les symboles
 * sont représentés à partir d'objets de classe {@link Element}.
 *
 */
public class ShowList extends JPanel {

    private final GraphicalPanel graphicalPanel;
    /**
     * Elements are kept in the same order as the components added after the header row.
     */
    private final SynchronizedList<Element> elements;
    /**
     * These three fields remember the context of the last update, so visibility states are reset
     * only when the context changes.
     */
    private Module<?> lastModule;
    private Variant<?> lastVariant;
    private DataPanel<?> lastDataPanel;

    /**
     * Construit une liste vide dédiée à l'affichage de symboles.
     *
     * @param graphicalPanel  panneau graphique auquel appartient la liste
     */
    public ShowList(final GraphicalPanel graphicalPanel) {
        this.graphicalPanel = graphicalPanel;
        elements = new SynchronizedList<Element>();
        lastModule = null;
        lastVariant = null;
        lastDataPanel = null;
    }

    /**
     * Met à jour la vignette et l'état d'activation de tous les éléments.
     */
    public void update() {
        for (final Element element : elements) {
            element.updateThumbnail();
            element.updateEnabledState();
        }
    }

    /**
     * Affiche les symboles liés à la liste d'objets à afficher.
     *
     * @param foxtaObjectVisibilities  liste d'associations foxta-objet / booléen permettant de savoir l'état de la liste
     *                                 à afficher
     */
    public void updateFoxtaObjectVisibilities(final Sequence<FoxtaObjectVisibility> foxtaObjectVisibilities) {
        // When the same objects arrive in the same order, the existing elements are kept along
        // with the visibility choices the user made; the list is rebuilt only on a difference in
        // size, order or identity.
        if (foxtaObjectVisibilities.size() == elements.size()) {
            boolean sameObjects = true;
            for (int i = 0; i < foxtaObjectVisibilities.size(); i++) {
                // Objects are compared by reference, not by equals.
                if (foxtaObjectVisibilities.get(i).getFoxtaObject() != elements.get(i).getFoxtaObjectVisibility().getFoxtaObject()) {
                    sameObjects = false;
                    break;
                }
            }
            if (!sameObjects) {
                updateFoxtaObjectVisibilitiesImpl(foxtaObjectVisibilities);
            } else {
                final Module module = MainFrame.getMainFrame().getCurrentModule();
                final Variant variant = (module != null) ? module.getCurrentVariant() : null;
                final DataPanel dataPanel = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
                // In an unchanged context the states already shown are kept, and the visibilities
                // passed in are ignored.
                if (module != lastModule || variant != lastVariant || dataPanel != lastDataPanel) {
                    // nouveau module, nouvelle variante ou nouveau panneau de données : on reprend les états de
                    // visibilité transmis
                    for (int i = 0; i < foxtaObjectVisibilities.size(); i++) {
                        final Element element = elements.get(i);
                        element.setVisibleState(foxtaObjectVisibilities.get(i).isVisible());
                    }
                }
            }
        } else {
            updateFoxtaObjectVisibilitiesImpl(foxtaObjectVisibilities);
        }
        // The context is recorded on every path, including after a rebuild.
        lastModule = MainFrame.getMainFrame().getCurrentModule();
        lastVariant = (lastModule != null) ? lastModule.getCurrentVariant() : null;
        lastDataPanel = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
    }

    /**
     * Affiche les symboles liés à la liste d'objets à afficher.
     *
     * @param foxtaObjectVisibilities  liste d'associations foxta-objet / booléen permettant de savoir l'état de la liste
     *                                 à afficher
     */
    private void updateFoxtaObjectVisibilitiesImpl(final Sequence<FoxtaObjectVisibility> foxtaObjectVisibilities) {
        removeAll();
        elements.clear();
        addHeader();
        for (final FoxtaObjectVisibility foxtaObjectVisibility : foxtaObjectVisibilities) {
            final Element element = new Element(this, foxtaObjectVisibility);
            elements.add(element);
            add(element);
        }
        // The extra row holds the header that addHeader inserts first; for 4 objects the grid is 5
        // rows by 1 column.
        setLayout(new GridLayout(elements.size() + 1, 1));
        revalidate();
        try {
            // The parent may be null before the panel is added to a container; any failure here is
            // ignored.
            getParent().revalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Définit l'en-tête de la liste.
     */
    private void addHeader() {
        final JPanel jpLine = new JPanel(new BorderLayout(1, 3));
        final JLabel jlSymbolesTitle = new JLabel(Resource.getLabel("symboles"));
        jlSymbolesTitle.setFont(jlSymbolesTitle.getFont().deriveFont(Font.BOLD));
        jpLine.add(jlSymbolesTitle, BorderLayout.WEST);
        final JLabel jlDescriptionsTitle = new JLabel(Resource.getLabel("noms"));
        jlDescriptionsTitle.setFont(jlDescriptionsTitle.getFont().deriveFont(Font.BOLD));
        jlDescriptionsTitle.setHorizontalAlignment(JLabel.CENTER);
        jpLine.add(jlDescriptionsTitle, BorderLayout.CENTER);
        final JLabel jlVisibleTitle = new JLabel(Resource.getLabel("visible") + " ");
        jlVisibleTitle.setFont(jlVisibleTitle.getFont().deriveFont(Font.BOLD));
        jpLine.add(jlVisibleTitle, BorderLayout.EAST);
        add(jpLine);
    }

    /**
     * Retourne la liste d'objets à afficher.
     *
     * @return liste d'objets à afficher
     */
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities() {
        // This returns fresh objects that pair each object with its current visible state, so
        // changes to the result do not affect the elements.
        final List2<FoxtaObjectVisibility> foxtaObjectVisibilities = (List2<FoxtaObjectVisibility>) new SmartList<FoxtaObjectVisibility>(elements.size());
        for (int i = 0; i < elements.size(); i++) {
            foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(elements.get(i).getFoxtaObjectVisibility().getFoxtaObject(), elements.get(i).getVisibleState()));
        }
        return foxtaObjectVisibilities;
    }

    /**
     * Retourne le panneau graphique auquel appartient la liste.
     *
     * @return  panneau graphique auquel appartient la liste
     */
    public GraphicalPanel getGraphicalPanel() {
        return graphicalPanel;
    }
}
