/*
 * Taps at (300, 200) and expects a selection message with each coordinate as two bytes, high byte
 * first: 1,44 (256 + 44) and 0,200. Notification 0x19 from selectedPoint() opens the Bridge
 * viewer. Its comment list shows each title followed by a number, 1 only for the reply, and the
 * reply's row offers an upper-case Reply button. A second tap closes the viewer and sends nothing.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import belsato.client.R;

/** Job 10: a tap selects a discussion; notification 0x19 opens the viewer; a tap closes it. */
public class ViewTest extends ForumTest
{
	@Test
	public void tapOpensAndClosesTheViewer() throws Exception
	{
		start(forumProject());

		tap(300, 200);
		assertSent(bytes(1, 72, 1, 44, 0, 200));

		notifyClient(selectedPoint());
		assertNotNull(find(TextView.class, text(R.string.L_DISCUSSION_TITLE) + "Bridge"));
		ListView comments = commentList();
		assertEquals("First 0, Reply to first 1, Second 0", tree(comments));
		assertEquals(text(R.string.L_REPLY).toUpperCase(), button(comments, 1, R.id.discussion_comment_add_button).getText());

		tap(300, 200);
		assertNull(find(TextView.class, text(R.string.L_DISCUSSION_TITLE) + "Bridge"));
		assertSent();
	}
}
