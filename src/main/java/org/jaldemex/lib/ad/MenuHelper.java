/*
 * Manages an activity's ad views. The constructor adds a blue banner to the given layout,
 * setKuozaiXY adds a second ad view over the content and moves it, and the lifecycle methods show,
 * hide and finally remove the banner. The options menu has one item, which shows the user's coin
 * total as a long toast.
 */
package org.jaldemex.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import adnetwork.AdNetwork;

import org.jaldemex.island1.R;
import org.jaldemex.lib.debug.LogUtil;

public class MenuHelper {
	private Activity mActivity;
	private View mBanner;
	private View mKuozai;

	public MenuHelper(final Activity activity, LinearLayout adLayout) {
		mActivity = activity;
		mBanner = AdNetwork.adView(activity, Color.BLUE);
		// A banner click saves the current time as clicktime in the myadinfo preferences,
		// committed synchronously.
		mBanner.setOnClickListener(v -> activity.getSharedPreferences("myadinfo", Context.MODE_PRIVATE).edit()
				.putLong("clicktime", System.currentTimeMillis()).commit());
		adLayout.addView(mBanner);
	}

	public boolean isShowVideoAD() {
		return AdNetwork.sVideoReady;
	}

	public void showMyGoldCoin() {
		new AdShowHelper(mActivity).queryPoints(new IQueryPointsCallback() {
			@Override
			public void getUpdatePoints(String currencyName, int pointTotal) {
				// The arguments fill the coins string in order, for example "points", 0, 100.
				Toast.makeText(mActivity, mActivity.getString(R.string.coins, currencyName, pointTotal, AdConfig.AD_THRESHOLD),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void getUpdatePointsFailed(String error) {
				LogUtil.t("MenuHelper", error);
			}
		});
	}

	public void setKuozaiXY(int x, int y) {
		// The view is created and added only on the first call; later calls just move it.
		if (mKuozai == null) {
			mKuozai = AdNetwork.adView(mActivity, 0xff800080);
			mActivity.addContentView(mKuozai, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mKuozai.setX(x);
		mKuozai.setY(y);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.my_coins);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		showMyGoldCoin();
		return true;
	}

	public void onResume() {
		mBanner.setVisibility(View.VISIBLE);
	}

	public void onPause() {
		mBanner.setVisibility(View.GONE);
	}

	public void onDestroy() {
		((ViewGroup) mBanner.getParent()).removeView(mBanner);
	}
}
