package evrilio.foxta.business;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.result.ResultContainer;
import evrilio.common.result.UnavailableResultContainerException;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.PrintType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.gui.XmlImporterProvider;

/**
 * The project, saved as an XML file (root "project": identification and advanced settings as
 * attributes, one "module" child per module and the "database" child). Its result files are kept
 * in a container beside it, the project file with the extension .f4r, and copied under readable
 * names in a working directory named after the project.
 *
 * Each module class has a single instance reached through its static getModule(): a new or
 * loaded project installs its own modules there. While a project builds or reads its modules the
 * changes they report are not the user's, so AbstractModifiable.isUserCurrentlyTheKing() is false
 * until it is done; afterwards a change reported by the user removes the result files of the
 * current variant when its source says they are no longer valid.
 */
public class StandardProject implements Project, XMLExportable<StandardProject, StandardProject.StandardProjectImporter>
{
	/**
	 * Extension of the result container file.
	 */
	public static final String RESULT_CONTAINER_EXTENSION = ".f4r";

	/**
	 * The module classes a project file may name, by their simple name.
	 */
	private static final Class<?>[] MODULE_CLASSES = { Tasseldo.class, Taspie.class, Tasplaq.class, Tasneg.class, Piecoef.class,
			Fondsup.class, Fondprof.class, Groupie.class, Semiprof.class };

	private final File file;
	private String title;
	private String businessNumber;
	private String comments;
	private final String date;
	private boolean exampleFile;
	private final List2<Module<?>> modules;
	private Module<?> currentModule;
	private LocalDatabase database;
	private ResultContainer resultContainer;
	private boolean modified;

	private boolean useAdvancedTasseldoPrintType;
	private PrintType advancedTasseldoPrintType = PrintType.NORMAL_PRINT;
	private boolean useAdvancedGroupiePrintType;
	private evrilio.foxta.business.module.groupie.PrintType advancedGroupiePrintType = evrilio.foxta.business.module.groupie.PrintType.values()[0];
	private boolean useAdvancedPiecoefTolerance;
	private double advancedPiecoefTolerance = 1e-4;
	private boolean useAdvancedTasdisqTolerance;
	private double advancedTasdisqTolerance = 1e-4;
	private boolean useAdvancedTasdisqSubdivisionCount;
	private int advancedTasdisqSubdivisionCount = 20;
	private double tasseldoWaterVolumicWeight = 10.0;

	/**
	 * Creates a project with a new module for each code (the codes of {@link Constants}, TASSELDO to
	 * SEMIPROF; other codes add nothing). The first module becomes the current one. A result
	 * container left by an earlier project of the same file is opened, so that the caller can clear
	 * it.
	 *
	 * @throws UnavailableResultContainerException when that container is held by someone else
	 */
	public StandardProject(final File file, final String title, final String businessNumber, final String comments, final String date,
			final int[] moduleCodes, final LocalDatabase database) throws UnavailableResultContainerException
	{
		// Sets the fields with an empty module list. The database is taken as given.
		this(file, title, businessNumber, comments, date, database);
		// Building modules reports changes that are not the user's. While this is false,
		// setAsModified removes no result files. The finally block restores it even when opening
		// the container throws.
		AbstractModifiable.setUserCurrentlyTheKing(false);
		try
		{
			for (final int code : moduleCodes)
			{
				final Module<?> module = createModule(code);
				// A null for an unknown code is skipped, and a module already in the list is not
				// added a second time.
				if (module != null && !modules.contains(module))
				{
					modules.add(module);
				}
			}
			// Null when no code named a module.
			currentModule = modules.isEmpty() ? null : modules.getFirst();
			if (getResultContainerFile().exists())
			{
				try
				{
					// The container is opened now so the caller can clear results left under the
					// same file name.
					resultContainer = new ResultContainer(getResultContainerFile());
				}
				catch (final IOException e)
				{
					// Any IOException while opening is reported with its message only.
					throw new UnavailableResultContainerException(e.getMessage(), null);
				}
			}
		}
		finally
		{
			AbstractModifiable.setUserCurrentlyTheKing(true);
		}
		// A new project counts as unsaved until its first save.
		modified = true;
	}

