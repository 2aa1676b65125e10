package com.gfan.sdk.statitistics;

import android.content.Context;

/** Stand-in for the analytics service, which is not rebuilt: it reports nothing. */
public class GFAgent {
	public static void init(Context context) {}

	public static void setReportUncaughtExceptions(boolean report) {}

	public static void onResume(Context context) {}

	public static void onPause(Context context) {}
}
