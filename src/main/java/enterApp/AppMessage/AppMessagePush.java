package enterApp.AppMessage;

public class AppMessagePush {

	public AppMessagePush() {
	}

	public AppMessagePush(java.lang.String p0) {
	}

	public Object messagePush(java.util.ArrayList p0, java.lang.String p1, int p2, java.lang.String p3) {
		throw new UnsupportedOperationException("AppMessagePush.messagePush");
	}
}
