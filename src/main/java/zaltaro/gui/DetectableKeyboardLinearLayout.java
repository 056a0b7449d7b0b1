package zaltaro.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import zaltaro.MainActivity;

/** Custom LinearLayout that detects if the screen keyboard is being shown by
 * calculating the changes in the visible area
 */
public class DetectableKeyboardLinearLayout extends LinearLayout {
	/**
	 * Last measured visible height in pixels. It starts at 0, so the first measure always differs
	 * and reports a change.
	 */
	private int visibleHeight;
	private MainActivity mActivity;
	private int menuHeight; // Height of the menu bar in pixels

	/** Callback interface to listen for when the keyboard is showing or not */
	public interface OnSoftKeyShownListener {
		public void onSoftKeyShown(boolean isShowing);
	}
	
	/** Standard constructor to allow embedding from xml */
	@SuppressWarnings("unused")
	public DetectableKeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** Constructor to create programmatically from java */
	public DetectableKeyboardLinearLayout(Context context, int menuHeight) {
		super(context);
		// The context must be a MainActivity, or this cast throws ClassCastException.
		mActivity = (MainActivity) context;
		this.menuHeight = menuHeight;
	}
	
	/** Accepts a listener but does not store or call it */
	public void setListener(OnSoftKeyShownListener listener) {
	}

	/** Calculates the visible height of the screen and passes information to
	 * the discussion of the main activity every time it changes
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Activity activity = (Activity) getContext();
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// Visible frame height minus the menu bar. For example, frame 0..1200 and menuHeight 100
		// give 1100; a keyboard covering 500 px gives 600.
		int newVisibleHeight = rect.bottom - rect.top - menuHeight;
		// Notify only on a change, so repeated measure passes with the same frame send nothing.
		if (visibleHeight != newVisibleHeight) {
			// A shrinking height is reported as the keyboard showing, a growing one as hidden.
			mActivity.getDiscussion().keyboardShownListener(newVisibleHeight < visibleHeight, newVisibleHeight);
			visibleHeight = newVisibleHeight;
		}
		// Measuring proceeds normally whether or not a change was reported.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/** Returns the current visible height of the whole screen */
	public int getVisibleHeight() {
		return visibleHeight;
	}

}
