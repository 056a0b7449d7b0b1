/*
 * Follows control through the server's notifications. After control is requested, a 3 with 120
 * seconds gives control and the full menu. A 2 with 30 seconds shows the wait and the short menu,
 * and a lone 1 shows no control. Each state is checked on the status line and in the menu entries.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

import belsato.client.R;

/** Job 4: take and release control; control notifications set the status and the menu. */
public class ControlTest extends ClientTest
{
	@Test
	public void controlFollowsTheServer() throws Exception
	{
		Project project = new Project();
		project.forums = 1;
		project.cameras = new String[] {"North"};
		start(project);

		menu(text(R.string.L_TAKE_CONTROL));
		// Take control only sends the request; the screen changes only with the server's
		// notification.
		assertSent(bytes(0, 11));

		notifyClient(message(bytes(3), 120));
		assertEquals(String.format(text(R.string.L_CONTROL_REMAINING_TIME_FREE), 120), status());
		assertEquals(Arrays.asList(text(R.string.L_NAVIGATE), text(R.string.L_PARTICIPATE), text(R.string.L_CONFIGURE),
				text(R.string.L_RELEASE_CONTROL), text(R.string.L_VIDEOSIZE), text(R.string.L_DISCONNECT_AND_CLOSE)),
				menuEntries());

		menu(text(R.string.L_RELEASE_CONTROL));
		assertSent(bytes(0, 100));

		notifyClient(message(bytes(2), 30));
		assertEquals(String.format(text(R.string.L_WAIT_TIME_BEFORE_CONTROL), 30), status());
		assertEquals(Arrays.asList(text(R.string.L_VIDEOSIZE), text(R.string.L_DISCONNECT_AND_CLOSE)), menuEntries());

		// The status counts down as the clock moves: UpdateControlTimer refreshes it every 500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		String expected = String.format(text(R.string.L_WAIT_TIME_BEFORE_CONTROL), 20);
		// The refresh may land after the idle, so the status is polled up to 40 times at 50 ms of
		// real time. 30 seconds less the 10 idled gives 20.
		for (int wait = 0; wait < 40 && !expected.equals(status()); wait++)
		{
			Thread.sleep(50);
			idle();
		}
		assertEquals(expected, status());

		notifyClient(bytes(1));
		assertEquals(text(R.string.L_NO_CONTROL), status());
		assertEquals(Arrays.asList(text(R.string.L_TAKE_CONTROL), text(R.string.L_VIDEOSIZE),
				text(R.string.L_DISCONNECT_AND_CLOSE)), menuEntries());
	}
}
