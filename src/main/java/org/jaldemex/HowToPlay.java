/*
 * Shows the start screen that launches the NES emulator on a game file in the app's files
 * directory, and switches which file is current through an upgrade/degrade button. The current
 * name is read and written through CurNesFile: an empty stored name gives the upgrade label, and a
 * non-empty one gives the degrade label. Upgrading either plays the never-die game directly or
 * first queries ad points and switches the current file once the threshold is met. Lifecycle
 * callbacks are forwarded to MenuHelper and GFAgent, and onResume refreshes the asset and the
 * button each time the screen returns.
 */
package org.jaldemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidemu.nes.EmulatorActivity;
import com.gfan.sdk.statitistics.GFAgent;

import java.io.File;

import org.jaldemex.island1.R;
import org.jaldemex.lib.ad.AdConfig;
import org.jaldemex.lib.ad.AdShowHelper;
import org.jaldemex.lib.ad.IQueryPointsCallback;
import org.jaldemex.lib.ad.MenuHelper;
import org.jaldemex.lib.debug.LogUtil;
import org.jaldemex.lib.tools.ToastUtil;

public class HowToPlay extends Activity {
	private static final String TAG = "HowToPlay";
    Button mPlayButton;
    /**
     * Set only in onCreate, once more than a day has passed since the stored first start of the
     * current version; onResume then positions an element beside the play button.
     */
    private boolean isShowkuzai = false;
	AdShowHelper mAdShowHelper;
	private MenuHelper mMenuHelper;
	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_play);

		GFAgent.init(this);
		GFAgent.setReportUncaughtExceptions(true);

        // Holds clicktime, which isClickAD reads.
        mSharedPreferences = getSharedPreferences("myadinfo", Context.MODE_PRIVATE);

        mPlayButton = findViewById(R.id.start_play);
		mPlayButton.setOnClickListener(mOnClickListener);		

        Button upgradeButton = findViewById(R.id.upgrade_or_degrade);
        upgradeButton.setOnClickListener( mOnClickListener);

        // The first branch labels the button from the stored game name and reveals shot_more_info.
        // The second, reached with upgrades enabled and a connection, always shows the upgrade
        // label. Otherwise shot_more_info is hidden and the button keeps its layout visibility.
        if (AdConfig.NES_IS_UPGRADE && AdConfig.s_adProvider != "adview") {
            upgradeButton.setVisibility(View.VISIBLE);
            if (CurNesFile.get(this, "").equals("")) {
                upgradeButton.setText(R.string.upgrade);
            } else {
                upgradeButton.setText(R.string.degrade);
            }
            findViewById(R.id.shot_more_info).setVisibility(View.VISIBLE);
        }else if(AdConfig.NES_IS_UPGRADE && isNetwork()){
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeButton.setText(R.string.upgrade);
        } else {
            findViewById(R.id.shot_more_info).setVisibility(View.GONE);
        }

       // initADView
        LinearLayout adViewLayout = this.findViewById(R.id.AdLinearLayout);
		mMenuHelper = new MenuHelper(this, adViewLayout);


		SharedPreferences pref = this.getSharedPreferences("", Context.MODE_PRIVATE);
		Long firststart = pref.getLong("firststart", 0);
		String version = pref.getString("version", "");
		String pkgversion = this.getVersion();
		// A missing first-start time or a changed versionName restarts the one-day clock, so
		// isShowkuzai stays false on the first launch after each install or update.
		if (firststart == 0 || !version.equals(pkgversion)) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("version", pkgversion);
			editor.putLong("firststart", System.currentTimeMillis());
			editor.commit();
		} else {
			
			// The threshold is 86,400,000 ms: with firststart 25 hours ago the difference is
			// 90,000,000, so isShowkuzai becomes true.
			if (System.currentTimeMillis() - firststart > 1000 * 60 * 60 * 24) {
				isShowkuzai = true;
			} else {
				isShowkuzai = false;
			}
		}
		
	}

	public String getVersion() {
		// Returned unchanged if the package lookup fails.
		String version = "0.0.0";
		PackageManager packageManager = this.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;

	}

	private void startPlay() {
		String curNesFile = CurNesFile.get(this, "");
		// The game path is the files directory plus the stored name; onResume passes the same name
		// to AssetTool.CopyAssets each time the screen resumes.
		File file = new File(this.getFilesDir() + "/" + curNesFile);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(this, EmulatorActivity.class);
		intent.setData(uri);
		// The isshowad extra needs both the menu helper's video-ad flag and an active connection.
		boolean isshowad = mMenuHelper.isShowVideoAD() && isNetwork() && !"gfan".equalsIgnoreCase("");
		intent.putExtra("isshowad", isshowad);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}
	
	private void startPlayUp() {
		// Playing is refused only when there is neither a recent ad click nor a connection; either
		// one alone is enough.
		if (!isClickAD() && !isNetwork()) {
			Toast.makeText(this, R.string.clickad, Toast.LENGTH_SHORT).show();
		} else {
			File file = new File(this.getFilesDir() + "/" + "game_never_die.nes");

			// The asset is copied only when the file is missing, unlike onResume, which calls
			// CopyAssets every time.
			if (!file.exists()) {
				AssetTool.CopyAssets(this, "game_never_die.nes");
			}
			
			Uri uri = Uri.fromFile(file);

			Intent intent = new Intent(this, EmulatorActivity.class);
			intent.setData(uri);
			boolean isshowad = mMenuHelper.isShowVideoAD() && isNetwork() && !"gfan".equalsIgnoreCase("");
			intent.putExtra("isshowad", isshowad);
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}
	}
	
	private boolean isNetwork() {
		boolean result = false;
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conManager != null) {
			// Having no ConnectivityManager and having no active network both count as offline.
			NetworkInfo activeInfo = conManager.getActiveNetworkInfo();
			if (activeInfo != null) {
				result = activeInfo.isConnected();
			}
		}
		return result;
	}

