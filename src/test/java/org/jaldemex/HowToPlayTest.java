/*
 * Launches the package's launcher activity under Robolectric and checks its screen, the
 * points-based upgrade and downgrade of the current game, the ad-click route, the emulator start
 * and the banner's lifecycle. Shared statics are restored after each test, and preferences written
 * by one launch are read by the next.
 */
package org.jaldemex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import adnetwork.AdNetwork;

import java.io.File;

import org.jaldemex.island1.R;
import org.jaldemex.lib.ad.AdConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HowToPlayTest {
	Context mContext = RuntimeEnvironment.getApplication();

	@After
	public void reset() {
		// These statics outlive a test, so without this the later tests would start with its
		// points or provider.
		AdConfig.s_adProvider = "points";
		AdNetwork.sPoints = 0;
	}

	ActivityController<HowToPlay> launch() {
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("org.jaldemex.island1");
		// Fails early if the launcher entry is no longer HowToPlay.
		assertEquals(HowToPlay.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(HowToPlay.class, intent).setup();
	}

	Button upgrade(HowToPlay activity) {
		return activity.findViewById(R.id.upgrade_or_degrade);
	}

	String text(int resId) {
		return mContext.getString(resId);
	}

	@Test
	public void opensWithPlayUpgradeInfoBannerAndAfterADayTheFloatingAd() {
		HowToPlay activity = launch().get();
		// Concatenating with "" turns the CharSequence into a String for the equality check.
		assertEquals("Play", "" + ((Button) activity.findViewById(R.id.start_play)).getText());
		assertEquals(View.VISIBLE, upgrade(activity).getVisibility());
		assertEquals(text(R.string.upgrade), "" + upgrade(activity).getText());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shot_more_info).getVisibility());
		// The ad layout holds one view, the one that later tests click and toggle.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.AdLinearLayout)).getChildCount());
		assertEquals("1.0", mContext.getSharedPreferences("", 0).getString("version", ""));
		// With firststart stored as 1, the relaunched content is expected to hold a second view.
		mContext.getSharedPreferences("", 0).edit().putLong("firststart", 1).commit();
		activity = launch().get();
		assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void playStartsEmulatorWithCurrentGame() {
		HowToPlay activity = launch().get();
		// game.nes must already be in the files folder after launch.
		assertTrue(new File(activity.getFilesDir(), "game.nes").exists());
		activity.findViewById(R.id.start_play).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.androidemu.nes.EmulatorActivity", intent.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The normal game starts with the files folder itself as its data, not a file inside it.
		assertEquals(Uri.fromFile(activity.getFilesDir()), intent.getData());
		// Only the extra's presence is checked, not its value.
		assertTrue(intent.hasExtra("isshowad"));
	}

	@Test
	public void tooFewPointsAndTheMenuShowCoins() {
		HowToPlay activity = launch().get();
		// Built as the toast should show it: the currency, 0 points and the threshold of 100.
		String coins = mContext.getString(R.string.coins, AdNetwork.CURRENCY, 0, AdConfig.AD_THRESHOLD);
		upgrade(activity).performClick();
		assertEquals(coins, ShadowToast.getTextOfLatestToast());
		// Too few points leave the current game unchanged.
		assertEquals("", CurNesFile.get(activity, ""));
		// Cleared so the next check sees the menu's toast, not the button's.
		ShadowToast.reset();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(coins, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upgradeWithPointsThenDegrade() {
		// Starts with 150 points; the upgrade leaves 50, so it costs exactly 100.
		AdNetwork.sPoints = 150;
		HowToPlay activity = launch().get();
		upgrade(activity).performClick();
		assertEquals("game_never_die.nes", CurNesFile.get(activity, ""));
		assertEquals(50, AdNetwork.sPoints);
		assertEquals(text(R.string.upgrade_success), ShadowToast.getTextOfLatestToast());
		assertEquals(text(R.string.degrade), "" + upgrade(activity).getText());
		// A new launch still offers degrade, because the choice is kept in preferences.
		activity = launch().get();
		assertEquals(text(R.string.degrade), "" + upgrade(activity).getText());
		upgrade(activity).performClick();
		// Degrading works with only 50 points left.
		assertEquals("", CurNesFile.get(activity, ""));
		assertEquals(text(R.string.degrade_success), ShadowToast.getTextOfLatestToast());
		assertEquals(text(R.string.upgrade), "" + upgrade(activity).getText());
	}

	@Test
	public void adviewUpgradeNeedsAnAdClickOffline() {
		AdConfig.s_adProvider = "adview";
		HowToPlay activity = launch().get();
		// While offline, the upgrade is expected to ask for an ad click and start nothing.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		upgrade(activity).performClick();
		assertEquals(text(R.string.clickad), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		((ViewGroup) activity.findViewById(R.id.AdLinearLayout)).getChildAt(0).performClick();
		// After the banner click has stored clicktime, the upgrade starts the emulator with the
		// upgraded game file.
		upgrade(activity).performClick();
		assertEquals(Uri.fromFile(new File(activity.getFilesDir(), "game_never_die.nes")), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void pauseResumeDestroyReachTheBanner() {
		ActivityController<HowToPlay> controller = launch();
		ViewGroup ads = controller.get().findViewById(R.id.AdLinearLayout);
		// Pause hides the banner, resume shows it, and destroy removes it from the layout.
		controller.pause();
		assertEquals(View.GONE, ads.getChildAt(0).getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
		controller.pause().stop().destroy();
		assertEquals(0, ads.getChildCount());
	}
}
