package evrilio.foxta.business.module.tasseldo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.foxta.business.Constants;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.gui.MainWindowFixture;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyModeSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyTableModel;

/**
 * A Tasseldo variant defined by surveys, filled through the tables of the soil tab, saved in the
 * project file and opened again, as the save and open menu items do.
 */
class TasseldoVariantTest
{
	@BeforeAll
	static void initialize()
	{
		MainWindowFixture.frenchLabels();
	}

	@Test
	void surveysRecordsAndSettingsSurviveSaveAndOpen(@TempDir final Path directory) throws Exception
	{
		final File file = directory.resolve("tasseldo.fxt4").toFile();
		final StandardProject project = new StandardProject(file, "t", "a", "c", "d", new int[] { Constants.TASSELDO }, new LocalDatabase());
		final TasseldoVariant variant = Tasseldo.getModule().getCurrentVariant();
		// two layers through the layer table, then three surveys through the survey table
		variant.getTerrainTableModel().addDefaultRow();
		variant.getTerrainTableModel().addDefaultRow();
		// The stratigraphy is switched to surveys before the survey tables are built on the
		// variant.
		variant.stratigraphyDefinitionTypeProperty().set(StratigraphyDefinitionType.BY_SURVEYS);
		final TasseldoSurveyTableModel surveys = new TasseldoSurveyTableModel(variant);
		final TasseldoSurveyModeSoilTableModel levels = new TasseldoSurveyModeSoilTableModel(variant);
		for (int i = 0; i < 3; i++)
		{
			surveys.addDefaultRow();
			// Column 2 takes x = 0, 10, 20 and column 4 the effective vertical constraint 5, 6, 7.
			surveys.setValueAt(10.0 * i, i, 2);
			surveys.setValueAt(5.0 + i, i, 4);
			// row 0: top of the survey; rows 1, 2: bases of the layers
			levels.setValueAt(-0.5 * i, 0, 4 + i);
			levels.setValueAt(-3.0 - i, 1, 4 + i);
			levels.setValueAt(-7.0 - i, 2, 4 + i);
		}
		// the first survey is deleted: its records go, the others keep theirs
		surveys.removeRow(0);
		variant.interpolationMethodProperty().set(InterpolationMethod.LINEAR);
		variant.settlementTypeProperty().set(SettlementType.ELASTICAL_1D);
		variant.drainageTypeProperty().set(DrainageType.DOUBLE);
		variant.getTerrain().getSoilLayerAt(1).setBehaviorLawType(BehaviorLawType.OEDOMETRICAL);
		variant.getTerrain().getSoilLayerAt(1).setConsolidationSoilType(ConsolidationSoilType.PERSONALIZED);
		variant.getTerrain().getSoilLayerAt(0).setTasseldoSoilType(TasseldoSoilType._8);
		project.save();

		StandardProject.load(file);
		final TasseldoVariant read = Tasseldo.getModule().getCurrentVariant();
		assertEquals(StratigraphyDefinitionType.BY_SURVEYS, read.stratigraphyDefinitionTypeProperty().get());
		assertEquals(2, read.surveysProperty().count());
		// After the deletion, the former second survey is first: x 10, constraint 6, top -0.5.
		final Survey second = read.surveysProperty().get(0);
		assertEquals(10.0, second.xProperty().get());
		assertEquals(6.0, second.effectiveVerticalConstraintProperty().get());
		assertEquals(-0.5, second.referenceCotationProperty().get());
		final SoilLayer base = read.getTerrain().getSoilLayerAt(1);
		// The base of layer 1 is row 2, -7 - i: -8 for this survey and -9 for the next one.
		assertEquals(-8.0, read.recordContainerProperty().get().getRecord(second, base).baseCotationProperty().get());
		assertEquals(-9.0, read.recordContainerProperty().get().getRecord(read.surveysProperty().get(1), base).baseCotationProperty().get());
		// The record points to the very survey object that was read, not to a copy.
		assertSame(second, read.recordContainerProperty().get().getRecord(second, base).surveyProperty().get());
		assertEquals(InterpolationMethod.LINEAR, read.interpolationMethodProperty().get());
		assertEquals(SettlementType.ELASTICAL_1D, read.settlementTypeProperty().get());
		assertEquals(DrainageType.DOUBLE, read.drainageTypeProperty().get());
		assertEquals(BehaviorLawType.OEDOMETRICAL, base.getBehaviorLawType());
		assertEquals(ConsolidationSoilType.PERSONALIZED, base.getConsolidationSoilType());
		assertEquals(TasseldoSoilType._8, read.getTerrain().getSoilLayerAt(0).getTasseldoSoilType());
		// a layer that is not linear elastic makes the behaviour linear and non linear
		assertEquals(TasseldoBehaviorType.LINEAR_AND_NON_LINEAR, read.behaviorTypeProperty().get());
	}
}
