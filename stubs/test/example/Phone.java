/*
 * Stand-in for the phone and for the script of the page on screen. It starts MainActivity through
 * Robolectric as a launch does, opens each screen that the app starts within itself, and reads typed
 * lines until its input ends: a method of the top screen's "app" object with its arguments (or, when
 * "app" lacks it, that public method of the screen), or one of the phone's own acts: back, volume_up,
 * volume_down, link URL, download URL, choose, pick URI..., cancel, type TEXT, ok. After each line it
 * prints what changed. The README says how to run it.
 */
package example;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.home.tianluhuayuan.MainActivity;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(Phone.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** A screen on the stack and how the screen below it started it. */
	static class Screen {
		ActivityController<? extends Activity> controller;
		Intent intent;
		boolean forResult;
	}

	private final Deque<Screen> screens = new ArrayDeque<>();
	private Map<String, Object> shown = new LinkedHashMap<>();
	/** The last URL that each page loaded, as last seen. */
	private final Map<WebView, String> loaded = new IdentityHashMap<>();
	/** The last intent handed to another app for a result, which pick and cancel answer. */
	private Activity chooser;
	private Intent chooserIntent;

	@Test
	public void run() throws Exception {
		open(Robolectric.buildActivity(MainActivity.class), null, false);
		// The phone's music volume as it stands before the app starts.
		((AudioManager) screens.peek().controller.get().getSystemService(Activity.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		print();
		settle(21);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !screens.isEmpty() && (line = in.readLine()) != null; ) {
			System.out.println("> " + line);
			try {
				act(line.trim());
			} catch (InvocationTargetException e) {
				System.out.println("error: " + e.getCause());
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			settle(10);
		}
	}

	private void act(String line) throws Exception {
		String[] words = line.split(" ");
		Activity top = screens.peek().controller.get();
		WebView web = find(top.getWindow().getDecorView(), WebView.class);
		switch (words[0]) {
			case "back": press(top, KeyEvent.KEYCODE_BACK); break;
			case "volume_up": press(top, KeyEvent.KEYCODE_VOLUME_UP); break;
			case "volume_down": press(top, KeyEvent.KEYCODE_VOLUME_DOWN); break;
			case "link": shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, words[1]); break;
			case "download": shadowOf(web).getDownloadListener().onDownloadStart(words[1], "", "", "", 0); break;
			case "choose":
				shadowOf(web).getWebChromeClient().onShowFileChooser(web,
						chosen -> System.out.println("page got: " + Arrays.toString(chosen)), new ImageInput());
				break;
			case "pick": shadowOf(chooser).receiveResult(chooserIntent, Activity.RESULT_OK, picked(Arrays.copyOfRange(words, 1, words.length))); break;
			case "cancel": shadowOf(chooser).receiveResult(chooserIntent, Activity.RESULT_CANCELED, null); break;
			case "type":
				find(top.getWindow().getDecorView(), EditText.class).setText(line.substring(5));
				find(top.getWindow().getDecorView(), Button.class).performClick();
				break;
			case "ok": ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); break;
			default: call(web == null ? null : shadowOf(web).getJavascriptInterface("app"), top, words);
		}
	}

	/** Calls a method of the page's "app" object as the script would, else that public method of the screen. */
	private static void call(Object app, Activity screen, String[] words) throws Exception {
		Object[] args = Arrays.copyOfRange(words, 1, words.length);
		for (Object target : new Object[] {app, screen}) {
			for (Method method : target == null ? new Method[0] : target.getClass().getMethods()) {
				if (method.getName().equals(words[0]) && method.getParameterCount() == args.length
						&& (target == screen || method.isAnnotationPresent(JavascriptInterface.class))) {
					method.setAccessible(true);
					Object result = target == screen ? method.invoke(target, args) : onBridgeThread(method, target, args);
					if (method.getReturnType() != void.class) {
						System.out.println("returned: " + result);
					}
					return;
				}
			}
		}
		System.out.println("no such call: " + words[0]);
	}

	/** Runs a call of the page's script as a WebView does, on a thread of its own with a looper, while the main thread runs on. */
	private static Object onBridgeThread(Method method, Object app, Object[] args) throws Exception {
		FutureTask<Object> call = new FutureTask<>(() -> {
			Looper.prepare();
			return method.invoke(app, args);
		});
		new Thread(call, "JavaBridge").start();
		while (!call.isDone()) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		try {
			return call.get();
		} catch (ExecutionException e) {
			throw (Exception) e.getCause();
		}
	}

	/** What a chooser returns: one URI as data, several as clip data. */
	private static Intent picked(String[] uris) {
		if (uris.length == 1) {
			return new Intent().setData(Uri.parse(uris[0]));
		}
		ClipData clip = ClipData.newRawUri("", Uri.parse(uris[0]));
		for (int i = 1; i < uris.length; i++) {
			clip.addItem(new ClipData.Item(Uri.parse(uris[i])));
		}
		Intent intent = new Intent();
		intent.setClipData(clip);
		return intent;
	}

	private static void press(Activity screen, int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private void open(ActivityController<? extends Activity> controller, Intent intent, boolean forResult) {
		if (!screens.isEmpty()) {
			screens.peek().controller.pause().stop();
		}
		Screen screen = new Screen();
		screen.controller = controller;
		screen.intent = intent;
		screen.forResult = forResult;
		screens.push(screen);
		controller.setup();
	}

	/** Lets time pass in steps of 100 ms, as a phone would, following what the screens do. */
	private void settle(int steps) throws Exception {
		for (int i = 0; i < steps && !screens.isEmpty(); i++) {
			ShadowLooper.idleMainLooper(100, MILLISECONDS);
			Thread.sleep(100);
			follow();
		}
		if (screens.isEmpty()) {
			System.out.println("the app has closed");
		} else {
			print();
		}
	}

	/** Opens the screens that the top screen started, hands other intents on, and closes finished screens. */
	private void follow() throws Exception {
		while (!screens.isEmpty() && screens.peek().controller.get().isFinishing()) {
			Screen done = screens.pop();
			ShadowActivity finished = shadowOf(done.controller.get());
			done.controller.pause().stop().destroy();
			if (screens.isEmpty()) {
				break;
			}
			// As on a phone, the screen below gets the result before it resumes.
			if (done.forResult) {
				shadowOf(screens.peek().controller.get()).receiveResult(done.intent, finished.getResultCode(), finished.getResultIntent());
			}
			screens.peek().controller.restart().resume();
		}
		if (screens.isEmpty()) {
			return;
		}
		Activity top = screens.peek().controller.get();
		Set<Intent> forResult = Collections.newSetFromMap(new IdentityHashMap<>());
		for (ShadowActivity.IntentForResult started; (started = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
			if (started.requestCode >= 0) {
				forResult.add(started.intent);
			}
		}
		for (Intent intent; (intent = shadowOf(top).getNextStartedActivity()) != null; ) {
			if (intent.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				open(Robolectric.buildActivity(type, intent), intent, forResult.contains(intent));
				follow();
				return;
			}
			System.out.println("other app: " + intent.getAction() + " " + intent.getDataString());
			if (forResult.contains(intent)) {
				chooser = top;
				chooserIntent = intent;
			}
		}
	}

	/** Prints what changed on screen since the last print. */
	private void print() {
		Map<String, Object> now = new LinkedHashMap<>();
		Activity top = screens.peek().controller.get();
		now.put("screen", top.getClass().getSimpleName());
		WebView web = find(top.getWindow().getDecorView(), WebView.class);
		String call = null;
		if (web != null) {
			// A page that loads goes into the WebView's history, which Back walks; a javascript: URL is a call on the page.
			String last = shadowOf(web).getLastLoadedUrl();
			if (last != loaded.put(web, last)) {
				if (last.startsWith("javascript:")) {
					call = last;
				} else {
					shadowOf(web).pushEntryToHistory(last);
				}
			}
			WebHistoryItem page = web.copyBackForwardList().getCurrentItem();
			now.put("page", page == null ? null : page.getUrl());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			TextView message = dialog.findViewById(android.R.id.message);
			now.put("dialog", message == null ? dialog.getClass().getSimpleName() : message.getText().toString());
		}
		now.put("toast", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		now.put("music volume", ((AudioManager) top.getSystemService(Activity.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		for (String key : now.keySet()) {
			if (now.get(key) != null && !now.get(key).equals(shown.get(key))) {
				System.out.println(key + ": " + now.get(key));
			}
		}
		if (call != null) {
			System.out.println("page call: " + call);
		}
		if (shown.get("dialog") != null && now.get("dialog") == null) {
			System.out.println("dialog: closed");
		}
		shown = now;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** What a page's file input for a picture hands to the chooser. */
	public static class ImageInput extends android.webkit.WebChromeClient.FileChooserParams {
		public int getMode() { return MODE_OPEN; }
		public String[] getAcceptTypes() { return new String[] {"image/*"}; }
		public boolean isCaptureEnabled() { return false; }
		public CharSequence getTitle() { return null; }
		public String getFilenameHint() { return null; }
		public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
	}
}
