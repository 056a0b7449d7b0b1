package zaltaro.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belsato.client.R;

import zaltaro.MainActivity;

/** Generic password input dialog **/
public class DiscussionPasswordLayer {
	/**
	 * Password dialog on the left half of the screen. The caller supplies the button actions and
	 * reads the entered text.
	 */
	private MainActivity mainActivity; // Reference to the main activity to issue callbacks
	private Display display; // Default display, used for the screen width
	
	private FrameLayout menuFrame; // Main frame that occupies the whole left part of the screen
	private ImageView menuPanelImage; // Background image of the editor panel
	private LinearLayout menuPanelLinear; // Main linear layout container of the menu
	private LinearLayout titleLinear; // Container that stores the editor window title label
	private TextView titleText; // Title label of the editor panel
	private EditText passEdit;
	private FrameLayout buttonFrame; // GUI container for execute/cancel button pair
	private Button executeButton; // Execute button handler to finish the dialog
	private Button cancelButton; // Cancel button handler of the dialog
	private Button washerButton;
	private Button passWasherButton;
	private String dialogLabel;
	private View.OnClickListener executeCallback;
	private View.OnClickListener cancelCallback;
	
	/**
	 * The callbacks are only stored here and attached in createLayout. A null callback leaves its
	 * button without an action.
	 */
	public DiscussionPasswordLayer(MainActivity act, String label, View.OnClickListener execCB, View.OnClickListener cancelCB) {
		mainActivity = act;
		dialogLabel = label;
		executeCallback = execCB;
		cancelCallback = cancelCB;
	}
	
	/**
	 * Each call builds new views and replaces the fields, so later calls act on the latest layout.
	 */
	public FrameLayout createLayout(Context appContext) {
		/* Initialize objects */
		display = this.mainActivity.getWindowManager().getDefaultDisplay(); // Gets the display metrics
		menuFrame = new FrameLayout(appContext);
		menuPanelLinear = new LinearLayout(appContext);
		menuPanelImage = new ImageView(appContext);
		titleLinear = new LinearLayout(appContext);
		titleText = new TextView(appContext);
		passEdit = new EditText(appContext);
		buttonFrame = new FrameLayout(appContext);
		executeButton = new Button(appContext);
		cancelButton = new Button(appContext);
		washerButton = new Button(appContext);
		passWasherButton = new Button(appContext);
		    
		/* Setup window object configurations */
		titleLinear.setOrientation(LinearLayout.HORIZONTAL);
		menuPanelLinear.setOrientation(LinearLayout.VERTICAL);
		passEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

		/* Setup layout parameters */
		FrameLayout.LayoutParams menuFrameLayout = new FrameLayout.LayoutParams(display.getWidth()/2, LayoutParams.MATCH_PARENT);
		menuFrameLayout.gravity = Gravity.TOP | Gravity.LEFT;
		menuFrame.setLayoutParams(menuFrameLayout);
		
		FrameLayout.LayoutParams menuPanelImageLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuPanelImageLayout.gravity = Gravity.FILL;
		menuPanelImage.setLayoutParams(menuPanelImageLayout);
		menuPanelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		menuPanelImage.setAlpha(100); // 0 is transparent, 255 is opaque
		
		FrameLayout.LayoutParams menuPanelLinearLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuPanelLinearLayout.gravity = Gravity.CENTER;
		menuPanelLinear.setLayoutParams(menuPanelLinearLayout);
		
		LinearLayout.LayoutParams titleLinearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLinear.setLayoutParams(titleLinearLayout);
		titleLinear.setBackgroundColor(Color.argb(122, 0, 0, 0));
		
		LinearLayout.LayoutParams textsLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textsLayout.gravity = Gravity.CENTER_VERTICAL;
		titleText.setLayoutParams(textsLayout);
		titleText.setTextAppearance(appContext, android.R.style.TextAppearance_Medium);
		titleText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// The title turns red when getIsAdmin returns 1.
		if( mainActivity.getPermission().getIsAdmin() == 1 ) titleText.setTextColor(Color.RED);
		
		LinearLayout.LayoutParams passEditLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		passEdit.setLayoutParams(passEditLayout);
		passEdit.setText("");

		FrameLayout.LayoutParams buttonLinearLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLinearLayout.gravity = Gravity.BOTTOM;
		buttonFrame.setLayoutParams(buttonLinearLayout);
		
		FrameLayout.LayoutParams cancelButtonLayout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelButtonLayout.gravity = Gravity.LEFT;
		cancelButton.setLayoutParams(cancelButtonLayout);
		
		FrameLayout.LayoutParams saveButtonLayout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		saveButtonLayout.gravity = Gravity.RIGHT;
		executeButton.setLayoutParams(saveButtonLayout);
		
		// Weighted invisible spacer that fills the rest of the title bar after the label.
		LinearLayout.LayoutParams washerButtonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		washerButtonLayout.weight = 1.0f;
		washerButton.setLayoutParams(washerButtonLayout);
		washerButton.setVisibility(View.INVISIBLE);
		
		LinearLayout.LayoutParams passWasherButtonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		passWasherButtonLayout.weight = 1.0f;
		passWasherButton.setLayoutParams(passWasherButtonLayout);
		// Invisible but still weighted, it takes the leftover height so the button frame sits at
		// the bottom.
		passWasherButton.setVisibility(View.INVISIBLE);
		
		/* Inflate information to the layouts */
		menuPanelImage.setImageResource(R.drawable.toppanel);
		
		titleText.setText(dialogLabel);
		executeButton.setText(R.string.L_OK);
		cancelButton.setText(R.string.L_CANCEL);
		
		/* Placement of the objects in the layout hierarchy */
		menuFrame.addView(menuPanelImage);
		menuFrame.addView(menuPanelLinear);
		menuPanelLinear.addView(titleLinear);
		menuPanelLinear.addView(passEdit);
		menuPanelLinear.addView(passWasherButton);
		menuPanelLinear.addView(buttonFrame);
		titleLinear.addView(titleText);
		titleLinear.addView(washerButton);
		buttonFrame.addView(executeButton);
		buttonFrame.addView(cancelButton);
		
		/********* Dialog handlers are supplied by the caller
		 **********/
		
		/* Setup execute button handler */
		executeButton.setOnClickListener(executeCallback);

		/* Setup Cancel button handler */
		cancelButton.setOnClickListener(cancelCallback);
		
		return menuFrame;
	}
	
