/*
 * Checks the update check. A newer version offered by the site must show in a dialog at start, and
 * no dialog may appear when nothing newer is offered. A request must fall through a dead address
 * to the first one that answers, and give null when none does.
 */
package com.brivomex.foods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.telnenor.mobile.csdk.umupdate.b.BaseUrlRequest;
import com.telnenor.mobile.csdk.umupdate.b.a;
import com.telnenor.mobile.csdk.umupdate.b.e;
import com.telnenor.mobile.csdk.umupdate.b.f;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends AppTestCase {
	/**
	 * Port 9 on this machine, expected to refuse the connection so the request moves on to the
	 * next address.
	 */
	private static final String DEAD = "http://127.0.0.1:9/update";

	@Test
	public void newerVersionIsOfferedAtStart() throws Exception {
		a.c = new String[] { DEAD, site.url() + "update" };
		site.setNewestVersion(2, "2.0");
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version found", shadowOf(dialog).getTitle().toString());
		assertEquals("Latest version: 2.0", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> site.lastForm("update") != null);
		// Gives the background update thread time to parse the answer and post any dialog before
		// the check, so a late dialog cannot slip past the assertion.
		Thread.sleep(500);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void requestFallsThroughToTheFirstAddressThatAnswers() {
		a.c = new String[] { DEAD, site.url() + "update" };
		f answer = new BaseUrlRequest().request(new e(app));
		assertTrue(answer.b.contains("\"update\""));
		assertEquals("com.brivomex.foods", site.lastForm("update").get("package"));
		a.c = new String[] { DEAD, DEAD };
		assertNull(new BaseUrlRequest().request(new e(app)));
	}
}
