/*
 * Shared by the ad stand-ins in stubs/: not any network's code. A plain placeholder banner, a
 * coloured strip with a word naming its network, that reports one load once it is attached to a
 * window.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public abstract class PlaceholderAdView extends TextView {

	private boolean reported = false;

	protected PlaceholderAdView(Context context, AttributeSet attrs, String word, int color) {
		super(context, attrs);
		setText(word);
		setTextColor(Color.WHITE);
		setBackgroundColor(color);
		setGravity(Gravity.CENTER);
		setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	/** Called once, on the main thread, after the view is first attached to a window. */
	protected abstract void onLoaded();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (reported) {
			return;
		}
		reported = true;
		post(new Runnable() {
			@Override
			public void run() {
				onLoaded();
			}
		});
	}
}
