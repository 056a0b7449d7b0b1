/*
 * Walks an area through its viewer. A 0x19 notification for AREA fills the discussion list.
 * Picking an entry sends a request, and the 0x1a reply opens the comment viewer. The back button
 * asks for the area again, and 0x1b refills the list. Then a new discussion and the area's
 * password are sent. Each step checks both the screen and the exact bytes the client sent.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import belsato.client.R;

import zaltaro.gui.ForumContentsAdapter;

/** Job 13: an area lists its discussions; open one and go back, add one, edit the area. */
public class AreaTest extends ForumTest
{
	static final int AREA = 50;

	@Test
	public void areaListsOpensAddsAndEdits() throws Exception
	{
		start(forumProject());
		notifyClient(message(bytes(0x19), AREA, 10, "", 2, 8, "North side", "", 9, "South side", ""));
		assertEquals(Arrays.asList("North side", "South side"), items(areaList()));

		pick(areaList(), "South side");
		// The message carries discussion id 9 from the notification, not the list position 1.
		assertSent(message(bytes(1, 74), AREA, 9));
		notifyClient(message(bytes(0x1a, 0), 9, "South side", "", comments(5, "Sunny", "", comments())));
		assertEquals("Sunny 0", tree(commentList()));

		click(text(R.string.L_BACK_TO_AREA));
		assertSent(message(bytes(1, 75), AREA));
		notifyClient(areaDiscussions("North side", "South side"));
		assertEquals(Arrays.asList("North side", "South side"), items(areaList()));

		click(text(R.string.L_DISCUSSION_ADD_SUBDISCUSSION));
		type("East side");
		click(text(R.string.L_NEXT));
		type("Shady");
		click(text(R.string.L_NEXT));
		click(text(R.string.L_SAVE));
		// Saving sends the new discussion and then asks for the area again, so the list is rebuilt
		// from the next 0x1b.
		assertSent(message(bytes(1, 36), AREA, "East side", "Shady", "", 0), message(bytes(1, 75), AREA));
		notifyClient(areaDiscussions("North side", "South side", "East side"));
		assertEquals(Arrays.asList("North side", "South side", "East side"), items(areaList()));

		click(text(R.string.L_DISCUSSION_EDIT_AREA));
		CheckBox protect = find(CheckBox.class, text(R.string.L_PARTICIPATE_PASSWORD));
		assertNotNull(protect);
		// Ticking the box enables the password field that type() then fills; unticked it stays
		// disabled, as CreateTest checks.
		protect.performClick();
		type("pw");
		click(text(R.string.L_OK));
		assertSent(message(bytes(1, 101), AREA, "pw", 10));
	}

	/** Notification 0x1b: the area's discussions. */
	static byte[] areaDiscussions(String... titles) throws Exception
	{
		// The first three parts are a header, 10 and the count; then each title adds id, title and
		// an empty password. Ids count up from 8, so two titles give 8 and 9, matching the ids in
		// the test's first area notification.
		Object[] parts = new Object[3 + 3 * titles.length];
		parts[0] = bytes(0x1b, 0);
		parts[1] = 10;
		parts[2] = titles.length;
		for (int i = 0; i < titles.length; i++)
		{
			parts[3 + 3 * i] = 8 + i;
			parts[4 + 3 * i] = titles[i];
			parts[5 + 3 * i] = "";
		}
		return message(parts);
	}

	/** The discussion list of the area viewer. */
	private ListView areaList()
	{
		// Both viewers are ListViews; the area list is the shown one whose adapter is not a
		// ForumContentsAdapter.
		for (View v : screen())
			if (v instanceof ListView && v.isShown() && !(((ListView) v).getAdapter() instanceof ForumContentsAdapter))
				return (ListView) v;
		throw new AssertionError("no area viewer");
	}
}
