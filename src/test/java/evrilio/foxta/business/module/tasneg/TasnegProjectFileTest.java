/*
 * Fills a Tasneg pile-group variant with a title, one soil layer with an additional constraint and
 * several calculation choices, then reads it back in two ways. One test saves and reloads the
 * whole project file. The other exports the variant to XML, rewrites it in the older layout and
 * imports it directly as a Tasneg module. Both tests build their project through project, which
 * returns the project so that callers can reach its file or its variant.
 */
package evrilio.foxta.business.module.tasneg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Path;

import org.jdom.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.gui.MainWindowFixture;

/**
 * A project holding a Tasneg pile group, saved then opened again, and a pile group of the older
 * layout (one variant inline, the choices as child elements).
 */
class TasnegProjectFileTest
{
	/**
	 * A new temporary directory for each test keeps the two project files apart.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void init()
	{
		MainWindowFixture.frenchLabels();
	}

	/**
	 * Creates the project in the temporary directory with only the Tasneg module, so the current
	 * variant of module 0 matches the cast, and sets the values both tests assert.
	 */
	private StandardProject project(final String name) throws Exception
	{
		final StandardProject project = new StandardProject(dir.resolve(name).toFile(), "titre", "affaire", "", "01/01/2026", new int[] { Constants.TASNEG },
				new LocalDatabase());
		final TasnegVariant variant = (TasnegVariant) project.getModules()[0].getCurrentVariant();
		variant.setCalculationTitle("Groupe");
		variant.getTerrainTableModel().addDefaultRow();
		// Layer 0 exists only because of the default row added on the line above.
		variant.getTerrain().getSoilLayerAt(0).setAdditionalConstraint(12);
		variant.setCalculationModelType(CalculationModelType.LINEAR_ELASTICAL);
		variant.setHcParameterDetermination(HcParameterDetermination.Q_EQUALS_SIGMA_ZERO);
		variant.setDy(3);
		// Turning off the uniform constraint goes with the per-layer value of 12, and the flag is
		// asserted false after reading.
		variant.setUniformAdditionalConstraint(false);
		variant.setXqCoefficient(0.7);
		return project;
	}

	@Test
	void savedPileGroupDataAreReadBack() throws Exception
	{
		final StandardProject project = project("groupe.fxt4");
		final File file = project.getFile();
		project.save();
		project.close();

		final TasnegVariant read = (TasnegVariant) StandardProject.load(file).getModules()[0].getCurrentVariant();
		assertEquals("Groupe", read.getCalculationTitle());
		assertEquals(12.0, read.getTerrain().getSoilLayerAt(0).getAdditionalConstraint());
		assertEquals(CalculationModelType.LINEAR_ELASTICAL, read.getCalculationModelType());
		assertEquals(HcParameterDetermination.Q_EQUALS_SIGMA_ZERO, read.getHcParameterDetermination());
		assertEquals(3.0, read.getDy());
		assertFalse(read.isUniformAdditionalConstraint());
		assertEquals(0.7, read.getXqCoefficient());
	}

	@Test
	void olderLayoutWithOneInlineVariantIsRead() throws Exception
	{
		final TasnegVariant variant = (TasnegVariant) project("ancien.fxt4").getModules()[0].getCurrentVariant();
		// The exported element holds the two choices as attributes; the loop below moves each one
		// into a child element of the same name, with the value in a value attribute, which is the
		// older form.
		final SmartElement old = variant.exportToXML("tasneg");
		for (final String name : new String[] { "calculationModelType", "hcParameterDetermination" })
		{
			final String value = old.getAttributeValue2(name);
			((Element) old).removeAttribute(name);
			old.addContent2(new DefaultSmartElement(name).setAttribute2("value", value));
		}

		// Importing the bare element as a Tasneg module should turn the one inline variant into
		// the module's single variant, with the choices taken from the child elements.
		final Tasneg read = XMLUtils.importFromXML(Tasneg.class, old, new DefaultReferenceContainer());
		assertEquals(1, read.getVariantCount());
		assertEquals(CalculationModelType.LINEAR_ELASTICAL, read.getCurrentVariant().getCalculationModelType());
		assertEquals(HcParameterDetermination.Q_EQUALS_SIGMA_ZERO, read.getCurrentVariant().getHcParameterDetermination());
		// The coefficient stays an attribute, so reading the older layout must still pick it up
		// alongside the choices that were moved.
		assertEquals(0.7, read.getCurrentVariant().getXqCoefficient());
	}
}
