/*
 * Checks that the launcher shows its four tab labels and that each tab button moves the ViewPager
 * to its page.
 */
package com.lanratra.ordersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.lanratra.ordersystem.view.MainActivity;

import org.junit.Test;
import java.util.Arrays;

public class StartTest extends AppHarness {

	@Test
	public void launcherShowsFourTabsSwitchedByTheirButtons() {
		MainActivity main = launch();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("个人中心", "菜谱", "精选", "订单")));
		int[] buttons = { R.id.btn_main_cookerbook, R.id.btn_main_selection, R.id.btn_main_orders, R.id.btn_main_personalcentrol };
		// The personal centre is page 0, and the menu, recommended and cart tabs follow as pages 1
		// to 3, although the buttons are pressed in a different order.
		int[] pages = { 1, 2, 3, 0 };
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			assertEquals(pages[i], pager.getCurrentItem());
		}
	}
}
