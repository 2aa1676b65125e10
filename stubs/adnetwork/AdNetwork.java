package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/** Stand-in for the ad network SDK, which is not rebuilt: the user starts unpaid, no video ad is ready, an ad is a placeholder. */
public class AdNetwork {
	public static final String CURRENCY = "points";
	/** The user's points; only the tests raise them. */
	public static int sPoints;
	public static boolean sVideoReady;

	public static void spend(int points) {
		sPoints -= points;
	}

	public static View adView(Context context, int color) {
		TextView view = new TextView(context);
		view.setText("AD");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		return view;
	}
}
