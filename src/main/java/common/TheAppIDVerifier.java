package common;

public class TheAppIDVerifier {

	public TheAppIDVerifier() {
	}

	public static String getCorpIdByAspCod(java.lang.String p0) {
		throw new UnsupportedOperationException("TheAppIDVerifier.getCorpIdByAspCod");
	}

	public static boolean isAppIder(java.lang.String p0, java.lang.Object p1) {
		throw new UnsupportedOperationException("TheAppIDVerifier.isAppIder");
	}
}
