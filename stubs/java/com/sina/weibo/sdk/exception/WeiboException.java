// Stand-in for the Weibo SDK's error type: a plain unchecked exception.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
