/*
 * Builds a full-screen overlay holding three touch controls and turns their touched zones into
 * navigation commands sent to MainActivity.client. The left side uses either an eight-zone
 * circular control or a two-zone drive control, picked by navigation mode, and the right side uses
 * a two-zone control. Each Find*CurrentZone call updates one control's zone from its pointer, then
 * maps the zone to command bytes in a three-slot array. Slots 0 and 1 belong to the left side and
 * slot 2 to the right, and the results are sent as start or stop messages. actionarray holds the
 * current zone's commands and lastactionarray the previous zone's, with -1 marking an empty slot.
 */
package zaltaro.gui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

import belsato.client.R;

import zaltaro.MainActivity;
import zaltaro.Utils;

public class ControlsLayer implements GestureDetector.OnGestureListener {
	// The controls layout, the left and right controls and their actions
	private FrameLayout mainFrame;
	private CircleImageViewButton freecontroller;
	private GridImageViewButton rightcontroller, drivecontroller;
	/**
	 * Both arrays start as all zeros and become -1 only through ResetArrays. Left and right
	 * controls write to the same two arrays.
	 */
	private byte[] actionarray, lastactionarray;

	/**
	 * None of the gesture callbacks consume events: each one returns false or does nothing.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	public ImageViewButton leftController(int mode) {
		// The drive mode selects the drive control and every other mode the circular one, matching the
		// test in FindLeftControlCurrentZone.
		return (mode == Utils.UCW_NOTIFY_NAVIGATION_DRIVE) ? drivecontroller : freecontroller;
	}

	public ImageViewButton rightController() {
		return rightcontroller;
	}

	public FrameLayout getControlsLayout() {
		return mainFrame;
	}

	public byte[] getCurrentActionsArray() {
		return actionarray;
	}

	public boolean Visible(){
		return mainFrame.getVisibility() == View.VISIBLE;
	}
	
	public void setVisibility(boolean value){
		if (value)
			mainFrame.setVisibility(View.VISIBLE);
		else
			mainFrame.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * True shows the drive control and hides the circular one; false does the reverse. Both sit in
	 * the same left position.
	 */
	public void setLeftControlVisibility(boolean value){
		if (value){
			drivecontroller.Button().setVisibility(View.VISIBLE);
			freecontroller.Button().setVisibility(View.INVISIBLE);
		}
		else{
			drivecontroller.Button().setVisibility(View.INVISIBLE);
			freecontroller.Button().setVisibility(View.VISIBLE);
		}

	}
	
	public ControlsLayer(Context appcontext, MainActivity clientActivity) {
		// Instantiate the layout, the main frame, the left and right
		// controllers and their navigation actions
		mainFrame = new FrameLayout(appcontext);
		// Eight zones give the circular control 45 degree sectors, numbered 1 to 8, which
		// FreeControlNavigation maps to commands.
		freecontroller = new CircleImageViewButton(appcontext, 8);
		rightcontroller = new GridImageViewButton(appcontext, 1,2);
		drivecontroller = new GridImageViewButton(appcontext, 2,1);
		actionarray = new byte[3];
		// lastactionarray is only ever passed for stopping: it carries the commands of a zone
		// being left so that they can be stopped.
		lastactionarray = new byte[3];
		
		FrameLayout.LayoutParams topFrameLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mainFrame.setLayoutParams(topFrameLayout);
		final float scale = clientActivity.getResources().getDisplayMetrics().density;
		// 128 dp is converted to pixels with rounding. At density 2.0 this gives (int)256.5 = 256
		// px, and a half size of 128 px.
		int freecontroller_px = (int)(128.0f * scale + 0.5f);
		int grid_halfcontroller_px = freecontroller_px / 2;
		FrameLayout.LayoutParams tempLayoutParams = new FrameLayout.LayoutParams(freecontroller_px, freecontroller_px);
		// The gravity constants use separate bits, so adding them gives the same value as
		// combining them with |.
		tempLayoutParams.gravity = Gravity.LEFT + Gravity.CENTER_VERTICAL;
		tempLayoutParams.setMargins(10, 0, 10, 0);
		freecontroller.Button().setLayoutParams(tempLayoutParams);
		// The right control is half as wide as it is tall, and the drive control is half as tall
		// as it is wide; all three are centred vertically.
		tempLayoutParams = new FrameLayout.LayoutParams(grid_halfcontroller_px, freecontroller_px);
		tempLayoutParams.gravity = Gravity.RIGHT + Gravity.CENTER_VERTICAL;
		tempLayoutParams.setMargins(10, 0, 10, 0);
		rightcontroller.Button().setLayoutParams(tempLayoutParams);
		tempLayoutParams = new FrameLayout.LayoutParams(freecontroller_px, grid_halfcontroller_px);
		tempLayoutParams.gravity = Gravity.LEFT + Gravity.CENTER_VERTICAL;
		tempLayoutParams.setMargins(10, 0, 10, 0);
		drivecontroller.Button().setLayoutParams(tempLayoutParams);
		
		freecontroller.Button().setImageResource(R.drawable.gamecontroller);
		drivecontroller.Button().setImageResource(R.drawable.controllerleftright);
		rightcontroller.Button().setImageResource(R.drawable.controllerupdown);
		
		mainFrame.addView(freecontroller.Button());
		mainFrame.addView(rightcontroller.Button());
		mainFrame.addView(drivecontroller.Button());
		
		// Only the circular control shows at first; setLeftControlVisibility swaps it with the
		// drive control.
		drivecontroller.Button().setVisibility(View.INVISIBLE);
	}



