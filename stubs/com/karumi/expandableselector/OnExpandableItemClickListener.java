/* Replacement for the expandable selector library's item click listener. */
package com.karumi.expandableselector;

import android.view.View;

public interface OnExpandableItemClickListener {

	void onExpandableItemClickListener(int index, View view);
}
