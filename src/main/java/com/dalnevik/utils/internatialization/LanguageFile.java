package com.dalnevik.utils.internatialization;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a language file used for localisation.
 *
 * Lanuage files are thought to have such filenames: ChosenName_lang_LANG.properties
 *  where:
 *    ChosenName - ANY filename, but the filenames of the same style of the
 *     different languages are recommended to have the same name.
 *    lang - two-chars language code following ISO 639-1
 *    LANG - two-chars country code following ISO 3166-1 alpha-2
 *
 * Example:
 *    En_us names used for localization:
 *      myNameForApp_en_US.properties
 *    Ru_ru names used for localization:
 *      myNameForApp_ru_RU.properties
 */
public class LanguageFile {
	private String filePath;

	/**
	 * Groups: 1 is the chosen name, 2 and 4 the underscores, 3 the language code, 5 the country
	 * code, 6 the extension. For "myNameForApp_en_US.properties", group 1 is "myNameForApp", group
	 * 3 "en" and group 5 "US". CASE_INSENSITIVE also accepts "myNameForApp_EN_us.PROPERTIES".
	 */
	public static final String FILENAME_PATTERN = "^(.*?)(_)([\\w]{2})(_)([\\w]{2})(.properties)$";
	private Pattern pattern = Pattern.compile(FILENAME_PATTERN, Pattern.CASE_INSENSITIVE);

	/**
	 * Constructs a LanguageFile class instance with path from "filePath" param..
	 *
	 * @param filePath Filename for localisation. Also can be supplied with the full/relative path.
	 *				   !Attention! Please, see the class description for the file naming convention.
	 *
	 * @throws IOException if the file does not exist
	 * or filePath is not file path (folder path)
	 * @throws InvalidParameterException if the file is
	 * not correctly named
	 * @throws NullPointerException if filePath is null
	 */
	public LanguageFile(String filePath) throws IOException, InvalidParameterException, NullPointerException {
		// The path is checked before it is stored, so no instance exists for a path that fails a
		// check.
		checkFilePath(filePath);

		this.filePath = filePath;
	}

	/**
	 * Return set full filename for localisation. Also can be supplied with the full/relative path.
	 *
	 * @return Filename for localisation as it is at the moment.
	 * !Attention! Please, see the class description for the file naming convention.
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * A function to make the link to the file. By the parameter it is supplied
	 * with the path and name of the file.
	 *
	 * @param fileName Filename for localisation. Also can be supplied with the full/relative path.
	 * !Attention! Please, see the class description for the file naming convention.
	 *
	 * @throws IOException if the new file does not exist
	 * or fileName is not file path (folder path)
	 * @throws InvalidParameterException if the new file is
	 * not correctly named
	 * @throws NullPointerException if fileName is null
	 */
	public void setFilePath(String fileName) throws IOException, InvalidParameterException, NullPointerException {
		checkFilePath(fileName);

		this.filePath = fileName;
	}

	/**
	 * Returns folder-path for specified filePath.
	 *
	 * @return Folder Path for the current filePath.
	 * If current filePath does not have any folder path, filePath will be returned.
	 */
	public String getFolderPath() {
		return getFolderPath(filePath);
	}

	/**
	 * Calculates and returns the folder-path for the specified
	 * filePath.
	 *
	 * @param filePath filePath which will be used for calculation
	 *
	 * @return Folder Path for the given filePath.
	 * If the given filePath does not have any folder path, filePath will be returned.
	 */
	private String getFolderPath(String filePath) {
		// Both separators are searched and the later one wins, so Windows and Unix style paths
		// both split. For "lang/x_en_US.properties" this returns "lang", without the trailing
		// separator.
		int lastPos = -1;
		int charPos = filePath.lastIndexOf("\\");
		lastPos = Math.max(lastPos, charPos);

		charPos = filePath.lastIndexOf("/");
		lastPos = Math.max(lastPos, charPos);

		if (lastPos != -1) {
			return filePath.substring(0, lastPos);
		}

		// With no separator the whole input comes back, so a bare file name is returned as its own
		// folder.
		return filePath;
	}

	/**
	 * Returns the file name without path for the current filePath.
	 *
	 * @return file name of filePath without path
	 */
	public String getFileName() {
		return getFileName(filePath);
	}

	/**
	 * Calculates and returns the file name without path for the filePath.
	 *
	 * @param filePath filePath which will be used for calculation
	 *
	 * @return file name of filePath without path
	 */
	private String getFileName(String filePath) {
		int lastPos = -1;
		int charPos = filePath.lastIndexOf("\\");
		lastPos = Math.max(lastPos, charPos);

		charPos = filePath.lastIndexOf("/");
		lastPos = Math.max(lastPos, charPos);

		if (lastPos != -1) {
			// For "lang/x_en_US.properties" this gives "x_en_US.properties".
			return filePath.substring(lastPos + 1);
		}

		return filePath;
	}

