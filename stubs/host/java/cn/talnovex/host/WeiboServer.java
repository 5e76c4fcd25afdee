// Stand-in for the Sina Weibo API server (api.weibo.com): issues sign-in tokens and takes statuses/upload.
package cn.talnovex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTPS on port 443 of the address the hosts file gives api.weibo.com, with the certificate of
 * javax.net.ssl.keyStore. Answers are HTTP 200; a refused upload carries error and error_code.
 */
public class WeiboServer {

	/* Statuses posted so far: id, text, pic_width, pic_height. */
	public static final List<JSONObject> POSTED = new CopyOnWriteArrayList<>();

	/**
	 * Tokens are kept for the whole run and never expire, despite the expires_in the answer gives,
	 * unlike real Weibo tokens.
	 */
	private static final Set<String> sTokens = ConcurrentHashMap.newKeySet();

	private static HttpsServer sServer;

	/** The key and certificate of javax.net.ssl.keyStore, which the update server uses too. */
	static SSLContext tls() throws Exception {
		// Built from the key store by hand: under Robolectric the first provider (Conscrypt) must make it.
		char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	public static synchronized void start() throws Exception {
		if (sServer != null) {
			return;
		}
		sServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.weibo.com"), 443), 0);
		sServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		sServer.createContext("/oauth2/access_token", exchange -> {
			String token = UUID.randomUUID().toString().replace("-", "");
			// Any body holding client_id= gets a token. The real endpoint also checks the secret,
			// grant type and code, and returns the user's own uid rather than 1.
			if (read(exchange).contains("client_id=")) {
				sTokens.add(token);
				answer(exchange, "access_token", token, "expires_in", "86400", "uid", "1");
			} else {
				answer(exchange, "error", "invalid_client", "error_code", 21324);
			}
		});
		sServer.createContext("/2/statuses/upload.json", exchange -> {
			Map<String, String> parts = new HashMap<>();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String body = read(exchange);
			for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				int start = part.indexOf("\r\n\r\n");
				if (start > 0 && name.find()) {
					parts.put(name.group(1), part.substring(start + 4, part.length() - 2));
				}
			}
			String pic = parts.get("pic");
			BufferedImage image = pic == null ? null
					: ImageIO.read(new ByteArrayInputStream(pic.getBytes(StandardCharsets.ISO_8859_1)));
			if (!sTokens.contains(parts.get("access_token"))) {
				answer(exchange, "error", "invalid_access_token", "error_code", 21332);
			} else if (image == null) {
				answer(exchange, "error", "unsupported image type", "error_code", 20005);
			} else {
				String text = new String(parts.get("status").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				// Ids count up from 1, and the answer holds only id, text and picture size, far
				// less than the real API's status object.
				POSTED.add(answer(exchange, "id", POSTED.size() + 1, "text", text,
						"pic_width", image.getWidth(), "pic_height", image.getHeight()));
			}
		});
		sServer.start();
	}

	/* The request body, one char per byte. */
	private static String read(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int len; (len = in.read(buffer)) != -1;) {
			out.write(buffer, 0, len);
		}
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static JSONObject answer(HttpExchange exchange, Object... keysAndValues) throws IOException {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				json.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
		return json;
	}
}
