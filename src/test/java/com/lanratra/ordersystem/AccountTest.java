/*
 * Drives the account flows through the real screens under Robolectric, against the server
 * AppHarness starts before each test. Screens are reached as a user would reach them, by clicking
 * and then following the intent the previous screen started. The checks cover the toast text, the
 * login saved in dt_users and SharedPreferences, and the texts on screen. The expected values
 * depend on the server's data: the member's password 123456, a second registered number
 * 13700137000, the unknown number 13911112222, and the avatar colours.
 */
package com.lanratra.ordersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.utils.DBhelper;
import com.lanratra.ordersystem.view.ForgetPasswordActivity;
import com.lanratra.ordersystem.view.HistoryOrdersActivity;
import com.lanratra.ordersystem.view.LoginActivity;
import com.lanratra.ordersystem.view.MainActivity;
import com.lanratra.ordersystem.view.RegisterActivity;
import com.lanratra.ordersystem.view.SelectTableActivity;
import com.lanratra.ordersystem.view.SettingActivity;
import com.lanratra.ordersystem.view.UpdatePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Jobs 2 to 6: log in, register, forgotten password, change password, the personal centre. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppHarness {
	/**
	 * A number the server knows as a registered member whose password is 123456.
	 */
	private static final String MEMBER = "13800138000";
	/**
	 * Order matters: submitEach fills these from each case's first three values and expects the
	 * fourth as the toast.
	 */
	static final int[] REGISTER_FIELDS = { R.id.et_regist_inputnumber, R.id.et_regist_inputpassword, R.id.et_regist_inputpasswordagain };

	/**
	 * While logged out, tapping the personal-centre header finishes main and starts the login
	 * screen, which is returned.
	 */
	private static Activity loginScreen() {
		MainActivity main = launch();
		click(main, R.id.linearlayout);
		assertTrue(main.isFinishing());
		return follow(main);
	}

	/**
	 * Each refusal must show the given toast and start no activity.
	 */
	private static void submitLogin(Activity login, String phone, String password, String toast) {
		type(login, R.id.username_edit, phone);
		type(login, R.id.password_edit, password);
		click(login, R.id.btn_login);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/**
	 * Reads the row the app marks with pass 1 for the logged-in user, or null when there is none.
	 */
	private static String loggedInUser(Context context) {
		Cursor c = DBhelper.getInstance(context).getReadableDatabase().rawQuery("SELECT username FROM dt_users WHERE pass = 1", null);
		String name = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return name;
	}

	private static GridView grid(MainActivity main) {
		return (GridView) main.findViewById(R.id.gridview);
	}

	/**
	 * The position doubles as the item id; idle lets any thread started by the tap finish.
	 */
	private static void tapCell(MainActivity main, int position) {
		GridView grid = grid(main);
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}

	@Test
	public void logInShowsTheUserInThePersonalCentre() {
		MainActivity main = loginAs(MEMBER, "123456");
		assertTrue(JsonService.loginState);
		assertEquals(MEMBER, main.getSharedPreferences("userName", Context.MODE_PRIVATE).getString("userName", ""));
		assertEquals(MEMBER, loggedInUser(main));
		// The member label and 120 come from the server's data for MEMBER.
		assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("用户名：\n" + MEMBER, "普通会员", "120")));
	}

	@Test
	public void logInRefusesEmptyFieldsBadNumbersUnknownNumbersAndWrongPasswords() {
		Activity login = loginScreen();
		// Each case passes the earlier checks and fails the next one: empty field, bad format,
		// unknown number, wrong password. None of them logs in.
		submitLogin(login, "", "123456", "用户名或者密码不能为空！");
		submitLogin(login, "12345678901", "123456", "请输入正确的手机号码！");
		submitLogin(login, "13911112222", "123456", "您当前输入的手机号用户不存在！");
		submitLogin(login, MEMBER, "654321", "用户名或者密码错误！");
		assertFalse(JsonService.loginState);
	}

	@Test
	public void registerLogsTheNewNumberIn() {
		Activity login = loginScreen();
		click(login, R.id.register_link);
		Activity register = follow(login);
		assertTrue(register instanceof RegisterActivity);
		// A successful registration starts main with the new number logged in, shown as a
		// non-member with 0.
		submitEach(register, REGISTER_FIELDS, R.id.btn_regist_registbtn,
				new String[][] { { "13911112222", "abcdef", "abcdef", "注册成功！" } });
		MainActivity main = (MainActivity) follow(register);
		assertEquals("13911112222", loggedInUser(main));
		assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("用户名：\n13911112222", "非会员", "0")));
	}

	@Test
	public void registerChecksItsFieldsInOrderAndRefusesARegisteredNumber() {
		Activity register = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		// Each case breaks one rule: 12345678901 with abc shows the length message rather than the
		// number message, so the length is checked before the format.
		String[][] cases = {
				{ "", "abcdef", "abcdef", "手机号或者密码不能为空！" },
				{ "12345678901", "abc", "abc", "您输入的密码不能低于6位数!" },
				{ "12345678901", "abcdef", "abcdef", "请输入正确的手机号码！" },
				{ "13911112222", "abcdef", "abcdeg", "您两次输入的密码不一致，请重新输入密码！" },
				{ MEMBER, "abcdef", "abcdef", "该手机号已注册，请您输入其他手机号进行注册！" } };
		submitEach(register, REGISTER_FIELDS, R.id.btn_regist_registbtn, cases);
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsChangedOnTheServer() {
		Activity login = loginScreen();
		click(login, R.id.forgetpassword);
		Activity forget = follow(login);
		assertTrue(forget instanceof ForgetPasswordActivity);
		// The last case changes MEMBER's password to abcdef on the server and closes the screen.
		String[][] cases = {
				{ "", "abcdef", "abcdef", "您输入的手机号或者新密码不能为空！" },
				{ MEMBER, "abcdef", "abcdeg", "两次输入密码不一致,请重新输入！" },
				{ "12345678901", "abcdef", "abcdef", "请输入正确的手机号码！" },
				{ MEMBER, "abc", "abc", "您输入的密码不能低于6位数！" },
				{ "13911112222", "abcdef", "abcdef", "您当前输入的手机号用户不存在，请重新输入手机号！" },
				{ MEMBER, "abcdef", "abcdef", "修改密码成功！" } };
		submitEach(forget, new int[] { R.id.et_forget_inputnumber, R.id.et_forget_inputpassword, R.id.et_forget_inputpasswordagain }, R.id.btn_nextstep, cases);
		assertTrue(forget.isFinishing());
		// The old password is now refused and abcdef logs in, so the change reached the server.
		submitLogin(login, MEMBER, "123456", "用户名或者密码错误！");
		type(login, R.id.password_edit, "abcdef");
		click(login, R.id.btn_login);
		assertTrue(follow(login) instanceof MainActivity);
	}

	@Test
	public void changePasswordFromThePersonalCentre() {
		MainActivity main = loginAs(MEMBER, "123456");
		// For a logged-in user, cell 6 opens the change-password screen.
		tapCell(main, 6);
		Activity update = follow(main);
		assertTrue(update instanceof UpdatePasswordActivity);
		String[][] cases = {
				{ MEMBER, "", "", "请输入新密码！" },
				{ "", "abcdef", "abcdef", "请输入手机号码！" },
				{ MEMBER, "abc", "abc", "您输入的密码不能低于6位数！" },
				{ MEMBER, "abcdef", "abcdeg", "两次输入密码不一致,请重新输入！" },
				{ "12345678901", "abcdef", "abcdef", "请输入正确的手机号码！" },
				// another user's number, registered: only the logged-in account's password changes
				{ "13700137000", "abcdef", "abcdef", "只能修改当前登录帐号的密码！" },
				{ MEMBER, "abcdef", "abcdef", "修改密码成功！" } };
		submitEach(update, new int[] { R.id.et_updatapassword_nenumber, R.id.et_updatapassword_newpassword, R.id.et_updatapassword_newpasswordtwo }, R.id.btn_updatapassword_updata, cases);
		assertTrue(update.isFinishing());
		// Afterwards MEMBER's old password is refused, and the other number did not get abcdef.
		Activity login = start(new Intent(main, LoginActivity.class));
		submitLogin(login, MEMBER, "123456", "用户名或者密码错误！");
		submitLogin(login, "13700137000", "abcdef", "用户名或者密码错误！");
	}

	@Test
	public void leavingBeforeTheAvatarArrivesShowsNoError() throws Exception {
		List<Runnable> downloads = new ArrayList<Runnable>();
		// Queuing tasks instead of running them lets the activity be destroyed before the download
		// runs.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// Setup queued exactly one background task.
		assertEquals(1, downloads.size());
		// The task runs on another thread after the destroy; idling then must raise no error.
		CompletableFuture.runAsync(downloads.get(0)).get();
		idle();
	}

	@Test
	public void personalCentreShowsTheAvatarAndItsCellsLeadToTheirPlaces() {
		MainActivity main = loginAs(MEMBER, "123456");
		// The server's picture is recognised by the colour of its pixel at (32, 32).
		ImageView avatar = (ImageView) main.findViewById(R.id.img_uesrimage);
		// user_1.png that the server holds, not the user_logo picture
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(32, 32) == 0xff3949ab);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Cell 0 switches the pager to page 1 and cell 4 to page 3; the header button returns to
		// the personal centre between the taps.
		tapCell(main, 0);
		assertEquals(1, pager.getCurrentItem());
		click(main, R.id.btn_main_personalcentrol);
		tapCell(main, 4);
		assertEquals(3, pager.getCurrentItem());
		click(main, R.id.btn_main_personalcentrol);
		// Cells 1, 5, 6 and 7 each start one activity, paired by index with opened.
		Class<?>[] opened = { SelectTableActivity.class, HistoryOrdersActivity.class, UpdatePasswordActivity.class, SettingActivity.class };
		int[] cells = { 1, 5, 6, 7 };
		for (int i = 0; i < cells.length; i++) {
			tapCell(main, cells[i]);
			assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Cells 2 and 3 only show a toast; resetting first makes sure the toast comes from this
		// tap.
		for (int cell : new int[] { 2, 3 }) {
			ShadowToast.reset();
			tapCell(main, cell);
			assertEquals("功能需求有待确定", ShadowToast.getTextOfLatestToast());
		}
		// Cell 8 asks to log out; the negative button confirms, which clears the login state and
		// the pass flag and starts main again.
		tapCell(main, 8);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(JsonService.loginState);
		assertNull(loggedInUser(main));
		MainActivity again = (MainActivity) follow(main);
		assertTrue(texts(again.getWindow().getDecorView()).contains("请先登录/注册！"));
	}

	@Test
	public void loggedOutCellsOnlyToastAndTheAvatarFallsBack() {
		MainActivity main = launch();
		// Logged out, the avatar ends on a different colour at the same pixel.
		ImageView avatar = (ImageView) main.findViewById(R.id.img_uesrimage);
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(32, 32) == 0xff607d8b);
		// Cells that need a login only show a toast; they start no activity and leave the pager on
		// page 0.
		for (int cell : new int[] { 4, 5, 6, 8 }) {
			ShadowToast.reset();
			tapCell(main, cell);
			assertEquals("请您先登陆！", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
