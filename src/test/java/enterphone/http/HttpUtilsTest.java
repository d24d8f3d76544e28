/*
 * Tests HttpUtils against an in-process HTTP server on 127.0.0.1. /echo reports the method,
 * User-Agent, content type and body it received. /file.txt returns fixed text, and /docs/ returns
 * the request path. Each test therefore checks what HttpUtils sent or saved. The server starts
 * once before all tests and stops after them.
 */
package enterphone.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HttpUtilsTest {
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port; base is built from the port actually bound
		// once the server starts.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// answers with the method, the User-Agent header, the content type and the body it received
		server.createContext("/echo", exchange -> {
			byte[] body = readAll(exchange.getRequestBody());
			reply(exchange, exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("User-Agent") + "|"
					+ exchange.getRequestHeaders().getFirst("Content-Type") + "|" + new String(body, StandardCharsets.UTF_8));
		});
		server.createContext("/file.txt", exchange -> reply(exchange, "文件内容"));
		// getPath returns the decoded path, so a percent-encoded file name comes back as plain
		// characters, which the download test compares with.
		server.createContext("/docs/", exchange -> reply(exchange, exchange.getRequestURI().getPath()));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Stops when read returns end of stream; reading the whole body before replying lets the
		// echo include it.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, String text) throws java.io.IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		// The length sent is the UTF-8 byte count, not the character count, since the replies
		// contain multi-byte characters.
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	@Test
	public void getSendsTheHeadersOfTheSettingsFile() {
		String answer = HttpUtils.requestGet(base + "/echo").toString();
		// Only the method and User-Agent fields are checked; the content type and body that follow
		// are ignored.
		assertTrue(answer, answer.startsWith("GET|entsoft-phone|"));
	}

	@Test
	public void postSendsTheFormData() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("name", "张三");
		String answer = HttpUtils.requestPost(base + "/echo", data).toString();
		assertTrue(answer, answer.startsWith("POST|"));
		// The value is accepted either percent-encoded as UTF-8 or raw, so the test holds for both
		// forms of the form body.
		assertTrue(answer, answer.contains("name=%E5%BC%A0%E4%B8%89") || answer.contains("name=张三"));
	}

	@Test
	public void uploadSendsTheFileAsMultipart() throws Exception {
		File file = File.createTempFile("card", ".jpg");
		Files.write(file.toPath(), "image-bytes".getBytes(StandardCharsets.UTF_8));
		Map<String, String> data = new HashMap<String, String>();
		data.put("lang", "511");
		String answer = HttpUtils.httpUploadFile(base + "/echo", data, file.getAbsolutePath()).toString();
		assertTrue(answer, answer.contains("multipart/form-data"));
		assertTrue(answer, answer.contains("image-bytes"));
		assertTrue(answer, answer.contains("511"));
		file.delete();
	}

	@Test
	public void downloadWritesTheFileIntoTheFolder() throws Exception {
		File dir = Files.createTempDirectory("dl").toFile();
		File target = new File(dir, "file.txt");
		// The saved file takes its name from the last segment of the URL path.
		assertTrue(HttpUtils.downloadFile(base + "/file.txt", dir.getAbsolutePath()));
		assertEquals("文件内容", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
		// a link that is already encoded reaches the same file
		assertTrue(HttpUtils.downloadFile(base + "/docs/%E6%8A%A5%E4%BB%B7%20%E5%8D%95.txt", dir.getAbsolutePath()));
		assertEquals("/docs/报价 单.txt",
				new String(Files.readAllBytes(new File(dir, "报价 单.txt").toPath()), StandardCharsets.UTF_8));
	}
}
