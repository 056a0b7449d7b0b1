/*
 * Drives a chain of list dialogs for configuring the client: a top menu whose entries depend on
 * permissions and on which project lists are non-empty, and four sub-dialogs for the settings
 * toggles, context, scenario and visibility. Every dialog shares one click listener that branches
 * on currentDialogType, so that field has to hold the mode of the dialog on screen. Picks in a
 * sub-dialog are sent as commands through MainActivity.utils to MainActivity.client. The two
 * settings check states are kept in an array that is pushed into the settings dialog whenever it
 * is the current one.
 */
package zaltaro.gui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;

import belsato.client.R;

import zaltaro.MainActivity;
import zaltaro.Permission;
import zaltaro.Utils;

public class ConfigureActivity extends Activity {

	/**
	 * Replaced by a new ListDialog each time a dialog is shown; it stays null until the first
	 * showConfigureDialog call, which is why the methods below test it for null.
	 */
	private ListDialog dialog;
	private boolean hasSettings, hasContext, hasScenario, hasVisibility;
	/**
	 * Mode of the dialog most recently shown; the click listener reads it to decide what a tap
	 * means.
	 */
	private byte currentDialogType;
	private Context clientContext;
	private MainActivity clientActivity;

	private static final byte CONFIGURE_DIALOG = 0;
	private static final byte SETTINGS_DIALOG = 1;
	private static final byte CONTEXT_DIALOG = 2;
	private static final byte SCENARIO_DIALOG = 3;
	private static final byte VISIBILITY_DIALOG = 4;
	
	/**
	 * Index 0 holds the traffic toggle and index 1 the environment toggle, in the same order as
	 * the rows of the settings dialog.
	 */
	private boolean[] settingsDialogCheckValues;

	ConfigureActivity(Context context, MainActivity main){
		hasSettings = false;
		hasContext = false;
		hasScenario = false;
		hasVisibility = false;
		clientActivity = main;
		clientContext = context;
		settingsDialogCheckValues = new boolean[2];
	}
	
	public boolean isDialogShowing(){
		if (dialog != null)
			return dialog.isShowing();
		return false;
	}
	
	public void CloseDialog(){
		if (dialog != null)
			dialog.dismissDialog();
	}
	
	/**
	 * Counts the top-menu entries that the permissions and the non-empty project lists allow, and
	 * sets the has* flags to match.
	 */
	private int CheckAvailableItems(){
		int count = 0;
		// The flags are cleared first, so an entry that lost its permission or whose list became
		// empty drops out of a menu rebuilt later.
		hasSettings = hasContext = hasScenario = hasVisibility = false;
		
		if ((clientActivity.getPermission().permissionsCheck(Permission.PERMISSION_SETTINGS)) == 1){
			hasSettings = true;
			count++;
		}
		if ((clientActivity.getPermission().permissionsCheck(Permission.PERMISSION_CONTEXTS)) == 1 && clientActivity.getProject().getContextCount() > 0){
			hasContext = true;
			count++;
		}
		if ((clientActivity.getPermission().permissionsCheck(Permission.PERMISSION_SCENARII)) == 1 && clientActivity.getProject().getScenariiCount() > 0){
			hasScenario = true;
			count++;
		}
		if ((clientActivity.getPermission().permissionsCheck(Permission.PERMISSION_VISIBILITY)) == 1 && clientActivity.getProject().getVisibilityListCount() > 0){
			hasVisibility = true;
			count++;
		}
		return count;
	}
	
	private String[] MakeItemList(byte mode){
		String[] items = null;
		switch (mode){
		// Any unknown mode falls through to the top menu.
		case CONFIGURE_DIALOG:
		default:
			// CheckAvailableItems both sizes the array and sets the has* flags tested below, so it
			// has to run before those tests. Example: with only settings and scenario allowed, the
			// count is 2 and the array holds the settings label, then the change-scenario label.
			items = new String[CheckAvailableItems()];
			int count = 0;
			if (hasSettings){
				items[count] = clientActivity.getString(R.string.L_SETTINGS);
				count++;
			}
			if (hasContext){
				items[count] = clientActivity.getString(R.string.L_CHANGE_CONTEXT);
				count++;
			}
			if (hasScenario){
				items[count] = clientActivity.getString(R.string.L_CHANGE_SCENARIO);
				count++;
			}
			if (hasVisibility){
				items[count] = clientActivity.getString(R.string.L_CHANGE_VISIBILITY);
				count++;
			}
			break;
		case SETTINGS_DIALOG:
			items = new String[2];
			items[0] = clientActivity.getString(R.string.L_ENABLE_TRAFFIC);
			items[1] = clientActivity.getString(R.string.L_ENABLE_ENVIRONMENT);
			break;
		case CONTEXT_DIALOG:
			// Rows follow the project's list order, so a row position is the list index that the
			// click listener sends.
			items = new String[clientActivity.getProject().getContextCount()];
			for (int i = 0; i< clientActivity.getProject().getContextCount(); i++)
				items[i] = clientActivity.getProject().getContext(i);
			break;
		case SCENARIO_DIALOG:
			items = new String[clientActivity.getProject().getScenariiCount()];
			for (int i = 0; i< clientActivity.getProject().getScenariiCount(); i++)
				items[i] = clientActivity.getProject().getScenario(i);
			break;
		case VISIBILITY_DIALOG:
			items = new String[clientActivity.getProject().getVisibilityListCount()];
			for (int i = 0; i< clientActivity.getProject().getVisibilityListCount(); i++)
				items[i] = clientActivity.getProject().getVisibility(i);
			break;
		}
		return items;
	}

