/*
 * Runs one forum scenario against the shadow server. After the notification that starts with byte
 * 3, Participate offers three entries. Notification 0x0e with 1 leaves only the annotation viewer
 * and disables Edit and every comment's add, edit and delete buttons, and 0x0e with 0 enables them
 * again. A last notification, 0x17, sets the current visibility list.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

import belsato.client.R;

/** Job 15: a read-only forum offers no editing; the server's visibility list. */
public class ReadOnlyTest extends ForumTest
{
	@Test
	public void readOnlyForumDisablesEditing() throws Exception
	{
		Project project = forumProject();
		project.slides = 1;
		project.slideNames = new String[] {"Entrance"};
		start(project);
		notifyClient(message(bytes(3), 600));
		menu(text(R.string.L_PARTICIPATE));
		// There are three entries because this project has a slide: the two create actions and the
		// annotation viewer, as SlidesTest lists them.
		assertEquals(3, dialogList().getCount());

		notifyClient(bytes(0x0e, 1));
		menu(text(R.string.L_PARTICIPATE));
		assertEquals(Arrays.asList(text(R.string.L_VIEW_USER_ANNOTATION)), items(dialogList()));

		notifyClient(selectedPoint());
		assertFalse(find(Button.class, text(R.string.L_EDIT)).isEnabled());
		ListView comments = commentList();
		for (int row = 0; row < comments.getCount(); row++)
			for (int id : new int[] {R.id.discussion_comment_add_button, R.id.discussion_comment_edit_button,
					R.id.discussion_comment_delete_button})
				assertFalse(button(comments, row, id).isEnabled());

		// Editing comes back while the viewer is open; the next selected point opens in a new one.
		notifyClient(bytes(0x0e, 0));
		notifyClient(message(bytes(0x19), POINT, 0, "", 1, 8, "Tunnel", "", comments(5, "Dark", "", comments())));
		assertNotNull(find(TextView.class, text(R.string.L_DISCUSSION_TITLE) + "Tunnel"));
		// Edit is enabled again in the new viewer because the 0x0e notification with 0 came before
		// the point.
		assertTrue(find(Button.class, text(R.string.L_EDIT)).isEnabled());

		notifyClient(message(bytes(0x17), 2));
		// The current visibility list is the notification's argument, 2, as read back through
		// getCurrentVisibilityList.
		assertEquals(2, activity.getProject().getCurrentVisibilityList());
	}
}
