package com.dalnevik.utils.internatialization;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 *  This class aggregates methods for loading and
 *  switching between languages and getting translations
 *  for the loaded languages.
 * <p>
 * There are 2 layers of localization:
 * <br>1. Java internal ResourceBundle;
 * <br>2. Languages folder with custom files for each
 *     language.
 * </p>
 *
 * @see LanguageFile
 * @see java.util.Locale
 * @see ResourceBundle
 */
public abstract class Translator {
	/**
	 * Path to the folder with language files.
	 */
	private static String languageFolder;

	/**
	 * ResourceBundle name for getting localised
	 *  resourses from Java.
	 */
	private static String bundleName;

	/**
	 * Language file for active language in the special
	 * LanguageFile structure.
	 */
	private static LanguageFile activeLanguageLF;

	/**
	 * Properties for activeLanguageLF for getting
	 *  translated string for the current key.
	 *
	 * @see Properties
	 */
	private static Properties activeLanguageProps = new Properties();

	/**
	 * Map with language files for each language.
	 * Uses LanguageFile structure for holding files.
	 */
	private static Map<String, LanguageFile> languages = new HashMap<String, LanguageFile>();

	/**
	 * Java internal ResourceBundle
	 *
	 * @see ResourceBundle
	 */
	private static ResourceBundle resourceBundle;

	/**
	 * Getter for the current languageFolder
	 *
	 * @return Path to a folder with language files
	 */
	public static String getLanguageFolder() {
		return languageFolder;
	}

	/**
	 * Setter for the new languageFolder.
	 * Loads the new languages from the specified folder.
	 * Gets languageFolder if path is right, sends an exception otherwise
	 *
	 * @param languageFolder Path to a folder with language files.
	 *
	 * @throws IOException if specified languageFolder doesn't
	 *  exist or isn't a folder.
	 * @throws NullPointerException if specified languageFolder=null.
	 */
	public static void setLanguageFolder(String languageFolder) throws IOException, NullPointerException {
		// The languages are loaded first, so languageFolder keeps its old value when the folder
		// check throws.
		loadLanguages(languageFolder);
		Translator.languageFolder = languageFolder;
	}

	/**
	 * Getter for the current Java internal bundle name.
	 *
	 * @return bundleName of the java internal layer.
	 *
	 * @see ResourceBundle
	 */
	public static String getBundleName() {
		return bundleName;
	}

	/**
	 * Setter for the new Java internal bundle name.
	 * If newBundleName is proper, it will be set,
	 *  otherwise - ignored
	 *
	 * @param bundleName Java internal bundle name.
	 *
	 * @see ResourceBundle
	 */
	public static void setBundleName(String bundleName) {
		// A null or empty name is ignored and the previous bundle stays. If getBundle throws,
		// bundleName also keeps its old value.
		if (bundleName != null && !bundleName.isEmpty()) {
			if (activeLanguageLF != null) {
				// The bundle follows the active language's locale. setLanguage does not reload it,
				// so call this again after switching languages if the bundle should follow.
				resourceBundle = ResourceBundle.getBundle(bundleName, activeLanguageLF.getLocale());
			} else {
				resourceBundle = ResourceBundle.getBundle(bundleName);
			}
			Translator.bundleName = bundleName;
		}
	}

	/**
	 * Getter for the Map of languages.
	 *
	 * @return map of languages loaded from the language folder
	 *
	 * @see Map
	 */
	public static Map<String, LanguageFile> getLanguages() {
		// This is the live map, not a copy, and setLanguage looks keys up in it.
		return languages;
	}

	/**
	 * Checks if a language folder name is right
	 *
	 * @param languageFolder Path to language folder
	 *
	 * @throws IOException if languageFolder doesn't exist or
	 *  isn't a folder
	 * @throws NullPointerException if languageFolder=null.
	 */
	private static void checkLanguageFolder(String languageFolder) throws IOException, NullPointerException {
		if (languageFolder == null) {
			throw new NullPointerException(
					ResourceBundle.getBundle(Constants.TRANSLATION_RESOURCE_BUNDLE)
					.getString("Translator.checkLanguageFolder.null_exception"));
		}

		File f = new File(languageFolder);
		if (!(f.exists() && f.isDirectory())) {
			throw new IOException(
					MessageFormat.format(
					ResourceBundle.getBundle(Constants.TRANSLATION_RESOURCE_BUNDLE)
					.getString("Translator.checkLanguageFolder.io_exception"), languageFolder));
		}
	}

