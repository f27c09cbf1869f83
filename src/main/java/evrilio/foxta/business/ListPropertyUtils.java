/*
 * Copies the elements of a list property that satisfy a predicate into a new list property named
 * filteredEntities and returns it as read-only. The copy is filled once and does not follow later
 * changes to the source.
 */
package evrilio.foxta.business;

import java.util.function.Predicate;

import evrilio.property.DefaultListProperty;
import evrilio.property.ListProperty;
import evrilio.property.ReadOnlyListProperty;

public final class ListPropertyUtils {
    private ListPropertyUtils() {
    }

    public static <T> ReadOnlyListProperty<T> filterListProperty(ListProperty<T> listProperty, Predicate<T> filter) {
        DefaultListProperty<T> filteredList = new DefaultListProperty<>("filteredEntities");

        listProperty.stream()
                .filter(filter::test)
                .forEach(filteredList::add);

        return filteredList;
    }
}
