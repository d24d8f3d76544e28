/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: not an SDK class, the part the other
 * stand-in classes share. It reads the directory of corps and users (a JSON array in the file named by the system
 * property dingtalk.directory, by default stubs/dingtalk-directory.json under the working folder) and keeps the
 * access tokens handed out, each with its corp. A corp is known when the directory lists a user of it.
 */
package com.alibaba.dingtalk.openapi.demo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Directory {
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	/** the users of a corp, each with corpid, userid, name, mobile, email, sys_level and code */
	public static List<JSONObject> users(String corpid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		File file = new File(System.getProperty("dingtalk.directory", "stubs/dingtalk-directory.json"));
		if (corpid == null || !file.isFile()) {
			return list;
		}
		try {
			JSONArray all = JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			for (int i = 0; i < all.size(); i++) {
				if (corpid.equals(all.getJSONObject(i).getString("corpid"))) {
					list.add(all.getJSONObject(i));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return list;
	}

	public static boolean isBlank(String s) {
		return s == null || "".equals(s.trim()) || "null".equals(s.trim());
	}

	/** an access token derived from the corp and the credentials, or null when one is empty or the corp unknown */
	public static String token(String corpid, String... credentials) {
		if (isBlank(corpid) || users(corpid).isEmpty()) {
			return null;
		}
		StringBuilder text = new StringBuilder(corpid);
		for (String s : credentials) {
			if (isBlank(s)) {
				return null;
			}
			text.append('\n').append(s);
		}
		String token = sha1Hex(text.toString());
		tokens.put(token, corpid);
		return token;
	}

	/** the corp of a token handed out by token() */
	public static String corpOf(String token) {
		String corpid = token == null ? null : tokens.get(token);
		if (corpid == null) {
			throw new IllegalArgumentException("invalid access token: " + token);
		}
		return corpid;
	}

	public static String sha1Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
