/*
 * Checks the message calls against a local PortalServer. start() points Java's HTTP proxy at the
 * server, sets up MainActivity, takes its "app" bridge from the WebView and captures System.out.
 * Each test publishes through messageapi on a separate thread, then triggers startapi, volly or
 * showmessageapi and polls with await until the WebView's last loaded URL or the printed text
 * shows the result. stop() restores stdout and stops the server.
 */
package com.home.tianluhuayuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import example.PortalServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The message jobs against the servers' stand-in, reached through Java's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * The exact JSON the server returns after publishTwo, with ids 1 and 2 in publish order, so
	 * the tests can compare whole strings.
	 */
	static final String SHOWN = "{\"user\":[{\"id\":1,\"titile\":\"你好\",\"img\":\"a.png\",\"content\":\"C&1\"},"
			+ "{\"id\":2,\"titile\":\"T2\",\"img\":\"b.png\",\"content\":\"C2\"}]}";
	PortalServer server;
	MainActivity main;
	WebView web;
	MainActivity.Htmljava app;
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	PrintStream stdout = System.out;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which port() then reads back for the proxy
		// setting.
		server = new PortalServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		main = Robolectric.setupActivity(MainActivity.class);
		web = (WebView) main.findViewById(R.id.webview);
		app = (MainActivity.Htmljava) shadowOf(web).getJavascriptInterface("app");
		// Output is captured only after setup, in UTF-8 with autoflush, so Chinese titles can be
		// matched as soon as they are printed.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
	}

	@After
	public void stop() {
		System.setOut(stdout);
		server.stop();
	}

	/** Lets the main looper run until the condition holds, for ten seconds at most. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Each pass drains the main looper so posted callbacks run, then sleeps 20 ms; after ten
		// seconds the final assert fails the test.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	String lastCall() {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Calls messageapi as the page's script does, on a thread other than the main one, and returns its answer. */
	int publish(String titile, String img, String content) throws Exception {
		// While the call runs on its own thread, await keeps this thread draining the main looper;
		// call.get() rethrows a failure inside messageapi wrapped in an ExecutionException.
		FutureTask<Integer> call = new FutureTask<>(() -> app.messageapi(titile, img, content));
		new Thread(call).start();
		await(call::isDone);
		return call.get();
	}

	void publishTwo() throws Exception {
		assertEquals(1, publish("你好", "a.png", "C&1"));
		assertEquals(1, publish("T2", "b.png", "C2"));
	}

	@Test
	public void publishedMessagesAreShownAndCached() throws Exception {
		publishTwo();
		app.startapi();
		// The first wait needs only the call's prefix; the exact check then expects the JSON as
		// one quoted string argument.
		await(() -> lastCall().startsWith("javascript:javacalljs"));
		assertEquals("javascript:javacalljs(" + JSONObject.quote(SHOWN) + ")", lastCall());
		assertEquals(SHOWN, main.getSharedPreferences("WUYE", Context.MODE_PRIVATE).getString("startjson", null));
	}

	@Test
	public void serverDownShowsCacheOrZero() throws Exception {
		server.stop();
		app.startapi();
		// With the server stopped and nothing cached, the page is handed "0".
		await(() -> lastCall().equals("javascript:javacalljs(\"0\");"));
		// commit() writes the cache at once, so the next startapi finds it.
		main.getSharedPreferences("WUYE", Context.MODE_PRIVATE).edit().putString("startjson", SHOWN).commit();
		app.startapi();
		await(() -> lastCall().equals("javascript:javacalljs(" + JSONObject.quote(SHOWN) + ");"));
	}

	@Test
	public void vollyPrintsNewestMessage() throws Exception {
		publishTwo();
		main.volly();
		// volly prints the newest message's id and title, here 2 and T2.
		await(() -> printed.toString().contains("2\nT2\n"));
	}

	@Test
	public void showmessageapiPrintsEachMessage() throws Exception {
		publishTwo();
		main.showmessageapi();
		await(() -> printed.toString().contains("1\n你好\n") && printed.toString().contains("2\nT2\n"));
	}
}
