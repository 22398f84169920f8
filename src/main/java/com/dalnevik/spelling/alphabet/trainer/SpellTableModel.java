package com.dalnevik.spelling.alphabet.trainer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.table.AbstractTableModel;

/**
 * The model of the spell table editor grid. Column 0 holds the character, column 1 its spelling.
 * The rows are read from and written to a spell table properties file (UTF-8), the format the
 * trainer loads.
 */
public class SpellTableModel extends AbstractTableModel {
	private List<String[]> data = new ArrayList<String[]>();
	private String propertiesFile;

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return data.get(rowIndex)[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		data.get(rowIndex)[columnIndex] = aValue == null ? "" : aValue.toString();
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	/**
	 * Returns the rows, each as {character, spelling}.
	 *
	 * @return Rows of the grid.
	 */
	public List<String[]> getData() {
		return data;
	}

	/**
	 * Adds a row at the end.
	 *
	 * @param row {character, spelling}
	 */
	public void addRow(String[] row) {
		data.add(row);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/**
	 * Removes the rows with the given indices, as the table's selection gives them.
	 *
	 * @param rows Indices of the rows to remove.
	 */
	public void deleteRows(int[] rows) {
		int[] sorted = rows.clone();
		Arrays.sort(sorted);
		// The highest index goes first, so removing a row does not shift those still to remove.
		for (int i = sorted.length - 1; i >= 0; i--) {
			data.remove(sorted[i]);
			fireTableRowsDeleted(sorted[i], sorted[i]);
		}
	}

	/**
	 * Removes every row.
	 */
	public void deleteAll() {
		data.clear();
		fireTableDataChanged();
	}

	/**
	 * Returns the path of the file the grid is saved to.
	 *
	 * @return Path of the spell table file.
	 */
	public String getPropertiesFile() {
		return propertiesFile;
	}

	/**
	 * Starts a new, empty table that will be saved to the given file.
	 *
	 * @param propertiesFile Path of the spell table file.
	 */
	public void setPropertiesFile(String propertiesFile) {
		this.propertiesFile = propertiesFile;
		deleteAll();
	}

	/**
	 * Replaces the rows with the entries of a spell table file, sorted by character, and remembers
	 * its path.
	 *
	 * @param path Path of the spell table file.
	 */
	public void loadPropertiesFile(String path) {
		Properties props = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(path), Charset.forName("UTF-8"))) {
			props.load(reader);
		} catch (IOException ex) {
			Logger.getLogger(SpellTableModel.class.getName()).log(Level.SEVERE, null, ex);
		}

		setPropertiesFile(path);
		for (String key : new TreeSet<String>(props.stringPropertyNames())) {
			data.add(new String[] {key, props.getProperty(key)});
		}
		fireTableDataChanged();
	}

	/**
	 * Writes the rows whose character and spelling are both non-blank to a spell table file.
	 *
	 * @param path Path of the spell table file.
	 *
	 * @return true if the file was written, false on an I/O error.
	 */
	public boolean savePropertiesFile(String path) {
		Properties props = new Properties();
		for (String[] row : data) {
			if (!row[0].trim().isEmpty() && !row[1].trim().isEmpty()) {
				props.setProperty(row[0].trim(), row[1].trim());
			}
		}

		try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), Charset.forName("UTF-8"))) {
			props.store(writer, null);
			return true;
		} catch (IOException ex) {
			Logger.getLogger(SpellTableModel.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
	}
}
