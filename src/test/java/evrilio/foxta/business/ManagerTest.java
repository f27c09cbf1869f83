package evrilio.foxta.business;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.foxta.gui.MainWindowFixture;

/**
 * The settings of the program (Foxta.xml in the working directory, put back after each test): what
 * is set is read by the next start, and the recent projects, newest first, give the project that
 * the main window opens at start-up.
 */
class ManagerTest
{
	/**
	 * The path is relative, so this file sits in the working directory of the test run.
	 */
	private static final File SETTINGS = new File("Foxta.xml");

	@TempDir
	Path folder;
	private byte[] savedSettings;

	@BeforeEach
	void noSettings() throws Exception
	{
		// The user's settings are kept here and put back after each test. Every test starts with
		// no settings file.
		savedSettings = MainWindowFixture.contents(SETTINGS);
		SETTINGS.delete();
	}

	@AfterEach
	void settingsBack() throws Exception
	{
		MainWindowFixture.putBack(SETTINGS, savedSettings);
	}

	@Test
	void settingsAreReadAtTheNextStart() throws Exception
	{
		final Manager manager = new Manager();
		manager.setLangue("EN");
		manager.setQuestionAvantCalcul(true);
		manager.setLastProjectLoadedAtStart(true);
		manager.setRepertoireOuverture(folder.toString());
		// A folder that does not exist is refused. The next start still reads the folder set
		// before it.
		assertThrows(Exception.class, () -> manager.setRepertoireOuverture(folder.resolve("missing").toString()));

		final Manager next = new Manager();
		assertEquals("EN", next.getLangue());
		assertTrue(next.isQuestionAvantCalcul());
		// This setting was never set, so this is its value when starting from no settings file.
		assertFalse(next.isSauverAvantCalcul());
		assertTrue(next.isLastProjectLoadedAtStart());
		assertEquals(folder.toString(), next.getRepertoireOuverture());
	}

	@Test
	void recentProjectsAreKeptNewestFirstAndAtMostTen()
	{
		final Manager manager = new Manager();
		// Eleven projects are added but only ten are kept, so p1, the oldest, drops out.
		for (int i = 1; i <= 11; i++)
		{
			manager.addRecent("p" + i + ".f4p");
		}
		// opening an old project again brings it to the front
		manager.addRecent("p5.f4p");

		final Manager next = new Manager();
		// p5 moves to the front and is not listed twice. p1 is gone and p4 follows p6.
		assertArrayEquals(new String[] { "p5.f4p", "p11.f4p", "p10.f4p", "p9.f4p", "p8.f4p", "p7.f4p", "p6.f4p", "p4.f4p", "p3.f4p", "p2.f4p" },
				next.getRecentsTab());
		assertEquals("p5.f4p", next.getLastProjectOpen());
	}
}
