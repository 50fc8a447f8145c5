/*
 * A ListView whose rows slide left by right_width when dragged sideways, exposing what lies to
 * their right. On ACTION_DOWN, onInterceptTouchEvent records the touched row and closes any other
 * open row. A horizontal drag then lets onTouchEvent scroll that row by the drag distance, clamped
 * to 0 through right_width. On release the row snaps fully open if it moved past half the width,
 * else shut, and an open row is remembered until another row is touched.
 */
package com.lanratra.ordersystem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.lanratra.ordersystem.R;

/**
 * 向左滑动一行时，该行移动right_width的宽度，露出右侧的区域；再点别的行时收回
 */
public class SwipeListView extends ListView {
	private int mRightViewWidth;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mSwiping;
	private View mDownView;   // 手指按下的行
	private View mShownView;  // 露出右侧区域的行

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		// The width in pixels from the XML attribute; when absent it is 0, and the offset is then
		// always clamped to 0.
		mRightViewWidth = (int) a.getDimension(R.styleable.swipelistviewstyle_right_width, 0);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into an index among the visible children.
			mDownView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (mShownView != null && mShownView != mDownView) {
				mShownView.scrollTo(0, 0);
				mShownView = null;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalMove(ev)) {
			mSwiping = true;
			// Intercepting takes the rest of the gesture from the row's children and sends it to
			// onTouchEvent.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDownView != null && !mSwiping && ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalMove(ev)) {
			// 开始滑动：取消列表本身的按下状态
			mSwiping = true;
			// The cancel ends the list's own press and scroll handling, so the row is not also
			// clicked or the list scrolled.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (mSwiping) {
			int offset = (int) Math.max(0, Math.min(mRightViewWidth, mDownX - ev.getX()));
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// With width 200, a release after a 120-pixel drag snaps to 200, and one after 80
				// pixels snaps to 0.
				offset = offset > mRightViewWidth / 2 ? mRightViewWidth : 0;
				mShownView = offset > 0 ? mDownView : null;
				mSwiping = false;
			}
			mDownView.scrollTo(offset, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalMove(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// The move counts as horizontal only if its sideways distance exceeds both the touch slop
		// and its vertical distance.
		return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}
}
