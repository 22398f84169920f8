/*
 * Drives each user-facing job of SpellingAlphabetTrainer from start to finish: start-up,
 * practising, switching tables, settings, saving settings on close, editing, creating and deleting
 * tables, and the About, help and license menus. Each test starts from the fresh copies of the
 * program folders that TrainerTestBase makes. It reaches private components by field name through
 * get, runs UI work on the event thread with onEdt, and answers modal dialogs with answer. The
 * assertions expect the copied tables folder to hold two spell tables and the lang folder two
 * languages.
 */
package com.dalnevik.spelling.alphabet.trainer;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * One test for each job of the trainer, driven through its own components and handlers.
 */
public class TrainerJobsTest extends TrainerTestBase {

	@Test
	public void startOpensTheWindowOnTheFirstTable() throws Exception {
		// Waiting on an empty event-thread task afterwards lets anything main queued on that
		// thread run first.
		SpellingAlphabetTrainer.main(new String[0]);
		onEdt(() -> { });
		SpellingAlphabetTrainer trainer = null;
		// main returns no reference, so the window is looked up among all frames. Disposed frames
		// from earlier tests can still be listed, so only a showing one counts.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof SpellingAlphabetTrainer && f.isShowing()) {
				trainer = (SpellingAlphabetTrainer) f;
			}
		}
		assertNotNull(trainer);
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		JComboBox<ListItem> tables = get(trainer, "lstActiveSpellTable");
		assertEquals(2, tables.getItemCount());
		assertEquals(0, tables.getSelectedIndex());
		assertEquals("Spelling Alphabet Trainer - " + tables.getItemAt(0).getTitle(), trainer.getTitle());
		Properties active = get(trainer, "activeSpellTable");
		// The character being asked must be a key of the table that is loaded.
		assertTrue(active.containsKey(((JLabel) get(trainer, "lblCurrentChar")).getText()));
		assertEquals("Check", ((JButton) get(trainer, "cmdCheck")).getText());
		assertEquals(2, ((JComboBox<?>) get(trainer, "lstLanguage")).getItemCount());
	}

	@Test
	public void practiseChecksAnswersAndCountsThem() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		JLabel character = get(trainer, "lblCurrentChar");
		JTextField answer = get(trainer, "txtSpelledCharacter");
		JButton check = get(trainer, "cmdCheck");
		JLabel result = get(trainer, "lblCheckResult");
		JLabel statistics = get(trainer, "lblStatistics");
		Properties table = get(trainer, "activeSpellTable");
		// The answer field is empty at start, so Check begins disabled.
		assertFalse(check.isEnabled());

		String asked = character.getText();
		// Spaces and upper case around the right spelling still have to be judged correct, so the
		// check is expected to trim and ignore case.
		onEdt(() -> answer.setText(" " + table.getProperty(asked).toUpperCase() + "  "));
		assertTrue(check.isEnabled());
		onEdt(check::doClick);
		assertEquals("Correct!", result.getText());
		assertEquals(new Color(0, 255, 0), result.getBackground());
		// Polled with waitFor rather than asserted at once, since the label may change after the
		// click returns.
		waitFor(() -> statistics.getText().startsWith("Correct: 1, incorrect: 0, success rate: 100%, passes: 0"));
		assertEquals("", answer.getText());
		assertFalse(check.isEnabled());

		String next = character.getText();
		onEdt(() -> {
			answer.setText("wrong");
			// Enter is delivered by calling the field's key listeners directly with a KEY_PRESSED
			// event, with no real keyboard.
			for (KeyListener l : answer.getKeyListeners()) {
				l.keyPressed(new KeyEvent(answer, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
		// next is read after the first check, so it is the new character that the wrong answer is
		// judged against.
		assertEquals("Incorrect! " + next + " is spelled " + table.getProperty(next) + ".", result.getText());
		assertEquals(new Color(255, 0, 0), result.getBackground());
		// One correct answer out of two gives a 50% success rate.
		waitFor(() -> statistics.getText().equals("Correct: 1, incorrect: 1, success rate: 50%, passes: 0"));
	}

	@Test
	public void choosingATableLoadsItAndResetsStatistics() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		JComboBox<ListItem> tables = get(trainer, "lstActiveSpellTable");
		onEdt(() -> ((JTextField) get(trainer, "txtSpelledCharacter")).setText("x"));
		// checkAnswer is invoked by reflection on the event thread to record one wrong answer
		// without pressing the button.
		call(trainer, "checkAnswer");
		assertEquals(1, (int) (Integer) get(trainer, "incorrect_answers"));

		ListItem other = tables.getItemAt(1);
		// Selecting the second table must reload it and reset the counters to zero.
		onEdt(() -> tables.setSelectedItem(other));
		assertEquals("Spelling Alphabet Trainer - " + other.getTitle(), trainer.getTitle());
		assertEquals(0, (int) (Integer) get(trainer, "incorrect_answers"));
		// The item's data holds the table's file path, so reading that file gives the table the
		// trainer should now hold.
		Properties expected = load((String) other.getItemData());
		assertEquals(expected, get(trainer, "activeSpellTable"));
		assertTrue(expected.containsKey(((JLabel) get(trainer, "lblCurrentChar")).getText()));
	}

	@Test
	public void settingsChangeLanguageColoursTimeAndWarning() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		// open clicks the menu item through invokeLater, because the modal settings dialog would
		// otherwise block the call.
		JDialog settings = open(trainer, "menuSettings", "frmSettings");

		JComboBox<ListItem> languages = get(trainer, "lstLanguage");
		// Switching language also retranslates dialogs that are already built, as the titles of
		// the settings and editor dialogs show.
		onEdt(() -> languages.setSelectedItem(item(languages, "Translation_cs_CZ")));
		assertEquals("Zkontrolovat", ((JButton) get(trainer, "cmdCheck")).getText());
		assertEquals("Nastavení", settings.getTitle());
		assertEquals("Editor hláskovacích tabulek", ((JDialog) get(trainer, "frmTableEditor")).getTitle());

		JLabel correct = get(trainer, "lblCorrectAnswerHighlight");
		// A left click opens a colour chooser for the background. The step sets 0,0,255 and
		// presses OK, and the chooser's title is returned.
		List<String> titles = answer(() -> click(correct, MouseEvent.BUTTON1), "OK|0,0,255");
		assertEquals(Arrays.asList("Barva pozadí správné odpovědi"), titles);
		assertEquals(new Color(0, 0, 255), correct.getBackground());
		// A right click edits the foreground colour instead of the background.
		answer(() -> click(correct, MouseEvent.BUTTON3), "OK|255,255,0");
		assertEquals(new Color(255, 255, 0), correct.getForeground());

		onEdt(() -> {
			((JSpinner) get(trainer, "sprHighlightTime")).setValue(500);
			((JCheckBox) get(trainer, "chkShowWarningBeforeSTDelete")).setSelected(false);
			((JButton) get(trainer, "cmdSettingsOk")).doClick();
		});
		waitFor(() -> !settings.isShowing());
		// Pressing OK applies the spinner's 500 ms as the delay of the answer-highlight timer.
		assertEquals(500, ((javax.swing.Timer) get(trainer, "answerResultTimer")).getDelay());
	}

	@Test
	public void closingSavesSettingsThatTheNextStartRestores() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		JComboBox<ListItem> languages = get(trainer, "lstLanguage");
		// The values are set straight on the components, without their dialogs, so the test checks
		// only that they are saved and restored.
		onEdt(() -> {
			languages.setSelectedItem(item(languages, "Translation_cs_CZ"));
			((JLabel) get(trainer, "lblIncorrectAnswerHighlight")).setBackground(new Color(1, 2, 3));
			((JLabel) get(trainer, "lblIncorrectAnswerHighlight")).setForeground(new Color(4, 5, 6));
			((JLabel) get(trainer, "lblCorrectAnswerHighlight")).setBackground(new Color(7, 8, 9));
			((JLabel) get(trainer, "lblCorrectAnswerHighlight")).setForeground(new Color(10, 11, 12));
			((JSpinner) get(trainer, "sprHighlightTime")).setValue(2000);
			((JCheckBox) get(trainer, "chkShowWarningBeforeSTDelete")).setSelected(false);
		});
		// Closing the window must end in System.exit(0). runUntilExit traps the exit so the JVM
		// keeps running.
		runUntilExit(() -> trainer.dispatchEvent(new WindowEvent(trainer, WindowEvent.WINDOW_CLOSING)));
		// The settings file is written to the working directory, and the base class deletes it
		// after each test.
		assertTrue(new File("settings.properties").exists());

		// A second trainer in the same JVM must read back every value set above.
		SpellingAlphabetTrainer next = start();
		assertEquals("Translation_cs_CZ", ((ListItem) ((JComboBox<?>) get(next, "lstLanguage")).getSelectedItem()).getItemData());
		assertEquals("Zkontrolovat", ((JButton) get(next, "cmdCheck")).getText());
		assertEquals(new Color(1, 2, 3), ((JLabel) get(next, "lblIncorrectAnswerHighlight")).getBackground());
		assertEquals(new Color(4, 5, 6), ((JLabel) get(next, "lblIncorrectAnswerHighlight")).getForeground());
		assertEquals(new Color(7, 8, 9), ((JLabel) get(next, "lblCorrectAnswerHighlight")).getBackground());
		assertEquals(new Color(10, 11, 12), ((JLabel) get(next, "lblCorrectAnswerHighlight")).getForeground());
		assertEquals(2000, ((JSpinner) get(next, "sprHighlightTime")).getValue());
		assertEquals(2000, ((javax.swing.Timer) get(next, "answerResultTimer")).getDelay());
		assertFalse(((JCheckBox) get(next, "chkShowWarningBeforeSTDelete")).isSelected());
	}

	@Test
	public void editingATableSavesWhatTheGridShows() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		open(trainer, "menuTableEditor", "frmTableEditor");
		JComboBox<ListItem> active = get(trainer, "lstActiveSpellTable");
		JComboBox<ListItem> edited = get(trainer, "lstTESpellTable");
		JTable grid = get(trainer, "tblSpellTable");
		// NATO is chosen both as the active table and as the edited table, so saving it must also
		// refresh the table being practised.
		ListItem nato = item(edited, "./tables/NATO.properties");
		onEdt(() -> {
			active.setSelectedItem(nato);
			edited.setSelectedItem(nato);
			((JButton) get(trainer, "cmdTELoad")).doClick();
		});
		// One row for each letter from A to Z, sorted, so a letter's row index is its offset from
		// A.
		assertEquals(26, grid.getRowCount());
		// the rows are sorted: the shown character and the one 13 rows on are deleted together
		String shown = ((JLabel) get(trainer, "lblCurrentChar")).getText();
		// For example, if Q (offset 16) is shown, (16 + 13) % 26 = 3, so the other letter is D.
		String other = String.valueOf((char) ('A' + (shown.charAt(0) - 'A' + 13) % 26));

		onEdt(() -> {
			grid.setRowSelectionInterval(shown.charAt(0) - 'A', shown.charAt(0) - 'A');
			grid.addRowSelectionInterval(other.charAt(0) - 'A', other.charAt(0) - 'A');
			((JButton) get(trainer, "cmdTEDeleteRow")).doClick();
			((JButton) get(trainer, "cmdTEAddRow")).doClick();
			int row = grid.getRowCount() - 1;
			grid.editCellAt(row, 0);
			// The character column is edited with a formatted field. Its check action commits the
			// typed ab, which is later read back as AB.
			JFormattedTextField character = (JFormattedTextField) grid.getEditorComponent();
			character.setText("ab");
			character.getActionMap().get("check").actionPerformed(null);
			// Stopping the edit of the spelling cell commits Alfa Bravo before Save is pressed.
			grid.editCellAt(row, 1);
			((JTextField) grid.getEditorComponent()).setText("Alfa Bravo");
			grid.getCellEditor().stopCellEditing();
		});
		// 26 rows, minus the 2 deleted, plus the 1 added, leaves 25.
		assertEquals(25, grid.getRowCount());
		assertEquals("AB", grid.getValueAt(24, 0).toString().trim());

		// Save confirms with a message box that is answered with OK.
		List<String> messages = answer(((JButton) get(trainer, "cmdTESave"))::doClick, "OK");
		assertEquals(Arrays.asList("The spell table has been saved."), messages);
		Properties saved = load("./tables/NATO.properties");
		assertEquals(25, saved.size());
		assertEquals("Alfa Bravo", saved.getProperty("AB"));
		// Neither deleted letter may survive in the saved file.
		assertFalse(saved.containsKey(shown) || saved.containsKey(other));
		// Every row in the grid must match the file, with the character compared in trimmed form.
		for (int row = 0; row < grid.getRowCount(); row++) {
			assertEquals(grid.getValueAt(row, 1), saved.getProperty(grid.getValueAt(row, 0).toString().trim()));
		}
		// The edited table is also the active one, so after the save the trainer holds the saved
		// entries and asks a character from them.
		assertEquals(saved, get(trainer, "activeSpellTable"));
		assertTrue(saved.containsKey(((JLabel) get(trainer, "lblCurrentChar")).getText()));
	}

	@Test
	public void newTableIsSavedAndListedInTheTrainer() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		JTable grid = get(trainer, "tblSpellTable");
		JComboBox<ListItem> edited = get(trainer, "lstTESpellTable");
		onEdt(() -> {
			// Loading the first table gives the grid something to replace before New is pressed.
			edited.setSelectedIndex(0);
			((JButton) get(trainer, "cmdTELoad")).doClick();
		});
		// New asks for a name. Typing Mine and pressing OK selects an editor item titled Mine with
		// one row.
		answer(((JButton) get(trainer, "cmdTENew"))::doClick, "OK|Mine");
		assertEquals("Mine", ((ListItem) edited.getSelectedItem()).getTitle());
		assertEquals(1, grid.getRowCount());
		onEdt(() -> {
			grid.setValueAt("M", 0, 0);
			grid.setValueAt("Mike", 0, 1);
		});
		answer(((JButton) get(trainer, "cmdTESave"))::doClick, "OK");
		// The file is named after the title, inside ./tables.
		Properties saved = load("./tables/Mine.properties");
		assertEquals(1, saved.size());
		assertEquals("Mike", saved.getProperty("M"));
		JComboBox<ListItem> active = get(trainer, "lstActiveSpellTable");
		// The trainer's list of tables gains the new table as its third item.
		assertEquals(3, active.getItemCount());
		assertEquals("Mine", active.getItemAt(2).getTitle());
	}

	@Test
	public void deletingTheActiveTableMovesTheTrainerToTheFirstTable() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		JComboBox<ListItem> active = get(trainer, "lstActiveSpellTable");
		JComboBox<ListItem> edited = get(trainer, "lstTESpellTable");
		ListItem doomed = active.getItemAt(1);
		ListItem remaining = active.getItemAt(0);
		onEdt(() -> {
			active.setSelectedItem(doomed);
			edited.setSelectedItem(doomed);
		});
		// Yes confirms the deletion. The question names both the table's title and its file path.
		List<String> questions = answer(((JButton) get(trainer, "cmdTEDelete"))::doClick, "Yes");
		assertEquals("Do you really want to delete the spell table " + doomed.getTitle() + " (" + doomed.getItemData() + ")?", questions.get(0));
		assertFalse(new File((String) doomed.getItemData()).exists());
		assertEquals(1, active.getItemCount());
		assertEquals(1, edited.getItemCount());
		// The trainer falls back to the remaining table, and the editor grid then shows that
		// table's rows.
		assertEquals(remaining, active.getSelectedItem());
		assertEquals("Spelling Alphabet Trainer - " + remaining.getTitle(), trainer.getTitle());
		assertEquals(load((String) remaining.getItemData()).size(), ((JTable) get(trainer, "tblSpellTable")).getRowCount());
	}

	@Test
	public void aboutShowsTheProgramsDetails() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		JDialog about = open(trainer, "menuAbout", "frmAbout");
		assertEquals("About", about.getTitle());
		assertEquals("Spelling Alphabet Trainer", ((JLabel) get(trainer, "lblAppTitle")).getText());
		assertEquals("Licensed under GNU GPL v3", ((JLabel) get(trainer, "lblLicensed")).getText());
		// Both images must load as icons, so the image resources are expected to be present.
		assertNotNull(((JLabel) get(trainer, "lblGNUGPLv3Image")).getIcon());
		assertNotNull(((JLabel) get(trainer, "lblSATImage")).getIcon());
		// Pressing OK must hide the dialog.
		onEdt(((JButton) get(trainer, "cmdAboutOk"))::doClick);
		waitFor(() -> !about.isShowing());
	}

	@Test
	public void helpAndLicenseNameTheMissingFile() throws Exception {
		SpellingAlphabetTrainer trainer = start();
		// With help.pdf gone, Help offers to open its folder, and No declines the offer.
		delete(WORK.resolve("docs/help.pdf"));
		List<String> messages = answer(((JMenuItem) get(trainer, "menuHelp"))::doClick, "No");
		assertEquals("The file docs" + File.separator + "help.pdf does not exist. Do you want to open its folder?", messages.get(0));

		// With the whole docs folder gone, License only reports the missing file.
		delete(WORK.resolve("docs"));
		messages = answer(((JMenuItem) get(trainer, "menuLicense"))::doClick, "OK");
		assertEquals("The file docs" + File.separator + "license.pdf does not exist.", messages.get(0));
	}

	/**
	 * Returns the item whose data, a file path or a language id, equals data, and fails the test
	 * if there is none.
	 */
	static ListItem item(JComboBox<ListItem> list, Object data) {
		for (int i = 0; i < list.getItemCount(); i++) {
			if (list.getItemAt(i).getItemData().equals(data)) {
				return list.getItemAt(i);
			}
		}
		throw new AssertionError("no item " + data);
	}

	/** Opens a modal dialog through its menu item, as a user does, and waits until it shows. */
	static JDialog open(SpellingAlphabetTrainer trainer, String menuItem, String dialog) throws Exception {
		JDialog shown = get(trainer, dialog);
		// invokeLater is used instead of onEdt: the click does not return while the modal dialog
		// is open, so waiting for it would hang the test.
		SwingUtilities.invokeLater(((JMenuItem) get(trainer, menuItem))::doClick);
		waitFor(shown::isShowing);
		return shown;
	}

	/**
	 * Dispatches one MOUSE_CLICKED at (1,1). The button argument decides which colour the label's
	 * handler edits.
	 */
	static void click(JLabel label, int button) {
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, button));
	}
}
