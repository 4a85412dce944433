/*
 * Runs once per process before any activity starts. It sets up the shared ImageLoader singleton
 * with default settings, which every adapter's displayImage call depends on.
 */
package com.valbevik.ihecha;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's start: the image loader every screen uses is set up before any screen shows.
 */
public class IhechaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
