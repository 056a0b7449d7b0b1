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
		// Control modes 2 and 3 refresh on every tick; others only when the mode changes
		if (  (currentUserControl == 2)||(currentUserControl == 3)||(currentUserControl != lastUserControl) ) {
			MainActivity.updateGUI();
		}
		lastUserControl = currentUserControl;
	}
}
