// Stand-in for the Facebook SDK game requests (not rebuilt).
package com.facebook.share.model;

public final class GameRequestContent {

	private final String title;
	private final String message;

	private GameRequestContent(Builder builder) {
		this.title = builder.title;
		this.message = builder.message;
	}

	/**
	 * Unlike the SDK's class, no getters read the title or message back.
	 */
	public static final class Builder {
		private String title;
		private String message;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
