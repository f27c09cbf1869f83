package evrilio.foxta.gui;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;

/**
 * Xml importer provider. Apply factory pattern to get importer needed to load object references into context.
 *
 */
public class XmlImporterProvider {
    /** Import History. */
    private final static HashMap<String, XMLImporter> importers = new HashMap<String, XMLImporter>();

    /** Private constructor. */
    private XmlImporterProvider() {
        super();
    }

    /**
     * Return proper importer for class, instantiating it if needed.
     *
     * @param name      Qualified class name
     * @param baseClass Base class
     * @param <B>       base class in XMLExportable
     * @return proper importer
     */
    public static <B> XMLImporter<B> getImporter(String name, Class<B> baseClass)
            throws IllegalAccessException, InstantiationException {
        // 1. Recherche dans la liste des importers déjà instanciés
        if (importers.keySet().contains(name)) return importers.get(name);
        // 2. Recherche de la classe pour déterminer le type d'importer
        Class clazz = findClass(name, (Class) baseClass);

        // Only an interface whose raw type is exactly XMLExportable counts; one inherited through
        // a superclass or a sub-interface is not found, and the last match wins.
        ParameterizedType type = null;
        // Recherche du type de ParameterizedType dans les interfaces de clazz...
        for (Type genericInterface : clazz.getGenericInterfaces()) {
            if (genericInterface instanceof ParameterizedType) {
                if (((ParameterizedType) genericInterface).getRawType().equals(XMLExportable.class))
                    type = (ParameterizedType) genericInterface;
            }
        }
        // A class without a direct XMLExportable interface gets null, and nothing is cached, so
        // the reflection runs again on every call for that name.
        if (type == null) return null;
        // 3. Instanciation

        Type importerType = type.getActualTypeArguments()[1];
        final XMLImporter importer;
        // The second type argument of XMLExportable names the importer; a generic importer type is
        // reduced to its raw class, which needs a public no-argument constructor.
        if (importerType instanceof Class) importer = (XMLImporter) ((Class) importerType).newInstance();
        else {
            importer = (XMLImporter) ((Class) (((ParameterizedType) importerType).getRawType())).newInstance();
        }
        // Cached under the name as given, so a short name and its fully qualified form make two
        // separate importer instances sharing no state.
        importers.put(name, importer);
        return importer;
    }

    /**
     * Find class.
     *
     * @param name      Qualified class name
     * @param baseClass Base class
     * @param <E>       base class is XMLExportable
     * @param <I>       inheritor is XMLImporter
     * @return class
     */
    private static <E extends XMLExportable<E, I>, I extends XMLImporter<E>> Class<E> findClass(String name, Class<E> baseClass) {
        Class clazz = null;
        // Essai avec le nom tel quel, puis relativement au paquetage de la classe de base
        try {
            // The name is tried as a fully qualified name first; a short name falls through to the
            // lookup in the base class package.
            clazz = Class.forName(name);
        } catch (ClassNotFoundException ignored) {
        }
        if (clazz == null) {
            try {
                clazz = Class.forName(baseClass.getPackage().getName() + '.' + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        // Null when neither lookup finds the class, which makes getImporter throw a
        // NullPointerException instead of returning null.
        return clazz;
    }
}
