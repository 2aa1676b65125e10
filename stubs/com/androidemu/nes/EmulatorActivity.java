package com.androidemu.nes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the NES emulator, which is not rebuilt: it shows the game it was started with. */
public class EmulatorActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(getIntent().getData().getPath() + "\nisshowad: " + getIntent().getBooleanExtra("isshowad", false));
		setContentView(view);
	}
}
