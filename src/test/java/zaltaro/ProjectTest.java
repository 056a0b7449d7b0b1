/*
 * Checks how the client handles the shadow's answer to the project request [0,90]. The cases are
 * the Project builder's defaults, control set to 0, no answer at all and a nonzero error code.
 * Tests run in name order, so the view-only case runs before any other. d_projectLoads fills every
 * list of the builder and reads each one back through the activity's ProjectInfo and Permission,
 * which shows where each server field ends up.
 */
package zaltaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import belsato.client.R;

/**
 * Job 3: the project information [0,90] is parsed, the Menu button and the status show; a missing
 * or failed answer alerts. The view-only case runs first, before any project has made controls.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProjectTest extends ClientTest
{
	@Test
	public void a_viewOnlyProjectShowsViewOnlyAndOpensItsMenu() throws Exception
	{
		Project project = new Project();
		// With control 0 the menu lacks Take Control: here it has two entries, where
		// d_projectLoads has three.
		project.control = 0;
		start(project);

		assertEquals(text(R.string.L_VIEW_ONLY), status());
		assertEquals(Arrays.asList(text(R.string.L_VIDEOSIZE), text(R.string.L_DISCONNECT_AND_CLOSE)), menuEntries());
		click(text(R.string.L_MENU));
		assertNotNull("the menu opens", find(TextView.class, text(R.string.L_DISCONNECT_AND_CLOSE)));
	}

	@Test
	public void b_noAnswerAlertsAndStops() throws Exception
	{
		// After reset no answer is stored, so the shadow's SendCommandExecute returns null for the
		// project request. The client must then report that it cannot retrieve the info.
		ShadowNativeA3sClient.reset();
		start("127.0.0.1:5881");

		assertEquals(text(R.string.L_CANNOT_RETRIEVE_PROJECT_INFO), alertMessage());
		assertNull(find(Button.class, text(R.string.L_MENU)));
	}

	@Test
	public void c_errorCodeAlerts() throws Exception
	{
		Project project = new Project();
		// A nonzero error gives a different alert from a missing answer: a reply arrived but could
		// not be read.
		project.error = 5;
		start(project);

		assertEquals(text(R.string.L_CANNOT_READ_PROJECT_INFO), alertMessage());
	}

	@Test
	public void d_projectLoads() throws Exception
	{
		Project project = new Project();
		project.permissions = Permission.PERMISSION_FORUMS | Permission.PERMISSION_WALK;
		project.admin = "root";
		project.forums = 1;
		project.slides = 1;
		project.cameras = new String[] {"North", "South"};
		// Each road and fly path pairs a name with a number, and getRoadIndex and getFlyPathIndex
		// return that number: "Ring" gives 3 and "Over the bridge" gives 4.
		project.roads = new Object[][] {{"Main street", 7}, {"Ring", 3}};
		project.flyPaths = new Object[][] {{"Over the bridge", 4}};
		project.scripts = new String[] {"Tour"};
		project.scenarios = new String[] {"Day", "Night"};
		project.contexts = new String[] {"Now", "2030"};
		project.visibilities = new String[] {"All", "Buildings"};
		project.visibility = 1;
		project.slideNames = new String[] {"Entrance", "Roof"};
		start(project);

		assertNull(alertMessage());
		assertNotNull(find(Button.class, text(R.string.L_MENU)));
		assertEquals(text(R.string.L_NO_CONTROL), status());
		assertEquals(Arrays.asList(text(R.string.L_TAKE_CONTROL), text(R.string.L_VIDEOSIZE),
				text(R.string.L_DISCONNECT_AND_CLOSE)), menuEntries());

		ProjectInfo info = activity.getProject();
		assertEquals("South", info.getCamera(1));
		assertEquals("Ring", info.getRoadName(1));
		assertEquals(3, info.getRoadIndex(1));
		assertEquals(1.5, info.getRoad(1).getAltitude(), 0.001);
		assertEquals("Over the bridge", info.getFlyPathName(0));
		assertEquals(4, info.getFlyPathIndex(0));
		assertEquals(50.0, info.getFlyPath(0).getAltitude(), 0.001);
		assertEquals("Tour", info.getScript(0));
		assertEquals("Night", info.getScenario(1));
		assertEquals("2030", info.getContext(1));
		assertEquals("Buildings", info.getVisibility(1));
		assertEquals(1, info.getCurrentVisibilityList());
		assertArrayEquals(new Object[] {"Entrance", "Roof"}, new Object[] {info.getSlides(0), info.getSlides(1)});
		// permissionsCheck gives 1 for a granted bit and 0 otherwise: WALK was set in permissions
		// and FLY was not.
		assertEquals(1, activity.getPermission().permissionsCheck(Permission.PERMISSION_WALK));
		assertEquals(0, activity.getPermission().permissionsCheck(Permission.PERMISSION_FLY));
		assertEquals("root", activity.getPermission().getAdminPassword());
	}
}
