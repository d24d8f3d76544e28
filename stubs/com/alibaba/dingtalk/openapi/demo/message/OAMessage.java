/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: an OA (card) message.
 */
package com.alibaba.dingtalk.openapi.demo.message;

import java.util.List;

public class OAMessage {
	public String message_url;
	public Head head;
	public Body body;

	public String type() {
		return "oa";
	}

	public static class Head {
		public String bgcolor;
	}

	public static class Body {
		public String title;
		public List<Form> form;
		public Rich rich;
		public String content;
		public String author;

		public static class Form {
			public String key;
			public String value;
		}

		public static class Rich {
			public String num;
			public String unit;
		}
	}
}
