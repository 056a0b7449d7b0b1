/*
 * Builds a waiting panel that shows a loading title, a large spinning progress bar with a
 * please-wait message, and a close button, over a faded background image in a frame half the
 * display wide. createLayout creates and returns the whole tree and also sets the activity window
 * to pan, rather than resize, when the soft keyboard opens. The close button tells the activity's
 * discussion object that the forum editor closed and then asks it to remove the wait frame.
 * onKeyboardShown can run only after createLayout, since it uses the widgets and display stored
 * there.
 */
package zaltaro.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import belsato.client.R;

import zaltaro.MainActivity;

public class DiscussionWaitLayer
{
	private MainActivity clientActivity;
	private FrameLayout menuFrame;
	private LinearLayout menuPanelLinear;
	private ImageView menuPanelImage;

	private Display display;

	private LinearLayout titleLinear;
	private TextView titleText;

	private FrameLayout progressFrame;
	private LinearLayout progressLinear;
	private ProgressBar nowLoadingProgress;
	private TextView progressText;

	private FrameLayout buttonFrame;
	private Button closeButton;
	private Button washerButton;

	public FrameLayout createLayout(Context ctx, MainActivity mA)
	{
		clientActivity = mA;

		// View the screen for acquiring size
		display = clientActivity.getWindowManager().getDefaultDisplay();

		// View each widget
		menuFrame = new FrameLayout(ctx);
		menuPanelLinear = new LinearLayout(ctx);
		menuPanelImage = new ImageView(ctx);
		titleLinear = new LinearLayout(ctx);
		titleText = new TextView(ctx);
		progressText = new TextView(ctx);
		buttonFrame = new FrameLayout(ctx);
		closeButton = new Button(ctx);
		washerButton = new Button(ctx);
		progressFrame = new FrameLayout(ctx);
		progressLinear = new LinearLayout(ctx);
		// With a null attribute set, the progressBarStyleLarge attribute alone gives the bar its
		// large spinner look.
		nowLoadingProgress = new ProgressBar(ctx, null,android.R.attr.progressBarStyleLarge);

		// Frame settings
		titleLinear.setOrientation(LinearLayout.HORIZONTAL);
		menuPanelLinear.setOrientation(LinearLayout.VERTICAL);
		progressLinear.setOrientation(LinearLayout.VERTICAL);

		// change edittext if software key is on
		clientActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Frame layout
		FrameLayout.LayoutParams menuFrameLayout = new FrameLayout.LayoutParams(
				display.getWidth() / 2, LayoutParams.MATCH_PARENT);
		// Integer halving of the display width: a 1080-pixel display gives a 540-pixel-wide panel
		// at the top left.
		menuFrameLayout.gravity = Gravity.LEFT | Gravity.TOP;
		menuFrame.setLayoutParams(menuFrameLayout);

		FrameLayout.LayoutParams menuPanelImageLayout = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuPanelImageLayout.gravity = Gravity.FILL;
		menuPanelImage.setLayoutParams(menuPanelImageLayout);
		menuPanelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// On the 0 to 255 alpha scale, 100 draws the image at roughly 39 percent opacity.
		menuPanelImage.setAlpha(100);

		// Title layout
		LinearLayout.LayoutParams titleLinearLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLinear.setLayoutParams(titleLinearLayout);
		// Alpha 122 of 255 gives a half-transparent black strip behind the title.
		titleLinear.setBackgroundColor(Color.argb(122, 0, 0, 0));

		FrameLayout.LayoutParams menuPanelLinearLayout = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuPanelLinearLayout.gravity = Gravity.CENTER;
		menuPanelLinear.setLayoutParams(menuPanelLinearLayout);

		// Texts layout
		LinearLayout.LayoutParams textsLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textsLayout.gravity = Gravity.CENTER_VERTICAL;
		titleText.setLayoutParams(textsLayout);
		titleText.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
		titleText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		// Only an admin flag equal to 1 turns the title red.
		if (clientActivity.getPermission().getIsAdmin() == 1)
		{
			titleText.setTextColor(Color.RED);
		}

		// progress
		LinearLayout.LayoutParams progressFrameLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the progress frame all the height the title bar and button frame leave,
		// which keeps the button frame at the bottom of the panel.
		progressFrameLayout.weight = 1;
		progressFrame.setLayoutParams(progressFrameLayout);

		FrameLayout.LayoutParams progressLinearLayout = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER inside the stretched progress frame places the spinner-and-message column in the
		// middle of the free space, both across and down.
		progressLinearLayout.gravity = Gravity.CENTER;
		progressLinear.setLayoutParams(progressLinearLayout);

		LinearLayout.LayoutParams progressLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressLayout.gravity = Gravity.CENTER;
		nowLoadingProgress.setLayoutParams(progressLayout);

		LinearLayout.LayoutParams progressTextLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressTextLayout.gravity = Gravity.CENTER;
		progressText.setLayoutParams(progressTextLayout);

		// button frame
		LinearLayout.LayoutParams buttonLinearLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLinearLayout.gravity = Gravity.BOTTOM;
		buttonFrame.setLayoutParams(buttonLinearLayout);

		// save button layout
		FrameLayout.LayoutParams saveButtonLayout = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		saveButtonLayout.gravity = Gravity.LEFT;
		closeButton.setLayoutParams(saveButtonLayout);

		// View image/title image
		menuPanelImage.setImageResource(R.drawable.toppanel);
		// Title, message and button label all come from string resources, so the panel shows no
		// discussion data.
		titleText.setText(R.string.L_LOADING);
		progressText.setText(R.string.L_PLEASE_WAIT);
		closeButton.setText(R.string.L_CLOSE);

		// View Location
		menuFrame.addView(menuPanelImage);
		menuFrame.addView(menuPanelLinear);
		menuPanelLinear.addView(titleLinear);
		menuPanelLinear.addView(progressFrame);
		menuPanelLinear.addView(buttonFrame);
		titleLinear.addView(titleText);
		titleLinear.addView(washerButton);
		progressFrame.addView(progressLinear);
		progressLinear.addView(nowLoadingProgress);
		progressLinear.addView(progressText);
		buttonFrame.addView(closeButton);

		// Button actions
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The editor is reported closed before the wait frame is destroyed; both calls go
				// to the activity's discussion object.
				clientActivity.getDiscussion().forumEditorClosed();
				clientActivity.getDiscussion().destroyForumWaitFrame();
			}
		});

		return menuFrame;
	}

	/**
	 * Restores the panel after any keyboard-driven change: the message and button row become
	 * visible again and the root frame is reset to half the display width and full height. It
	 * reads neither shown nor visibleHeight, so it behaves the same for both keyboard states.
	 */
	public void onKeyboardShown(boolean shown, int visibleHeight)
	{
		progressText.setVisibility(View.VISIBLE);
		buttonFrame.setVisibility(View.VISIBLE);

		FrameLayout.LayoutParams menuFrameLayout = new FrameLayout.LayoutParams(
					display.getWidth() / 2, LayoutParams.MATCH_PARENT);
			menuFrameLayout.gravity = Gravity.LEFT | Gravity.TOP;
			menuFrame.setLayoutParams(menuFrameLayout);
	}
}
