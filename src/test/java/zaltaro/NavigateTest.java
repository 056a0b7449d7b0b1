/*
 * With control held, picks an item from each Navigate list and checks the message it sends. Then a
 * 6 notification shows travel in progress, with a Stop entry that sends [0,18].
 */
package zaltaro;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import belsato.client.R;

/** Job 5: with control, the Navigate lists send jump, travel, fly, drive, walk and script. */
public class NavigateTest extends ClientTest
{
	@Test
	public void navigateSendsTheChosenItem() throws Exception
	{
		Project project = new Project();
		project.cameras = new String[] {"North", "South"};
		project.roads = new Object[][] {{"Main street", 2}, {"Ring", 7}};
		project.flyPaths = new Object[][] {{"Over the bridge", 4}};
		project.scripts = new String[] {"Tour", "Sunset"};
		start(project);
		notifyClient(message(bytes(3), 600));

		menu(text(R.string.L_NAVIGATE));
		assertEquals(Arrays.asList(text(R.string.L_JUMP_TO_POSITION), text(R.string.L_TRAVEL_ON_ROAD),
				text(R.string.L_TRAVEL_ON_FLYPATH), text(R.string.L_DRIVE_AROUND), text(R.string.L_WALK_AROUND),
				text(R.string.L_EXECUTE_SCRIPT)), items(dialogList()));
		pick(text(R.string.L_JUMP_TO_POSITION));
		pick("South");
		// Cameras go out by list position, so South sends 1.
		assertSent(message(bytes(0, 12), 1));

		navigate(R.string.L_TRAVEL_ON_ROAD, "Ring");
		// Roads and fly paths go out by the index in their project entry, Ring 7 and the bridge
		// path 4, not by list position.
		assertSent(message(bytes(0, 13), 7));
		navigate(R.string.L_TRAVEL_ON_FLYPATH, "Over the bridge");
		assertSent(message(bytes(0, 14), 4));
		navigate(R.string.L_DRIVE_AROUND, "Ring");
		assertSent(message(bytes(0, 15), 7));
		menu(text(R.string.L_NAVIGATE));
		pick(text(R.string.L_WALK_AROUND));
		// Walk around sends no argument and opens no second list.
		assertSent(bytes(0, 16));
		navigate(R.string.L_EXECUTE_SCRIPT, "Sunset");
		// Scripts go out by list position, so Sunset sends 1.
		assertSent(message(bytes(0, 17), 1));

		notifyClient(bytes(6));
		assertEquals(text(R.string.L_TRAVEL_IN_PROGRESS) + " "
				+ String.format(text(R.string.L_CONTROL_REMAINING_TIME), 600), status());
		assertEquals(Arrays.asList(text(R.string.L_STOP), text(R.string.L_RELEASE_CONTROL), text(R.string.L_VIDEOSIZE),
				text(R.string.L_DISCONNECT_AND_CLOSE)), menuEntries());
		menu(text(R.string.L_STOP));
		assertSent(bytes(0, 18));
	}

	private void navigate(int entry, String item)
	{
		menu(text(R.string.L_NAVIGATE));
		pick(text(entry));
		pick(item);
	}
}
