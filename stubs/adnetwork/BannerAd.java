// Stand-in for the ad network, an ad service that is not rebuilt here: it makes a plain banner
// view, one solid shape with the word "Ad", from no network.
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class BannerAd {

	private BannerAd() {
	}

	public static TextView newBanner(final Context context, final String placement) {
		final TextView banner = new TextView(context);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
		banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		banner.setTag(placement);
		return banner;
	}
}
