/*
 * Checks ListItem equality for an item with null data: it is unequal to its title as a String and
 * to an item carrying data, but equal to another data-less item with the same title.
 */
package com.dalnevik.spelling.alphabet.trainer;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ListItemTest {

	@Test
	public void anItemWithoutDataComparesWithAnyObject() {
		ListItem<String> noData = new ListItem<String>("None", null);
		assertFalse(noData.equals("None"));
		assertFalse(noData.equals(new ListItem<String>("None", "data")));
		assertTrue(noData.equals(new ListItem<String>("None", null)));
	}
}
