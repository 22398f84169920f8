/*
 * Tests a static Translator that loads locale-named property files from a folder, switches between
 * them and falls back to a resource bundle. It also tests a LanguageFile that parses names such as
 * App_cs_CZ.properties. Each test writes real files into a JUnit temporary folder. The test class
 * clears the selected language after every test, because Translator keeps its state statically.
 */
package com.dalnevik.utils.internatialization;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TranslatorTest {
	/**
	 * Fallback bundle: the expected English texts "Close" and "Check" come from it, not from the
	 * folder.
	 */
	private static final String BUNDLE = "com.dalnevik.spelling.alphabet.trainer.resources.Translation";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void noLanguage() {
		// Without this reset, a language chosen in one test would stay active in the next test,
		// since Translator state is static.
		Translator.setLanguage(null);
	}

	private File file(String name, String text) throws IOException {
		File f = new File(folder.getRoot(), name);
		// Written as UTF-8 so that non-ASCII values such as "Prüfen" read back unchanged.
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void loadsAFolderSwitchesLanguagesAndFallsBackToTheBundle() throws Exception {
		file("App_cs_CZ.properties", "cmdCheck.text=Zkontrolovat\ncmdClose.text=\n");
		file("App_de_DE.properties", "cmdCheck.text=Prüfen\n");
		// A file without the .properties name must be ignored, so the expected key set holds only
		// the two language names.
		file("readme.txt", "not a language");
		Translator.setLanguageFolder(folder.getRoot().getPath());
		assertEquals(folder.getRoot().getPath(), Translator.getLanguageFolder());
		assertEquals(new HashSet<String>(Arrays.asList("App_cs_CZ", "App_de_DE")), Translator.getLanguages().keySet());

		assertTrue(Translator.setLanguage("App_cs_CZ"));
		Translator.setBundleName(BUNDLE);
		assertEquals(BUNDLE, Translator.getBundleName());
		assertEquals("Zkontrolovat", Translator.getString("cmdCheck.text"));
		// The Czech file gives cmdClose.text an empty value, yet the bundle text is expected, so
		// an empty entry counts as missing.
		assertEquals("Close", Translator.getString("cmdClose.text"));
		// A null key yields an empty string rather than an exception.
		assertEquals("", Translator.getString(null));

		assertTrue(Translator.setLanguage("App_de_DE"));
		assertEquals("Prüfen", Translator.getString("cmdCheck.text"));
		// An empty name is accepted and selects no file, so lookups then come only from the
		// bundle.
		assertTrue(Translator.setLanguage(""));
		assertEquals("Check", Translator.getString("cmdCheck.text"));
	}

	@Test
	public void unknownOrEmptyLanguagesAndMissingFoldersChangeNothing() throws Exception {
		file("App_cs_CZ.properties", "cmdCheck.text=Zkontrolovat\n");
		file("Empty_en_GB.properties", "# no entries\n");
		Translator.setLanguageFolder(folder.getRoot().getPath());
		Translator.setBundleName(BUNDLE);
		assertTrue(Translator.setLanguage("App_cs_CZ"));
		// A file with no entries is refused, and Czech stays active, as the lookup below confirms.
		assertFalse(Translator.setLanguage("Empty_en_GB"));
		assertFalse(Translator.setLanguage("Nothing_xx_XX"));
		assertEquals("Zkontrolovat", Translator.getString("cmdCheck.text"));

		try {
			Translator.setLanguageFolder(new File(folder.getRoot(), "missing").getPath());
			fail();
		} catch (IOException ex) {
			assertTrue(ex.getMessage().startsWith("The language folder "));
		}
		// A failed folder change keeps the previous folder and its two loaded languages.
		assertEquals(folder.getRoot().getPath(), Translator.getLanguageFolder());
		assertEquals(2, Translator.getLanguages().size());
	}

	@Test
	public void languageFileNamesFollowTheRules() throws Exception {
		// The app name may itself contain underscores; only the last two segments, cs and CZ, are
		// read as language and country.
		LanguageFile lf = new LanguageFile(file("My_App_cs_CZ.properties", "a=b").getPath());
		assertEquals("My_App", lf.getName());
		assertEquals("My_App_cs_CZ", lf.getNameWithLocale());
		assertEquals(new Locale("cs", "CZ"), lf.getLocale());
		assertEquals("My_App_cs_CZ.properties", lf.getFileName());
		assertEquals(folder.getRoot().getPath(), lf.getFolderPath());
	}

	@Test
	public void languageFileRejectsBadNamesMissingFilesAndNull() throws Exception {
		String badName = file("english.properties", "a=b").getPath();
		try {
			new LanguageFile(badName);
			fail();
		} catch (InvalidParameterException ex) {
			// The message embeds the full path and the public FILENAME_PATTERN constant.
			assertEquals("The language file " + badName + " is not named by the pattern " + LanguageFile.FILENAME_PATTERN + ".", ex.getMessage());
		}
		try {
			new LanguageFile(new File(folder.getRoot(), "Gone_en_US.properties").getPath());
			fail();
		} catch (IOException ex) {
			assertTrue(ex.getMessage().endsWith("does not exist or is not a file."));
		}
		try {
			new LanguageFile(null);
			fail();
		} catch (NullPointerException ex) {
			assertEquals("The language file path is null.", ex.getMessage());
		}
	}

	@Test
	public void setFilePathChecksTheNewPath() throws Exception {
		String first = file("App_cs_CZ.properties", "a=b").getPath();
		String second = file("App_en_US.properties", "a=b").getPath();
		LanguageFile lf = new LanguageFile(first);
		try {
			lf.setFilePath(file("wrong.properties", "a=b").getPath());
			fail();
		} catch (InvalidParameterException ex) {
			// A rejected path leaves the previous path in place.
			assertEquals(first, lf.getFilePath());
		}
		lf.setFilePath(second);
		assertEquals(second, lf.getFilePath());
		// The locale is derived again from the new name: en_US gives a value equal to Locale.US.
		assertEquals(Locale.US, lf.getLocale());
	}
}
