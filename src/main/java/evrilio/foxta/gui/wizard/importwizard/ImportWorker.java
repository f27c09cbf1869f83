package evrilio.foxta.gui.wizard.importwizard;

import evrilio.common.Sequence;

/**
 * Creates the imported objects and puts them where they belong, one object per imported line.
 *
 * @param <N> the class that is imported
 */
public interface ImportWorker<N>
{
	/**
	 * @return true when objects of the imported kind already exist (they may be deleted first)
	 */
	boolean objectsExist();

	/**
	 * Deletes the existing objects of the imported kind.
	 */
	void removeObjects(ImportReport report);

	/**
	 * @return a new object, whose fields the field workers then set
	 */
	N createObject(ImportReport report);

	/**
	 * Adds an imported object.
	 */
	void addObject(N object, ImportReport report);

	/**
	 * Ends the import, once every line is added.
	 */
	void finalizeImport(ImportReport report);

	/**
	 * @return the workers of the fields that a column can be imported into
	 */
	Sequence<FieldWorker<N>> getFieldWorkers();
}
