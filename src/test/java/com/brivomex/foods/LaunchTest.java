/*
 * Drives the app's first screens: the launcher's logo screen, the language choice, the welcome
 * pages and the push receiver. The stored "welcome" and "language" preferences decide the path.
 * With neither set, the logo screen hands over to the language choice. With both set, it opens the
 * main page when online, or shows a toast and stays when offline. Each test starts from the fresh
 * install that AppTestCase prepares.
 */
package com.brivomex.foods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;
import me.evdanor.android.preference.PreferencesUtils;

public class LaunchTest extends AppTestCase {

	/** The launcher's screen, then the connectivity broadcast, then its 2 s. */
	private LogoActivity launch() {
		// The launch intent comes from the package manager, so the screen starts with the intent
		// the launcher would give it.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// after first runs pending main-thread work, then moves the main looper's clock on by 2000
		// ms, so work posted with a delay of up to 2000 ms also runs.
		after(2000);
		return logo;
	}

	@Test
	public void firstRunOpensLanguageChoice() {
		LogoActivity logo = launch();
		assertEquals(LanguageActivity.class.getName(), nextStarted(logo).getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}

	@Test
	public void laterRunOpensMainPageWhenOnline() throws Exception {
		PreferencesUtils.putString(app, "welcome", "welcome");
		language("en");
		final LogoActivity logo = launch();
		// The online path finishes only once work from another thread reaches the main thread, so
		// the test polls until then instead of idling once.
		await(() -> logo.isFinishing());
		assertEquals("English language", lastToast());
		assertEquals(MainActivity.class.getName(), nextStarted(logo).getComponent().getClassName());
	}

	@Test
	public void laterRunStaysOffline() {
		PreferencesUtils.putString(app, "welcome", "welcome");
		language("en");
		offline();
		LogoActivity logo = launch();
		assertEquals("network anomaly", lastToast());
		assertFalse(logo.isFinishing());
		assertNull(nextStarted(logo));
	}

	@Test
	public void choosingALanguageStoresItAndSetsThePushAlias() {
		String[][] choices = { { "en", "audience_en", "Setting the language success" }, { "cn", "audience", "语言设置成功" } };
		for (String[] choice : choices) {
			LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
			// The same loop covers both languages: "en" clicks the English button, and any other
			// code clicks the Chinese one.
			screen.findViewById(choice[0].equals("en") ? R.id.language_en : R.id.language_zh).performClick();
			idle();
			assertEquals(choice[0], PreferencesUtils.getString(app, "language"));
			assertEquals(choice[1], JPushInterface.getAlias());
			assertEquals(choice[2], lastToast());
			assertEquals(Welcome.class.getName(), nextStarted(screen).getComponent().getClassName());
		}
	}

	@Test
	public void welcomeShowsTheLanguagesArtAndEnters() {
		language("en");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.vp);
		assertEquals(R.drawable.welcomeen1,
				shadowOf(((ImageView) pages.getChildAt(0)).getDrawable()).getCreatedFromResId());
		welcome.findViewById(R.id.imageView_enter).performClick();
		assertEquals("welcome", PreferencesUtils.getString(app, "welcome"));
		assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void pushReceiverLogsNotifications() {
		// The log entries under "cyd" are read by index, so the opened notification must be logged
		// before the received one.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		idle();
		assertEquals("ACTION_NOTIFICATION_OPENED", ShadowLog.getLogsForTag("cyd").get(0).msg);
		assertEquals("ACTION_MESSAGE_RECEIVED", ShadowLog.getLogsForTag("cyd").get(1).msg);
	}
}
