/*
 * Builds the panel that shows one forum discussion: a title bar, a list of its comments and a
 * button row, stacked over a faded background image in a frame half the display wide. createLayout
 * must run first, because it creates every widget and stores the activity and context that
 * setCurrentDiscussion and updateCurrentDiscussion use later. setCurrentDiscussion flattens the
 * discussion's comment tree through inputCommentList into commentDataListArray and hands it to a
 * ForumContentsAdapter. updateCurrentDiscussion downloads the discussion again, rebuilds the list
 * and puts it back into the panel. Button clicks only set state on the activity's discussion
 * object and call into it.
 */
package zaltaro.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import belsato.client.R;

import zaltaro.Discussion;
import zaltaro.ForumComment;
import zaltaro.ForumDiscussion;
import zaltaro.MainActivity;

public class DiscussionViewerLayer
{
	private MainActivity clientActivity;
	protected Context myCtx;
	private FrameLayout menuFrame;
	private LinearLayout menuPanelLinear;
	private ImageView menuPanelImage;

	private Display display;

	private LinearLayout titleLinear;
	private TextView titleText;
	private EditText subjectEdit;
	private EditText messageEdit;
	private EditText passEdit;

	private ListView commentsList;

	private FrameLayout buttonFrame;
	private Button editButton;
	private Button backButton;
	private Button washerButton;

	/**
	 * Creates and wires every widget and returns the root frame for the caller to attach.
	 * setCurrentDiscussion fills the title and list before the widgets are added to their parents,
	 * so the tree is complete when it is returned.
	 */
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
		subjectEdit = new EditText(ctx);
		messageEdit = new EditText(ctx);
		passEdit = new EditText(ctx);
		commentsList = new ListView(ctx);
		buttonFrame = new FrameLayout(ctx);
		editButton = new Button(ctx);
		washerButton = new Button(ctx);

		// Main context assign
		myCtx = ctx;

		// Frame settings
		menuPanelLinear.setOrientation(LinearLayout.VERTICAL);
		titleLinear.setOrientation(LinearLayout.HORIZONTAL);

		// Edittext Settings
		subjectEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		messageEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Frame layout
		FrameLayout.LayoutParams menuFrameLayout = new FrameLayout.LayoutParams(
				display.getWidth() / 2, LayoutParams.MATCH_PARENT);
		// Integer halving of the display width: a 1080-pixel-wide display gives a 540-pixel panel
		// anchored at the top left.
		menuFrameLayout.gravity = Gravity.LEFT | Gravity.TOP;
		menuFrame.setLayoutParams(menuFrameLayout);

		FrameLayout.LayoutParams menuPanelImageLayout = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuPanelImageLayout.gravity = Gravity.FILL;
		menuPanelImage.setLayoutParams(menuPanelImageLayout);
		menuPanelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// On the 0 to 255 alpha scale, 100 draws the background image at roughly 39 percent
		// opacity.
		menuPanelImage.setAlpha(100);

		FrameLayout.LayoutParams menuPanelLinearLayout = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuPanelLinearLayout.gravity = Gravity.CENTER;
		menuPanelLinear.setLayoutParams(menuPanelLinearLayout);

		// Title layout
		LinearLayout.LayoutParams titleLinearLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLinearLayout.gravity = Gravity.CENTER;
		// Alpha 122 of 255 gives a half-transparent black strip behind the title.
		titleLinear.setBackgroundColor(Color.argb(122, 0, 0, 0));
		titleLinear.setLayoutParams(titleLinearLayout);

		// Texts layout
		LinearLayout.LayoutParams textsLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textsLayout.gravity = Gravity.CENTER_VERTICAL;
		titleText.setLayoutParams(textsLayout);
		titleText.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
		titleText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		// Only an admin flag equal to 1 turns the title red; any other value keeps the default
		// colour.
		if (clientActivity.getPermission().getIsAdmin() == 1)
		{
			titleText.setTextColor(Color.RED);
		}

		// List
		LinearLayout.LayoutParams commentsListLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The list is the only weighted child of the vertical panel, so it takes all the height
		// left once the title bar and button frame have their wrapped heights.
		commentsListLayout.weight = 2;
		commentsListLayout.gravity = Gravity.TOP;
		commentsList.setLayoutParams(commentsListLayout);
		commentsList.setScrollingCacheEnabled(false);

		// button frame
		LinearLayout.LayoutParams buttonFrameLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonFrame.setLayoutParams(buttonFrameLayout);

		// edit button layout
		FrameLayout.LayoutParams editButtonLayout = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editButtonLayout.gravity = Gravity.RIGHT;
		editButton.setLayoutParams(editButtonLayout);
		editButton.setText(R.string.L_EDIT);

		// washer
		LinearLayout.LayoutParams washerLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		washerButton.setLayoutParams(washerLayout);
		// INVISIBLE, unlike GONE, keeps the button's space, so the title bar is at least as tall
		// as a button.
		washerButton.setVisibility(View.INVISIBLE);

		// View image/title image
		menuPanelImage.setImageResource(R.drawable.toppanel);

		// discussion
		currentDiscussion = clientActivity.getDiscussion().getCurrentDiscussion();

		// Display Text
		setCurrentDiscussion();

		commentsList.setEnabled(true);

