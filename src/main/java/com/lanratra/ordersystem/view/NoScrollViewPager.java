/*
 * A ViewPager whose swiping can be switched off: with noScroll set, both touch hooks return false
 * without calling the pager, so the pager ignores swipes and pages change only from code.
 */
package com.lanratra.ordersystem.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止左右滑动的ViewPager，页面只由按钮切换
 */
public class NoScrollViewPager extends ViewPager {
	/**
	 * false by default, which keeps normal swiping.
	 */
	private boolean noScroll = false;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !noScroll && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return !noScroll && super.onInterceptTouchEvent(event);
	}
}
