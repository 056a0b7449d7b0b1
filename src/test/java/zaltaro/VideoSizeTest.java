/*
 * Picks Stretch, Zoom and Fit in turn from the Video Size menu and reads the mode the shadow
 * recorded. Indexes 0, 1 and 2 therefore expect modes 2, 1 and 0.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import belsato.client.R;

/** Job 7: Fit, Zoom and Stretch set the display mode 0, 1 and 2. */
public class VideoSizeTest extends ClientTest
{
	@Test
	public void videoSizeSetsTheDisplayMode() throws Exception
	{
		start(new Project());
		int[] modes = {R.string.L_STRETCH, R.string.L_ZOOM, R.string.L_FIT};
		for (int i = 0; i < modes.length; i++)
		{
			menu(text(R.string.L_VIDEOSIZE));
			pick(text(modes[i]));
			assertEquals(2 - i, ShadowNativeA3sClient.displayMode());
		}
	}
}
