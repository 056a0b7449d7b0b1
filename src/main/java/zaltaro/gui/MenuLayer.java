/*
 * Drives the app's pop-up menu: a translucent ListView of command labels that is added to the
 * given parent, not to this FrameLayout, and stays hidden until showMenu. setVisibleButtons fills
 * it from a bit mask. The item listener matches the tapped label against the same string
 * resources, then calls MainActivity or one of three helper objects whose dialogs it opens,
 * queries and closes, and finally hides the menu. The helpers are created once, in the
 * constructor.
 */
package zaltaro.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.IOException;

import belsato.client.R;

import zaltaro.MainActivity;
import zaltaro.Utils;

public class MenuLayer extends FrameLayout
{
	/**
	 * Bit flags for setVisibleButtons, combined with |, e.g. MENU_TAKE_CONTROL_ID |
	 * MENU_SELECT_CONFIGURE_ID = 0x0009.
	 */
	public static final int MENU_TAKE_CONTROL_ID = 0x0001; 
	public static final int MENU_SELECT_NAVIGATE_ID = 0x0002; 
	public static final int MENU_SELECT_PARTICIPATE_ID = 0x0004; 
	public static final int MENU_SELECT_CONFIGURE_ID = 0x0008; 
	public static final int MENU_NAVIGATION_FREE_ID = 0x0010; 
	public static final int MENU_CANCEL_ID = 0x0020; 
	public static final int MENU_LOSE_CONTROL_ID = 0x0080; 
	private MainActivity mainActivity;
	private NavigateActivity navigateActivity;
	private ParticipateActivity participateActivity;
	private ConfigureActivity configureActivity;
	private ListView menuList;
	ArrayAdapter<String> menuListAdapter;
	
	public MenuLayer(MainActivity mAct, Context ctx, ViewGroup parent)
	{
		super(ctx);
		mainActivity = mAct;
		menuList = new ListView(ctx);
		{
			LinearLayout.LayoutParams itemListLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			itemListLayout.setMargins(10, 10, 10, 10);
			menuList.setLayoutParams(itemListLayout);
			menuList.setScrollingCacheEnabled(false);
			menuListAdapter = new ArrayAdapter<String>(ctx, R.layout.centering_string_list);
			menuList.setAdapter(menuListAdapter);
			menuList.setChoiceMode(ListView.CHOICE_MODE_NONE);
			menuList.setOnItemClickListener(itemClickCallback());
			menuList.setBackgroundColor(Color.argb(127, 0, 0, 0));

			// Hidden until showMenu; isMenuShowing reads this same visibility.
			menuList.setVisibility(GONE);
			parent.addView(menuList);
			
			navigateActivity = new NavigateActivity(mainActivity, mainActivity);
			participateActivity = new ParticipateActivity(mainActivity, mainActivity);
			configureActivity = new ConfigureActivity(mainActivity, mainActivity);
		}
	}
	/**
	 * The toggle methods and setVisibleButtons are synchronized on this layer, so threads calling
	 * them on the same instance run one at a time.
	 */
	synchronized public void ToggleTraffic(boolean value)
	{
		configureActivity.setTraffic(value);
	}

	synchronized public void ToggleEnvironment(boolean value)
	{
		configureActivity.setEnvironment(value);
	}

	public boolean isDialogShowing()
	{
		// True when the main activity or any of the three helpers reports an open dialog;
		// CloseDialogs closes only the helpers' dialogs.
		return mainActivity.isDialogShowing() || navigateActivity.isDialogShowing()
				|| participateActivity.isDialogShowing() || configureActivity.isDialogShowing();
	}
	
	public boolean isMenuShowing()
	{
		return menuList.getVisibility() == VISIBLE;
	}
	
	public void CloseDialogs()
	{
		navigateActivity.CloseDialog();
		participateActivity.CloseDialog();
		configureActivity.CloseDialog();
	}
	