	/*
	 * Sends to the server the new action that the phone joystick suggest or
	 * reset the current navigation action
	 */
	private synchronized void ToggleNavigationAction(byte[] currentaction,
			MainActivity clientActivity, boolean enabled, boolean left) {
		if (currentaction == null || clientActivity == null)
			return;

		// When enabled, the left side sends slots 0 and 1 and the right side sends slot 2, each as
		// its own inform call, skipping -1. The other side's slots are not sent.
		if (enabled) {
			for (int i = 0; i < currentaction.length; i++) {
				if (left && i < 2) {
					if (currentaction[i] != -1)
						try {
							MainActivity.utils.inform(MainActivity.client,
									Utils.UCW_COMMAND_MAIN, currentaction[i]);
						} catch (IOException e) {
							e.printStackTrace();
						}
				} else {
					if (!left && i == 2){
						if (currentaction[i] != -1)
							try {
								MainActivity.utils
										.inform(MainActivity.client,
												Utils.UCW_COMMAND_MAIN,
												currentaction[i]);
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
				}
			}
		} else {
			// When stopping, the other side's slots are blanked, so the stop message carries only
			// this side's commands. Example: stopping the right side with [MOVE_LEFT, MOVE_UP,
			// SPEED_UP] sends [-1, -1, SPEED_UP].
			if (left)
				currentaction[2] = -1;
			else
				currentaction[0] = currentaction[1] = -1;

			try {
				MainActivity.utils.informBytes(MainActivity.client,
						Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_STOP_COMMAND,
						currentaction);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * For each mode and for each zone of the phone joystick sets the linear
	 * velocity and the angular velocity
	 */
	private synchronized void FreeControlNavigation(int currentzone,
			MainActivity clientActivity, byte[] array) {

		// Fills slots 0 and 1 for zones 1 to 8 of the circular control; zone 0 or any other value
		// empties both. A null activity leaves the array untouched.
		if (clientActivity != null)
			switch (currentzone) {
			case 1:
				switch (clientActivity.getNavigationMode()) {
				case Utils.UCW_NOTIFY_NAVIGATION_FREE:
				case Utils.UCW_NOTIFY_NAVIGATION_TRAVEL:
				case Utils.UCW_NOTIFY_NAVIGATION_FLY:
					array[0] = Utils.UCW_COMMAND_MOVE_RIGHT;
					array[1] = Utils.UCW_COMMAND_MOVE_DOWN;
					break;
				// Drive mode keeps only the horizontal command for the diagonal zones.
				case Utils.UCW_NOTIFY_NAVIGATION_DRIVE:
					array[0] = Utils.UCW_COMMAND_MOVE_RIGHT;
					array[1] = -1;
					break;
				// Walk mode replaces the vertical command with MOVE_OUT for zones 1 to 3 and with
				// MOVE_IN for zones 5 to 7.
				case Utils.UCW_NOTIFY_NAVIGATION_WALK:
					array[0] = Utils.UCW_COMMAND_MOVE_RIGHT;
					array[1] = Utils.UCW_COMMAND_MOVE_OUT;
					break;
				}
				break;
			// Zones 2 and 6 have no drive-mode case, so in that mode the array keeps its earlier
			// contents.
			case 2:
				switch (clientActivity.getNavigationMode()) {
				case Utils.UCW_NOTIFY_NAVIGATION_FREE:
				case Utils.UCW_NOTIFY_NAVIGATION_TRAVEL:
				case Utils.UCW_NOTIFY_NAVIGATION_FLY:
					array[0] = Utils.UCW_COMMAND_MOVE_DOWN;
					array[1] = -1;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_WALK:
					array[0] = Utils.UCW_COMMAND_MOVE_OUT;
					array[1] = -1;
					break;
				}
				break;
			case 3:
				switch (clientActivity.getNavigationMode()) {
				case Utils.UCW_NOTIFY_NAVIGATION_FREE:
				case Utils.UCW_NOTIFY_NAVIGATION_TRAVEL:
				case Utils.UCW_NOTIFY_NAVIGATION_FLY:
					array[0] = Utils.UCW_COMMAND_MOVE_LEFT;
					array[1] = Utils.UCW_COMMAND_MOVE_DOWN;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_DRIVE:
					array[0] = Utils.UCW_COMMAND_MOVE_LEFT;
					array[1] = -1;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_WALK:
					array[0] = Utils.UCW_COMMAND_MOVE_LEFT;
					array[1] = Utils.UCW_COMMAND_MOVE_OUT;
					break;
				}
				break;
			case 4:
				switch (clientActivity.getNavigationMode()) {
				case Utils.UCW_NOTIFY_NAVIGATION_FREE:
				case Utils.UCW_NOTIFY_NAVIGATION_TRAVEL:
				case Utils.UCW_NOTIFY_NAVIGATION_FLY:
				case Utils.UCW_NOTIFY_NAVIGATION_DRIVE:
				case Utils.UCW_NOTIFY_NAVIGATION_WALK:
					array[0] = Utils.UCW_COMMAND_MOVE_LEFT;
					array[1] = -1;
					break;
				}
				break;
			case 5:
				switch (clientActivity.getNavigationMode()) {
				case Utils.UCW_NOTIFY_NAVIGATION_FREE:
				case Utils.UCW_NOTIFY_NAVIGATION_TRAVEL:
				case Utils.UCW_NOTIFY_NAVIGATION_FLY:
					array[0] = Utils.UCW_COMMAND_MOVE_LEFT;
					array[1] = Utils.UCW_COMMAND_MOVE_UP;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_DRIVE:
					array[0] = Utils.UCW_COMMAND_MOVE_LEFT;
					array[1] = -1;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_WALK:
					array[0] = Utils.UCW_COMMAND_MOVE_LEFT;
					array[1] = Utils.UCW_COMMAND_MOVE_IN;
					break;
				}
				break;
			case 6:
				switch (clientActivity.getNavigationMode()) {
				case Utils.UCW_NOTIFY_NAVIGATION_FREE:
				case Utils.UCW_NOTIFY_NAVIGATION_TRAVEL:
				case Utils.UCW_NOTIFY_NAVIGATION_FLY:
					array[0] = Utils.UCW_COMMAND_MOVE_UP;
					array[1] = -1;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_WALK:
					array[0] = Utils.UCW_COMMAND_MOVE_IN;
					array[1] = -1;
					break;
				}
				break;
			case 7:
				switch (clientActivity.getNavigationMode()) {
				case Utils.UCW_NOTIFY_NAVIGATION_FREE:
				case Utils.UCW_NOTIFY_NAVIGATION_TRAVEL:
				case Utils.UCW_NOTIFY_NAVIGATION_FLY:
					array[0] = Utils.UCW_COMMAND_MOVE_RIGHT;
					array[1] = Utils.UCW_COMMAND_MOVE_UP;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_DRIVE:
					array[0] = Utils.UCW_COMMAND_MOVE_RIGHT;
					array[1] = -1;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_WALK:
					array[0] = Utils.UCW_COMMAND_MOVE_RIGHT;
					array[1] = Utils.UCW_COMMAND_MOVE_IN;
					break;
				}
				break;
			case 8:
				switch (clientActivity.getNavigationMode()) {
				case Utils.UCW_NOTIFY_NAVIGATION_FREE:
				case Utils.UCW_NOTIFY_NAVIGATION_TRAVEL:
				case Utils.UCW_NOTIFY_NAVIGATION_FLY:
				case Utils.UCW_NOTIFY_NAVIGATION_DRIVE:
				case Utils.UCW_NOTIFY_NAVIGATION_WALK:
					array[0] = Utils.UCW_COMMAND_MOVE_RIGHT;
					array[1] = -1;
					break;
				}
				break;
			default:
				array[0] = -1;
				array[1] = -1;
			}
	}

	/*
	 * Sets the Neck Fly Height Action for each zone touched
	 */
	private synchronized void RightControlNavigation(int currentzone,
			MainActivity clientActivity, byte[] array) {
		// Only slot 2 changes. Zones 1 and 2 map to a command per mode, and any other zone,
		// including 0, empties the slot.
		if (clientActivity != null)
			switch (currentzone) {
			case 1:
				switch (clientActivity.getNavigationMode()) {
				case Utils.UCW_NOTIFY_NAVIGATION_FREE:
					array[2] = Utils.UCW_COMMAND_MOVE_IN;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_TRAVEL:
				case Utils.UCW_NOTIFY_NAVIGATION_FLY:
				case Utils.UCW_NOTIFY_NAVIGATION_DRIVE:
					array[2] = Utils.UCW_COMMAND_SPEED_UP;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_WALK:
					array[2] = Utils.UCW_COMMAND_MOVE_UP;
					break;
				}
				break;
			case 2:
				switch (clientActivity.getNavigationMode()) {
				case Utils.UCW_NOTIFY_NAVIGATION_FREE:
					array[2] = Utils.UCW_COMMAND_MOVE_OUT;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_TRAVEL:
				case Utils.UCW_NOTIFY_NAVIGATION_FLY:
				case Utils.UCW_NOTIFY_NAVIGATION_DRIVE:
					array[2] = Utils.UCW_COMMAND_SPEED_DOWN;
					break;
				case Utils.UCW_NOTIFY_NAVIGATION_WALK:
					array[2] = Utils.UCW_COMMAND_MOVE_DOWN;
					break;
				}
				break;
			default:
				array[2] = -1;
		}
	}

	/*
	 * Sets the drive action for each zone touched
	 */
	private synchronized void DriveControlNavigation(int currentzone,
			MainActivity clientActivity, byte[] array) {
		if (clientActivity != null){
			// Slot 1 is emptied on every call, because the drive control issues a single
			// horizontal command: zone 1 is left and zone 2 is right.
			array[1] = -1;
			switch (currentzone){
			case 1:
				array[0] = Utils.UCW_COMMAND_MOVE_LEFT; break;
			case 2:
				array[0] = Utils.UCW_COMMAND_MOVE_RIGHT; break;
			default:
				array[0] = -1;
			}
		}
	}
	
	/*
	 * Sets the Navigation Action for the Joystick
	 */
	public synchronized void FindLeftControlCurrentZone(MotionEvent event, int yoffset,
			MainActivity clientActivity, int mode) {
		// Uses the same mode test as leftController, so the event is read by the control that
		// method returns.
		if (mode == Utils.UCW_NOTIFY_NAVIGATION_DRIVE)
			FindDriveControlCurrentZone(event, yoffset, clientActivity);
		else
			FindFreeControlCurrentZone(event, yoffset, clientActivity);
	}

	/**
	 * Clears both arrays, including the other side's slots.
	 */
	void ResetArrays(){
		actionarray[0] = -1;
		actionarray[1] = -1;
		actionarray[2] = -1;
		lastactionarray[0] = -1;
		lastactionarray[1] = -1;
		lastactionarray[2] = -1;
	}
	
	/*
	 * Set the phone joystick navigation actions
	 */
	public synchronized void FindFreeControlCurrentZone(MotionEvent event, int yoffset,
			MainActivity clientActivity) {

		// The control's stored pointer ID picks out its finger in a multi-touch event. A negative
		// index means that pointer is not in this event.
		int index = event.findPointerIndex(freecontroller.getPointerID());

		if (index >= 0 && index < event.getPointerCount()) {
			// yoffset is subtracted from the y coordinate before hit testing.
			freecontroller.UpdateCurrentZone((int)event.getX(index), (int) event.getY(index)
					- yoffset);

			int current = freecontroller.getCurrentZone();
			int last = freecontroller.getLastZone();

			// When the finger moves to a different zone, the old zone's commands are rebuilt in
			// lastactionarray and stopped before the new ones start. Leaving zone 0 needs no stop.
			if (last != current && last != 0) {
				FreeControlNavigation(last, clientActivity, lastactionarray);
				ToggleNavigationAction(lastactionarray, clientActivity, false, true);
			}

			// The current zone's commands are sent on every call, not only when the zone changes.
			FreeControlNavigation(current, clientActivity, actionarray);
			ToggleNavigationAction(actionarray, clientActivity, true, true);

		} else {
			// With the pointer gone, the last zone's commands are stopped and both arrays are
			// emptied.
			FreeControlNavigation(freecontroller.getLastZone(), clientActivity, lastactionarray);
			ToggleNavigationAction(lastactionarray, clientActivity, false, true);
			ResetArrays();
		}
	}

	/*
	 * Set the phone joypad navigation actions
	 */
	public synchronized void FindRightControlCurrentZone(MotionEvent event, int yoffset,
			MainActivity clientActivity) {

		// Same flow as the circular control, but with the right control's zone map and slot 2.
		int index = event.findPointerIndex(rightcontroller.getPointerID());

		if (index >= 0 && index < event.getPointerCount()) {
			rightcontroller.UpdateCurrentZone((int)event.getX(index), (int) event.getY(index)
					- yoffset);

			int current = rightcontroller.getCurrentZone();
			int last = rightcontroller.getLastZone();

			if (last != current && last != 0) {
				RightControlNavigation(last, clientActivity, lastactionarray);
				ToggleNavigationAction(lastactionarray, clientActivity, false, false);
			}

			RightControlNavigation(current, clientActivity, actionarray);
			ToggleNavigationAction(actionarray, clientActivity, true, false);

		} else {
			RightControlNavigation(rightcontroller.getLastZone(), clientActivity, lastactionarray);
			ToggleNavigationAction(lastactionarray, clientActivity, false, false);
			ResetArrays();
		}
	}

	public synchronized void FindDriveControlCurrentZone(MotionEvent event, int yoffset,
			MainActivity clientActivity) {

		// Same flow as the circular control, using the drive zone map for slots 0 and 1.
		int index = event.findPointerIndex(drivecontroller.getPointerID());

		if (index >= 0 && index < event.getPointerCount()) {
			drivecontroller.UpdateCurrentZone((int)event.getX(index), (int) event.getY(index)
					- yoffset);

			int current = drivecontroller.getCurrentZone();
			int last = drivecontroller.getLastZone();

			if (last != current && last != 0) {
				DriveControlNavigation(last, clientActivity, lastactionarray);
				ToggleNavigationAction(lastactionarray, clientActivity, false, true);
			}

			DriveControlNavigation(current, clientActivity, actionarray);
			ToggleNavigationAction(actionarray, clientActivity, true, true);

		} else {
			DriveControlNavigation(drivecontroller.getLastZone(), clientActivity, lastactionarray);
			ToggleNavigationAction(lastactionarray, clientActivity, false, true);
			ResetArrays();
		}
	}
}
