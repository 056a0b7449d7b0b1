/*
 * Builds a translucent panel half the display wide and walks the user through subject, message and
 * password entry. It reads the mode from clientActivity.getDiscussion() each time it chooses a
 * title, the fields to show or the next step. createLayout builds and wires every view, attaches
 * only the rows the current mode needs, and calls changeStatus; changeStatus shows the row for the
 * step held in inputStatus and relabels the title and buttons. The save and back listeners move
 * inputStatus between steps; on the last step save passes the collected strings to a Discussion
 * setter and then its save method, while back on the first step cancels or closes the editor. The
 * diameter field and seek bar keep each other and diameterValue in step, clamped to 1..50, and
 * onKeyboardShown resizes the panel while a soft keyboard is up.
 */
package zaltaro.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

import belsato.client.R;

import zaltaro.Discussion;
import zaltaro.MainActivity;

/**
 * Left-half overlay that collects a subject, a message and an optional password in steps, plus a
 * diameter when creating an area. createLayout must run before the other methods, which use the fields it
 * sets.
 */
public class DiscussionEditorLayer {
	/**
	 * Root of the panel returned by createLayout; onKeyboardShown replaces its layout params to
	 * shrink or restore its height.
	 */
	private FrameLayout menuFrame;
	/**
	 * Background picture drawn beneath menuPanelLinear, cropped to cover the whole frame.
	 */
	private ImageView menuPanelImage;
	/**
	 * Vertical column that holds the title row, the fields for the mode and buttonFrame, in the
	 * order they are added; the rows changeStatus toggles all live here.
	 */
	private LinearLayout menuPanelLinear;	//	各レイヤーの各項目が並ぶ
	private LinearLayout titleLinear;
	private LinearLayout subDiaLinear;
	private LinearLayout subjectLinear;
	private LinearLayout diameterLinear;
	/**
	 * Horizontal row that holds the seek bar and the numeric diameter field; it is attached only
	 * when creating an area.
	 */
	private LinearLayout diameterSettingLinear;
	private LinearLayout buttonsLinear;
	private TextView titleText;
	private TextView subjectText;
	private EditText subjectEdit;
	private TextView messageText;
	private EditText messageEdit;
	private CheckBox passCheck;
	private EditText passEdit;
	private TextView diameterText;
	private EditText diameterEdit;
	private SeekBar diameterSeek;
	/**
	 * Single row at the bottom of the column; saveButton sits at its right and backButton at its
	 * left by their own gravity.
	 */
	private FrameLayout buttonFrame;
	private Button saveButton;
	private Button backButton;
	private Button titleWasherButton;
	/**
	 * Hidden with GONE on the first two steps and with INVISIBLE on the password step, where its
	 * weight lets it soak up the spare height.
	 */
	private Button passWasherButton;
	/**
	 * Diameter handed to setCreateAreaInfo. It starts at 10 to match the seek bar's first
	 * progress, and after any edit the diameterEdit watcher keeps it within 1..50.
	 */
	private int diameterValue = 10;
	
	/**
	 * Current step. Only the save and back listeners change it, and each change is followed by
	 * changeStatus. createLayout never resets it, so a second call on the same instance starts at
	 * the step last reached.
	 */
	private byte inputStatus = EDIT_TITLE;
	private static final byte EDIT_TITLE = 0;
	private static final byte EDIT_MESSAGE = 1;
	private static final byte EDIT_PASSWORD = 2;

	/**
	 * Both are set at the top of createLayout, and every other method dereferences them, so
	 * createLayout has to run first.
	 */
	private MainActivity	clientActivity;
	private Display display;