	public void showConfigureDialog(){
		showConfigureDialog(CONFIGURE_DIALOG);
	}
	
	/**
	 * Builds the items for the mode, creates a fresh dialog, and records the mode before showing
	 * it. Only the settings dialog allows multiple checks, and it is seeded with the stored toggle
	 * states.
	 */
	private void showConfigureDialog(byte mode){
		String[] items = MakeItemList(mode);
		
		switch (mode){
		case CONFIGURE_DIALOG:
			dialog = new ListDialog(clientContext, clientActivity, clientActivity.getString(R.string.L_CONFIGURE), ListView.CHOICE_MODE_NONE, items, configureItemClickCallback());
			break;
		case SETTINGS_DIALOG:
			dialog = new ListDialog(clientContext, clientActivity, clientActivity.getString(R.string.L_SETTINGS), ListView.CHOICE_MODE_MULTIPLE, items, configureItemClickCallback());
			dialog.setSelectedItems(settingsDialogCheckValues);
			break;
		case CONTEXT_DIALOG:
			dialog = new ListDialog(clientContext, clientActivity, clientActivity.getString(R.string.L_CHANGE_CONTEXT), ListView.CHOICE_MODE_NONE, items, configureItemClickCallback());
			break;
		case SCENARIO_DIALOG:
			dialog = new ListDialog(clientContext, clientActivity, clientActivity.getString(R.string.L_CHANGE_SCENARIO), ListView.CHOICE_MODE_NONE, items, configureItemClickCallback());
			break;
		case VISIBILITY_DIALOG:
			dialog = new ListDialog(clientContext, clientActivity, clientActivity.getString(R.string.L_CHANGE_VISIBILITY), ListView.CHOICE_MODE_NONE, items, configureItemClickCallback());
			break;
		}
		
		// Set before showing, so the first click on the new dialog is routed by this mode.
		currentDialogType = mode;
		dialog.showDialog();
	}
	
	public void setTraffic(boolean traffic){
		// The stored value changes even with no dialog open, so the next settings dialog opens
		// with this state checked.
		settingsDialogCheckValues[0] = traffic;
		if ((dialog != null) && (currentDialogType == SETTINGS_DIALOG))
			dialog.setSelectedItems(settingsDialogCheckValues);
	}
	
	public void setEnvironment(boolean environment){
		settingsDialogCheckValues[1] = environment;
		if ((dialog != null) && (currentDialogType == SETTINGS_DIALOG))
			dialog.setSelectedItems(settingsDialogCheckValues);
	}
	
	/**
	 * Each call returns a new listener, but every one reads the shared currentDialogType and
	 * dialog fields, so it acts on whichever dialog is current when clicked.
	 */
	public AdapterView.OnItemClickListener configureItemClickCallback(){
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ListView list = (ListView) parent;
				list.clearFocus();
				String item = null;
				
				switch (currentDialogType){
					case CONFIGURE_DIALOG:
						// The top menu is matched by label text rather than by position, because
						// its rows vary with the available items. The top dialog is dismissed
						// before the chosen sub-dialog opens.
						item = (String)list.getItemAtPosition(position);
						dialog.dismissDialog();
						
						if (clientActivity.getString(R.string.L_SETTINGS).equals(item)){
							currentDialogType = SETTINGS_DIALOG;
							showConfigureDialog(currentDialogType);
						}
						if (clientActivity.getString(R.string.L_CHANGE_CONTEXT).equals(item)){
							currentDialogType = CONTEXT_DIALOG;
							showConfigureDialog(currentDialogType);
						}
						if (clientActivity.getString(R.string.L_CHANGE_SCENARIO).equals(item)){
							currentDialogType = SCENARIO_DIALOG;
							showConfigureDialog(currentDialogType);
						}
						if (clientActivity.getString(R.string.L_CHANGE_VISIBILITY).equals(item)){
							currentDialogType = VISIBILITY_DIALOG;
							showConfigureDialog(currentDialogType);
						}
						break;
					case SETTINGS_DIALOG:
						try {
							// Row 0 sends the traffic toggle and row 1 the environment toggle; the
							// dialog stays open after either.
							if (position == 0){
								MainActivity.utils.inform(MainActivity.client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_TOGGLE_TRAFFIC);
							} else if (position == 1){
								MainActivity.utils.inform(MainActivity.client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_TOGGLE_ENVIRONMENT);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					case CONTEXT_DIALOG:
						try {
							// The zero-based row position is sent as the context index, and the
							// dialog stays open.
							MainActivity.utils.informInteger(MainActivity.client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_CHANGE_CONTEXT, position);
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					case SCENARIO_DIALOG:
						try {
							// The scenario goes out as position + 1, so the first row is sent as
							// 1. Unlike the other sub-dialogs, this one closes after a pick.
							MainActivity.utils.informInteger(MainActivity.client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_CHANGE_SCENARIO, position + 1);
						} catch (IOException e) {
							e.printStackTrace();
						}
						dialog.dismissDialog();
						break;
					case VISIBILITY_DIALOG:
						try {
							MainActivity.utils.informInteger(MainActivity.client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_CHANGE_VISIBILITY, position);
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
				}
			}	
		};
	}
}
