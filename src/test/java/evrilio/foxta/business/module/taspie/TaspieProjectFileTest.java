/*
 * Sets values on nearly every panel of a Taspie+ pile variant in a project with one module, saves
 * it to a temporary file, loads it back and checks each value. The labels are set inside the test
 * itself, before the project is created, because the class has no setup method.
 */
package evrilio.foxta.business.module.taspie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.foxta.business.Constants;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.gui.MainWindowFixture;
import evrilio.foxta.gui.tablemodel.TaspieHeadConstraintTableModel;

/**
 * A project holding a Taspie+ pile, saved then opened again: the data of its panels come back.
 */
class TaspieProjectFileTest
{
	@TempDir
	Path dir;

	@Test
	void savedPileDataAreReadBack() throws Exception
	{
		MainWindowFixture.frenchLabels();
		final File file = dir.resolve("pieu.f4p").toFile();
		final StandardProject project = new StandardProject(file, "titre", "affaire", "", "01/01/2026", new int[] { Constants.TASPIE }, new LocalDatabase());
		final TaspieVariant variant = (TaspieVariant) project.getModules()[0].getCurrentVariant();
		variant.setCalculationTitle("Inclusion");
		variant.addCote(-6);
		// Sets the first friction record; only its friction of 60 is checked after reading.
		variant.setFrottementPressioAt(0, 12000, 60, 1, 0.5);
		variant.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.MONNET);
		variant.setPileMode(PileMode.PILE_ON_INFINITE_NETWORK);
		variant.setCritereConvergence(1E-5);
		variant.setNbPasCalcul(35);
		variant.setIsIncrementFreeDisplacementActive(true);
		variant.setXmaille(2.5);
		variant.setChargeService(30);
		// Constraint type 2 is expected to read back as the fill type that isTypeRemblai reports.
		variant.setTypeContrainte(2);
		// With automatic calculation turned off, calculateEQPieu is expected to return the 0.04
		// set next, not a computed value.
		variant.setEqPieuAutoCalculated(false);
		variant.setEqPieu(0.04);
		variant.setIsGeogridActivated(true);
		variant.setGeogridYRigidity(1500);
		variant.setSoleArea(9);
		variant.setPileCount(4);
		// The head-constraint row is added through the table model, as the panel does; its 350.0
		// is the value expected at index 1 of the last stored constraint.
		new TaspieHeadConstraintTableModel(variant).addRow(new Object[] { 0, 0.002, 350.0 });
		project.save();
		project.close();

		final TaspieVariant read = (TaspieVariant) StandardProject.load(file).getModules()[0].getCurrentVariant();
		assertEquals("Inclusion", read.getCalculationTitle());
		assertEquals(-6.0, read.getTerrain().getCotationAt(0));
		assertEquals(60.0, read.getFrottementsPressioAt(0).getFrottement());
		assertEquals(LateralFrictionMobilisationLaw.MONNET, read.getLateralFrictionMobilisationLaw());
		assertEquals(PileMode.PILE_ON_INFINITE_NETWORK, read.getPileMode());
		assertEquals(1E-5, read.getCritereConvergence());
		assertEquals(35, read.getNbPasCalcul());
		assertTrue(read.isIncrementFreeDisplacementActive());
		assertEquals(2.5, read.getXmaille());
		assertEquals(30.0, read.getChargeService());
		assertTrue(read.isTypeRemblai());
		assertEquals(0.04, read.calculateEQPieu());
		assertTrue(read.isGeogridActivated());
		assertEquals(1500.0, read.getGeogridYRigidity());
		assertEquals(9.0, read.getSoleArea());
		assertEquals(4, read.getPileCount());
		// Reading the last entry, at count minus one, finds the added row whatever rows the
		// variant starts with.
		assertEquals(350.0, read.getContraintePpPAt(read.getNbContraintesPpP() - 1)[1]);
	}
}
