/*
 * Names the Taspie temporary result file "taspie.tmp" whatever the storage location or variant,
 * with an extension that matches that name. Both of its presence flags are false.
 */
package evrilio.foxta.business.module.taspie;

import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.StorageLocation;

public class TaspieTmpResultFile implements ExchangeFile<TaspieVariant> {

	public String getName(StorageLocation location, TaspieVariant variant) {
		return "taspie.tmp";
	}

	public boolean isAlwaysPresent() {
		return false;
	}

	public boolean isNotToBeDeleted() {
		return false;
	}

	public String getExtension() {
		return ".tmp";
	}

}
