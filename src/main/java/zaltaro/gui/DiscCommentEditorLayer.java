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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import belsato.client.R;

import zaltaro.Discussion;
import zaltaro.MainActivity;

/**
 * Builds the comment editor panel on the left half of the screen. createLayout must run before
 * showKeyboard or onKeyboardShown, because the views are null until then.
 */
public class DiscCommentEditorLayer {
	private MainActivity clientActivity; // Reference to the main activity to issue callbacks
	private Display display; // Default display, used for the screen width
	
	private FrameLayout menuFrame; // Main frame that occupies the whole left part of the screen
	private ImageView menuPanelImage; // Background image of the editor panel
	private LinearLayout menuPanelLinear; // Main linear layout container of the menu
	private LinearLayout titleLinear; // Container that stores the editor window title label
	private TextView titleText; // Title label of the editor panel
	private EditText commentEdit;
	private EditText passEdit;
	private FrameLayout buttonFrame; // GUI container for save/cancel button pair
	private Button saveButton; // Save button handler of the message editor
	private Button cancelButton; // Cancel button handler of the message editor
	private CheckBox passCheck;
	private Button washerButton;
	private Button passWasherButton;
	private Button passwordButton; // GUI object for button for managing the password
	
	/**
	 * False while the comment field is shown, true while the password controls are shown. The
	 * password button toggles it.
	 */
	private boolean isPasswordEdit = false;
	
	/* Public interface */
	
