/*
 * Stand-in for the second ad network's banner (Adam), an ad service that is not rebuilt here.
 * TadAdamAcitivity puts it in the banner slot when the ad type picks that network; it only marks
 * the slot with the network's name.
 */
package adam;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdamAdView extends TextView {

	public AdamAdView(Context context) {
		super(context);
		setText("Adam");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF2E7D32);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}
}
