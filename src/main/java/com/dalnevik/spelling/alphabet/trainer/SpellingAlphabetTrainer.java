/*
 * Runs a Swing trainer for a spelling alphabet. It shows a random key from the active spell table,
 * a properties file that maps characters to spelled words, and compares the typed answer with that
 * key's value, ignoring case. Correct keys move from keysToChooseFrom to usedKeys, and the two
 * lists swap once the pool is empty. A one-shot timer holds the result colors, then refreshes the
 * statistics and asks the next key. appInit loads translations, then settings.properties, then the
 * tables folder, because each step uses what the one before it set up.
 */
package com.dalnevik.spelling.alphabet.trainer;

import com.dalnevik.utils.internatialization.LanguageFile;
import com.dalnevik.utils.internatialization.Translator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/**
 * Every handler runs on the event dispatch thread. main builds the frame through
 * EventQueue.invokeLater, and all later work comes from Swing listeners and the Swing timer, so
 * the fields below are read and written without locking. The frame and its three modal dialogs
 * (settings, table editor, about) are built once in initComponents. loadSelectedLanguage replaces
 * their texts later.
 */
public class SpellingAlphabetTrainer extends javax.swing.JFrame {
    //<editor-fold defaultstate="collapsed" desc="Constants">  
    private static final String SPELL_TABLES_FOLDER = "."+File.separator+"tables"+File.separator; 
    /**
     * Matched case-insensitively against each entry in the tables folder. Group 1 of a match
     * against a bare file name gives the table title, so "greek.properties" is listed as "greek".
     */
    private static final String SPELL_TABLES_PATTERN = "^(.*?)(.properties)$";
    /**
     * Handed to Translator at startup. Like SPELL_TABLES_FOLDER and SETTINGS_FILE, this path is
     * relative, so it resolves against the process's working directory.
     */
    private static final String LANG_FOLDER = "."+File.separator+"lang"+File.separator;
    /**
     * Splits a language key into a prefix and a trailing _xx_yy suffix of two word characters
     * each. getLocalizedFile keeps groups 2 to 5, so the key "Translation_en_US" yields "_en_US".
     */
    private static final String LANG_KEY_PATTERN = "^(.*?)(_)([\\w]{2})(_)([\\w]{2})$";
    /**
     * The greedy first group splits a file name at its last dot, so "docs/a.b.pdf" gives
     * "docs/a.b", "." and "pdf". A name without any dot does not match at all.
     */
    private static final String FILE_NAME_PATTERN = "^(.*)(\\.)(.*)$";
    /**
     * Direction flags for updateSettings. VARIABLE_TO_FORM copies appSettings into the settings
     * controls, FORM_TO_VARIABLE copies the controls into appSettings, and any other value does
     * nothing.
     */
    private static final byte UPDATE_VARIABLE_TO_FORM = 1;
    private static final byte UPDATE_FORM_TO_VARIABLE = 2;
    /**
     * Read in appInit and written in saveSettings, both as UTF-8 properties. saveSettings marks
     * the file read-only after each write and makes it writable again before the next one.
     */
    private static final String SETTINGS_FILE = "settings.properties";
    /**
     * The help and license documents are looked up in this folder. getLocalizedFile may first try
     * a copy with a locale suffix inserted before the extension.
     */
    private static final String DOCS_FOLDER = "docs"+File.separator;
    private static final String LICENSE_FILE = "license.pdf";
    private static final String HELP_FILE = "help.pdf";
    //</editor-fold>
    
    private List<ListItem> spell_tables = new ArrayList<ListItem>();
    /**
     * Holds info about currently loaded spell table.
     * Properties key = character that will be spelled, value = spelled character.
     */
    private Properties activeSpellTable = new Properties();
    /**
     * Keys answered correctly since the last swap. setQuestion exchanges this list with
     * keysToChooseFrom once that one is empty, so the two lists together hold every key of the
     * loaded table.
     */
    private List<String> usedKeys = new ArrayList<String>(); // this will hold all characters that was correctly spelled (answered)
    /**
     * The pool the next question is drawn from. A key leaves it only on a correct answer, so a key
     * answered wrongly can be drawn again straight away.
     */
    private List<String> keysToChooseFrom = new ArrayList<String>(); // this will hold all character that needs to be spelled
    /**
     * The last table that loaded with at least one entry. When a later selection is empty or
     * unreadable, loadSelectedSpellTable selects this one again. It stays null until the first
     * good load.
     */
    private ListItem lastSpellTable;
    /**
     * Settings as string properties: language, highlight.time, four colors as RGB ints, and
     * editor.tbl.delete.warning as 1 or 0. appInit fills it from the file or from the form, and
     * saveSettings fills it from the form again.
     */
    private Properties appSettings = new Properties();
    private Random randomGenerator = new Random();
    /**
     * Set by checkAnswer for each answer it counts, and read right after to pick the correct or
     * incorrect highlight colors.
     */
    private boolean answerCorrect = false;
    /**
     * One-shot timer built by setupAnswerTimer. While it runs, the result highlight is on screen
     * and enableCheckButton keeps Check disabled. Confirming the settings dialog replaces this
     * timer with a new one instead of changing its delay.
     */
    private javax.swing.Timer answerResultTimer;
    
    // statistics
    private int correct_answers = 0;
    private int incorrect_answers = 0;
    /**
     * Counts how often every key of the table was answered correctly and the key lists were
     * swapped. loadSelectedSpellTable resets all three counters through resetStatistics on each
     * good load, and updateStatistics shows them.
     */
    private int table_rotations = 0;
    
    //<editor-fold defaultstate="collapsed" desc="Utility methods">
    private void TEDeleteRow() {
        // Deletes every selected row in one call. View row indexes go to the model unconverted,
        // which matches the model rows only while the table has no row sorter, as is the case
        // here.
        int[] selected_rows = tblSpellTable.getSelectedRows();
        SpellTableModel model = (SpellTableModel) tblSpellTable.getModel();
        
        model.deleteRows(selected_rows);
    }
    
    private void TEAddRow() {
        SpellTableModel model = (SpellTableModel) tblSpellTable.getModel();
        // The new row has an empty character and the spelling "new". The last row is then selected
        // so the user sees where it landed. TESaveTable treats a blank character as an invalid
        // row, so the character must be filled in before the row is stored.
        model.addRow(new String[] {"", "new"});
        
        tblSpellTable.setRowSelectionInterval(tblSpellTable.getRowCount()-1, tblSpellTable.getRowCount()-1);
    }
    
