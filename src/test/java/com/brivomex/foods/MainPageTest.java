/*
 * Tests what the main screen's web page can ask of the app through links that start with NATIVE.
 * Each test builds a MainActivity and feeds a link to the page's WebViewClient through link(). It
 * then checks the intent started, the page loaded, the toast shown or the stored state. The link's
 * path names the action and its query carries the arguments, as in callphone?tel= or
 * booth?id=&url=. The start page is RAMconstant.Url, with "En" added when the stored language is
 * "en".
 */
package com.brivomex.foods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.KeyEvent;

import com.brivomex.foods.common.BaseActivity;
import com.brivomex.foods.util.RAMconstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;

import cn.jpush.android.api.JPushInterface;
import me.evdanor.android.preference.PreferencesUtils;

public class MainPageTest extends AppTestCase {

	/**
	 * Builds and sets up a new screen on each call, so it reads whatever language was stored just
	 * before.
	 */
	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Prefix of the links these tests expect the app to take over instead of loading.
	 */
	private static final String NATIVE = "native://brivomex/";

	@Test
	public void mainPageLoadsTheSiteInTheStoredLanguage() {
		language("cn");
		// The stored language "cn" gives the bare site URL.
		assertEquals(RAMconstant.Url, lastLoaded(main().contentWebView));
		language("en");
		MainActivity main = main();
		assertEquals(RAMconstant.Url + "En", lastLoaded(main.contentWebView));
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.getItem(0).getTitle().toString());
		// With both networks down, the app still takes over the link but refuses the call with a
		// toast.
		offline();
		assertTrue(link(main.contentWebView, NATIVE + "callphone?tel=1"));
		idle();
		assertEquals("network anomaly", lastToast());
	}

	@Test
	public void pushedLinkLoadsOnlyTheSitesPages() {
		language("en");
		// Each pair is a pushed URL and the page expected: a URL on the site loads as given, and a
		// URL anywhere else falls back to the English start page.
		String[][] links = { { RAMconstant.Url + "news/1", RAMconstant.Url + "news/1" },
				{ "http://elsewhere.example/news/1", RAMconstant.Url + "En" } };
		for (String[] link : links) {
			Intent pushed = new Intent(app, MainActivity.class).putExtra(JPushInterface.EXTRA_EXTRA,
					"{\"url\": \"" + link[0] + "\"}");
			MainActivity main = Robolectric.buildActivity(MainActivity.class, pushed).setup().get();
			assertEquals(link[1], lastLoaded(main.contentWebView));
		}
		// Neither a notice intent nor a push extra without a "url" key carries a link, so both
		// open the start page.
		Intent[] withoutLink = { new Intent(app, MainActivity.class).putExtra("from", "notice"),
				new Intent(app, MainActivity.class).putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\": 3}") };
		for (Intent intent : withoutLink) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
			assertEquals(RAMconstant.Url + "En", lastLoaded(main.contentWebView));
		}
	}

	@Test
	public void pageSetsTheLanguage() {
		language("cn");
		MainActivity main = main();
		assertTrue(link(main.contentWebView, NATIVE + "language?select=en"));
		idle();
		assertEquals("en", PreferencesUtils.getString(app, "language"));
		assertEquals("Setting the language success", lastToast());
		// The native label switching to English shows that the screen relabels itself at once,
		// without a restart.
		assertEquals("pictures", main.tv_photonew.getText().toString());
	}

	@Test
	public void pageCallsAndTexts() {
		MainActivity main = main();
		link(main.contentWebView, NATIVE + "callphone?tel=13800000000");
		Intent dial = nextStarted(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000000", dial.getDataString());
		// The content is percent-encoded in the link and must reach the SMS body decoded,
		// including the spaces and the non-ASCII text.
		link(main.contentWebView, NATIVE + "sendMessage?tel=1380&content=See%20you%20%E4%BD%A0%E5%A5%BD");
		Intent sms = nextStarted(main);
		assertEquals("smsto:1380", sms.getDataString());
		assertEquals("See you 你好", sms.getStringExtra("sms_body"));
	}

	@Test
	public void pageSetsThePushAlias() {
		language("cn");
		MainActivity main = main();
		// The uid link sets the alias at once, but the sysmessage links need idle(), so their
		// change goes through the main looper. In Chinese, opt=0 and opt=1 give the two aliases
		// checked below.
		link(main.contentWebView, NATIVE + "jpush?uid=42");
		assertEquals("Tag_42", JPushInterface.getAlias());
		link(main.contentWebView, NATIVE + "sysmessage?opt=0");
		idle();
		assertEquals("audienceon", JPushInterface.getAlias());
		link(main.contentWebView, NATIVE + "sysmessage?opt=1");
		idle();
		assertEquals("audience", JPushInterface.getAlias());
	}

	@Test
	public void pageClearsTheCache() throws Exception {
		language("en");
		MainActivity main = main();
		File cached = new File(main.getCacheDir(), "page.html");
		assertTrue(cached.createNewFile());
		// The cached file is dated a minute back and a WebView database is created next to it.
		// Both must be gone after the link and 2 s of main-looper time.
		cached.setLastModified(System.currentTimeMillis() - 60000);
		File database = main.getDatabasePath("WebView.db");
		database.getParentFile().mkdirs();
		assertTrue(database.createNewFile());
		link(main.contentWebView, NATIVE + "cleancache");
		after(2000);
		assertFalse(cached.exists());
		assertFalse(database.exists());
		assertEquals("Cleared", lastToast());
	}

	/**
	 * Builds an addresstel link whose str parameter is the URL-encoded JSON array of cards.
	 */
	private static String cards(String json) throws Exception {
		return NATIVE + "addresstel?str=" + URLEncoder.encode(json, "UTF-8");
	}

	@Test
	public void pageAddsCardsToTheContactsOnce() throws Exception {
		// PhoneContacts is registered under the contacts authority, so the app's inserts land in
		// its rows and count() gives the number of raw contacts created.
		PhoneContacts contacts = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		language("en");
		MainActivity main = main();
		link(main.contentWebView, cards("[{\"name\":\"Li Lei\",\"tel\":\"13800000001\",\"mail\":\"li@example.com\"},"
				+ "{\"name\":\"Han Mei\",\"tel\":\"13800000002\",\"mail\":\"han@example.com\"}]"));
		assertEquals(2, contacts.count());
		// Raw contact ids start at 1 and follow card order: Li Lei is 1 and Han Mei is 2.
		assertEquals("Li Lei", contacts.value(1, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME));
		assertEquals("13800000001", contacts.value(1, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
		assertEquals(String.valueOf(Phone.TYPE_MOBILE), contacts.value(1, Phone.CONTENT_ITEM_TYPE, Phone.TYPE));
		assertEquals("han@example.com", contacts.value(2, Email.CONTENT_ITEM_TYPE, Email.DATA));
		assertEquals(String.valueOf(Email.TYPE_WORK), contacts.value(2, Email.CONTENT_ITEM_TYPE, Email.TYPE));
		assertEquals("The business card has been added to the address book successfully", lastToast());
		// Li Lei is sent again with the same number. The count rising from 2 to 3, not to 4, shows
		// that a card already present is skipped, and Wang Fang becomes raw contact 3.
		link(main.contentWebView, cards("[{\"name\":\"Li Lei\",\"tel\":\"13800000001\",\"mail\":\"li@example.com\"},"
				+ "{\"name\":\"Wang Fang\",\"tel\":\"13800000003\",\"mail\":\"wang@example.com\"}]"));
		assertEquals(3, contacts.count());
		assertEquals("Wang Fang", contacts.value(3, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME));
	}

	@Test
	public void pageCardsThatCantBeAddedToast() throws Exception {
		PhoneContacts contacts = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		language("cn");
		MainActivity main = main();
		// An empty array, a card with an empty name and number, text that is not JSON, and an
		// empty str each produce a toast and add nothing, as the final count of 0 confirms.
		link(main.contentWebView, NATIVE + "addresstel?str=[]");
		idle();
		assertEquals("读取的名片信息为空，无法加入通讯录", lastToast());
		// The toast record is cleared so that the next identical message must come from the next
		// link.
		ShadowToast.reset();
		link(main.contentWebView, cards("[{\"name\":\"\",\"tel\":\"\",\"mail\":\"x@example.com\"}]"));
		assertEquals("读取的名片信息为空，无法加入通讯录", lastToast());
		link(main.contentWebView, cards("{not json"));
		assertEquals("名片信息有误，无法解析读取", lastToast());
		link(main.contentWebView, NATIVE + "addresstel?str=");
		assertEquals("读取的名片信息为空，无法加入通讯录", lastToast());
		assertEquals(0, contacts.count());
	}

	private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void floorPlanOpensHallsThatSendTheMainPageOn() {
		language("en");
		MainActivity main = main();
		// Plan, hall and booth pages on the site, reached screen by screen through booth, room and
		// boothInfo links.
		String plan = RAMconstant.Url + "map/2", hall = RAMconstant.Url + "hall/A1", booth = RAMconstant.Url + "booth/7";
		assertTrue(link(main.contentWebView, NATIVE + "booth?id=1&url=" + plan));
		PlantViewActivity plant = open(PlantViewActivity.class, nextStarted(main));
		assertEquals(plan, lastLoaded(plant.contentWebView));
		assertTrue(link(plant.contentWebView, NATIVE + "room?title=A1&url=" + hall));
		HallViewActivity hallView = open(HallViewActivity.class, nextStarted(plant));
		// In English, the title "A1" is shown as "Hall A1".
		assertEquals("Hall A1", hallView.tv_title.getText().toString());
		assertEquals(hall, lastLoaded(hallView.contentWebView));
		// A room link inside the hall screen reloads that screen instead of starting another one.
		assertTrue(link(hallView.contentWebView, NATIVE + "room?url=" + hall + "B"));
		assertEquals(hall + "B", lastLoaded(hallView.contentWebView));
		assertTrue(link(hallView.contentWebView, NATIVE + "unread?count=3&uid=7"));
		assertTrue(link(hallView.contentWebView, NATIVE + "boothInfo?url=" + booth));
		// boothInfo loads the booth in the main screen's web view and finishes both the plan
		// screen and the hall screen.
		assertEquals(booth, lastLoaded(main.contentWebView));
		assertTrue(plant.isFinishing());
		assertTrue(hallView.isFinishing());
	}

	@Test
	public void hallOpenedFromTheMainPageSendsItOn() {
		language("cn");
		MainActivity main = main();
		link(main.contentWebView, NATIVE + "room?title=A1&url=" + RAMconstant.Url + "hall/A1");
		HallViewActivity hallView = open(HallViewActivity.class, nextStarted(main));
		assertEquals("A1展馆", hallView.tv_title.getText().toString());
		link(hallView.contentWebView, NATIVE + "boothInfo?url=" + RAMconstant.Url + "booth/7");
		assertEquals(RAMconstant.Url + "booth/7", lastLoaded(main.contentWebView));
		assertTrue(hallView.isFinishing());
	}

	@Test
	public void backFromPlanAndHall() {
		language("en");
		MainActivity main = main();
		// A plan screen opened without a URL extra loads RAMconstant.pmtURL.
		RAMconstant.pmtURL = RAMconstant.Url + "index.php/Index/Newsearch/map_1";
		PlantViewActivity plant = open(PlantViewActivity.class, new Intent(app, PlantViewActivity.class));
		assertEquals(RAMconstant.pmtURL, lastLoaded(plant.contentWebView));
		// Pressing back on the plan screen resets the main page to its start page, whatever it was
		// showing.
		main.contentWebView.loadUrl(RAMconstant.Url + "news/1");
		plant.onBackPressed();
		assertEquals(RAMconstant.Url + "En", lastLoaded(main.contentWebView));
		assertTrue(plant.isFinishing());
		// The hall screen is kept as a controller so it can be destroyed, which must remove it
		// from BaseActivity's activity list.
		ActivityController<HallViewActivity> hall = Robolectric.buildActivity(HallViewActivity.class).setup();
		HallViewActivity hallView = hall.get();
		hallView.onBackPressed();
		assertEquals(PlantViewActivity.class.getName(), nextStarted(hallView).getComponent().getClassName());
		assertTrue(hallView.isFinishing());
		hall.destroy();
		assertFalse(BaseActivity.activitys.contains(hallView));
	}

	@Test
	public void backOnTheHomePageExitsOnTheSecondPress() {
		language("en");
		MainActivity main = main();
		PlantViewActivity plant = open(PlantViewActivity.class, new Intent(app, PlantViewActivity.class));
		// The first back press on the start page only shows the "again" toast. The second press
		// finishes the main screen and the open plan screen with it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		idle();
		assertEquals("again", lastToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		idle();
		assertTrue(main.isFinishing());
		assertTrue(plant.isFinishing());
	}

	@Test
	public void backOnAnotherPageGoesBackInIt() {
		MainActivity main = main();
		main.contentWebView.loadUrl(RAMconstant.Url + "news/1");
		// Two history entries let the web view go back. On a page other than the start page, back
		// therefore calls goBack once instead of leaving.
		shadowOf(main.contentWebView).pushEntryToHistory(RAMconstant.Url);
		shadowOf(main.contentWebView).pushEntryToHistory(RAMconstant.Url + "news/1");
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(main.contentWebView).getGoBackInvocations());
		assertFalse(main.isFinishing());
	}
}
