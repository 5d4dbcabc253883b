/*
 * Sets the height of the activity's first content child to the part of the window that the soft
 * keyboard leaves visible. attach creates an instance whose constructor registers a global layout
 * listener, and that listener keeps the instance alive. On every layout pass, adjustLayout resizes
 * the view only when the visible height has changed.
 */
package app;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * This class ensures the screen resizes according to the soft keyboard.
 */
public class SoftInputResizer {

	/**
	 * Starts at 0, so the first layout pass always sets a height.
	 */
	private int lastHeight;
	private View contentView;
	private FrameLayout.LayoutParams contentParams;

	/**
	 * This is the constructor to register the global layout listener on the
	 * content view.
	 * 
	 * {@link ViewTreeObserver.OnGlobalLayoutListener} Listener to catch when
	 * the soft keyboard is opened or closed inside the app.
	 * 
	 * @param activity
	 *            The activity whose content view is resized.
	 */
	private SoftInputResizer(Activity activity) {
		// The activity's layout must already be set, because the first child of the content frame
		// is the view that gets resized.
		FrameLayout content = activity.findViewById(android.R.id.content);
		contentView = content.getChildAt(0);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						adjustLayout();
					}
				});
		contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
	}

	/**
	 * This function calls the constructor to register the global layout
	 * listener on the content view.
	 * 
	 * {@link ViewTreeObserver.OnGlobalLayoutListener} Listener to catch when
	 * the soft keyboard is opened or closed inside the app.
	 * 
	 * @param activity
	 *            The activity whose content view is resized.
	 */
	public static void attach(Activity activity) {
		new SoftInputResizer(activity);
	}

	private int visibleHeight() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}

	private void adjustLayout() {
		int currentHeight = visibleHeight();

		if (currentHeight != lastHeight) {
			int screenHeight = contentView.getRootView().getHeight();
			int keypadHeight = screenHeight - currentHeight;

			// A gap larger than a quarter of the screen counts as the keyboard. With a 2000 px
			// root and 1200 px visible, the gap of 800 exceeds 500, so the height becomes 1200;
			// with 1900 px visible, the gap of 100 does not, so the height returns to 2000.
			if (keypadHeight > screenHeight / 4) {
				contentParams.height = screenHeight - keypadHeight;
			} else {
				contentParams.height = screenHeight;
			}
			contentView.requestLayout();
			lastHeight = currentHeight;
		}
	}
}
