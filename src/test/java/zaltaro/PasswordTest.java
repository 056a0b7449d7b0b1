/*
 * Runs the client against a shadow server that asks for password authentication. The helper sets
 * the shadow's scheme, password and project answer before start connects, and both tests begin
 * from that state, run in name order. Three wrong passwords each bring the failure alert. The
 * right password loads the project, shows the Menu button and leaves the connection open.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import belsato.client.R;

/** Job 2: a server with password authentication; three wrong passwords close the app. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PasswordTest extends ClientTest
{
	private void startWithPassword() throws Exception
	{
		// reset comes first because the shadow keeps its settings in static fields that every test
		// shares; the project reply is stored under request bytes 0 and 90.
		ShadowNativeA3sClient.reset();
		ShadowNativeA3sClient.scheme = 1;
		ShadowNativeA3sClient.password = "secret";
		ShadowNativeA3sClient.answer(0, 90, new Project().blob());
		start("127.0.0.1:5881");
	}

	@Test
	public void a_wrongPasswordAsksAgainAndTheThirdCloses() throws Exception
	{
		startWithPassword();
		for (int attempt = 1; attempt <= 3; attempt++)
		{
			assertNotNull(find(TextView.class, text(R.string.L_PASSWORD)));
			type("guess" + attempt);
			click(text(R.string.L_OK));
			assertEquals(text(R.string.L_AUTHENTICATION_FAILED), alertMessage());
			clickAlert(AlertDialog.BUTTON_POSITIVE);
			// The activity is finishing only on the third attempt: attempts 1 and 2 expect false,
			// and attempt 3 expects true.
			assertEquals(attempt == 3, activity.isFinishing());
		}
		assertNull(find(TextView.class, text(R.string.L_PASSWORD)));
		assertNull(find(Button.class, text(R.string.L_MENU)));
	}

	@Test
	public void b_rightPasswordLoadsTheProject() throws Exception
	{
		startWithPassword();
		type("secret");
		click(text(R.string.L_OK));

		assertNull(alertMessage());
		assertFalse(activity.isFinishing());
		assertNull(find(TextView.class, text(R.string.L_PASSWORD)));
		assertNotNull(find(Button.class, text(R.string.L_MENU)));
		assertEquals(text(R.string.L_NO_CONTROL), status());
		assertTrue(ShadowNativeA3sClient.connected());
	}
}
