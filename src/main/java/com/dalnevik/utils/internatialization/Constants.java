package com.dalnevik.utils.internatialization;

/**
 * Holds the bundle base name used to look up this package's exception messages.
 */
public final class Constants {
	/**
	 * Path to the basic Translation ResourceBundle
	 */
	public static final String TRANSLATION_RESOURCE_BUNDLE = "murdock/utils/internatialization/Translation";
}
