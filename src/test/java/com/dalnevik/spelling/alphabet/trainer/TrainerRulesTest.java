/*
 * Checks the edge cases the trainer's jobs rely on, mostly by deleting or rewriting files in the
 * working copy before or after the trainer starts. Dialog texts are asserted word for word through
 * answer, so changing a message breaks these tests. Private state such as keysToChooseFrom,
 * usedKeys, the counters and appSettings is read through get, and private methods are invoked
 * through call.
 */
package com.dalnevik.spelling.alphabet.trainer;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the trainer's jobs rest on: startup without files, the question pool, table
 * switching, the editor's Save, New and Delete branches, localized files and settings.
 */
public class TrainerRulesTest extends TrainerTestBase {

	@Test
	public void startWithoutLanguageFilesWarnsInTwoLanguagesAndUsesDefaultTexts() throws Exception {
		// An empty lang folder, rather than none at all, leaves the trainer with no language file.
		delete(WORK.resolve("lang"));
		WORK.resolve("lang").toFile().mkdir();
		SpellingAlphabetTrainer[] trainer = new SpellingAlphabetTrainer[1];
		// With no language to choose from, the warning is expected in Czech and English together.
		List<String> messages = answer(() -> trainer[0] = new SpellingAlphabetTrainer(), "OK");
		assertTrue(messages.get(0).startsWith("Nebyl nalazen žádný jazykový soubor"));
		assertTrue(messages.get(0).contains("No language file for translating GUI has been found!"));
		assertEquals("Check", ((JButton) get(trainer[0], "cmdCheck")).getText());
		// With no languages the selector is disabled and the built-in English texts remain.
		assertFalse(((JComboBox<?>) get(trainer[0], "lstLanguage")).isEnabled());
	}

	@Test
	public void startWithoutTablesShowsAnErrorAndExits() throws Exception {
		delete(WORK.resolve("tables"));
		// With no tables, one error box is shown and then System.exit(0) is called, which
		// runUntilExit traps.
		List<String> messages = runUntilExit(() -> new SpellingAlphabetTrainer(), "OK");
		assertEquals(Arrays.asList("No spell table has been found in the tables folder. The application will close."), messages);
	}

	@Test
	public void startWithAnEmptyFirstTableOpensAndAsksOnceATableIsChosen() throws Exception {
		// Leaving only an empty NATO file makes the first table empty.
		delete(WORK.resolve("tables/Czech.properties"));
		write("tables/NATO.properties", "");
		SpellingAlphabetTrainer[] trainer = new SpellingAlphabetTrainer[1];
		// the combo box loads its first item when it is added, and appInit loads it once more
		List<String> messages = answer(() -> trainer[0] = new SpellingAlphabetTrainer(), "OK", "OK");
		assertEquals("The spell table NATO is empty.", messages.get(0));
		// Check stays disabled even with text typed, because no character is being asked.
		onEdt(() -> ((JTextField) get(trainer[0], "txtSpelledCharacter")).setText("Alfa"));
		assertFalse(((JButton) get(trainer[0], "cmdCheck")).isEnabled());

		// Refilling the file and selecting index 0 again reloads it, so its only key, B, is asked.
		write("tables/NATO.properties", "B=Bravo\n");
		onEdt(() -> ((JComboBox<?>) get(trainer[0], "lstActiveSpellTable")).setSelectedIndex(0));
		assertEquals("B", ((JLabel) get(trainer[0], "lblCurrentChar")).getText());
	}

	@Test
	public void correctAnswersLeaveThePoolUntilAPassIsComplete() throws Exception {
		delete(WORK.resolve("tables/Czech.properties"));
		// A table with two entries keeps the pool small enough to follow step by step.
		write("tables/NATO.properties", "A=Alfa\nB=Bravo\n");
		SpellingAlphabetTrainer trainer = start();
		List<String> pool = get(trainer, "keysToChooseFrom");
		JTextField answer = get(trainer, "txtSpelledCharacter");
		// Whitespace alone counts as an empty answer.
		onEdt(() -> answer.setText(" \t "));
		assertFalse(((JButton) get(trainer, "cmdCheck")).isEnabled());

		// A wrong answer leaves the character in the pool, which still holds 2.
		check(trainer, "wrong");
		assertEquals(2, pool.size());
		// A right answer moves the character out of the pool, leaving 1.
		String first = check(trainer, null);
		assertEquals(1, ((List<?>) get(trainer, "keysToChooseFrom")).size());
		// The second right answer empties the pool. It is then refilled with both keys, usedKeys
		// is cleared, and one rotation is counted.
		String second = check(trainer, null);
		assertFalse(first.equals(second));
		assertEquals(2, ((List<?>) get(trainer, "keysToChooseFrom")).size());
		assertEquals(0, ((List<?>) get(trainer, "usedKeys")).size());
		assertEquals(1, (int) (Integer) get(trainer, "table_rotations"));
		// 2 correct out of 3 is 66.7%, shown as 67%.
		assertEquals("Correct: 2, incorrect: 1, success rate: 67%, passes: 0", ((JLabel) get(trainer, "lblStatistics")).getText());
	}