	synchronized public void setVisibleButtons(int visibleButtons)
	{
		// Rebuilds the list from scratch in a fixed order, and the video size and disconnect
		// entries are always appended. With 0x0009 the menu reads take control, configure, video
		// size, disconnect.
		menuListAdapter.clear();
		if ((visibleButtons & MENU_TAKE_CONTROL_ID) == MENU_TAKE_CONTROL_ID)
			menuListAdapter.add(mainActivity.getString(R.string.L_TAKE_CONTROL));
		if ((visibleButtons & MENU_SELECT_NAVIGATE_ID) == MENU_SELECT_NAVIGATE_ID)
			menuListAdapter.add(mainActivity.getString(R.string.L_NAVIGATE));
		if ((visibleButtons & MENU_SELECT_PARTICIPATE_ID) == MENU_SELECT_PARTICIPATE_ID)
			menuListAdapter.add(mainActivity.getString(R.string.L_PARTICIPATE));
		if ((visibleButtons & MENU_SELECT_CONFIGURE_ID) == MENU_SELECT_CONFIGURE_ID)
			menuListAdapter.add(mainActivity.getString(R.string.L_CONFIGURE));
		if ((visibleButtons & MENU_NAVIGATION_FREE_ID) == MENU_NAVIGATION_FREE_ID)
			menuListAdapter.add(mainActivity.getString(R.string.L_STOP));
		if ((visibleButtons & MENU_CANCEL_ID) == MENU_CANCEL_ID)
			menuListAdapter.add(mainActivity.getString(R.string.L_CANCEL));
		if ((visibleButtons & MENU_LOSE_CONTROL_ID) == MENU_LOSE_CONTROL_ID)
			menuListAdapter.add(mainActivity.getString(R.string.L_RELEASE_CONTROL));
		menuListAdapter.add(mainActivity.getString(R.string.L_VIDEOSIZE));
		menuListAdapter.add(mainActivity.getString(R.string.L_DISCONNECT_AND_CLOSE));
	}
	
	public void showMenu()
	{
		menuList.setVisibility(VISIBLE);
	}

	public void closeMenu()
	{
		menuList.setVisibility(GONE);
	}

	public AdapterView.OnItemClickListener itemClickCallback()
	{
		return new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ListView listView = (ListView)parent;

				listView.clearFocus();

				// The action is chosen by comparing the row text with the localized labels, so the
				// menu entries and these checks must come from the same resources; the checks are
				// independent ifs, so each matching label runs.
				String item = (String) listView.getItemAtPosition(position);

				if (item.equals(mainActivity.getString(R.string.L_TAKE_CONTROL)))
					mainActivity.ChangeUserControl(Utils.UCW_COMMAND_TAKE_CONTROL);
				if (item.equals(mainActivity.getString(R.string.L_NAVIGATE)))
					navigateActivity.showNavigationDialog();
				if (item.equals(mainActivity.getString(R.string.L_PARTICIPATE)))
					participateActivity.showParticipateDialog();
				if (item.equals(mainActivity.getString(R.string.L_CONFIGURE)))
					configureActivity.showConfigureDialog();
				if (item.equals(mainActivity.getString(R.string.L_STOP)))
					mainActivity.ChangeNavigationMode(Utils.UCW_COMMAND_FREE_MODE);
				if (item.equals(mainActivity.getString(R.string.L_CANCEL)))
				{
					mainActivity.changeCreatingDiscussion(0);
					mainActivity.changeViewingDiscussion(0);
					try
					{
						// A failure to unselect the slide is only printed, and the GUI update
						// still runs.
						MainActivity.slideUnselect();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
					MainActivity.updateGUI();
				}
				if (item.equals(mainActivity.getString(R.string.L_RELEASE_CONTROL)))
					mainActivity.ChangeUserControl(Utils.UCW_COMMAND_LOSE_CONTROL);
				if (item.equals(mainActivity.getString(R.string.L_VIDEOSIZE)))
					mainActivity.showVideoSizeDialog();
				if (item.equals(mainActivity.getString(R.string.L_DISCONNECT_AND_CLOSE)))
					mainActivity.finish();
				
				// The menu closes after every tap, whether or not a label matched.
				closeMenu();
			}
		};
	}
}
