package zaltaro;

import java.util.TimerTask;

class UpdateControlTimerTask extends TimerTask {
	
	private int lastUserControl;
	
	UpdateControlTimerTask() {
		// -1 makes the first tick always refresh unless getUserControl itself returns -1.
		lastUserControl = -1;
	}
	
	@Override
	public void run() {
		int currentUserControl = MainActivity.getUserControl();
		// Waiting for control and having control refresh on every tick; others only when the mode changes
		if (  (currentUserControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_WAITCONTROL)||(currentUserControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL)||(currentUserControl != lastUserControl) ) {
			MainActivity.updateGUI();
		}
		lastUserControl = currentUserControl;
	}
}
