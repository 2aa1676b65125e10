/*
 * queryPoints answers at once through getUpdatePoints with AdNetwork's currency and total, and
 * spendPoints hands the amount to AdNetwork.spend.
 */
package org.jaldemex.lib.ad;

import android.app.Activity;

import adnetwork.AdNetwork;

public class AdShowHelper {
	public AdShowHelper(Activity activity) {
	}

	public void queryPoints(IQueryPointsCallback callback) {
		callback.getUpdatePoints(AdNetwork.CURRENCY, AdNetwork.sPoints);
	}

	public void spendPoints(int points) {
		AdNetwork.spend(points);
	}
}
