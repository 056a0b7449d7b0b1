/*
 * Starts a Timer that runs UpdateControlTimerTask after 500 ms and then every 500 ms.
 */
package zaltaro;

import java.util.Timer;

public class UpdateControlTimer
{
	private Timer timer;
    private UpdateControlTimerTask task;

    public UpdateControlTimer() {
        timer = new Timer();
        task = new UpdateControlTimerTask();
        timer.schedule(task, 500, 500);
    }
}
