/*
 * Tests the exit questions, the settings screen and the screens it leads to (advice, about,
 * dialling), and the update check and download. offerVersion2 restarts the harness's server from a
 * temporary folder that holds the same package file with an update description, so the version
 * check finds a newer version. settings reaches SettingActivity through grid item 7 of the
 * personal centre, and dialog checks read the latest AlertDialog that Robolectric recorded. Update
 * answers arrive asynchronously, so those checks poll with waitUntil.
 */
package com.lanratra.ordersystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ap.entrance.InteractiveServiceImpl;
import com.lanratra.ordersystem.view.AboutActivity;
import com.lanratra.ordersystem.view.AdviceActivity;
import com.lanratra.ordersystem.view.MainActivity;
import com.lanratra.ordersystem.view.SelectTableActivity;
import com.lanratra.ordersystem.view.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Jobs 1, 15 to 17: the exit dialogs, settings, advice, about, the update check and download. */
public class SettingsTest extends AppHarness {
	private static final Path APK = InteractiveServiceImpl.HOME.resolve("www/android/OrderSystem.apk");

	/** Restarts the stand-in server offering version 2.0 of the app. */
	private static void offerVersion2() throws Exception {
		// The new folder gets the same package file as the normal folder, plus
		// systemUpdateInfo.json naming version 2.0, its path and the text the dialog shows.
		Path www = Files.createTempDirectory("www");
		Files.createDirectories(www.resolve("android"));
		Files.copy(APK, www.resolve("android/OrderSystem.apk"));
		Files.write(www.resolve("android/systemUpdateInfo.json"),
				"{\"version\":\"2.0\",\"apkUrl\":\"/android/OrderSystem.apk\",\"describe\":\"2.0：新增会员积分\"}"
						.getBytes(StandardCharsets.UTF_8));
		startServer(www);
	}

	private static SettingActivity settings() {
		MainActivity main = launch();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		return (SettingActivity) follow(main);
	}

	private static void pressBack(Activity activity) {
		// Sends both key-down and key-up so the back key arrives as a complete press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void backAsksBeforeLeavingTheAppAndTheTableChoice() {
		MainActivity main = launch();
		Activity select = start(new Intent(main, SelectTableActivity.class));
		settle();
		String[] questions = { "确认退出吗?", "确认放弃选择餐桌吗?" };
		Activity[] screens = { main, select };
		for (int i = 0; i < screens.length; i++) {
			pressBack(screens[i]);
			assertEquals(questions[i], dialogMessage());
			assertFalse(screens[i].isFinishing());
			// On both screens the positive button cancels leaving, and only the negative button
			// finishes the activity.
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			assertFalse(screens[i].isFinishing());
			pressBack(screens[i]);
			clickDialog(DialogInterface.BUTTON_NEGATIVE);
			assertTrue(screens[i].isFinishing());
		}
	}

	@Test
	public void settingsShowTheVersionAndSayWhenNoUpdateIsNeededOrKnown() {
		SettingActivity settings = settings();
		// The shown version is 1.0, and the default server reports no newer one, so the check ends
		// in the no-update toast.
		assertEquals("当前版本:1.0", ((TextView) settings.findViewById(R.id.tv_setting_update)).getText().toString());
		click(settings, R.id.btn_setting_update);
		waitUntil(() -> "当前版本已是最新版本，您无需更新！".equals(ShadowToast.getTextOfLatestToast()));
		stopServer();
		click(settings, R.id.btn_setting_update);
		waitUntil(() -> "获取软件更新信息失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		// Neither check may open a dialog: one finds no update, and the other cannot reach the
		// server.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void settingsOfferTheServersUpdate() throws Exception {
		offerVersion2();
		SettingActivity settings = settings();
		ShadowAlertDialog.reset(); // the one that the start showed
		click(settings, R.id.btn_setting_update);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The offer dialog shows the describe field from the update file.
		assertEquals("2.0：新增会员积分", dialogMessage());
	}

	@Test
	public void theStartOffersTheUpdateAndInstallsTheDownloadedFile() throws Exception {
		offerVersion2();
		MainActivity main = launch();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("2.0：新增会员积分", dialogMessage());
		// The negative button accepts the update. It replaces the offer with a download dialog
		// that has a progress bar.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.progress);
		// When the download dialog closes, the progress bar must stand at 100.
		waitUntil(() -> !download.isShowing());
		assertEquals(100, progress.getProgress());

		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install request opens the downloaded file through the app's file provider as a
		// package archive. The file in the cache folder must match the served file byte for byte.
		assertEquals("content://com.lanratra.ordersystem.fileprovider/update/OrderSystem.apk", install.getData().toString());
		assertArrayEquals(Files.readAllBytes(APK), Files.readAllBytes(new File(main.getCacheDir(), "OrderSystem.apk").toPath()));
	}

	@Test
	public void helpTakesAdviceWithBothFields() {
		SettingActivity settings = settings();
		click(settings, R.id.btn_setting_help);
		assertTrue(settings.isFinishing());
		Activity advice = follow(settings);
		assertTrue(advice instanceof AdviceActivity);
		int[] fields = { R.id.et_advices_context, R.id.et_advices_contact };
		submitEach(advice, fields, R.id.tv_commit,
				new String[][] { { "", "13800138000", "您还没有填写建议或者意见！" }, { "菜很好吃", " ", "您还没有填写联系方式！" } });
		assertFalse(advice.isFinishing());
		// With both fields filled, the advice is sent and the screen closes.
		submitEach(advice, fields, R.id.tv_commit, new String[][] { { "菜很好吃", "13800138000", "提交成功！" } });
		assertTrue(advice.isFinishing());
	}

	@Test
	public void aboutAndThePhoneButton() {
		SettingActivity settings = settings();
		click(settings, R.id.btn_setting_phone);
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial request uses the number that the settings screen shows.
		assertEquals("tel:" + ((TextView) settings.findViewById(R.id.tv_setting_phone)).getText(), dial.getDataString());
		click(settings, R.id.btn_setting_about);
		Activity about = follow(settings);
		assertTrue(about instanceof AboutActivity);
		assertTrue(texts(about.getWindow().getDecorView()).contains("点餐系统"));
		pressBack(about);
		assertTrue(about.isFinishing());
	}
}
