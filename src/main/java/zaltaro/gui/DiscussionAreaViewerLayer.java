/*
 * Builds a menu panel half the screen wide that lists the participate discussion chain and offers
 * two paths: pick a discussion to open it, or edit the current area's password and diameter.
 * createLayout must run first, because it constructs every view and wires every listener; each
 * other method reads these fields and would dereference null before it. Tapping a row walks the
 * linked list to the matching ForumDiscussion, tears this frame down and starts a download through
 * updateCurrentDiscussion. The edit path runs from editButton, possibly through a password frame,
 * into switchEdit, and then through save or cancel, each of which pushes area info to the
 * discussion and restores the button row. setCurrentDiscussion flattens the selected discussion's
 * comment tree, depth first, for ForumContentsAdapter.
 */
package zaltaro.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import belsato.client.R;

import zaltaro.Discussion;
import zaltaro.ForumComment;
import zaltaro.ForumDiscussion;
import zaltaro.MainActivity;

/**
 * Listeners created in createLayout share this object's fields, notably diameterValue,
 * backupDiameterValue and currentDiscussion, so a change made in one handler is seen by the
 * others.
 */
public class DiscussionAreaViewerLayer {

	protected Context myCtx;
	private MainActivity clientActivity;

	private FrameLayout menuFrame;
	private LinearLayout menuPanelLinear;
	private ImageView menuPanelImage;
	private TextView titleText;
	private LinearLayout menuViewLinear;
	private LinearLayout menuDiscussionLinear;
	private ImageView lineImage;
	private ImageView washerImage;
	private ForumDiscussion currentDiscussion;
	private ListView discussionList;
	private ListView commentsList;
	/**
	 * Rebuilt from scratch on each setCurrentDiscussion call, holding every comment and reply in
	 * depth-first order.
	 */
	ArrayList<ForumComment> commentDataListArray;
	ArrayList<String> discussionDataListArray;
	private Button addButton;
	private Button editButton;
	private LinearLayout editorLinear;
	private CheckBox passCheck;
	private EditText passEdit;
	private LinearLayout diameterEditLinear;
	private TextView diameterText;
	private SeekBar diameterSeek;
	protected Button saveButton;
	private Button cancelButton;
	private FrameLayout bottomMenuFrame;
	private Button washerButton;
	/**
	 * Area diameter in metres as shown by the " m" label; the default 10 is replaced in
	 * createLayout, and the seek listeners keep it between 1 and 50.
	 */
	private int diameterValue = 10;
	/**
	 * Written only by switchEdit and read only by the cancel handler, which reverts to it.
	 */
	private int backupDiameterValue;

	private Display display;

	private LinearLayout titleLinear;
	protected int selectedContext;

	public ListView getDiscussionList()
	{
		return discussionList;
	}

	public ListView getCommentsList()
	{
		return commentsList;
	}

	/**
	 * Moves only the seek bar; the diameter label is not refreshed here.
	 */
	public void setSeekBarValue()
	{
		diameterSeek.setProgress(diameterValue);
	}

