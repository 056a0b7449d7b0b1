/*
 * Runs the client side of a forum attached to points, driving a state machine held in
 * discussionMode. Each operation (view, create, edit, comment, delete) moves discussionMode into a
 * transient state, shows one of several FrameLayouts stacked in forumFrame, and on save or close
 * sends a command blob through MainActivity.client and returns to a viewing state by requesting a
 * fresh download. Replies are parsed by selectDiscussion, discussionDisplay and
 * discussionDisplayArea into singly linked ForumDiscussion and ForumComment lists. View changes
 * are posted to MainActivity.handler, while synchronized methods with wait/notifyAll on this
 * object make reply parsing hold off until the wait frame is up and the old viewer and editor
 * frames are gone.
 */
package zaltaro;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.io.IOException;

import belsato.client.R;

import zaltaro.gui.DetectableKeyboardLinearLayout;
import zaltaro.gui.DiscCommentEditorLayer;
import zaltaro.gui.DiscussionAreaViewerLayer;
import zaltaro.gui.DiscussionEditorLayer;
import zaltaro.gui.DiscussionPasswordLayer;
import zaltaro.gui.DiscussionViewerLayer;
import zaltaro.gui.DiscussionWaitLayer;

/**
 * The object's own monitor is shared by every synchronized method here and is also the monitor
 * that discussionDisplay and discussionDisplayArea wait on.
 */
public class Discussion {
	public static final String TAG = "Discussion.java";

	//discussion mode:
	public static final byte FORUM_STATUS_FREE 	= 0;
	/**
	 * Values kept in discussionMode. FORUM_STATUS_FREE (0) means idle, which is what
	 * discussionIsBusy tests. Every other value names either a viewing state or a transient state
	 * that some close method maps back to a viewing state.
	 */
	public static final byte FORUM_STATUS_CREATING_DISCUSSION 	= 1;
	public static final byte FORUM_STATUS_CREATING_AREA 	= 2;
	public static final byte FORUM_STATUS_VIEWING_DISCUSSION 	= 3;
	public static final byte FORUM_STATUS_VIEWING_AREA 	= 4;
	
	/**
	 * initEditingDiscussionMode picks one of these from the current viewer: EDITING_DISCUSSION
	 * from VIEWING_DISCUSSION and EDITING_SUBDISCUSSION from VIEWING_SUBDISCUSSION.
	 * EDITING_A_SUBDISCUSSION further down is picked from VIEWING_AREA. closeEditingDiscussionMode
	 * reverses the same mapping.
	 */
	public static final byte FORUM_STATUS_EDITING_DISCUSSION 	= 5;
	public static final byte FORUM_STATUS_EDITING_AREA 	= 6;
	public static final byte FORUM_STATUS_EDITING_SUBDISCUSSION 	= 7;
	
	public static final byte FORUM_STATUS_EDITING_DISCUSSION_COMMENT 	= 8;
	public static final byte FORUM_STATUS_EDITING_AREA_COMMENT 	= 9;
	public static final byte FORUM_STATUS_ADDING_DISCUSSION	= 10;
	
	public static final byte FORUM_STATUS_COMMENTING_DISCUSSION	= 11;
	public static final byte FORUM_STATUS_COMMENTING_AREA	= 12;
	
	/**
	 * showConfirmDialog and deleteContentListener treat 13, 14 and 19 as deleting a discussion and
	 * 15 and 16 as deleting a comment, so a new delete state must be added to both groups.
	 */
	public static final byte FORUM_STATUS_DELETING_DISCUSSION 	= 13;
	public static final byte FORUM_STATUS_DELETING_SUBDISCUSSION 	= 14;
	public static final byte FORUM_STATUS_DELETING_DISCUSSION_COMMENT 	= 15;
	public static final byte FORUM_STATUS_DELETING_AREA_COMMENT 	= 16;
	public static final byte FORUM_STATUS_VIEWING_SUBDISCUSSION 	= 17;
	public static final byte FORUM_STATUS_EDITING_A_SUBDISCUSSION 	= 18;
	public static final byte FORUM_STATUS_DELETING_A_SUBDISCUSSION 	= 19;
	
	public static final int READ_ONLY = 1001;
	public static final int CURRENT_POINT_ID = 1002;
	public static final int AREA_DIAMETER = 1003;
	public static final int DISCUSSION_MODE = 1004;
	public static final int WAITING_MODE = 1005;

	/**
	 * createDiscussion compares its mode argument only against SINGLE and AREA. Any other value
	 * leaves discussionMode as it was before initCreatingMode runs.
	 */
	public static final byte DISCUSSION_TYPE_NONE 		= 0;
	public static final byte DISCUSSION_TYPE_SINGLE	 	= 1;
	public static final byte DISCUSSION_TYPE_AREA 		= 2;
	public static final byte DISCUSSION_TYPE_INVALID 	= 3;
	
	public static final int INDENT_MAX = 9;
	
	/**
	 * Values kept in discussionViewerStatus. They are grouped by meaning, not by number.
	 * passwordListener switches on EDIT_COMMENT, EDIT_DISCUSSION, EDIT_DIAMETER, DELETE_COMMENT
	 * and DELETE_DISCUSSION, so a caller must set the status before it opens the password frame.
	 */
	public static final int DISC_STATUS_NONE = 0;
	public static final int DISC_STATUS_ADD_COMMENT = 1;
	public static final int DISC_STATUS_REPLY = 2;
	public static final int DISC_STATUS_EDIT_COMMENT = 3;
	public static final int DISC_STATUS_DELETE_COMMENT = 6;
	
	public static final int DISC_STATUS_EDIT_DISCUSSION = 4;
	public static final int DISC_STATUS_EDIT_DIAMETER = 5;
	public static final int DISC_STATUS_DELETE_DISCUSSION = 7;
	public static final int DISC_STATUS_ADD_DISCUSSION = 9;
	public static final int DISC_STATUS_VIEW_AREA = 8;
	public static final int DISC_STATUS_VIEW_AREA_SUB = 10;
	
	//ask for result, not used as a status
	public static final int COMMAND_FAILED = 0;
	/**
	 * selectDiscussion starts its result at COMMAND_FAILED and uses that value as "not decided
	 * yet". The tryDownload methods return COMMAND_FAILED (0) when the request was handed to the
	 * client, and -1 when the send call reports non-zero.
	 */
	public static final int COMMAND_SUCCEEDED = 1;
	
	public static final int DIALOG_SIZE_EXTAND_WIDTH = 0;
	public static final int DIALOG_SIZE_EXTAND_HEIGHT = 1;
	public static final int DIALOG_SIZE_EXTAND_WIDTH_HEIGHT = 2;
	public static final int DIALOG_SIZE_NORMAL = 3;
	
	/**
	 * participateDiscussions is the head of a list chained through getNextDiscussion and built by
	 * addDiscussion. currentDiscussion points either into that list or to a separate node built by
	 * discussionDisplay.
	 */
	private		ForumDiscussion	currentDiscussion, participateDiscussions;
	/**
	 * Set from the selectDiscussion reply and written into every forum command that targets an
	 * existing point.
	 */
	private		int				currentPointId;
	/**
	 * Set through setCurrentCommentPosition. A negative value means no row is selected. A value of
	 * 0 or more is the depth-first position that findCurrentComment walks to.
	 */
	private 	int				itemIndex; //ListBox's selected item
	
	private		ForumComment		currentComment;
	/**
	 * isForumDialog becomes true whenever a dialog is configured here and false only when a delete
	 * confirmation is cancelled. diameterEditable is set back to true after each area save.
	 */
	private		boolean				isRoot, isForumDialog, diameterEditable = true;
	/**
	 * errorMode is 1 while an error dialog is pending, which changes how closeViewingMode
	 * finishes. waitingMode becomes 1 when the wait frame is created and 0 once a display method
	 * has consumed a reply.
	 */
	private		byte discussionMode, errorMode, waitingMode;
	
	private		int		discussionViewerStatus;
	/**
	 * Scratch counter for findCurrentComment. Every caller sets it to 0 before starting a search.
	 */
	private		int		counter;
	
	//save data.
	private		String subject, message, password, pointPassword;//discussion/comment/point data
	private		int		diameterAreaEditorValue;//areaeditor data
	/**
	 * A value greater than 0 marks the selected point as an area (see selectDiscussion). It starts
	 * at 10 and initCreatingMode sets it back to 10 for each new area.
	 */
	private     int     	areaDiameter = 10;
	public		byte		getDiscussionMode(){return discussionMode;}
	public		int			getViewerStatus(){return discussionViewerStatus;}
	public		boolean		isRootOfArea(){return isRoot;}
	public		boolean		isDialogOfForum(){return isForumDialog;}
		
	public		byte		getReadOnly(){return readOnly;}
	public		int			getCurrentPointID(){return currentPointId;}
	public		int			getAreaDiameter(){return areaDiameter;}
	public		String      getPointPassword()		{ return pointPassword;}
	public		ForumDiscussion		getParticipateDiscussion()		{return participateDiscussions;}
	public		ForumDiscussion		getCurrentDiscussion()		{return currentDiscussion;}
	public		ForumComment		getCurrentComment()		{return currentComment;}
	public		boolean		getDiameterEditable(){return diameterEditable;}
	public		FrameLayout		getAreaViewerFrame(){return discAreaViewerFrame;}
	public		FrameLayout		getDiscPassFrame(){return discussionPasswordFrame;}
	