	/**
	 * Before createLayout the input is ignored. A null input throws on length.
	 */
	public void setInputText(String input) {
		if(passEdit != null) {
			char[] buff = new char[input.length()];
			input.getChars(0, input.length(), buff, 0);
			passEdit.setText(buff, 0, buff.length);
		}
	}
	
	/**
	 * Returns "" before createLayout has built the field.
	 */
	public String getInputText() {
		if(passEdit != null) return passEdit.getText().toString();
		else return "";
	}
	
	/**
	 * Requires createLayout first. Clearing focus before requesting it makes the request take
	 * effect even if the field already has focus.
	 */
	public void showKeyboard() {
		// Force the password field to have focus in order to have displayed the software keyboard
		passEdit.clearFocus(); // Reset focus before requesting it again
		passEdit.requestFocus();

	    InputMethodManager imm = (InputMethodManager)mainActivity.getSystemService(
	      Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(passEdit, 0);
	}
	
	/**
	 * When the keyboard shows and the password field has focus, the panel shrinks to menuHeight -
	 * 20, e.g. 600 gives 580 px. Otherwise it fills the parent.
	 */
	public void onKeyboardShown(boolean isShowing, int menuHeight) {
		FrameLayout.LayoutParams menuFrameLayout;
		if(isShowing) { // Keyboard is being shown
			if( passEdit.isFocused() )
				menuFrameLayout = new FrameLayout.LayoutParams(display.getWidth()/2,menuHeight-20);
			else
				menuFrameLayout = new FrameLayout.LayoutParams(display.getWidth()/2,LayoutParams.MATCH_PARENT);
		} else { // Keyboard is being hidden
			menuFrameLayout = new FrameLayout.LayoutParams(display.getWidth()/2,LayoutParams.MATCH_PARENT);
		}
		// Gravity is set again because new params replace the earlier ones.
		menuFrameLayout.gravity = Gravity.TOP | Gravity.LEFT;
		menuFrame.setLayoutParams(menuFrameLayout);
	}

}