		// View Location
		menuFrame.addView(menuPanelImage);
		menuFrame.addView(menuPanelLinear);
		menuPanelLinear.addView(titleLinear);
		menuPanelLinear.addView(commentsList);
		menuPanelLinear.addView(buttonFrame);
		titleLinear.addView(titleText);
		titleLinear.addView(washerButton);
		buttonFrame.addView(editButton);

		// Editing is allowed when the project's forum read-only flag is 0 or adminCheck passes;
		// otherwise the edit button is shown but disabled.
		if (clientActivity.getProject().getForumReadOnly() == 0 || clientActivity.getPermission().adminCheck())
		{
			editButton.setEnabled(true);
		}
		else
		{
			editButton.setEnabled(false);
		}

		// Button actions
		editButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The status and the cleared current comment are set before any mode starts or the
				// password frame opens, so whichever call follows sees a discussion edit rather
				// than a comment edit.
				clientActivity.getDiscussion().setViewerStatus(Discussion.DISC_STATUS_EDIT_DISCUSSION);
				clientActivity.getDiscussion().setCurrentComment(null);
				// A discussion with an empty password opens the editor at once; otherwise
				// permissionsCheckPassword must return 1, and any other result opens the password
				// frame instead.
				if (currentDiscussion.getPassword().equals(""))
				{
					clientActivity.getDiscussion().initEditingDiscussionMode();
				}
				else
				{
					// Check permission
					if (clientActivity.getPermission().permissionsCheckPassword(currentDiscussion.getPassword()) == 1)
					{
						clientActivity.getDiscussion().initEditingDiscussionMode();
					}
					else
					{
						clientActivity.getDiscussion().createDiscPassFrame();
					}
				}
			}
		});

		// Only a discussion of an area gets a back button. It sits on the left of the same frame that
		// holds the right-aligned edit button.
		if (clientActivity.getDiscussion().getDiscussionMode() == Discussion.FORUM_STATUS_VIEWING_SUBDISCUSSION)
		{
			// button layout
			FrameLayout.LayoutParams backButtonLayout = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// LEFT gravity puts this button at the opposite end of buttonFrame from the edit
			// button.
			backButtonLayout.gravity = Gravity.LEFT;
			backButton = new Button(ctx);
			backButton.setLayoutParams(backButtonLayout);
			backButton.setText(R.string.L_BACK_TO_AREA);
			buttonFrame.addView(backButton);

			backButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					clientActivity.getDiscussion().closeViewingMode();
				}
			});
		}

		return menuFrame;
	}

	/**
	 * Discussion shown by the panel; setCurrentDiscussion reloads it from the activity, and the
	 * edit handler and updateCurrentDiscussion read it.
	 */
	private ForumDiscussion currentDiscussion;

	/**
	 * Reloads the discussion from the activity, sets the title and rebuilds the list adapter. The
	 * adapter uses myCtx, so createLayout must already have set it. When the discussion has no
	 * comments the list is emptied.
	 */
	public void setCurrentDiscussion()
	{
		currentDiscussion =clientActivity.getDiscussion().getCurrentDiscussion();
		titleText.setText(clientActivity.getString(R.string.L_DISCUSSION_TITLE)+currentDiscussion.getTitle());
		if (currentDiscussion.getComments() != null)
		{
			ForumComment commentData = currentDiscussion.getComments();
			// A new list is built on each call, so comments from an earlier load never remain
			// beside the current ones.
			commentDataListArray = new ArrayList<ForumComment>();
			while (commentData != null)
			{
				// input post array
				inputCommentList(commentData,0);
				// Only top-level comments are walked here through their next links; replies are
				// reached by the recursion in inputCommentList.
				commentData = commentData.getNextComment();
			}
			ForumContentsAdapter commentsListAdapter = new ForumContentsAdapter(myCtx, commentDataListArray, clientActivity);
			commentsList.setAdapter(commentsListAdapter);
		}
		else
			commentsList.setAdapter(null);
	}

	ArrayList<ForumComment> commentDataListArray;
	/**
	 * Appends a comment and then all its replies in depth-first order, stamping each with its
	 * nesting depth, which the adapter turns into indentation. Example: top-level A with replies B
	 * and C, where D replies to B, yields A at 0, B at 1, D at 2, C at 1. commentDataListArray
	 * must already exist, which setCurrentDiscussion ensures.
	 */
	public void inputCommentList(ForumComment comment, int depth)
	{

		comment.setDepth(depth);
		commentDataListArray.add(comment);
		if (comment.getComments() != null)
		{
			ForumComment last = comment.getComments();
			while (last != null)
			{
				inputCommentList(last,depth+1);
				last = last.getNextComment();
			}
		}
	}

	public void updateCurrentDiscussion()
	{
		//refresh
		if (commentsList != null)
		{
			// The list is detached from the panel while its data is downloaded and rebuilt.
			menuPanelLinear.removeView(commentsList);
		}
		try
		{
			// A failed download is only printed; the method goes on and shows whatever discussion
			// the activity then holds.
			clientActivity.getDiscussion().tryDownloadDiscussion(currentDiscussion);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		currentDiscussion = clientActivity.getDiscussion().getCurrentDiscussion();
		setCurrentDiscussion();
		if (commentsList != null)
		{
			// The list returns to its place between the title and the button frame.
			menuPanelLinear.addView(commentsList, 1);
		}
	}
}
