/*
 * Replies to, edits and deletes comments of the discussion that selectedPoint opens. After each
 * save it checks that the client sends the change and then the discussion request again. It also
 * checks that the list shows the server's new tree, with each comment's depth.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;

import belsato.client.R;

/** Job 11: reply to, edit and delete a comment; the viewer then reloads the discussion. */
public class CommentsTest extends ForumTest
{
	@Test
	public void commentsAreRepliedEditedAndDeleted() throws Exception
	{
		start(forumProject());
		notifyClient(selectedPoint());

		// Row 0 is comment 1, so the reply message carries id 1.
		button(commentList(), 0, R.id.discussion_comment_add_button).performClick();
		idle();
		type("Agreed");
		click(text(R.string.L_SAVE));
		assertSent(message(bytes(1, 35), POINT, DISCUSSION, 1, "Agreed", ""), message(bytes(1, 74), POINT, DISCUSSION));

		notifyClient(discussion("Bridge", "", comments(1, "First", "", comments(2, "Reply to first", "", comments(),
				4, "Agreed", "", comments()), 3, "Second", "", comments())));
		ListView list = commentList();
		assertEquals("First 0, Reply to first 1, Agreed 1, Second 0", tree(list));

		// Row 2 is Agreed, id 4, shown at depth 1 as the second reply to First.
		button(list, 2, R.id.discussion_comment_edit_button).performClick();
		idle();
		type("Agreed, mostly");
		click(text(R.string.L_SAVE));
		assertSent(message(bytes(1, 84), POINT, DISCUSSION, 4, "Agreed, mostly", ""), message(bytes(1, 74), POINT, DISCUSSION));

		notifyClient(discussion("Bridge", "", firstComments()));
		list = commentList();
		assertEquals("First 0, Reply to first 1, Second 0", tree(list));
		// Row 1 of firstComments is Reply to first, id 2.
		button(list, 1, R.id.discussion_comment_delete_button).performClick();
		idle();
		assertEquals(text(R.string.L_DISCUSSION_CONFIRM_DELETE_COMMENT), alertMessage());
		// The positive answer of the confirmation sends the deletion of comment 2, followed by the
		// discussion request.
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertSent(message(bytes(1, 86), POINT, DISCUSSION, 2), message(bytes(1, 74), POINT, DISCUSSION));
	}
}
