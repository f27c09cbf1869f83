/*
 * Decides whether a FoxtaObject is visible by scanning a sequence of FoxtaObjectVisibility
 * entries.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.Sequence;

public class DefaultVisibilityProvider implements VisibilityProvider {

    private final Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities;

    public DefaultVisibilityProvider(Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities) {
        this.foxtaObjectVisibilities = foxtaObjectVisibilities;
    }

    /**
     * The first entry, in sequence order, whose object is the queried object itself or a Group
     * containing it decides the answer, and later entries are ignored. If no entry matches, the
     * object counts as hidden.
     */
    public boolean isFoxtaObjectVisible(FoxtaObject foxtaObject) {
        for (FoxtaObjectVisibility foxtaObjectVisibility : foxtaObjectVisibilities)
            try {
                if (foxtaObjectVisibility.getFoxtaObject() == foxtaObject || (foxtaObjectVisibility.getFoxtaObject() instanceof Group && ((Group) foxtaObjectVisibility.getFoxtaObject()).contains(foxtaObject)))
                    return foxtaObjectVisibility.isVisible();
            } catch (ClassCastException e) {
            }
        return false;
    }
}
