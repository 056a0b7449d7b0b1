/*
 * Checks the bytes the client informs the server of for touches after the notification that starts
 * with byte 3. The touches are single touches on the video, presses on the left control in two
 * modes, two fingers on both controls, and double taps. The helpers build touches in the controls'
 * frame and add the top menu's height to reach the view's frame. They store what was sent in the
 * field last, whose entries the assertions index.
 */
package zaltaro;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

import zaltaro.gui.ImageViewButton;
import zaltaro.gui.TopMenu;

/** Job 8: with control, touches on the video and on the on-screen controls. */
public class TouchTest extends ClientTest
{
	@Test
	public void touchesSendMouseAndMovementCommands() throws Exception
	{
		start(new Project());
		notifyClient(message(bytes(3), 600));

		// Down, move and up on the video, away from the controls.
		touch(MotionEvent.ACTION_DOWN, 160, 350);
		touch(MotionEvent.ACTION_MOVE, 170, 360);
		touch(MotionEvent.ACTION_UP, 170, 360);
		// Each coordinate goes out as two bytes, high byte first: x 160 is 0,160, y 350 is 1,94
		// (256 + 94), and the move to 360 is 1,104.
		assertSent(bytes(0, 23, 0, 160, 1, 94), bytes(0, 27, 0, 170, 1, 104), bytes(0, 22, 0, 170, 1, 104));

		// The joystick's right zone moves right until it is released.
		pressAndRelease(5, 40, 0);
		assertArrayEquals(bytes(0, 5), last.get(0));
		assertArrayEquals(bytes(0, 98, 0x83, 5, -1, -1), last.get(1));

		// Two fingers hold the joystick and the right control's upper half. The first one lifts:
		// the other, now the only finger, keeps moving forward until it lifts too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Rect left = hitRect(activity.getControls().leftController(5));
		Rect right = hitRect(activity.getControls().rightController());
		// A quarter of the height down from the right control's top lies in its upper half.
		int y = right.top + right.height() / 4;
		fingers(MotionEvent.ACTION_DOWN, 0, left.centerX() + 40, left.centerY());
		fingers(MotionEvent.ACTION_POINTER_2_DOWN, 0, left.centerX() + 40, left.centerY(), 1, right.centerX(), y);
		fingers(MotionEvent.ACTION_POINTER_1_UP, 0, left.centerX() + 40, left.centerY(), 1, right.centerX(), y);
		// The result is dropped so that what the three earlier finger events sent does not reach
		// the next assertSent.
		sent();
		fingers(MotionEvent.ACTION_MOVE, 1, right.centerX(), y + 2);
		assertSent(bytes(0, 0));
		fingers(MotionEvent.ACTION_UP, 1, right.centerX(), y + 2);
		assertArrayEquals(bytes(0, 98, 0x83, -1, -1, 0), sent().get(0));

		// A double tap in free navigation jumps to the point.
		doubleTap(160, 350);
		assertArrayEquals(bytes(0, 95, 0, 160, 1, 94), last.get(2));

		// In drive mode the left control is the steering bar: its left half steers left.
		notifyClient(bytes(8));
		// An offset of -32 from the centre puts the press on the steering bar's left half.
		pressAndRelease(8, -32, 0);
		assertArrayEquals(bytes(0, 4), last.get(0));
		assertArrayEquals(bytes(0, 98, 0x83, 4, -1, -1), last.get(1));

		// Outside free navigation a double tap toggles the move mode: spin, then look.
		doubleTap(160, 350);
		assertArrayEquals(bytes(0, 94), last.get(2));
		doubleTap(160, 350);
		assertArrayEquals(bytes(0, 93), last.get(2));
	}

	/** The messages of the last press or double tap. */
	private List<byte[]> last;

	/** Presses the mode's left control at an offset from its centre, then releases it. */
	private void pressAndRelease(int mode, int dx, int dy)
	{
		// leftController takes the mode, so this one helper presses the joystick in mode 5 and the
		// steering bar in mode 8. The mode only picks the control to press; the client's mode is
		// still set by notifications.
		Rect control = hitRect(activity.getControls().leftController(mode));
		touch(MotionEvent.ACTION_DOWN, control.centerX() + dx, control.centerY() + dy + top());
		touch(MotionEvent.ACTION_UP, control.centerX() + dx, control.centerY() + dy + top());
		last = sent();
	}

	private static Rect hitRect(ImageViewButton control)
	{
		Rect rect = new Rect();
		// getHitRect gives the button's bounds in its parent's coordinates, which the helpers
		// treat as the controls' frame.
		control.Button().getHitRect(rect);
		return rect;
	}

	/** The height of the top menu, above the controls' frame. */
	private int top()
	{
		// Returns the height of the first TopMenu on screen, or 0 when none is shown, so the
		// offset is then zero.
		for (View v : screen())
			if (v instanceof TopMenu)
				return v.getHeight();
		return 0;
	}

	/** A touch of several fingers on the video view: pointer id, x and y of each, in the controls' frame. */
	private void fingers(int action, int... idXY)
	{
		// Three ints per finger: nine values give three pointers, and any remainder left over is
		// ignored.
		int count = idXY.length / 3;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = idXY[3 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = idXY[3 * i + 1];
			// Only y is shifted by top(), because the top menu sits above the controls and moves
			// their frame down by its height.
			coords[i].y = idXY[3 * i + 2] + top();
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with precision 1 and no meta state, device, edge
		// flags or source. The event goes straight to the display view.
		activity.display.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		idle();
	}

	private void doubleTap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// The second tap follows after 100 ms, so the two count as one double tap. The one-second
		// wait lets any delayed handling run before the messages are collected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		last = sent();
	}
}
