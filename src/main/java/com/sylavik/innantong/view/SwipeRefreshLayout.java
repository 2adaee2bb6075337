/*
 * Lays out one child to fill its padded bounds and turns vertical drags into refresh or load-more
 * requests. onInterceptTouchEvent and onTouchEvent both feed track. track records the down point,
 * fixes a direction through direction on the first move that qualifies, and on release calls the
 * matching listener if the finger went past the trigger distance. While a refresh or load flag is
 * set, dispatchDraw paints a four-colour bar over the child. No new gesture fires until the caller
 * clears the flag with setRefreshing(false) or setLoading(false).
 */
package com.sylavik.innantong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/** Wraps one scrolling child: pull down at its top to refresh, pull up at its end to load more. */
public class SwipeRefreshLayout extends ViewGroup {
	public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

	public interface OnRefreshListener { void onRefresh(); }

	public interface OnLoadListener { void onLoad(); }

	private final int mSlop, mTrigger, mBarHeight;
	private final Paint mPaint = new Paint();
	private int[] mColors = { 0xFF33B5E5, 0xFF99CC00, 0xFFFFBB33, 0xFFFF4444 };
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener mRefreshListener;
	private OnLoadListener mLoadListener;
	private boolean mRefreshing, mLoading;
	private float mDownX, mDownY;
	/**
	 * 0 while undecided, 1 for a pull-down refresh and -1 for a pull-up load; it is reset on each
	 * down, up and cancel.
	 */
	private int mDrag;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A release counts only past twice the slop: with an 8 px slop, the finger must end more
		// than 16 px from where it went down.
		mTrigger = mSlop * 2;
		// 4 dp rounded to the nearest pixel: at density 2.75, (int)(11 + 0.5) gives 11 px.
		mBarHeight = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setMode(Mode mode) {
		// A null mode falls back to BOTH, so direction's comparisons always have a value.
		mMode = mode == null ? Mode.BOTH : mode;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoadListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		invalidate();
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		int[] res = { colorRes1, colorRes2, colorRes3, colorRes4 };
		// Each argument is a colour resource id resolved here; four are copied, one for each bar
		// segment.
		for (int i = 0; i < 4; i++) {
			mColors[i] = getResources().getColor(res[i]);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		View child = getChildAt(0);
		if (child != null) {
			int w = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
			int h = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		if (child != null) {
			child.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mRefreshing && !mLoading) return;
		// The bar goes at the top while refreshing and at the bottom otherwise, so refreshing wins
		// if both flags are set.
		int w = getWidth(), top = mRefreshing ? 0 : getHeight() - mBarHeight;
		for (int i = 0; i < 4; i++) {
			mPaint.setColor(mColors[i]);
			// Integer division splits the width into quarters with no gaps: for w = 1081 the edges
			// are 0, 270, 540, 810 and 1081.
			canvas.drawRect(w * i / 4, top, w * (i + 1) / 4, top + mBarHeight, mPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a direction is chosen this returns true, which takes the rest of the gesture from
		// the child, so the up then arrives in onTouchEvent.
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		// Claims every event so that the up of a taken gesture still reaches track.
		return true;
	}

	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDrag = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Decided once, on the first move that passes direction's checks, and kept for the
			// rest of the gesture.
			if (mDrag == 0) mDrag = direction(ev.getX() - mDownX, ev.getY() - mDownY);
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			// Only the vertical distance at release counts, measured from the down point; nothing
			// new starts while a refresh or load is running.
			if (mDrag > 0 && dy > mTrigger && !mRefreshing && !mLoading) {
				setRefreshing(true);
				mRefreshListener.onRefresh();
			} else if (mDrag < 0 && -dy > mTrigger && !mRefreshing && !mLoading) {
				setLoading(true);
				mLoadListener.onLoad();
			}
			// Cleared on every release, whether or not a listener fired, so the next gesture
			// starts undecided.
			mDrag = 0;
			return false;
		case MotionEvent.ACTION_CANCEL:
			mDrag = 0;
			break;
		}
		return mDrag != 0;
	}

	private int direction(float dx, float dy) {
		// Stays undecided while busy, within the slop, or when the move is more sideways than
		// vertical; dx 30 with dy 20 returns 0.
		if (mRefreshing || mLoading || Math.abs(dy) <= mSlop || Math.abs(dy) < Math.abs(dx)) return 0;
		View child = getChildAt(0);
		// A pull-down counts only if the mode allows it, a listener is set and the child cannot
		// scroll further up, so a pull mid-list just scrolls the child.
		if (dy > 0 && mMode != Mode.PULL_FROM_END && mRefreshListener != null && (child == null || !child.canScrollVertically(-1))) return 1;
		if (dy < 0 && mMode != Mode.PULL_FROM_START && mLoadListener != null && (child == null || !child.canScrollVertically(1))) return -1;
		return 0;
	}
}
