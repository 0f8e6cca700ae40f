/*
 * Drives MainActivity and the MeDetailActivity screens it opens, calling their "app" bridge
 * objects directly and reading Robolectric shadows: loaded URLs, started intents, dialogs, toasts
 * and audio volume. Since Robolectric records started activities without launching them,
 * startedScreen builds the screen from the last intent main started. pick imitates a page's file
 * input through the WebChromeClient and answers the chooser with a chosen result. start() sets up
 * a fresh main screen before each test.
 */
package com.home.tianluhuayuan;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import com.zxing.activity.CaptureActivity;
import example.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The screens of the app, driven through their "app" bridges as the pages call them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	static final String LOCAL = "file:///android_asset/";
	MainActivity main;
	WebView mainWeb;
	MainActivity.Htmljava app;

	@Before
	public void start() {
		main = Robolectric.setupActivity(MainActivity.class);
		mainWeb = (WebView) main.findViewById(R.id.webview);
		app = (MainActivity.Htmljava) shadowOf(mainWeb).getJavascriptInterface("app");
	}

	/** Starts the screen that the main screen last started, as Android would. */
	MeDetailActivity startedScreen() {
		// Taking the intent removes it, so each call handles exactly one start; building with that
		// same intent gives the screen what main sent it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return (MeDetailActivity) Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static WebView web(MeDetailActivity screen) {
		// Detail screens hold their page in webviewme, not in the main screen's webview.
		return (WebView) screen.findViewById(R.id.webviewme);
	}

	static MeDetailActivity.Htmlmd bridge(MeDetailActivity screen) {
		return (MeDetailActivity.Htmlmd) shadowOf(web(screen)).getJavascriptInterface("app");
	}

	Intent nextIntent(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsIndexWithBridgeAndLoadingDialogFor2s() {
		assertEquals(LOCAL + "index.html", shadowOf(mainWeb).getLastLoadedUrl());
		assertNotNull(app);
		assertFalse(main.getSupportActionBar().isShowing());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof Loading_view && loading.isShowing());
		// The loading dialog closes at exactly 2000 ms: after 1999 ms it still shows, one more
		// millisecond hides it.
		ShadowLooper.idleMainLooper(1999, MILLISECONDS);
		assertTrue(loading.isShowing());
		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertFalse(loading.isShowing());
	}

	@Test
	public void sectionCallsOpenTheirScreensEachWithItsOwnPage() {
		// The three arrays are parallel: at index 0, openbuss must start BussActivity showing
		// buss.html. Upme is opened through MainActivity's public method rather than the bridge.
		Runnable[] calls = {app::openbuss, app::openwuye, app::openbaoxiu, app::openserver, app::opennotice,
				app::openxiaoliao, main::upmeActivity};
		Class<?>[] screens = {BussActivity.class, WuyeActivity.class, BaoxiuActivity.class, ServerActivity.class,
				NoticeActivity.class, XiaoliaoActivity.class, UpmeActivity.class};
		String[] pages = {"buss", "wuye", "baoxiu", "server", "notice", "xiaoliao", "upme"};
		for (int i = 0; i < calls.length; i++) {
			calls[i].run();
			MeDetailActivity screen = startedScreen();
			assertEquals(screens[i], screen.getClass());
			assertEquals(LOCAL + pages[i] + ".html", shadowOf(web(screen)).getLastLoadedUrl());
			// overthis must finish the screen; since each start was already taken, the next pass
			// sees only the next call's intent.
			bridge(screen).overthis();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void openfabuShowsPublishPageThatOverthisCloses() {
		app.openfabu();
		MeDetailActivity screen = startedScreen();
		// The publish page uses MeDetailActivity itself, so the class is compared exactly.
		assertEquals(MeDetailActivity.class, screen.getClass());
		assertEquals(LOCAL + "fabuxinxi.html", shadowOf(web(screen)).getLastLoadedUrl());
		bridge(screen).overthis();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void scanOpensUrlOrSearchesForText() {
		app.Scan();
		Intent scan = nextIntent(main);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The same scan intent is answered twice: a URL result is opened as is, while other text
		// becomes a search URL with the space encoded, so "a b" gives wd=a%20b.
		shadowOf(main).receiveResult(scan, RESULT_OK, new Intent().putExtra("result", "https://shop.example/a?b=1"));
		assertEquals("https://shop.example/a?b=1", nextIntent(main).getDataString());
		shadowOf(main).receiveResult(scan, RESULT_OK, new Intent().putExtra("result", "a b"));
		Intent search = nextIntent(main);
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals("http://wap.baidu.com/s/?wd=a%20b", search.getDataString());
	}

	@Test
	public void tellDialsOnBothScreens() {
		app.tell("tel:10086");
		Intent dial = nextIntent(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		app.openfabu();
		MeDetailActivity screen = startedScreen();
		bridge(screen).tell("tel:10010");
		assertEquals("tel:10010", nextIntent(screen).getDataString());
	}

	@Test
	public void getAndroidMethodShowsToast() {
		app.getAndroidMethod("你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the file input of the page on this screen, answers the chooser, and returns what the page got. */
	static Uri[] pick(Activity screen, WebView web, int resultCode, Intent data) {
		// got starts as Uri.EMPTY, so assertNull passes only when the page is really handed null,
		// not when the callback never runs.
		final Uri[][] got = {{Uri.EMPTY}};
		ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) { got[0] = value; }
		};
		// The client must claim the input by returning true; it then starts the chooser intent
		// that receiveResult answers.
		assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, new Phone.ImageInput()));
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), resultCode, data);
		return got[0];
	}

	@Test
	public void filePickAnswersPageOnBothScreens() {
		Uri photo = Uri.parse("content://media/photo/1");
		Uri second = Uri.parse("content://media/photo/2");
		Intent both = new Intent();
		// A single pick arrives as data, several as clip data; the page must get them in the same
		// order.
		both.setClipData(ClipData.newRawUri("", photo));
		both.getClipData().addItem(new ClipData.Item(second));
		assertArrayEquals(new Uri[] {photo}, pick(main, mainWeb, RESULT_OK, new Intent().setData(photo)));
		assertArrayEquals(new Uri[] {photo, second}, pick(main, mainWeb, RESULT_OK, both));
		assertNull(pick(main, mainWeb, RESULT_CANCELED, null));
		app.openfabu();
		MeDetailActivity screen = startedScreen();
		assertArrayEquals(new Uri[] {photo}, pick(screen, web(screen), RESULT_OK, new Intent().setData(photo)));
		assertArrayEquals(new Uri[] {photo, second}, pick(screen, web(screen), RESULT_OK, both));
		assertNull(pick(screen, web(screen), RESULT_CANCELED, null));
	}

	@Test
	public void linksStayLocalOrGoToOtherApps() {
		// A tel: link is taken out of the WebView and handed to another app.
		assertTrue(shadowOf(mainWeb).getWebViewClient().shouldOverrideUrlLoading(mainWeb, "tel:10086"));
		assertEquals("tel:10086", nextIntent(main).getDataString());
		// A local asset page loads in the same WebView and starts nothing, so nextIntent is null.
		shadowOf(mainWeb).getWebViewClient().shouldOverrideUrlLoading(mainWeb, LOCAL + "wuye.html");
		assertEquals(LOCAL + "wuye.html", shadowOf(mainWeb).getLastLoadedUrl());
		assertNull(nextIntent(main));
		app.openfabu();
		MeDetailActivity screen = startedScreen();
		// On a detail screen a web link goes to another app as ACTION_VIEW.
		shadowOf(web(screen)).getWebViewClient().shouldOverrideUrlLoading(web(screen), "https://news.example/");
		Intent outside = nextIntent(screen);
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://news.example/", outside.getDataString());
	}

	@Test
	public void downloadsGoToOtherAppsOnBothScreens() {
		// A download is not fetched here; its URL is handed to another app.
		shadowOf(mainWeb).getDownloadListener().onDownloadStart("https://files.example/a.apk", "", "", "", 1);
		assertEquals("https://files.example/a.apk", nextIntent(main).getDataString());
		app.openfabu();
		MeDetailActivity screen = startedScreen();
		shadowOf(web(screen)).getDownloadListener().onDownloadStart("https://files.example/b.pdf", "", "", "", 1);
		assertEquals("https://files.example/b.pdf", nextIntent(screen).getDataString());
	}

	@Test
	public void backWalksHistoryThenAsksBeforeExit() {
		// Two history entries let the WebView go back, so Back moves one page and reports the key
		// handled.
		shadowOf(mainWeb).pushEntryToHistory(LOCAL + "wuye.html");
		shadowOf(mainWeb).pushEntryToHistory(LOCAL + "index.html");
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(mainWeb).getGoBackInvocations());
		// With no history left, Back returns false and asks before leaving.
		mainWeb.clearHistory();
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("确认退出吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		// Idling lets any work the button's handler posts run before the finish check.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void volumeUpRaisesMusic() {
		AudioManager audio = (AudioManager) main.getSystemService(Activity.AUDIO_SERVICE);
		// Starting at 3, one volume-up press must give exactly 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
