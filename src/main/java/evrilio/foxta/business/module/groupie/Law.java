/*
 * Read access to a law's user name, coefficients, type and advanced-mode flag, plus cloning and
 * its owning Groupie variant.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.XMLExportablePrototype;

public interface Law extends XMLExportablePrototype {

	public String getUserName();

	public double getK1();

	public double getK2();

	public double getP1();

	public double getP2();

	public LawType getLawType();

	public boolean isAdvancedModeLaw();

	public Law cloneLaw();

	public GroupieVariant getGroupieVariant();
}
