package fairsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the fair's web site, which can't be had here: a small HTTP server on this
 * machine that answers the app's posts, each answer computed from the request. A path under
 * "En/" is the English site and answers with English pages.
 * <ul>
 * <li>Photo/Card: success when img is a picture with something on it; match "True" when it lies
 * landscape, as a card photographed the right way does.</li>
 * <li>Photo/Head, Photo/Extension: success when img is a picture.</li>
 * <li>Photo/Scan: success for a code and uid of login type 1 (visitor) or 2 (exhibitor).</li>
 * <li>News/NewOrShare: success when uid and tpyePlant are given.</li>
 * <li>update: the newest version it was given, when newer than the posted version_code.</li>
 * </ul>
 * Runs and tests point RAMconstant.Url and the update addresses at {@link #url()}.
 */
public class FairSite {
	private final HttpServer server;
	private final Map<String, Map<String, String>> lastForms = new ConcurrentHashMap<String, Map<String, String>>();
	private volatile int newestVersionCode;
	private volatile String newestVersionName = "";

	public FairSite() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	/** The site's base URL, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The form last posted to a path such as "News/NewOrShare" (without "En/"); null before any. */
	public Map<String, String> lastForm(String path) {
		return lastForms.get(path);
	}

	/** The version the update service offers. */
	public void setNewestVersion(int code, String name) {
		newestVersionCode = code;
		newestVersionName = name;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		String lang = path.startsWith("En/") ? "En/" : "";
		path = path.substring(lang.length());
		Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
		lastForms.put(path, form);
		String uid = value(form, "uid");
		String page = url() + lang;
		String json;
		if (path.equals("Photo/Card")) {
			BufferedImage image = image(form.get("img"));
			json = image == null || blank(image) ? fail() : success(page + "Register/CardInfo?uid=" + uid)
					.replace("}", ",\"match\":\"" + (image.getWidth() > image.getHeight() ? "True" : "False") + "\"}");
		} else if (path.equals("Photo/Head") || path.equals("Photo/Extension")) {
			json = image(form.get("img")) == null ? fail()
					: success(page + (path.endsWith("Head") ? "Member/Index?uid=" : "Member/Card?uid=") + uid);
		} else if (path.equals("Photo/Scan")) {
			String loginType = value(form, "loginType");
			json = uid.isEmpty() || value(form, "content").isEmpty()
					|| !(loginType.equals("1") || loginType.equals("2")) ? fail()
					: success(page + "Member/Badge?uid=" + uid + "&loginType=" + loginType + "&code="
							+ URLEncoder.encode(form.get("content"), "UTF-8"));
		} else if (path.equals("News/NewOrShare")) {
			json = uid.isEmpty() || value(form, "tpyePlant").isEmpty() ? fail() : success(page + "News/Shared?uid=" + uid);
		} else if (path.equals("update")) {
			String posted = value(form, "version_code");
			json = !posted.matches("\\d+") || Integer.parseInt(posted) >= newestVersionCode ? "{\"update\":\"No\"}"
					: "{\"update\":\"Yes\",\"version_code\":" + newestVersionCode + ",\"version\":\"" + newestVersionName
							+ "\",\"path\":\"" + url() + "download/foods-" + newestVersionName + ".apk\"}";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String success(String result) {
		return "{\"status\":\"success\",\"result\":\"" + result + "\"}";
	}

	private static String fail() {
		return "{\"status\":\"fail\"}";
	}

	private static String value(Map<String, String> form, String key) {
		String value = form.get(key);
		return value == null ? "" : value;
	}

	/** The picture a base64 form value holds; null when it holds none. */
	private static BufferedImage image(String base64) {
		try {
			return base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}

	/** True when every pixel has nearly the same brightness: no card was photographed. */
	private static boolean blank(BufferedImage image) {
		int min = 255, max = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int rgb = image.getRGB(x, y);
				int brightness = ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3;
				min = Math.min(min, brightness);
				max = Math.max(max, brightness);
			}
		}
		return max - min < 32;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
