/*
 * Robolectric tests that log in through AppDriver and then open the settings, micro-inn page, inn
 * information and OTA link screens, checking what each one shows, stores and sends. Each test
 * starts from login(), which resets the app's static state and the server, so the tests do not
 * depend on the order they run in. The nested MediaScanner provider is registered under the
 * MediaStore authority only in the photo test, so the camera flow gets a content address back. The
 * helpers text, pick, alertTitled and returnTo come from the static import of ReportsJobsTest.
 */
package com.alririo.app;

import static com.alririo.AppDriver.*;
import static com.alririo.app.ReportsJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alririo.R;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** Settings, inn and room descriptions and photos, OTA links, the micro-inn page and its share. */
@RunWith(RobolectricTestRunner.class)
public class InnSettingsJobsTest {

	@Test
	public void settingsSwitchPushAndOrientationAndShowUser() {
		// The settings screen is reached through the side-menu entry, the same way a user gets
		// there.
		Activity settings = fromMenu(login(), R.id.fragment_miSetting);
		assertTrue(settings instanceof TSettingsActivity);
		assertEquals("前台小林(店长)已登錄", text(settings, R.id.tvLoginUser));
		assertTrue(text(settings, R.id.tvVersion).endsWith(" 1.0.0"));
		assertFalse(JPushInterface.stopped);

		// One click on the push switch sets JPushInterface.stopped and stores canpush as the
		// string "false" in the "settings" preferences, not as a boolean.
		click(settings, R.id.swCanPush);
		assertTrue(JPushInterface.stopped);
		assertEquals("false", settings.getSharedPreferences("settings", 0).getString("canpush", ""));
		// The orientation flag is read before the click and compared after it, so the check holds
		// whatever stored value the test starts from.
		boolean horizontal = APPDATA.getIsHorizontalVerticalChanged(settings);
		click(settings, R.id.swHorizontalSwitch);
		assertEquals(!horizontal, APPDATA.getIsHorizontalVerticalChanged(settings));

		// opened again, the screen shows what was stored and keeps push stopped
		Activity again = start(new Intent(settings, TSettingsActivity.class));
		// The new activity reads the stored canpush value, so its switch opens checked and push
		// stays stopped until that switch is clicked again.
		assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.swCanPush)).isChecked());
		assertTrue(JPushInterface.stopped);
		click(again, R.id.swCanPush);
		assertFalse(JPushInterface.stopped);
	}

	@Test
	public void microInnPageCopiesLinkShowsQrAndShares() {
		// The page for the first inn shows its address, and the QR image is set off the main
		// thread, so the test waits for a drawable before using it.
		Activity wkz = fromMenu(login(), R.id.fragment_miWKZ);
		assertTrue(wkz instanceof TWKZActivity);
		assertEquals("http://www.innapp.example/wkz/1", text(wkz, R.id.tvWKZUrl));
		ImageView qr = wkz.findViewById(R.id.ivWKZQr);
		waitFor(() -> qr.getDrawable() != null);

		click(wkz, R.id.tvWKZUrlCopy);
		ClipboardManager cb = (ClipboardManager) wkz.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.innapp.example/wkz/1", cb.getText().toString());
		assertEquals("已復制微客棧地址到剪貼板", ShadowToast.getTextOfLatestToast());

		// Tapping the QR asks before saving it; the positive button saves the image and the toast
		// uses the fram_wkz_saveQRSucce string.
		click(wkz, R.id.ivWKZQr);
		assertEquals("是否將二維碼保存到相冊", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(wkz.getString(R.string.fram_wkz_saveQRSucce), ShadowToast.getTextOfLatestToast());

		// OnekeyShare.lastShown holds the share the screen built; the text is compared exactly,
		// including its trailing space.
		click(wkz, R.id.btnWKZShare);
		OnekeyShare share = OnekeyShare.lastShown;
		assertEquals("溪畔客栈", share.title);
		assertEquals("分享图片 ", share.text);
		assertEquals("http://www.innapp.example/wkz/1", share.url);

		// inn 2 has no micro-inn page
		pick(wkz.findViewById(R.id.spWKZInn), 1);
		// Position 1 of the inn spinner is the second inn, which has no page, so the no-support
		// note shows and the page block is hidden.
		assertTrue(wkz.findViewById(R.id.tvNoSupportWKZ).isShown());
		assertFalse(wkz.findViewById(R.id.llWKZ).isShown());
	}

	/**
	 * Scrolls the list so the row at this position is laid out, then returns its photo strip.
	 * ListView reuses child views, so the child index is the position minus the first visible
	 * position: position 2 with first visible 1 is child 1. Callers call it again after each
	 * change instead of keeping the old view.
	 */
	static LinearLayout row(ListView list, int position) {
		list.setSelection(position);
		idle();
		return (LinearLayout) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.picScrollViewLinear);
	}

	/** The device's media scanner, which turns the camera's file address into a content address. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Returns the same content address under EXTRA_STREAM for any method or argument; the
		 * other operations return null or 0.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void infoScreenSavesFeatureUploadsMovesAndDeletesPhotos() throws Exception {
		// The provider is registered before login, so the info screen's camera flow finds it under
		// the MediaStore authority.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Activity cal = login();
		Activity info = start(new Intent(cal, InfoManageActivity.class));
		ListView list = info.findViewById(R.id.infoList);
		// Seven rows: row 0 is the inn, and rows 1 and 2 are rooms 101 and 102; the count comes
		// from the server's start-up data, which loads off the main thread.
		waitFor(() -> list.getAdapter().getCount() == 7);

		// the inn's row shows the feature that it saves; a room's feature is saved when its field loses focus
		row(list, 0);
		assertEquals("庭院、早餐、接送机", ((EditText) list.getChildAt(0).findViewById(R.id.etxtDescription)).getText().toString());
		row(list, 1);
		View room101 = list.getChildAt(1 - list.getFirstVisiblePosition());
		EditText et = room101.findViewById(R.id.etxtDescription);
		assertEquals("临溪景观", et.getText().toString());
		// Taking focus before setText and clearing it after gives the field the focus change it
		// reacts to.
		et.requestFocus();
		et.setText("临溪景观，含早");
		et.clearFocus();
		alertTitled("更新房间特色成功");
		press(DialogInterface.BUTTON_POSITIVE);

		// the "+" after 101's photo opens the camera; its picture is uploaded to the server
		LinearLayout photos = row(list, 1);
		// Two children: 101's one photo, followed by the add tile, which is why child 1 opens the
		// camera.
		assertEquals(2, photos.getChildCount());
		photos.getChildAt(1).performClick();
		Intent camera = nextIntent(info);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture the camera would take is written to tempCapImage.jpg in external storage,
		// and RESULT_OK is delivered with no data, so the screen reads that file itself.
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (OutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "tempCapImage.jpg"))) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		alertTitled("上传图片成功");
		press(DialogInterface.BUTTON_POSITIVE);
		// After the upload the strip grows from 2 to 3 children; imageMap.get(1).get(1) is then
		// row 1's new photo, and its url comes from the server.
		waitFor(() -> row(list, 1).getChildCount() == 3);
		String url = APPDATA.innGetInfoRes.imageMap.get(1).get(1).url;
		assertTrue(url, url.startsWith("http://api.innapp.example/img/"));

		// the inn's photo: moved to room 102, then deleted there
		row(list, 0).getChildAt(0).performClick();
		Intent scan = nextIntent(info);
		Activity scanner = start(scan);
		// The viewer's translate button opens a dialog listing 6 rooms; item 1 is the target the
		// photo moves to.
		click(scanner, R.id.btnTranslate);
		ListView rooms = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		assertEquals(6, rooms.getCount());
		shadowOf(rooms).performItemClick(1);
		waitFor(scanner::isFinishing);
		// Once the viewer's result is handed back, row 0 keeps only its add tile (1 child) and row
		// 2 gains the photo (2 children).
		returnTo(info, scan, scanner);
		waitFor(() -> row(list, 0).getChildCount() == 1 && row(list, 2).getChildCount() == 2);

		row(list, 2).getChildAt(0).performClick();
		scan = nextIntent(info);
		scanner = start(scan);
		// Delete in the viewer finishes it; after the result, row 2 is back to its add tile alone.
		click(scanner, R.id.btnDelete);
		waitFor(scanner::isFinishing);
		returnTo(info, scan, scanner);
		waitFor(() -> row(list, 2).getChildCount() == 1);
	}

	@Test
	public void otaLinksConnectAndDisconnect() {
		Activity cal = login();
		Activity set = start(new Intent(cal, DestributeSetActivity.class));
		// The status note stays hidden until a link is made.
		assertFalse(set.findViewById(R.id.tvElongDesp).isShown());

		// elong: an empty password is refused by the server
		click(set, R.id.swElong);
		// The connect dialog is the latest dialog after the switch click; the first try has only
		// an id, and after the server refuses it the dialog stays open for a second try.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etConnectId)).setText("xipan_elong");
		dialog.findViewById(R.id.btnConnectOta).performClick();
		waitFor(() -> "关联失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.etConnectPass)).setText("pw-2");
		dialog.findViewById(R.id.btnConnectOta).performClick();
		// With a password the dialog closes and the note shows the pending-change message.
		waitFor(() -> !dialog.isShowing() && text(set, R.id.tvElongDesp).equals("正在更改关联状态，需要1-10分钟"));
		assertTrue(set.findViewById(R.id.tvElongDesp).isShown());

		// turning it off asks first, then drops the link
		click(set, R.id.swElong);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("确定要取消关联吗？"));
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> !set.findViewById(R.id.tvElongDesp).isShown());
		// The default of true passed to getBoolean makes a missing key fail the check, so the flag
		// must be stored as false.
		assertFalse(set.getSharedPreferences("default", 0).getBoolean("elong", true));
	}
}