    /**
     * Validates and writes the editor's table, then keeps the main window in step. A row is
     * invalid when either cell is blank after trimming. An empty table, or one where every row is
     * invalid, is refused. A table with only some invalid rows is saved after the user confirms.
     * For example, 5 rows with 2 blank cells give invalid_rows 2, which leads to the Yes/No
     * question; 5 invalid rows out of 5 stop at the error.
     */
    private void TESaveTable() {
        SpellTableModel model = (SpellTableModel) tblSpellTable.getModel();
        int invalid_rows = 0;
        int num_rows = model.getRowCount();
        
        // A model with no rows is refused outright. Unlike invalid rows, this case is never put to
        // the user as a question.
        if (0 == num_rows) {
            JOptionPane.showMessageDialog(this, Translator.getString("error.editor.save.empty_table_msg"), Translator.getString("error.editor.save.empty_table_dt"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // check if there will be at least valid row
        for (String[] row : model.getData()) {
            // Because of the trim, a cell holding only spaces counts as blank, so a row whose
            // character is a single space is invalid.
            if (row[0].trim().isEmpty() || row[1].trim().isEmpty()) {
                invalid_rows++;
            }
        }
        
        // Equal counts mean not one row would yield a usable entry.
        if (invalid_rows == num_rows) {
            JOptionPane.showMessageDialog(this, Translator.getString("error.editor.save.no_valid_rows_msg"), Translator.getString("error.editor.save.no_valid_rows_dt"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if (invalid_rows > 0) {
            int result = JOptionPane.showConfirmDialog(this, Translator.getString("error.editor.save.invalid_rows_msg"), Translator.getString("error.editor.save.invalid_rows_dt"), JOptionPane.YES_NO_OPTION);

            // Only an explicit No cancels. Closing the question returns CLOSED_OPTION, and the
            // save goes on.
            if (JOptionPane.NO_OPTION == result) {
                return;
            }
        }
        
        // The editor combo's selection names the edited table. It is compared below with the main
        // combo's items to decide whether this table is new.
        ListItem edited_table = (ListItem) lstTESpellTable.getSelectedItem();

        // The write target is the path the model reports, not the combo's item data. cmdTENew sets
        // it through setPropertiesFile for a new table.
        if (model.savePropertiesFile(model.getPropertiesFile())) {
            
            boolean isPresent = false;
            // check if table was present (if saving a new table then there will be no activeSpellTable list containing this table)
            for (int i=0; i < lstActiveSpellTable.getItemCount(); i++) {
                // A table created with New sits only in the editor combo, so for such a table no
                // item here matches.
                ListItem loaded_item = lstActiveSpellTable.getItemAt(i);
                if (loaded_item.equals(edited_table)) {
                    isPresent = true;
                }
            }
            // if it was not present add table to list (user created new table)
            if (!isPresent) {
                // A new table joins the main combo and spell_tables only after its first
                // successful save. An unsaved table is therefore never offered for practice.
                lstActiveSpellTable.addItem(edited_table);
                spell_tables.add(edited_table);
            }

            ListItem tested_table = (ListItem) lstActiveSpellTable.getSelectedItem();
            
            // if spell table currently loaded was edited load it again to check validity of edited properties file and ask from it
            if (edited_table.getItemData().equals(tested_table.getItemData())) {
                // The reload rebuilds the key lists, resets the statistics, and the next line
                // draws a fresh question, so edits to the table being practised apply at once. If
                // the saved file turned out empty, loadSelectedSpellTable reports it and keeps the
                // previous entries.
                loadSelectedSpellTable();
                setQuestion();
            }
            
            // Both result messages use the editor dialog as parent, so they appear over it rather
            // than over the main frame.
            JOptionPane.showMessageDialog(frmTableEditor, Translator.getString("table_editor.save.success"), Translator.getString("table_editor.save.DT"), JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            JOptionPane.showMessageDialog(frmTableEditor, Translator.getString("table_editor.save.failed"), Translator.getString("table_editor.save.DT"), JOptionPane.ERROR_MESSAGE);
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Built-in Editor">
    protected class CharacterEditor extends DefaultCellEditor {
        /**
         * The formatted field is both the editor component and the target of the Enter action. It
         * is the same object getComponent returns in the overrides below.
         */
        JFormattedTextField ftf;
        /**
         * The mask has two "*" positions, and each accepts any character, so a cell edited here
         * holds at most two characters.
         */
        MaskFormatter mf;
        /**
         * Only gates the console message in getCellEditorValue. It starts false, and nothing here
         * changes it.
         */
        private boolean DEBUG = false;
        
        /**
         * super receives a fresh JFormattedTextField, which getComponent then returns. The field
         * must exist before the mask formatter can be attached to it. A ParseException from the
         * mask pattern is only logged.
         */
        public CharacterEditor() {
            super(new JFormattedTextField());
            
            try {
                ftf = (JFormattedTextField) getComponent();
                mf = new MaskFormatter("**");
                ftf.setFormatterFactory(new DefaultFormatterFactory(mf));
                ftf.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
                // PERSIST keeps typed text that does not yet fit the mask when focus leaves,
                // instead of committing or reverting it. That leaves the text for stopCellEditing
                // to judge and report.
                ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);
   
                // React when the user presses Enter while the editor is active.  (Tab is handled as specified by JFormattedTextField's focusLostBehavior property.)
                ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
                // Enter replaces the default commit. Invalid text leads to the revert question.
                // Valid text is trimmed, uppercased and committed, and postActionEvent then tells
                // DefaultCellEditor to stop editing, which reaches stopCellEditing below. If the
                // user keeps editing, nothing is posted and the editor stays open.
                ftf.getActionMap().put("check", new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (!ftf.isEditValid()) { // The text is invalid.
                            if (userSaysRevert()) { // reverted
                                ftf.postActionEvent(); // inform the editor
                            }
                        } else {
                            try {
                                // Force upper case
                                ftf.setText(ftf.getText().trim().toUpperCase());
                                // A ParseException skips postActionEvent, so the editor stays open
                                // with the uppercased text.
                                ftf.commitEdit();
                                ftf.postActionEvent(); // stop editing
                            } catch (ParseException exc) { }
                        }
                    }
                });
            } catch (ParseException ex) {
                Logger.getLogger(CharacterEditor.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        //Override to invoke setValue on the formatted text field.
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // super fills the field with plain text. setValue then stores the cell string as the
            // field's value, so the formatter renders it and a later revert has a value to return
            // to.
            JFormattedTextField ftf = (JFormattedTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            ftf.setValue(value);
            return ftf;
        }
            
        //Override to ensure that the value is returned as a String.
        @Override
        public Object getCellEditorValue() {
            JFormattedTextField ftf = (JFormattedTextField) getComponent();
            Object o = ftf.getValue();

            if (o instanceof String) {
                return o;
            } 
            else {
                if (DEBUG) {
                    System.out.println("getCellEditorValue: o isn't a String");
                }
                // A value that is not a String is turned into text with String.valueOf, so a null
                // value becomes the text "null".
                return String.valueOf(o);
            }
        }
            
        //Override to check whether the edit is valid, setting the value if it is and complaining if it isn't.  If it's OK for the editor to go away, we need to invoke the superclass's version of this method so that everything gets cleaned up.
        @Override
        public boolean stopCellEditing() {
            JFormattedTextField ftf = (JFormattedTextField) getComponent();
            // Valid text is committed first, so getCellEditorValue, which JTable calls once
            // super.stopCellEditing reports the stop, reads the new value. A ParseException here
            // is swallowed.
            if (ftf.isEditValid()) {
                try {
                    ftf.commitEdit();
                } catch (ParseException exc) { }
            } 
            else { //text is invalid
                // Any answer but revert, including closing the dialog, returns false here. JTable
                // then leaves the editor open so the user can keep typing.
                if (!userSaysRevert()) { //user wants to edit
                    return false; //don't let the editor go away
                }
            }
            return super.stopCellEditing();
        }

        /**
         * Lets the user know that the text they entered is bad. Returns true if
         * the user elects to revert to the last good value. Otherwise, returns
         * false, indicating that the user wants to continue editing.
         */
        protected boolean userSaysRevert() {
            // The beep and the full selection point at the bad text before the modal question. The
            // dialog's parent is the window that holds the field, which here is the table editor
            // dialog.
            Toolkit.getDefaultToolkit().beep();
            ftf.selectAll();
            Object[] options = {Translator.getString("table_editor.char_edit_opt_edit"), Translator.getString("table_editor.char_edit_opt_revert")};
            // Options come in the order edit, revert, with revert preselected. The returned index
            // is 0 for edit, 1 for revert and -1 when the dialog is closed.
            int answer = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(ftf), Translator.getString("table_editor.invalid_text_character_msg"), Translator.getString("table_editor.invalid_text_character_dt"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);
                
            if (answer == 1) { //Revert!
                // Setting the field's own value back discards the typed text and shows the last
                // committed value again.
                ftf.setValue(ftf.getValue());
                return true;
            }
            return false;
        }
    }
    //</editor-fold>

    /**
     * Creates new form SpellingAlphabetTrainer
     */
    public SpellingAlphabetTrainer() {
        // Every component must exist before the code below touches it. appInit runs last because
        // it reads settings into these controls and may end the process when no table is found.
        initComponents();
        
        //<editor-fold defaultstate="collapsed" desc="Window on close init">
        WindowListener wl = new WindowListener() {

            @Override
            public void windowOpened(WindowEvent e) {
                //nothing to do
            }

            // initComponents sets DO_NOTHING_ON_CLOSE, so this handler alone reacts to the
            // window's close box, and it goes through close() so settings are saved.
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }

            @Override
            public void windowClosed(WindowEvent e) {
            }

            @Override
            public void windowIconified(WindowEvent e) {
                //nothing to do
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
                //nothing to do
            }

            @Override
            public void windowActivated(WindowEvent e) {
                //nothing to do
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
                //nothing to do
            }
        };
        
        addWindowListener(wl);
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Check button enabling on text change">
        txtSpelledCharacter.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                // Every insert, removal or attribute change re-evaluates Check. Passing true does
                // not force the button on: enableCheckButton still keeps it off for blank text,
                // when no table is loaded, and while a highlight runs.
                enableCheckButton(true);
            } 

            @Override
            public void removeUpdate(DocumentEvent e) {
                enableCheckButton(true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                enableCheckButton(true);
            }
        }); 
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Window init">
        setLocationRelativeTo(null);
        // A null argument centers each window on the screen. The menu handlers center the dialogs
        // on the main frame again each time one is opened.
        frmAbout.setLocationRelativeTo(null);
        frmSettings.setLocationRelativeTo(null);
        frmTableEditor.setLocationRelativeTo(null);
        
        // set frames icon
        Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("resources/SAT_icon_64.png"));
        // The 64-pixel icon resolves relative to this class's package and is shared by the frame
        // and all three dialogs.
        setIconImage(image);
        frmAbout.setIconImage(image);
        frmSettings.setIconImage(image);
        frmTableEditor.setIconImage(image);
        //</editor-fold>
        
        appInit();
    }
    
    /**
     * Startup sequence, where order matters. The language combo is filled before settings are
     * read, because updateSettings and setDefaultLanguage select languages by matching combo
     * items. Texts load before tables, because table errors show translated messages. The timer is
     * built after settings, so it takes the stored highlight time.
     */
    private void appInit() {
        //<editor-fold defaultstate="collapsed" desc="Load language files and select default language">
        try {
            // init internatialization stuff
            Translator.setLanguageFolder(LANG_FOLDER);
        } catch (IOException ex) {
            // A failure to read the language folder is only logged here. The check below still
            // decides from whatever languages Translator holds.
            Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // The message is hard-coded in two languages because Translator has nothing to translate
        // it with. The combo is disabled and left empty, and later code treats an empty combo as
        // "no language".
        if (Translator.getLanguages().isEmpty()) { // none language file for translation GUI has been found - application will use default language
            JOptionPane.showMessageDialog(this, "Nebyl nalazen žádný jazykový soubor pro překlad uživatelského rozhraní! Bude použit výchozí jazyk!\nNo language file for translating GUI has been found! Default language will be used!", "Chyba\\Error", JOptionPane.ERROR_MESSAGE);
            lstLanguage.setEnabled(false);
        }
        else {
            // initate supported GUI languages
            // some files have been loaded - display loaded languages in control
            Map<String, LanguageFile> languages = Translator.getLanguages();
            
            for(Iterator<String> it = languages.keySet().iterator(); it.hasNext();) {
                // add loaded language details to control
                String lang_key = it.next();
                LanguageFile lf = languages.get(lang_key);
                Locale lang_loc = lf.getLocale();
                
                // Each item's title is the locale's display name in the JVM default locale. Its
                // data is the language key, which is the value Translator.setLanguage and the
                // settings file use.
                ListItem<String> lang_item = new ListItem<String>(lang_loc.getDisplayName(), lang_key);
                lstLanguage.addItem(lang_item);
            }
                 
        }
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Load default settings">
        // read settings file (if it exists) - all settings setup will be done when reading and updating settings
        File f = new File(SETTINGS_FILE);
        FileInputStream fis = null;
        InputStreamReader reader = null;
        
        // A missing settings file means the first start. A default language is picked, and the
        // form's initial values are copied into appSettings so every key exists when saveSettings
        // runs.
        if (f.exists()) {
            try {
                fis = new FileInputStream(f);
                reader = new InputStreamReader(fis, Charset.forName("UTF-8"));
                // Read as UTF-8 to match saveSettings. Properties would otherwise read a stream as
                // ISO-8859-1.
                appSettings.load(reader);
                updateSettings(UPDATE_VARIABLE_TO_FORM);
            } catch(Exception ex) {
                Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
                // Any exception while applying settings lands here, such as a missing key or a
                // value that is not an integer. Values applied before the failing one stay in the
                // form. The form is then copied back into appSettings, so the next save writes a
                // complete set.
                updateSettings(UPDATE_FORM_TO_VARIABLE);
            } finally {
                // Each resource is closed in its own try, so a failure to close the reader is
                // logged and the stream close is still attempted.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        else {
            // setup default settings
            setDefaultLanguage();
            updateSettings(UPDATE_FORM_TO_VARIABLE);
        }
        // Runs in both branches, so the chosen language, whether restored or defaulted, drives
        // every text. With no language item, only the bundle name is set before the texts are
        // applied.
        loadSelectedLanguage();
        // Built only now so its delay is the highlight time just restored into the spinner.
        setupAnswerTimer();
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Load spell tables">
        // read folder contents and load available tables
        loadSpellTables();
        
        // With no tables there is nothing to practise. The message is shown, and the finally block
        // disposes the frame and exits even if showing the message throws.
        if (spell_tables.isEmpty()) {
            // if folder does not contain any spell tables display message and exit application
            try {
                JOptionPane.showMessageDialog(this, Translator.getString("error.no_spell_tables_msg"), Translator.getString("error.no_spell_tables_dt"), JOptionPane.ERROR_MESSAGE);
            } catch (Exception ex) {
                Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                dispose();
                System.exit(0);
            }
        }

        // add loaded spell tables to combobox selection
        for (ListItem item : spell_tables) {
            // Both combos receive the same ListItem objects held in spell_tables, so an item
            // picked in one can be looked up or removed in the other.
            lstActiveSpellTable.addItem(item);
            lstTESpellTable.addItem(item);
        }
        
        // load spell table
        loadSelectedSpellTable();
        // setQuestion needs the key lists that loadSelectedSpellTable fills. Called the other way
        // round, it would find them empty and ask nothing.
        setQuestion();
        //</editor-fold>
    }
    
    private void setupAnswerTimer() {
        // The delay is read from the spinner when the timer is built. A changed spinner value
        // therefore counts only after this method runs again, which happens when Ok is pressed in
        // the settings dialog.
        int time = ((SpinnerNumberModel)sprHighlightTime.getModel()).getNumber().intValue();
        
        answerResultTimer = new javax.swing.Timer(time, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // When the highlight time runs out, the result line and the answer field return to
                // neutral colors. Clearing the field fires the document listener, which leaves
                // Check off because the text is now blank.
                lblCheckResult.setText("");
                
                lblCheckResult.setBackground(null);
                lblCheckResult.setForeground(Color.black);
                txtSpelledCharacter.setBackground(Color.white);
                txtSpelledCharacter.setForeground(Color.black);
                
                txtSpelledCharacter.setText("");
                
                // Statistics refresh before the next question, so the counts shown include the
                // answer just checked. setQuestion then draws a new key, which after a wrong
                // answer may be the same one.
                updateStatistics();
                setQuestion();
            }
        });
        // One-shot, so each counted answer produces exactly one reset and one new question.
        answerResultTimer.setRepeats(false);
    }
    
    /**
     * Builds the frame, the menus and the three modal dialogs with fixed English texts.
     * loadSelectedLanguage later sets most of these texts again from the translation bundle.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        frmSettings = new javax.swing.JDialog();
        lblLanguage = new javax.swing.JLabel();
        lstLanguage = new javax.swing.JComboBox<ListItem>();
        lblCorrectAnswerHighlightDesc = new javax.swing.JLabel();
        lblIncorrectAnswerHighlightDesc = new javax.swing.JLabel();
        lblCorrectAnswerHighlight = new javax.swing.JLabel();
        lblIncorrectAnswerHighlight = new javax.swing.JLabel();   
        lblHighlightTime = new javax.swing.JLabel();
        sprHighlightTime = new javax.swing.JSpinner();
        cmdSettingsOk = new javax.swing.JButton();
        chkShowWarningBeforeSTDelete = new javax.swing.JCheckBox();
        frmTableEditor = new javax.swing.JDialog();
        cmdTEClose = new javax.swing.JButton();
        cmdTESave = new javax.swing.JButton();
        pnlTableSelection = new javax.swing.JPanel();
        lblTESpellTable = new javax.swing.JLabel();
        cmdTELoad = new javax.swing.JButton();
        lstTESpellTable = new javax.swing.JComboBox<ListItem>();
        cmdTENew = new javax.swing.JButton();
        cmdTEDelete = new javax.swing.JButton();
        pnlTableEdit = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblSpellTable = new javax.swing.JTable();
        cmdTEAddRow = new javax.swing.JButton();
        cmdTEDeleteRow = new javax.swing.JButton();
        frmAbout = new javax.swing.JDialog();
        lblAppTitle = new javax.swing.JLabel();
        lblAuthorDesc = new javax.swing.JLabel();
        lblVersionDesc = new javax.swing.JLabel();
        lblWebsiteDesc = new javax.swing.JLabel();
        lblAuthor = new javax.swing.JLabel();
        lblVersion = new javax.swing.JLabel();
        lblWebsite = new javax.swing.JLabel();
        cmdAboutOk = new javax.swing.JButton();
        lblNotesDesc = new javax.swing.JLabel();
        lblNotes = new javax.swing.JLabel();
        lblLicensed = new javax.swing.JLabel();
        lblGNUGPLv3Image = new javax.swing.JLabel();
        lblSATImage = new javax.swing.JLabel();
        lblActiveSpellTable = new javax.swing.JLabel();
        lstActiveSpellTable = new javax.swing.JComboBox<ListItem>();
        lblCurrentCharDesc = new javax.swing.JLabel();
        lblCurrentChar = new javax.swing.JLabel();
        txtSpelledCharacter = new javax.swing.JTextField();
        cmdCheck = new javax.swing.JButton();
        lblCheckResult = new javax.swing.JLabel();
        lblStatistics = new javax.swing.JLabel();
        cmdClose = new javax.swing.JButton();
        mainMenuBar = new javax.swing.JMenuBar();
        mainMenu = new javax.swing.JMenu();
        menuSettings = new javax.swing.JMenuItem();
        menuTableEditor = new javax.swing.JMenuItem();
        menuClose = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        menuAbout = new javax.swing.JMenuItem();
        menuLicense = new javax.swing.JMenuItem();
        menuHelp = new javax.swing.JMenuItem();

        frmSettings.setTitle("Settings");
        // The dialog is modal, so setVisible(true) in menuSettingsActionPerformed blocks until Ok
        // hides it.
        frmSettings.setModal(true);

        lblLanguage.setText("Language:");

        // The item listener reloads all texts whenever the selection changes, including selections
        // made in code by selectLanguage and setDefaultLanguage. The GUI language therefore
        // follows the combo at once, before Ok is pressed.
        lstLanguage.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                lstLanguageItemStateChanged(evt);
            }
        });
        lstLanguage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lstLanguageActionPerformed(evt);
            }
        });

        lblCorrectAnswerHighlightDesc.setText("Correct answer highlight:");

        lblIncorrectAnswerHighlightDesc.setText("Incorrect answer highlight:");

        // Default highlights are a green background for correct answers and red with white text
        // for incorrect ones. These labels serve as the color pickers and as the color source that
        // checkAnswer and updateSettings read.
        lblCorrectAnswerHighlight.setBackground(new java.awt.Color(0, 255, 0));
        lblCorrectAnswerHighlight.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblCorrectAnswerHighlight.setText("Correct");
        lblCorrectAnswerHighlight.setToolTipText("Left click to set background color, right click to set foreground color.");
        lblCorrectAnswerHighlight.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        lblCorrectAnswerHighlight.setOpaque(true);
        // Clicks open a color chooser: mouse button 1 edits the background, button 3 the
        // foreground.
        lblCorrectAnswerHighlight.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCorrectAnswerHighlightMouseClicked(evt);
            }
        });

        lblIncorrectAnswerHighlight.setBackground(new java.awt.Color(255, 0, 0));
        lblIncorrectAnswerHighlight.setForeground(new java.awt.Color(255, 255, 255));
        lblIncorrectAnswerHighlight.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblIncorrectAnswerHighlight.setText("Incorrect");
        lblIncorrectAnswerHighlight.setToolTipText("Left click to set background color, right click to set foreground color.");
        lblIncorrectAnswerHighlight.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        lblIncorrectAnswerHighlight.setOpaque(true);
        lblIncorrectAnswerHighlight.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblIncorrectAnswerHighlightMouseClicked(evt);
            }
        });

        lblHighlightTime.setText("Highlight time (Miliseconds):");

        // Highlight time in milliseconds. It starts at 1250 and is limited to 250 to 10000 in
        // steps of 10. updateSettings ignores stored values outside these bounds.
        sprHighlightTime.setModel(new javax.swing.SpinnerNumberModel(1250, 250, 10000, 10));
        sprHighlightTime.setToolTipText("This sets how long the correct/incorrect result will be highlighted.");

        cmdSettingsOk.setText("Ok");
        cmdSettingsOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSettingsOkActionPerformed(evt);
            }
        });

        // Checked by default, so a fresh installation asks before a table is deleted.
        chkShowWarningBeforeSTDelete.setSelected(true);
        chkShowWarningBeforeSTDelete.setText("Show waring before deleting spell table:");

        // Settings dialog rows, from top to bottom: language, the two highlight samples beside
        // their captions, highlight time, the delete-warning box, and Ok aligned right.
        javax.swing.GroupLayout frmSettingsLayout = new javax.swing.GroupLayout(frmSettings.getContentPane());
        frmSettings.getContentPane().setLayout(frmSettingsLayout);
        frmSettingsLayout.setHorizontalGroup(
            frmSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(frmSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(frmSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(frmSettingsLayout.createSequentialGroup()
                        .addComponent(lblLanguage, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lstLanguage, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(frmSettingsLayout.createSequentialGroup()
                        .addGroup(frmSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(lblIncorrectAnswerHighlightDesc, javax.swing.GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                            .addComponent(lblCorrectAnswerHighlightDesc, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(frmSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblCorrectAnswerHighlight, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblIncorrectAnswerHighlight, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, frmSettingsLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdSettingsOk))
                    .addGroup(frmSettingsLayout.createSequentialGroup()
                        .addComponent(lblHighlightTime)
                        .addGap(18, 18, 18)
                        .addComponent(sprHighlightTime, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 95, Short.MAX_VALUE))
                    .addComponent(chkShowWarningBeforeSTDelete, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        frmSettingsLayout.setVerticalGroup(
            frmSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(frmSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(frmSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblLanguage)
                    .addComponent(lstLanguage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(frmSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCorrectAnswerHighlightDesc)
                    .addComponent(lblCorrectAnswerHighlight))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(frmSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblIncorrectAnswerHighlightDesc)
                    .addComponent(lblIncorrectAnswerHighlight))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(frmSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(lblHighlightTime)
                    .addComponent(sprHighlightTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chkShowWarningBeforeSTDelete)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                .addComponent(cmdSettingsOk)
                .addContainerGap())
        );

        frmTableEditor.setTitle("Spell Table Editor");
        // The editor is modal too. menuTableEditorActionPerformed blocks while it shows, and the
        // main frame cannot be used until Close hides it.
        frmTableEditor.setModal(true);

        cmdTEClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/Cancel_16x16.png"))); // NOI18N
        cmdTEClose.setText("Close");
        cmdTEClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdTECloseActionPerformed(evt);
            }
        });

        cmdTESave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/table-save-icon.png"))); // NOI18N
        cmdTESave.setText("Save");
        // Save, Add and Delete row start disabled. Only enableControls, which runs after each
        // editor action, turns them on to match the rows and tables present. They stay off until
        // the user loads or creates a table.
        cmdTESave.setEnabled(false);
        cmdTESave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdTESaveActionPerformed(evt);
            }
        });

        // These titled borders get English titles here. loadSelectedLanguage retitles them by
        // casting to TitledBorder, so the border type must stay TitledBorder.
        pnlTableSelection.setBorder(javax.swing.BorderFactory.createTitledBorder("Select table:"));

        lblTESpellTable.setText("Spell table:");

        cmdTELoad.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/Button-Load-icon16.png"))); // NOI18N
        cmdTELoad.setText("Load");
        cmdTELoad.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdTELoadActionPerformed(evt);
            }
        });

        cmdTENew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/table-add-icon.png"))); // NOI18N
        cmdTENew.setText("New");
        cmdTENew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdTENewActionPerformed(evt);
            }
        });

        cmdTEDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/table-delete-icon.png"))); // NOI18N
        cmdTEDelete.setText("Delete");
        cmdTEDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdTEDeleteActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlTableSelectionLayout = new javax.swing.GroupLayout(pnlTableSelection);
        pnlTableSelection.setLayout(pnlTableSelectionLayout);
        pnlTableSelectionLayout.setHorizontalGroup(
            pnlTableSelectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlTableSelectionLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTESpellTable, javax.swing.GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlTableSelectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlTableSelectionLayout.createSequentialGroup()
                        .addComponent(cmdTENew, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdTEDelete))
                    .addGroup(pnlTableSelectionLayout.createSequentialGroup()
                        .addComponent(lstTESpellTable, javax.swing.GroupLayout.PREFERRED_SIZE, 220, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdTELoad, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // New, Delete and Load get one common width here, and the vertical call below gives them
        // one common height.
        pnlTableSelectionLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cmdTEDelete, cmdTELoad, cmdTENew});

        pnlTableSelectionLayout.setVerticalGroup(
            pnlTableSelectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTableSelectionLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlTableSelectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblTESpellTable)
                    .addComponent(lstTESpellTable, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmdTELoad))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlTableSelectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdTENew)
                    .addComponent(cmdTEDelete))
                .addContainerGap())
        );

        pnlTableSelectionLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {cmdTEDelete, cmdTELoad, cmdTENew});

        pnlTableEdit.setBorder(javax.swing.BorderFactory.createTitledBorder("Edit table:"));

        // The model owns the rows and the table's file path. The editor code reaches it by casting
        // getModel() to SpellTableModel, so any other model type would fail those casts.
        tblSpellTable.setModel(new SpellTableModel());
        // Cell selection lets the user pick single cells. TEDeleteRow still removes the whole rows
        // that the selection touches.
        tblSpellTable.setCellSelectionEnabled(true);
        tblSpellTable.setRowHeight(20);
        // The mask editor is attached to the first model column only. The second column keeps the
        // table's default text editor.
        tblSpellTable.getColumnModel().getColumn(0).setCellEditor(new CharacterEditor());
        jScrollPane1.setViewportView(tblSpellTable);

        cmdTEAddRow.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/table-row-insert-icon.png"))); // NOI18N
        cmdTEAddRow.setText("Add");
        cmdTEAddRow.setEnabled(false);
        cmdTEAddRow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdTEAddRowActionPerformed(evt);
            }
        });

        cmdTEDeleteRow.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/table-row-delete-icon.png"))); // NOI18N
        cmdTEDeleteRow.setText("Delete");
        cmdTEDeleteRow.setEnabled(false);
        cmdTEDeleteRow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdTEDeleteRowActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlTableEditLayout = new javax.swing.GroupLayout(pnlTableEdit);
        pnlTableEdit.setLayout(pnlTableEditLayout);
        pnlTableEditLayout.setHorizontalGroup(
            pnlTableEditLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTableEditLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlTableEditLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(cmdTEAddRow, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmdTEDeleteRow, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );

        pnlTableEditLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cmdTEAddRow, cmdTEDeleteRow});

        pnlTableEditLayout.setVerticalGroup(
            pnlTableEditLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTableEditLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlTableEditLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlTableEditLayout.createSequentialGroup()
                        .addComponent(cmdTEAddRow)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdTEDeleteRow))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 275, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlTableEditLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {cmdTEAddRow, cmdTEDeleteRow});

        // The editor stacks the table selection panel, the edit panel, and a right-aligned row
        // holding Save and Close.
        javax.swing.GroupLayout frmTableEditorLayout = new javax.swing.GroupLayout(frmTableEditor.getContentPane());
        frmTableEditor.getContentPane().setLayout(frmTableEditorLayout);
        frmTableEditorLayout.setHorizontalGroup(
            frmTableEditorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(frmTableEditorLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(frmTableEditorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(frmTableEditorLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdTESave)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdTEClose))
                    .addComponent(pnlTableEdit, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlTableSelection, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        frmTableEditorLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cmdTEClose, cmdTESave});

        frmTableEditorLayout.setVerticalGroup(
            frmTableEditorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, frmTableEditorLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlTableSelection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlTableEdit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(frmTableEditorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdTESave)
                    .addComponent(cmdTEClose))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        frmTableEditorLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {cmdTEClose, cmdTESave});

        frmAbout.setTitle("About");
        frmAbout.setModal(true);

        lblAppTitle.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        lblAppTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblAppTitle.setText("Spelling Alphabet Trainer");

        lblAuthorDesc.setText("Author:");

        lblVersionDesc.setText("Version:");

        lblWebsiteDesc.setText("Website:");

        lblAuthor.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
        lblAuthor.setText("Jane Sample");

        lblVersion.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
        lblVersion.setText("1.0");

        lblWebsite.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
        lblWebsite.setForeground(new java.awt.Color(51, 51, 255));
        lblWebsite.setText("web");

        cmdAboutOk.setText("OK");
        cmdAboutOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAboutOkActionPerformed(evt);
            }
        });

        lblNotesDesc.setText("Notes:");

        lblNotes.setFont(new java.awt.Font("Tahoma", 2, 13)); // NOI18N
        lblNotes.setText("web");
        lblNotes.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        lblLicensed.setText("Licensed under GNU GPL v3");

        lblGNUGPLv3Image.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/gplv3-127x51.png"))); // NOI18N

        lblSATImage.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/SAT_icon_128.png"))); // NOI18N

        javax.swing.GroupLayout frmAboutLayout = new javax.swing.GroupLayout(frmAbout.getContentPane());
        frmAbout.getContentPane().setLayout(frmAboutLayout);
        frmAboutLayout.setHorizontalGroup(
            frmAboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, frmAboutLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(frmAboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(frmAboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(lblNotesDesc, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblAuthorDesc, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblVersionDesc, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblWebsiteDesc, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblGNUGPLv3Image, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(lblSATImage))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(frmAboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(frmAboutLayout.createSequentialGroup()
                        .addComponent(lblLicensed, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(cmdAboutOk))
                    .addComponent(lblVersion, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblWebsite, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblNotes, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblAuthor, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblAppTitle, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                .addContainerGap())
        );
        frmAboutLayout.setVerticalGroup(
            frmAboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(frmAboutLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(frmAboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblSATImage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblAppTitle, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(frmAboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblAuthorDesc)
                    .addComponent(lblAuthor))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(frmAboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblVersionDesc)
                    .addComponent(lblVersion))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(frmAboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblWebsiteDesc)
                    .addComponent(lblWebsite))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(frmAboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(frmAboutLayout.createSequentialGroup()
                        .addComponent(lblNotes, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(frmAboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(cmdAboutOk)
                            .addComponent(lblLicensed)))
                    .addGroup(frmAboutLayout.createSequentialGroup()
                        .addComponent(lblNotesDesc)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblGNUGPLv3Image, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Leaves the close box to the constructor's WindowListener, so settings are saved before
        // the process ends.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Spelling Alphabet Trainer");

        lblActiveSpellTable.setText("Active spell table:");

        // Every action on the main combo, whether from the user or from setSelectedItem in code,
        // reloads the selected table and draws a new question. A successful reload also resets the
        // statistics.
        lstActiveSpellTable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lstActiveSpellTableActionPerformed(evt);
            }
        });

        lblCurrentCharDesc.setText("How do you spell this character:");

        lblCurrentChar.setFont(new java.awt.Font("Tahoma", 1, 36)); // NOI18N
        lblCurrentChar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // setQuestion replaces this letter once a table loads. If no table ever loads, it stays on
        // screen.
        lblCurrentChar.setText("A");

        // Enter in the answer field checks the answer through txtSpelledCharacterKeyPressed, just
        // as the Check button does.
        txtSpelledCharacter.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtSpelledCharacterKeyPressed(evt);
            }
        });

        cmdCheck.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/Check_16x16.png"))); // NOI18N
        cmdCheck.setText("Check");
        // Starts disabled. enableCheckButton turns it on once non-blank text is typed while a
        // table is loaded and no highlight runs.
        cmdCheck.setEnabled(false);
        cmdCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCheckActionPerformed(evt);
            }
        });

        // A single space keeps the label's preferred height while it has no result to show.
        lblCheckResult.setText(" ");
        // Opacity is required for the background color set by checkAnswer to be painted.
        lblCheckResult.setOpaque(true);

        lblStatistics.setText(" ");

        cmdClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/Shutdown_button_T16x16.png"))); // NOI18N
        cmdClose.setText("Close");
        cmdClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCloseActionPerformed(evt);
            }
        });

        mainMenu.setText("Menu");

        // Shortcuts: Ctrl+S opens settings, Ctrl+E the table editor, Alt+F4 closes. The help menu
        // uses Ctrl+F1 for About, Ctrl+F2 for License and plain F1 for Help.
        menuSettings.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        menuSettings.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/Settings_16x16.png"))); // NOI18N
        menuSettings.setText("Settings...");
        menuSettings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSettingsActionPerformed(evt);
            }
        });
        mainMenu.add(menuSettings);

        menuTableEditor.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.CTRL_MASK));
        menuTableEditor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/table-edit-icon.png"))); // NOI18N
        menuTableEditor.setText("Table Editor...");
        menuTableEditor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuTableEditorActionPerformed(evt);
            }
        });
        mainMenu.add(menuTableEditor);

        menuClose.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.InputEvent.ALT_MASK));
        menuClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/Shutdown_button_T16x16.png"))); // NOI18N
        menuClose.setText("Close");
        menuClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCloseActionPerformed(evt);
            }
        });
        mainMenu.add(menuClose);

        mainMenuBar.add(mainMenu);

        helpMenu.setText("Help");

        menuAbout.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, java.awt.event.InputEvent.CTRL_MASK));
        menuAbout.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/Information_16x16.png"))); // NOI18N
        menuAbout.setText("About...");
        menuAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAboutActionPerformed(evt);
            }
        });
        helpMenu.add(menuAbout);

        menuLicense.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F2, java.awt.event.InputEvent.CTRL_MASK));
        menuLicense.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/Text Document_16x16.png"))); // NOI18N
        menuLicense.setText("License...");
        menuLicense.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLicenseActionPerformed(evt);
            }
        });
        helpMenu.add(menuLicense);

        menuHelp.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        menuHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalnevik/spelling/alphabet/trainer/resources/Actions-help-contents-icon.png"))); // NOI18N
        menuHelp.setText("Help...");
        menuHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuHelpActionPerformed(evt);
            }
        });
        helpMenu.add(menuHelp);

        mainMenuBar.add(helpMenu);

        setJMenuBar(mainMenuBar);

        // Main window rows, from top to bottom: active table selection, the question with its
        // caption, the answer field beside Check, the result line, statistics, and Close aligned
        // right.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblActiveSpellTable)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lstActiveSpellTable, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(lblCheckResult, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(lblCurrentCharDesc)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblCurrentChar, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(txtSpelledCharacter))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdCheck))
                    .addComponent(lblStatistics, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdClose)))
                .addContainerGap())
        );

        // Check and Close share one width here and one height below.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cmdCheck, cmdClose});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblActiveSpellTable)
                    .addComponent(lstActiveSpellTable, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblCurrentChar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblCurrentCharDesc, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(txtSpelledCharacter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmdCheck))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblCheckResult)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblStatistics, javax.swing.GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdClose)
                .addGap(7, 7, 7))
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {cmdCheck, cmdClose});

        // pack sizes the frame to its layout's preferred size before the constructor centers it.
        pack();
    }// </editor-fold>                        

    // <editor-fold defaultstate="collapsed" desc="Generated Actions">                                         
    private void cmdCloseActionPerformed(java.awt.event.ActionEvent evt) {                                         
        close();
    }                                        

    private void lstActiveSpellTableActionPerformed(java.awt.event.ActionEvent evt) {                                                    
        // This also runs when code selects an item, for example when loadSelectedSpellTable falls
        // back to lastSpellTable. That fallback therefore reloads the previous table and asks from
        // it.
        loadSelectedSpellTable();
        setQuestion();
    }                                                   

    private void cmdCheckActionPerformed(java.awt.event.ActionEvent evt) {                                         
        checkAnswer();
    }                                        

    private void txtSpelledCharacterKeyPressed(java.awt.event.KeyEvent evt) {                                               

        // Testing isEnabled mirrors the button, so Enter cannot check blank text or a question
        // already answered while the highlight runs.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && cmdCheck.isEnabled()) {
            checkAnswer();
        }
    }                                              

    private void menuCloseActionPerformed(java.awt.event.ActionEvent evt) {                                          
        close();
    }                                         

    private void cmdSettingsOkActionPerformed(java.awt.event.ActionEvent evt) {                                          
        // Rebuilding the timer is the only way a new highlight time takes effect. Colors and
        // language apply at once, because they are read from the controls when they are used.
        setupAnswerTimer();
        frmSettings.setVisible(false);
    }                                         

    private void menuSettingsActionPerformed(java.awt.event.ActionEvent evt) {                                             
        // The dialog is packed and centered on the main frame on every opening. Since it is modal,
        // setVisible(true) returns only after the dialog is hidden.
        frmSettings.pack();
        frmSettings.revalidate();
        frmSettings.setLocationRelativeTo(this);
        frmSettings.setVisible(true);
        frmSettings.toFront();
    }                                            

    private void lblCorrectAnswerHighlightMouseClicked(java.awt.event.MouseEvent evt) {                                               
        // Left click picks the background and right click the foreground. A cancelled chooser
        // returns null and leaves the color unchanged. checkAnswer copies these colors for each
        // answer, and updateSettings stores them as RGB ints.
        if (evt.getButton() == MouseEvent.BUTTON1) {
            Color newColor = JColorChooser.showDialog(this, Translator.getString("lblCorrectAnswerHighlight.ch.bg.title"), lblCorrectAnswerHighlight.getBackground());
            
            if (null != newColor) {
             lblCorrectAnswerHighlight.setBackground(newColor);
            }
        }
        else if (evt.getButton() == MouseEvent.BUTTON3) {
            Color newColor = JColorChooser.showDialog(this, Translator.getString("lblCorrectAnswerHighlight.ch.fg.title"), lblCorrectAnswerHighlight.getForeground());
            
            if (null != newColor) {
             lblCorrectAnswerHighlight.setForeground(newColor);
            }            
        }
    }                                              

    private void lblIncorrectAnswerHighlightMouseClicked(java.awt.event.MouseEvent evt) {                                                 
        // Same handling as for the correct sample, applied to the incorrect one.
        if (evt.getButton() == MouseEvent.BUTTON1) {
            Color newColor = JColorChooser.showDialog(this, Translator.getString("lblIncorrectAnswerHighlight.ch.bg.title"), lblIncorrectAnswerHighlight.getBackground());
            
            if (null != newColor) {
             lblIncorrectAnswerHighlight.setBackground(newColor);
            }           
        } 
        else if (evt.getButton() == MouseEvent.BUTTON3) {
            Color newColor = JColorChooser.showDialog(this, Translator.getString("lblIncorrectAnswerHighlight.ch.fg.title"), lblIncorrectAnswerHighlight.getForeground());
            
            if (null != newColor) {
             lblIncorrectAnswerHighlight.setForeground(newColor);
            }            
        }
    }                                                

    private void lstLanguageItemStateChanged(java.awt.event.ItemEvent evt) {                                             
        // One combo change can fire a deselect event and a select event. loadSelectedLanguage
        // reads the combo's current selection, not the event's item, so every run applies the same
        // language.
        loadSelectedLanguage();
    }                                            

    private void cmdTECloseActionPerformed(java.awt.event.ActionEvent evt) {                                           
        // Hiding instead of disposing keeps the editor's model and combo contents for the next
        // opening.
        frmTableEditor.setVisible(false);
    }                                          

    private void menuTableEditorActionPerformed(java.awt.event.ActionEvent evt) {                                                
        // As with settings, the modal dialog blocks here until Close hides it.
        frmTableEditor.pack();
        frmTableEditor.revalidate();
        frmTableEditor.setLocationRelativeTo(this);
        frmTableEditor.setVisible(true);
        frmTableEditor.toFront();
    }                                               

    private void cmdTELoadActionPerformed(java.awt.event.ActionEvent evt) {                                          
        // Editor actions disable the controls while they work and enable them afterwards. The
        // second call also recomputes which buttons apply to the new row and table counts.
        enableControls(false);
        loadSpellTableIntoEditor();
        enableControls(true);
    }                                         

    private void cmdTEAddRowActionPerformed(java.awt.event.ActionEvent evt) {                                            
        enableControls(false);
        TEAddRow();
        enableControls(true);
    }                                           

    private void cmdTEDeleteRowActionPerformed(java.awt.event.ActionEvent evt) {                                               
        enableControls(false);
        TEDeleteRow();
        enableControls(true);
    }                                              

    private void cmdTESaveActionPerformed(java.awt.event.ActionEvent evt) {                                          
        enableControls(false);
        TESaveTable();
        enableControls(true);
    }                                         

    private void cmdAboutOkActionPerformed(java.awt.event.ActionEvent evt) {                                           
        frmAbout.setVisible(false);
    }                                          

    private void menuAboutActionPerformed(java.awt.event.ActionEvent evt) {                                          
        // The about title is translated on every opening because loadSelectedLanguage does not set
        // it.
        frmAbout.setTitle(Translator.getString("frmAbout.title"));
        frmAbout.pack();
        frmAbout.revalidate();
        frmAbout.setLocationRelativeTo(this);
        frmAbout.setVisible(true);
        frmAbout.toFront();
    }                                         

    /**
     * Asks for a name until it differs from every existing table title or the user cancels. It
     * then adds an unsaved table to the editor combo only and starts it with one row. The
     * comparison is case-sensitive, so "Greek" and "greek" count as different titles. The file
     * itself is written only by a later Save.
     */
    private void cmdTENewActionPerformed(java.awt.event.ActionEvent evt) {                                         
        enableControls(false);

        // The try/finally enables the controls again on every exit, including the cancel return
        // inside the loop.
        try {
            boolean validInput = true;
            String tableName = "";

            do {
                validInput = true;
                tableName = JOptionPane.showInputDialog(frmTableEditor, Translator.getString("table_editor.new.id.text"));

                // if user pressed cancel button
                if (null == tableName) {
                    return;
                }

                // check if user entered existing name
                for (ListItem item : spell_tables) {
                    if (item.getTitle().equals(tableName)) {
                        validInput = false;
                        break;
                    }
                }

                // if name is not valid display error message
                if (!validInput) {
                    JOptionPane.showMessageDialog(frmTableEditor, MessageFormat.format(Translator.getString("table_editor.new.name.error_msg"), tableName), Translator.getString("table_editor.new.name.error_dt"), JOptionPane.INFORMATION_MESSAGE);
                }
            } while (!validInput);

            // The title is the name as typed. The data is the path to write: tables folder, a
            // separator, the name, and ".properties".
            ListItem<String> new_table = new ListItem<String>(tableName, SPELL_TABLES_FOLDER + File.separator + tableName + ".properties");
            lstTESpellTable.addItem(new_table);
            // Selecting the new item keeps the combo in step with the model. TESaveTable reads the
            // edited table from the combo but writes the model's file.
            lstTESpellTable.setSelectedItem(new_table);

            SpellTableModel model = (SpellTableModel) tblSpellTable.getModel();
            // Pointing the model at the new path makes the next save write there.
            model.setPropertiesFile(new_table.getItemData());
            
            // With one row present, enableControls in the finally block turns Save and Delete row
            // on.
            TEAddRow();
        }
        finally {
            enableControls(true);
        }
    }                                        

    /**
     * Removes the selected table from both combos and spell_tables, reloads the editor, and only
     * then deletes the file. The lists are updated first, so after a failed delete the table is
     * still missing from them until the next start rescans the folder.
     */
    private void cmdTEDeleteActionPerformed(java.awt.event.ActionEvent evt) {                                            
        enableControls(false);

        ListItem selected_table = (ListItem) lstTESpellTable.getSelectedItem();
        
        // if settings specify it, ask user if hes realy want to delete specified table
        if (chkShowWarningBeforeSTDelete.isSelected()) {
            // The confirmation shows both the table's title and its file path.
            int result = JOptionPane.showConfirmDialog(frmTableEditor, MessageFormat.format(Translator.getString("table_editor.del_tbl.confirm_msg"), selected_table.getTitle(), selected_table.getItemData()), Translator.getString("table_editor.del_tbl.confirm_dt"), JOptionPane.YES_NO_OPTION);
            
            // Closing the question without an answer keeps the table too.
            if (JOptionPane.YES_OPTION != result) {
                enableControls(true);
                return;
            }
        }
        
        // The main combo's selection is read before the removal, because removing the selected
        // item changes the combo's selection.
        ListItem active_table = (ListItem) lstActiveSpellTable.getSelectedItem();
        
        // remove selected table 
        lstActiveSpellTable.removeItem(selected_table);

        // If the deleted table was the one being practised, the first remaining table becomes
        // active. Selecting it fires the combo's action handler, which loads that table and asks a
        // new question.
        if (selected_table.equals(active_table)) {
            // if currently loaded table was deleted (removed from list) set currently selected table to first record (if there is one)
            if (lstActiveSpellTable.getItemCount() > 0) {
                lstActiveSpellTable.setSelectedIndex(0);
            }
        }
        
        spell_tables.remove(selected_table);
        lstTESpellTable.removeItem(selected_table);
        
        // load first available spell table into editor (if there is not, clear current rows from editor)
        if (lstTESpellTable.getItemCount() > 0) {
            // The first remaining table is loaded so the editor does not keep showing rows of the
            // deleted file. With no table left, the model is emptied instead.
            lstTESpellTable.setSelectedIndex(0);
            loadSpellTableIntoEditor();
        }
        else {
            ((SpellTableModel) tblSpellTable.getModel()).deleteAll();
        }

        try {
            // The item's data holds the file path, both for tables found by the folder scan and
            // for new ones.
            File f = new File((String)selected_table.getItemData());
            // A new table that was never saved has no file to delete.
            if (!f.delete() && f.exists()) {
                // A false result from delete while the file still exists is turned into an
                // exception, so it gets the same report and log entry as other failures.
                throw new IOException("Cannot delete " + f.getPath());
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(frmTableEditor, MessageFormat.format(Translator.getString("table_editor.del_tbl.failed_msg"), selected_table.getTitle()), Translator.getString("table_editor.del_tbl.failed_dt"), JOptionPane.ERROR_MESSAGE);
            
            Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // This runs after the lists have shrunk, so enableControls turns off the table-dependent
        // controls once the last table is gone.
        enableControls(true);
    }                                           

    private void lstLanguageActionPerformed(java.awt.event.ActionEvent evt) {                                            
        // selection of language is handled in itemstatechanged event
    }                                           

    private void menuLicenseActionPerformed(java.awt.event.ActionEvent evt) {                                            
        String file_name = DOCS_FOLDER + LICENSE_FILE;
        // The selected language's key picks a localized copy of the document. getLocalizedFile
        // falls back to the plain file when no such copy exists.
        ListItem lang_item = (ListItem) lstLanguage.getSelectedItem();
        // Without language files no language is selected, and the plain file is used.
        String lang_key = lang_item != null ? (String) lang_item.getItemData() : "";
        
        // Passing true offers to open the docs folder when the document itself is missing.
        openFile(getLocalizedFile(file_name, lang_key, true), true);
    }                                           

    private void menuHelpActionPerformed(java.awt.event.ActionEvent evt) {                                         
        String file_name = DOCS_FOLDER + HELP_FILE;
        ListItem lang_item = (ListItem) lstLanguage.getSelectedItem();
        // Without language files no language is selected, and the plain file is used.
        String lang_key = lang_item != null ? (String) lang_item.getItemData() : "";
        
        openFile(getLocalizedFile(file_name, lang_key, true), true);
    }                                        
    
    private javax.swing.JCheckBox chkShowWarningBeforeSTDelete;
    private javax.swing.JButton cmdAboutOk;
    private javax.swing.JButton cmdCheck;
    private javax.swing.JButton cmdClose;
    private javax.swing.JButton cmdSettingsOk;
    private javax.swing.JButton cmdTEAddRow;
    private javax.swing.JButton cmdTEClose;
    private javax.swing.JButton cmdTEDelete;
    private javax.swing.JButton cmdTEDeleteRow;
    private javax.swing.JButton cmdTELoad;
    private javax.swing.JButton cmdTENew;
    private javax.swing.JButton cmdTESave;
    private javax.swing.JDialog frmAbout;
    private javax.swing.JDialog frmSettings;
    private javax.swing.JDialog frmTableEditor;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblActiveSpellTable;
    private javax.swing.JLabel lblAppTitle;
    private javax.swing.JLabel lblAuthor;
    private javax.swing.JLabel lblAuthorDesc;
    private javax.swing.JLabel lblCheckResult;
    private javax.swing.JLabel lblCorrectAnswerHighlight;
    private javax.swing.JLabel lblCorrectAnswerHighlightDesc;
    private javax.swing.JLabel lblCurrentChar;
    private javax.swing.JLabel lblCurrentCharDesc;
    private javax.swing.JLabel lblGNUGPLv3Image;
    private javax.swing.JLabel lblHighlightTime;
    private javax.swing.JLabel lblIncorrectAnswerHighlight;
    private javax.swing.JLabel lblIncorrectAnswerHighlightDesc;
    private javax.swing.JLabel lblLanguage;
    private javax.swing.JLabel lblLicensed;
    private javax.swing.JLabel lblNotes;
    private javax.swing.JLabel lblNotesDesc;
    private javax.swing.JLabel lblSATImage;
    private javax.swing.JLabel lblStatistics;
    private javax.swing.JLabel lblTESpellTable;
    private javax.swing.JLabel lblVersion;
    private javax.swing.JLabel lblVersionDesc;
    private javax.swing.JLabel lblWebsite;
    private javax.swing.JLabel lblWebsiteDesc;
    /**
     * Lists only tables that have been saved, so practice never draws from a table that exists
     * only in the editor.
     */
    private javax.swing.JComboBox<ListItem> lstActiveSpellTable;
    /**
     * Each item's title is a locale display name and its data a language key. The combo is empty
     * when no language file was found.
     */
    private javax.swing.JComboBox<ListItem> lstLanguage;
    /**
     * Can hold new, still unsaved tables that the main combo lacks.
     */
    private javax.swing.JComboBox<ListItem> lstTESpellTable;
    private javax.swing.JMenu mainMenu;
    private javax.swing.JMenuBar mainMenuBar;
    private javax.swing.JMenuItem menuAbout;
    private javax.swing.JMenuItem menuClose;
    private javax.swing.JMenuItem menuHelp;
    private javax.swing.JMenuItem menuLicense;
    private javax.swing.JMenuItem menuSettings;
    private javax.swing.JMenuItem menuTableEditor;
    private javax.swing.JPanel pnlTableEdit;
    private javax.swing.JPanel pnlTableSelection;
    private javax.swing.JSpinner sprHighlightTime;
    private javax.swing.JTable tblSpellTable;
    private javax.swing.JTextField txtSpelledCharacter;
    // End of variables declaration                   
// </editor-fold>

    public static void main(String args[]) {
        // set Nimbus look and feel
         try {
            // Switches to Nimbus when it is installed, and otherwise keeps the default look and
            // feel. Only a failure during the switch is logged.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
        }

        // create and display the form
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // The frame is constructed and shown on the event dispatch thread, where all its
                // handlers later run.
                new SpellingAlphabetTrainer().setVisible(true);
            }
        });
    }
    
    /**
     * Adds one ListItem per matching file in the tables folder. Each item is titled with the file
     * name up to its extension and carries the file's path. A missing or unreadable folder makes
     * listFiles return null, and nothing is added. The method appends to spell_tables, and appInit
     * calls it once.
     */
    private void loadSpellTables() {
        File folder = new File(SPELL_TABLES_FOLDER);
        
        // The match is case-insensitive, so "Greek.PROPERTIES" is accepted too and titled "Greek".
        Pattern pattern = Pattern.compile(SPELL_TABLES_PATTERN, Pattern.CASE_INSENSITIVE);
        
        // get list of files that matches templates
        File[] files = folder.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                // The filter tests the whole path, and the loop below tests the bare name. Because
                // the pattern starts with a lazy any-text group, both forms match for the same
                // files.
                Matcher matcher = pattern.matcher(pathname.getPath());
                
                return matcher.matches();
            }
        });
        
        if (files != null && files.length > 0) {
            // for all files load they names and associate them with real file
            for (File f : files) {
                Matcher matcher = pattern.matcher(f.getName());
                // matches() must be called before group() can be read. Each file already passed
                // the same pattern in the filter, so the match succeeds here.
                matcher.matches();

                // Group 1 is lazy, so it stops right before the final extension: "a.b.properties"
                // gives "a.b".
                String fileName = matcher.group(1);

                ListItem<String> item = new ListItem<String>(fileName, f.getPath());
                spell_tables.add(item);
            }
        }
    }
    
    /**
     * Loads tuples of the spell table selected in lstActiveSpellTable into activeSpellTable.
     * Errors are reported to the user; the method always returns true.
     * @return true
     */
    private boolean loadSelectedSpellTable() {
        // The main combo's selection decides which file loads, and the item's data is its path.
        ListItem item = (ListItem) lstActiveSpellTable.getSelectedItem();
        FileInputStream fis = null;
        InputStreamReader reader = null;
        
        // After the last table has been deleted nothing is selected, and there is nothing to load.
        if (item == null) {
            return true;
        }
        
        try {
            // Entries go into a fresh Properties first. A failed or empty read therefore leaves
            // the current table, the key lists and the statistics untouched.
            Properties props = new Properties();
            fis = new FileInputStream((String)item.getItemData());
            // Reading as UTF-8 lets table files hold accented or non-Latin characters directly
            // instead of as escapes.
            reader = new InputStreamReader(fis, Charset.forName("UTF-8"));
            props.load(reader);

            if (props.size() > 0) {
                // selected spell table contains properties - replace current activeSpellTable list
                activeSpellTable.clear();
                activeSpellTable = props;
                // Both lists are rebuilt, so every key of the new table can be asked and none of
                // the old table's keys remain.
                keysToChooseFrom.clear();
                usedKeys.clear();
                
                // update key container 
                Enumeration e = activeSpellTable.keys();
                // Keys come out in the hashtable's own order. The order does not matter, because
                // setQuestion picks at random.
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    
                    keysToChooseFrom.add(key);
                }
                
                // The translated title pattern is filled with the application name and the table
                // title.
                setTitle(MessageFormat.format(Translator.getString("app.stl.title"), Translator.getString("app.title"), item.getTitle()));
                
                // Statistics start over for each table, so counts from one table never mix with
                // another's.
                resetStatistics();
                
                // Remembered only after a load that found entries, so the fallbacks below always
                // point at a table that had entries when it loaded.
                lastSpellTable = item;
                
                System.gc();
            }
            else {
                // empty spell table
                JOptionPane.showMessageDialog(this, MessageFormat.format(Translator.getString("error.empty_table_msg"), item.getTitle()), Translator.getString("error.empty_table_dt"), JOptionPane.ERROR_MESSAGE);
        
                // Selecting the previous table again fires the main combo's action handler. That
                // handler reloads the table and asks a new question before this method continues.
                if (lastSpellTable != null) {
                    lstActiveSpellTable.setSelectedItem(lastSpellTable);
                }
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
        
            JOptionPane.showMessageDialog(this, MessageFormat.format(Translator.getString("error.table_fnf_msg"), item.getTitle(), item.getItemData()), Translator.getString("error.table_fnf_dt"), JOptionPane.ERROR_MESSAGE);
        
            if (lastSpellTable != null) {
                lstActiveSpellTable.setSelectedItem(lastSpellTable);
            }
        } catch (IOException | IllegalArgumentException ex) {
            // The file cannot be read or is malformed, e.g. with a broken unicode escape.
            Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
        
            JOptionPane.showMessageDialog(this, MessageFormat.format(Translator.getString("error.file_open_failed_msg"), item.getItemData()), Translator.getString("error.file_open_failed_dt"), JOptionPane.ERROR_MESSAGE);
        
            if (lastSpellTable != null) {
                lstActiveSpellTable.setSelectedItem(lastSpellTable);
            }
        } 
        finally 
        {
            // Closing runs whether or not the load worked. fis may be open while reader is still
            // null, if creating the reader failed, so each is checked on its own.
            if (reader != null) 
            {
                try {
                    reader.close();
                } catch (IOException ex) {
                    Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            if (fis != null) 
            {
                try {
                    fis.close();
                } catch (IOException ex) {
                    Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        
        return true;
    }
    
    /**
     * Draws the next key at random from keysToChooseFrom and shows it. The list is not changed
     * here; checkAnswer removes the key only on a correct answer. Example with keys A, B and C:
     * after all three are answered correctly, the pool is empty and usedKeys holds A, B and C. The
     * swap makes all three askable again, empties usedKeys and raises table_rotations to 1.
     */
    private void setQuestion() {
        // check if user answered all available questions
        if (keysToChooseFrom.isEmpty()) {
            // swap arrays
            List<String> tmp_arr = keysToChooseFrom;
            keysToChooseFrom = usedKeys;
            usedKeys = tmp_arr;
            
            table_rotations++;
        }
        
        // No table has loaded yet (the first one is empty or missing), so there is nothing to ask.
        if (keysToChooseFrom.isEmpty()) {
            return;
        }
        
        // nextInt(size) yields 0 to size-1, so with 3 keys the index is 0, 1 or 2, each equally
        // likely.
        String key = keysToChooseFrom.get(randomGenerator.nextInt(keysToChooseFrom.size()));
        lblCurrentChar.setText(key);
    }
    
    /**
     * Compares the typed answer with the loaded table's value for the shown key. It then colors
     * the result line and the answer field, updates the key lists and counters, and starts the
     * timer whose expiry asks the next question. Only the typed text is trimmed, and both sides
     * are lowercased, so for key "A" with value "Alfa", typing " alfa " is correct and "alpha" is
     * not.
     */
    private void checkAnswer() {
        if (cmdCheck.isEnabled()) {
            // The button is disabled before anything else, so a second Enter or click during the
            // highlight cannot count the same question twice. It is enabled again only by a text
            // change after the highlight or by the empty-answer path below.
            enableCheckButton(false);
            
            if (txtSpelledCharacter.getText().isEmpty()) {
                // A blank answer only shows a reminder that names the current key. Nothing is
                // counted, and the timer is not started.
                JOptionPane.showMessageDialog(this, MessageFormat.format(Translator.getString("msg.type_answer"), lblCurrentChar.getText()));
                
                enableCheckButton(true);
                return;
            }
            
            // The label text is the key itself, as set by setQuestion, so it doubles as the lookup
            // key into activeSpellTable.
            String correct_answer = activeSpellTable.getProperty(lblCurrentChar.getText());
            answerCorrect = txtSpelledCharacter.getText().trim().toLowerCase().equals(correct_answer.toLowerCase());
            
            if (answerCorrect) {
                // correct answer
                lblCheckResult.setText(Translator.getString("answer.correct"));
                lblCheckResult.setBackground(lblCorrectAnswerHighlight.getBackground());
                lblCheckResult.setForeground(lblCorrectAnswerHighlight.getForeground());
                txtSpelledCharacter.setBackground(lblCorrectAnswerHighlight.getBackground());
                txtSpelledCharacter.setForeground(lblCorrectAnswerHighlight.getForeground());

                // Moving the key to usedKeys takes it out of the draw until the lists swap. The
                // label keeps showing it until the timer asks again.
                keysToChooseFrom.remove(lblCurrentChar.getText());
                usedKeys.add(lblCurrentChar.getText());
                
                correct_answers++;
            }
            else {
                // The incorrect message includes the key and the expected spelling, so the right
                // answer is visible during the highlight.
                lblCheckResult.setText(MessageFormat.format(Translator.getString("answer.incorrect"), lblCurrentChar.getText(), correct_answer));
                lblCheckResult.setBackground(lblIncorrectAnswerHighlight.getBackground());
                lblCheckResult.setForeground(lblIncorrectAnswerHighlight.getForeground());
                txtSpelledCharacter.setBackground(lblIncorrectAnswerHighlight.getBackground());
                txtSpelledCharacter.setForeground(lblIncorrectAnswerHighlight.getForeground());
                               
                incorrect_answers++;
            }
            
            // restart starts the one-shot delay from zero.
            answerResultTimer.restart();
        }
    }
    
    /**
     * Builds a fresh item for the key and asks the combo to select it. JComboBox selects only an
     * item equal to the one passed, so this depends on ListItem equality with the items added in
     * appInit. Precondition: lang_key must name a language that Translator loaded.
     */
    private void selectLanguage(String lang_key) {
        Map<String, LanguageFile> languages = Translator.getLanguages();
        LanguageFile lf = languages.get(lang_key);
        Locale lang_loc = lf.getLocale();
        ListItem<String> lang_item = new ListItem<String>(lang_loc.getDisplayName(), lang_key);
                    
        lstLanguage.setSelectedItem(lang_item);
    }
    
    /**
     * Called after each successful table load. The statistics label keeps its old text until the
     * next answer refreshes it.
     */
    private void resetStatistics() {
        correct_answers = 0;
        incorrect_answers = 0;
        
        table_rotations = 0;
    }
    
    private void updateStatistics() {
        // This is a fraction, not a percentage: 3 correct and 1 incorrect give 1/4 * 3 = 0.75. The
        // translated pattern decides how this value and the counts are displayed.
        float percent = 1f / (correct_answers + incorrect_answers) * correct_answers;
        
        lblStatistics.setText(MessageFormat.format(Translator.getString("statistics"), correct_answers, incorrect_answers, percent, table_rotations));
    }
    
    /**
     * Settings are saved before dispose and exit, because nothing runs after System.exit. The
     * Close button, the Close menu item and the window's close box all end here.
     */
    private void close() {
        // close application and save settings/properties
        saveSettings();
       
        dispose();
        System.exit(0);
    }
    
    /**
     * Copies the settings in one direction. Colors travel as signed RGB ints: pure green (0,255,0)
     * is stored as -16711936. On reading, new Color(int) keeps only the low 24 bits and makes the
     * color opaque, so any alpha is lost.
     */
    private void updateSettings(byte direction) {
        if (direction == UPDATE_FORM_TO_VARIABLE) {
            // The language is written only when the combo has items, so without language files no
            // language key is stored.
            if (lstLanguage.getItemCount() > 0) {
                ListItem item = (ListItem) lstLanguage.getSelectedItem();
                String lang_key = (String) item.getItemData();
            
                // The selected item's data is the language key, as built in appInit.
                appSettings.setProperty("language", lang_key);
            }
            
            int iValue = ((SpinnerNumberModel)sprHighlightTime.getModel()).getNumber().intValue();
            appSettings.setProperty("highlight.time", String.valueOf(iValue));
            
            iValue = lblCorrectAnswerHighlight.getBackground().getRGB();
            appSettings.setProperty("correct.highlight.background", String.valueOf(iValue));
            
            iValue = lblIncorrectAnswerHighlight.getBackground().getRGB();
            appSettings.setProperty("incorrect.highlight.background", String.valueOf(iValue));
            
            iValue = lblCorrectAnswerHighlight.getForeground().getRGB();
            appSettings.setProperty("correct.highlight.foreground", String.valueOf(iValue));
            
            iValue = lblIncorrectAnswerHighlight.getForeground().getRGB();
            appSettings.setProperty("incorrect.highlight.foreground", String.valueOf(iValue));
            
            iValue = chkShowWarningBeforeSTDelete.isSelected() ? 1 : 0;
            appSettings.setProperty("editor.tbl.delete.warning", String.valueOf(iValue));
        }
        else if (direction == UPDATE_VARIABLE_TO_FORM) {
            if (lstLanguage.getItemCount() > 0) {
                // A missing language key makes getProperty return null, and trim then throws.
                // appInit's catch handles that like any other bad setting.
                String sValue = appSettings.getProperty("language").trim();
            
                selectLanguage(sValue);
            }
            
            // Integer.valueOf throws NumberFormatException for missing or non-numeric text, which
            // ends the copy at that point.
            int iValue = Integer.valueOf(appSettings.getProperty("highlight.time"));
            
            // The stored time is applied only inside the spinner's bounds. For example, 50 is
            // below the 250 minimum, so the spinner keeps its current value, and the next save
            // writes that value back.
            if (((SpinnerNumberModel)sprHighlightTime.getModel()).getMinimum().compareTo(iValue) <= 0 && ((SpinnerNumberModel)sprHighlightTime.getModel()).getMaximum().compareTo(iValue) >= 0) {
                sprHighlightTime.setValue(iValue);
            }
            
            iValue = Integer.valueOf(appSettings.getProperty("correct.highlight.background"));
            lblCorrectAnswerHighlight.setBackground(new Color(iValue));
            
            iValue = Integer.valueOf(appSettings.getProperty("incorrect.highlight.background"));
            lblIncorrectAnswerHighlight.setBackground(new Color(iValue));
            
            iValue = Integer.valueOf(appSettings.getProperty("correct.highlight.foreground"));
            lblCorrectAnswerHighlight.setForeground(new Color(iValue));
            
            iValue = Integer.valueOf(appSettings.getProperty("incorrect.highlight.foreground"));
            lblIncorrectAnswerHighlight.setForeground(new Color(iValue));   
            
            iValue = Integer.valueOf(appSettings.getProperty("editor.tbl.delete.warning"));
            // Any number other than 1 unticks the warning box.
            chkShowWarningBeforeSTDelete.setSelected(iValue == 1);
        }
    }
    
    /**
     * Refreshes appSettings from the form and writes it to the settings file as UTF-8. The file is
     * made writable before the write and read-only after it, because the previous save left it
     * read-only. Only an IOException is caught here.
     */
    private void saveSettings() {
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;
        
        try 
        {
            // save application settings into file
            updateSettings(UPDATE_FORM_TO_VARIABLE);
            
            File f = new File(SETTINGS_FILE);

            // canWrite is also false for a file that does not exist yet. setWritable then has no
            // effect, and FileOutputStream creates the file.
            if (!f.canWrite()) {
                // try to set write permission on
                f.setWritable(true);
            }
            
            fos = new FileOutputStream(f);
            writer = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
            
            // The given text is written into the file as a comment header.
            appSettings.store(writer, "Spell Table Trainer Settings");
            
            // try to set the file read-only
            f.setReadOnly();
            
        } catch (IOException ioe) {
            Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ioe);
        } finally 
        {
            // Properties.store flushes the writer before returning. Closing the writer also closes
            // fos, and the second close below is allowed.
            if (writer != null) 
            {
                try {
                    writer.close();
                } catch (IOException ex) {
                    Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            if (fos != null) 
            {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }
    
    /**
     * Picks the language on first start. An entry whose locale equals the JVM default locale wins
     * and ends the search; failing that an en_US entry is used; failing that, the first combo
     * item. Example: with default locale de_DE and the languages en_US and cs_CZ, only english_key
     * is found, so en_US is selected.
     */
    private void setDefaultLanguage() {     
        Map<String, LanguageFile> languages = Translator.getLanguages();
        
        if (languages.size() > 0 && lstLanguage.getItemCount() > 0) {
            Locale loc = Locale.getDefault();
            String english_key = "";
            String local_key = "";
            
            for(Iterator<String> it = languages.keySet().iterator(); it.hasNext();) {
                    String key = it.next();
                    LanguageFile lf = languages.get(key);
                    
                    // if we found our system default locale we want to stop searching for more - this one is the best
                    if (loc.equals(lf.getLocale())) {
                        local_key = key;
                        break;
                    }
                    // remember if we found en_US locale - means that we support US_EN and if there are no suitable local, use this one
                    else if (Locale.US.equals(lf.getLocale())) {
                        // The loop keeps going after finding en_US, in case a later entry matches
                        // the default locale exactly.
                        english_key = key;
                    }
            }
            
            if (!local_key.isEmpty()) {
                    selectLanguage(local_key);
            }             
            else if (!english_key.isEmpty()) {
                    // english language (US - locale) wil be used
                    selectLanguage(english_key);
            }
            else {
                // neither local nor en_US has been found - use first language from supported ones
                lstLanguage.setSelectedIndex(0);
            }
        }
    }
    
    /**
     * Pushes the selected language into Translator and re-applies every translated text of the
     * frame and dialogs. It runs at startup and on each language change, so a new component text
     * has to be set here, with its key present in the bundle.
     */
    private void loadSelectedLanguage() {
        ListItem lang_item = (ListItem) lstLanguage.getSelectedItem();
                
        if (lang_item != null) {
            // if language item is not null, select this language in Translator
            Translator.setLanguage((String)lang_item.getItemData());
        }

        // bundle name will always be set
        Translator.setBundleName("com.dalnevik.spelling.alphabet.trainer.resources.Translation");
        
        // set texts from loaded bundle
        cmdCheck.setText(Translator.getString("cmdCheck.text"));
        cmdCheck.setToolTipText(Translator.getString("cmdCheck.tooltip"));
        cmdClose.setText(Translator.getString("cmdClose.text"));
        cmdClose.setToolTipText(Translator.getString("cmdClose.tooltip"));
        cmdSettingsOk.setText(Translator.getString("cmdSettingsOk.text"));
        frmSettings.setTitle(Translator.getString("frmSettings.title"));
        lblActiveSpellTable.setText(Translator.getString("lblActiveSpellTable.text"));
        lstActiveSpellTable.setToolTipText(Translator.getString("lstActiveSpellTable.tooltip"));
        txtSpelledCharacter.setToolTipText(Translator.getString("txtSpelledCharacter.tooltip"));
        // Resetting the result and statistics lines replaces any result or statistics text that
        // was showing when the language changed.
        lblCheckResult.setText(Translator.getString("lblCheckResult.text"));
        lblCorrectAnswerHighlight.setText(Translator.getString("lblCorrectAnswerHighlight.text"));
        lblCorrectAnswerHighlight.setToolTipText(Translator.getString("lblCorrectAnswerHighlight.tooltip"));
        lblCorrectAnswerHighlightDesc.setText(Translator.getString("lblCorrectAnswerHighlightDesc.text"));
        lblCurrentCharDesc.setText(Translator.getString("lblCurrentCharDesc.text"));
        lblHighlightTime.setText(Translator.getString("lblHighlightTime.text"));
        lblIncorrectAnswerHighlight.setText(Translator.getString("lblIncorrectAnswerHighlight.text"));
        lblIncorrectAnswerHighlight.setToolTipText(Translator.getString("lblIncorrectAnswerHighlight.tooltip"));
        lblIncorrectAnswerHighlightDesc.setText(Translator.getString("lblIncorrectAnswerHighlightDesc.text"));
        lblLanguage.setText(Translator.getString("lblLanguage.text"));
        lblStatistics.setText(Translator.getString("lblStatistics.text"));
        mainMenu.setText(Translator.getString("mainMenu.text"));
        menuClose.setText(Translator.getString("menuClose.text"));
        menuSettings.setText(Translator.getString("menuSettings.text"));
        menuTableEditor.setText(Translator.getString("menuTableEditor.text"));
        ((javax.swing.border.TitledBorder)pnlTableSelection.getBorder()).setTitle(Translator.getString("pnlTableSelection.title"));
        ((javax.swing.border.TitledBorder)pnlTableEdit.getBorder()).setTitle(Translator.getString("pnlTableEdit.title"));
        lblTESpellTable.setText(Translator.getString("lblTESpellTable.text"));
        cmdTELoad.setText(Translator.getString("cmdTELoad.text"));
        cmdTEAddRow.setText(Translator.getString("cmdTEAddRow.text"));
        cmdTEDeleteRow.setText(Translator.getString("cmdTEDeleteRow.text"));
        cmdTESave.setText(Translator.getString("cmdTESave.text"));
        cmdTEClose.setText(Translator.getString("cmdTEClose.text"));
        cmdTENew.setText(Translator.getString("cmdTENew.text"));
        cmdTEDelete.setText(Translator.getString("cmdTEDelete.text"));
        frmTableEditor.setTitle(Translator.getString("frmTableEditor.title"));
        
        // Headers are set through each model column's view index, so they follow the columns even
        // if the user dragged them into another order.
        int column_index = tableColumnIndexToViewIndex(tblSpellTable, 0);
        tblSpellTable.getColumnModel().getColumn(column_index).setHeaderValue(Translator.getString("table_editor.column0"));
        
        column_index = tableColumnIndexToViewIndex(tblSpellTable, 1);
        tblSpellTable.getColumnModel().getColumn(column_index).setHeaderValue(Translator.getString("table_editor.column1"));
        
        sprHighlightTime.setToolTipText(Translator.getString("sprHighlightTime.tooltip"));
        lblAuthorDesc.setText(Translator.getString("lblAuthorDesc.text"));
        lblVersionDesc.setText(Translator.getString("lblVersionDesc.text"));
        lblWebsiteDesc.setText(Translator.getString("lblWebsiteDesc.text"));
        lblWebsite.setText(Translator.getString("lblWebsite.text"));
        cmdAboutOk.setText(Translator.getString("cmdAboutOk.text"));
        helpMenu.setText(Translator.getString("helpMenu.text"));
        menuAbout.setText(Translator.getString("menuAbout.text"));
        menuLicense.setText(Translator.getString("menuLicense.text"));
        menuHelp.setText(Translator.getString("menuHelp.text"));
        lblAppTitle.setText(Translator.getString("app.title"));
        chkShowWarningBeforeSTDelete.setText(Translator.getString("chkShowWarningBeforeSTDelete.text"));
        lblNotesDesc.setText(Translator.getString("lblNotesDesc.text"));
        lblNotes.setText(Translator.getString("lblNotes.text"));
        lblLicensed.setText(Translator.getString("lblLicensed.text"));
        
        // if spell table is loaded set title to include tablename
        ListItem item = (ListItem) lstActiveSpellTable.getSelectedItem();
        // Before any table is selected, the selection is null and the frame keeps its current
        // title.
        if (item != null) {
            setTitle(MessageFormat.format(Translator.getString("app.stl.title"), Translator.getString("app.title"), item.getTitle()));
        }
    }
    
    /**
     * Loads the editor combo's selected file into the model. cmdTEDelete calls this only after
     * checking that items remain, and enableControls enables Load only while the combo has items.
     */
    private void loadSpellTableIntoEditor() {
        SpellTableModel model = (SpellTableModel) tblSpellTable.getModel();
        ListItem item = (ListItem) lstTESpellTable.getSelectedItem();
        
        model.loadPropertiesFile((String)item.getItemData());
    }
    
    private void enableControls(boolean bEnable) {
        // Both flags are computed before any control changes. With bEnable false, every control
        // listed is disabled. Example: with 2 tables and an empty editor, Add, Load, New and
        // Delete table are on, while Delete row and Save stay off.
        boolean hasItems = ((SpellTableModel) tblSpellTable.getModel()).getRowCount() > 0;
        boolean isTables = lstTESpellTable.getItemCount() > 0;
        
        // table editor controls
        cmdTEAddRow.setEnabled(bEnable && isTables);
        cmdTEDeleteRow.setEnabled(bEnable && hasItems && isTables);
        lstTESpellTable.setEnabled(bEnable && isTables);
        cmdTELoad.setEnabled(bEnable && isTables); // if no spell tables are loaded this should be disabled
        cmdTESave.setEnabled(bEnable && hasItems && isTables);
        
        cmdTEClose.setEnabled(bEnable);
        cmdTENew.setEnabled(bEnable);
        cmdTEDelete.setEnabled(bEnable && isTables);
        
        // main window controls
        lstActiveSpellTable.setEnabled(bEnable && isTables);
        
        // The answer field and the main combo also need at least one table, so deleting the last
        // table in the editor stops practice in the main window.
        txtSpelledCharacter.setEnabled(bEnable && isTables);
        
        enableCheckButton(bEnable && isTables);
    }
    
    private void enableCheckButton(boolean enable) {
        // Text made only of whitespace counts as empty. Before a table has loaded there is no
        // question to check, and during the result highlight the shown question has been
        // answered already.
        boolean isEmpty = "".equals(txtSpelledCharacter.getText().trim());
        cmdCheck.setEnabled(enable && !isEmpty && !activeSpellTable.isEmpty() && !answerResultTimer.isRunning());
    }
    
    /**
     * Maps a model column to its position in the view by scanning the column model. Returns -1
     * when no view column shows that model column.
     */
    private int tableColumnIndexToViewIndex(JTable table, int mColIndex) {
        // convert table model column index to view column index (returns first match)
        for (int c = 0; c < table.getColumnCount(); c++) {
            TableColumn col = table.getColumnModel().getColumn(c);
            if (col.getModelIndex() == mColIndex) {
                return c;
            }         
        }
        return -1;
    }
    
    /**
     * Plain open: when the file is missing, the user is told, and no folder is offered.
     */
    private boolean openFile(File file) {
        return openFile(file, false);
    }
    
    /**
     * Opens a file with the desktop's default application. A missing file is replaced by its
     * parent folder, found by cutting the absolute path at the last separator, so
     * ".../docs/help.pdf" becomes ".../docs". That folder is opened only when it exists,
     * askOpenContainingFolder is true and the user does not answer No. Returns true only when
     * Desktop.open did not throw.
     */
    private boolean openFile(File file, boolean askOpenContainingFolder) {
        boolean bRet = false;
        boolean bDesktopSupported = true;
        Desktop desktop = null;
        
        if (file == null) {
            return bRet;
        }
         
        // check if file exists
        if (!file.exists()) {
            String file_name = file.getPath();
            String folder_name = file.getAbsolutePath();
            int last_pos = folder_name.lastIndexOf(File.separator);
            
            if (last_pos != -1) {
                // file name contains file separator characters
                folder_name = folder_name.substring(0, last_pos);    
            }
            
            // create folder name out of full file name
            file = new File(folder_name);
            
            if (file.exists() && askOpenContainingFolder) {
                int result = JOptionPane.showConfirmDialog(this, MessageFormat.format(Translator.getString("error.file_not_exist_folder_open_msg"), file_name), Translator.getString("error.file_not_exist_folder_open_dt"), JOptionPane.YES_NO_OPTION);

                // Only No stops here. Closing the question returns CLOSED_OPTION, and the folder
                // is still opened.
                if (JOptionPane.NO_OPTION == result) {
                    return bRet;
                }
                // otherwise continue and open the containing folder
            }
            else {
                // folder does not exist either, or opening it was not requested
                JOptionPane.showMessageDialog(this, MessageFormat.format(Translator.getString("error.file_not_exist_msg"), file_name), Translator.getString("error.file_not_exist_dt"), JOptionPane.ERROR_MESSAGE);
                
                return bRet;
            }
        }
        
        // check if system supports desktop class
        if (bDesktopSupported = Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();

            // Desktop can be supported without offering the OPEN action. Both cases end in the
            // same message below.
            if (desktop.isSupported(Desktop.Action.OPEN)) {
                // open file
                try {
                    desktop.open(file);
                    
                    bRet = true;
                } catch (Exception ex) {
                    // A failed open is logged with its path and reported to the user, and bRet
                    // stays false.
                    Logger.getLogger(SpellingAlphabetTrainer.class.getName()).log(Level.SEVERE, "Failed top open folder/file: " + file.getPath() + " using Desktop class.", ex);
                    JOptionPane.showMessageDialog(this, MessageFormat.format(Translator.getString("error.file_open_failed_msg"), file.getPath()), Translator.getString("error.file_open_failed_dt"), JOptionPane.ERROR_MESSAGE);
                }
            }
            else {
                bDesktopSupported = false;
            }
        } 
        
        if (!bDesktopSupported) {
            // if desktop class is not supported warn the user to open file him self
            JOptionPane.showMessageDialog(this, MessageFormat.format(Translator.getString("error.desktop_api_notsupported"), file.getPath()), Translator.getString("error.desktop_api_notsupported_dt"), JOptionPane.ERROR_MESSAGE);
        }
        
        return bRet;
    }
    
    /**
     * Builds a localized variant by inserting the language key's _xx_yy suffix before the file's
     * extension, so "docs/help.pdf" with key "Translation_en_US" becomes "docs/help_en_US.pdf".
     * The variant is used only if it exists. Otherwise ret_original chooses between the plain path
     * and null. An empty key, or one without the suffix, never matches, so the plain name is used.
     */
    private File getLocalizedFile(String file_name, String lang_key, boolean ret_original) {
        File file = null;
        
        // get file of active localization
        Pattern loc_pattern = Pattern.compile(LANG_KEY_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher loc_matcher = loc_pattern.matcher(lang_key);
            
        if (loc_matcher.matches()) {
            // add localization prefix
            String locale = loc_matcher.group(2) + loc_matcher.group(3) + loc_matcher.group(4) + loc_matcher.group(5);
            Pattern fn_pattern = Pattern.compile(FILE_NAME_PATTERN, Pattern.CASE_INSENSITIVE);
            Matcher fn_matcher = fn_pattern.matcher(file_name);
                
            if (fn_matcher.matches()) {
                // add locale to file name
                String new_file_name = fn_matcher.group(1) + locale + fn_matcher.group(2) + fn_matcher.group(3);
                    
                // check if file with given name and locale exists
                File new_file = new File(new_file_name);
                    
                if (new_file.exists()) {
                    // if localized file exists use this one
                    file = new_file;
                }
            }
        }
        
        // if localized file has not been found and caller wants to obtain the original one, use the original filename
        if (file == null && ret_original) {
            // The plain file is returned without checking that it exists. openFile deals with a
            // missing file.
            file = new File(file_name);
        }
        
        return file;
    }
}
