/*
 * Edits the discussion's subject and password. Once the server reports the password, it checks
 * that Edit first asks for it. A wrong guess clears the field and stays on the check. The right
 * password opens the form with the current values.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import belsato.client.R;

/** Job 12: edit a discussion's subject and password; a protected one asks its password first. */
public class EditDiscussionTest extends ForumTest
{
	@Test
	public void discussionIsEditedAfterItsPassword() throws Exception
	{
		start(forumProject());
		notifyClient(selectedPoint());

		click(text(R.string.L_EDIT));
		assertNotNull(find(EditText.class, "Bridge"));
		type("Old bridge");
		click(text(R.string.L_NEXT));
		find(CheckBox.class, text(R.string.L_PARTICIPATE_PASSWORD)).performClick();
		type("pw");
		click(text(R.string.L_SAVE));
		assertSent(message(bytes(1, 83), POINT, DISCUSSION, "Old bridge", "pw"), message(bytes(1, 74), POINT, DISCUSSION));

		notifyClient(discussion("Old bridge", "pw", firstComments()));
		click(text(R.string.L_EDIT));
		assertNotNull(find(TextView.class, text(R.string.L_PARTICIPATE_PROTECTION_CHECK)));
		type("guess");
		click(text(R.string.L_OK));
		assertNotNull(find(EditText.class, ""));
		assertNull(find(EditText.class, "Old bridge"));

		type("pw");
		click(text(R.string.L_OK));
		assertNull(find(TextView.class, text(R.string.L_PARTICIPATE_PROTECTION_CHECK)));
		assertNotNull(find(EditText.class, "Old bridge"));
		click(text(R.string.L_NEXT));
		// The password step opens already filled with the current password.
		assertEquals("pw", find(EditText.class, "pw").getText().toString());
		click(text(R.string.L_SAVE));
		// Saving unchanged values sends only the discussion request, with no edit message.
		assertSent(message(bytes(1, 74), POINT, DISCUSSION));
	}
}
