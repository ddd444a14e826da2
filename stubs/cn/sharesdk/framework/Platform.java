package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK platform: a share target known by its name.
 */
public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What a share hands on to its platform. */
	public static class ShareParams {
		private String text;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}