	public FrameLayout createLayout(Context appContext, MainActivity mA) {
		/* Initialize objects */
		clientActivity = mA;
		display = this.clientActivity.getWindowManager().getDefaultDisplay(); // Gets the display metrics
		menuFrame = new FrameLayout(appContext);
		menuPanelLinear = new LinearLayout(appContext);
		menuPanelImage = new ImageView(appContext);
		titleLinear = new LinearLayout(appContext);
		titleText = new TextView(appContext);
		commentEdit = new EditText(appContext);
		passEdit = new EditText(appContext);
		buttonFrame = new FrameLayout(appContext);
		passwordButton = new Button(appContext, null, android.R.attr.buttonStyleSmall);
		saveButton = new Button(appContext);
		cancelButton = new Button(appContext);
		passCheck = new CheckBox(appContext);
		washerButton = new Button(appContext);
		passWasherButton = new Button(appContext);
		    
		/* Setup window object configurations */
		titleLinear.setOrientation(LinearLayout.HORIZONTAL);
		menuPanelLinear.setOrientation(LinearLayout.VERTICAL);
		commentEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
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
		if( clientActivity.getPermission().getIsAdmin() == 1 ) titleText.setTextColor(Color.RED);
		
		passCheck.setLayoutParams(textsLayout);
		passCheck.setTextAppearance(appContext, android.R.style.TextAppearance_Small);
		passCheck.setChecked(false);
		
		LinearLayout.LayoutParams passEditLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		passEdit.setLayoutParams(passEditLayout);
		passEdit.setText("");

		LinearLayout.LayoutParams messageEditLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		commentEdit.setLayoutParams(messageEditLayout);
		// The weight is set on the params object already attached, so it still applies at layout.
		// The comment field takes the leftover vertical space.
		messageEditLayout.weight = 1.0f;
		commentEdit.setGravity(Gravity.TOP | Gravity.LEFT);
		commentEdit.setText("");

		FrameLayout.LayoutParams buttonLinearLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLinearLayout.gravity = Gravity.BOTTOM;
		buttonFrame.setLayoutParams(buttonLinearLayout);
		
		// The cast binds to getTextSize before the multiply, e.g. 14.5f becomes 14 * 3 = 42 px.
		// The size is read before setTextAppearance below, so it comes from the small button
		// style.
		LinearLayout.LayoutParams passwordButtonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)passwordButton.getTextSize()*3);
		passwordButtonLayout.gravity = Gravity.CENTER_VERTICAL;
		passwordButton.setTextAppearance(appContext, android.R.style.TextAppearance_Small);
		// Zero minimums let the fixed height above govern instead of the button's default minimum
		// size.
		passwordButton.setMinimumHeight(0);
		passwordButton.setMinimumWidth(0);
		passwordButton.setPadding(10, 0, 10, 0); // left, top, right, bottom
		passwordButton.setLayoutParams(passwordButtonLayout);

		
		FrameLayout.LayoutParams cancelButtonLayout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelButtonLayout.gravity = Gravity.LEFT;
		cancelButton.setLayoutParams(cancelButtonLayout);
		
		FrameLayout.LayoutParams saveButtonLayout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		saveButtonLayout.gravity = Gravity.RIGHT;
		saveButton.setLayoutParams(saveButtonLayout);
		
		// Weighted invisible spacer that pushes the password button to the right end of the title
		// bar. INVISIBLE keeps its space; GONE would not.
		LinearLayout.LayoutParams washerButtonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		washerButtonLayout.weight = 1.0f;
		washerButton.setLayoutParams(washerButtonLayout);
		washerButton.setVisibility(View.INVISIBLE);
		
		LinearLayout.LayoutParams passWasherButtonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		passWasherButtonLayout.weight = 1.0f;
		passWasherButton.setLayoutParams(passWasherButtonLayout);
		// In password mode this becomes INVISIBLE and takes the weight the hidden comment field
		// gave up, so the button frame stays at the bottom.
		passWasherButton.setVisibility(View.GONE);
		
		/* Inflate information to the layouts */
		menuPanelImage.setImageResource(R.drawable.toppanel);
		
		// The commenting modes open an empty editor. The password field stays disabled until the
		// checkbox is ticked.
		if( clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_COMMENTING_DISCUSSION || 
				clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_COMMENTING_AREA ) {
			this.titleText.setText(R.string.L_DISCUSSION_ADD_COMMENT);
			this.passCheck.setChecked(false);
			this.passEdit.setEnabled(false);
		}
		
		// The comment editing modes prefill from the current comment. The checkbox is ticked when its password
		// is non-empty. getPassword must not return null, or equals throws.
		if( clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_DISCUSSION_COMMENT || 
				clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_AREA_COMMENT ) {
			this.titleText.setText(R.string.L_DISCUSSION_EDIT_COMMENT);
			this.commentEdit.setText( clientActivity.getDiscussion().getCurrentComment().getContent() );
			this.passEdit.setText( clientActivity.getDiscussion().getCurrentComment().getPassword() );
			this.passCheck.setChecked( !(clientActivity.getDiscussion().getCurrentComment().getPassword().equals("")) );
			this.passEdit.setEnabled(this.passCheck.isChecked());
			if(this.passCheck.isChecked()) this.passEdit.requestFocus(); // Give focus to password edit field 
		}
		
		passCheck.setText(R.string.L_PARTICIPATE_PASSWORD);
		passwordButton.setText(R.string.L_EDIT_PASSWORD);
		saveButton.setText(R.string.L_SAVE);
		cancelButton.setText(R.string.L_CANCEL);
		
		/* Placement of the objects in the layout hierarchy */
		menuFrame.addView(menuPanelImage);
		menuFrame.addView(menuPanelLinear);
		menuPanelLinear.addView(titleLinear);
		menuPanelLinear.addView(commentEdit);
		menuPanelLinear.addView(passCheck);
		menuPanelLinear.addView(passEdit);
		menuPanelLinear.addView(passWasherButton);
		menuPanelLinear.addView(buttonFrame);
		titleLinear.addView(titleText);
		titleLinear.addView(washerButton);
		titleLinear.addView(passwordButton);
		buttonFrame.addView(saveButton);
		buttonFrame.addView(cancelButton);
		
		// Whatever the mode, the panel opens showing only the comment field. The password controls
		// appear through the password button.
		passCheck.setVisibility(View.GONE);
		passEdit.setVisibility(View.GONE);
		
		/********* Attach handlers **********/
		
		/* Toggles between comment editing and password editing */
		passwordButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if(isPasswordEdit) {
					isPasswordEdit = false;
					
					passwordButton.setText(R.string.L_EDIT_PASSWORD);
					commentEdit.setVisibility(View.VISIBLE);
					passCheck.setVisibility(View.GONE);
					passEdit.setVisibility(View.GONE);
					passWasherButton.setVisibility(View.GONE);
					
					commentEdit.requestFocus();
				} else {
					isPasswordEdit = true;
					// The button label now names the way back to comment editing.
					passwordButton.setText(R.string.L_DISCUSSION_EDIT_COMMENT);
					commentEdit.setVisibility(View.GONE);
					passCheck.setVisibility(View.VISIBLE);
					passEdit.setVisibility(View.VISIBLE);
					passWasherButton.setVisibility(View.INVISIBLE);
					
					passEdit.requestFocus();
				}
			}
		});
		
		/* Setup Save button handler */
		saveButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// An empty comment saves nothing and leaves the editor and keyboard open.
				if( commentEdit.getText().toString().length() == 0 ) return; // Abort if message content is empty
				// The password text is sent only while the checkbox is ticked. Otherwise an empty
				// string is sent, even if the field still holds text.
				if( passCheck.isChecked() ) 
					clientActivity.getDiscussion().setSaveCommentInfo(commentEdit.getText().toString(),passEdit.getText().toString()); // Set reference to edited comment information
				else
					clientActivity.getDiscussion().setSaveCommentInfo(commentEdit.getText().toString(),""); // Set reference to edited comment information
				// A failed save is only printed. The keyboard is still hidden below.
				try {
					clientActivity.getDiscussion().saveCommentEditor();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    InputMethodManager imm = (InputMethodManager)clientActivity.getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // Hide keyboard on the screen
			}
		});

		/* Setup Cancel button handler */
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				clientActivity.getDiscussion().cancelCommentEditor();
			    InputMethodManager imm = (InputMethodManager)clientActivity.getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // Hide keyboard on the screen
			}
		});
		
		/* Use password checkbox handler */
		passCheck.setOnClickListener(new CheckBox.OnClickListener() {
			public void onClick(View v) {
				// The password field is editable only while the box is ticked.
				passEdit.setEnabled(passCheck.isChecked());
				if(passCheck.isChecked()) {
					passEdit.clearFocus(); // Reset focus before requesting it again
					passEdit.requestFocus();
				} else {
					passEdit.clearFocus();
				}
			}
		});
		return menuFrame;
	}

	/**
	 * Clearing focus first makes requestFocus take effect even when the field already has focus.
	 */
	public void showKeyboard() {
		// Force the comment editor to have focus in order to have displayed the software keyboard
		commentEdit.clearFocus(); // Reset focus before requesting it again
		commentEdit.requestFocus();

	    InputMethodManager imm = (InputMethodManager)clientActivity.getSystemService(
	      Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(commentEdit, 0);
	}
	
	/**
	 * menuHeight is used as the available height. When the keyboard shows and an editor field has
	 * focus, the panel shrinks to menuHeight - 20, e.g. 600 gives 580 px. Otherwise it fills the
	 * parent.
	 */
	public void onKeyboardShown(boolean isShowing, int menuHeight) {
		FrameLayout.LayoutParams menuFrameLayout;
		if(isShowing) { // Keyboard is being shown
			// If focus is elsewhere, the panel keeps full height even with the keyboard up.
			if( commentEdit.isFocused() || passEdit.isFocused() )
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