	/**
	 * Returns the locale name for the current filePath.
	 * Thought to be used for the ChosenName_locale_LOCALE localisation files.
	 *
	 * @return Name with locale for current file.
	 * If name doesn't match RegExp, InvalidParameterException will be thrown
	 */
	public String getNameWithLocale() {
		return getNameWithLocale(filePath);
	}

	/**
	 * Returns the locale name for specified filename.
	 * Thought to be used for the ChosenName_locale_LOCALE localisation files.
	 *
	 * @param filePath filePath to calculate the name with locale
	 *
	 * @return Name with locale of the given file name without path
	 * @throws	InvalidParameterException if the given file
	 *			does not meet RegEx for a file name.
	 */
	private String getNameWithLocale(String filePath) {
		String fileName = getFileName(filePath);
		Matcher matcher = pattern.matcher(fileName);
		if (matcher.matches()) {
			// Groups 1 to 5 are joined and the extension is dropped. For
			// "myNameForApp_en_US.properties" this gives "myNameForApp_en_US", which Translator
			// uses as the language map key.
			return "" + matcher.group(1) + matcher.group(2) + matcher.group(3) + matcher.group(4) + matcher.group(5);
		} else {
			throw new InvalidParameterException(MessageFormat.format(
					ResourceBundle.getBundle(Constants.TRANSLATION_RESOURCE_BUNDLE)
					.getString("LanguageFile.getNameWithLocale.regex_exception"),
					filePath, FILENAME_PATTERN));
		}
	}

	/**
	 * Returns the name for the current filename.
	 *
	 * @return Name for the current file
	 *
	 * @throws InvalidParameterException if the current File instance does not meet regex.
	 */
	public String getName() {
		return getName(filePath);
	}

	/**
	 * Returns the name for the specified filePath.
	 *
	 * @param filePath filePath for which the name should be returned.
	 *
	 * @return name for the filePath specified in the parameters.
	 *
	 * @throws InvalidParameterException if the filePath does not meet regex.
	 */
	private String getName(String filePath) {
		String fileName = getFileName(filePath);
		Matcher matcher = pattern.matcher(fileName);
		if (matcher.matches()) {
			// Only the chosen name is returned, for example "myNameForApp".
			return matcher.group(1);
		} else {
			throw new InvalidParameterException(MessageFormat.format(
					ResourceBundle.getBundle(Constants.TRANSLATION_RESOURCE_BUNDLE)
					.getString("LanguageFile.getName.regex_exception"),
					filePath, FILENAME_PATTERN));
		}
	}

	/**
	 * Returns the locale for the current File instance
	 *
	 * @return Locale if locale can be identified, null - otherwise.
	 */
	public Locale getLocale() {
		// Unlike getName and getNameWithLocale, a name that does not match gives null here instead
		// of an exception.
		Matcher matcher = pattern.matcher(getFileName(filePath));
		if (matcher.matches()) {
			// The codes are used as written in the file name, so their case follows the file name.
			return new Locale(matcher.group(3), matcher.group(5));
		}
		return null;
	}

	/**
	 * Checks if filePath exist and correct
	 *
	 * @param filePath filePath to check
	 *
	 * @throws IOException if supplied filePath does not exist or is not a file path.
	 * @throws InvalidParameterException if supplied filePath does not correspond to LanguageFile
	 * RegExp.
	 * @throws NullPointerException if supplied filePath is null.
	 */
	private void checkFilePath(String filePath) throws IOException, InvalidParameterException, NullPointerException {
		// The explicit check gives a translated message instead of the plain NullPointerException
		// that lastIndexOf would raise.
		if (filePath == null) {
			throw new NullPointerException(
					ResourceBundle.getBundle(Constants.TRANSLATION_RESOURCE_BUNDLE)
					.getString("LanguageFile.checkFilePath.null_exception"));
		}

		// check for RegEx correspondence
		Matcher matcher = pattern.matcher(getFileName(filePath));
		// The name is checked before the file system, so a wrongly named file that exists gives
		// InvalidParameterException, not IOException.
		if (!matcher.matches()) {
			throw new InvalidParameterException(MessageFormat.format(
					ResourceBundle.getBundle(Constants.TRANSLATION_RESOURCE_BUNDLE)
					.getString("LanguageFile.checkFilePath.regex_exception"),
					filePath, FILENAME_PATTERN));
		}

		File f = new File(filePath);
		// A directory named like a language file is rejected as well.
		if (!(f.exists() && f.isFile())) {
			throw new IOException(
					MessageFormat.format(
					ResourceBundle.getBundle(Constants.TRANSLATION_RESOURCE_BUNDLE)
					.getString("LanguageFile.checkFilePath.io_exception"), filePath));
		}
	}

}
