// Stand-in for the Umeng exchange ads settings.
package com.umeng.newxp.common;

public class ExchangeConstants {
	public static boolean CONTAINER_AUTOEXPANDED = false;
}
