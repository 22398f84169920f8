package com.dalnevik.spelling.alphabet.trainer;

import java.util.Objects;

/**
 * The purpose of this class is usage as an item in lists, combo boxes etc.
 * An instance of this class is able to store a string to display and some additional data.
 *
 * @param <DataType> Type of the additional data.
 */
public class ListItem<DataType> {
	/**
	 * The title is what list and combo box components show, because toString returns it.
	 */
	private String title;
	private DataType itemData;

	/**
	 * Creates an instance of ListItem with the title and itemData given in params.
	 *
	 * @param title Title to display for an item.
	 * @param itemData Data for the item.
	 */
	public ListItem(String title, DataType itemData) {
		this.title = title;
		this.itemData = itemData;
	}

	/**
	 * Returns the title.
	 *
	 * @return Title of the item.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the new title.
	 *
	 * @param title New title of the item.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the data for an item.
	 *
	 * @return Data for an item.
	 */
	public DataType getItemData() {
		return itemData;
	}

	/**
	 * Sets the new data for an item.
	 *
	 * @param itemData New data for an item.
	 */
	public void setItemData(DataType itemData) {
		this.itemData = itemData;
	}

	/**
	 * Returns the title of the item by the default as a string to display in lists.
	 *
	 * @return Title of the item.
	 */
	@Override
	public String toString() {
		// A null title makes this return null.
		return title;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		// An object of the same class as the item data compares against that data, so an item can
		// be found by passing its data alone.
		if (itemData != null && obj.getClass() == itemData.getClass()) {
			return itemData.equals(obj);
		}

		if (obj.getClass() == ListItem.class) {
			ListItem pObj = (ListItem) obj;
			// Two items are equal only when both titles and both data values are equal (or both null).
			return (Objects.equals(getTitle(), pObj.getTitle()) && Objects.equals(getItemData(), pObj.getItemData()));
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Null title or data adds 0 to the hash.
		int hash = 7;
		hash = 97 * hash + (this.title != null ? this.title.hashCode() : 0);
		hash = 97 * hash + (this.itemData != null ? this.itemData.hashCode() : 0);
		return hash;
	}

}
