/*
 * Builds a view for every adapter item at once, lays the views side by side, and scrolls with
 * scrollX instead of recycling. Adapter changes rebuild all children through a registered
 * observer. Layout records the content width that clamp uses to bound scrolling. One track routine
 * feeds both interception and touch handling: a horizontal move past touch slop becomes a drag,
 * and an UP within slop is a tap that clicks the child under it.
 */
package com.sylavik.innantong.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** A simple horizontally scrolling list: all item views laid out left to right, dragged by touch. */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private final int mSlop;
	private ListAdapter mAdapter;
	private float mDownX, mDownY;
	private int mDownScroll, mContentWidth;
	private boolean mDragging;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter first, so its changes stop rebuilding this view.
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(mObserver);
		scrollTo(0, 0);
		rebuild();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// The child index equals the adapter position, because rebuild adds every item in order.
		View child = getChildAt(position);
		if (child != null) scrollTo(clamp(child.getLeft() - getPaddingLeft()), 0);
	}

	private void rebuild() {
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// A null convertView means every item view is created anew on each rebuild.
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// addViewInLayout avoids a layout pass per child; a single requestLayout follows the
			// loop.
			addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pad = getPaddingTop() + getPaddingBottom();
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Without an exact height, the tallest child sets it. Children 80 and 120px high with 10px
		// top and bottom padding give 140, limited by the parent's spec.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int max = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthSpec(child), getChildMeasureSpec(heightMeasureSpec, pad, child.getLayoutParams().height));
				max = Math.max(max, child.getMeasuredHeight());
			}
			height = resolveSize(max + pad, heightMeasureSpec);
		}
		// Every child is then measured to exactly the inner height, so all items line up.
		int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - pad), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthSpec(getChildAt(i)), childHeight);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	private static int widthSpec(View child) {
		int w = child.getLayoutParams().width;
		// Positive widths are used exactly; MATCH_PARENT and WRAP_CONTENT become UNSPECIFIED, so
		// the child picks its own width.
		return w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft(), top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x + getPaddingRight();
		// Re-clamps, so content that shrank does not leave the scroll position past its end.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int clamp(int scroll) {
		// The allowed range is 0 to content width minus view width: content 1000 and width 400
		// allow 0..600. Narrower content stays at 0.
		return Math.max(0, Math.min(scroll, mContentWidth - getWidth()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		// Once a drag starts, the remaining events are taken from the children.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (track(ev)) {
			// Adding scrollX turns the touch point into content coordinates for the hit test.
			int x = (int) ev.getX() + getScrollX(), y = (int) ev.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
		}
		return true;
	}

	/** Updates drag state and scroll; returns true for the UP of a tap. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownScroll = getScrollX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// A drag starts only when horizontal travel exceeds both slop and vertical travel; the
			// parent is then told not to intercept.
			if (!mDragging && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				ViewParent parent = getParent();
				if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
			}
			// Scrolling moves opposite the finger: starting at 200, a 50px drag to the right gives
			// 150.
			if (mDragging) scrollTo(clamp(mDownScroll - (int) dx), 0);
			break;
		case MotionEvent.ACTION_UP:
			boolean tap = !mDragging && Math.abs(ev.getX() - mDownX) <= mSlop && Math.abs(ev.getY() - mDownY) <= mSlop;
			mDragging = false;
			return tap;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return false;
	}
}
