/*
 * Two-level lazy registry: getInstance hands out one shared cache per name, and each cache hands
 * out one shared UrlFilter per url and parameter pair. Null names, urls and parameters are treated
 * as empty.
 */
package common.cache.urlfilter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * URL 过滤设置的缓存：每个名称一个实例，按地址与参数名保存过滤设置
 */
public class UrlFilterCache {
	private static final ConcurrentHashMap<String, UrlFilterCache> caches = new ConcurrentHashMap<String, UrlFilterCache>();
	private final ConcurrentHashMap<String, UrlFilter> filters = new ConcurrentHashMap<String, UrlFilter>();

	public UrlFilterCache() {
	}

	/** 地址 url 上参数 parameter 的过滤设置，第一次取用时建立 */
	public UrlFilter getUrlFilter(String url, String parameter) {
		// The newline separator keeps pairs apart, e.g. url "a" with parameter "bc" differs from
		// url "ab" with parameter "c".
		String key = (url == null ? "" : url) + "\n" + (parameter == null ? "" : parameter);
		UrlFilter filter = filters.get(key);
		if (filter == null) {
			// putIfAbsent followed by get makes racing callers receive the same instance; a losing
			// thread's new object is dropped.
			filters.putIfAbsent(key, new UrlFilter(parameter));
			filter = filters.get(key);
		}
		return filter;
	}

	public static UrlFilterCache getInstance(String name) {
		String key = name == null ? "" : name;
		UrlFilterCache cache = caches.get(key);
		if (cache == null) {
			caches.putIfAbsent(key, new UrlFilterCache());
			cache = caches.get(key);
		}
		return cache;
	}

	/** 一个过滤设置：所过滤的参数名 */
	public static class UrlFilter {
		private final String parameter;

		public UrlFilter(String parameter) {
			this.parameter = parameter == null ? "" : parameter;
		}

		public String getParameter() {
			return parameter;
		}
	}
}
