package u.upd;

import com.telnenor.mobile.csdk.umupdate.b.e;
import com.telnenor.mobile.csdk.umupdate.b.f;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng update SDK's HTTP base class, which can't be had here: it posts an
 * update request to the request's base URL and builds the answer from the response body.
 */
public class g {
	private final Map<String, String> headers = new HashMap<String, String>();

	public g setHeader(Map<String, String> headers) {
		this.headers.putAll(headers);
		return this;
	}

	/**
	 * The answer with the body of a 200 response; null when nothing answers so.
	 */
	public <T extends f> T execute(e request, Class<T> type) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getBaseUrl()).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream out = connection.getOutputStream();
			out.write(request.toForm().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			T answer = type.newInstance();
			answer.b = body.toString("UTF-8");
			return answer;
		} catch (Exception ex) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
