/*
 * Checks each share target reached from the viewer's share panel: Sina against a local
 * WeiboServer, WeChat friend and timeline with a WeChat package registered, and Qzone. The helper
 * share installs the devices, starts the server and runs app init, then writes three photos and
 * opens MainActivity on index 1. It swipes to index 2, opens the panel, clicks the target and
 * sends "hello" from the share screen that appears. The tests then use waitFor, which alternates
 * real sleeps with looper time, to wait for a toast or a finish. Last, they check what the server
 * or the WeChat request received.
 */
package cn.talnovex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.beita.camera.R;
import cn.talnovex.Photos;
import cn.talnovex.domain.LoginInfo;
import cn.talnovex.host.WeiboServer;
import cn.talnovex.start.Devices;
import cn.talnovex.start.Phone;
import cn.talnovex.ui.manager.AppInitManager;
import cn.talnovex.ui.view.PictureViewPager;
import cn.talnovex.utils.FileUtil;
import cn.talnovex.utils.PreferenceUtils;
import cn.talnovex.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Each share target, picked in the viewer's share panel after a swipe. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	/**
	 * Created inside share, so each test must call share before tearDown has a phone to close.
	 */
	private Phone mPhone;

	@After
	public void tearDown() {
		mPhone.close();
	}

	/** Opens the viewer on the second of three photos, swipes to the third, picks the target, types and sends. */
	private Activity share(int target) throws Exception {
		// Devices, the server and app init all come before any photo is written or any screen is
		// opened.
		Devices.install();
		WeiboServer.start();
		// as the app's start does before any screen shows pictures
		AppInitManager.getInstance().initailize();
		ArrayList<String> photos = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			// Photos.take writes p0.jpg to p2.jpg into the picture folder, and the returned paths
			// are kept in order.
			photos.add(Photos.take(FileUtil.getPathByType(FileUtil.TYPE_PICTURE), "p" + i + ".jpg"));
		}
		mPhone = new Phone();
		// Index 1 opens the viewer on the second photo.
		Activity main = mPhone.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putStringArrayListExtra("list", photos).putExtra("index", 1));
		mPhone.runFor(500);
		// the picture page (the fragment's root in ac_medium) holds the pager alone
		ViewGroup page = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ac_medium)).getChildAt(0);
		((PictureViewPager) page.getChildAt(0)).setCurrentItem(2);
		// the pages' pictures load on the image loader's threads
		mPhone.runFor(1000);
		// The sleep gives the loader's threads real time before the next looper step delivers
		// their results.
		Thread.sleep(500);
		main.findViewById(R.id.picture_share_txt).performClick();
		mPhone.runFor(1000);
		// target is a view id in the share panel, such as R.id.share_sina.
		main.findViewById(target).performClick();
		Activity screen = mPhone.follow();
		// The share screen must carry the third photo's path, the page swiped to, not the page
		// first opened.
		assertEquals(photos.get(2), screen.getIntent().getStringExtra("picture"));
		((EditText) screen.findViewById(R.id.share_edit)).setText("hello");
		// Clears earlier toasts, so toast() reads only what the send produces.
		ShadowToast.reset();
		screen.findViewById(R.id.title_right_tv).performClick();
		return screen;
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of a 25 ms sleep plus 25 ms of looper time, about 5 s of real time;
		// the final assert turns a timeout into a failure.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			mPhone.runFor(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Null until a toast is shown after the last reset.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void sinaSignsInThenUploadsTextAndPhoto() throws Exception {
		Activity sina = share(R.id.share_sina);
		waitFor(sina::isFinishing);
		assertEquals(string(R.string.share_success), toast());
		// The last entry posted is this test's post, and the server saw the picture as 64 by 48.
		JSONObject posted = WeiboServer.POSTED.get(WeiboServer.POSTED.size() - 1);
		assertEquals("hello", posted.getString("text"));
		assertEquals(64, posted.getInt("pic_width"));
		assertEquals(48, posted.getInt("pic_height"));
		// A successful post must also leave a valid Sina login saved.
		assertTrue(PreferenceUtils.readSinaLoginInfo(sina).isLoginValid());
	}

	@Test
	public void sinaWithASavedTokenTheServerRefusesFailsAndStays() throws Exception {
		// The token "not-issued" with expiry 0 is saved before share, so the send uses a token the
		// server refuses: the toast reads share_fail and the screen stays open.
		LoginInfo login = new LoginInfo();
		login.setAccessToken("not-issued");
		login.setUID("1");
		login.setExpiresTime(0L);
		PreferenceUtils.writeSinaLoginInfo(login);
		Activity sina = share(R.id.share_sina);
		waitFor(() -> toast() != null);
		assertEquals(string(R.string.share_fail), toast());
		assertFalse(sina.isFinishing());
	}

	/** With WeChat installed, sends to it and returns the request it got. */
	private Intent sendToWeChat(int target) throws Exception {
		// Registers com.tencent.mm with the package manager shadow, with versionCode set to the
		// SDK's timeline-supported level.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.versionCode = Build.TIMELINE_SUPPORTED_SDK_INT;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		// For both WeChat targets the share screen is WXEntryActivity.
		assertTrue(share(target) instanceof WXEntryActivity);
		mPhone.follow();
		// The first intent that handedOn lists must target com.tencent.mm and carry the text and a
		// JPEG as extras.
		Intent request = mPhone.handedOn().get(0);
		assertEquals("com.tencent.mm", request.getPackage());
		assertEquals("hello", request.getStringExtra("_wx_description"));
		byte[] jpeg = request.getByteArrayExtra("_wx_image");
		// The JPEG bytes must decode back to a picture 64 pixels wide.
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(64, picture.getWidth());
		return request;
	}

	@Test
	public void weChatFriendGetsThePhotoAndTheAnswerIsShown() throws Exception {
		Intent request = sendToWeChat(R.id.share_weixin);
		assertEquals(SendMessageToWX.Req.WXSceneSession, request.getIntExtra("_wx_scene", -1));
		// Delivering _wx_errcode 0 to the top activity gives the success toast and finishes that
		// activity.
		mPhone.top().newIntent(new Intent().putExtra("_wx_errcode", 0));
		assertEquals(string(R.string.share_success), toast());
		assertTrue(mPhone.top().get().isFinishing());
	}

	@Test
	public void weChatTimelineGetsThePhotoAndACancelIsShown() throws Exception {
		Intent request = sendToWeChat(R.id.share_timeline);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getIntExtra("_wx_scene", -1));
		// Code -2 gives the cancel toast, and the screen stays open.
		mPhone.top().newIntent(new Intent().putExtra("_wx_errcode", -2));
		assertEquals(string(R.string.share_cancel), toast());
		assertFalse(mPhone.top().get().isFinishing());
	}

	@Test
	public void qzoneSharesAndShowsTheAnswer() throws Exception {
		// Qzone answers with a toast, and only its text is checked.
		share(R.id.share_tencent_qzone);
		waitFor(() -> toast() != null);
		assertEquals(string(R.string.share_success), toast());
	}
}
