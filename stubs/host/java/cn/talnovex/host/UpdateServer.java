// Stand-in for the update server at update.example (SVersionUpdateService): answers /vs/upgrade.json from a folder of apk files and serves their download.
package cn.talnovex.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The folder holds &lt;pkg&gt;_&lt;versionCode&gt;.apk files, each with an optional
 * &lt;pkg&gt;_&lt;versionCode&gt;.txt holding its description. A POST of pkg and versionCode gets the newest
 * version of that pkg: the newest apk when it is above the posted versionCode (with its description and
 * download url), else the posted versionCode alone. It listens for HTTPS on port 443 of the address
 * the hosts file gives update.example, with the certificate of javax.net.ssl.keyStore.
 */
public class UpdateServer {

	public static final String HOST = "update.example";

	private final File mApkDir;

	private HttpsServer mServer;

	public UpdateServer(File apkDir) {
		mApkDir = apkDir;
	}

	public UpdateServer start() throws Exception {
		mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(WeiboServer.tls()));
		mServer.createContext("/vs/upgrade.json", this::upgrade);
		mServer.createContext("/vs/apk/", this::download);
		mServer.start();
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void upgrade(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String pkg = form.get("pkg");
		int newest;
		try {
			newest = Integer.parseInt(form.get("versionCode"));
		} catch (NumberFormatException e) {
			pkg = null;
			newest = 0;
		}
		if (pkg == null) {
			reply(exchange, 400, "text/plain", "pkg and versionCode wanted".getBytes(StandardCharsets.UTF_8));
			return;
		}
		File apk = null;
		File[] files = mApkDir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			String name = file.getName();
			if (name.startsWith(pkg + "_") && name.endsWith(".apk")) {
				try {
					int code = Integer.parseInt(name.substring(pkg.length() + 1, name.length() - 4));
					if (code > newest) {
						newest = code;
						apk = file;
					}
				} catch (NumberFormatException e) {
					// not a <pkg>_<versionCode>.apk name
				}
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("versionCode", newest);
		if (apk != null) {
			File txt = new File(mApkDir, apk.getName().replaceAll("\\.apk$", ".txt"));
			data.put("description", txt.isFile() ? new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8).trim() : "");
			data.put("url", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/vs/apk/" + apk.getName());
		}
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("code", "000000");
		json.put("msg", "");
		json.put("data", data);
		reply(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	private void download(HttpExchange exchange) throws IOException {
		File apk = new File(mApkDir, new File(exchange.getRequestURI().getPath()).getName());
		if (!apk.getName().endsWith(".apk") || !apk.isFile()) {
			reply(exchange, 404, "text/plain", "no such apk".getBytes(StandardCharsets.UTF_8));
			return;
		}
		reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** Runs on its own: args[0] is the folder of apk files. */
	public static void main(String[] args) throws Exception {
		new UpdateServer(new File(args[0])).start();
	}
}
