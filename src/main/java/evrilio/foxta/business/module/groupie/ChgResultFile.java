package evrilio.foxta.business.module.groupie;

import evrilio.foxta.file.ResultFile;

/**
 * CHG result file of one pile family (a letter) along one axis, named
 * "&lt;bigram&gt;.&lt;serial&gt;_&lt;family&gt;_&lt;axis&gt;.chg" in the temporary directory.
 */
public class ChgResultFile extends ResultFile<GroupieVariant> {
	private final char lowerCasedFamilyCharacter;
	private final Axis axis;

	public ChgResultFile(char lowerCasedFamilyCharacter, Axis axis) {
		// The family must already be lower-cased, since it is not converted here. Family a along Y
		// gives the suffix "_a_y" followed by GroupieResultManager.CHG.
		super("_" + lowerCasedFamilyCharacter + "_" + axis.name().toLowerCase() + GroupieResultManager.CHG, false);
		this.lowerCasedFamilyCharacter = lowerCasedFamilyCharacter;
		this.axis = axis;
	}

	public char getLowerCasedFamilyCharacter() {
		return lowerCasedFamilyCharacter;
	}

	public Axis getAxis() {
		return axis;
	}
}
