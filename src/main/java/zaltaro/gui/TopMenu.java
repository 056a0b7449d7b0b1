/*
 * Builds a dark horizontal bar holding the app icon, the app name and a menu button. The button
 * starts hidden and appears only when showMenuButton is called, and the name text takes all the
 * width the icon and button leave over.
 */
package zaltaro.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belsato.client.R;

import zaltaro.MainActivity;

public class TopMenu extends LinearLayout {

	private Button openMenuButton;
	private ImageView iconImage;
	private TextView appNameText;	
	
	public TopMenu(MainActivity mAct, Context ctx, View.OnClickListener menuClickCallback, View.OnClickListener helpClickCallback) {
		super(ctx);
		
		setOrientation(HORIZONTAL);
		// An alpha of 127 out of 255 makes the black background about half transparent.
		setBackgroundColor(Color.argb(127, 0, 0, 0));
		
		LayoutParams layout;
		
		/*
		 * App icon image view
		 */		
		iconImage = new ImageView(ctx);
		
		layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.FILL;
		layout.setMargins(10, 0, 10, 0);		
		iconImage.setLayoutParams(layout);
		iconImage.setImageResource(R.drawable.ic_launcher);
		
		addView(iconImage);
		
		/*
		 * App name text view
		 */
		appNameText = new TextView(ctx);
		
		layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// This is the only weighted view, so the text takes all the spare width and pushes the
		// button to the right end.
		layout.weight = 1;			
		appNameText.setLayoutParams(layout);
		appNameText.setGravity(Gravity.CENTER_VERTICAL);
		appNameText.setText(R.string.app_name);
		appNameText.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
		
		addView(appNameText);
		
		/*
		 * Open menu button
		 */
		openMenuButton = new Button(ctx);
		
		layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setMargins(10, 0, 10, 0);
		openMenuButton.setLayoutParams(layout);
		openMenuButton.setText(R.string.L_MENU);		
		openMenuButton.setOnClickListener(menuClickCallback);
		
		addView(openMenuButton);
		// The button is added but GONE, so it takes no space until showMenuButton makes it
		// visible; its click callback is already attached.
		openMenuButton.setVisibility(GONE);
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		super.onLayout(changed, l, t, r, b);
		
	}

	/**
	 * Only switches visibility; the click listener was set in the constructor.
	 */
	public synchronized void showMenuButton() {
		
		openMenuButton.setVisibility(VISIBLE);
		
	}
	
}
