/*
 * Stores at most one object per runtime class, and a later put of the same class replaces the
 * earlier one. get tries the exact class first, then the first stored instance of that type in
 * HashMap order, while contains checks exact classes only.
 */
package evrilio.foxta.gui.wizard;

import java.util.HashMap;
import java.util.Map;

/**
 * A hashmap of objects to be transmitted from the Wizard to the pop-up requester.
 */
public class WizardResult {

    private final Map<Class<?>, Object> objects = new HashMap<>();

    public void put(Object object) {
        objects.put(object.getClass(), object);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz) {
        T object = (T) objects.get(clazz);
        if (object == null) {
            for (Object te : objects.values()) {
                if (clazz.isInstance(te)) {
                    object = (T) te;
                    break;
                }
            }
        }
        return object;
    }

    public boolean contains(Class<?> clazz) {
        return objects.containsKey(clazz);
    }
}