	/**
	 * Creates every view, sets its layout parameters and texts, attaches the rows for the current
	 * discussion mode, shows the first step and installs the listeners, then returns menuFrame as
	 * the root of the panel.
	 */
	public FrameLayout createLayout(Context context, MainActivity xactivity) {
		//	Static parameters
		clientActivity = xactivity;
		// Kept as a field because onKeyboardShown rebuilds the panel width from it.
		display = clientActivity.getWindowManager().getDefaultDisplay();
		//	Items
		//	Instance
		menuFrame = new FrameLayout(context);
		menuPanelImage = new ImageView(context);
		titleLinear = new LinearLayout(context);
		menuPanelLinear = new LinearLayout(context);
		subDiaLinear = new LinearLayout(context);
		subjectLinear = new LinearLayout(context);
		diameterLinear = new LinearLayout(context);
		diameterSettingLinear = new LinearLayout(context);
		buttonsLinear = new LinearLayout(context);
		titleText = new TextView(context);
		subjectText = new TextView(context);
		subjectEdit = new EditText(context);
		messageText = new TextView(context);
		messageEdit = new EditText(context);
		passCheck = new CheckBox(context);
		passEdit = new EditText(context);
		diameterText = new TextView(context);
		diameterEdit = new EditText(context);
		diameterSeek = new SeekBar(context);
		buttonFrame = new FrameLayout(context);
		saveButton = new Button(context);
		backButton = new Button(context);
		titleWasherButton = new Button(context);
		passWasherButton = new Button(context);

		//	Layouts
		//	Orientations
		titleLinear.setOrientation(LinearLayout.HORIZONTAL);
		menuPanelLinear.setOrientation(LinearLayout.VERTICAL);
		subDiaLinear.setOrientation(LinearLayout.HORIZONTAL);
		subjectLinear.setOrientation(LinearLayout.VERTICAL);
		diameterLinear.setOrientation(LinearLayout.VERTICAL);
		diameterSettingLinear.setOrientation(LinearLayout.HORIZONTAL);
		buttonsLinear.setOrientation(LinearLayout.HORIZONTAL);
		//	Texts
		subjectEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		// The multi-line flag lets the message span several lines, while the subject stays
		// single-line.
		messageEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// The password variation masks the typed characters.
		passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Number class brings up a digit keyboard, which the diameter watcher relies on when it
		// parses the text.
		diameterEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		//	Layout parameters
		//	Instantiation
		FrameLayout.LayoutParams menuFrameLayout = new FrameLayout.LayoutParams(display.getWidth()/2, LinearLayout.LayoutParams.FILL_PARENT);
		menuFrameLayout.gravity = Gravity.LEFT | Gravity.TOP;
		menuFrame.setLayoutParams(menuFrameLayout);

		FrameLayout.LayoutParams menuPanelImageLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		menuPanelImageLayout.gravity = Gravity.FILL;
		menuPanelImage.setLayoutParams(menuPanelImageLayout);
		menuPanelImage.setScaleType(ScaleType.CENTER_CROP);
	        // ImageView.setAlpha takes 0..255, so 100 draws the background at about 39 percent
	        // opacity.
	        menuPanelImage.setAlpha(100);
	        
		LinearLayout.LayoutParams titleLinearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLinear.setLayoutParams(titleLinearLayout);
        // Alpha 122 of 255 puts a roughly half-transparent black strip behind the title.
        titleLinear.setBackgroundColor(Color.argb(122, 0,0,0));

		LinearLayout.LayoutParams textLinearsLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// Weight 1 lets the column take the whole frame above the background image.
		textLinearsLayout.weight = 1;
		menuPanelLinear.setLayoutParams(textLinearsLayout);

		LinearLayout.LayoutParams subDiaLinearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		subDiaLinear.setLayoutParams(subDiaLinearLayout);

		LinearLayout.LayoutParams subjectLinearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		subjectLinearLayout.weight = 1;
		subjectLinear.setLayoutParams(subjectLinearLayout);

		LinearLayout.LayoutParams diameterLinearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		diameterLinearLayout.weight = 1;
		diameterLinear.setLayoutParams(diameterLinearLayout);

		LinearLayout.LayoutParams diameterSettingLinearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		diameterSettingLinear.setLayoutParams(diameterSettingLinearLayout);

		// One params object is shared by the four labels and passCheck, so changing it changes all
		// five.
		LinearLayout.LayoutParams textsLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textsLayout.gravity = Gravity.CENTER_VERTICAL;
	        titleText.setLayoutParams(textsLayout);
	        subjectText.setLayoutParams(textsLayout);
	        messageText.setLayoutParams(textsLayout);
	        diameterText.setLayoutParams(textsLayout);
		titleText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		titleText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// A value of 1 from getIsAdmin turns the title red; any other value keeps the default
		// colour.
		if (clientActivity.getPermission().getIsAdmin() == 1) {
			titleText.setTextColor(Color.RED);
		}
		passCheck.setLayoutParams(textsLayout);
		passCheck.setTextAppearance(context, android.R.style.TextAppearance_Small);
		// The password is off by default, with passEdit disabled until the box is ticked; the
		// editing modes below may switch it on.
		passCheck.setChecked(false);
		passEdit.setEnabled(false);
		
		// Shared by subjectEdit and messageEdit; weight 1 lets whichever of them is visible
		// stretch over the leftover height.
		LinearLayout.LayoutParams textEditLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textEditLayout.weight = 1;
		subjectEdit.setLayoutParams(textEditLayout);
		subjectEdit.setGravity(Gravity.LEFT | Gravity.TOP);
        	subjectEdit.setText("");
		messageEdit.setLayoutParams(textEditLayout);
		messageEdit.setGravity(Gravity.LEFT | Gravity.TOP);
        	messageEdit.setText("");
		LinearLayout.LayoutParams passEditLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		passEdit.setLayoutParams(passEditLayout);
		passEdit.setGravity(Gravity.LEFT | Gravity.TOP);
        	passEdit.setText("");
        	LinearLayout.LayoutParams diameterSeekLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	diameterSeekLayout.weight = 1;
	        // Pixel margins of 5 on the left and 20 on the right keep the bar clear of the
	        // diameter field.
	        diameterSeekLayout.setMargins(5, 0, 20, 0);
        	diameterSeek.setLayoutParams(diameterSeekLayout);
        	diameterSeek.setPadding(12, 0, 15, 0);

		//	Buttons
		FrameLayout.LayoutParams buttonLinearLayout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Bottom gravity, which takes effect inside a frame parent.
		buttonLinearLayout.gravity = Gravity.BOTTOM;
		buttonFrame.setLayoutParams(buttonLinearLayout);
        FrameLayout.LayoutParams saveButtonLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        saveButtonLayout.gravity = Gravity.RIGHT;
        saveButton.setLayoutParams(saveButtonLayout);
        FrameLayout.LayoutParams backButtonLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backButtonLayout.gravity = Gravity.LEFT;
        backButton.setLayoutParams(backButtonLayout);
        //	Diameter value
        LinearLayout.LayoutParams diameterEditLayout = new LinearLayout.LayoutParams(display.getWidth()/10, ViewGroup.LayoutParams.WRAP_CONTENT);
        diameterEditLayout.gravity = Gravity.RIGHT;
	    diameterEdit.setLayoutParams(diameterEditLayout);
	    diameterEdit.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams washerButtonLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleWasherButton.setLayoutParams(washerButtonLayout);
        // INVISIBLE rather than GONE, so the button still takes its width in the title row.
        titleWasherButton.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams passWasherButtonLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passWasherButtonLayout.weight = 1;
        passWasherButton.setLayoutParams(passWasherButtonLayout);
        passWasherButton.setVisibility(View.GONE);

	        //	Values
	        menuPanelImage.setImageResource(R.drawable.toppanel);
		subjectText.setText(R.string.L_DISCUSSION_SUBJECT);
		messageText.setText(R.string.L_DISCUSSION_MESSAGE);
		passCheck.setText(R.string.L_PARTICIPATE_PASSWORD);
		saveButton.setText(R.string.L_NEXT);
		backButton.setText(R.string.L_CANCEL);

		// Each mode is compared against the Discussion constants; changeStatus repeats this title
		// choice for every step.
		if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_DISCUSSION) {
			titleText.setText(R.string.L_CREATE_NEW_DISCUSSION);
		}
		if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_DISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_SUBDISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_AREA) {
			titleText.setText(R.string.L_DISCUSSION_EDIT_DISCUSSION);
			// In the editing modes the current discussion and its comments must already exist;
			// their values pre-fill the fields.
			subjectEdit.setText(clientActivity.getDiscussion().getCurrentDiscussion().getTitle());
			messageEdit.setText(clientActivity.getDiscussion().getCurrentDiscussion().getComments().getContent());
			passEdit.setText(clientActivity.getDiscussion().getCurrentDiscussion().getPassword());

			// A non-empty stored password pre-ticks the box and enables passEdit; an empty one
			// leaves both off.
			passCheck.setChecked(!clientActivity.getDiscussion().getCurrentDiscussion().getPassword().equals(""));
			passEdit.setEnabled(passCheck.isChecked());
			if (passCheck.isChecked()) {
				passEdit.requestFocus();
			}		// Request focus for passEdit
		}
		if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_AREA) {
			titleText.setText(R.string.L_CREATE_NEW_DISCUSSION_AREA);
			diameterText.setText(R.string.L_DISCUSSION_DIAMETER);
			// The seek range is 0..50, and a progress of 10 matches the initial diameterValue. The
			// setText just below runs before the watcher is added at the end of createLayout, so
			// it is not normalized.
			diameterSeek.setMax(50);
			diameterSeek.setProgress(10);
			diameterEdit.setText(String.valueOf(diameterValue));
			// Each callback copies the progress into diameterEdit, which triggers the watcher.
			// When the bar is dragged to 0, the watcher raises diameterValue to 1 and moves the
			// bar back to 1.
			diameterSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					Log.v("onStartTrackingTouch()", String.valueOf(seekBar.getProgress()));
					diameterEdit.setText(String.valueOf(seekBar.getProgress()));
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					Log.v("onProgressChanged()", (String.valueOf(progress) + ", " + String.valueOf(fromUser)));
					diameterEdit.setText(String.valueOf(seekBar.getProgress()));
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					Log.v("onStopTrackingTouch()", String.valueOf(seekBar.getProgress()));
					diameterEdit.setText(String.valueOf(seekBar.getProgress()));
				}
			});
		}
		if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_ADDING_DISCUSSION) {
			titleText.setText(R.string.L_DISCUSSION_ADD_SUBDISCUSSION);
		}
        
        // The image is added first so that it draws beneath the panel column.
        menuFrame.addView(menuPanelImage);
        menuFrame.addView(menuPanelLinear);
	    menuPanelLinear.addView(titleLinear);
	        titleLinear.addView(titleText);
	        titleLinear.addView(titleWasherButton);

        // Fields are attached only for these modes and area creation. Any other mode gets just the title
        // row and no buttons, since buttonFrame is not added.
        if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_DISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_ADDING_DISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_DISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_SUBDISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_AREA) {
        	menuPanelLinear.addView(subjectText);
        	menuPanelLinear.addView(subjectEdit);
        	menuPanelLinear.addView(messageText);
        	menuPanelLinear.addView(messageEdit);
		menuPanelLinear.addView(passCheck);
		menuPanelLinear.addView(passEdit);
		menuPanelLinear.addView(passWasherButton);
		menuPanelLinear.addView(buttonFrame);
		}
        // Area creation inserts the diameter row between the subject and the message.
        if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_AREA) {
        	menuPanelLinear.addView(subjectText);
        	menuPanelLinear.addView(subjectEdit);
		menuPanelLinear.addView(diameterText);
		menuPanelLinear.addView(diameterSettingLinear);
	        	diameterSettingLinear.addView(diameterSeek);
	        	diameterSettingLinear.addView(diameterEdit);
        	menuPanelLinear.addView(messageText);
        	menuPanelLinear.addView(messageEdit);
		menuPanelLinear.addView(passCheck);
		menuPanelLinear.addView(passEdit);
		menuPanelLinear.addView(passWasherButton);
		menuPanelLinear.addView(buttonFrame);
		}
            	// Both buttons go into buttonFrame in every mode, but they are only shown in modes
            	// where buttonFrame itself was attached above.
            	buttonFrame.addView(saveButton);
            	buttonFrame.addView(backButton);
            	
		//	Initial input step
		changeStatus();

		//	Listeners
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inputStatus == EDIT_TITLE) {
					// An empty subject leaves the step unchanged and shows no message.
					if (subjectEdit.getText().toString().length() != 0) {
						// Editing a discussion goes from the title step straight to the password
						// step; editing an area still passes through the message step.
						if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_SUBDISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_DISCUSSION) {
							inputStatus = EDIT_PASSWORD;
						} else {
							inputStatus = EDIT_MESSAGE;
						}
						changeStatus();
					}
				} else if (inputStatus == EDIT_MESSAGE) {
					if (messageEdit.getText().toString().length() != 0) {
						inputStatus = EDIT_PASSWORD;
						changeStatus();
					}
				} else if (inputStatus == EDIT_PASSWORD) {
					// Only one of subject and message has to hold text here.
					if (subjectEdit.getText().toString().length() != 0 || messageEdit.getText().toString().length() != 0) {
						if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_DISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_ADDING_DISCUSSION) {		// Create discussion
							// An unticked box sends an empty password even if passEdit still holds
							// text.
							if (passCheck.isChecked()) {
								clientActivity.getDiscussion().setCreateDiscInfo(subjectEdit.getText().toString(), messageEdit.getText().toString(), passEdit.getText().toString());
							} else {
								clientActivity.getDiscussion().setCreateDiscInfo(subjectEdit.getText().toString(), messageEdit.getText().toString(), "");
							}
							// An IOException is only printed. inputStatus stays on the password
							// step, and the keyboard is still hidden below.
							try {
								clientActivity.getDiscussion().saveDiscussionCreator();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_DISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_SUBDISCUSSION) {		// Edit discussion
							if (passCheck.isChecked()) {
								// Editing passes only the subject and the password; the message,
								// pre-filled from the existing comment, is not sent.
								clientActivity.getDiscussion().setEditDiscInfo(subjectEdit.getText().toString(), passEdit.getText().toString());
							} else {
								clientActivity.getDiscussion().setEditDiscInfo(subjectEdit.getText().toString(), "");
							}
							try {
								clientActivity.getDiscussion().saveDiscussionEditor();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_AREA) {		// Create area
							if (passCheck.isChecked()) {
								// diameterValue has already been clamped to 1..50 by the watcher,
								// or is still the initial 10.
								clientActivity.getDiscussion().setCreateAreaInfo(subjectEdit.getText().toString(), messageEdit.getText().toString(), passEdit.getText().toString(), diameterValue);
							} else {
								clientActivity.getDiscussion().setCreateAreaInfo(subjectEdit.getText().toString(), messageEdit.getText().toString(), "", diameterValue);
							}
							try {
								clientActivity.getDiscussion().saveAreaCreator();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// The window token of the clicked button identifies the window whose soft
						// keyboard is hidden.
						InputMethodManager inputMethodManager = (InputMethodManager)clientActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		});
		// Moves back one step, or leaves the editor from the first step.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first step back leaves the editor. Editing an area matches neither branch, so
				// there only the keyboard is hidden.
				if (inputStatus == EDIT_TITLE) {
					if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_DISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_AREA || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_ADDING_DISCUSSION) {
						clientActivity.getDiscussion().cancelDiscussionCreator();
					} else if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_SUBDISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_DISCUSSION) {
						clientActivity.getDiscussion().closeEditingDiscussionMode();
					}
					InputMethodManager inputMethodManager = (InputMethodManager)clientActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			        	inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				// These are separate ifs, not else-if, so their order matters. Because
				// EDIT_MESSAGE is tested before EDIT_PASSWORD, one click moves back one step; in
				// the reverse order a click on the password step would fall through to the title
				// step. The title test comes first for the same reason, so that reaching the title
				// step does not also cancel.
				if (inputStatus == EDIT_MESSAGE) {
					inputStatus = EDIT_TITLE;
					changeStatus();
				}
				// Mirrors the save handler: editing a discussion skipped the message step, so back
				// returns straight to the title step.
				if (inputStatus == EDIT_PASSWORD) {
					if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_SUBDISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_DISCUSSION) {
						inputStatus = EDIT_TITLE;
					} else {
						inputStatus = EDIT_MESSAGE;
					}
					changeStatus();
				}
			}
		});
		
		// Enables passEdit to match the box. Clearing focus before requesting it forces a fresh
		// focus change, so passEdit gains focus even if it already held it.
		passCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passEdit.setEnabled(passCheck.isChecked());
				if (passCheck.isChecked()) {
					passEdit.clearFocus();
					passEdit.requestFocus();
				} else {
					passEdit.clearFocus();
				}
			}
		});
		
		//	Normalizes the typed diameter to 1..50 and syncs the seek bar
		diameterEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String diameterString = diameterEdit.getText().toString();
				boolean textChanged = false;
				
				// An empty field becomes "0" and is later clamped to 1, so clearing the field
				// writes "1" back.
				if (diameterString.length() < 1) {
					diameterString = "0";
				} else {
					// Strips leading zeros but keeps at least one character: "007" becomes "7",
					// and "0" stays "0".
					while (diameterString.substring(0, 1).equals("0") && diameterString.length() > 1) {
						diameterString = diameterString.substring(1);
					}
					// Three or more digits become "51", which clamps to 50, so "123" gives 50.
					if (diameterString.length() > 2) {
						diameterString = "51";
					}
				}
				
				// textChanged records that normalizing altered the text, so it is written back
				// even when the number already equals diameterValue, as with "010" while
				// diameterValue is 10.
				if (!diameterEdit.getText().toString().equals(diameterString)) {
					textChanged = true;
				}
				
				// At this point diameterString is at most two characters long, or is "51".
				int tempValue = Integer.parseInt(diameterString);

				// setText re-enters this watcher, and setProgress fires onProgressChanged, which
				// sets the text again. Both nested calls find the text already normalized and
				// equal to diameterValue, so the recursion stops there. Typing "75" clamps to 50,
				// writes "50" and moves the bar to 50.
				if (diameterValue != tempValue || textChanged) {
					if (tempValue < 1) tempValue = 1;
					if (tempValue > 50) tempValue = 50;
					diameterValue = tempValue;
					diameterEdit.setText(String.valueOf(diameterValue));
					diameterSeek.setProgress(diameterValue);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		return menuFrame;
	}

	/**
	 * Shows only the rows for inputStatus, sets the title and button labels, and moves focus to
	 * that step's first field. createLayout and both button listeners call it after each change of
	 * inputStatus.
	 */
	public void changeStatus() {
		switch (inputStatus) {
		case EDIT_TITLE:
			subjectText.setVisibility(View.VISIBLE);
			subjectEdit.setVisibility(View.VISIBLE);
			// The diameter views are attached only when creating an area; in other modes toggling them has no
			// visible effect.
			diameterText.setVisibility(View.VISIBLE);
			diameterSettingLinear.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.GONE);
			messageEdit.setVisibility(View.GONE);
			passCheck.setVisibility(View.GONE);
			passEdit.setVisibility(View.GONE);
			passWasherButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);

			// On the first step the title is the bare mode label; the later steps append ": " and
			// the subject.
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_DISCUSSION) {
				titleText.setText(R.string.L_CREATE_NEW_DISCUSSION);
			}
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_ADDING_DISCUSSION) {
				titleText.setText(R.string.L_DISCUSSION_ADD_SUBDISCUSSION);
			}
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_DISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_SUBDISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_AREA) {
				titleText.setText(R.string.L_DISCUSSION_EDIT_DISCUSSION);
			}
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_AREA) {
				titleText.setText(R.string.L_CREATE_NEW_DISCUSSION_AREA);
			}
			saveButton.setText(R.string.L_NEXT);
			backButton.setText(R.string.L_CANCEL);


			subjectEdit.requestFocus();
			break;
		case EDIT_MESSAGE:
			subjectText.setVisibility(View.GONE);
			subjectEdit.setVisibility(View.GONE);
			diameterText.setVisibility(View.GONE);
			diameterSettingLinear.setVisibility(View.GONE);
			messageText.setVisibility(View.VISIBLE);
			messageEdit.setVisibility(View.VISIBLE);
			passCheck.setVisibility(View.GONE);
			passEdit.setVisibility(View.GONE);
			passWasherButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_DISCUSSION) {
				// With the subject "Picnic", creating a discussion shows the create label followed
				// by ": Picnic".
				titleText.setText(clientActivity.getString(R.string.L_CREATE_NEW_DISCUSSION) + ": " + subjectEdit.getText().toString());
			}
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_ADDING_DISCUSSION) {
				titleText.setText(clientActivity.getString(R.string.L_DISCUSSION_ADD_SUBDISCUSSION) + ": " + subjectEdit.getText().toString());
			}
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_DISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_SUBDISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_AREA) {
				titleText.setText(clientActivity.getString(R.string.L_DISCUSSION_EDIT_DISCUSSION) + ": " + subjectEdit.getText().toString());
			}
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_AREA) {
				titleText.setText(clientActivity.getString(R.string.L_CREATE_NEW_DISCUSSION_AREA) + ": " + subjectEdit.getText().toString());
			}
			saveButton.setText(R.string.L_NEXT);
			backButton.setText(R.string.L_BACK);
			
			messageEdit.requestFocus();
			break;
		case EDIT_PASSWORD:
			subjectText.setVisibility(View.GONE);
			subjectEdit.setVisibility(View.GONE);
			diameterText.setVisibility(View.GONE);
			diameterSettingLinear.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
			messageEdit.setVisibility(View.GONE);
			passCheck.setVisibility(View.VISIBLE);
			passEdit.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so its weight of 1 fills the spare height and keeps
			// buttonFrame at the bottom of the column.
			passWasherButton.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.VISIBLE);
			
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_DISCUSSION) {
				titleText.setText(clientActivity.getString(R.string.L_CREATE_NEW_DISCUSSION) + ": " + subjectEdit.getText().toString());
			}
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_ADDING_DISCUSSION) {
				titleText.setText(clientActivity.getString(R.string.L_DISCUSSION_ADD_SUBDISCUSSION) + ": " + subjectEdit.getText().toString());
			}
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_DISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_SUBDISCUSSION || clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_EDITING_AREA) {
				titleText.setText(clientActivity.getString(R.string.L_DISCUSSION_EDIT_DISCUSSION) + ": " + subjectEdit.getText().toString());
			}
			if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_CREATING_AREA) {
				titleText.setText(clientActivity.getString(R.string.L_CREATE_NEW_DISCUSSION_AREA) + ": " + subjectEdit.getText().toString());
			}
			// Only the last step labels the save button as save; the earlier steps show next.
			saveButton.setText(R.string.L_SAVE);
			backButton.setText(R.string.L_BACK);
			
			// Focus goes to the checkbox, since passEdit may be disabled.
			passCheck.requestFocus();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears and then requests focus so that subjectEdit freshly holds focus before the soft
	 * keyboard is asked for; createLayout must have run first.
	 */
	public void showKeyboard() {
		subjectEdit.clearFocus();
		subjectEdit.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager)clientActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        	inputMethodManager.showSoftInput(subjectEdit, 0);
	}
	
	/**
	 * While the keyboard is shown and subject, message or password has focus, the panel height
	 * becomes keyboardHeight minus 20, so 300 gives 280. diameterEdit is not in this check, so
	 * focus there keeps full height, as does a hidden keyboard.
	 */
	public void onKeyboardShown(boolean isShown, int keyboardHeight) {
		FrameLayout.LayoutParams menuFrameLayout;
		if (isShown) {
			if (subjectEdit.isFocused() || messageEdit.isFocused() || passEdit.isFocused()) {
				// 	Focus is on text edits or edit
		        menuFrameLayout = new FrameLayout.LayoutParams(display.getWidth()/2, keyboardHeight - 20);
			} else {
				//  Focus is on others
		        menuFrameLayout = new FrameLayout.LayoutParams(display.getWidth()/2, LinearLayout.LayoutParams.FILL_PARENT);
			}
		} else {
			menuFrameLayout = new FrameLayout.LayoutParams(display.getWidth()/2, LinearLayout.LayoutParams.FILL_PARENT);
		}
		// The params object is new on every call, so the top-left gravity has to be set again
		// here.
		menuFrameLayout.gravity = Gravity.LEFT | Gravity.TOP;
		menuFrame.setLayoutParams(menuFrameLayout);
	}
}
