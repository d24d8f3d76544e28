/*
 * Adapts map-based calls to an ImageSearch index kept in the imagesearch folder under the EntSys
 * home directory, opening a new ImageSearch on every call. Each public method first normalizes the
 * map values through text and bytes. It catches any exception and reports it through code and
 * message rather than throwing.
 */
package common.utils;

import enterbean.EntSys;

import imagesearch.ImageSearch;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;

/**
 * 产品图片搜索（阿里云图像搜索）：交给 stubs/ 中的图像搜索替身，索引放在 <主目录>imagesearch/。
 * 每个方法返回 HashMap：code（"0" 成功，"1" 失败）、message；searchByPic 另有 productid（相似产品编号的 List，最相似在前）。
 * imgeBytes 为 base64 字符串（手机端的 imageData）或 byte[]。
 */
public class AliyImageSearchUtil {

	private ImageSearch imageSearch() {
		return new ImageSearch(new File(EntSys.getHome() + "imagesearch/"));
	}

	/** 加入图片：productId 产品编号，productName 图片文件名，imgeBytes 图片 */
	public HashMap<String, Object> addImage(HashMap<String, Object> param) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		try {
			// A missing productId or productName becomes "" instead of failing here, and a missing
			// imgeBytes decodes to an empty array.
			imageSearch().add(text(param.get("productId")), text(param.get("productName")), bytes(param.get("imgeBytes")));
			result.put("code", "0");
			result.put("message", "");
		} catch (Exception e) {
			result.put("code", "1");
			// String.valueOf turns a null exception message into the text "null".
			result.put("message", String.valueOf(e.getMessage()));
		}
		return result;
	}

	/** 删除图片：productId 产品编号，picName 图片文件名（空则删除该产品的全部图片） */
	public HashMap<String, Object> delete(HashMap<String, Object> param) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		try {
			imageSearch().delete(text(param.get("productId")), text(param.get("picName")));
			result.put("code", "0");
			result.put("message", "");
		} catch (Exception e) {
			result.put("code", "1");
			result.put("message", String.valueOf(e.getMessage()));
		}
		return result;
	}

	/** 以图搜图：imgeBytes 图片；productid 为相似产品编号（无则为空 List） */
	public HashMap<String, Object> searchByPic(HashMap<String, Object> param) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		ArrayList<Object> productid = new ArrayList<Object>();
		try {
			productid.addAll(imageSearch().search(bytes(param.get("imgeBytes"))));
			result.put("code", "0");
			result.put("message", "");
		} catch (Exception e) {
			result.put("code", "1");
			result.put("message", String.valueOf(e.getMessage()));
		}
		// productid is put even on failure, so callers always find a List there; it is empty when
		// the search threw.
		result.put("productid", productid);
		return result;
	}

	private static String text(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	private static byte[] bytes(Object o) {
		if (o instanceof byte[]) {
			return (byte[]) o;
		}
		String s = text(o);
		// A data URL prefix is cut off, so only the text after the first comma is decoded.
		if (s.startsWith("data:") && s.indexOf(',') != -1) {
			s = s.substring(s.indexOf(',') + 1);
		}
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
		// Malformed input throws IllegalArgumentException, which the callers report as code "1".
		return Base64.getMimeDecoder().decode(s);
	}
}
