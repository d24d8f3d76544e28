/*
 * Stand-in for the business-card recognition service (IntSig, BCR_VCF2; setting bcrurl, EntSys.getbcrurl()), which
 * can't be reached here. POST /BCRService/BCR_VCF2 takes the multipart upload of HttpUtils.httpUploadFile (the card
 * picture in its file part) and answers, as UTF-8 text, what it reads from the picture: the text of the QR
 * code printed on the card (a vCard), decoded with ZXing. A picture with no readable QR code answers an error message.
 * Real character recognition of the printed text is out of scope: a card without a QR code is not read.
 * Start: mvn -q compile exec:java -Dexec.mainClass=bcrserver.BcrServer [-Dexec.args=port] (default: the port of the
 * bcrurl setting)
 */
package bcrserver;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import enterbean.EntSys;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class BcrServer implements HttpHandler {
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : new URL(EntSys.getbcrurl()).getPort();
		BcrServer bcr = start(port);
		System.out.println("Business-card recognition stand-in listening on port " + bcr.getPort());
	}

	/** port 0 takes a free port */
	public static BcrServer start(int port) throws IOException {
		BcrServer bcr = new BcrServer();
		bcr.server = HttpServer.create(new InetSocketAddress(port), 0);
		bcr.server.createContext("/", bcr);
		bcr.server.start();
		return bcr;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException {
		String answer;
		int status = 200;
		if (!"/BCRService/BCR_VCF2".equals(ex.getRequestURI().getPath())) {
			status = 404;
			answer = "error: no such path: " + ex.getRequestURI().getPath();
		} else {
			byte[] picture = filePart(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
			answer = picture == null ? "error: no card picture in the upload" : read(picture);
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** the text of the QR code in the picture, or an error message */
	private static String read(byte[] picture) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
		if (image == null) {
			return "error: the upload is not a picture";
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))), hints).getText();
		} catch (NotFoundException e) {
			return "error: no readable QR code on the card";
		}
	}

	/** the content of the multipart part that carries a file name, or null */
	private static byte[] filePart(String contentType, byte[] body) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		byte[] delimiter = ("--" + contentType.substring(b + "boundary=".length()).trim()).getBytes(StandardCharsets.UTF_8);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int next = indexOf(body, delimiter, start + delimiter.length);
			if (next < 0) {
				return null;
			}
			int lf = indexOf(body, "\n\n".getBytes(StandardCharsets.UTF_8), start);
			int crlf = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
			int content = crlf >= 0 && (lf < 0 || crlf < lf) ? crlf + 4 : lf < 0 ? -1 : lf + 2;
			if (content > 0 && content <= next
					&& new String(body, start, content - start, StandardCharsets.UTF_8).contains("filename=")) {
				int end = next;
				if (end > content && body[end - 1] == '\n') {
					end--;
				}
				if (end > content && body[end - 1] == '\r') {
					end--;
				}
				return Arrays.copyOfRange(body, content, end);
			}
			start = next;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = Math.max(from, 0); i + pattern.length <= data.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
