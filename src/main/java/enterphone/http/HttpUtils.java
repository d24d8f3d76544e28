/*
 * Wraps java.net.HttpURLConnection for text GET and form POST requests, multipart file uploads,
 * file downloads and a plain text fetch. The GET, POST and download methods first rewrite the URL
 * through urlEncode. Those three and the upload also apply every entry of the shared
 * HeaderInfo.getSingleton() map as request headers. Text responses are read in the caller's
 * charset, unpacked with GZIP when the server reports gzip Content-Encoding, and rebuilt line by
 * line with the class-wide separator br, which the static initializer fixes once per JVM from the
 * os.name property. Failures are logged or printed rather than thrown, so callers get null, or
 * false for downloads, instead of an exception.
 */
package enterphone.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * HTTP操作类<br>
 * requestGet 请求get方式url数据<br>
 * requestPost 请求post方式url数据<br>
 * httpUploadFile HTTP方式提交文件数据<br>
 */
public class HttpUtils {
	private static final Log log = LogFactory.getLog(HttpUtils.class);

	/**
	 * Separator appended after every response line and placed around multipart headers and parts;
	 * the static block below replaces this default before any method runs.
	 */
	private static String br = "\r\n";

	// 根据操作系统设置换行符
	static {
		String os = System.getProperty("os.name").toLowerCase().trim();
		if (os == null) {
			os = "windows";
		} else {
			os = os.toLowerCase().trim();
		}
		// The pattern matches any name that starts with "windows": "windows 10" gets "\r\n", while
		// "linux" or "mac os x" get "\n".
		if (os.matches("windows\\s*[\\W\\w]*")) {
			br = "\r\n";
		} else {
			br = "\n";
		}
	}

	/**
	 * 请求get方式url数据
	 * 
	 * @param httpurl
	 *            请求的url
	 * @return 返回结果
	 */
	public static StringBuffer requestGet(String httpurl) {
		return requestGet(httpurl, "UTF-8");

	}

