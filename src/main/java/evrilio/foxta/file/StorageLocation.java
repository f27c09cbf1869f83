package evrilio.foxta.file;

/**
 * Places where the exchange files of a calculation can be stored; the name of a file depends on the
 * place (see {@link ExchangeFile#getName(StorageLocation, evrilio.foxta.business.module.Variant)}).
 */
public enum StorageLocation {

	/**
	 * The working directory of the project, where older versions left the files, named after the
	 * project, the module and the variant index.
	 */
	HISTORICAL_DIRECTORY,

	/**
	 * The temporary directory of this instance, or the result container of the project: the same
	 * short name serves both.
	 */
	TEMP_DIRECTORY_OR_F4R_CONTAINER

}
