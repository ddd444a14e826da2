package com.brivomex.foods;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.brivomex.foods.common.BaseActivity;
import com.brivomex.foods.util.RAMconstant;
import com.brivomex.foods.util.UserManager;
import com.telnenor.mobile.csdk.umupdate.b.a;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import fairsite.FairSite;
import me.evdanor.android.preference.PreferencesUtils;

/**
 * The app as a fresh install: its process-wide state cleared, the site and the update service at
 * the stand-in site on this machine, mobile data connected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static FairSite site;
	protected Application app;

	@Before
	public void freshInstall() throws Exception {
		if (site == null) {
			site = new FairSite();
		}
		site.setNewestVersion(1, "1.0");
		RAMconstant.Url = site.url();
		a.c = new String[] { site.url() + "update" };
		RAMconstant.uid = RAMconstant.loginType = RAMconstant.plantUrl = RAMconstant.hallUrl = RAMconstant.hallName = null;
		RAMconstant.sizeHead = "180";
		setStatic(UserManager.class, "instance", null);
		setStatic(MainActivity.class, "bExit", false);
		BaseActivity.activitys.clear();
		MainActivity.mainActivityStatic = null;
		PlantViewActivity.plantViewActivity = null;
		HallViewActivity.hallViewActivity = null;
		app = RuntimeEnvironment.getApplication();
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected void language(String language) {
		PreferencesUtils.putString(app, "language", language);
	}

	/** Mobile data and Wi-Fi both down. */
	protected void offline() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	/** The page follows a link: true when the app took it over. */
	protected static boolean link(WebView web, String url) {
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	protected static String lastLoaded(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what is due on the main thread, then lets the given time pass. */
	protected static void after(long millis) {
		idle();
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Runs the main thread until the condition holds, as work from other threads reaches it. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out");
	}
}
