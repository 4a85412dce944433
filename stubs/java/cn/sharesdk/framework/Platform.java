// Stands in for the ShareSDK one-key share: the platform a share went to.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;
}
