/*
 * Keeps a registry of per-user online state in one static map, reached through the singleton
 * instance. getUserStateOne creates missing entries atomically.
 */
package staticobject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 在线用户登记：所有实例共用一个登记表
 */
public class UserState {
	private static final UserState instance = new UserState();
	private static final ConcurrentHashMap<String, UserStateOne> users = new ConcurrentHashMap<String, UserStateOne>();

	public static UserState getInstance() {
		return instance;
	}

	public void addUserStateOne(UserStateOne one) {
		// Replaces any earlier entry under the same user id.
		users.put(one.getUsrid(), one);
	}

	/** 取用户状态，未登记时登记一个新的 */
	public UserStateOne getUserStateOne(String usrid) {
		// A null id is stored under the key "", so all null callers share one entry.
		String key = usrid == null ? "" : usrid;
		UserStateOne one = users.get(key);
		if (one == null) {
			one = new UserStateOne(key);
			// putIfAbsent settles a race: if another thread inserted first, its object is kept and
			// returned, so every caller gets the same instance.
			UserStateOne old = users.putIfAbsent(key, one);
			if (old != null) {
				one = old;
			}
		}
		return one;
	}
}
