/* Replacement for the expandable selector library's expand and collapse listener. */
package com.karumi.expandableselector;

public interface ExpandableSelectorListener {

	void onCollapse();

	void onCollapsed();

	void onExpand();

	void onExpanded();
}
