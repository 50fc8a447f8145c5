/*
 * Covers the order flow across MainActivity's cart tab, SelectTableActivity, OpenTableActivity,
 * the order result screen and HistoryOrdersActivity, all against the harness's server. The helpers
 * reach views through the cart list (lv_orderlist) and the current pager page, and reuse
 * MenuTest's row lookups and its cart reader for the local store. Tests must follow a set order:
 * order dishes, open a table, which stores tableInfo preferences, then confirm. The server's table
 * and history state changes with each order, and orderElsewhere also changes it directly from
 * outside the app.
 */
package com.lanratra.ordersystem;

import static com.lanratra.ordersystem.MenuTest.cart;
import static com.lanratra.ordersystem.MenuTest.names;
import static com.lanratra.ordersystem.MenuTest.openTab;
import static com.lanratra.ordersystem.MenuTest.orderButton;
import static com.lanratra.ordersystem.MenuTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;
import com.lanratra.ordersystem.view.HistoryOrdersActivity;
import com.lanratra.ordersystem.view.MainActivity;
import com.lanratra.ordersystem.view.OpenTableActivity;
import com.lanratra.ordersystem.view.OrdersResultActivity;
import com.lanratra.ordersystem.view.RegisterActivity;
import com.lanratra.ordersystem.view.SelectTableActivity;
import com.lanratra.ordersystem.view.SwipeListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Jobs 11 to 14: the cart, choosing a table, submitting the order, order history. */
public class OrdersTest extends AppHarness {

	/** Orders these dishes from the menu's first type. */
	private static MainActivity orderFromMenu(MainActivity main, String... dishes) {
		openTab(main, R.id.btn_main_cookerbook);
		for (String dish : dishes) {
			orderButton((ListView) main.findViewById(R.id.subListView), dish).performClick();
			idle();
		}
		return main;
	}

	/**
	 * The total text carries both the sum and the price class, for example "总计：83.0元 (会员)".
	 */
	private static String total(MainActivity main) {
		return ((TextView) main.findViewById(R.id.tv_orders_totalmoney)).getText().toString();
	}

	private static ListView cartList(MainActivity main) {
		return (ListView) main.findViewById(R.id.lv_orderlist);
	}

	/**
	 * Finds the dish's row in the cart and presses the button with the given id inside that row,
	 * such as btn_add or btn_reduce.
	 */
	private static void tapInRow(MainActivity main, String dish, int button) {
		row(cartList(main), dish).findViewById(button).performClick();
		idle();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Builds a single-pointer event at (x, y) with no meta state. recycle hands it back after
		// dispatch, so it must not be used again.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	@Test
	public void cartChangesCountsAndRemovesDishes() {
		orderFromMenu(loginAs("13800138000", "123456"), "宫保鸡丁", "红烧肉", "鱼香肉丝");
		// the app started again: the 订单 tab straight from the start, its pages made in another order
		MainActivity main = launch();
		click(main, R.id.btn_main_orders);
		assertEquals(Arrays.asList("宫保鸡丁", "红烧肉", "鱼香肉丝"), names(cartList(main)));
		// The total is the sum of the member prices 26 + 35 + 22 = 83, and it reads the same after
		// a fresh launch, so the cart comes from stored data.
		assertEquals("总计：83.0元 (会员)", total(main));

		tapInRow(main, "红烧肉", R.id.btn_add);
		assertEquals("2", ((TextView) row(cartList(main), "红烧肉").findViewById(R.id.tv_foodcount)).getText().toString());
		// Raising 红烧肉 to 2 adds one more member price: 83 + 35 = 118. Reducing it again brings the
		// total back to 83.
		assertEquals("总计：118.0元 (会员)", total(main));
		tapInRow(main, "红烧肉", R.id.btn_reduce);
		assertEquals("总计：83.0元 (会员)", total(main));

		tapInRow(main, "宫保鸡丁", R.id.btn_reduce);
		// Reducing a dish whose count is 1 asks first. The positive button keeps the dish, so
		// three rows remain, and only the negative button removes it.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, cartList(main).getChildCount());
		tapInRow(main, "宫保鸡丁", R.id.btn_reduce);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("红烧肉", "鱼香肉丝"), names(cartList(main)));

		SwipeListView list = (SwipeListView) cartList(main);
		View row = row(list, "鱼香肉丝");
		float y = row.getTop() + row.getHeight() / 2f;
		// A drag from x 100 to x 10 across the row's middle swipes it 90 pixels to the left. After
		// that, the row must be scrolled by exactly the width of its right-hand view.
		touch(list, MotionEvent.ACTION_DOWN, 100, y);
		touch(list, MotionEvent.ACTION_MOVE, 10, y);
		touch(list, MotionEvent.ACTION_UP, 10, y);
		assertEquals(list.getRightViewWidth(), row.getScrollX());
		// A tap 20 pixels from the right edge lands on the revealed right-hand view and deletes
		// the dish. This removes it from the list, from the stored cart and from the total, which
		// drops to 35.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() - 20, y);
		assertEquals(Arrays.asList("红烧肉"), names(cartList(main)));
		assertEquals(Arrays.asList("红烧肉 x1"), cart(main));
		assertEquals("总计：35.0元 (会员)", total(main));
	}