	private StandardProject(final File file, final String title, final String businessNumber, final String comments, final String date,
			final LocalDatabase database)
	{
		this.file = file;
		this.title = title;
		this.businessNumber = businessNumber;
		this.comments = comments;
		this.date = date;
		this.database = database;
		this.modules = new SmartList<>();
	}

	/**
	 * Reads a project file written by {@link #save()}.
	 */
	public static StandardProject load(final File file) throws Exception
	{
		final SAXBuilder builder = new SAXBuilder();
		// external entities are not resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The whole tree is converted before the importer reads it.
		final SmartElement root = XMLUtils.convertXMLTree(builder.build(file).getRootElement());
		final ReferenceContainer references = new DefaultReferenceContainer();
		// The importer takes the project file from this reference, because the XML does not hold
		// it.
		references.addReference("projectFile", file);
		return new StandardProjectImporter().importFromXML(root, references);
	}

	/**
	 * A new module of the given code, installed as the instance of its class; null for a code that
	 * names no module.
	 */
	private static Module<?> createModule(final int code)
	{
		// The codes come from Constants. Any other code yields null, which the caller skips.
		switch (code)
		{
			case Constants.TASSELDO:
				return Tasseldo.createNewTasseldo();
			case Constants.TASPIE:
				return Taspie.createNewTaspie();
			case Constants.TASPLAQ:
				return Tasplaq.createNewTasplaq();
			case Constants.TASNEG:
				return Tasneg.createNewTasneg();
			case Constants.PIECOEF:
				return Piecoef.createNewPiecoef();
			case Constants.FONDSUP:
				return Fondsup.createNewFondsup();
			case Constants.FONDPROF:
				return Fondprof.createNewFondprof();
			case Constants.GROUPIE:
				return Groupie.createNewGroupie();
			case Constants.SEMIPROF:
				return Semiprof.createNewSemiprof();
			default:
				return null;
		}
	}

	/**
	 * Makes a module read from a file the instance of its class.
	 */
	private static void installModule(final Module<?> module)
	{
		// A module of any other class is left uninstalled.
		if (module instanceof Tasseldo)
			Tasseldo.setModule((Tasseldo) module);
		else if (module instanceof Taspie)
			Taspie.setModule((Taspie) module);
		else if (module instanceof Tasplaq)
			Tasplaq.setModule((Tasplaq) module);
		else if (module instanceof Tasneg)
			Tasneg.setModule((Tasneg) module);
		else if (module instanceof Piecoef)
			Piecoef.setModule((Piecoef) module);
		else if (module instanceof Fondsup)
			Fondsup.setModule((Fondsup) module);
		else if (module instanceof Fondprof)
			Fondprof.setModule((Fondprof) module);
		else if (module instanceof Groupie)
			Groupie.setModule((Groupie) module);
		else if (module instanceof Semiprof)
			Semiprof.setModule((Semiprof) module);
	}

	private File getResultContainerFile()
	{
		final String path = file.getAbsolutePath();
		final int dot = path.lastIndexOf('.');
		// Only a dot after the last separator starts an extension. "/w/site.v1/proj.fxt" gives
		// "/w/site.v1/proj.f4r", and "/w/site.v1/proj" gives "/w/site.v1/proj.f4r".
		return new File((dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path) + RESULT_CONTAINER_EXTENSION);
	}

	@Override
	public File getFile()
	{
		return file;
	}

