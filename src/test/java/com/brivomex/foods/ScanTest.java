/*
 * Tests the barcode scanner that a scan link opens. A QR code is drawn into a camera preview frame
 * and then decoded. The result is either sent to the site and its page loaded in the main screen,
 * or rejected with a toast while scanning goes on. backCamera registers one back-facing camera
 * before each test and builds the main screen, so the scanner has a camera to open. The last test
 * removes that camera.
 */
package com.brivomex.foods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.CheckBox;

import com.brivomex.foods.util.RAMconstant;
import com.brivomex.foods.view.BarcodeScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** Robolectric's camera stands in for the device's back camera; its preview frames are fed here. */
public class ScanTest extends AppTestCase {
	private MainActivity main;

	@Before
	public void backCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		language("en");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The scanner as the page's link opens it, with its camera open 100 ms on. */
	private BarcodeScannerActivity scanner(String link) {
		assertTrue(link(main.contentWebView, "native://brivomex/" + link));
		Intent intent = nextStarted(main);
		assertEquals(BarcodeScannerActivity.class.getName(), intent.getComponent().getClassName());
		BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, intent).setup().get();
		after(100);
		return scanner;
	}

	/**
	 * Reads a private field by reflection, looking only in the object's own class, not in its
	 * superclasses.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The camera shows a QR code in the middle of its next preview frame (NV21). */
	private static void showQrCode(BarcodeScannerActivity scanner, String text) throws Exception {
		// The scanner's camera manager holds the open camera, and its preview size fixes the frame
		// layout.
		Camera camera = (Camera) field(field(scanner, "cameraManager"), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// An NV21 frame holds a full-size luma plane followed by a half-size chroma plane,
		// width*height*3/2 bytes in all. Filling with 255 makes the luma white.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// The 200x200 code is centred: in a 640x480 preview it would start at column 220, row 140.
		// Dark modules set luma to 0 at row*width+column, and the chroma stays as filled.
		int left = (size.width - qr.getWidth()) / 2, top = (size.height - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void badgeCodeIsDecodedAndSubmitted() throws Exception {
		final BarcodeScannerActivity scanner = scanner("scan?uid=7&loginType=1");
		showQrCode(scanner, "EXH-88 中");
		await(() -> scanner.isFinishing());
		assertEquals("Submitted Successfully", lastToast());
		// The decoded text, non-ASCII included, reaches the Photo/Scan form unchanged. The badge
		// URL carries it form-encoded, with the space as + and the character as UTF-8 percent
		// escapes.
		assertEquals("EXH-88 中", site.lastForm("Photo/Scan").get("content"));
		assertEquals(site.url() + "En/Member/Badge?uid=7&loginType=1&code=EXH-88+%E4%B8%AD", lastLoaded(main.contentWebView));
	}

	@Test
	public void rejectedCodeLetsTheScanGoOn() throws Exception {
		BarcodeScannerActivity scanner = scanner("scan?uid=7&loginType=5");
		showQrCode(scanner, "BADGE-1");
		// With loginType 5 the code is rejected. Showing the same code again decodes it again, so
		// the scanner keeps running.
		await(() -> "Unidentified QR code，Please re-scan".equals(lastToast()));
		ShadowToast.reset();
		showQrCode(scanner, "BADGE-1");
		await(() -> "Unidentified QR code，Please re-scan".equals(lastToast()));
		assertFalse(scanner.isFinishing());
	}

	@Test
	public void scanWithoutUserToastsPersonalInformationError() throws Exception {
		// Built without a link's intent, so the scanner gets no uid or loginType.
		BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();
		after(100);
		showQrCode(scanner, "BADGE-1");
		// showedToast searches every toast shown, not only the latest one.
		await(() -> ShadowToast.showedToast("Personal information error"));
	}

	@Test
	public void scanWithTheSiteDownToastsAndCloses() throws Exception {
		final BarcodeScannerActivity scanner = scanner("scan?uid=7&loginType=1");
		// The site URL is switched after the scanner opens, so only the submission goes to the
		// local address.
		RAMconstant.Url = "http://127.0.0.1:9/";
		showQrCode(scanner, "BADGE-1");
		await(() -> scanner.isFinishing());
		assertEquals("Break Networksuccess", lastToast());
	}

	@Test
	public void flashOnACameraWithoutTorchFlipsBack() {
		BarcodeScannerActivity scanner = scanner("scan?uid=7&loginType=1");
		CheckBox flash = (CheckBox) scanner.findViewById(R.id.checkBox_barcodeScanner_flash);
		flash.performClick();
		assertEquals("Sorry，your device does not support this function", lastToast());
		// The click on a camera without a torch is undone, leaving the box unchecked.
		assertFalse(flash.isChecked());
	}

	@Test
	public void cameraThatCantOpenClosesTheScanner() {
		// With no camera registered, opening fails, and the scanner shows a toast and finishes.
		ShadowCamera.clearCameraInfo();
		BarcodeScannerActivity scanner = scanner("scan?uid=7&loginType=1");
		assertEquals("Open the camera fails,make sure no other programs are using the camera!", lastToast());
		assertTrue(scanner.isFinishing());
	}
}