	/**
	 * These setters take the same lock as the parsing and mode methods, so a value written from
	 * the UI side cannot change in the middle of a synchronized operation.
	 */
	public synchronized	void		changeReadOnly(byte content)		{	readOnly = content;}		
	public synchronized	void		setDiscussionMode(byte content)		{discussionMode = content;}
	public synchronized	void		setViewerStatus(int content){discussionViewerStatus = content;}
	public synchronized	void	setRootCheck(boolean flag){isRoot = flag;}
	public synchronized	void	setCurrentComment(ForumComment content){currentComment = content;}
	public synchronized	void	setCurrentCommentPosition(int content){itemIndex = content;}
	/**
	 * Strings are set to the empty string rather than null, so the save methods that call
	 * password.equals or subject.equals still work after a reset.
	 */
	public synchronized	void	resetSaveInfo()
	{
		subject = ""; message = ""; password = ""; diameterAreaEditorValue = 0;
	}
	/**
	 * Each setter below fills only the fields its editor owns. saveCommentEditor reads only
	 * message and password, and the other fields keep whatever was stored last.
	 */
	public synchronized	void	setSaveCommentInfo(String newMessage, String newPass){message = newMessage; password = newPass;}
	/**
	 * saveDiscussionEditor checks only subject and password, so message is left untouched here.
	 */
	public synchronized	void	setEditDiscInfo(String newSubject, String newPass){subject = newSubject; password = newPass;}
	/**
	 * saveAreaEditor compares only password and diameterAreaEditorValue against pointPassword and
	 * areaDiameter.
	 */
	public synchronized	void	setEditAreaInfo(String newPass, int newDiameter){password = newPass; diameterAreaEditorValue = newDiameter;}
	public synchronized	void	setCreateDiscInfo(String newSubject, String newMessage, String newPass){subject = newSubject; message = newMessage; password = newPass;}
	public synchronized	void	setCreateAreaInfo(String newSubject, String newMessage, String newPass, int newDiameter){subject = newSubject; message = newMessage; password = newPass; diameterAreaEditorValue = newDiameter; }
	public synchronized	void	setDiameter(int newDiameter){areaDiameter = newDiameter;}
	public synchronized	void	setDiameterEditable(boolean flag){diameterEditable = flag;}
	public synchronized void setErrorMode(byte content)
	{
		errorMode = content;
	}
	/**
	 * Builds the activity's shared alert dialog for a delete confirmation. The title, message and
	 * cancel listener are chosen from discussionMode. OK runs deleteContentListener, and Cancel
	 * cancels the dialog so the matching cancel listener reloads the view.
	 */
	public synchronized void showConfirmDialog()
	{
		//only for deleting now.
		if(discussionMode == Discussion.FORUM_STATUS_DELETING_DISCUSSION || discussionMode == Discussion.FORUM_STATUS_DELETING_SUBDISCUSSION
				|| discussionMode == Discussion.FORUM_STATUS_DELETING_A_SUBDISCUSSION)
		{
			discussionActivity.getAlertDialog().setTitle(R.string.L_DISCUSSION_DELETE_DISCUSSION);
			discussionActivity.getAlertDialog().setMessage(discussionActivity.getString(R.string.L_DISCUSSION_CONFIRM_DELETE_DISCUSSION));
			discussionActivity.getAlertDialog().setOnCancelListener(closeDiscussionDeleteListener());
		}
		else if(discussionMode == Discussion.FORUM_STATUS_DELETING_DISCUSSION_COMMENT
				|| discussionMode == Discussion.FORUM_STATUS_DELETING_AREA_COMMENT)
		{
			discussionActivity.getAlertDialog().setTitle(R.string.L_DISCUSSION_DELETE_COMMENT);
			discussionActivity.getAlertDialog().setMessage(discussionActivity.getString(R.string.L_DISCUSSION_CONFIRM_DELETE_COMMENT));
			discussionActivity.getAlertDialog().setOnCancelListener(closeCommentDeleteListener());
		}
		// deleteContentListener reads discussionMode again when OK is clicked, so the mode must
		// still be a deleting state at that moment.
		discussionActivity.getAlertDialog().setButton(discussionActivity.getString(R.string.L_OK), deleteContentListener());
		discussionActivity.getAlertDialog().setButton2(discussionActivity.getString(R.string.L_CANCEL), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel() rather than dismiss() is used so the OnCancelListener set above runs
				// and the deleting state is left.
				dialog.cancel();
			}
		});
		// show() runs on the thread behind MainActivity.handler rather than on the caller's
		// thread. It happens after this method returns, while isForumDialog is already true.
		MainActivity.handler.post(new Runnable() {
			public void run() {
				discussionActivity.getAlertDialog().show();
			}
		});
		isForumDialog = true;
	}
	/**
	 * Shows an error dialog with a single OK button. Callers here always pass closeViewerListener,
	 * so pressing OK tears the viewer down. Callers that set errorMode to 1 first make
	 * closeViewingMode take its idle path.
	 */
	public synchronized void showAlertDialog(String text, DialogInterface.OnClickListener listener)
	{
		discussionActivity.getAlertDialog().setTitle(R.string.L_ERROR_MESSAGE);
		discussionActivity.getAlertDialog().setMessage(text);
		discussionActivity.getAlertDialog().setButton(discussionActivity.getString(R.string.L_OK), listener);
		MainActivity.handler.post(new Runnable() {
			public void run() {
				discussionActivity.getAlertDialog().show();
			}
		});
		isForumDialog = true;
	}
	/**
	 * Checks isShowing first, so calling it when no dialog is up does nothing.
	 */
	public synchronized void dismissAllDialog()
	{
		if (discussionActivity.getAlertDialog().isShowing()) {
			discussionActivity.getAlertDialog().dismiss();
		}
	}
	/**
	 * Sets up only the two permanent views: forumFrame, which every later forum frame is stacked
	 * into, and the keyboard-detecting layout. All other frames are created lazily by the create*
	 * methods. initialized is set to 1 so discussionIsInitialized reports a built instance.
	 */
	public Discussion(MainActivity discActivity, Context context, ViewGroup mainFrame, byte readOnlyVal, int topMenuHeight)
	{
		discussionActivity = discActivity;

		readOnly = readOnlyVal;
		errorMode = 0;
		initialized = 1;
		
		
		//add main forumFrame
		forumFrame = new FrameLayout(context);
		mainFrame.addView(forumFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		
		
		// Added to mainFrame after forumFrame, at full size but invisible, and given topMenuHeight
		// as its second argument.
		detectKeyboardLinear = new DetectableKeyboardLinearLayout(context, topMenuHeight);
	   	detectKeyboardLinear.setVisibility(View.INVISIBLE);
	   	mainFrame.addView(detectKeyboardLinear,
	 			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
		

	}
	//Listener for the GUI controls
	//Password GUI Listener
	private View.OnClickListener passwordListener()
	{
		return new View.OnClickListener(){

			@Override
			public void onClick(View text) {
				// Called before the switch, so every branch below and the init methods it leads to
				// check after the typed text has been handed over.
				discussionActivity.getPermission().permissionsUpdatePassword(discussionPasswordLayer.getInputText());
				switch(discussionViewerStatus)
				{
					case DISC_STATUS_EDIT_COMMENT:
						if(discussionActivity.getPermission().permissionsCheckPassword(currentComment.getPassword()) == 1)
						{
							InputMethodManager imm = (InputMethodManager)discussionActivity.getSystemService(
								      Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(text.getWindowToken(), 0); 
							destroyDiscPassFrame();
							// initEditingCommentMode checks the permission again itself before it
							// creates the comment editor.
							initEditingCommentMode();
						}
						else
							discussionPasswordLayer.setInputText("");
						break;
					case DISC_STATUS_EDIT_DISCUSSION:
						if(discussionActivity.getPermission().permissionsCheckPassword(currentDiscussion.getPassword()) == 1)
						{
							InputMethodManager imm = (InputMethodManager)discussionActivity.getSystemService(
								      Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(text.getWindowToken(), 0); 
							destroyDiscPassFrame();
							initEditingDiscussionMode();
						}
						else
							discussionPasswordLayer.setInputText("");
						break;
					case DISC_STATUS_EDIT_DIAMETER:
						// The diameter is guarded by the point password, not by a discussion
						// password. No new mode is entered: the area viewer that
						// createDiscPassFrame hid is shown again and switched to edit.
						if(discussionActivity.getPermission().permissionsCheckPassword(pointPassword) == 1)
						{
							InputMethodManager imm = (InputMethodManager)discussionActivity.getSystemService(
								      Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(text.getWindowToken(), 0); 

							destroyDiscPassFrame();
							
							//resume the viewer
							discAreaViewerFrame.setVisibility(View.VISIBLE);
							discAreaViewerLayer.switchEdit();
						}
						else
							discussionPasswordLayer.setInputText("");
						break;
					case DISC_STATUS_DELETE_COMMENT:
						if(discussionActivity.getPermission().permissionsCheckPassword(currentComment.getPassword()) == 1)
						{
							// In the delete branches the frame is destroyed and the confirm dialog
							// is opened before the keyboard is hidden, which is the reverse of the
							// edit branches.
							destroyDiscPassFrame();
							initDeletingCommentMode();
							InputMethodManager imm = (InputMethodManager)discussionActivity.getSystemService(
								      Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(text.getWindowToken(), 0); 
						}
						else
							discussionPasswordLayer.setInputText("");
						break;
					case DISC_STATUS_DELETE_DISCUSSION:
						if(discussionActivity.getPermission().permissionsCheckPassword(currentDiscussion.getPassword()) == 1)
						{
							destroyDiscPassFrame();
							initDeletingDiscussionMode();
							InputMethodManager imm = (InputMethodManager)discussionActivity.getSystemService(
								      Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(text.getWindowToken(), 0); 
						}
						else
							discussionPasswordLayer.setInputText("");
						break;
					default:
						// Reached when the password frame was opened under a status with no
						// branch. The message is written into the input field itself.
						discussionPasswordLayer.setInputText("INTERNAL ERROR. Please close this dialog and try again.");
						break;
				}
			}
		};
	}
	/**
	 * Handles Cancel on the password frame by showing again the viewer that createDiscPassFrame
	 * hid. The area viewer is shown when the status is EDIT_DIAMETER or no discussion viewer
	 * exists. For example, EDIT_COMMENT with both frames present shows the discussion viewer.
	 */
	private View.OnClickListener passCancelListener()
	{
		return new View.OnClickListener(){

			@Override
			public void onClick(View text) {
				destroyDiscPassFrame();
				if(discAreaViewerFrame != null && (discussionViewerStatus == DISC_STATUS_EDIT_DIAMETER || discussionViewerFrame == null))
					discAreaViewerFrame.setVisibility(View.VISIBLE);
				else
					discussionViewerFrame.setVisibility(View.VISIBLE);
				
				InputMethodManager imm = (InputMethodManager)discussionActivity.getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(text.getWindowToken(), 0); 
			}
		};
	}
	//GUI Listener from alertDialog
	private DialogInterface.OnClickListener deleteContentListener()
	{
		return new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(discussionMode == Discussion.FORUM_STATUS_DELETING_DISCUSSION || discussionMode == Discussion.FORUM_STATUS_DELETING_SUBDISCUSSION
						|| discussionMode == Discussion.FORUM_STATUS_DELETING_A_SUBDISCUSSION)
				{
					try {
						deleteDiscussion();
					} catch (IOException e) {
						e.printStackTrace();
						Log.e(TAG, "couldn't delete a discussion");
					}
				}
				else if(discussionMode == Discussion.FORUM_STATUS_DELETING_DISCUSSION_COMMENT || discussionMode == Discussion.FORUM_STATUS_DELETING_AREA_COMMENT)
				{
					try {
						deleteComment();
					} catch (IOException e) {
						e.printStackTrace();
						Log.e(TAG, "couldn't delete a comment");
					}
				}
			}
			
		};
	}
	/**
	 * OK handler for error dialogs. closeViewingMode runs while errorMode is still 1, so it skips
	 * the area reload and its own forumEditorClosed call. errorMode is then reset and
	 * forumEditorClosed is called here instead.
	 */
	private DialogInterface.OnClickListener closeViewerListener()
	{
		return new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissAllDialog();
				closeViewingMode();
				errorMode = 0;
				forumEditorClosed();
			}			
		};		
	}
	/**
	 * Cancel handler of a discussion delete confirmation. closeDeletingDiscussionMode reloads what
	 * was being viewed, and the dialog flag is cleared.
	 */
	private DialogInterface.OnCancelListener closeDiscussionDeleteListener()
	{
		return new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissAllDialog();
				closeDeletingDiscussionMode();
				isForumDialog = false;
			}			
		};		
	}
	private DialogInterface.OnCancelListener closeCommentDeleteListener()
	{
		return new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissAllDialog();
				closeDeletingCommentMode();
				isForumDialog = false;
			}			
		};		
	}
	//Forum GUI/functions.
	public synchronized void createDiscussionViewerFrame()
	{
		if(discussionViewerFrame == null)
		{
			discussionViewerLayer = new DiscussionViewerLayer();
			discussionViewerFrame = discussionViewerLayer.createLayout(discussionActivity, discussionActivity);

			// The runnable captures this local copy, so it adds exactly this frame even if the
			// field is changed before the post runs.
			final FrameLayout frame = discussionViewerFrame;
			MainActivity.handler.post(new Runnable() {
				public void run() {
					forumFrame.addView(frame);
					Log.i(TAG, "[createDiscussionViewer]fin.");
				}
			});
			MainActivity.updateGUI();
		}
		else
		{
			Log.e(TAG, "discussionViewerFrame is created already.");
		}
	}
	/**
	 * The field is cleared at once, before the posted removeView runs, so a create call that
	 * follows builds a new frame immediately.
	 */
	public synchronized void destroyDiscussionViewerFrame()
	{
		if(discussionViewerFrame != null)
		{
			final FrameLayout frame = discussionViewerFrame;
			MainActivity.handler.post(new Runnable() {
				public void run() {
					forumFrame.removeView(frame);
					Log.i(TAG, "[destroyDiscussionViewer]fin.");
				}
			});
			discussionViewerFrame = null;
			// Wakes discussionDisplay and discussionDisplayArea, which wait until
			// discussionViewerFrame is null.
			notifyAll();
			discussionViewerLayer = null;
			MainActivity.updateGUI();
		}
		else
		{
			Log.e(TAG, "discussionViewerFrame is destroyed already.");
		}
	}
	//areaViewer Frame & Editor Frame
	public synchronized void createDiscAreaViewerFrame()
	{
		if(discAreaViewerFrame == null)
		{
			discAreaViewerLayer = new DiscussionAreaViewerLayer();
			discAreaViewerFrame = discAreaViewerLayer.createLayout(discussionActivity, discussionActivity);
			final FrameLayout frame = discAreaViewerFrame;
			MainActivity.handler.post(new Runnable() {
				public void run() {
					forumFrame.addView(frame);
					Log.i(TAG, "[createDiscAreaViewer]fin.");
				}
			});
			MainActivity.updateGUI();
		}
		else
			Log.e(TAG, "createDiscAreaViewer is created already.");
	}
	public synchronized void destroyDiscAreaViewerFrame()
	{
		if(discAreaViewerFrame != null)
		{
			final FrameLayout frame = discAreaViewerFrame;
			MainActivity.handler.post(new Runnable() {
				public void run() {
					forumFrame.removeView(frame);
					Log.i(TAG, "[destroyDiscAreaViewer]fin.");
				}
			});
			discAreaViewerFrame = null;
			discAreaViewerLayer = null;
			MainActivity.updateGUI();
		}
		else
			Log.e(TAG, "discussionViewerFrame is destroyed already.");
	}
	/**
	 * showKeyboard is called inside the posted runnable, after the frame has been added to
	 * forumFrame.
	 */
	public synchronized void createDiscussionEditorFrame()
	{
		if(discussionEditorFrame == null)
		{
			discussionEditorLayer = new DiscussionEditorLayer();
			discussionEditorFrame = discussionEditorLayer.createLayout(discussionActivity, discussionActivity);
			final FrameLayout frame = discussionEditorFrame;
			MainActivity.handler.post(new Runnable() {
				public void run() {
					forumFrame.addView(frame);
					discussionEditorLayer.showKeyboard();
					Log.i(TAG, "[createDiscussionEditor]fin.");
				}
			});
			MainActivity.updateGUI();
		}
		else
			Log.e(TAG, "discussionEditorFrame is created already.");
	}
	public synchronized void destroyDiscussionEditorFrame()
	{
		if(discussionEditorFrame != null)
		{
			final FrameLayout frame = discussionEditorFrame;
			MainActivity.handler.post(new Runnable() {
				public void run() {
					forumFrame.removeView(frame);
					Log.i(TAG, "[destroyDiscussionEditor]fin.");
				}
			});
			discussionEditorFrame = null;
			// Wakes the display methods, which also wait until discussionEditorFrame is null.
			notifyAll();
			discussionEditorLayer = null;
			MainActivity.updateGUI();
		}
		else
			Log.e(TAG, "discussionEditorFrame is destroyed already.");
	}
	/**
	 * Unlike the viewer frames, the runnable reads the discCommentEditorFrame field rather than a
	 * captured copy.
	 */
	public synchronized void createCommentEditorFrame()
	{
		if(discCommentEditorFrame == null)
		{
			commentEditorLayer = new DiscCommentEditorLayer();
			discCommentEditorFrame = commentEditorLayer.createLayout(discussionActivity, discussionActivity);
			
			MainActivity.handler.post(new Runnable() {
				public void run() {
					forumFrame.addView(discCommentEditorFrame);
					commentEditorLayer.showKeyboard();
					Log.i(TAG, "[createCommentEditor]fin.");
				}
			});
			MainActivity.updateGUI();
		}
		else
			Log.e(TAG, "commentEditorFrame is created already.");
	}
	/**
	 * discCommentEditorFrame is cleared inside the posted runnable together with the view removal,
	 * while commentEditorLayer is cleared at once on the calling thread.
	 */
	public synchronized void destroyCommentEditorFrame()
	{
		if(discCommentEditorFrame != null)
		{
			MainActivity.handler.post(new Runnable() {
				public void run() {
					forumFrame.removeView(discCommentEditorFrame);
					discCommentEditorFrame = null;
					Log.i(TAG, "[destroyCommentEditor]fin.");
				}
			});
			commentEditorLayer = null;
			MainActivity.updateGUI();
		}
		else
			Log.e(TAG, "commentEditorFrame is destroyed already.");
	}
	//using the frame for waiting for the response of download
	public synchronized void createForumWaitFrame()
	{
		if(discussionWaitFrame == null)
		{
			discussionWaitLayer = new DiscussionWaitLayer();
			discussionWaitFrame = discussionWaitLayer.createLayout(discussionActivity, discussionActivity);
			forumFrame.addView(discussionWaitFrame);
			waitingMode = 1;
			notifyAll();
			Log.i(TAG, "[createForumWait]fin.");
			MainActivity.updateGUI();
		}
		else
			Log.e(TAG, "discussionWaitFrame is created already.");
	}
	public synchronized void destroyForumWaitFrame()
	{
		if(discussionWaitFrame != null)
		{
			MainActivity.handler.post(new Runnable() {
				// This synchronized locks the Runnable instance, not this Discussion.
				// discussionWaitFrame is cleared only when the post runs, and waitingMode is left
				// for the display methods to reset.
				public synchronized void run() {
					forumFrame.removeView(discussionWaitFrame);
					discussionWaitFrame = null;
					Log.i(TAG, "[destroyForumWait]fin.");
				}
			});
			discussionWaitLayer = null;
			MainActivity.updateGUI();
		}
		else
			Log.e(TAG, "discussionWaitFrame is destroyed already.");
	}
	//for user password
	public synchronized void createDiscPassFrame()
	{
		if(discussionPasswordFrame == null)
		{
			discussionPasswordLayer = new DiscussionPasswordLayer(discussionActivity,discussionActivity.getString(R.string.L_PARTICIPATE_PROTECTION_CHECK),
					passwordListener(), passCancelListener());
			discussionPasswordFrame = discussionPasswordLayer.createLayout(discussionActivity);
			MainActivity.handler.post(new Runnable() {
				public void run() {
					if(discussionViewerFrame != null)
						discussionViewerFrame.setVisibility(View.INVISIBLE);
					if(discAreaViewerFrame != null)
						discAreaViewerFrame.setVisibility(View.INVISIBLE);
					forumFrame.addView(discussionPasswordFrame);
					discussionPasswordLayer.showKeyboard();
					Log.i(TAG, "[createDiscussionPassword]fin.");
				}
			});
			MainActivity.updateGUI();
		}
		else
			Log.e(TAG, "discussionPasswordFrame is created already.");
	}
	public synchronized void destroyDiscPassFrame()
	{
		if(discussionPasswordFrame != null)
		{
			MainActivity.handler.post(new Runnable() {
				public void run() {
					forumFrame.removeView(discussionPasswordFrame);
					discussionPasswordFrame = null;
					Log.i(TAG, "[destroyDiscussionPassword]fin.");
				}
			});
			discussionPasswordLayer = null;
			MainActivity.updateGUI();
		}
		else
			Log.e(TAG, "discussionPasswordFrame is destroyed already.");
	}
	/**
	 * Forwards keyboard visibility and the available height to each editor or viewer that is up.
	 * Both the frame and the layer are tested because the destroy methods clear them at different
	 * times.
	 */
	public synchronized void keyboardShownListener(boolean isShowKeyboard, int availableHeight)
	{
		if(discAreaViewerFrame != null && discAreaViewerLayer != null){
			discAreaViewerLayer.onKeyboardShown(isShowKeyboard, availableHeight);
		}
		if(discussionEditorFrame != null && discussionEditorLayer != null){
			discussionEditorLayer.onKeyboardShown(isShowKeyboard, availableHeight);
		}
		if(discCommentEditorFrame != null && commentEditorLayer != null){
			commentEditorLayer.onKeyboardShown(isShowKeyboard, availableHeight);
		}
		if(discussionPasswordFrame != null && discussionPasswordLayer != null){
			discussionPasswordLayer.onKeyboardShown(isShowKeyboard, availableHeight);
		}
	}

	private MainActivity discussionActivity; //Object from the MainActivity
	private DiscussionViewerLayer discussionViewerLayer;
	private DiscussionAreaViewerLayer discAreaViewerLayer;
	private DiscussionEditorLayer discussionEditorLayer;
	private DiscCommentEditorLayer commentEditorLayer;
	private DiscussionPasswordLayer discussionPasswordLayer;
	private DiscussionWaitLayer discussionWaitLayer;
	
	/**
	 * The container that every forum frame is added to and removed from. It is created once in the
	 * constructor.
	 */
	private FrameLayout forumFrame;
	private FrameLayout discussionViewerFrame;
	private FrameLayout discAreaViewerFrame;
	private FrameLayout discussionEditorFrame;
	private FrameLayout discCommentEditorFrame;
	private FrameLayout discussionPasswordFrame;
	private FrameLayout discussionWaitFrame;
	private DetectableKeyboardLinearLayout detectKeyboardLinear;//for popup keyboard
	
	/**
	 * Set by createDiscussion and written as four floats by saveDiscussionCreator and
	 * saveAreaCreator when a new point is created.
	 */
	private float discussionPositionX,discussionPositionY,discussionPositionZ,discussionPositionW;
	private int initialized;
	private byte readOnly;
		
	public int discussionIsInitialized()
	{
		return initialized;
	}
	
	/**
	 * Stores the position for the new point, maps the discussion type to a creating state and
	 * opens the editor through initCreatingMode.
	 */
	public void createDiscussion(int mode, float coordX, float coordY, float coordZ, float coordW)
	{
		discussionPositionX = coordX;
		discussionPositionY = coordY;
		discussionPositionZ = coordZ;
		discussionPositionW = coordW;
		if (mode == DISCUSSION_TYPE_SINGLE)
		{
			discussionMode = FORUM_STATUS_CREATING_DISCUSSION;
		}
		else if (mode == DISCUSSION_TYPE_AREA)
		{
			discussionMode = FORUM_STATUS_CREATING_AREA;
		}
		initCreatingMode();
	}
	/**
	 * Sends the screen position as two shorts. Values outside the short range wrap, so 40000 is
	 * sent as -25536.
	 */
	public synchronized void trySelectDiscussion(int screenX, int screenY)
	{
		try {
			MainActivity.utils.informXY(MainActivity.client, Utils.UCW_COMMAND_FORUM, Utils.UCW_COMMAND_SELECT_DISCUSSION, (short)screenX,(short)screenY);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "Discussion select is failed");
		}
	}
	/**
	 * Appends a new top-level comment to currentDiscussion by walking to the node whose next
	 * comment is null. currentDiscussion must not be null. Replies are not reached by this walk.
	 */
	public synchronized ForumComment addComment(int ID, int PID,String password, String content)
	{
		ForumComment comment = new ForumComment();
		comment.setID(ID);
		comment.setPID(PID);
		comment.setPassword(password);
		comment.setContent(content);
		
		if (currentDiscussion.getComments() != null)
		{
			for (ForumComment newComment = currentDiscussion.getComments(); newComment != null; newComment = newComment.getNextComment())
			{
				if (newComment.getNextComment() == null)
				{
					newComment.setNextComment(comment);
					break;
				}
			}
		}
		else
			currentDiscussion.setComments(comment);
		return comment;
	}
	
	/**
	 * Reads one level of comments in this order: count, then for each comment its ID, content and
	 * password, followed at once by a nested block of the same form holding that comment's
	 * replies. New nodes are appended to the list that starts at currentCommentObj, and its head
	 * is returned. For example, count 2 where the first comment has a reply block of count 1 and
	 * the second has count 0 yields A then B, with A's children being R.
	 */
	public ForumComment blobReadComments(A3sBlob blob, ForumComment currentCommentObj) throws IOException
	{
		int commentsCount = blob.ReadInt();

		int commentID;
		String content, password; 
		ForumComment firstComment = currentCommentObj;
		ForumComment currentObj;
		for (int i = 0; i < commentsCount; i++)
		{
			commentID = blob.ReadInt();
			content = blob.StringUnpack();
			password = blob.StringUnpack();
			
			ForumComment comment = new ForumComment();
			comment.setID(commentID);
			comment.setContent(content);
			comment.setPassword(password);
			
			currentObj = firstComment;
			
			if (firstComment != null)
			{
				// Walks from the head to the tail on every comment, so reading n comments costs
				// about n*n/2 steps.
				for (; currentObj.getNextComment() != null; currentObj = currentObj.getNextComment())
					;
				currentObj.setNextComment(comment);
				currentObj = currentObj.getNextComment();
			}
			else
			{
				firstComment = comment;
				currentObj = firstComment;
			}
			
			//read sub comments too.
			currentObj.setComments(blobReadComments(blob, currentObj.getComments()));
		}
		return firstComment;
	}
	

	/**
	 * Parses the reply to a selection in this order: point ID, diameter, point password, the
	 * discussion count, and that many ID, subject and password triples. Comments follow only when
	 * the point is not an area. The lists are rebuilt from scratch, and the first discussion
	 * becomes currentDiscussion. The result is -1 when nothing is shown or the caller cannot act.
	 * Otherwise the viewing state is chosen from the diameter and COMMAND_SUCCEEDED is returned.
	 */
	public synchronized int selectDiscussion(A3sBlob blob, boolean canExecute) throws IOException {
		int						returnValue = COMMAND_FAILED;
		int						index = 0;
		int						discussionsCount = 0, discussionID = 0;
		String						discussionTitle, discussionPassword;
		/*	reads: current_point_id / diameter / point password / ((discussionID / subject / password)count)
		 *	followed by the comments when the point is not an area
		 */
		currentPointId = blob.ReadInt();
		areaDiameter = blob.ReadInt();
		pointPassword = blob.StringUnpack();
		
		discussionsCount = blob.ReadInt();
		// Cleared before parsing so addDiscussion starts a new list and the first node added
		// becomes currentDiscussion.
		participateDiscussions = null;
		currentDiscussion = null;
		for (index = 0; index < discussionsCount; index++) {
			discussionID = blob.ReadInt();
			
			discussionTitle = blob.StringUnpack();
			discussionPassword = blob.StringUnpack();
			
			if(currentDiscussion == null)
				currentDiscussion = addDiscussion(discussionID, discussionTitle,discussionPassword);
			else
				addDiscussion(discussionID, discussionTitle,discussionPassword);
		}
		
		if(currentDiscussion != null){
			if(areaDiameter <= 0 && discussionsCount > 0)
				//for area discussions only the area is selected; its discussions are downloaded with another command.
				currentDiscussion.setComments(blobReadComments(blob, currentDiscussion.getComments()));
		}
		
		
		// When canExecute is false the whole reply has still been read above, and only then is the
		// parsed data dropped.
		if(discussionsCount == 0 || currentDiscussion == null || !canExecute){
			returnValue = -1;
			freeDiscussions(participateDiscussions);
			freeDiscussion(currentDiscussion);
			participateDiscussions = null;
			currentDiscussion = null;
		}
		if(returnValue == COMMAND_FAILED)
		{
			if(currentDiscussion != null){
				// A diameter greater than 0 opens the area viewer. Zero or less opens the single
				// discussion viewer.
				if(areaDiameter > 0)
					discussionMode = FORUM_STATUS_VIEWING_AREA;
				else
					discussionMode = FORUM_STATUS_VIEWING_DISCUSSION;
				initViewingMode();
				returnValue = COMMAND_SUCCEEDED;
			}
			else{
				returnValue = COMMAND_SUCCEEDED;
				errorMode = 1;
				showAlertDialog(discussionActivity.getString(R.string.L_DISCUSSION_ERROR_DISCUSSION), closeViewerListener());
			}
		}
		return returnValue;
	}
	public boolean discussionIsBusy()
	{
		return discussionMode != FORUM_STATUS_FREE;
	}
	/**
	 * Sends the forum command, the get-discussion command, the point ID and the discussion ID.
	 * currentDiscussion must not be null on entry. It is cleared right after its ID is written,
	 * and discussionDisplay builds a new one from the reply.
	 */
	public synchronized int tryDownloadDiscussion() throws IOException
	{
		int returnValue = COMMAND_FAILED;
		A3sBlob blobIn = new A3sBlob();
		blobIn.WriteByte(Utils.UCW_COMMAND_FORUM);
		blobIn.WriteByte(Utils.UCW_COMMAND_GET_DISCUSSION);
		blobIn.WriteInt(currentPointId);
		blobIn.WriteInt(currentDiscussion.getID());
		
		currentDiscussion = null;
		if (MainActivity.client.SendCommandInform(blobIn.buffer, blobIn.buffer.length, 0) != 0) {
			Log.e(TAG, "Impossible to retrieve the current discussion.");
			returnValue = -1;
		}
		
		blobIn.destroy();
		
		return returnValue;
	}
	/**
	 * Selects which discussion to fetch, then sends the request through the overload with no
	 * arguments.
	 */
	public synchronized int tryDownloadDiscussion(ForumDiscussion newDiscussion) throws IOException
	{
		currentDiscussion = newDiscussion;
		return tryDownloadDiscussion();
	}
	/**
	 * Requests the discussion list of the current point, identified only by currentPointId.
	 * discussionDisplayArea parses the reply.
	 */
	public synchronized int tryDownloadDiscussionArea() throws IOException
	{
		int returnValue = COMMAND_FAILED;
		A3sBlob blobIn = new A3sBlob();
		blobIn.WriteByte(Utils.UCW_COMMAND_FORUM);
		blobIn.WriteByte(Utils.UCW_COMMAND_GET_DISCUSSION_AREA);
		blobIn.WriteInt(currentPointId);
		
		if (MainActivity.client.SendCommandInform(blobIn.buffer, blobIn.buffer.length, 0) != 0) {
			Log.e(TAG, "Impossible to retrieve the current discussion area.");
			returnValue = -1;
		}
		
		blobIn.destroy();
		
		return returnValue;
	}

	/**
	 * Parses the reply to a discussion request. wait() gives up the monitor, so the create and
	 * destroy calls that notify can run in between. The loop ends only when the wait frame exists
	 * and both the discussion viewer and the editor are gone. A success byte of 0 is followed by
	 * the ID, title, password and the comment tree.
	 */
	public synchronized int discussionDisplay(A3sBlob blob, boolean canExecute) throws IOException, InterruptedException {
		//wait, releasing the lock, until the wait frame exists and the viewer/editor frames are gone.
		while(waitingMode == 0 || discussionViewerFrame != null || discussionEditorFrame != null)
		{
			Log.i(TAG, "[discussionDisplay]waiting...");
			wait();
		}
		
		int 				returnValue = COMMAND_FAILED;
		int 				discussionID;
		byte				ifSucceeded;
		String 				discussionTitle, discussionPassword;
		
		ifSucceeded = blob.ReadByte();
		if(ifSucceeded == 0)
		{
			discussionID = blob.ReadInt();
			
			discussionTitle = blob.StringUnpack();
			discussionPassword = blob.StringUnpack();
			currentDiscussion = null;		
			// Back to 0, so the next reply must wait for a new wait frame.
			waitingMode = 0;
			if(discussionMode != FORUM_STATUS_FREE && canExecute)
			{
					//Process comment data
					
					currentDiscussion = new ForumDiscussion();
					currentDiscussion.setID(discussionID);
					currentDiscussion.setTitle(discussionTitle);
					currentDiscussion.setPassword(discussionPassword);

					//Read the rest of the data
					currentDiscussion.setComments(blobReadComments(blob, currentDiscussion.getComments()));
					
					initViewingMode();
				}
			
			else
			{
				//skip the comments of a discussion that won't be shown
				ForumComment tempComment = new ForumComment();
				blobReadComments(blob, tempComment);
				freeComments(tempComment);
			}
		}		
		else{
			if(discussionMode != FORUM_STATUS_FREE && canExecute)
			{
				errorMode = 1;
				showAlertDialog(discussionActivity.getString(R.string.L_DISCUSSION_ERROR_DISCUSSION), closeViewerListener());
			}
		}	
			
		// COMMAND_FAILED is returned in every path, whether or not a viewer was opened.
		return returnValue;
		
	}
	/**
	 * Parses the reply to an area request after the same wait as discussionDisplay. The old list
	 * is released before anything is read. On success the diameter, a count and that many ID,
	 * title and password triples follow. They are read into arrays first, so the whole reply is
	 * consumed even when the caller cannot act. A negative count makes the array allocation throw.
	 */
	public synchronized int discussionDisplayArea(A3sBlob blob, boolean canExecute) throws IOException, InterruptedException {
		//wait, releasing the lock, until the wait frame exists and the viewer/editor frames are gone.
		while(waitingMode == 0 || discussionViewerFrame != null || discussionEditorFrame != null)
		{
				Log.i(TAG, "[discussionDisplayArea]waiting...");
				wait();
		}
		
		int 				discussionCount, i;
		byte				ifSucceeded;

		freeDiscussions(participateDiscussions);
		participateDiscussions = null;		
		// currentDiscussion is left null on this path, because the loop below fills only
		// participateDiscussions.
		currentDiscussion = null;
		
		ifSucceeded = blob.ReadByte();
		if(ifSucceeded == 0)
		{
			areaDiameter = blob.ReadInt();
			discussionCount = blob.ReadInt();
			
			int[]	discussionIDList = new int[discussionCount];
			String[] discussionTitleList = new String[discussionCount];
			String[] discussionPasswordList = new String[discussionCount];
			
			for(i = 0; i < discussionCount; i++)
			{		
				discussionIDList[i] = blob.ReadInt();
				discussionTitleList[i] = blob.StringUnpack();
				discussionPasswordList[i] = blob.StringUnpack();
			}
			waitingMode = 0;
			if(discussionMode != FORUM_STATUS_FREE && canExecute)
			{
				for(i = 0; i < discussionCount; i++)
				{	
					addDiscussion(discussionIDList[i], discussionTitleList[i], discussionPasswordList[i]);
				}
				
				// discussionMode is expected to be VIEWING_AREA here, which makes initViewingMode
				// open the area viewer.
				initViewingMode();
			}
		}		
		else{
			if(discussionMode != FORUM_STATUS_FREE && canExecute)
			{
				errorMode = 1;
				showAlertDialog(discussionActivity.getString(R.string.L_DISCUSSION_ERROR_DISCUSSION), closeViewerListener());
			}
		}	
		
		return 0;
	}
	/**
	 * Appends to the tail of participateDiscussions and returns the new node. For example, with 5
	 * then 7 already listed, adding 9 gives 5, 7, 9.
	 */
	public synchronized ForumDiscussion addDiscussion(int ID, String title, String password)
	{
		ForumDiscussion discussion = new ForumDiscussion();
		discussion.setID(ID);
		discussion.setTitle(title);
		discussion.setPassword(password);
		//added the new discussion at participateDiscussion's end
		if (participateDiscussions != null)
		{
			for (ForumDiscussion newDiscussion = participateDiscussions; newDiscussion != null; newDiscussion = newDiscussion.getNextDiscussion())
			{
				if (newDiscussion.getNextDiscussion() == null)
				{					
					newDiscussion.setNextDiscussion(discussion);
					break;
				}
			}
		}
		else
			participateDiscussions = discussion;
		return discussion;
	}
	/**
	 * Releases depth-first: first the next siblings, then the replies, then this node's content.
	 * The argument must not be null. Nodes stay linked, and only their content is set to null.
	 * Recursion depth grows with the length of the list.
	 */
	public void freeComments(ForumComment comment)
	{
		if(comment.getNextComment() != null)
			freeComments(comment.getNextComment());
		if(comment.getComments() != null)
			freeComments(comment.getComments());
		comment.setContent(null);
	}
	/**
	 * Accepts null. Clears the title, password and comments of the given node and of every node
	 * after it.
	 */
	public void freeDiscussions(ForumDiscussion discussion)
	{
		if(discussion != null)
		{
			if(discussion.getNextDiscussion() != null)
				freeDiscussions(discussion.getNextDiscussion());
			if(discussion.getComments() != null)
				freeComments(discussion.getComments());
			discussion.setTitle(null);
			discussion.setPassword(null);
		}
	}
	/**
	 * Unlinks the node whose ID matches discussion's ID and moves currentDiscussion to a
	 * neighbour. For example, removing 7 from 5, 7, 9 leaves 5, 9 with currentDiscussion on 5.
	 * Removing the head 5 makes 7 the head and currentDiscussion. The argument must not be null,
	 * because its ID is read.
	 */
	public void freeDiscussion(ForumDiscussion discussion)
	{
		ForumDiscussion listDiscussion = participateDiscussions, prevDiscussion = participateDiscussions;
		while(listDiscussion != null)
		{
			if(listDiscussion.getID() == discussion.getID())
			{
				if(listDiscussion.getNextDiscussion() != null)
					prevDiscussion.setNextDiscussion(listDiscussion.getNextDiscussion());
				else
					prevDiscussion.setNextDiscussion(null);
				if(listDiscussion.getID() != participateDiscussions.getID())
					currentDiscussion = prevDiscussion;
				else{
						
					if(participateDiscussions.getNextDiscussion() != null){
						participateDiscussions = participateDiscussions.getNextDiscussion();
						currentDiscussion = participateDiscussions;
					}
					else{
						participateDiscussions = null;
						currentDiscussion = null;
					}
				}
				discussion.setTitle(null);
				discussion.setPassword(null);
				break;
			}
			prevDiscussion = listDiscussion;
			listDiscussion = listDiscussion.getNextDiscussion();
		}
	}
	
	/**
	 * Returns to idle and tells the activity that neither creating nor viewing is in progress by
	 * passing 0 to both.
	 */
	public void forumEditorClosed()
	{
		discussionMode = FORUM_STATUS_FREE;
		discussionViewerStatus = DISC_STATUS_NONE;
		
		discussionActivity.changeCreatingDiscussion(0);
		discussionActivity.changeViewingDiscussion(0);

		MainActivity.updateGUI();
	}
	/**
	 * Saves an area from the area editor. Nothing is sent and nothing is reset unless subject and
	 * message are both non-empty. In CREATING_AREA it always sends the position, subject, message,
	 * password and diameter, then closes the creating mode. In EDITING_AREA it first compares
	 * those values with the current title, the first comment's content, the discussion password
	 * and areaDiameter.
	 */
	public synchronized	void				saveAreaCreator() throws IOException
	{
		if(subject != null && message != null && !subject.equals("") && !message.equals(""))
		{
			byte hasChanged = 0;
			//check if edited
			if(discussionMode == Discussion.FORUM_STATUS_EDITING_AREA)
			{
				// This comparison needs currentDiscussion to have at least one comment.
				if(!subject.equals(currentDiscussion.getTitle()) || !message.equals(currentDiscussion.getComments().getContent()) 
						|| !password.equals(currentDiscussion.getPassword()) || diameterAreaEditorValue != areaDiameter)
				hasChanged = 1;
			}
			else if(discussionMode == Discussion.FORUM_STATUS_CREATING_AREA)
				hasChanged = 1;//always try to create
			
			//if has changed content
			if(hasChanged > 0){
				A3sBlob blobIn = new A3sBlob();
				
				//Create discussion from a new point
				if(discussionMode == Discussion.FORUM_STATUS_CREATING_AREA){
					blobIn.WriteByte(Utils.UCW_COMMAND_FORUM);
					blobIn.WriteByte(Utils.UCW_COMMAND_SAVE_DISCUSSION_AREA);
					blobIn.WriteFloat(discussionPositionX);
					blobIn.WriteFloat(discussionPositionY);
					blobIn.WriteFloat(discussionPositionZ);
					blobIn.WriteFloat(discussionPositionW);
				}

				blobIn.StringPack(subject);
				blobIn.StringPack(message);
				blobIn.StringPack(password);
				blobIn.WriteInt(diameterAreaEditorValue);
				MainActivity.client.SendCommandInform(blobIn.buffer, blobIn.buffer.length, 0);
				if(discussionMode == Discussion.FORUM_STATUS_CREATING_AREA)
					closeCreatingMode();
				
				blobIn.destroy();
			}
			//Data will be reset only in this case
			resetSaveInfo();
			diameterEditable = true;
		}
	}
	public synchronized	void				cancelAreaCreator()//used only for create area
	{
		if(discussionMode == Discussion.FORUM_STATUS_CREATING_AREA)
			closeCreatingMode();
	}
	/**
	 * Sends the point's new password and diameter only if either differs from the stored values.
	 * For example, password "" against pointPassword "" with both diameters at 10 sends nothing.
	 * After a send the local copies are updated so later comparisons use the new values. With
	 * forumChanged false the area editing state is left. password must not be null.
	 */
	public synchronized	void				saveAreaEditor(boolean forumChanged) throws IOException//used only for editing the area's password and diameter
	{
		//check if edited
		if(!password.equals(pointPassword) || diameterAreaEditorValue != areaDiameter)
		{
			A3sBlob blobIn = new A3sBlob();
			
			blobIn.WriteByte(Utils.UCW_COMMAND_FORUM);
			blobIn.WriteByte(Utils.UCW_COMMAND_EDIT_DISCUSSION_POINT);
			blobIn.WriteInt(currentPointId);
			blobIn.StringPack(password);
			blobIn.WriteInt(diameterAreaEditorValue);

			MainActivity.client.SendCommandInform(blobIn.buffer, blobIn.buffer.length, 0);
			//after editing, update the local values.
			pointPassword = password;
			areaDiameter = diameterAreaEditorValue;
			blobIn.destroy();
		}

		if(!forumChanged)
			closeEditingAreaMode();

		resetSaveInfo();
		diameterEditable = true;
	}	
	
	//only for the discussion creating and adding
	public synchronized void saveDiscussionCreator() throws IOException {
		//Data will be reset only in this case
		if(subject != null && message != null && !subject.equals("") && !message.equals(""))
		{
			int hasChanged = 0;
			if(discussionMode == Discussion.FORUM_STATUS_CREATING_DISCUSSION || discussionMode == Discussion.FORUM_STATUS_ADDING_DISCUSSION)
				hasChanged++;
			A3sBlob blobIn = new A3sBlob();
			
			if(hasChanged > 0)
			{
				if(discussionMode == Discussion.FORUM_STATUS_ADDING_DISCUSSION){
					blobIn.WriteByte(Utils.UCW_COMMAND_FORUM);
					blobIn.WriteByte(Utils.UCW_COMMAND_ADD_SUBDISCUSSION); 
					blobIn.WriteInt(currentPointId);
				}
				else if(discussionMode == Discussion.FORUM_STATUS_CREATING_DISCUSSION){
					blobIn.WriteByte(Utils.UCW_COMMAND_FORUM);
					blobIn.WriteByte(Utils.UCW_COMMAND_SAVE_DISCUSSION); 
					blobIn.WriteFloat(discussionPositionX);
					blobIn.WriteFloat(discussionPositionY);
					blobIn.WriteFloat(discussionPositionZ);
					blobIn.WriteFloat(discussionPositionW);
				}
				blobIn.StringPack(subject);
				blobIn.StringPack(message);
				blobIn.StringPack(password);
				if(discussionMode == Discussion.FORUM_STATUS_EDITING_SUBDISCUSSION)
					blobIn.WriteInt(areaDiameter);
				else
					blobIn.WriteInt(0);
				MainActivity.client.SendCommandInform(blobIn.buffer, blobIn.buffer.length, 0);
			}
			if(discussionMode == Discussion.FORUM_STATUS_CREATING_DISCUSSION)//final things.
				closeCreatingMode();
			else if(discussionMode == Discussion.FORUM_STATUS_ADDING_DISCUSSION)
				closeAddingDiscussionMode();
			
			blobIn.destroy();
			resetSaveInfo();
		}
	}
	/**
	 * Also closes CREATING_AREA, so this cancel covers both kinds of creation from the shared
	 * editor.
	 */
	public synchronized	void				cancelDiscussionCreator()//used only for discussion
	{

		if(discussionMode == Discussion.FORUM_STATUS_ADDING_DISCUSSION)
			closeAddingDiscussionMode();
		else if(discussionMode == Discussion.FORUM_STATUS_CREATING_DISCUSSION || discussionMode == Discussion.FORUM_STATUS_CREATING_AREA)
			closeCreatingMode();
	}
	/**
	 * Sends an edit only if the subject or password differs from currentDiscussion. In both cases
	 * it resets the save data and closes the editor, which reloads the discussion. An empty
	 * subject does nothing and keeps the editor open.
	 */
	public synchronized void saveDiscussionEditor() throws IOException {
		if(subject != null && !subject.equals(""))
		{
			if(!subject.equals(currentDiscussion.getTitle()) || !password.equals(currentDiscussion.getPassword()))
			{
				A3sBlob blobIn = new A3sBlob();
				
				blobIn.WriteByte(Utils.UCW_COMMAND_FORUM);
				blobIn.WriteByte(Utils.UCW_COMMAND_EDIT_DISCUSSION); 
				blobIn.WriteInt(currentPointId);
				blobIn.WriteInt(currentDiscussion.getID());
				blobIn.StringPack(subject);
				blobIn.StringPack(password);
				MainActivity.client.SendCommandInform(blobIn.buffer, blobIn.buffer.length, 0);
			}
			resetSaveInfo();
			closeEditingDiscussionMode();
		}		
	}
	/**
	 * A new comment is always sent. An edited comment is sent only if its text or password
	 * changed. commentID is the comment that initCommentingMode or initEditingCommentMode
	 * selected, or 0 when none was found. The editor is closed and the view reloaded whether or
	 * not anything was sent.
	 */
	public synchronized void saveCommentEditor() throws IOException {
		if(message != null && !message.equals(""))
		{
			int hasChanged = 0;
			if(discussionMode == Discussion.FORUM_STATUS_COMMENTING_DISCUSSION || discussionMode == Discussion.FORUM_STATUS_COMMENTING_AREA)
			{
				hasChanged++;
			}
			else if(discussionMode == Discussion.FORUM_STATUS_EDITING_DISCUSSION_COMMENT || discussionMode == Discussion.FORUM_STATUS_EDITING_AREA_COMMENT)
			{
				if(!message.equals(currentComment.getContent()) || !password.equals(currentComment.getPassword()))
					hasChanged++;
			}
			A3sBlob blobIn = new A3sBlob();
			if(hasChanged > 0)
			{
				int commentID = 0;
				if(currentComment != null)
					commentID = currentComment.getID();

				if(discussionMode == Discussion.FORUM_STATUS_COMMENTING_DISCUSSION || discussionMode == Discussion.FORUM_STATUS_COMMENTING_AREA)
				{
					blobIn.WriteByte(Utils.UCW_COMMAND_FORUM);
					blobIn.WriteByte(Utils.UCW_COMMAND_COMMENT_DISCUSSION); 
				}
				else if(discussionMode == Discussion.FORUM_STATUS_EDITING_DISCUSSION_COMMENT || discussionMode == Discussion.FORUM_STATUS_EDITING_AREA_COMMENT)
				{
					blobIn.WriteByte(Utils.UCW_COMMAND_FORUM);
					blobIn.WriteByte(Utils.UCW_COMMAND_EDIT_DISCUSSION_COMMENT);
				}
				
				blobIn.WriteInt(currentPointId);
				blobIn.WriteInt(currentDiscussion.getID());
				blobIn.WriteInt(commentID);
				blobIn.StringPack(message);
				blobIn.StringPack(password);
				MainActivity.client.SendCommandInform(blobIn.buffer, blobIn.buffer.length, 0);
			}
			if(discussionMode == Discussion.FORUM_STATUS_COMMENTING_DISCUSSION || discussionMode == Discussion.FORUM_STATUS_COMMENTING_AREA)
				closeCommentingMode();
			else if(discussionMode == Discussion.FORUM_STATUS_EDITING_DISCUSSION_COMMENT || discussionMode == Discussion.FORUM_STATUS_EDITING_AREA_COMMENT)
				closeEditingCommentMode();
			blobIn.destroy();
			resetSaveInfo();
		}
	}
	public synchronized	void	cancelCommentEditor()
	{
		if(discussionMode == Discussion.FORUM_STATUS_COMMENTING_DISCUSSION || discussionMode == Discussion.FORUM_STATUS_COMMENTING_AREA)
			closeCommentingMode();
		else if(discussionMode == Discussion.FORUM_STATUS_EDITING_DISCUSSION_COMMENT || discussionMode == Discussion.FORUM_STATUS_EDITING_AREA_COMMENT)
			closeEditingCommentMode();
	}
	
	/**
	 * Sends the delete for currentDiscussion and then returns to a view. A single discussion goes
	 * idle. A discussion inside an area is unlinked locally, and the area list is fetched again if
	 * any discussions remain.
	 */
	public synchronized void deleteDiscussion() throws IOException {
		A3sBlob blobIn = new A3sBlob();
		
		blobIn.WriteByte(Utils.UCW_COMMAND_FORUM);
		blobIn.WriteByte(Utils.UCW_COMMAND_DELETE_DISCUSSION); 
		blobIn.WriteInt(currentPointId);
		blobIn.WriteInt(currentDiscussion.getID());

		MainActivity.client.SendCommandInform(blobIn.buffer, blobIn.buffer.length, 0);
		
		dismissAllDialog();
		if(discussionMode == FORUM_STATUS_DELETING_DISCUSSION){
			// Changed to VIEWING_DISCUSSION because closeViewingMode reloads the area only for
			// VIEWING_SUBDISCUSSION. Any other state makes it go idle.
			discussionMode = FORUM_STATUS_VIEWING_DISCUSSION;
			closeViewingMode();
		}
		else if(discussionMode == FORUM_STATUS_DELETING_SUBDISCUSSION
				|| discussionMode == Discussion.FORUM_STATUS_DELETING_A_SUBDISCUSSION)
		{
			discussionMode = FORUM_STATUS_VIEWING_AREA;
			destroyDiscAreaViewerFrame();
			destroyDiscussionViewerFrame();
			createForumWaitFrame();
			
			// Unlinks the deleted node, so the null test on the list tells whether the area still
			// holds discussions. An area with one discussion ends empty and is closed.
			freeDiscussion(currentDiscussion);
			if(participateDiscussions != null){
				currentDiscussion = participateDiscussions;
				tryDownloadDiscussionArea();
			}
			else{
				closeViewingMode();
			}
		}
		
		blobIn.destroy();
	}
	/**
	 * Sends the delete for currentComment and puts up the wait frame. When the deleted comment is
	 * not the head of the top-level list, the discussion is fetched again. When it is the head,
	 * the discussion is left instead: inside an area with a single discussion everything closes,
	 * with more than one discussion the area list is fetched again, and outside an area the viewer
	 * closes.
	 */
	public synchronized void deleteComment() throws IOException {
		A3sBlob blobIn = new A3sBlob();
		
		blobIn.WriteByte(Utils.UCW_COMMAND_FORUM);
		blobIn.WriteByte(Utils.UCW_COMMAND_DELETE_COMMENT); 
		blobIn.WriteInt(currentPointId);
		blobIn.WriteInt(currentDiscussion.getID());
		blobIn.WriteInt(currentComment.getID());
		MainActivity.client.SendCommandInform(blobIn.buffer, blobIn.buffer.length, 0);
		
		dismissAllDialog();

		destroyDiscussionViewerFrame();

		createForumWaitFrame();
		if(discussionMode == FORUM_STATUS_DELETING_AREA_COMMENT){
			discussionMode = FORUM_STATUS_VIEWING_SUBDISCUSSION;
			discussionViewerStatus = DISC_STATUS_VIEW_AREA_SUB;
		}
		else if(discussionMode == FORUM_STATUS_DELETING_DISCUSSION_COMMENT)
			discussionMode = FORUM_STATUS_VIEWING_DISCUSSION;
		
		if(currentDiscussion.getComments() != currentComment)
		{
			tryDownloadDiscussion();
		}
		else
		{
			if(discussionMode == FORUM_STATUS_VIEWING_SUBDISCUSSION){
				if(participateDiscussions.getNextDiscussion() == null){
					discussionMode = FORUM_STATUS_FREE;
					discussionViewerStatus = DISC_STATUS_NONE;
					closeViewingMode();
				}
				else{
					discussionMode = FORUM_STATUS_VIEWING_AREA;
					discussionViewerStatus = DISC_STATUS_VIEW_AREA;
					tryDownloadDiscussionArea();
				}
			}
			else
				closeViewingMode();
		}
		blobIn.destroy();
	}
	//depth-first walk through the comment tree until counter reaches index
	public synchronized void findCurrentComment(ForumComment parentComment, int index)
	{
		if(counter < index){
			if(parentComment.getComments() != null)
			{
				counter++;
				currentComment = parentComment.getComments();
				findCurrentComment(parentComment.getComments(), index);
			}
			if(counter < index){
				if(parentComment.getNextComment() != null)
				{
					currentComment = parentComment.getNextComment();
					counter++;
					findCurrentComment(parentComment.getNextComment(), index);
				}
			}

		}
	}
	/**
	 * Only the two creating states open the editor. The activity is told which kind of creation is
	 * in progress first.
	 */
	public synchronized void initCreatingMode()
	{
		if(discussionMode == Discussion.FORUM_STATUS_CREATING_DISCUSSION)
		{
			discussionActivity.changeCreatingDiscussion(Utils.FORUM_CREATION_DISCUSSION);
			createDiscussionEditorFrame();
			discussionEditorLayer.showKeyboard();
		}
		else if(discussionMode == Discussion.FORUM_STATUS_CREATING_AREA)
		{
			discussionActivity.changeCreatingDiscussion(Utils.FORUM_CREATION_AREA);
			areaDiameter = 10;//for receiving diameter
			createDiscussionEditorFrame();
			discussionEditorLayer.showKeyboard();
		}
	}
	public synchronized void closeCreatingMode()
	{
		if(discussionMode == Discussion.FORUM_STATUS_CREATING_DISCUSSION ||
			discussionMode == Discussion.FORUM_STATUS_CREATING_AREA){
			destroyDiscussionEditorFrame();
		}
		forumEditorClosed();
		MainActivity.updateGUI();
	}

	/**
	 * Opens the viewer that matches the state, replacing a discussion viewer that is still up, and
	 * then removes the wait frame. Both the add and the remove are posted in that order, so the
	 * new viewer is attached before the wait frame disappears.
	 */
	public synchronized void initViewingMode() {
		if(discussionMode == Discussion.FORUM_STATUS_VIEWING_DISCUSSION 
				|| discussionMode == Discussion.FORUM_STATUS_VIEWING_SUBDISCUSSION)
		{
			if(discussionViewerFrame != null){
				destroyDiscussionViewerFrame();
			}
			createDiscussionViewerFrame();
			destroyForumWaitFrame();
		}
		else if(discussionMode == Discussion.FORUM_STATUS_VIEWING_AREA ||
				discussionMode == Discussion.FORUM_STATUS_DELETING_SUBDISCUSSION)
		{
			if(discussionViewerFrame != null){
				destroyDiscussionViewerFrame();
			}
			
			createDiscAreaViewerFrame();
			destroyForumWaitFrame();
			// Set so later handlers, such as passCancelListener and the diameter password check,
			// know the area viewer is the one on screen.
			discussionViewerStatus = DISC_STATUS_VIEW_AREA;
		}
	}
	/**
	 * Removes every forum frame. A subdiscussion viewed without an error goes back up a level by
	 * fetching its area again. In every other case the state goes idle and the lists are dropped.
	 * forumEditorClosed is skipped while errorMode is 1, because closeViewerListener calls it
	 * after resetting the flag.
	 */
	public synchronized void closeViewingMode()
	{
		if(discussionViewerFrame != null)
			destroyDiscussionViewerFrame();
		
		if(discAreaViewerFrame != null){
			destroyDiscussionViewerFrame();
			destroyDiscAreaViewerFrame();
		}
		
		if(discussionWaitFrame != null)
			destroyForumWaitFrame();
		
		if(discussionMode == FORUM_STATUS_VIEWING_SUBDISCUSSION && errorMode == 0)
		{
			discussionMode = FORUM_STATUS_VIEWING_AREA;
			discussionViewerStatus = DISC_STATUS_VIEW_AREA;
			createForumWaitFrame();
			try{
				tryDownloadDiscussionArea();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		else{
			discussionMode = FORUM_STATUS_FREE;
			discussionViewerStatus = DISC_STATUS_NONE;
			currentDiscussion = null;
			if(participateDiscussions != null){
				freeDiscussions(participateDiscussions);
				participateDiscussions = null;
			}
			if(errorMode == 0)
				forumEditorClosed();
		}

	}
	/**
	 * Replaces the area viewer with an empty discussion editor. saveDiscussionCreator then sends
	 * the add-subdiscussion command for currentPointId.
	 */
	public synchronized void initAddingDiscussionMode(){
		discussionMode = FORUM_STATUS_ADDING_DISCUSSION;
		if(discussionEditorFrame != null){
			destroyDiscussionEditorFrame();
		}
		destroyDiscAreaViewerFrame();
		createDiscussionEditorFrame();
		discussionEditorLayer.showKeyboard();
	}
	/**
	 * Used after both save and cancel of an added discussion. It puts up the wait frame and
	 * fetches the area list again, so the new discussion appears.
	 */
	public synchronized void closeAddingDiscussionMode(){

		destroyDiscussionEditorFrame();
		createForumWaitFrame();
		discussionMode = FORUM_STATUS_VIEWING_AREA;
		try {
			tryDownloadDiscussionArea();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public synchronized void initEditingDiscussionMode()
	{
		//remember which viewer was open so it can be restored after editing.
		if(discussionMode == Discussion.FORUM_STATUS_VIEWING_DISCUSSION){
			destroyDiscussionViewerFrame();
			discussionMode = Discussion.FORUM_STATUS_EDITING_DISCUSSION;
		}
		else if(discussionMode == Discussion.FORUM_STATUS_VIEWING_SUBDISCUSSION){
			destroyDiscussionViewerFrame();
			discussionMode = Discussion.FORUM_STATUS_EDITING_SUBDISCUSSION;
		}
		else if(discussionMode == Discussion.FORUM_STATUS_VIEWING_AREA){
			destroyDiscAreaViewerFrame();
			discussionMode = Discussion.FORUM_STATUS_EDITING_A_SUBDISCUSSION;
		}
		
		if(discussionEditorFrame != null){
			destroyDiscussionEditorFrame();
		}
		// The editor opens when the permission check accepts or the discussion has no password.
		// getPassword() must not be null.
		if(discussionActivity.getPermission().permissionsCheckPassword(currentDiscussion.getPassword()) > 0
				|| currentDiscussion.getPassword().equals(""))
		{
			createDiscussionEditorFrame();
			discussionEditorLayer.showKeyboard();
		}
	}
	public synchronized void closeEditingDiscussionMode()
	{
		destroyDiscussionEditorFrame();

		createForumWaitFrame();
		while(waitingMode == 0)
			Log.i(TAG, "[closeEditingDiscussionMode]creating Wait now.");
		// The two discussion editing states fetch the discussion again. EDITING_A_SUBDISCUSSION
		// fetches the whole area list instead.
		if(discussionMode == FORUM_STATUS_EDITING_DISCUSSION || discussionMode == FORUM_STATUS_EDITING_SUBDISCUSSION){
			if(discussionMode == FORUM_STATUS_EDITING_DISCUSSION)
				discussionMode = FORUM_STATUS_VIEWING_DISCUSSION;
			else
				discussionMode = FORUM_STATUS_VIEWING_SUBDISCUSSION;
			try {
				tryDownloadDiscussion();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(discussionMode == FORUM_STATUS_EDITING_A_SUBDISCUSSION){
			discussionMode = FORUM_STATUS_VIEWING_AREA;
			discussionViewerStatus = DISC_STATUS_VIEW_AREA;
			try {
				tryDownloadDiscussionArea();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Maps the viewing state to its deleting state, then asks for confirmation only when the
	 * permission check accepts or the discussion has no password.
	 */
	public synchronized void initDeletingDiscussionMode()
	{
		if(discussionMode == Discussion.FORUM_STATUS_VIEWING_DISCUSSION)
			discussionMode = Discussion.FORUM_STATUS_DELETING_DISCUSSION;
		else if(discussionMode == Discussion.FORUM_STATUS_VIEWING_SUBDISCUSSION)
			discussionMode = Discussion.FORUM_STATUS_DELETING_SUBDISCUSSION;
		else if(discussionMode == Discussion.FORUM_STATUS_VIEWING_AREA)
			discussionMode = Discussion.FORUM_STATUS_DELETING_A_SUBDISCUSSION;
		if(discussionActivity.getPermission().permissionsCheckPassword(currentDiscussion.getPassword()) > 0
				|| currentDiscussion.getPassword().equals(""))
			showConfirmDialog();
	}
	public synchronized void closeDeletingDiscussionMode()//called when the delete confirmation is cancelled
	{
		destroyDiscussionViewerFrame();
		
		createForumWaitFrame();
		// DELETING_SUBDISCUSSION goes back to VIEWING_SUBDISCUSSION and fetches the discussion
		// again. DELETING_A_SUBDISCUSSION goes back to the area list.
		if(discussionMode == FORUM_STATUS_DELETING_DISCUSSION || discussionMode == FORUM_STATUS_DELETING_SUBDISCUSSION){
			if(discussionMode == FORUM_STATUS_DELETING_DISCUSSION)
				discussionMode = FORUM_STATUS_VIEWING_DISCUSSION;
			else{
				discussionMode = FORUM_STATUS_VIEWING_SUBDISCUSSION;
				discussionViewerStatus = DISC_STATUS_VIEW_AREA_SUB;
			}
			try {
				tryDownloadDiscussion();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(discussionMode == FORUM_STATUS_DELETING_A_SUBDISCUSSION){
			discussionMode = FORUM_STATUS_VIEWING_AREA;
			try {
				tryDownloadDiscussionArea();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only the state changes here. saveAreaCreator and cancelAreaCreator read it to tell an edit
	 * apart from a creation.
	 */
	public synchronized	void				initEditingAreaMode()
	{
		discussionMode = FORUM_STATUS_EDITING_AREA;
	}
	public synchronized	void				closeEditingAreaMode()
	{
		discussionMode = FORUM_STATUS_VIEWING_AREA;
		discussionViewerStatus = DISC_STATUS_VIEW_AREA_SUB;
	}	
	/**
	 * Looks up the selected comment and replaces the viewer with the comment editor. With
	 * itemIndex negative, currentComment stays null and saveCommentEditor sends comment ID 0.
	 */
	public synchronized void initCommentingMode()
	{
		counter = 0;
		currentComment = null;
		
		if(discCommentEditorFrame != null){
			destroyCommentEditorFrame();
		}
		
		if(discussionMode == Discussion.FORUM_STATUS_VIEWING_DISCUSSION){
			if(itemIndex >= 0){
				currentComment = currentDiscussion.getComments();
				findCurrentComment(currentDiscussion.getComments(), itemIndex);
			}
			destroyDiscussionViewerFrame();
			discussionMode = FORUM_STATUS_COMMENTING_DISCUSSION;
		}
		else if(discussionMode == Discussion.FORUM_STATUS_VIEWING_SUBDISCUSSION){
			if(itemIndex >= 0){
				currentComment = currentDiscussion.getComments();
				findCurrentComment(currentDiscussion.getComments(), itemIndex);
			}
			
			destroyDiscussionViewerFrame();
			discussionMode = FORUM_STATUS_COMMENTING_AREA;
		}
		
		createCommentEditorFrame();
		commentEditorLayer.showKeyboard();

	}
	/**
	 * Used after both save and cancel. It puts up the wait frame and fetches the discussion again,
	 * which needs currentDiscussion to be set.
	 */
	public synchronized void closeCommentingMode()
	{
		destroyCommentEditorFrame();
		
		createForumWaitFrame();
		if(discussionMode == FORUM_STATUS_COMMENTING_DISCUSSION){
			discussionMode = FORUM_STATUS_VIEWING_DISCUSSION;
		}
		else if(discussionMode == FORUM_STATUS_COMMENTING_AREA){
			discussionMode = FORUM_STATUS_VIEWING_SUBDISCUSSION;
			discussionViewerStatus = DISC_STATUS_VIEW_AREA_SUB;
		}
		try {
			tryDownloadDiscussion();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * With a selection, finds the comment, swaps the viewer out and opens the editor only when the
	 * permission check accepts or the comment has no password. Without a selection, an error
	 * dialog is shown instead.
	 */
	public synchronized void initEditingCommentMode()
	{
		counter = 0;
		currentComment = null;
        if(itemIndex >= 0)
        {
			currentComment = currentDiscussion.getComments();
			findCurrentComment(currentDiscussion.getComments(), itemIndex);
			if(discussionMode == Discussion.FORUM_STATUS_VIEWING_DISCUSSION){
				destroyDiscussionViewerFrame();
				discussionMode = FORUM_STATUS_EDITING_DISCUSSION_COMMENT;
			}
			else if(discussionMode == Discussion.FORUM_STATUS_VIEWING_SUBDISCUSSION){
				destroyDiscussionViewerFrame();
				discussionMode = FORUM_STATUS_EDITING_AREA_COMMENT;
			}
			if(discussionActivity.getPermission().permissionsCheckPassword(currentComment.getPassword()) > 0
					|| currentComment.getPassword().equals(""))
			{
				createCommentEditorFrame();
				commentEditorLayer.showKeyboard();
			}
        }
        else
        	showAlertDialog("can't get the comment Data!", closeViewerListener());
	}
	/**
	 * Like closeCommentingMode, except that the starting states are the two comment editing
	 * states.
	 */
	public synchronized void closeEditingCommentMode()//called when editing a comment is finished
	{
		
		destroyCommentEditorFrame();

		createForumWaitFrame();
		if(discussionMode == FORUM_STATUS_EDITING_DISCUSSION_COMMENT){
			discussionMode = FORUM_STATUS_VIEWING_DISCUSSION;
		}
		else if(discussionMode == FORUM_STATUS_EDITING_AREA_COMMENT){
			discussionMode = FORUM_STATUS_VIEWING_SUBDISCUSSION;
			discussionViewerStatus = DISC_STATUS_VIEW_AREA_SUB;
		}
		try {
			tryDownloadDiscussion();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The deleting state is set even when no comment is found, and in that case an error dialog is
	 * shown. Otherwise the confirmation appears only when the permission check accepts or the
	 * comment has no password.
	 */
	public synchronized void initDeletingCommentMode()
	{
		counter = 0;
		currentComment = null;
		if(itemIndex >= 0)
		{   
			currentComment = currentDiscussion.getComments();
			findCurrentComment(currentDiscussion.getComments(), itemIndex);
		}
		if(discussionMode == Discussion.FORUM_STATUS_VIEWING_DISCUSSION)
			discussionMode = Discussion.FORUM_STATUS_DELETING_DISCUSSION_COMMENT;
		else if(discussionMode == Discussion.FORUM_STATUS_VIEWING_SUBDISCUSSION)
			discussionMode = Discussion.FORUM_STATUS_DELETING_AREA_COMMENT;
		
		if(currentComment == null)
			showAlertDialog("can't get the comment Data!", closeViewerListener());
		else if(discussionActivity.getPermission().permissionsCheckPassword(currentComment.getPassword()) > 0
				|| currentComment.getPassword().equals(""))

		showConfirmDialog();
	}
	public synchronized void closeDeletingCommentMode()//called when the delete confirmation is cancelled
	{
		// The viewer is destroyed and the discussion fetched again, so the list shown after a
		// cancel is rebuilt from the server's reply.
		destroyDiscussionViewerFrame();

		createForumWaitFrame();
		if(discussionMode == FORUM_STATUS_DELETING_DISCUSSION_COMMENT){
			discussionMode = FORUM_STATUS_VIEWING_DISCUSSION;
		}
		else if(discussionMode == FORUM_STATUS_DELETING_AREA_COMMENT){
			discussionMode = FORUM_STATUS_VIEWING_SUBDISCUSSION;
			discussionViewerStatus = DISC_STATUS_VIEW_AREA_SUB;
		}
		try {
			tryDownloadDiscussion();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
