/*
 * Callback a host activity implements; FoodBookFragment.onAttach casts its activity to it.
 */
package com.lanratra.ordersystem.view;

public interface FragmentListener {
	public void onFragmentClickListener(int view);
}
