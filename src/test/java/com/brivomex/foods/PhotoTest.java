/*
 * Tests the photo paths the page opens: a business card photo sent for recognition, a head picture
 * cropped or picked and then uploaded, and a contact card picture. Each path ends in a site page
 * loading, a dialog or a toast. The camera, gallery and crop apps are answered by hand: the test
 * reads the intent the screen started for a result, writes or picks a JPEG, and hands back a
 * result. MediaProvider answers the media authority, so the camera's output URI maps to a real
 * file. Uploads go to the site on this machine, whose last form is read back.
 */
package com.brivomex.foods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brivomex.foods.util.RAMconstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The camera, gallery and crop apps are the host's: each is answered here as it would answer. */
public class PhotoTest extends AppTestCase {
	private static final String NATIVE = "native://brivomex/";
	private MainActivity main;
	private MediaProvider media;

	/**
	 * The host's media provider as far as a photo intent reaches it: it indexes the file a
	 * file URI names and gives the camera app a content URI for it.
	 */
	public static class MediaProvider extends HostProvider {
		/**
		 * Files in the order they were scanned. A content URI's id is the 1-based index into this
		 * list.
		 */
		private final List<File> files = new ArrayList<File>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// The path argument is kept as the file, and the URI's id is the list size after
			// adding, so the first file gets .../1.
			files.add(new File(path));
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + files.size()));
			return scanned;
		}

		/** The file a content URI of this provider stands for. */
		File file(Uri uri) {
			// Reverses the numbering in call: id 1 gives the first file. An id never issued
			// throws.
			return files.get((int) ContentUris.parseId(uri) - 1);
		}
	}

	private void page(String language, String link) {
		// The media provider is set up before the screen, so the screen's photo intents reach this
		// instance.
		media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		language(language);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(link(main.contentWebView, NATIVE + link));
	}

	/** A JPEG photo: a dark card on a light ground, or one light colour all over when blank. */
	static File photo(File file, int width, int height, boolean blank) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, width, height);
		if (!blank) {
			g.setColor(java.awt.Color.DARK_GRAY);
			// The dark card covers the middle half in each direction. For 400x250, that is x 100
			// to 300 and y 62 to 187.
			g.fillRect(width / 4, height / 4, width / 2, height / 2);
		}
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** The camera app writes its photo to the file the intent names and answers OK. */
	private void takePhoto(int width, int height, boolean blank) throws Exception {
		main.tv_photonew.performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// media.file turns the output content URI back into a file, and the photo is written there
		// before the OK result, as a camera would do.
		photo(media.file(output), width, height, blank);
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	private void awaitPage(final String url) throws Exception {
		// Polled, because the upload's answer arrives from another thread before the page loads.
		await(() -> url.equals(lastLoaded(main.contentWebView)));
	}

	@Test
	public void cardPhotoIsRecognised() throws Exception {
		page("en", "photo?uid=7");
		takePhoto(400, 250, false);
		awaitPage(site.url() + "En/Register/CardInfo?uid=7");
		assertEquals("Business card recognition is successful", lastToast());
		assertEquals("7", site.lastForm("Photo/Card").get("uid"));
	}

	/** The gallery app answers with a photo's URI. */
	private void pickPhoto(int width, int height) throws Exception {
		main.tv_pic.performClick();
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		File picked = photo(new File(app.getCacheDir(), "picked.jpg"), width, height, false);
		// The result's data is a file URI of the picked photo, as a gallery app returns.
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
	}

	private AlertDialog awaitDialog() throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Resetting after each read makes the next await wait for a new dialog instead of
		// returning the old one.
		ShadowAlertDialog.reset();
		return dialog;
	}

	@Test
	public void cardFromPhotosWithoutMatchAsksForTheRegisteredCard() throws Exception {
		page("en", "photo?uid=7");
		pickPhoto(250, 400);
		assertEquals("Please upload and registered mobile phone number card",
				shadowOf(awaitDialog()).getMessage().toString());
	}

	@Test
	public void cardRecognitionFailureOffersRetryOrNoCard() throws Exception {
		page("cn", "photo?uid=7");
		// Blank photos fail recognition. The first two failures give the same message and the
		// third gives another, and then the negative button leads to the no-card page.
		String[] messages = { "识别名片失败，请重新拍照或选择无名片登记", "识别名片失败，请重新拍照或选择无名片登记", "您已多次识别失败,建议采用无名片预登记" };
		AlertDialog dialog = null;
		for (String message : messages) {
			takePhoto(400, 250, true);
			dialog = awaitDialog();
			assertEquals(message, shadowOf(dialog).getMessage().toString());
		}
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(RAMconstant.Url + "Register/HasNotCard", lastLoaded(main.contentWebView));
	}

	@Test
	public void cancelledCameraRemovesTheEmptyFile() throws Exception {
		page("en", "photo?uid=7");
		main.tv_photonew.performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		File file = media.file((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertTrue(file.exists());
		// The output file already exists once the camera starts, and a cancelled result must
		// delete it.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertFalse(file.exists());
	}

	@Test
	public void headPictureIsCroppedAndUploaded() throws Exception {
		// The link's size*180 sets the crop size, which is checked as outputX 180.
		page("en", "uppic?uid=7&size*180");
		takePhoto(400, 300, false);
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(180, crop.intent.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.GRAY);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		awaitPage(site.url() + "En/Member/Index?uid=7");
		assertEquals("Upload successfully", lastToast());
	}

	@Test
	public void headPictureFromTheAlbumIsUploaded() throws Exception {
		page("en", "uppic?uid=7&size*180");
		main.tv_pic.performClick();
		IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());
		// The album intent names its output with a file URI. The test writes a 180x180 photo there
		// and deletes it afterwards, whether or not the upload completes.
		File output = new File(((Uri) album.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo(output, 180, 180, false);
		try {
			shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, null);
			awaitPage(site.url() + "En/Member/Index?uid=7");
		} finally {
			output.delete();
		}
	}

	@Test
	public void contactCardPictureIsUploadedFromCameraOrPhotos() throws Exception {
		page("en", "uppic?uid=7");
		takePhoto(400, 250, false);
		awaitPage(site.url() + "En/Member/Card?uid=7");
		// The start page is loaded again so that the second awaitPage waits for a new load of the
		// same card page.
		main.contentWebView.loadUrl(RAMconstant.Url + "En");
		pickPhoto(400, 250);
		awaitPage(site.url() + "En/Member/Card?uid=7");
		assertEquals("Upload successfully", lastToast());
	}

	@Test
	public void uploadWithTheSiteDownToastsNetworkAnomaly() throws Exception {
		page("en", "photo?uid=7");
		// Two failures follow. First comes a URL under the site that no upload is served from,
		// then an address on the local host. Each must show the network anomaly toast, and the
		// first must also clear progressDialog.
		RAMconstant.Url = site.url() + "old/";
		takePhoto(400, 250, false);
		await(() -> "network anomaly".equals(lastToast()) && main.progressDialog == null);
		ShadowToast.reset();
		RAMconstant.Url = "http://127.0.0.1:9/";
		takePhoto(400, 250, false);
		await(() -> "network anomaly".equals(lastToast()));
	}
}
