package common.cache.urlfilter;

public class UrlFilterCache {

	public UrlFilterCache() {
	}

	public UrlFilter getUrlFilter(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("UrlFilterCache.getUrlFilter");
	}

	public static UrlFilterCache getInstance(java.lang.String p0) {
		throw new UnsupportedOperationException("UrlFilterCache.getInstance");
	}

	public static class UrlFilter {
		public Object getParameter() {
			throw new UnsupportedOperationException("UrlFilter.getParameter");
		}
	}
}