	@Test
	public void aNonMemberPaysTheNonMemberPrice() {
		Activity register = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		submitEach(register, AccountTest.REGISTER_FIELDS, R.id.btn_regist_registbtn,
				new String[][] { { "13911112222", "abcdef", "abcdef", "注册成功！" } });
		MainActivity main = orderFromMenu((MainActivity) follow(register), "红烧肉");
		openTab(main, R.id.btn_main_orders);
		// A newly registered account is a non-member, so 红烧肉 costs 38 and not the member price of
		// 35.
		assertEquals("总计：38.0元 (非会员)", total(main));
	}

	private static SelectTableActivity selectTable(MainActivity main) {
		click(main, R.id.btn_main_personalcentrol);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Grid item 1 of the personal centre opens table selection. settle then waits for the
		// tables that are loaded for the first page.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		SelectTableActivity select = (SelectTableActivity) follow(main);
		settle();
		return select;
	}

	/** The table cells of the current page of SelectTableActivity, row by row. */
	private static List<List<Button>> tables(SelectTableActivity select) {
		TableLayout layout = (TableLayout) currentPage((ViewPager) select.findViewById(R.id.viewpager))
				.findViewById(R.id.tablelayout);
		List<List<Button>> rows = new ArrayList<List<Button>>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			TableRow tableRow = (TableRow) layout.getChildAt(i);
			List<Button> cells = new ArrayList<Button>();
			for (int j = 0; j < tableRow.getChildCount(); j++) {
				// Each cell's button is found inside that cell, so each inner list holds the
				// buttons of one table row in order.
				cells.add((Button) tableRow.getChildAt(j).findViewById(R.id.btn_table_diancai));
			}
			rows.add(cells);
		}
		return rows;
	}

	private static String label(Button table) {
		// The table's number is in a text view beside the button, inside the button's parent.
		return ((TextView) ((View) table.getParent()).findViewById(R.id.tv_table_number)).getText().toString();
	}

	private static OpenTableActivity openTable(SelectTableActivity select, Button table) {
		table.performClick();
		idle();
		// Choosing a free table closes the selection screen and starts OpenTableActivity.
		assertTrue(select.isFinishing());
		return (OpenTableActivity) follow(select);
	}

	/** An order that another guest of user 1 gives at this table, straight to the server. */
	/** Another device's order, sent from its own thread. */
	private static void orderElsewhere(String deskId) throws Exception {
		String order = "{\"userId\":\"1\",\"bill\":[{\"_id\":\"4\",\"_buynumber\":\"2\"}],\"deskId\":\"" + deskId
				+ "\",\"realCount\":\"2\",\"remark\":\"\"}";
		// The result of the direct server call must parse to "1". supplyAsync runs the call on
		// another thread, and get blocks until it has finished.
		assertEquals("1", JsonService.parseAddOrdersResultJson(CompletableFuture.supplyAsync(() -> Webservice.addHistoryOrder(order)).get()));
	}

	@Test
	public void tablesComeFromTheServerThreeARowBusyOnesDisabled() {
		SelectTableActivity select = selectTable(launch());
		List<List<Button>> lobby = tables(select);
		// The seven lobby tables are laid out three per row, so the last row holds the one that is
		// left over.
		assertEquals(Arrays.asList(3, 3, 1), Arrays.asList(lobby.get(0).size(), lobby.get(1).size(), lobby.get(2).size()));
		Button busy = lobby.get(0).get(1);
		assertEquals("2号桌", label(busy));
		assertEquals("3人 \n就餐中", busy.getText().toString());
		assertFalse(busy.isEnabled());
		// Busy and free tables differ in text, in enabled state and in background color,
		// 0xffe53935 for busy against 0xff21ac37 for free.
		assertEquals(0xffe53935, ((GradientDrawable) busy.getBackground()).getColor().getDefaultColor());
		assertEquals("4人 桌\n空闲中", lobby.get(0).get(0).getText().toString());
		assertTrue(lobby.get(0).get(0).isEnabled());
		assertEquals(0xff21ac37, ((GradientDrawable) lobby.get(0).get(0).getBackground()).getColor().getDefaultColor());

		click(select, R.id.tv_selecttable_boxtable);
		settle();
		List<List<Button>> boxes = tables(select);
		assertEquals("牡丹厅1号桌", label(boxes.get(0).get(0)));
		assertTrue(boxes.get(0).get(0).isEnabled());
		assertFalse(boxes.get(0).get(1).isEnabled());

		click(select, R.id.back);
		// Leaving table selection asks first, and the negative button closes the screen.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(select.isFinishing());
	}

	@Test
	public void openingATableChecksTheHeadCountAndTheServersAnswer() throws Exception {
		SelectTableActivity select = selectTable(launch());
		OpenTableActivity open = openTable(select, tables(select).get(0).get(0));
		assertEquals("1号桌", ((TextView) open.findViewById(R.id.et_opentable_tableno)).getText().toString());
		String[][] cases = { { "", "就餐人数不能为空！" }, { "5", "就餐人数不能大于餐桌容纳的最大人数！" },
				{ "99999999999", "就餐人数不能大于餐桌容纳的最大人数！" } };
		submitEach(open, new int[] { R.id.et_opentable_personnumber }, R.id.btn_opentable_open, cases);
		// another guest takes the table meanwhile
		orderElsewhere("1");
		type(open, R.id.et_opentable_personnumber, "3");
		click(open, R.id.btn_opentable_open);
		assertEquals("别人已经捷足先登，请您重新选择餐桌！", ShadowToast.getTextOfLatestToast());
		assertFalse(open.isFinishing());

		select = selectTable(launch());
		open = openTable(select, tables(select).get(0).get(2));
		type(open, R.id.et_opentable_personnumber, "3");
		click(open, R.id.btn_opentable_open);
		assertTrue(open.isFinishing());
		// A successful opening stores the table id, the head count and the remarks in the
		// tableInfo preferences. The remarks read "不辣" even though the test typed none.
		SharedPreferences table = open.getSharedPreferences("tableInfo", Context.MODE_PRIVATE);
		assertEquals("3", table.getString("tableid", ""));
		assertEquals("3", table.getString("personNumber", ""));
		assertEquals("不辣", table.getString("remarks", ""));
	}

	@Test
	public void submittingNeedsDishesAndATable() {
		MainActivity main = loginAs("13800138000", "123456");
		openTab(main, R.id.btn_main_orders);
		click(main, R.id.btn_orders_sure);
		assertEquals("您还没有订单，请先点菜哦！", ShadowToast.getTextOfLatestToast());
		// With an empty cart, confirming only shows a toast and starts no screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		orderFromMenu(main, "红烧肉");
		openTab(main, R.id.btn_main_orders);
		click(main, R.id.btn_orders_sure);
		assertEquals("您还没有选桌，请先选桌再确认订单！", ShadowToast.getTextOfLatestToast());
		// With dishes but no table, confirming sends the user to table selection and keeps the
		// cart as it is.
		assertEquals(SelectTableActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, cart(main).size());
	}

	@Test
	public void anOrderGoesToTheTableAndShowsInTheHistory() {
		MainActivity main = orderFromMenu(loginAs("13800138000", "123456"), "红烧肉", "宫保鸡丁");
		openTab(main, R.id.btn_main_orders);
		tapInRow(main, "红烧肉", R.id.btn_add);
		SelectTableActivity select = selectTable(main);
		OpenTableActivity open = openTable(select, tables(select).get(0).get(0));
		type(open, R.id.et_opentable_personnumber, "3");
		click(open, R.id.btn_opentable_open);

		click(main, R.id.btn_main_orders);
		click(main, R.id.btn_orders_sure);
		assertEquals("订单添加成功！", ShadowToast.getTextOfLatestToast());
		Activity result = follow(main);
		assertTrue(result instanceof OrdersResultActivity);
		click(result, R.id.btn_ok);
		assertTrue(result.isFinishing());
		assertTrue(cart(main).isEmpty());
		assertTrue(cartList(main).getAdapter().isEmpty());
		// After the order is confirmed, the local cart, the cart list and the stored table id are
		// all empty.
		assertEquals("", main.getSharedPreferences("tableInfo", Context.MODE_PRIVATE).getString("tableid", ""));

		select = selectTable(main);
		Button table = tables(select).get(0).get(0);
		// The server now lists table 1 as taken by 3 guests, so it is disabled for the next
		// selection.
		assertEquals("3人 \n就餐中", table.getText().toString());
		assertFalse(table.isEnabled());

		click(main, R.id.btn_main_personalcentrol);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		HistoryOrdersActivity history = (HistoryOrdersActivity) follow(main);
		settle();
		ExpandableListView bills = history.getExpandableListView();
		assertEquals(1, bills.getExpandableListAdapter().getGroupCount());
		List<String> bill = texts(bills.getChildAt(0));
		// The bill's first text must be fifteen digits ending in 1, and its second a date and
		// time.
		assertTrue(bill.get(0).matches("\\d{14}1"));
		assertTrue(bill.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Two 红烧肉 at 35 plus one 宫保鸡丁 at 26 gives 96.
		assertEquals("96元", bill.get(2));
		bills.expandGroup(0);
		idle();
		// Once the group is expanded, children 1 and 2 are the bill's dishes, each showing name,
		// price and count.
		assertEquals(Arrays.asList("红烧肉", "￥35", " X 2"), texts(bills.getChildAt(1)));
		assertEquals(Arrays.asList("宫保鸡丁", "￥26", " X 1"), texts(bills.getChildAt(2)));
	}

	@Test
	public void historyRefreshLoadsAgainAndNeedsALogin() throws Exception {
		Activity history = start(new Intent(RuntimeEnvironment.getApplication(), HistoryOrdersActivity.class));
		click(history, R.id.tv_fresh);
		// Refreshing without a signed-in user only shows a toast.
		assertEquals("您还没有登陆，请登陆再试！", ShadowToast.getTextOfLatestToast());

		MainActivity main = loginAs("13800138000", "123456");
		history = start(new Intent(main, HistoryOrdersActivity.class));
		settle();
		ExpandableListView bills = ((HistoryOrdersActivity) history).getExpandableListView();
		assertEquals(0, bills.getExpandableListAdapter().getGroupCount());
		// A bill placed directly on the server shows up only after tv_fresh is pressed, which
		// takes the count from 0 to 1.
		orderElsewhere("3");
		click(history, R.id.tv_fresh);
		settle();
		assertEquals(1, bills.getExpandableListAdapter().getGroupCount());
	}
}
