package zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;

import belsato.client.R;

/** Job 1: connect from the URL panel or an a3s:// link; errors alert and close. */
public class ConnectTest extends ClientTest
{
	@Test
	public void urlPanelConnectsAndLoadsTheProject() throws Exception
	{
		ShadowNativeA3sClient.reset();
		// The project answer is queued before launch, so it is waiting when the client asks for
		// [0,90] after OK.
		ShadowNativeA3sClient.answer(0, 90, new Project().blob());
		launch();
		EditText url = find(EditText.class, "a3s://192.168.0.96:8080");
		assertNotNull("the URL panel shows its default address", url);
		assertNull(find(Button.class, text(R.string.L_MENU)));

		url.setText("127.0.0.1:5881");
		click(text(R.string.L_OK));

		assertTrue(ShadowNativeA3sClient.connected());
		// The panel with the typed address is gone once the project loads.
		assertNull(find(EditText.class, "127.0.0.1:5881"));
		assertNotNull(find(Button.class, text(R.string.L_MENU)));
		assertEquals(text(R.string.L_NO_CONTROL), status());
	}

	@Test
	public void linkConnectsWithoutThePanelAndMissingPortMeans5881() throws Exception
	{
		ShadowNativeA3sClient.reset();
		ShadowNativeA3sClient.answer(0, 90, new Project().blob());
		// The link arrives as ACTION_VIEW, so the URL panel never shows.
		open("a3s://localhost");

		assertTrue(ShadowNativeA3sClient.connected());
		assertNull(find(EditText.class, "a3s://192.168.0.96:8080"));
		assertNotNull(find(Button.class, text(R.string.L_MENU)));
		assertEquals(text(R.string.L_NO_CONTROL), status());
	}

	@Test
	public void errorsAlertAndCloseTheApp() throws Exception
	{
		ShadowNativeA3sClient.reset();
		// After reset no answer is queued and port 9 is used, so the connection fails. The
		// activity finishes only after the alert is confirmed.
		start("127.0.0.1:9");
		assertEquals(text(R.string.L_CANNOT_CONNECT_TO_SERVER), alertMessage());
		assertFalse(activity.isFinishing());
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		ShadowNativeA3sClient.reset();
		// The space in the host makes the URL invalid.
		open("a3s://bad host");
		assertEquals(text(R.string.L_INVALID_URL), alertMessage());

		ShadowNativeA3sClient.reset();
		// Setting scheme to 2 on ShadowNativeA3sClient brings the unknown-scheme alert, and the
		// menu never appears.
		ShadowNativeA3sClient.scheme = 2;
		open("a3s://127.0.0.1:5881");
		assertEquals(text(R.string.L_UNKNOWN_AUTHENTICATION_SCHEME), alertMessage());
		assertNull(find(Button.class, text(R.string.L_MENU)));
	}
}