	/**
	 * Loads the languages from a languageFolder into map.
	 *
	 * @param languageFolder Path to specify folder to load languages.
	 *
	 * @see Map
	 *
	 * @throws IOException if languageFolder doesn't exist or isn't
	 *  a folder.
	 * @throws NullPointerException if languageFolder=null.
	 */
	private static void loadLanguages(String languageFolder) throws IOException, NullPointerException {
		checkLanguageFolder(languageFolder);

		File folder = new File(languageFolder);

		// Here the pattern is matched against the full path, and the leading lazy group takes in
		// the folder part.
		final Pattern pattern = Pattern.compile(LanguageFile.FILENAME_PATTERN, Pattern.CASE_INSENSITIVE);
		File[] files = folder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				Matcher matcher = pattern.matcher(pathname.getPath());
				return matcher.matches();
			}
		});

		// The map is cleared only after the folder check passes. Files that fail the LanguageFile
		// checks are logged and skipped. A later file with the same key replaces an earlier one,
		// so the listing order decides which one stays.
		languages.clear();
		for (File f : files) {
			try {
				LanguageFile lf = new LanguageFile(f.getPath());
				String key = lf.getNameWithLocale();
				languages.put(key, lf);
			} catch (IOException | InvalidParameterException ex) {
				Logger.getLogger(Translator.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * Sets current active language as selected.
	 *
	 * @param lang_key key of the lanuage in languages map.
	 *
	 * @return true - switching passed successful
	 *	 false - switching went wrong
	 */
	public static boolean setLanguage(String lang_key) {
		boolean bRet = false;

		// A null or empty key turns translation off: the language file properties are cleared and
		// only the bundle answers.
		if (lang_key != null && !lang_key.isEmpty()) {
			LanguageFile lf = languages.get(lang_key);
			if (lf != null) {
				FileInputStream fis = null;
				InputStreamReader reader = null;
				try {
					// The file is read into new Properties, so a read error leaves the active
					// language untouched.
					Properties props = new Properties();
					fis = new FileInputStream(lf.getFilePath());
					// Reading through a UTF-8 reader lets language files hold non-Latin text
					// without escapes. Properties.load with a byte stream would use ISO-8859-1.
					reader = new InputStreamReader(fis, Charset.forName("UTF-8"));
					props.load(reader);

					// A file with no entries counts as a failure, and the previous language stays
					// active.
					if (!props.isEmpty()) {
						activeLanguageProps = props;
						activeLanguageLF = lf;
						bRet = true;
					}
					System.gc();
				} catch (IOException ex) {
					Logger.getLogger(Translator.class.getName()).log(Level.SEVERE, null, ex);
				} finally {
					// Closing the reader also closes the stream under it. The separate close
					// covers the case where the reader was never created.
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException ex) {
							Logger.getLogger(Translator.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException ex) {
							Logger.getLogger(Translator.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}
			}
		} else {
			activeLanguageLF = null;
			activeLanguageProps.clear();
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Returns localized string for the specified key.
	 *
	 * @param key Key for the key-value pair in the language
	 * files or in the java ResourceBundle.
	 *
	 * @return Localized string if the key-value pair was
	 *		   successfully found. Empty string if the key is null or empty,
	 *		   or if no ResourceBundle is set.
	 */
	public static String getString(String key) {
		String value = "";

		if (key != null && !key.isEmpty()) {
			// The active language file is searched first. A missing or empty value there falls
			// back to the bundle.
			if (!activeLanguageProps.isEmpty()) {
				if (activeLanguageProps.getProperty(key) != null && !activeLanguageProps.getProperty(key).isEmpty()) {
					value = activeLanguageProps.getProperty(key);
				} else {
					value = getStringFromBundle(key);
				}
			} else {
				value = getStringFromBundle(key);
			}
		}

		return value;
	}

	/**
	 * Returns string for the specified key from the java
	 * ResourceBundle.
	 *
	 * @param key Key for resourceBundle.
	 *
	 * @return Value for the specified key, or empty string
	 *		   if no ResourceBundle is set.
	 *
	 * @see ResourceBundle
	 */
	private static String getStringFromBundle(String key) {
		if (resourceBundle != null) {
			// ResourceBundle.getString throws MissingResourceException for an unknown key, so an
			// empty string comes back only when no bundle is set.
			return resourceBundle.getString(key);
		}

		return "";
	}
}
