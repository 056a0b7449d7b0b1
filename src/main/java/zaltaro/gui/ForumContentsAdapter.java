/*
 * Supplies the rows of a discussion's comment list: each row shows a comment's text indented by
 * its depth and three buttons whose clicks record the target on the activity's discussion object,
 * then start a mode or open a password frame. A row with negative depth stands for the discussion
 * itself, so its buttons add a comment, edit or delete the discussion; every other row replies to,
 * edits or deletes its own comment. Buttons are enabled from the project's read-only flag, admin
 * status, replies and later top-level siblings. Items live in the list passed to the constructor,
 * addressed by position.
 */
package zaltaro.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import belsato.client.R;

import zaltaro.Discussion;
import zaltaro.ForumComment;
import zaltaro.MainActivity;

public class ForumContentsAdapter extends ArrayAdapter<ForumComment>
{

	private ArrayList<ForumComment> comments;
	private LayoutInflater inflater;
	private MainActivity mClient;
	/**
	 * Holds the position of the row being built so each click listener's initializer copies it
	 * into its own itemPosition during that getView call; later calls overwrite the field but not
	 * those copies.
	 */
	private int rowPosition;

	public ForumContentsAdapter(Context context, ArrayList<ForumComment> items,
			MainActivity mC)
	{
		// Resource id 0 is passed because getView inflates its own row layout instead of using the
		// superclass's.
		super(context, 0, items);
		this.comments = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mClient = mC;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		rowPosition = position;
		// Each call inflates a new row and does not use convertView, so no text or listener
		// carries over from another row.
		View view = inflater.inflate(R.layout.discussion_comment_inflater, null);
		final TextView commentText = (TextView) view
				.findViewById(R.id.discussion_comment_text);

		Button addButton = (Button) view
				.findViewById(R.id.discussion_comment_add_button);
		Button editButton = (Button) view
				.findViewById(R.id.discussion_comment_edit_button);
		Button deleteButton = (Button) view
				.findViewById(R.id.discussion_comment_delete_button);

		final TextView space1 = (TextView) view.findViewById(R.id.space1);
		final TextView space2 = (TextView) view.findViewById(R.id.space2);

		commentText.setText(comments.get(position).getContent());

		int leftMargin = indent(comments.get(position).getDepth());
		// The indentation is applied as left padding of the whole row, in pixels.
		view.setPadding(leftMargin, 0, 0, 0);

		if (comments.get(position).getDepth() < 0)
		{
			addButton.setText(mClient.getString(R.string.L_DISCUSSION_ADD_COMMENT)
					.toUpperCase());
			editButton.setText(mClient.getString(R.string.L_EDIT).toUpperCase());
			deleteButton.setText(mClient.getString(R.string.L_DELETE)
					.toUpperCase());
			addButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The discussion-level add records position 0 and sets no current comment.
					mClient.getDiscussion().setCurrentCommentPosition(0);
					mClient.getDiscussion().initCommentingMode();
				}
			});
			editButton.setOnClickListener(new OnClickListener()
			{
				private int itemPosition = rowPosition;

				@Override
				public void onClick(View v)
				{
					mClient.getDiscussion().setViewerStatus(Discussion.DISC_STATUS_EDIT_DISCUSSION);
					mClient.getDiscussion().setCurrentComment(null);
					// An empty password opens the editor directly; otherwise
					// permissionsCheckPassword must return 1, and any other result opens the
					// password frame.
					if (comments.get(itemPosition).getPassword().equals(""))
					{
						mClient.getDiscussion().initEditingDiscussionMode();
					}
					else
					{
						// Check permission
						if (mClient.getPermission()
								.permissionsCheckPassword(
										comments.get(itemPosition)
												.getPassword()) == 1)
						{
							mClient.getDiscussion().initEditingDiscussionMode();
						}
						else
						{
							mClient.getDiscussion().createDiscPassFrame();
						}
					}
				}
			});
			deleteButton.setOnClickListener(new OnClickListener()
			{
				private int itemPosition = rowPosition;

				@Override
				public void onClick(View v)
				{
					mClient.getDiscussion().setViewerStatus(Discussion.DISC_STATUS_DELETE_DISCUSSION);
					mClient.getDiscussion().setCurrentComment(null);
					if (comments.get(itemPosition).getPassword().equals(""))
					{
						mClient.getDiscussion().initDeletingDiscussionMode();
					}
					else
					{
						// Check permission
						if (mClient.getPermission()
								.permissionsCheckPassword(
										comments.get(itemPosition)
												.getPassword()) == 1)
						{
							mClient.getDiscussion().initDeletingDiscussionMode();
						}
						else
						{
							mClient.getDiscussion().createDiscPassFrame();
						}
					}
				}
			});
		}
		else
		{
			addButton.setText(mClient.getString(R.string.L_REPLY).toUpperCase());
			editButton.setText(mClient.getString(R.string.L_EDIT).toUpperCase());
			deleteButton.setText(mClient.getString(R.string.L_DELETE)
					.toUpperCase());

			addButton.setOnClickListener(new OnClickListener()
			{
				private int itemPosition = rowPosition;

				@Override
				public void onClick(View v)
				{
					// The replied-to comment and its position are both recorded before commenting
					// mode starts.
					mClient.getDiscussion().setCurrentComment(
							comments.get(itemPosition));
					mClient.getDiscussion().setCurrentCommentPosition(itemPosition);
					mClient.getDiscussion().initCommentingMode();
				}
			});
			editButton.setOnClickListener(new OnClickListener()
			{
				private int itemPosition = rowPosition;

				@Override
				public void onClick(View v)
				{
					// Status, comment and position are recorded first, so they are set whichever
					// of the three calls below follows.
					mClient.getDiscussion().setViewerStatus(Discussion.DISC_STATUS_EDIT_COMMENT);
					mClient.getDiscussion().setCurrentComment(
							comments.get(itemPosition));
					mClient.getDiscussion().setCurrentCommentPosition(itemPosition);
					if (comments.get(itemPosition).getPassword().equals(""))
					{
						mClient.getDiscussion().initEditingCommentMode();
					}
					else
					{
						// Check permission
						if (mClient.getPermission()
								.permissionsCheckPassword(
										comments.get(itemPosition)
												.getPassword()) == 1)
						{
							mClient.getDiscussion().initEditingCommentMode();
						}
						else
						{
							mClient.getDiscussion().createDiscPassFrame();
						}
					}
				}
			});
			deleteButton.setOnClickListener(new OnClickListener()
			{
				private int itemPosition = rowPosition;

				@Override
				public void onClick(View v)
				{
					mClient.getDiscussion().setViewerStatus(Discussion.DISC_STATUS_DELETE_COMMENT);
					mClient.getDiscussion().setCurrentComment(
							comments.get(itemPosition));
					mClient.getDiscussion().setCurrentCommentPosition(itemPosition);
					if (comments.get(itemPosition).getPassword().equals(""))
					{
						mClient.getDiscussion().initDeletingCommentMode();
					}
					else
					{
						// Check permission
						if (mClient.getPermission()
								.permissionsCheckPassword(
										comments.get(itemPosition)
												.getPassword()) == 1)
						{
							mClient.getDiscussion().initDeletingCommentMode();
						}
						else
						{
							mClient.getDiscussion().createDiscPassFrame();
						}
					}
				}
			});
		}

		// A non-admin on a read-only forum gets all three buttons disabled and no separators.
		// Otherwise add is enabled; on a discussion row edit and delete become INVISIBLE, keeping
		// their space, while comment rows get " - " separators and enabled edit and delete.
		if ((mClient.getProject().getForumReadOnly() != 0) && !mClient.getPermission().adminCheck())
		{
			addButton.setEnabled(false);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		else
		{
			addButton.setEnabled(true);
			if (comments.get(position).getDepth() < 0)
			{
				editButton.setVisibility(View.INVISIBLE);
				deleteButton.setVisibility(View.INVISIBLE);
			}
			else
			{
				space1.setText(" - ");
				space2.setText(" - ");

				editButton.setEnabled(true);
				deleteButton.setEnabled(true);
			}
		}

		// Don't allow deletion if the comment has a child or a following sibling at top level and the user is not an admin
		if (
				(
						comments.get(position).getComments() != null
					||
						(
								(comments.get(position).getNextComment() != null) &&
								(comments.get(position).getDepth() == 0)
						)

				)
					&&
						!mClient.getPermission().adminCheck())
		{
			// Example: for a non-admin, a depth-0 comment followed by another top-level comment
			// cannot be deleted even without replies, while the last top-level comment without
			// replies can.
			deleteButton.setEnabled(false);
		}
		return view;
	}

	@Override
	public int getCount()
	{
		return comments.size();
	}

	@Override
	public ForumComment getItem(int position)
	{
		return comments.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is simply the position, so it follows the row's place in the list rather than the
		// comment.
		return position;
	}

	/**
	 * Returns the left padding for a depth: level i adds 3 times (10 minus i), so shallow levels
	 * step further than deep ones. Depth 1 gives 30, depth 2 gives 30 + 27 = 57, depth 3 gives 81,
	 * and depth 10 gives 3 × 55 = 165. Any depth above 10 is capped at that same 165, and zero or
	 * negative depth gives 0.
	 */
	public int indent(int depth)
	{
		int value = 0;
		if (depth > 10)
		{
			value = 165;
		}
		else
		{
			for (int i = 0; i < depth; i++)
			{
				value += (10 - i) * 3;
			}
		}
		return value;
	}

}
