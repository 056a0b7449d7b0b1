/*
 * Holding control with 600 seconds, creates a discussion and then an area at a tapped point. Each
 * tap makes the client ask [0,73], and the queued answer supplies the point's four floats. Those
 * floats come back in the creation message, together with subject, text, password and a trailing
 * number. The form moves through subject, text and password steps with Next, and saves from the
 * last one.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

import belsato.client.R;

/** Job 9: with control, create a discussion or an area where a tap on the video points. */
public class CreateTest extends ForumTest
{
	@Test
	public void discussionAndAreaAreCreatedWhereTapped() throws Exception
	{
		start(forumProject());
		notifyClient(message(bytes(3), 600));

		menu(text(R.string.L_PARTICIPATE));
		assertEquals(Arrays.asList(text(R.string.L_CREATE_NEW_DISCUSSION), text(R.string.L_CREATE_NEW_DISCUSSION_AREA)),
				items(dialogList()));
		pick(text(R.string.L_CREATE_NEW_DISCUSSION));
		assertEquals(text(R.string.L_DISCUSSION_CLICK_TO_CREATE), status());
		// A point with X or Z not above 0 can't hold a discussion: the client still asks for a tap.
		ShadowNativeA3sClient.answer(0, 73, message(bytes(1, 0), -12.5f, 3.25f, 7.75f, 1f));
		tap(300, 200);
		assertNull(find(TextView.class, text(R.string.L_CREATE_NEW_DISCUSSION)));
		assertEquals(text(R.string.L_DISCUSSION_CLICK_TO_CREATE), status());

		ShadowNativeA3sClient.answer(0, 73, message(bytes(1, 0), 12.5f, 3.25f, 7.75f, 1f));
		tap(300, 200);
		// Discards what the taps sent, so the next assertSent sees only the creation message.
		sent();

		assertNotNull(find(TextView.class, text(R.string.L_CREATE_NEW_DISCUSSION)));
		click(text(R.string.L_NEXT));
		assertNotNull("an empty subject stays", find(TextView.class, text(R.string.L_DISCUSSION_SUBJECT)));
		type("Bridge");
		click(text(R.string.L_NEXT));
		assertNotNull(find(TextView.class, text(R.string.L_CREATE_NEW_DISCUSSION) + ": Bridge"));
		type("Too narrow");
		click(text(R.string.L_NEXT));
		find(CheckBox.class, text(R.string.L_PARTICIPATE_PASSWORD)).performClick();
		type("pw");
		click(text(R.string.L_SAVE));
		assertSent(message(bytes(1, 32), 12.5f, 3.25f, 7.75f, 1f, "Bridge", "Too narrow", "pw", 0));
		// Each tap first moves the clock one second, so two taps take 600 down to 598.
		assertEquals("two taps came a second apart", String.format(text(R.string.L_CONTROL_REMAINING_TIME_FREE), 598), status());

		menu(text(R.string.L_PARTICIPATE));
		pick(text(R.string.L_CREATE_NEW_DISCUSSION_AREA));
		// No answer is queued again, yet the area message below carries the same point as the
		// discussion.
		tap(300, 200);
		sent();
		type("Square");
		click(text(R.string.L_NEXT));
		type("Paving");
		click(text(R.string.L_NEXT));
		assertFalse("no password while the box is unticked", find(EditText.class, "").isEnabled());
		click(text(R.string.L_SAVE));
		// Unticked, the password goes out empty; the last number is 10 for the area, where the
		// discussion sent 0.
		assertSent(message(bytes(1, 33), 12.5f, 3.25f, 7.75f, 1f, "Square", "Paving", "", 10));
	}
}
