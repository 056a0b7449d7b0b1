/*
 * Walks the slide feature through one scenario. Picking a slide from Participate's annotation list
 * informs the server of the slide's index. Notification 0x12, with the reply to [2,82] stored
 * beforehand, adds Cancel to the menu, and Cancel informs [2,92]. Each 0x0f notification is paired
 * with a reply to [2,77] and replaces the slide list: three names, then none, which removes the
 * viewer entry.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import belsato.client.R;

/** Job 14: with control, Participate's slide list selects a slide; the server's slide notifications. */
public class SlidesTest extends ForumTest
{
	@Test
	public void slidesAreSelectedCancelledAndReloaded() throws Exception
	{
		Project project = forumProject();
		project.slides = 1;
		project.slideNames = new String[] {"Entrance", "Roof"};
		start(project);
		notifyClient(message(bytes(3), 600));

		menu(text(R.string.L_PARTICIPATE));
		assertEquals(Arrays.asList(text(R.string.L_CREATE_NEW_DISCUSSION), text(R.string.L_CREATE_NEW_DISCUSSION_AREA),
				text(R.string.L_VIEW_USER_ANNOTATION)), items(dialogList()));
		pick(text(R.string.L_VIEW_USER_ANNOTATION));
		assertEquals(Arrays.asList("Entrance", "Roof"), items(dialogList()));
		pick("Roof");
		// Roof is the second name, so the message carries index 1.
		assertSent(message(bytes(2, 37), 1));

		// The reply has to be stored before the notification, because the shadow returns only what
		// answer() holds when the request is executed, and null otherwise.
		ShadowNativeA3sClient.answer(2, 82, message(bytes(0), 1, "Roof", "", bytes(0)));
		notifyClient(bytes(0x12));
		assertEquals(Arrays.asList(text(R.string.L_CANCEL), text(R.string.L_RELEASE_CONTROL), text(R.string.L_VIDEOSIZE),
				text(R.string.L_DISCONNECT_AND_CLOSE)), menuEntries());
		menu(text(R.string.L_CANCEL));
		assertSent(bytes(2, 92));
		// After Cancel, the second menu entry is Participate again in place of Release Control.
		assertEquals(text(R.string.L_PARTICIPATE), menuEntries().get(1));

		ShadowNativeA3sClient.answer(2, 77, message(bytes(0), 3, "Entrance", "Roof", "Garden"));
		notifyClient(bytes(0x0f));
		menu(text(R.string.L_PARTICIPATE));
		pick(text(R.string.L_VIEW_USER_ANNOTATION));
		assertEquals(Arrays.asList("Entrance", "Roof", "Garden"), items(dialogList()));

		// Once the slide list is empty, Participate no longer offers it.
		ShadowNativeA3sClient.answer(2, 77, message(bytes(0), 0));
		notifyClient(bytes(0x0f));
		menu(text(R.string.L_PARTICIPATE));
		assertEquals(Arrays.asList(text(R.string.L_CREATE_NEW_DISCUSSION), text(R.string.L_CREATE_NEW_DISCUSSION_AREA)),
				items(dialogList()));
	}
}
