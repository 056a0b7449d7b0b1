/*
 * Checks that closing ends with a disconnect and process exit. The menu entry only finishes the
 * activity; stopping it disconnects and calls System.exit, which ExitTrap turns into an exception.
 * NAME_ASCENDING runs a_ before b_, so the error case meets the app before any project has built
 * its controls.
 */
package zaltaro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;

import java.security.Permission;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.internal.DoNotInstrument;

import belsato.client.R;

/**
 * Job 16: the menu entry finishes the activity; onStop disconnects and ends the process (trapped
 * here). The case before any project runs first, while no controls exist.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DisconnectTest extends ClientTest
{
	@Test
	public void a_closingAfterAConnectionErrorReachesTheEnd() throws Exception
	{
		ShadowNativeA3sClient.reset();
		start("127.0.0.1:9");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		stopApp();
	}

	@Test
	public void b_disconnectAndCloseFinishesAndDisconnects() throws Exception
	{
		start(new Project());
		notifyClient(message(bytes(3), 600));
		menu(text(R.string.L_DISCONNECT_AND_CLOSE));
		assertTrue(activity.isFinishing());
		// Finishing alone keeps the connection open; it closes only at stop.
		assertTrue(ShadowNativeA3sClient.connected());

		stopApp();
		assertFalse(ShadowNativeA3sClient.connected());
	}

	@DoNotInstrument
	private static class ExitTrapped extends SecurityException
	{
	}

	/** Lets everything but System.exit through; Robolectric must not instrument it. */
	@DoNotInstrument
	private static class ExitTrap extends SecurityManager
	{
		/**
		 * Both checkPermission overrides allow everything, so installing this manager changes
		 * nothing but exit.
		 */
		@Override
		public void checkPermission(Permission perm)
		{
		}

		@Override
		public void checkPermission(Permission perm, Object context)
		{
		}

		@Override
		public void checkExit(int status)
		{
			throw new ExitTrapped();
		}
	}

	/** Stops the activity as the system does; its System.exit is trapped. */
	private void stopApp()
	{
		System.setSecurityManager(new ExitTrap());
		try
		{
			controller.stop();
			// Reaching this line means stop returned without exiting; fail's AssertionError is not
			// caught below.
			fail("onStop did not end the process");
		}
		catch (ExitTrapped e)
		{
		}
		finally
		{
			// Removed even when stop fails, so later tests run without the trap.
			System.setSecurityManager(null);
		}
	}
}
