/*
 * Sends share links through the main activity's web view. Picking a platform must start a send
 * intent with the expected text, show a success toast and post the share to News/NewOrShare.
 * Cancelling the picker must show a cancel toast.
 */
package com.brivomex.foods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.Map;

public class ShareTest extends AppTestCase {

	@Test
	public void sharedNewsReachesThePlatformAndTheSite() throws Exception {
		language("en");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final String news = site.url() + "news/3", title = "展商 五号";
		// Each row holds the picker item to tap, the expected EXTRA_TEXT and the platform expected
		// in the post. Item 4 in the stub's list is SinaWeibo, which is expected to get the title
		// plus the URL; item 2 is QQ, which is expected to get the title alone.
		String[][] choices = { { "4", title + news, "SinaWeibo" }, { "2", title, "QQ" } };
		for (final String[] choice : choices) {
			link(main.contentWebView, "native://brivomex/share?uid=7&type=news&typeid=3&"
					+ URLEncoder.encode(title, "UTF-8") + "&" + URLEncoder.encode(news, "UTF-8"));
			idle();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(choice[0]));
			Intent sent = nextStarted(main);
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(choice[1], sent.getStringExtra(Intent.EXTRA_TEXT));
			idle();
			assertEquals("Share Success", lastToast());
			// The site keeps only the last form per path, so this waits for the post that names
			// this round's platform, not the previous round's.
			await(() -> site.lastForm("News/NewOrShare") != null
					&& choice[2].equals(site.lastForm("News/NewOrShare").get("tpyePlant")));
		}
		Map<String, String> form = site.lastForm("News/NewOrShare");
		assertEquals("7", form.get("uid"));
		assertEquals("news", form.get("type"));
		assertEquals("3", form.get("typeid"));
		assertEquals(title, form.get("title"));
		assertEquals(news, form.get("urlshare"));
		link(main.contentWebView, "native://brivomex/share?uid=7&type=news&typeid=3&Fair%20opens&x");
		idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.cancel();
		idle();
		assertEquals("Share Cancel", lastToast());
	}
}