// true if an ad was clicked within the last ten minutes
	private boolean isClickAD() {
		long lastclick = mSharedPreferences.getLong("clicktime", 0);
		// Math.abs lets clicktimes up to ten minutes in the future count too; a missing clicktime
		// defaults to 0 and fails the 600,000 ms test.
		if (Math.abs(System.currentTimeMillis() - lastclick) < 1000 * 60 * 10) {
			return true;
		}
		return false;
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.start_play:
				startPlay();
				break;

			case R.id.upgrade_or_degrade:
                // With the adview provider, the never-die game is played directly and the stored
                // name is left unchanged; otherwise the stored name is toggled.
                if(AdConfig.s_adProvider == "adview"){
                    startPlayUp();
                }else{
                    doUpgradeMario();
                }
				break;
			default:
				break;
			}
		}
	};

	private void doUpgradeMario() {
		// An empty stored name takes the upgrade path, where points are queried first. Otherwise
		// the name is cleared and the button is relabelled at once.
		if (CurNesFile.get(this, "").equals("")) {
			checkIfCanUpgrade(true);
		} else {
			CurNesFile.set(this, "");
			AssetTool.CopyAssets(this, CurNesFile.get(this, ""));
			ToastUtil.show(HowToPlay.this, R.string.degrade_success);
			((Button) findViewById(R.id.upgrade_or_degrade)).setText(R.string.upgrade);
		}
	}

// query points and switch to the never-die game once the threshold is reached
    private void checkIfCanUpgrade(final boolean showOfferList) {
        LogUtil.t(TAG, "checkIfRemoveAd");
        IQueryPointsCallback cb = new IQueryPointsCallback() {
            @Override
            public void getUpdatePointsFailed(String error) {
                LogUtil.t(TAG, "getUpdatePointsFailed : " + error);
                mGoldCoins = "";
                mCurrencyName = "";
            }

            @Override
            public void getUpdatePoints(String currencyName, final int pointTotal) {
                mGoldCoins = currencyName + ": " + pointTotal;
                mCurrencyName = currencyName;
                // runOnUiThread makes the toast and button update run on the main thread,
                // whichever thread delivers the callback.
                HowToPlay.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.t(TAG, "getUpdatePoints : " + mCurrencyName + " , "+pointTotal);
                        // A total equal to AD_THRESHOLD is enough; exactly that many points are
                        // spent and the never-die file becomes current.
                        if(pointTotal >= AdConfig.AD_THRESHOLD){
                            LogUtil.t(TAG, "getUpdatePoints >= AD_THRESHOLD ,use never die mario");
                            mAdShowHelper.spendPoints(AdConfig.AD_THRESHOLD);
                            CurNesFile.set(HowToPlay.this, "game_never_die.nes");
                            AssetTool.CopyAssets(HowToPlay.this, CurNesFile.get(HowToPlay.this, ""));
                            ToastUtil.show(HowToPlay.this, R.string.upgrade_success);
                            ((Button) findViewById(R.id.upgrade_or_degrade)).setText(
                                    R.string.degrade);
                        }else{
                            mMenuHelper.showMyGoldCoin();
                        }
                    }
                });
            }
        };
        // A new helper is made for each query and kept in the field that the success callback uses
        // to spend points.
        mAdShowHelper = new AdShowHelper(this);
        mAdShowHelper.queryPoints(cb);
    }

	/**
	 * Written only by the points callback.
	 */
	private String mGoldCoins ;
	private String mCurrencyName ;
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMenuHelper.onResume();

		GFAgent.onResume(this);

        // Runs on every resume, so the asset for the current name is handed to
        // AssetTool.CopyAssets each time the screen returns.
        AssetTool.CopyAssets(this, CurNesFile.get(this, ""));

        // With upgrades enabled this overrides onCreate: the button is shown only while connected
        // and is labelled from the stored name.
        if (AdConfig.NES_IS_UPGRADE) {
            Button upgradeButton = findViewById(R.id.upgrade_or_degrade);
            if (isNetwork()) {
                upgradeButton.setVisibility(View.VISIBLE);
                upgradeButton.setText(CurNesFile.get(this, "").equals("") ? R.string.upgrade : R.string.degrade);
            } else {
                upgradeButton.setVisibility(View.GONE);
            }
        }
        if (isShowkuzai) {
            // Values come from the button's last layout and are both 0 before the first layout
            // pass; the element is placed 10 px right of the button's right edge.
            int right = mPlayButton.getRight();
            int top = mPlayButton.getTop();
            mMenuHelper.setKuozaiXY(right + 10, top);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMenuHelper.onPause();

		GFAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The menu helper is torn down before the activity's own destruction.
		mMenuHelper.onDestroy();
		super.onDestroy();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mMenuHelper.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mMenuHelper.onOptionsItemSelected(item);
	}

}
