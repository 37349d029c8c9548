/* Replacement for the expandable selector library's item: an image resource. */
package com.karumi.expandableselector;

public class ExpandableItem {

	private final int resourceId;

	public ExpandableItem(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
