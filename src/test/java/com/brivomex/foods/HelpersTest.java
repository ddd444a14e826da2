/*
 * Checks two helpers that screens built on BaseActivity share: the singleton Method's loading
 * dialog, and the network check that shows a toast when the device is offline. Each test builds a
 * LanguageActivity only to host the dialog and the check.
 */
package com.brivomex.foods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.brivomex.foods.common.BaseActivity;
import com.brivomex.foods.common.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HelpersTest extends AppTestCase {

	@Test
	public void loadingDialogShowsOnceAndHides() {
		BaseActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
		Method method = Method.getInstance();
		// A null activity must show nothing, so loading stays false.
		method.startProgressDialog(null);
		assertFalse(method.isLoading());
		method.startProgressDialog(screen);
		Dialog shown = ShadowDialog.getLatestDialog();
		// A second start while loading must reuse the dialog already shown instead of stacking
		// another.
		method.startProgressDialog(screen);
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertTrue(method.isLoading());
		method.endProgressDialog();
		assertFalse(method.isLoading());
		assertFalse(shown.isShowing());
	}

	@Test
	public void networkCheckOfflineToasts() {
		BaseActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
		assertTrue(screen.isNetworkAvailable(true));
		offline();
		assertFalse(screen.isNetworkAvailable(true));
		assertEquals("network anomaly", lastToast());
	}
}