	/** Answers the shown character (rightly when text is null), ends the highlight and returns the character. */
	private static String check(SpellingAlphabetTrainer trainer, String text) throws Exception {
		String character = ((JLabel) get(trainer, "lblCurrentChar")).getText();
		// The right answer is read from the table file itself, not from the trainer.
		String right = load("./tables/NATO.properties").getProperty(character);
		onEdt(() -> {
			((JTextField) get(trainer, "txtSpelledCharacter")).setText(text == null ? right : text);
			((JButton) get(trainer, "cmdCheck")).doClick();
			// Stopping the timer and firing its listeners by hand moves on to the next character
			// without waiting for the delay.
			Timer timer = get(trainer, "answerResultTimer");
			timer.stop();
			for (ActionListener l : timer.getActionListeners()) {
				l.actionPerformed(null);
			}
		});
		return character;
	}

	@Test
	public void anEmptyOrMissingTableBringsThePreviousOneBack() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		JComboBox<ListItem> tables = get(trainer, "lstActiveSpellTable");
		ListItem previous = tables.getItemAt(0);
		ListItem other = tables.getItemAt(1);
		String path = (String) other.getItemData();

		// A file holding only a comment loads as an empty table.
		write(path, "# nothing\n");
		// Selecting that table shows a warning, and the selection then returns to the previous
		// table.
		List<String> messages = answer(() -> tables.setSelectedItem(other), "OK");
		assertEquals("The spell table " + other.getTitle() + " is empty.", messages.get(0));
		assertEquals(previous, tables.getSelectedItem());
		assertEquals("Spelling Alphabet Trainer - " + previous.getTitle(), trainer.getTitle());

