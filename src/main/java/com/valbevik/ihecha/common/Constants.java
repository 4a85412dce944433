/*
 * Fixed sign-in settings kept as interface constants: redirect address, application key and
 * requested scope.
 */
package com.valbevik.ihecha.common;

public interface Constants
{
	
	public static final String REDIRECT_URL = "http://www.teaapp.example";
	
	public static final String APP_KEY="YOUR_WEIBO_APP_KEY";
	
	public static final String SCOPE = "follow_app_official_microblog";
}
