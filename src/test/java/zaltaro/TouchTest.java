package zaltaro;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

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
		assertSent(bytes(0, 23, 0, 160, 1, 94), bytes(0, 27, 0, 170, 1, 104), bytes(0, 22, 0, 170, 1, 104));

		// The joystick's right zone moves right until it is released.
		pressAndRelease(5, 40, 0);
		assertArrayEquals(bytes(0, 5), last.get(0));
		assertArrayEquals(bytes(0, 98, 0x83, 5, -1, -1), last.get(1));

		// A double tap in free navigation jumps to the point.
		doubleTap(160, 350);
		assertArrayEquals(bytes(0, 95, 0, 160, 1, 94), last.get(2));

		// In drive mode the left control is the steering bar: its left half steers left.
		notifyClient(bytes(8));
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
		int top = 0;
		for (View v : screen())
			if (v instanceof TopMenu)
				top = v.getHeight();
		Rect control = new Rect();
		activity.getControls().leftController(mode).Button().getHitRect(control);
		touch(MotionEvent.ACTION_DOWN, control.centerX() + dx, control.centerY() + dy + top);
		touch(MotionEvent.ACTION_UP, control.centerX() + dx, control.centerY() + dy + top);
		last = sent();
	}

	private void doubleTap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		last = sent();
	}
}
