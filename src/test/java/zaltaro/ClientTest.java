/*
 * Drives MainActivity under Robolectric while ShadowNativeA3sClient plays the server. start and
 * open launch the activity, and notifyClient pushes server data in. sent and assertSent take out
 * what the client sent, counted from where the last call stopped. Views are found by walking the
 * window's view tree and matching shown widgets by their exact text, so most helpers depend on the
 * current resource strings. Every action ends with idle() so the main looper runs the work it
 * queued before anything is checked.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import belsato.client.R;

import zaltaro.gui.TopMenu;

/**
 * Drives MainActivity as a user would, against the stand-in server (ShadowNativeA3sClient).
 * MainActivity keeps its state in static fields, so each test class starts it once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClientTest
{
	protected MainActivity activity;
	protected ActivityController<MainActivity> controller;
	/**
	 * Count of received messages already handed out by sent(); it only moves forward.
	 */
	private int seen;

	/** Starts the app from the launcher and connects through the URL panel. */
	protected MainActivity start(String url)
	{
		launch();
		// The panel's field is found by its default text; if that text changes, find returns null
		// and this line throws a NullPointerException.
		find(EditText.class, "a3s://192.168.0.96:8080").setText(url);
		click(text(R.string.L_OK));
		return activity;
	}

	/** Starts the app as an a3s:// link does. */
	protected MainActivity open(String url)
	{
		return launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Starts the app from the launcher: the URL panel shows. */
	protected MainActivity launch()
	{
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	private MainActivity launch(Intent intent)
	{
		// setup() takes the activity through create, start and resume; idle() then runs what those
		// steps posted.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/** Starts the app on a project served by the stand-in, connected from the URL panel. */
	protected MainActivity start(Project project) throws IOException
	{
		// reset clears what earlier tests left on ShadowNativeA3sClient. Then the project blob is
		// queued as the answer to [0,90], before OK makes the client ask for it.
		ShadowNativeA3sClient.reset();
		ShadowNativeA3sClient.answer(0, 90, project.blob());
		return start("127.0.0.1:5881");
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch on the video view, where the app's touch listener is. */
	protected void touch(int action, int x, int y)
	{
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state; the event goes straight to
		// activity.display.
		activity.display.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	protected String text(int id)
	{
		return activity.getString(id);
	}

	/** The server sends a notification on its own thread; the main looper runs until it is done. */
	protected void notifyClient(byte[] data) throws InterruptedException
	{
		// Runs work already queued, so the notification meets a settled screen.
		idle();
		Thread thread = ShadowNativeA3sClient.send(data);
		// Pumping the main looper while the server thread lives lets anything it posts there run.
		// join confirms the thread ended, and the last idle runs whatever it posted at the end.
		while (thread.isAlive())
			idle();
		thread.join();
		idle();
	}

	/** The messages the server received since the last call. */
	protected List<byte[]> sent()
	{
		List<byte[]> all = ShadowNativeA3sClient.received();
		// Returns only the new tail: with 5 received and seen at 3, this gives messages 4 and 5
		// and sets seen to 5, so each message is returned once.
		List<byte[]> result = new ArrayList<byte[]>(all.subList(seen, all.size()));
		seen = all.size();
		return result;
	}

	protected void assertSent(byte[]... expected)
	{
		List<byte[]> actual = sent();
		// byte[] equals compares identity, so messages are compared as Arrays.toString strings.
		// Order and count must match, and the compared messages count as consumed.
		List<String> a = new ArrayList<String>(), e = new ArrayList<String>();
		for (byte[] m : actual) a.add(Arrays.toString(m));
		for (byte[] m : expected) e.add(Arrays.toString(m));
		assertEquals(e, a);
	}

	protected static byte[] bytes(int... values)
	{
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = (byte) values[i];
		return result;
	}

	/** A message as A3sBlob writes it: Integer, Float, String and byte[] (raw bytes). */
	protected static byte[] message(Object... parts) throws IOException
	{
		A3sBlob blob = new A3sBlob();
		for (Object part : parts)
		{
			// Any part that is not an Integer, Float or String is cast to byte[] and copied byte
			// by byte, so any other type throws ClassCastException.
			if (part instanceof Integer) blob.WriteInt((Integer) part);
			else if (part instanceof Float) blob.WriteFloat((Float) part);
			else if (part instanceof String) blob.StringPack((String) part);
			else for (byte b : (byte[]) part) blob.WriteByte(b);
		}
		return blob.buffer;
	}

	static List<View> views(View root)
	{
		List<View> result = new ArrayList<View>();
		// Adds the root first, then each child's subtree in order, so find returns the first match
		// in depth-first order.
		result.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				result.addAll(views(((ViewGroup) root).getChildAt(i)));
		return result;
	}

	protected List<View> screen()
	{
		return views(activity.getWindow().getDecorView());
	}

	/** A shown view of the activity with exactly this text, or null. */
	protected <T extends TextView> T find(Class<T> type, String text)
	{
		for (View v : screen())
			if (type.isInstance(v) && v.isShown() && text.equals(((TextView) v).getText().toString()))
				return type.cast(v);
		return null;
	}

	protected void click(String buttonText)
	{
		Button button = find(Button.class, buttonText);
		// A missing button fails with its text as the message, before any click.
		assertNotNull(buttonText, button);
		button.performClick();
		idle();
	}

	/** Types into the text field that has the focus, or else the only one shown. */
	protected void type(String text)
	{
		EditText only = null;
		int count = 0;
		for (View v : screen())
			if (v instanceof EditText && v.isShown() && v.isEnabled())
			{
				// A focused field wins at once. Otherwise the last enabled field seen is kept, and
				// it must be the only one.
				if (v.hasFocus())
				{
					((EditText) v).setText(text);
					return;
				}
				only = (EditText) v;
				count++;
			}
		if (count != 1)
			throw new AssertionError(count + " text fields, none with the focus");
		only.setText(text);
	}

	/** The status text at the bottom of the screen. */
	protected String status()
	{
		for (View v : screen())
			if (v instanceof TopMenu)
			{
				// The status is the third child of the TopMenu's parent, and it reads as empty
				// while hidden.
				TextView status = (TextView) ((ViewGroup) v.getParent()).getChildAt(2);
				return status.isShown() ? status.getText().toString() : "";
			}
		throw new AssertionError("no top menu");
	}

	private ListView menuList()
	{
		for (View v : screen())
			if (v instanceof ListView && v.getParent() != null && ((ListView) v).getCount() > 0
					&& text(R.string.L_DISCONNECT_AND_CLOSE).equals(((ListView) v).getItemAtPosition(((ListView) v).getCount() - 1)))
				return (ListView) v;
		throw new AssertionError("no menu");
	}

	protected List<String> menuEntries()
	{
		return items(menuList());
	}

	/** Opens the menu with its button and picks an entry. */
	protected void menu(String entry)
	{
		if (!menuList().isShown())
			click(text(R.string.L_MENU));
		pick(menuList(), entry);
	}

	protected static List<String> items(ListView list)
	{
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			result.add(String.valueOf(list.getItemAtPosition(i)));
		return result;
	}

	protected static void pick(ListView list, String item)
	{
		// Matches the item by its String.valueOf text. A fresh row view from the adapter is passed
		// to performItemClick, with the position also used as the id.
		int position = items(list).indexOf(item);
		if (position < 0)
			throw new AssertionError(item + " not in " + items(list));
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** The list of the dialog shown last. */
	protected static ListView dialogList()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// Returns the first ListView in the latest dialog's view tree.
		for (View v : views(dialog.getWindow().getDecorView()))
			if (v instanceof ListView)
				return (ListView) v;
		throw new AssertionError("no list in the dialog");
	}

	/** Picks an item of the list dialog shown last. */
	protected static void pick(String item)
	{
		pick(dialogList(), item);
	}

	/** The message of the alert shown, or null when none is showing. */
	protected String alertMessage()
	{
		AlertDialog alert = activity.getAlertDialog();
		// Uses the dialog from activity.getAlertDialog(), which must not be null; the message is
		// read through its Robolectric shadow.
		return alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
	}

	protected void clickAlert(int which)
	{
		// which is an AlertDialog button constant such as BUTTON_POSITIVE.
		activity.getAlertDialog().getButton(which).performClick();
		idle();
	}

	/** The project information the stand-in answers to [0,90]. */
	static class Project
	{
		/**
		 * These defaults give an answer with error 0, control 1, navigation 5 and permissions
		 * 0x7ff. Tests change only the fields they need before blob() is called.
		 */
		int error, control = 1, navigation = 5, traffic, environment, permissions = 0x7ff;
		int forums, slides, readOnly, visibility;
		String admin = "";
		String[] cameras = {}, scripts = {}, scenarios = {}, contexts = {}, visibilities = {}, slideNames = {};
		/** name, index */
		Object[][] roads = {}, flyPaths = {};

		byte[] blob() throws IOException
		{
			// Fields are written in a fixed order with no tags, so the order here is the format.
			A3sBlob b = new A3sBlob();
			b.WriteByte((byte) error);
			// A nonzero error ends the answer after its first byte, and control 0 ends it after
			// four bytes.
			if (error != 0)
				return b.buffer;
			b.WriteByte((byte) 1);
			b.WriteByte((byte) 0);
			b.WriteByte((byte) control);
			if (control == 0)
				return b.buffer;
			b.WriteByte((byte) navigation);
			b.WriteByte((byte) traffic);
			b.WriteByte((byte) environment);
			b.WriteShort((short) permissions);
			b.StringPack(admin);
			b.WriteByte((byte) forums);
			b.WriteByte((byte) slides);
			b.WriteByte((byte) readOnly);
			strings(b, cameras);
			// Each road and fly path carries its own index after its name, which need not match
			// its list position; the floats after it are fixed.
			b.WriteInt(roads.length);
			for (Object[] road : roads)
			{
				b.StringPack((String) road[0]);
				b.WriteInt((Integer) road[1]);
				b.WriteFloat(100f);
				b.WriteFloat(10f);
				b.WriteFloat(1.5f);
			}
			b.WriteInt(flyPaths.length);
			for (Object[] path : flyPaths)
			{
				b.StringPack((String) path[0]);
				b.WriteInt((Integer) path[1]);
				b.WriteFloat(20f);
				b.WriteFloat(50f);
			}
			strings(b, scripts);
			strings(b, scenarios);
			strings(b, contexts);
			strings(b, visibilities);
			b.WriteInt(visibility);
			strings(b, slideNames);
			return b.buffer;
		}

		/**
		 * Writes a count and then each string; an empty array writes only the count 0.
		 */
		static void strings(A3sBlob b, String[] list) throws IOException
		{
			b.WriteInt(list.length);
			for (String s : list)
				b.StringPack(s);
		}
	}
}
