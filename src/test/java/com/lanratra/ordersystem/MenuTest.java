/*
 * Drives the menu and recommended tabs of MainActivity under Robolectric against the server the
 * harness runs, and checks lists, prices, pictures, the offline error view, dish details and
 * ordering. The static helpers find a row by the text of its tv_goodname field, and OrdersTest
 * imports them for its own checks. cart reads the local FoodsDBManager store, so the ordering
 * tests can compare what the screen shows with what was saved. Tests that need a signed-in user
 * start through loginAs, and the others start through launch.
 */
package com.lanratra.ordersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ap.entrance.InteractiveServiceImpl;
import com.lanratra.ordersystem.model.Foods;
import com.lanratra.ordersystem.utils.FoodsDBManager;
import com.lanratra.ordersystem.view.FoodIntroduceActivity;
import com.lanratra.ordersystem.view.LoginActivity;
import com.lanratra.ordersystem.view.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 7 to 10: the menu, recommended dishes, a dish's details, ordering a dish. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest extends AppHarness {

	/** Opens a tab by its button and waits for its load. */
	static void openTab(MainActivity main, int button) {
		click(main, button);
		settle();
	}

	/**
	 * Only the rows that are laid out at the moment count, because getChildCount and getChildAt
	 * cover the list's current child views and not every adapter item.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_goodname)).getText().toString());
		}
		return names;
	}

	static View row(ListView list, String name) {
		// indexOf returns -1 when no row shows the name, and the assertion turns that into a
		// failure that names the dish instead of a later null pointer.
		int i = names(list).indexOf(name);
		assertTrue(name + " not listed", i >= 0);
		return list.getChildAt(i);
	}

	static Button orderButton(ListView list, String name) {
		return (Button) row(list, name).findViewById(R.id.btn_reduce);
	}

	static void tapRow(ListView list, String name) {
		View row = row(list, name);
		// Child indexes count from the first row on screen, so adding getFirstVisiblePosition
		// gives the adapter position. For example, child 2 with first visible position 5 is
		// position 7, which is passed as both position and id.
		int position = list.indexOfChild(row) + list.getFirstVisiblePosition();
		list.performItemClick(row, position, position);
		idle();
	}

	static List<String> cart(Activity activity) {
		List<String> dishes = new ArrayList<String>();
		// Each row that query(1) returns becomes "name xcount" in the order it is returned, so one
		// 红烧肉 reads "红烧肉 x1".
		for (Foods f : new FoodsDBManager(activity).query(1)) {
			dishes.add(f.getFoodsName() + " x" + f.getFoodCounts());
		}
		return dishes;
	}

	@Test
	public void menuShowsTheChosenTypesDishesWithPicturesAndPrices() {
		MainActivity main = launch();
		openTab(main, R.id.btn_main_cookerbook);
		ListView types = (ListView) main.findViewById(R.id.listview);
		ListView dishes = (ListView) main.findViewById(R.id.subListView);
		assertEquals(3, types.getChildCount());
		// The first type starts out with text color 0xffff6100, and the tap below moves that color
		// to type 1 and sets type 0 to 0xff262729.
		assertEquals(0xffff6100, ((TextView) types.getChildAt(0)).getCurrentTextColor());
		assertEquals(Arrays.asList("宫保鸡丁", "鱼香肉丝", "红烧肉"), names(dishes));
		View first = dishes.getChildAt(0);
		assertEquals("会员价:￥26", ((TextView) first.findViewById(R.id.tv_menberprice)).getText().toString());
		assertEquals("非会员价:￥28", ((TextView) first.findViewById(R.id.tv_nonmenberprice)).getText().toString());
		ImageView picture = (ImageView) first.findViewById(R.id.imgv_goodpicture);
		// Pictures load after the list is shown, so the test polls until the drawable is set
		// rather than checking it once.
		waitUntil(() -> picture.getDrawable() != null);

		types.performItemClick(types.getChildAt(1), 1, 1);
		idle();
		assertEquals(Arrays.asList("拍黄瓜", "夫妻肺片"), names((ListView) main.findViewById(R.id.subListView)));
		assertEquals(0xffff6100, ((TextView) types.getChildAt(1)).getCurrentTextColor());
		assertEquals(0xff262729, ((TextView) types.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void menuAndRecommendedShowTheNetworkErrorViewUntilTheServerIsBack() throws Exception {
		// With the server down before launch, each tab's first load fails, and that failure is
		// what brings up the error view.
		stopServer();
		MainActivity main = launch();
		int[] tabs = { R.id.btn_main_cookerbook, R.id.btn_main_selection };
		int[] containers = { R.id.linearlayout, R.id.select_linearlayout };
		int[] lists = { R.id.subListView, R.id.lv_seletedlist };
		for (int i = 0; i < tabs.length; i++) {
			// The toast record is cleared before each tab, so assertNotNull checks only the toast
			// from this tab's failed load.
			ShadowToast.reset();
			openTab(main, tabs[i]);
			assertNotNull(ShadowToast.getTextOfLatestToast());
			ViewGroup container = (ViewGroup) findShown(main, containers[i]);
			// The error view is taken to be the container's last child, so it sits after the list
			// it replaces.
			View error = container.getChildAt(container.getChildCount() - 1);
			assertTrue(texts(error).contains("网络或者服务器异常，点击重新加载"));
			startServer(InteractiveServiceImpl.HOME.resolve("www"));
			error.performClick();
			settle();
			// Once the server is back, the click reloads the data and the error view is removed
			// from the container (index -1). Stopping the server again at the end of the loop
			// means the next tab also starts offline.
			assertEquals(-1, container.indexOfChild(error));
			assertTrue(((ListView) findShown(main, lists[i])).getChildCount() > 0);
			stopServer();
		}
	}

	/** The view with this id on the current page (the pager keeps the pages beside it too). */
	static View findShown(MainActivity main, int id) {
		// Searching from the current page's view, not the activity, keeps a view with the same id
		// on a neighbouring page from matching first.
		return currentPage((ViewPager) main.findViewById(R.id.viewpager)).findViewById(id);
	}

	@Test
	public void recommendedListsTheServersChosenDishes() {
		MainActivity main = launch();
		openTab(main, R.id.btn_main_selection);
		ListView list = (ListView) main.findViewById(R.id.lv_seletedlist);
		// The order is the one the server returns. The first row's member price of 35 is also the
		// 红烧肉 price that the cart totals in OrdersTest rely on.
		assertEquals(Arrays.asList("红烧肉", "夫妻肺片", "西湖牛肉羹"), names(list));
		assertEquals("会员价:￥35", ((TextView) list.getChildAt(0).findViewById(R.id.tv_menberprice)).getText().toString());
		ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.imgv_goodpicture);
		waitUntil(() -> picture.getDrawable() != null);
	}

	@Test
	public void tappingADishShowsItsDetails() {
		MainActivity main = launch();
		openTab(main, R.id.btn_main_cookerbook);
		tapRow((ListView) main.findViewById(R.id.subListView), "红烧肉");
		Activity details = follow(main);
		assertTrue(details instanceof FoodIntroduceActivity);
		assertEquals("红烧肉", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("\u3000\u3000五花肉慢炖，肥而不腻。",
				((TextView) details.findViewById(R.id.tv_foodintroduce_foodcontent)).getText().toString());
		ImageView picture = (ImageView) details.findViewById(R.id.iv_foodintroduce_foodimage);
		// food_3.png from the server, drawn by ImageLoader
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(10, 10) == 0xff6d4c41);

		openTab(main, R.id.btn_main_selection);
		// Details open from the recommended list as well, so both lists lead to the same
		// FoodIntroduceActivity.
		tapRow((ListView) main.findViewById(R.id.lv_seletedlist), "夫妻肺片");
		details = follow(main);
		assertEquals("夫妻肺片", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void orderingLoggedOutLeadsToTheLoginScreen() {
		MainActivity main = launch();
		openTab(main, R.id.btn_main_cookerbook);
		orderButton((ListView) main.findViewById(R.id.subListView), "宫保鸡丁").performClick();
		idle();
		// The negative button is the choice that leaves MainActivity for the login screen, and
		// nothing is written to the cart.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
		assertTrue(follow(main) instanceof LoginActivity);
		assertTrue(cart(main).isEmpty());
	}

	@Test
	public void orderedDishesGoToTheUsersCartAndTheOtherTabsRefresh() {
		MainActivity main = loginAs("13800138000", "123456");
		// The recommended tab is opened first so that its list already has rows, and the refresh
		// that the order triggers can be seen there.
		openTab(main, R.id.btn_main_selection);
		openTab(main, R.id.btn_main_cookerbook);
		ListView menu = (ListView) main.findViewById(R.id.subListView);
		Button button = orderButton(menu, "红烧肉");
		button.performClick();
		idle();
		// An ordered dish's button changes to 已点 and is disabled, so the same dish can't be added
		// twice from the list.
		assertEquals("已点", button.getText().toString());
		assertFalse(button.isEnabled());
		orderButton(menu, "宫保鸡丁").performClick();
		idle();
		// the 精选 tab was refreshed through MainActivity: its 红烧肉 row reads 已点 too
		ListView selection = (ListView) main.findViewById(R.id.lv_seletedlist);
		assertFalse(orderButton(selection, "红烧肉").isEnabled());

		openTab(main, R.id.btn_main_selection);
		orderButton((ListView) main.findViewById(R.id.lv_seletedlist), "夫妻肺片").performClick();
		idle();
		// The cart keeps the order in which dishes were ordered, across both tabs, each with count
		// 1.
		assertEquals(Arrays.asList("红烧肉 x1", "宫保鸡丁 x1", "夫妻肺片 x1"), cart(main));
		// and the 订单 tab shows them
		assertEquals(3, ((ListView) main.findViewById(R.id.lv_orderlist)).getAdapter().getCount());
		// No toast may have appeared during the whole order sequence.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
