/*
 * Exercises RequestTask's POST against a local HttpServer started before each test. The server's
 * handler records the Content-Type and body of each request and replies with a fixed JSON body.
 * The post helper runs a task with two form fields and an optional bitmap, then polls until the
 * finish listener fires. The tests check the form-encoded and multipart bodies, the parsed
 * content, and the codes for an error status and a refused connection.
 */
package cn.talnovex.service.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Posts to a local server that keeps what it got and answers with mStatus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RequestTaskTest {

	private HttpServer mServer;
	private String mUrl;
	/**
	 * The handler reads this on each request, so a test can change it before posting.
	 */
	private int mStatus = 200;
	/**
	 * Both fields are written on the server's thread and read by the test only after the task's
	 * result has arrived.
	 */
	private String mType;
	private byte[] mBody;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick any free port; the real port is read back after start to
		// build mUrl.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			mType = exchange.getRequestHeaders().getFirst("Content-Type");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			// The loop reads byte by byte to end of stream, so the whole body is stored before the
			// answer goes out.
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			mBody = body.toByteArray();
			byte[] answer = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
			// The length sent is the answer's exact byte count, so the client can read a complete
			// body.
			exchange.sendResponseHeaders(mStatus, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		mServer.start();
		mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/upload";
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private TaskResult post(String url, Bitmap bitmap) throws Exception {
		// The parser only prefixes "parsed ", so the tests can see that the content went through
		// it; "pic" names the multipart field that carries the bitmap.
		RequestTask task = new RequestTask(json -> "parsed " + json, bitmap, "pic");
		// A one-element array lets the listener lambda hand its result back to this method.
		final TaskResult[] result = new TaskResult[1];
		task.setTaskFinishListener(r -> result[0] = r);
		// "a b&c" holds a space and an ampersand, which show how each body type encodes values.
		task.setPostParams(Arrays.<NameValuePair>asList(new BasicNameValuePair("status", "a b&c"),
				new BasicNameValuePair("access_token", "t")));
		TaskParams params = new TaskParams();
		params.put("url", url);
		params.put("httpmethod", "POST");
		task.execute(params);
		// Polls up to 200 times with 20 ms sleeps, about 4 s in all, idling the main looper each
		// time so that a result posted there is delivered; the method returns null if none comes.
		for (int i = 0; i < 200 && result[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result[0];
	}

	@Test
	public void formBody() throws Exception {
		TaskResult result = post(mUrl, null);
		assertEquals(200, result.getCode());
		assertEquals("parsed {\"ok\":1}", result.getContent());
		assertEquals("application/x-www-form-urlencoded; charset=UTF-8", mType);
		// The space becomes + and the & becomes %26, and the fields are joined in the order they
		// were set.
		assertEquals("status=a+b%26c&access_token=t", new String(mBody, StandardCharsets.UTF_8));
	}

	@Test
	public void multipartBodyCarriesTheBitmapAsJpeg() throws Exception {
		assertEquals(200, post(mUrl, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)).getCode());
		// The boundary is whatever follows the fixed multipart Content-Type prefix.
		String boundary = mType.substring("multipart/form-data; boundary=".length());
		// ISO-8859-1 maps each byte to one char, so indexes into this string equal byte offsets
		// into mBody, which the JPEG decode below relies on.
		String body = new String(mBody, StandardCharsets.ISO_8859_1);
		String picHead = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n";
		String end = "\r\n--" + boundary + "--\r\n";
		assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"status\"\r\n\r\na b&c\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"access_token\"\r\n\r\nt\r\n" + picHead,
				body.substring(0, body.indexOf(picHead) + picHead.length()));
		int start = body.indexOf(picHead) + picHead.length();
		// The JPEG lies between the bitmap part's headers and the closing boundary; decoding it
		// back to 8 by 6 shows the bitmap arrived whole.
		Bitmap sent = BitmapFactory.decodeByteArray(mBody, start, body.length() - end.length() - start);
		assertEquals(8, sent.getWidth());
		assertEquals(6, sent.getHeight());
		assertEquals(end, body.substring(body.length() - end.length()));
	}

	@Test
	public void errorAnswerGivesItsStatusAndNoConnectionGivesZero() throws Exception {
		// With a 500 answer the content must be null, even though the server still sends its JSON.
		mStatus = 500;
		TaskResult result = post(mUrl, null);
		assertEquals(500, result.getCode());
		assertNull(result.getContent());
		// Port 1 on localhost is expected to refuse the connection, and a refused connection must
		// give code 0.
		result = post("http://127.0.0.1:1/upload", null);
		assertEquals(0, result.getCode());
		assertNull(result.getContent());
	}
}
