/*
 * Small working replacement for the expandable selector library: the code calls members that no
 * served version has. A row of image buttons, one per ExpandableItem. Collapsed, the items stand
 * behind the first; a click on the first expands the row (to the right in mode 1, to the left in
 * mode 2), and while it is expanded a click on any item reports that item's index.
 */
package com.karumi.expandableselector;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

public class ExpandableSelector extends FrameLayout {

	private final List<ImageButton> buttons = new ArrayList<ImageButton>();
	private OnExpandableItemClickListener clickListener;
	private ExpandableSelectorListener listener;
	private boolean expanded;
	private int mode;

	public ExpandableSelector(Context context) {
		super(context);
	}

	public void showExpandableItems(List<ExpandableItem> items, int gravity, int mode) {
		this.mode = mode;
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			ImageButton button = new ImageButton(getContext());
			button.setImageResource(items.get(i).getResourceId());
			button.setBackground(null);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (expanded) {
						if (clickListener != null)
							clickListener.onExpandableItemClickListener(index, v);
					} else if (index == 0) {
						expand();
					}
				}
			});
			buttons.add(button);
			// added in front of the ones before it, so the first item stays on top
			addView(button, 0, new LayoutParams(size, size, gravity));
		}
	}

	private void expand() {
		if (listener != null)
			listener.onExpand();
		expanded = true;
		place();
		if (listener != null)
			listener.onExpanded();
	}

	public void collapse() {
		if (!expanded)
			return;
		if (listener != null)
			listener.onCollapse();
		expanded = false;
		place();
		if (listener != null)
			listener.onCollapsed();
	}

	/**
	 * Positions change at once through margins, whereas the library animates the items as they
	 * expand and collapse.
	 */
	private void place() {
		for (int i = 0; i < buttons.size(); i++) {
			LayoutParams params = (LayoutParams) buttons.get(i).getLayoutParams();
			int offset = expanded ? i * params.width : 0;
			if (mode == 2)
				params.rightMargin = offset;
			else
				params.leftMargin = offset;
			buttons.get(i).setLayoutParams(params);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void ExpandableItemVisible() {
		setItemsVisibility(View.VISIBLE);
	}

	public void ExpandableItemInVisible() {
		setItemsVisibility(View.INVISIBLE);
	}

	private void setItemsVisibility(int visibility) {
		for (int i = 1; i < buttons.size(); i++)
			buttons.get(i).setVisibility(visibility);
	}

	public void setOnExpandableItemClickListener(OnExpandableItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setExpandableSelectorListener(ExpandableSelectorListener listener) {
		this.listener = listener;
	}
}
