/*
 * Turns a tap on a bottom-menu view into a launch of the matching activity with no transition
 * animation. Nothing is launched when the context already is that activity.
 */
package com.valbevik.ihecha.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.ui.Home;
import com.valbevik.ihecha.ui.Knowledge;
import com.valbevik.ihecha.ui.Mine;
import com.valbevik.ihecha.ui.Sort;
import com.valbevik.ihecha.ui.Subject;

/**
 * Opens the screen chosen in the bottom menu unless it is already shown.
 */
public class FooterMenuManager
{
	public static void redirectTo(Context context, View v)
	{
		Intent i = new Intent();
		// Compares the exact runtime class, so a subclass of a target screen counts as different
		// and would start it again.
		Class<?> currentClass = context.getClass();
		switch (v.getId()) {
		case R.id.bottom_menu_home:
			if (!currentClass.equals(Home.class)) {
				i.setClass(context, Home.class);
				// setFlags replaces all flags, leaving only no-animation. No clear-top or reorder
				// flag is set, so each launch stacks a new instance unless the activity's launch
				// mode prevents it.
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(i);
			}
			break;		
		case R.id.bottom_menu_goods:
			if (!currentClass.equals(Sort.class)) {
				i.setClass(context, Sort.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(i);
			}
			break;
		case R.id.bottom_menu_knowledge:
			if (!currentClass.equals(Knowledge.class)) {
				i.setClass(context, Knowledge.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(i);
			}
			break;
		case R.id.bottom_menu_subject:
			if (!currentClass.equals(Subject.class)) {
				i.setClass(context, Subject.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(i);
			}
			break;
		case R.id.bottom_menu_mine:
			if (!currentClass.equals(Mine.class)) {
				i.setClass(context, Mine.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(i);
			}
			break;
		// Any other view id does nothing.
		default:
			break;
		}
	}
}
