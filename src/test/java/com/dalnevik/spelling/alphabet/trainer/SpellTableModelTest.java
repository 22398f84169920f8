/*
 * Exercises SpellTableModel on its own, without the trainer window: deleting several rows in one
 * call, and a save and load round trip through a UTF-8 properties file in a JUnit temporary
 * folder.
 */
package com.dalnevik.spelling.alphabet.trainer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SpellTableModelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Takes the cells in pairs as {character, spelling}, so an odd number of cells throws
	 * ArrayIndexOutOfBoundsException on cells[i + 1].
	 */
	private static SpellTableModel model(String... cells) {
		SpellTableModel model = new SpellTableModel();
		for (int i = 0; i < cells.length; i += 2) {
			model.addRow(new String[] {cells[i], cells[i + 1]});
		}
		return model;
	}

	@Test
	public void deleteRowsRemovesEverySelectedRowAtOnce() {
		SpellTableModel model = model("A", "Alfa", "B", "Bravo", "C", "Charlie", "D", "Delta", "E", "Echo");
		// Indices 1, 3 and 4 hold B, D and E. Because removal starts at the highest index, A and C
		// are left at rows 0 and 1.
		model.deleteRows(new int[] {1, 3, 4});
		assertEquals(2, model.getRowCount());
		assertEquals("A", model.getValueAt(0, 0));
		assertEquals("C", model.getValueAt(1, 0));
	}

	@Test
	public void saveWritesTheValidRowsThatLoadReadsBack() throws Exception {
		File file = folder.newFile("Test.properties");
		// The padded Ř row is trimmed to Ř=Řehoř. The row with a blank character and the row with
		// a blank spelling are both dropped, so only two entries reach the file.
		SpellTableModel model = model(" Ř ", " Řehoř ", "", "new", "X", " ", "CH", "Chrudim");
		assertTrue(model.savePropertiesFile(file.getPath()));

		SpellTableModel loaded = new SpellTableModel();
		loaded.loadPropertiesFile(file.getPath());
		assertEquals(file.getPath(), loaded.getPropertiesFile());
		assertEquals(2, loaded.getRowCount());
		// Loading sorts the keys in String order, so CH comes before Ř.
		assertArrayEquals(new String[] {"CH", "Chrudim"}, loaded.getData().get(0));
		assertArrayEquals(new String[] {"Ř", "Řehoř"}, loaded.getData().get(1));
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Ř=Řehoř"));
	}

	@Test
	public void saveFailsWhenTheFileCannotBeWritten() {
		// The path of the temporary folder itself is a directory, so opening it with
		// FileOutputStream fails and the save must return false.
		assertFalse(model("A", "Alfa").savePropertiesFile(folder.getRoot().getPath()));
	}
}
