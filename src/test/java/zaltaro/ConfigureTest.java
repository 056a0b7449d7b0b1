/*
 * With control held, opens each Configure dialog and checks the message its item sends. The
 * settings dialog's check marks follow server notifications while the dialog is on screen.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import belsato.client.R;

/** Job 6: the Configure lists: settings follow the server, contexts, scenarios, visibility lists. */
public class ConfigureTest extends ClientTest
{
	@Test
	public void configureSendsTheChosenItem() throws Exception
	{
		Project project = new Project();
		project.traffic = 1;
		project.contexts = new String[] {"Now", "2030"};
		project.scenarios = new String[] {"Day", "Night"};
		project.visibilities = new String[] {"All", "Buildings"};
		start(project);
		// A 3 notification gives control with 600 seconds, as ControlTest shows, so Configure
		// appears in the menu.
		notifyClient(message(bytes(3), 600));

		menu(text(R.string.L_CONFIGURE));
		assertEquals(Arrays.asList(text(R.string.L_SETTINGS), text(R.string.L_CHANGE_CONTEXT),
				text(R.string.L_CHANGE_SCENARIO), text(R.string.L_CHANGE_VISIBILITY)), items(dialogList()));
		pick(text(R.string.L_SETTINGS));
		ListView settings = dialogList();
		assertEquals(Arrays.asList(text(R.string.L_ENABLE_TRAFFIC), text(R.string.L_ENABLE_ENVIRONMENT)), items(settings));
		// The project has traffic 1 and environment 0, so only the first item starts checked.
		assertTrue(settings.isItemChecked(0));
		assertFalse(settings.isItemChecked(1));

		// The data 0x13,0x16 unchecks the first item and checks the second in the dialog already
		// showing; 0x15,0x14 turns both back.
		notifyClient(bytes(0x13, 0x16));
		assertFalse(settings.isItemChecked(0));
		assertTrue(settings.isItemChecked(1));
		notifyClient(bytes(0x15, 0x14));
		assertTrue(settings.isItemChecked(0));
		assertFalse(settings.isItemChecked(1));

		pick(text(R.string.L_ENABLE_TRAFFIC));
		pick(text(R.string.L_ENABLE_ENVIRONMENT));
		assertSent(bytes(0, 19), bytes(0, 20));

		configure(R.string.L_CHANGE_CONTEXT, "2030");
		assertSent(message(bytes(0, 21), 1));
		// The scenario goes out one above its list position: Night, at position 1, sends 2.
		// Context and visibility send the position itself.
		configure(R.string.L_CHANGE_SCENARIO, "Night");
		assertSent(message(bytes(0, 88), 2));
		configure(R.string.L_CHANGE_VISIBILITY, "Buildings");
		assertSent(message(bytes(0, 87), 1));
	}

	/**
	 * Opens Configure from the menu, picks the entry, then picks the item in the list dialog that
	 * entry shows.
	 */
	private void configure(int entry, String item)
	{
		menu(text(R.string.L_CONFIGURE));
		pick(text(entry));
		pick(item);
	}
}
