package evrilio.foxta.file;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.Variant;

/**
 * Implements things like analysis set or alternative with their own result
 * collections. An automated result manager must declare the result it is able
 * to import this way:
 *
 * <pre>
 * public static final ExchangeFile<Task> CENTRAL_BEAM_PREPROCESSOR_INPUTS
 * = ...
 * public static final ExchangeFile<Task> CENTRAL_BEAM_RESULTS =
 *  ...
 * public static final ExchangeFile<Task> CLOSE_BFE_RESULTS =
 * ....
 * </pre>
 *
 * @param <M> the concret subtype
 * @param <V> the variant
 */
public abstract class AutomatedResultManager<M extends AutomatedResultManager<M, V>, V extends Variant<V>>
        extends AbstractResultManager<M, V> {

    protected AutomatedResultManager(V variant) {
        super(variant);
    }

    /**
     * Collects every public static final field declared on the runtime subclass whose type is an
     * ExchangeFile. Fields inherited from superclasses are not included, since getDeclaredFields
     * covers only the class itself. The order follows reflection and is not guaranteed.
     */
    @Override
    public Sequence<ExchangeFile<V>> getResultFiles() {
        List2<ExchangeFile<V>> list = new SmartList<ExchangeFile<V>>();
        for (Field field : getClass().getDeclaredFields()) {
            if (Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers()) && ExchangeFile.class.isAssignableFrom(field.getType())) {
                try {
                    // The field is static, so get takes null. The cast to ExchangeFile<V> is
                    // unchecked and relies on the subclass declaring matching types.
                    list.add((ExchangeFile<V>) field.get(null));
                } catch (IllegalAccessException e) {
                    // should not happen if we do not lie
                } catch (IllegalArgumentException e) {
                    // should not happen if we do not lie
                }
            }
        }
        return list;
    }
}
