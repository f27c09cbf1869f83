package evrilio.foxta.business;

import java.io.File;
import java.io.IOException;

import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.tasseldo.PrintType;

/**
 * The project open in the main window: its file and identification (title, business number,
 * comments), its modules with the current one, its soil database, the container of its result
 * files, its working directory and its advanced calculation settings.
 */
public interface Project extends Modifiable
{
	/**
	 * The project file.
	 */
	File getFile();

	/**
	 * The name of the project file without its extension; result files are named after it.
	 */
	String getName();

	String getTitle();

	void setTitle(String title);

	String getBusinessNumber();

	void setBusinessNumber(String businessNumber);

	String getComments();

	void setComments(String comments);

	/**
	 * True for the example projects shipped with the program.
	 */
	boolean isExampleFile();

	/**
	 * The loaded modules, in the order they were added.
	 */
	Module<?>[] getModules();

	/**
	 * False for null.
	 */
	boolean isModuleLoaded(Module<?> module);

	void addModule(Module<?> module);

	void removeModule(Module<?> module);

	Module<?> getCurrentModule();

	/**
	 * Choosing the current module does not count as a change to save in StandardProject.
	 */
	void setCurrentModule(Module<?> module);

	/**
	 * The soil database of the project.
	 */
	LocalDatabase getDatabase();

	/**
	 * When true, every variant that can be is linked to the project database from the start.
	 */
	void setUseDatabaseAtCreation(boolean useDatabaseAtCreation);

	/**
	 * True when the result container is open or its file exists.
	 */
	boolean resultContainerExists();

	/**
	 * The container of the result files (the project file with the extension .f4r), opened when
	 * first asked for.
	 */
	ResultContainer getResultContainer() throws IOException;

	/**
	 * The directory where the result files of the project are copied under readable names.
	 */
	String getWorkingDirectoryAbsolutePath();

	/**
	 * Each use flag pairs with the value that follows it. A value is kept, and saved, even while
	 * its flag is false.
	 */
	boolean getUseAdvancedTasseldoPrintType();

	void setUseAdvancedTasseldoPrintType(boolean use);

	PrintType getAdvancedTasseldoPrintType();

	void setAdvancedTasseldoPrintType(PrintType printType);

	boolean getUseAdvancedGroupiePrintType();

	void setUseAdvancedGroupiePrintType(boolean use);

	evrilio.foxta.business.module.groupie.PrintType getAdvancedGroupiePrintType();

	void setAdvancedGroupiePrintType(evrilio.foxta.business.module.groupie.PrintType printType);

	boolean getUseAdvancedPiecoefTolerance();

	void setUseAdvancedPiecoefTolerance(boolean use);

	double getAdvancedPiecoefTolerance();

	void setAdvancedPiecoefTolerance(double tolerance);

	boolean getUseAdvancedTasdisqTolerance();

	void setUseAdvancedTasdisqTolerance(boolean use);

	double getAdvancedTasdisqTolerance();

	void setAdvancedTasdisqTolerance(double tolerance);

	boolean getUseAdvancedTasdisqSubdivisionCount();

	void setUseAdvancedTasdisqSubdivisionCount(boolean use);

	int getAdvancedTasdisqSubdivisionCount();

	void setAdvancedTasdisqSubdivisionCount(int subdivisionCount);

	/**
	 * Volumic weight of water used by Tasseldo (kN/m3).
	 */
	double getTasseldoWaterVolumicWeight();

	void setTasseldoWaterVolumicWeight(double waterVolumicWeight);

	/**
	 * True when the project has changed since it was last saved.
	 */
	boolean isModified();

	/**
	 * Writes the project to its file.
	 */
	void save() throws IOException;

	/**
	 * Releases the result container.
	 */
	void close() throws IOException;
}