	@Override
	public String getName()
	{
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		// "proj.fxt" gives "proj" and "a.b.fxt" gives "a.b". A name starting with its only dot,
		// such as ".fxt", is kept whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public void setTitle(final String title)
	{
		this.title = title;
		setAsModified(this);
	}

	@Override
	public String getBusinessNumber()
	{
		return businessNumber;
	}

	@Override
	public void setBusinessNumber(final String businessNumber)
	{
		this.businessNumber = businessNumber;
		setAsModified(this);
	}

	@Override
	public String getComments()
	{
		return comments;
	}

	@Override
	public void setComments(final String comments)
	{
		this.comments = comments;
		setAsModified(this);
	}

	@Override
	public boolean isExampleFile()
	{
		return exampleFile;
	}

	@Override
	public Module<?>[] getModules()
	{
		// A fresh array, so changing it leaves the project's list as it is.
		return modules.toArray(new Module<?>[modules.size()]);
	}

	@Override
	public boolean isModuleLoaded(final Module<?> module)
	{
		return module != null && modules.contains(module);
	}

	/**
	 * Adds the module; it becomes the current one when there was none.
	 */
	@Override
	public void addModule(final Module<?> module)
	{
		// A null or already present module is ignored and reports no change.
		if (module != null && !modules.contains(module))
		{
			modules.add(module);
			if (currentModule == null)
			{
				currentModule = module;
			}
			setAsModified(this);
		}
	}

	/**
	 * Removes the module and the result files of each of its variants, so that a module added
	 * again later does not find them; when it was the current one, the first module left (if any)
	 * becomes current.
	 */
	@Override
	public void removeModule(final Module<?> module)
	{
		// Nothing happens, and no change is reported, when the module was not in the project.
		if (modules.remove(module))
		{
			for (int i = 0; i < module.getVariantCount(); i++)
			{
				module.getVariantAt(i).getResultManager().removeResultFiles();
			}
			if (currentModule == module)
			{
				// Falls back to the first module left, or null when none is left.
				currentModule = modules.isEmpty() ? null : modules.getFirst();
			}
			setAsModified(this);
		}
	}

	@Override
	public Module<?> getCurrentModule()
	{
		return currentModule;
	}

	@Override
	public void setCurrentModule(final Module<?> module)
	{
		// Not checked against the loaded modules. It does not call setAsModified, so switching
		// modules alone leaves the project saved.
		currentModule = module;
	}

	@Override
	public LocalDatabase getDatabase()
	{
		return database;
	}

	/**
	 * When true, links every variant of the project that has a terrain to the project database
	 * (both terrains are still empty in a new project, so nothing needs copying).
	 */
	@Override
	public void setUseDatabaseAtCreation(final boolean useDatabaseAtCreation)
	{
		// False undoes no link that is already made.
		if (useDatabaseAtCreation)
		{
			for (final Module<?> module : modules)
			{
				for (int index = 0; index < module.getVariantCount(); index++)
				{
					if (module.getVariantAt(index) instanceof SynchronizableTerrainable)
					{
						final SynchronizableTerrainable terrainable = (SynchronizableTerrainable) module.getVariantAt(index);
						// The link is made in the database first, then the variant is marked
						// synchronized.
						database.setTerrainableLinked(terrainable, true);
						terrainable.setDatabaseSynchronized(true);
					}
				}
			}
		}
	}

	@Override
	public boolean resultContainerExists()
	{
		// True as soon as the file exists, even when it has not been opened yet.
		return resultContainer != null || getResultContainerFile().exists();
	}

	@Override
	public ResultContainer getResultContainer() throws IOException
	{
		// Opened once, on first use, and kept until close.
		if (resultContainer == null)
		{
			try
			{
				resultContainer = new ResultContainer(getResultContainerFile());
			}
			catch (final UnavailableResultContainerException e)
			{
				// Wrapped so that callers deal only with IOException.
				throw new IOException(e);
			}
		}
		return resultContainer;
	}

	/**
	 * The directory beside the project file that bears the project name.
	 */
	@Override
	public String getWorkingDirectoryAbsolutePath()
	{
		// "/w/proj.fxt" gives "/w/proj".
		return new File(file.getAbsoluteFile().getParentFile(), getName()).getAbsolutePath();
	}

	@Override
	public boolean getUseAdvancedTasseldoPrintType()
	{
		return useAdvancedTasseldoPrintType;
	}

	@Override
	public void setUseAdvancedTasseldoPrintType(final boolean use)
	{
		useAdvancedTasseldoPrintType = use;
		// Reports this project as the source. Its shouldRemoveResultFiles is false, so changing a
		// setting keeps the results.
		setAsModified(this);
	}

	@Override
	public PrintType getAdvancedTasseldoPrintType()
	{
		return advancedTasseldoPrintType;
	}

	@Override
	public void setAdvancedTasseldoPrintType(final PrintType printType)
	{
		advancedTasseldoPrintType = printType;
		setAsModified(this);
	}

	@Override
	public boolean getUseAdvancedGroupiePrintType()
	{
		return useAdvancedGroupiePrintType;
	}

	@Override
	public void setUseAdvancedGroupiePrintType(final boolean use)
	{
		useAdvancedGroupiePrintType = use;
		setAsModified(this);
	}

	@Override
	public evrilio.foxta.business.module.groupie.PrintType getAdvancedGroupiePrintType()
	{
		return advancedGroupiePrintType;
	}

	@Override
	public void setAdvancedGroupiePrintType(final evrilio.foxta.business.module.groupie.PrintType printType)
	{
		advancedGroupiePrintType = printType;
		setAsModified(this);
	}

	@Override
	public boolean getUseAdvancedPiecoefTolerance()
	{
		return useAdvancedPiecoefTolerance;
	}

	@Override
	public void setUseAdvancedPiecoefTolerance(final boolean use)
	{
		useAdvancedPiecoefTolerance = use;
		setAsModified(this);
	}

	@Override
	public double getAdvancedPiecoefTolerance()
	{
		return advancedPiecoefTolerance;
	}

	@Override
	public void setAdvancedPiecoefTolerance(final double tolerance)
	{
		advancedPiecoefTolerance = tolerance;
		setAsModified(this);
	}

	@Override
	public boolean getUseAdvancedTasdisqTolerance()
	{
		return useAdvancedTasdisqTolerance;
	}

	@Override
	public void setUseAdvancedTasdisqTolerance(final boolean use)
	{
		useAdvancedTasdisqTolerance = use;
		setAsModified(this);
	}

	@Override
	public double getAdvancedTasdisqTolerance()
	{
		return advancedTasdisqTolerance;
	}

	@Override
	public void setAdvancedTasdisqTolerance(final double tolerance)
	{
		advancedTasdisqTolerance = tolerance;
		setAsModified(this);
	}

	@Override
	public boolean getUseAdvancedTasdisqSubdivisionCount()
	{
		return useAdvancedTasdisqSubdivisionCount;
	}

	@Override
	public void setUseAdvancedTasdisqSubdivisionCount(final boolean use)
	{
		useAdvancedTasdisqSubdivisionCount = use;
		setAsModified(this);
	}

	@Override
	public int getAdvancedTasdisqSubdivisionCount()
	{
		return advancedTasdisqSubdivisionCount;
	}

	@Override
	public void setAdvancedTasdisqSubdivisionCount(final int subdivisionCount)
	{
		advancedTasdisqSubdivisionCount = subdivisionCount;
		setAsModified(this);
	}

	@Override
	public double getTasseldoWaterVolumicWeight()
	{
		return tasseldoWaterVolumicWeight;
	}

	@Override
	public void setTasseldoWaterVolumicWeight(final double waterVolumicWeight)
	{
		tasseldoWaterVolumicWeight = waterVolumicWeight;
		setAsModified(this);
	}

	/**
	 * Notes that the project must be saved. When the change comes from the user and its source
	 * says so, the results of the current variant of the current module are removed.
	 */
	@Override
	public void setAsModified(final ModificationSource source)
	{
		// Marked even while the user is not the king, which is why the importer resets the flag
		// once reading ends.
		modified = true;
		// The variant count is checked first so getCurrentVariant is only asked when a variant
		// exists.
		if (AbstractModifiable.isUserCurrentlyTheKing() && currentModule != null && currentModule.getVariantCount() > 0)
		{
			final Variant<?> variant = currentModule.getCurrentVariant();
			// Only the source knows whether its change makes the current variant's results
			// invalid. Results of other variants are kept.
			if (variant != null && source.shouldRemoveResultFiles(variant))
			{
				variant.getResultManager().removeResultFiles();
			}
		}
	}

	/**
	 * The identification and settings of the project do not change any result.
	 */
	@Override
	public boolean shouldRemoveResultFiles(final Variant<?> variant)
	{
		return false;
	}

	@Override
	public boolean isModified()
	{
		return modified;
	}

	@Override
	public void save() throws IOException
	{
		// Overwrites the file. If writing throws, modified stays true.
		try (OutputStream out = new FileOutputStream(file))
		{
			// Pretty printed with four spaces of indent.
			new XMLOutputter(Format.getPrettyFormat().setIndent("    ")).output(Root.plant(exportToXML("project")), out);
		}
		modified = false;
	}

	@Override
	public void close() throws IOException
	{
		if (resultContainer != null)
		{
			resultContainer.close();
			resultContainer = null;
		}
	}

	@Override
	public SmartElement exportToXML(final String name)
	{
		final SmartElement element = new DefaultSmartElement(name);
		// The simple class name, for example "StandardProject".
		element.setAttribute2("type", getClass().getSimpleName());
		// The importer reads this attribute back under the name "exemple", so old files depend on
		// that name.
		element.setAttribute2("exemple", exampleFile);
		element.setAttribute2("title", title);
		element.setAttribute2("businessNumber", businessNumber);
		element.setAttribute2("comments", comments);
		element.setAttribute2("date", date);
		// Written as -1 when there is no current module. The importer then falls back to the first
		// module.
		element.setAttribute2("currentModule", modules.indexOf(currentModule));
		element.setAttribute2("useAdvancedTasseldoPrintType", useAdvancedTasseldoPrintType);
		element.setAttribute2("advancedTasseldoPrintType", advancedTasseldoPrintType);
		element.setAttribute2("useAdvancedGroupiePrintType", useAdvancedGroupiePrintType);
		element.setAttribute2("advancedGroupiePrintType", advancedGroupiePrintType);
		element.setAttribute2("useAdvancedPiecoefTolerance", useAdvancedPiecoefTolerance);
		element.setAttribute2("advancedPiecoefTolerance", advancedPiecoefTolerance);
		element.setAttribute2("useAdvancedTasdisqTolerance", useAdvancedTasdisqTolerance);
		element.setAttribute2("advancedTasdisqTolerance", advancedTasdisqTolerance);
		element.setAttribute2("useAdvancedTasdisqSubdivisionCount", useAdvancedTasdisqSubdivisionCount);
		element.setAttribute2("advancedTasdisqSubdivisionCount", advancedTasdisqSubdivisionCount);
		element.setAttribute2("tasseldoWaterVolumicWeight", tasseldoWaterVolumicWeight);
		for (final Module<?> module : modules)
		{
			// Written in list order. The currentModule index depends on the importer keeping that
			// order.
			element.addContent2(module, "module");
		}
		element.addContent2(database, "database");
		return element;
	}

	/**
	 * Reads a project element; the project file is taken from the reference "projectFile".
	 */
	public static class StandardProjectImporter implements XMLImporter<StandardProject>
	{
		@Override
		public StandardProject importFromXML(final SmartElement element, final ReferenceContainer references)
				throws ReferenceNotFoundException, Exception
		{
			// Missing identification attributes become "". The database stays null until the
			// modules are read.
			final StandardProject project = new StandardProject((File) references.getReference("projectFile"),
					element.getAttributeValue2(XMLExportablePrototype.STRING, "title", ""),
					element.getAttributeValue2(XMLExportablePrototype.STRING, "businessNumber", ""),
					element.getAttributeValue2(XMLExportablePrototype.STRING, "comments", ""),
					element.getAttributeValue2(XMLExportablePrototype.STRING, "date", ""), null);
			// Reading modules and the database reports changes that are not the user's, so no
			// result file is removed while they load.
			AbstractModifiable.setUserCurrentlyTheKing(false);
			try
			{
				for (final SmartElement moduleElement : element.getChildren2("module"))
				{
					// a project of version 3 names the class of its module instead
					final String type = moduleElement.getAttributeValue2("type", moduleElement.getAttributeValue2("class", "").replaceFirst(".*\\.", ""));
					Class<?> moduleClass = null;
					// Simple names in MODULE_CLASSES are distinct, so at most one candidate
					// matches even without a break.
					for (final Class<?> candidate : MODULE_CLASSES)
					{
						if (candidate.getSimpleName().equals(type))
						{
							moduleClass = candidate;
						}
					}
					// An unknown type gives null. That module is skipped with a warning and the
					// rest of the file is still read.
					final Module<?> module = moduleClass == null ? null
							: (Module<?>) XmlImporterProvider.getImporter(moduleClass.getName(), Module.class).importFromXML(moduleElement, references);
					if (module != null)
					{
						// Installed as its class's instance before being added, in file order.
						installModule(module);
						project.modules.add(module);
					}
					else
					{
						Common.getLogger().warn("Unknown type of module found (" + type + ")");
					}
				}
				// the database links its terrainables by module
				references.addReference("modules", project.modules);
				// Read only after the modules reference is in place.
				if (element.childExists2("database"))
				{
					project.database = new LocalDatabase.LocalDatabaseImporter().importFromXML(element.getChild2("database"), references);
				}
				// A missing database child, or an importer that returns null, leaves an empty
				// database.
				if (project.database == null)
				{
					project.database = new LocalDatabase();
				}
				project.exampleFile = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "exemple", Boolean.FALSE);
				// The default 0 applies when the attribute is absent.
				final int current = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentModule", 0);
				project.currentModule = project.modules.isEmpty() ? null
						: project.modules.get(current >= 0 && current < project.modules.size() ? current : 0);
				project.useAdvancedTasseldoPrintType = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useAdvancedTasseldoPrintType", Boolean.FALSE);
				// Without the attribute, the field keeps its initial value NORMAL_PRINT.
				if (element.attributeExists2("advancedTasseldoPrintType"))
				{
					project.advancedTasseldoPrintType = element.<PrintType>getAttributeValue2(PrintType.class, "advancedTasseldoPrintType");
				}
				project.useAdvancedGroupiePrintType = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useAdvancedGroupiePrintType", Boolean.FALSE);
				if (element.attributeExists2("advancedGroupiePrintType"))
				{
					project.advancedGroupiePrintType = element.<evrilio.foxta.business.module.groupie.PrintType>getAttributeValue2(
							evrilio.foxta.business.module.groupie.PrintType.class, "advancedGroupiePrintType");
				}
				project.useAdvancedPiecoefTolerance = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useAdvancedPiecoefTolerance", Boolean.FALSE);
				// The field's initial value is the default, so a missing attribute keeps 1e-4. The
				// lines below do the same for their own values.
				project.advancedPiecoefTolerance = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "advancedPiecoefTolerance", project.advancedPiecoefTolerance);
				project.useAdvancedTasdisqTolerance = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useAdvancedTasdisqTolerance", Boolean.FALSE);
				project.advancedTasdisqTolerance = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "advancedTasdisqTolerance", project.advancedTasdisqTolerance);
				project.useAdvancedTasdisqSubdivisionCount = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useAdvancedTasdisqSubdivisionCount", Boolean.FALSE);
				project.advancedTasdisqSubdivisionCount = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "advancedTasdisqSubdivisionCount", project.advancedTasdisqSubdivisionCount);
				project.tasseldoWaterVolumicWeight = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "tasseldoWaterVolumicWeight", project.tasseldoWaterVolumicWeight);
				// An exception while opening the container propagates after the finally block
				// restores the flag.
				if (project.getResultContainerFile().exists())
				{
					project.resultContainer = new ResultContainer(project.getResultContainerFile());
				}
			}
			finally
			{
				AbstractModifiable.setUserCurrentlyTheKing(true);
			}
			// The changes reported while loading are not the user's, so a freshly loaded project
			// counts as saved.
			project.modified = false;
			return project;
		}
	}
}