		// With the file deleted, the message names its path. The previous table stays selected and
		// loaded.
		new File(path).delete();
		messages = answer(() -> tables.setSelectedItem(other), "OK");
		assertEquals("The file of the spell table " + other.getTitle() + " was not found: " + path, messages.get(0));
		assertEquals(previous, tables.getSelectedItem());
		assertEquals(load((String) previous.getItemData()), get(trainer, "activeSpellTable"));
	}

	@Test
	public void saveRefusesEmptyAndInvalidGridsAndAsksAboutBlankRows() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		JTable grid = get(trainer, "tblSpellTable");
		JButton save = get(trainer, "cmdTESave");
		String path = (String) ((ListItem) ((JComboBox<?>) get(trainer, "lstTESpellTable")).getSelectedItem()).getItemData();
		// The file's text is kept so the test can prove that a declined save leaves it unchanged.
		String before = read(path);
		onEdt(((JButton) get(trainer, "cmdTELoad"))::doClick);
		onEdt(() -> {
			// Selecting all rows and deleting them empties the grid.
			grid.selectAll();
			((JButton) get(trainer, "cmdTEDeleteRow")).doClick();
		});
		// Save is disabled for an empty grid; its handler still refuses one
		assertFalse(save.isEnabled());
		// The disabled button cannot be clicked, so its handler is invoked by reflection with a
		// null event.
		assertEquals(Arrays.asList("The table has no rows. Add at least one row before saving."), answer(() -> call(trainer, "cmdTESaveActionPerformed", (Object) null), "OK"));

		onEdt(((JButton) get(trainer, "cmdTEAddRow"))::doClick);
		// An added row has a blank character (its spelling is filled in, as the saved Q=new
		// shows), so no row is complete.
		assertEquals(Arrays.asList("No row has both a character and its spelling. Fill in at least one row before saving."), answer(save::doClick, "OK"));

		onEdt(() -> {
			((JButton) get(trainer, "cmdTEAddRow")).doClick();
			// The second added row gets Q, which leaves row 0 incomplete.
			grid.setValueAt("Q", 1, 0);
		});
		// Answering No aborts the save, and the file text stays as it was.
		assertEquals("Some rows lack a character or its spelling and will not be saved. Save anyway?", answer(save::doClick, "No").get(0));
		assertEquals(before, read(path));
		// Yes saves, and OK closes the success box. Only Q=new is written and the incomplete row
		// is skipped.
		answer(save::doClick, "Yes", "OK");
		assertEquals("new", load(path).getProperty("Q"));
		assertEquals(1, load(path).size());
	}

	@Test
	public void newAsksAgainForAnExistingNameAndCancelChangesNothing() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		JComboBox<ListItem> edited = get(trainer, "lstTESpellTable");
		String existing = edited.getItemAt(0).getTitle();
		// The steps: type an existing name and press OK, acknowledge the error, then Cancel the
		// repeated prompt. Message 1 is the error and message 2 is the prompt again.
		List<String> messages = answer(((JButton) get(trainer, "cmdTENew"))::doClick, "OK|" + existing, "OK", "Cancel");
		assertEquals("A spell table named " + existing + " already exists. Choose another name.", messages.get(1));
		assertEquals("Name of the new spell table:", messages.get(2));
		// Cancelling adds no table and leaves New enabled.
		assertEquals(2, edited.getItemCount());
		assertTrue(((JButton) get(trainer, "cmdTENew")).isEnabled());
	}

	@Test
	public void deleteKeepsTheTableOnNoAndAsksNothingWhenTheWarningIsOff() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		JComboBox<ListItem> active = get(trainer, "lstActiveSpellTable");
		JComboBox<ListItem> edited = get(trainer, "lstTESpellTable");
		ListItem shown = active.getItemAt(0);
		ListItem other = active.getItemAt(1);
		onEdt(() -> edited.setSelectedItem(other));
		// Answering No, and closing the question window with x, both keep the file.
		answer(((JButton) get(trainer, "cmdTEDelete"))::doClick, "No");
		assertTrue(new File((String) other.getItemData()).exists());
		answer(((JButton) get(trainer, "cmdTEDelete"))::doClick, "x");
		assertTrue(new File((String) other.getItemData()).exists());
		assertEquals(2, edited.getItemCount());

		onEdt(() -> {
			((JCheckBox) get(trainer, "chkShowWarningBeforeSTDelete")).setSelected(false);
			edited.setSelectedItem(other);
		});
		// No steps are given, so a confirmation dialog would stay unanswered. With the warning
		// off, the file is expected to be gone afterwards.
		answer(((JButton) get(trainer, "cmdTEDelete"))::doClick);
		assertFalse(new File((String) other.getItemData()).exists());
		// The active table was the first one, so it stays selected after the other table is
		// deleted.
		assertEquals(shown, active.getSelectedItem());
		assertEquals(1, active.getItemCount());
	}

	@Test
	public void localizedFileIsChosenWhenItExists() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		String help = "docs" + File.separator + "help.pdf";
		// Before help_cs_CZ.pdf exists, the base file comes back when the last argument is true,
		// and null when it is false.
		assertEquals(new File(help), call(trainer, "getLocalizedFile", help, "Translation_cs_CZ", true));
		assertNull(call(trainer, "getLocalizedFile", help, "Translation_cs_CZ", false));
		assertEquals(new File(help), call(trainer, "getLocalizedFile", help, "English", true));

		// Once a file with the language id's _cs_CZ suffix exists, it is returned even with the
		// argument false.
		write("docs/help_cs_CZ.pdf", "%PDF-1.4\n");
		assertEquals(new File("docs" + File.separator + "help_cs_CZ.pdf"), call(trainer, "getLocalizedFile", help, "Translation_cs_CZ", false));
	}

	@Test
	public void settingsOutOfRangeOrIncompleteAreReplacedByTheForm() throws Exception {
		// The time is set to 99999 and the other keys are missing. Start-up replaces them from the
		// form, which gives 1250 and Translation_en_US.
		write("settings.properties", "highlight.time=99999\ncorrect.highlight.background=-16776961\n");
		SpellingAlphabetTrainer trainer = start();
		assertEquals(1250, ((JSpinner) get(trainer, "sprHighlightTime")).getValue());
		assertEquals("1250", ((java.util.Properties) get(trainer, "appSettings")).getProperty("highlight.time"));
		assertEquals("Translation_en_US", ((java.util.Properties) get(trainer, "appSettings")).getProperty("language"));
	}
}