	@SuppressLint("InlinedApi")
	public FrameLayout createLayout(Context ctx, MainActivity mA) {
		clientActivity = mA;
		display = clientActivity.getWindowManager().getDefaultDisplay();

		menuFrame = new FrameLayout(ctx);
		menuPanelLinear = new LinearLayout(ctx);
		menuPanelImage = new ImageView(ctx);
		titleText = new TextView(ctx);
		menuViewLinear = new LinearLayout(ctx);
		menuDiscussionLinear = new LinearLayout(ctx);
		titleLinear = new LinearLayout(ctx);
		lineImage = new ImageView(ctx);
		washerImage = new ImageView(ctx);
		currentDiscussion = null;
		discussionList = new ListView(ctx);
		commentsList = new ListView(ctx);
		addButton = new Button(ctx);
		editButton = new Button(ctx);
		editorLinear = new LinearLayout(ctx);
		passCheck = new CheckBox(ctx);
		passEdit = new EditText(ctx);
		diameterEditLinear = new LinearLayout(ctx);
		diameterText = new TextView(ctx);
		diameterSeek = new SeekBar(ctx);
		saveButton = new Button(ctx);
		cancelButton = new Button(ctx);
		bottomMenuFrame = new FrameLayout(ctx);
		washerButton = new Button(ctx);

		myCtx = ctx;
		diameterValue = clientActivity.getDiscussion().getAreaDiameter();

		titleLinear.setOrientation(LinearLayout.HORIZONTAL);
		menuPanelLinear.setOrientation(LinearLayout.VERTICAL);
		menuViewLinear.setOrientation(LinearLayout.HORIZONTAL);
		menuDiscussionLinear.setOrientation(LinearLayout.VERTICAL);
		editorLinear.setOrientation(LinearLayout.VERTICAL);
		diameterEditLinear.setOrientation(LinearLayout.HORIZONTAL);
		passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Half the display width, e.g. a 1080-pixel-wide display gives a 540-pixel panel;
		// onKeyboardShown keeps this width.
		LayoutParams menuFrameLayout = new LayoutParams(display.getWidth() / 2, LayoutParams.MATCH_PARENT);
		menuFrameLayout.gravity = Gravity.LEFT | Gravity.TOP;
		menuFrame.setLayoutParams(menuFrameLayout);

		LayoutParams menuPanelImageLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuPanelImageLayout.gravity = 0x77;
		menuPanelImage.setLayoutParams(menuPanelImageLayout);
		menuPanelImage.setScaleType(ScaleType.CENTER_CROP);
		// ImageView's int alpha runs from 0 to 255, so 100 leaves the panel image about 39%
		// opaque.
		menuPanelImage.setAlpha(100);

		LayoutParams menuPanelLinearLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuPanelLinearLayout.gravity = Gravity.CENTER;
		menuPanelLinear.setLayoutParams(menuPanelLinearLayout);

		LinearLayout.LayoutParams titleLinearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLinear.setLayoutParams(titleLinearLayout);
		titleLinear.setBackgroundColor(Color.argb(122, 0, 0, 0));

		LinearLayout.LayoutParams editorLinearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editorLinear.setLayoutParams(editorLinearLayout);

		LinearLayout.LayoutParams textsLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textsLayout.gravity = Gravity.CENTER_VERTICAL;
		titleText.setLayoutParams(textsLayout);
		titleText.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
		titleText.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
		if(clientActivity.getPermission().getIsAdmin()==1)
		{
			titleText.setTextColor(Color.RED);
		}
		passCheck.setLayoutParams(textsLayout);
		passCheck.setTextAppearance(ctx, android.R.style.TextAppearance_Small);
		passCheck.setChecked(false);

		LinearLayout.LayoutParams passEditLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		passEdit.setLayoutParams(passEditLayout);
		passEdit.setGravity(Gravity.TOP | Gravity.LEFT);
		passEdit.setEnabled(false);

		LinearLayout.LayoutParams diameterSettingLinearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		diameterEditLinear.setLayoutParams(diameterSettingLinearLayout);

		LinearLayout.LayoutParams diameterSeekLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		diameterSeekLayout.weight = 1;
		diameterSeekLayout.gravity = Gravity.CENTER_VERTICAL;
		diameterSeek.setLayoutParams(diameterSeekLayout);
		diameterSeek.setPadding(15, 0, 15, 0);

		// Label width is one twentieth of the display, e.g. 54 pixels on a 1080-pixel display.
		LinearLayout.LayoutParams diameterTextLayout = new LinearLayout.LayoutParams(display.getWidth() / 20, LayoutParams.WRAP_CONTENT);
		diameterTextLayout.gravity = Gravity.CENTER_VERTICAL;
		diameterText.setGravity(Gravity.RIGHT);
		diameterText.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
		diameterText.setLayoutParams(diameterTextLayout);
		diameterText.setText(String.valueOf(diameterValue) + " m");

		LinearLayout.LayoutParams exitButtonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		exitButtonLayout.gravity = Gravity.CENTER_VERTICAL;
		saveButton.setLayoutParams(exitButtonLayout);
		cancelButton.setLayoutParams(exitButtonLayout);

		LinearLayout.LayoutParams washerLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		washerLayout.weight = 1;
		washerImage.setLayoutParams(washerLayout);
		// Fully transparent and weighted 1, so it only fills the space between addButton and
		// editButton and pushes editButton to the row's far end.
		washerImage.setAlpha(0);

		LinearLayout.LayoutParams menuViewerLinearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		menuViewLinear.setLayoutParams(menuViewerLinearLayout);

		LinearLayout.LayoutParams menuDiscussionLinearLayout = new LinearLayout.LayoutParams((int)(display.getWidth()*0.15f), LayoutParams.WRAP_CONTENT);
		menuDiscussionLinearLayout.gravity = Gravity.TOP;
		menuDiscussionLinear.setLayoutParams(menuDiscussionLinearLayout);

		LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(5, LayoutParams.MATCH_PARENT);
		lineLayout.gravity = Gravity.CENTER;
		lineImage.setLayoutParams(lineLayout);
		lineImage.setScaleType(ScaleType.FIT_XY);
		lineImage.setAlpha(122);

		LinearLayout.LayoutParams addButtonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addButton.setLayoutParams(addButtonLayout);
		editButton.setLayoutParams(addButtonLayout);

		LinearLayout.LayoutParams discussionListLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		discussionListLayout.weight = 2;
		discussionList.setLayoutParams(discussionListLayout);
		discussionList.setScrollingCacheEnabled(false);

		LinearLayout.LayoutParams commentsListLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		commentsListLayout.gravity = Gravity.CENTER;
		commentsListLayout.weight = 1;
		commentsList.setLayoutParams(commentsListLayout);
		commentsList.setScrollingCacheEnabled(false);

		LinearLayout.LayoutParams bottomFrameLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomMenuFrame.setLayoutParams(bottomFrameLayout);

		LinearLayout.LayoutParams washerButtonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		washerButton.setLayoutParams(washerButtonLayout);
		// INVISIBLE rather than GONE, so the button still takes its space in the title row.
		washerButton.setVisibility(View.INVISIBLE);

		menuPanelImage.setImageResource(R.drawable.toppanel);
		addButton.setText(R.string.L_DISCUSSION_ADD_SUBDISCUSSION);
		editButton.setText(R.string.L_DISCUSSION_EDIT_AREA);
		passCheck.setText(R.string.L_PARTICIPATE_PASSWORD);
		// The row list below and onItemClick both start from this head of the participate chain.
		currentDiscussion = clientActivity.getDiscussion().getParticipateDiscussion();
		lineImage.setImageResource(R.drawable.vertical_line);
		washerImage.setImageResource(R.drawable.vertical_line);
		titleText.setText(R.string.L_DISCUSSION_AREA_SELECT);
		if(clientActivity.getPermission().getIsAdmin()==1)
		{
			titleText.setTextColor(Color.RED);
		}
		ForumDiscussion discussionData = currentDiscussion;
		ArrayAdapter<String> discussionDataListArray = new ArrayAdapter<String>(ctx,R.layout.menu_row);
		// Rows are added in linked-list order, so a row's position equals its index in the chain,
		// which onItemClick relies on to map a tap back to a discussion.
		for(;discussionData!=null;discussionData = discussionData.getNextDiscussion())
		{
			discussionDataListArray.add(discussionData.getTitle());
		}
		discussionList.setAdapter(discussionDataListArray);

		passEdit.setText(clientActivity.getDiscussion().getPointPassword());
		// Progress can range 0 to 50; the listeners lift 0 up to 1, so a diameter of 0 never
		// reaches the discussion.
		diameterSeek.setMax(50);
		diameterSeek.setProgress(diameterValue);
		saveButton.setText(R.string.L_OK);
		cancelButton.setText(R.string.L_CANCEL);

		// The image is added before the linear layout, so the FrameLayout draws the controls on
		// top of it.
		menuFrame.addView(menuPanelImage);
		menuFrame.addView(menuPanelLinear);
		menuPanelLinear.addView(titleLinear);
		menuPanelLinear.addView(discussionList);
		menuPanelLinear.addView(menuViewLinear);
		menuPanelLinear.addView(editorLinear);
		titleLinear.addView(titleText);
		titleLinear.addView(washerButton);
		menuViewLinear.addView(addButton);
		menuViewLinear.addView(washerImage);
		menuViewLinear.addView(editButton);
		editorLinear.addView(passCheck);
		editorLinear.addView(passEdit);
		editorLinear.addView(diameterEditLinear);
		diameterEditLinear.addView(cancelButton);
		diameterEditLinear.addView(diameterSeek);
		diameterEditLinear.addView(diameterText);
		diameterEditLinear.addView(saveButton);


		// A read-only forum disables adding and editing for everyone except users who pass
		// adminCheck.
		if(clientActivity.getProject().getForumReadOnly() != 0 && !clientActivity.getPermission().adminCheck())
		{
			addButton.setEnabled(false);
			editButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
			editButton.setEnabled(true);
		}

		// Hidden until switchEdit swaps it in for the add/edit button row.
		editorLinear.setVisibility(View.GONE);

		discussionList.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;
				listView.clearFocus();
				if(commentsList!=null)
				{
					menuViewLinear.removeView(commentsList);
				}
				// Finds the discussion at the tapped row, as the list was built in linked-list
				// order, so duplicate titles resolve to the row tapped.
				int row = 0;
				// Walks the same chain the adapter was filled from, stopping at the index equal to
				// the tapped position; e.g. position 2 selects the third discussion.
				for(ForumDiscussion discussionData = clientActivity.getDiscussion().getParticipateDiscussion(); discussionData!=null; discussionData = discussionData.getNextDiscussion()){
					if(row++ == position){
						currentDiscussion = discussionData;
						break;
					}
				}

				// Position 0 is the head of the chain, so only a tap on the first row marks the
				// selection as root.
				if( position == 0)
				{
					clientActivity.getDiscussion().setRootCheck(true);
				}else{
					clientActivity.getDiscussion().setRootCheck(false);
				}
				// Hides and destroys this viewer, shows the wait frame and sets the mode before
				// the download starts; currentDiscussion is still held here, so
				// updateCurrentDiscussion can use it after the frame is gone.
				clientActivity.getDiscussion().getAreaViewerFrame().setVisibility(View.INVISIBLE);
				clientActivity.getDiscussion().destroyDiscAreaViewerFrame();
				clientActivity.getDiscussion().createForumWaitFrame();
				clientActivity.getDiscussion().setDiscussionMode(Discussion.FORUM_STATUS_VIEWING_SUBDISCUSSION);
				updateCurrentDiscussion();
			}
		});

		addButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Sets the mode and viewer status before initAddingDiscussionMode runs.
				clientActivity.getDiscussion().setDiscussionMode(Discussion.FORUM_STATUS_ADDING_DISCUSSION);
				clientActivity.getDiscussion().setViewerStatus(Discussion.DISC_STATUS_ADD_DISCUSSION);
				clientActivity.getDiscussion().initAddingDiscussionMode();
			}
		});

		editButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				clientActivity.getDiscussion().setViewerStatus(Discussion.DISC_STATUS_EDIT_DIAMETER);
				// A non-empty point password that permissionsCheckPassword does not accept (result
				// not 1) routes to the password frame instead of opening the editor; an empty
				// password opens the editor directly.
				if(!clientActivity.getDiscussion().getPointPassword().equals("") && clientActivity.getPermission().permissionsCheckPassword(clientActivity.getDiscussion().getPointPassword())!=1)
				{
					clientActivity.getDiscussion().createDiscPassFrame();
				}else{
					switchEdit();
				}
			}
		});

		passCheck.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The field is enabled only while the box is checked; clearing focus first makes
				// requestFocus take effect again when the field already had focus.
				passEdit.setEnabled(passCheck.isChecked());
				if(passCheck.isChecked())
				{
					passEdit.clearFocus();
					passEdit.requestFocus();
				}else{
					passEdit.clearFocus();
				}
			}
		});

		diameterSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			// Raises the one-shot flag that lets the next progress change or the end of the drag
			// send a preview of the new diameter.
			public void onStartTrackingTouch(SeekBar seekBar) {
				clientActivity.getDiscussion().setDiameterEditable(true);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.v("onStopTrackingTouch()",String.valueOf(seekBar.getProgress()) );
				// A drag that ends at 0 is pushed back to 1 on the bar, and diameterValue is kept
				// at 1 or more.
				if( seekBar.getProgress() <= 0 ){
					seekBar.setProgress(1);
				}
				if(diameterValue<=0)
				{
					diameterValue = 1;
				}
				diameterText.setText(String.valueOf(diameterValue)+" m");
				// In this class only onStartTrackingTouch sets the flag back to true, so a drag
				// sends at most one preview here or in onProgressChanged, whichever comes first.
				if(clientActivity.getDiscussion().getDiameterEditable())
				{
					clientActivity.getDiscussion().setDiameterEditable(false);
					clientActivity.getDiscussion().setDiscussionMode(Discussion.FORUM_STATUS_EDITING_AREA);
					if(passCheck.isChecked()){
						// The preview sends the stored point password, not the text typed into
						// passEdit; only the save button sends the typed text.
						clientActivity.getDiscussion().setEditAreaInfo(clientActivity.getDiscussion().getPointPassword(),diameterValue);
					}else{
						clientActivity.getDiscussion().setEditAreaInfo("",diameterValue);
					}
					try {
						clientActivity.getDiscussion().saveAreaEditor(true);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			public synchronized void onProgressChanged(SeekBar seekBar, int value, boolean fromTouch) {

				// Returns on programmatic changes (fromTouch false), which includes this class's
				// own setProgress calls, and on values outside 0 to 50.
				if( (( seekBar==null ) || ( fromTouch == false ))  ||
						(( value > 50 )||( value < 0 )) ) {
					return;
				}
				// A touch at 0 becomes a diameter of 1; the setProgress(1) call re-enters this
				// method with fromTouch false and returns at once.
				if( value <= 0 ){
					diameterValue = 1;
					diameterSeek.setProgress(1);
				}else{
					diameterValue = value;
				}
				diameterText.setText(String.valueOf(diameterValue)+" m");
				// E.g. a drag from 10 through 11 to 12 sends a preview at 11 and clears the flag,
				// so 12 only updates diameterValue and the label.
				if(clientActivity.getDiscussion().getDiameterEditable())
				{
					clientActivity.getDiscussion().setDiameterEditable(false);
					clientActivity.getDiscussion().setDiscussionMode(Discussion.FORUM_STATUS_EDITING_AREA);
					if(passCheck.isChecked()){
						clientActivity.getDiscussion().setEditAreaInfo(clientActivity.getDiscussion().getPointPassword(),diameterValue);
					}else{
						clientActivity.getDiscussion().setEditAreaInfo("",diameterValue);
					}
					try {
						clientActivity.getDiscussion().saveAreaEditor(true);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Marks the viewer status before waiting for the flag and sending the final
				// values.
				clientActivity.getDiscussion().setViewerStatus(Discussion.DISC_STATUS_EDIT_DIAMETER);
				// wait until the diameter may be edited again
				while(!clientActivity.getDiscussion().getDiameterEditable())
				{
				}
				{
					clientActivity.getDiscussion().setDiameterEditable(false);
					clientActivity.getDiscussion().setDiscussionMode(Discussion.FORUM_STATUS_EDITING_AREA);
					if(passCheck.isChecked()){
						// A checked box sends the typed password; an unchecked box sends the empty
						// string in its place.
						clientActivity.getDiscussion().setEditAreaInfo(passEdit.getText().toString(),diameterValue);
					}else{
						clientActivity.getDiscussion().setEditAreaInfo("",diameterValue);
					}
					try {
						clientActivity.getDiscussion().saveAreaEditor(false);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Reverses switchEdit: clears the dimmed list background, re-enables the list,
					// swaps the editor back out for the button row and hides the soft keyboard.
					discussionList.setBackgroundColor(Color.argb(0,0,0,0));
					discussionList.setEnabled(true);
					editorLinear.setVisibility(View.GONE);
					menuViewLinear.setVisibility(View.VISIBLE);
					InputMethodManager inputMethodManager = (InputMethodManager)clientActivity.getSystemService(
							Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});


		cancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				clientActivity.getDiscussion().setViewerStatus(Discussion.DISC_STATUS_EDIT_DIAMETER);
				// wait until the diameter may be edited again
				while(!clientActivity.getDiscussion().getDiameterEditable() )
				{
				}
				{
					clientActivity.getDiscussion().setDiameterEditable(false);
					clientActivity.getDiscussion().setDiscussionMode(Discussion.FORUM_STATUS_EDITING_AREA);
					// Sends the existing point password with the diameter saved when switchEdit
					// ran, so previews sent while dragging are replaced by the earlier value.
					clientActivity.getDiscussion().setEditAreaInfo(clientActivity.getDiscussion().getPointPassword(),backupDiameterValue);
					try {
						clientActivity.getDiscussion().saveAreaEditor(false);
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("[cancel]", "miss!!");
					}
					// Restoring the local value too means the next switchEdit backs up and shows
					// the reverted diameter.
					diameterValue = backupDiameterValue;
					discussionList.setBackgroundColor(Color.argb(0,0,0,0));
					discussionList.setEnabled(true);
					editorLinear.setVisibility(View.GONE);
					menuViewLinear.setVisibility(View.VISIBLE);
					InputMethodManager inputMethodManager = (InputMethodManager)clientActivity.getSystemService(
							Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});

		return menuFrame;
	}

	public void switchEdit()
	{
		// The backup is taken before diameterValue is reloaded below, so cancel reverts to the
		// value this layer held when the editor opened.
		backupDiameterValue = diameterValue;
		// The bar and label show the value held before this call; diameterValue is only then
		// replaced with the discussion's area diameter, and the two agree when the area has not
		// changed since.
		diameterSeek.setProgress(diameterValue);
		diameterText.setText(String.valueOf(diameterValue)+" m");
		passEdit.setText(clientActivity.getDiscussion().getPointPassword());
		// Checked only when a point password exists; with an empty one the box stays unchecked and
		// passEdit disabled.
		passCheck.setChecked(!clientActivity.getDiscussion().getPointPassword().equals(""));
		if(passCheck.isChecked())
		{
			passEdit.requestFocus();
		}
		passEdit.setEnabled(passCheck.isChecked());
		clientActivity.getDiscussion().setDiscussionMode(Discussion.FORUM_STATUS_EDITING_AREA);
		diameterValue = clientActivity.getDiscussion().getAreaDiameter();
		// Dims and disables the discussion list so no row can be opened while the editor is
		// visible.
		discussionList.setBackgroundColor(Color.argb(122,0,0,0));
		discussionList.setEnabled(false);
		menuViewLinear.setVisibility(View.GONE);
		editorLinear.setVisibility(View.VISIBLE);
	}


	/**
	 * currentDiscussion must be non-null here, as it is dereferenced at once; with no comments the
	 * adapter is left unchanged, so the comments list keeps its previous contents.
	 */
	public void setCurrentDiscussion() {
		titleText.setText(R.string.L_DISCUSSION_AREA_SELECT);
		if(currentDiscussion.getComments()!=null)
		{
			ForumComment commentData = currentDiscussion.getComments();
			commentDataListArray = new ArrayList<ForumComment>();
			for(;commentData!=null;commentData = commentData.getNextComment())
			{
				// Each top-level comment starts at depth 0; its replies are added right after it
				// by the recursion.
				inputCommentList(commentData,0);
			}

			ForumContentsAdapter commentsListAdapter = new ForumContentsAdapter(myCtx, commentDataListArray, clientActivity);
			commentsList.setAdapter(commentsListAdapter);
		}
	}

	/**
	 * Pre-order recursion that writes the nesting depth onto each comment and appends it; e.g. A
	 * with replies B (which has reply C) and D yields A0, B1, C2, D1.
	 */
	public void inputCommentList(ForumComment commentData, int depth)
	{
		commentData.setDepth(depth);
		commentDataListArray.add(commentData);
		if( commentData.getComments() != null )
		{
			for(ForumComment replyData = commentData.getComments(); replyData!=null; replyData = replyData.getNextComment() )
			{
				inputCommentList(replyData,depth+1);
			}
		}
	}

	public void updateCurrentDiscussion()
	{
		// Sets the viewer status before downloading; an IOException is only printed, and
		// currentDiscussion is replaced with the discussion's current one either way.
		clientActivity.getDiscussion().setViewerStatus(Discussion.DISC_STATUS_VIEW_AREA_SUB);
		try {
			clientActivity.getDiscussion().tryDownloadDiscussion(currentDiscussion);
		} catch (IOException e) {
			e.printStackTrace();
		}
		currentDiscussion = clientActivity.getDiscussion().getCurrentDiscussion();
	}

	public void onKeyboardShown(boolean isShown, int maxVisibleScreenHeight)
	{
		LayoutParams menuFrameLayout;
		// Only when the keyboard is shown while passEdit has focus does the panel shrink to the
		// visible height minus 20 pixels, e.g. 700 becomes 680; in all other cases it keeps the
		// full height.
		if(isShown)
		{
			if(passEdit.isFocused())
			{
				menuFrameLayout = new LayoutParams(display.getWidth() / 2, maxVisibleScreenHeight - 20);
			}else{
				menuFrameLayout = new LayoutParams(display.getWidth() / 2, LayoutParams.MATCH_PARENT);
			}
		}else{
			menuFrameLayout = new LayoutParams(display.getWidth() / 2, LayoutParams.MATCH_PARENT);
		}
		menuFrameLayout.gravity = Gravity.LEFT | Gravity.TOP;
		menuFrame.setLayoutParams(menuFrameLayout);
	}
}