	/**
	 * 请求get方式url数据
	 * 
	 * @param httpurl
	 *            请求的url
	 * @param encode
	 *            请求字符编码格式
	 * @return 返回结果
	 */
	public static StringBuffer requestGet(String httpurl, String encode) {
		HttpURLConnection conn = null;
		URL url = null;
		// Stays null unless the status is 200 or 304, so null tells the caller the request failed;
		// if reading fails midway, the text gathered so far is still returned.
		StringBuffer strbuff = null;
		try {
			// The path segments are re-encoded before the URL object is built, so spaces or
			// non-ASCII characters in the path are sent percent-encoded, while the query string is
			// kept as given.
			httpurl = urlEncode(httpurl);
			if (encode == null || "".equals(encode)) {
				encode = "UTF-8";
			}
			url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");

			// Null header values are sent as empty strings and the others are trimmed; Charset is
			// set afterwards, so it replaces any Charset entry from the map.
			HashMap<String, String> header = HeaderInfo.getSingleton();
			for (String key : header.keySet()) {
				String val = header.get(key) == null ? "" : header.get(key)
						.trim();
				conn.setRequestProperty(key, val);
			}
			conn.setRequestProperty("Charset", encode);
			// Only the connect phase is limited, to 3000 ms; no read timeout is set.
			conn.setConnectTimeout(3000);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
					|| conn.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
				String contentEncoding = conn.getContentEncoding();
				strbuff = new StringBuffer();
				BufferedReader in = null;
				String lineStr = null;
				try {
					// Content-Encoding is compared exactly, so only the lowercase value "gzip"
					// triggers decompression; the unpacked bytes are then decoded with the
					// requested charset.
					if ("gzip".equals(contentEncoding)) {
						in = new BufferedReader(new InputStreamReader(
								new BufferedInputStream(new GZIPInputStream(
										conn.getInputStream())), encode));
					} else {
						in = new BufferedReader(new InputStreamReader(
								new BufferedInputStream(conn.getInputStream()),
								encode));
					}
					// readLine drops the server's own line endings, so each line, the last
					// included, is followed by br; for example the body "a\r\nb" becomes "a\nb\n"
					// on a non-Windows system.
					while ((lineStr = in.readLine()) != null) {
						strbuff.append(lineStr).append(br);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						in.close();
					}
				}
			} else {
				log.info("请求不成功");
			}
		} catch (Exception e) {
			log.info(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return strbuff;
	}

	/**
	 * 请求post方式url数据
	 * 
	 * @param httpurl
	 *            请求的url
	 * @param postData
	 *            提交的数据{key=value}
	 * @return 返回结果
	 */
	public static StringBuffer requestPost(String httpurl,
			Map<String, String> postData) {
		return requestPost(httpurl, postData, "UTF-8");
	}

	/**
	 * 请求post方式url数据
	 * 
	 * @param httpurl
	 *            请求的url
	 * @param postData
	 *            提交的数据{key=value}
	 * @param encode
	 *            请求字符编码格式
	 * @return 返回结果
	 */
	public static StringBuffer requestPost(String httpurl,
			Map<String, String> postData, String encode) {
		// Follows the same contract as requestGet: null unless the status is 200 or 304.
		StringBuffer sbu = null;
		HttpURLConnection conn = null;
		URL url = null;
		try {
			httpurl = urlEncode(httpurl);
			if (encode == null || "".equals(encode)) {
				encode = "UTF-8";
			}
			url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			HashMap<String, String> header = HeaderInfo.getSingleton();
			for (String key : header.keySet()) {
				String val = header.get(key) == null ? "" : header.get(key)
						.trim();
				conn.setRequestProperty(key, val);
			}
			conn.setRequestProperty("Charset", encode);
			conn.setConnectTimeout(3000);

			// When postData is null, an empty postStr is still written, so the request goes out as
			// a POST with an empty body.
			String postStr = "";
			if (postData != null) {
				StringBuffer postBuff = new StringBuffer("");
				// Keys are written as given, while values are trimmed and URL-encoded as UTF-8
				// whatever encode says; for example {name=" a b "} yields "name=a+b&" before the
				// trailing ampersand is cut. Map iteration order decides the field order.
				for (String key : postData.keySet()) {
					String val = postData.get(key) == null ? "" : postData
							.get(key).trim();
					val = URLEncoder.encode(val, "UTF-8");
					postBuff.append(key).append("=").append(val).append("&");
				}
				// Cuts the single trailing "&"; an empty map leaves postStr empty.
				if (postBuff.length() > 0 && postBuff.indexOf("&") != -1) {
					postStr = postBuff.substring(0, postBuff.length() - 1);
				}
			}
			// Getting the output stream opens the connection, so no connect() call is needed;
			// getResponseCode below finishes sending the body and waits for the status.
			conn.getOutputStream().write(postStr.getBytes(encode));

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
					|| conn.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
				String contentEncoding = conn.getContentEncoding();
				sbu = new StringBuffer();
				BufferedReader in = null;
				String lineStr = null;
				try {
					if ("gzip".equals(contentEncoding)) {
						in = new BufferedReader(new InputStreamReader(
								new BufferedInputStream(new GZIPInputStream(
										conn.getInputStream())), encode));
					} else {
						in = new BufferedReader(new InputStreamReader(
								new BufferedInputStream(conn.getInputStream()),
								encode));
					}
					while ((lineStr = in.readLine()) != null) {
						sbu.append(lineStr).append(br);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						in.close();
					}
				}
			} else {
				log.info("请求不成功");
			}
		} catch (Exception e) {
			log.info(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return sbu;
	}

	/**
	 * HTTP方式提交文件数据
	 * 
	 * @param httpurl
	 *            请求的url
	 * @param postData
	 *            提交的数据{key=value}
	 * @param filePath
	 *            上传文件的路径
	 * @return 返回上传结果
	 */
	public static StringBuffer httpUploadFile(String httpurl,
			Map<String, String> postData, String filePath) {
		return httpUploadFile(httpurl, postData, new String[] { filePath }, "UTF-8");
	}

	/**
	 * HTTP方式提交文件数据
	 * 
	 * @param httpurl
	 *            请求的url
	 * @param postData
	 *            提交的数据{key=value}
	 * @param filePath
	 *            上传文件的路径
	 * @param encode
	 *            请求字符编码格式
	 * @return 返回上传结果
	 */
	public static StringBuffer httpUploadFile(String httpurl,
			Map<String, String> postData, String filePath, String encode) {
		return httpUploadFile(httpurl, postData, new String[] { filePath }, encode);
	}

	/**
	 * HTTP方式提交文件数据
	 * 
	 * @param httpurl
	 *            请求的url
	 * @param postData
	 *            提交的数据{key=value}
	 * @param filePaths
	 *            上传文件的路径
	 * @return 返回上传结果
	 */
	public static StringBuffer httpUploadFile(String httpurl,
			Map<String, String> postData, String[] filePaths) {
		return httpUploadFile(httpurl, postData, filePaths, "UTF-8");
	}

	/**
	 * HTTP方式提交文件数据
	 * 
	 * @param httpurl
	 *            请求的url
	 * @param postData
	 *            提交的数据{key=value}
	 * @param filePaths
	 *            上传文件的路径
	 * @param encode
	 *            请求字符编码格式
	 * @return 返回上传结果
	 */
	public static StringBuffer httpUploadFile(String httpurl,
			Map<String, String> postData, String[] filePaths, String encode) {
		HttpURLConnection conn = null;
		URL url = null;
		// Stays null unless the server answers 200; unlike the GET and POST methods, a 304 counts
		// as failure here.
		StringBuffer sbu = null;
		String two_hyphens = "--";
		String boundary = "----WebKitFormBoundaryn";
		BufferedReader in = null;
		DataOutputStream dos = null;
		try {
			Date date = new Date();
			String format = "yyyyMMddHHmmssSSS";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Appends the 17 digits of yyyyMMddHHmmssSSS, so the boundary changes from one
			// millisecond to the next.
			boundary += sdf.format(date);
			if (encode == null || "".equals(encode)) {
				encode = "UTF-8";
			}
			// This URL is not passed through urlEncode, so its path must already be encoded.
			url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			HashMap<String, String> header = HeaderInfo.getSingleton();
			for (String key : header.keySet()) {
				String val = header.get(key) == null ? "" : header.get(key)
						.trim();
				conn.setRequestProperty(key, val);
			}
			conn.setRequestProperty("Charset", encode);
			// Set after the shared headers, so it replaces any Content-Type from the map.
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			dos = new DataOutputStream(conn.getOutputStream());

			String postStr = "";
			if (postData != null) {
				StringBuffer postBuff = new StringBuffer("");
				// Each text field becomes one part: separator, "--" plus boundary, separator, a
				// Content-Disposition header naming the key, a blank line, then the trimmed value
				// without encoding. The next part's leading separator ends the value.
				for (String key : postData.keySet()) {
					postBuff.append(br).append(two_hyphens).append(boundary)
							.append(br);
					String val = postData.get(key) == null ? "" : postData.get(
							key).trim();
					postBuff.append(
							"Content-Disposition: form-data; name=\"" + key
									+ "\"").append(br).append(br).append(val);
				}
				postStr = postBuff.toString();
			}
			dos.write(postStr.getBytes(encode));

			// A null filePaths array throws NullPointerException here, which the catch below
			// prints before the method returns null.
			for (int i = 0; i < filePaths.length; i++) {
				String filePath = filePaths[i];
				dos.writeBytes(br + two_hyphens + boundary + br);
				// The filename is everything after the last forward slash, e.g. "/tmp/a.txt" is
				// sent as "a.txt", and is written in encode because it may be non-ASCII; every
				// file uses the field name "file".
				dos.write(("Content-Disposition: form-data; "
						+ "name=\"file\"; filename=\""
						+ filePath.substring(filePath.lastIndexOf("/") + 1)
						+ "\"").getBytes(encode));
				dos.writeBytes(br + br);
				// A missing file throws FileNotFoundException, which aborts the whole upload and
				// returns null.
				FileInputStream fis = new FileInputStream(filePath);
				byte[] buffer = new byte[2048];
				int count = 0;
				while ((count = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, count);
				}
				fis.close();
				dos.flush();
			}
			// The closing delimiter "--boundary--" ends the multipart body and must follow the
			// last file.
			dos.writeBytes(br + two_hyphens + boundary + two_hyphens + br);

			// getResponseCode sends the buffered request body and waits for the status.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String contentEncoding = conn.getContentEncoding();
				String lineStr = null;
				sbu = new StringBuffer();
				if ("gzip".equals(contentEncoding)) {
					in = new BufferedReader(new InputStreamReader(
							new BufferedInputStream(new GZIPInputStream(
									conn.getInputStream())), encode));
				} else {
					in = new BufferedReader(new InputStreamReader(
							new BufferedInputStream(conn.getInputStream()),
							encode));
				}
				while ((lineStr = in.readLine()) != null) {
					sbu.append(lineStr).append(br);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (in != null) {
					in.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				log.info(e.getMessage());
			}
		}
		return sbu;
	}

	/**
	 * 下载文件
	 * 
	 * @param httpurl
	 *            请求的url
	 * @param path
	 *            下载到本地的路径
	 * @return 是否下载成功
	 */
	public static boolean downloadFile(String httpurl, String path) {
		// Becomes true only when the status is 200 and the whole body has been copied to disk.
		boolean flag = false;
		HttpURLConnection conn = null;
		URL url = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			if (path == null || "".equals(path)) {
				return flag;
			}
			// path names the target directory; it is created with any missing parents.
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name is the raw URL text after the last "/", percent-decoded as UTF-8 and cut by
			// File.getName to its last element, so the file is created directly in dir;
			// ".../files/my%20doc.pdf" is saved as "my doc.pdf". A URL ending in "/" gives an
			// empty name, so the output target is dir itself, opening it throws, and false is
			// returned.
			String filename = httpurl
					.substring(httpurl.lastIndexOf("/") + 1);
			filename = new File(URLDecoder.decode(filename, "UTF-8")).getName();
			// The URL is encoded only after the filename has been taken from the raw text.
			httpurl = urlEncode(httpurl);
			File filePath = new File(dir, filename);
			url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			HashMap<String, String> header = HeaderInfo.getSingleton();
			for (String key : header.keySet()) {
				// Unlike the other methods, header values are passed as stored, without trimming
				// or replacing null.
				conn.setRequestProperty(key, header.get(key));
			}

			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String contentEncoding = conn.getContentEncoding();
				if ("gzip".equals(contentEncoding)) {
					bis = new BufferedInputStream(new GZIPInputStream(
							conn.getInputStream()));
				} else {
					bis = new BufferedInputStream(conn.getInputStream());
				}
				bos = new BufferedOutputStream(new FileOutputStream(filePath));
				byte[] cache = new byte[2048];
				int sign = 0;
				while ((sign = bis.read(cache)) != -1) {
					bos.write(cache, 0, sign);
				}
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The output is flushed and closed first so that the file on disk is complete
				// before the input and connection are released.
				if (bos != null) {
					bos.flush();
					bos.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				log.info(e.getMessage());
			}
		}
		return flag;
	}

	/**
	 * URL 的 encode操作
	 * 
	 * @param httpurl
	 * @return 返回编码后的URL
	 */
	public static String urlEncode(String httpurl) {
		return urlEncode(httpurl,"UTF-8");
	}

	/**
	 * URL 的 encode操作
	 * 
	 * @param httpurl
	 * @param encode
	 *            字符编码格式
	 * @return 返回编码后的URL
	 */
	public static String urlEncode(String httpurl, String encode) {
		String head = "";
		String body = "";
		try {
			if (httpurl != null && !"".equals(httpurl)) {
				int start = httpurl.indexOf("/", httpurl.indexOf("://")
						+ "://".length());
				// 没有路径部分时无需编码
				if (start == -1) {
					return httpurl;
				}
				head = httpurl.substring(0, start);
				if (start < httpurl.length() - 1) {
					head += "/";
					body = httpurl.substring(start + 1);
				} else {
					body = httpurl.substring(start);
				}
				if (body != null && !"".equals(body)) {
					if ("/".equals(body)) {
						return head;
					}
					String query = "";
					int q = body.indexOf("?");
					// The query, "?" included, is split off and reattached unchanged.
					if (q != -1) {
						query = body.substring(q);
						body = body.substring(0, q);
					}
					// String.split drops trailing empty strings, so "a/b/" is rebuilt as "a/b"
					// without its last slash.
					String[] bosyss = body.split("/");
					for (int i = 0; i < bosyss.length; i++) {
						String b = bosyss[i];
						// Decoding before encoding keeps already-encoded text stable: "a%20b" and
						// "a b" both become "a%20b". The "+" that URLEncoder produces for a space
						// is turned into "%20", and a literal "+" in the path is decoded to a
						// space and sent as "%20".
						b = URLEncoder.encode(URLDecoder.decode(b, encode), encode).replace("+", "%20");
						head += b + "/";
					}
					if (head.indexOf("/") != -1) {
						httpurl = head
								.substring(0, head.lastIndexOf("/")) + query;
					}
				} else {
					return head;
				}
			}
		} catch (UnsupportedEncodingException e) {
			// With an unknown charset name, httpurl has not yet been reassigned, so the input URL
			// is returned unchanged.
			e.printStackTrace();
		}
		return httpurl;
	}

	/**
	 * 请求url并返回响应内容
	 * 
	 * @param allConfigUrl
	 *            请求的url
	 * @return 返回结果，失败时为null
	 */
	public static String getHttpResponse(String allConfigUrl) {
		BufferedReader in = null;
		StringBuffer result = null;
		try {
			SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			time.format(new Date());

			// The text is parsed by java.net.URI without going through urlEncode, so a path with
			// spaces or other illegal characters throws URISyntaxException and null is returned.
			URI uri = new URI(allConfigUrl);
			URL url = uri.toURL();
			URLConnection connection = url.openConnection();
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Charset", "utf-8");
			connection.connect();
			result = new StringBuffer();
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			String line;
			// Lines are joined with no separator at all, unlike the other readers, and the body is
			// always decoded as UTF-8.
			while ((line = in.readLine()) != null) {
				result.append(line);
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// Reached only after an exception, because a successful read returns from inside the try.
		return null;
	}
}
