package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tsou.share.library.R;

/**
 * The page dots under the advert banner, one per advert, the current one highlighted.
 */
public class PointIndicator extends LinearLayout {

	public PointIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds count dots, none selected yet.
	 */
	public void setCount(int count) {
		removeAllViews();
		// 8 dp truncated to pixels, e.g. density 1.5 → 12 px, with 6 px margins on each side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View point = new View(getContext());
			point.setBackgroundResource(R.drawable.point_unselected);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(point, params);
		}
	}

	/**
	 * Highlights dot position % count, so a banner position past the count may be passed.
	 */
	public void setSelection(int position) {
		// Needs setCount with at least 1 dot first: with none, the modulo divides by zero. For
		// example, position 7 with 3 dots selects dot 1.
		int selected = position % getChildCount();
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setBackgroundResource(i == selected ? R.drawable.point_selected : R.drawable.point_unselected);
	}
}
