/*
 * Drives a two-level navigation menu built from ListDialog instances. The top list shows only the
 * options that CheckPermissionsForList allows for the current project and permissions. Choosing
 * one opens a second list of cameras, roads, fly paths or scripts; walking is the exception and is
 * sent at once. A single click listener serves every list and decides what a click means from
 * currentDialogType, which showNavigationDialog sets for each list it opens. Second-level choices
 * go to MainActivity.utils with MainActivity.client, and most of them then dismiss the dialog and
 * refresh the GUI through MainActivity.updateGUI.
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

/**
 * Built through the package-private constructor from a context and the MainActivity. ListDialog
 * receives that context, and all project data and permissions are read through clientActivity.
 */
public class NavigateActivity extends Activity {

	/*
	 * Type of dialogs to show
	 */
	private static final byte NAVIGATE_DIALOG = 0;
	/**
	 * These are the values of currentDialogType. MakeItemList, showNavigationDialog and the click
	 * listener each switch on them, so a new type needs a case in all three.
	 */
	private static final byte JUMP_DIALOG = 1;
	private static final byte TRAVEL_DIALOG = 2;
	private static final byte FLY_DIALOG = 3;
	private static final byte DRIVE_DIALOG = 4;
	private static final byte SCRIPT_DIALOG = 5;
	
	/**
	 * Type of the list opened last. showNavigationDialog sets it before the dialog appears, and
	 * the click listener reads it to interpret the position it receives.
	 */
	private byte currentDialogType;
	
	private MainActivity clientActivity;
	
	/*
	 * The dialog for the corresponding functions
	 */
	private ListDialog dialog;
	
	/*
	 * Indicates whether the corresponding permission is set
	 */
	private boolean jumpPermission = false;
	/**
	 * Written by CheckPermissionsForList and read straight after by the top-level case of
	 * MakeItemList. roadPermission stands for travelling on roads; driving has its own flag even
	 * though both need roads.
	 */
	private boolean roadPermission = false;
	private boolean flyPermission = false;
	private boolean drivePermission = false;
	private boolean walkPermission = false;
	private boolean scriptPermission = false;

	private Context context;

	
	/**
	 * Constructor
	 * @param ctx
	 * @param mAct
	 */
	NavigateActivity(Context ctx, MainActivity mAct) {
		
		this.clientActivity = mAct;
		this.context = ctx;
		
	}
	
	/**
	 * Checks if a dialog is showing
	 * @return
	 */
	public boolean isDialogShowing() {
		// dialog stays null until the first list is shown, so before then this reports false
		// instead of failing.
		return dialog != null ? dialog.isShowing() : false;		
	}
	
	/**
	 * Close the current dialog
	 */
	public void CloseDialog() {
				
		// Only the most recently created dialog can be dismissed, because each list that opens
		// replaces this field.
		if(dialog != null) {
			
			dialog.dismissDialog();
			
		}
		
	}

	/**
	 * Checks the permission for the corresponding list
	 * @return
	 */
	private int CheckPermissionsForList() {
		
		int permissionsCount = 0;
		// All flags are cleared first so that a permission or project content lost since the last
		// call doesn't leave a stale option in the list.
		jumpPermission = roadPermission = flyPermission = drivePermission = walkPermission = scriptPermission = false;
		
		// Jumping is not checked against any permission; it only needs at least one camera.
		if(clientActivity.getProject().getCameraCount() > 0) {
			
			jumpPermission = true;
			permissionsCount++;
			
		}
		
		// A permissionsCheck result of 1 means the permission is granted. Travel and drive both
		// need at least one road.
		if((clientActivity.getPermission().permissionsCheck(Permission.PERMISSION_TRAVEL) == 1) &&
			(clientActivity.getProject().getRoadCount() > 0)) {
			
			roadPermission = true;
			permissionsCount++;
			
		}
		
		if((clientActivity.getPermission().permissionsCheck(Permission.PERMISSION_FLY) == 1) &&
			(clientActivity.getProject().getFlyPathCount() > 0)) {
			
			flyPermission = true;
			permissionsCount++;
			
		}
		
		if((clientActivity.getPermission().permissionsCheck(Permission.PERMISSION_DRIVE) == 1) &&
			(clientActivity.getProject().getRoadCount() > 0)) {
			
			drivePermission = true;
			permissionsCount++;
			
		}
		
		// Walking is the one option that needs no project content, only the permission.
		if(clientActivity.getPermission().permissionsCheck(Permission.PERMISSION_WALK) == 1) {
			
			walkPermission = true;
			permissionsCount++;
			
		}
		
		if((clientActivity.getPermission().permissionsCheck(Permission.PERMISSION_SCRIPTS) == 1) &&
			(clientActivity.getProject().getScriptCount() > 0)) {
			
			scriptPermission = true;
			permissionsCount++;
			
		}		
		
		// The count equals the number of flags now set, and MakeItemList uses it as the array
		// size. Example: 2 cameras, travel and drive granted with 3 roads, fly denied, walk
		// granted and no scripts gives 4 entries: jump, travel, drive, walk.
		return permissionsCount;
		
	}
	

	/**
	 * Creates a list with string items to display
	 * @param dialogType
	 * @return
	 */
	private String[] MakeItemList(byte dialogType) {
		
		int permissionsCount;
		int curPermission = 0;
		String[] itemList;
		
		// In each second-level list, entry x is the name of item x, so the click position is the
		// item's index in the project. Travel and drive show the same road names.
		switch(dialogType) {
			
			case JUMP_DIALOG:
				
				itemList = new String[clientActivity.getProject().getCameraCount()];
				
				for(int x = 0; x < clientActivity.getProject().getCameraCount(); x++) {
					
					itemList[x] = clientActivity.getProject().getCamera(x);
					
				}
				
				break;
			
			case TRAVEL_DIALOG:
				
				itemList = new String[clientActivity.getProject().getRoadCount()];
				
				for(int x = 0; x < clientActivity.getProject().getRoadCount(); x++) {
					
					itemList[x] = clientActivity.getProject().getRoadName(x);
					
				}
				
				break;
				
			case FLY_DIALOG:
				
				itemList = new String[clientActivity.getProject().getFlyPathCount()];
				
				for(int x = 0; x < clientActivity.getProject().getFlyPathCount(); x++) {
					
					itemList[x] = clientActivity.getProject().getFlyPathName(x);
					
				}
				
				break;
				
			case DRIVE_DIALOG:
				
				itemList = new String[clientActivity.getProject().getRoadCount()];
				
				for(int x = 0; x < clientActivity.getProject().getRoadCount(); x++) {
					
					itemList[x] = clientActivity.getProject().getRoadName(x);
					
				}
				
				break;
				
			case SCRIPT_DIALOG:
				
				itemList = new String[clientActivity.getProject().getScriptCount()];
				
				for(int x = 0; x < clientActivity.getProject().getScriptCount(); x++) {
					
					itemList[x] = clientActivity.getProject().getScript(x);
					
				}
				
				break;
				
			case NAVIGATE_DIALOG :
			// Any unrecognised type also falls into the top-level list.
			default :
				
				// The top list is rebuilt on every call, so it follows the current permissions and
				// project content.
				permissionsCount = CheckPermissionsForList();
					
				itemList = new String[permissionsCount];
				
				// Each true flag fills the next slot in this fixed order, and the array was sized
				// from the same flags, so curPermission stays in bounds. The script entry comes
				// last and needs no increment.
				if(jumpPermission) {
					
					itemList[curPermission] = clientActivity.getString(R.string.L_JUMP_TO_POSITION);
					curPermission++;
					
				}
				
				if(roadPermission) {
					
					itemList[curPermission] = clientActivity.getString(R.string.L_TRAVEL_ON_ROAD);
					curPermission++;
					
				}
				
				if(flyPermission) {
					
					itemList[curPermission] = clientActivity.getString(R.string.L_TRAVEL_ON_FLYPATH);
					curPermission++;
					
				}
				
				if(drivePermission) {
					
					itemList[curPermission] = clientActivity.getString(R.string.L_DRIVE_AROUND);
					curPermission++;
					
				}
				
				if(walkPermission) {
					
					itemList[curPermission] = clientActivity.getString(R.string.L_WALK_AROUND);
					curPermission++;
					
				}
				
				if(scriptPermission) {
					
					itemList[curPermission] = clientActivity.getString(R.string.L_EXECUTE_SCRIPT);
					
				}
				
			break;
			
		}
		
		return itemList;
		
	}

	/**
	 * Shows the first dialog of the navigate group
	 */
	public void showNavigationDialog() {
		
		// This is the public entry point; second-level lists are opened only from the click
		// listener.
		showNavigationDialog(NAVIGATE_DIALOG);
		
	}

	/**
	 * Creates a specified dialog
	 * @param dialogType
	 */
	private void showNavigationDialog(byte dialogType) {
		
		String[] itemList = MakeItemList(dialogType);
		
		// Each type gets its own title but the same listener factory, and the new ListDialog
		// replaces the previous one in dialog.
		switch(dialogType) {
		
			case JUMP_DIALOG:
				
				dialog = new ListDialog(context, this.clientActivity, this.clientActivity.getString(R.string.L_JUMP_TO_POSITION), 
						ListView.CHOICE_MODE_NONE, itemList, navigateItemClickCallback());
				
				break;
			
			case TRAVEL_DIALOG:
				
				dialog = new ListDialog(context, this.clientActivity, this.clientActivity.getString(R.string.L_TRAVEL_ON_ROAD), 
						ListView.CHOICE_MODE_NONE, itemList, navigateItemClickCallback());
				break;
				
			case FLY_DIALOG:
				
				dialog = new ListDialog(context, this.clientActivity, this.clientActivity.getString(R.string.L_TRAVEL_ON_FLYPATH), 
						ListView.CHOICE_MODE_NONE, itemList, navigateItemClickCallback());
				break;
				
			case DRIVE_DIALOG:
				
				dialog = new ListDialog(context, this.clientActivity, this.clientActivity.getString(R.string.L_DRIVE_AROUND), 
						ListView.CHOICE_MODE_NONE, itemList, navigateItemClickCallback());
				break;
				
			case SCRIPT_DIALOG:
				
				dialog = new ListDialog(context, this.clientActivity, this.clientActivity.getString(R.string.L_EXECUTE_SCRIPT), 
						ListView.CHOICE_MODE_NONE, itemList, navigateItemClickCallback());
				break;
				
			case NAVIGATE_DIALOG :
				
				dialog = new ListDialog(context, this.clientActivity, this.clientActivity.getString(R.string.L_NAVIGATE), 
					ListView.CHOICE_MODE_NONE, itemList, navigateItemClickCallback());
				
		}
		
		// Set before showDialog so the listener already knows which list a click belongs to.
		currentDialogType = dialogType;
		
		dialog.showDialog();
		
	}

	/**
	 * Callback to handle user input
	 */
	public AdapterView.OnItemClickListener navigateItemClickCallback() {
		  
		return new AdapterView.OnItemClickListener() {

		/*
		 * Handling the user input
		 */
 		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 			
   		 	// The cast assumes the listener is only attached to a ListView.
   		 	ListView parentListView = (ListView)parent;
   			parentListView.clearFocus();
   		 	String navigateString;
		      
   		 	switch(currentDialogType){

		      		case NAVIGATE_DIALOG : 
		      	    	  
		      			// The top list is matched by text rather than position, because positions
		      			// shift with which options are allowed. For example, without cameras the
		      			// travel entry sits at position 0.
		      			navigateString = (String)(parentListView.getItemAtPosition(position));
		      			// The top dialog is dismissed before a second list replaces the dialog
		      			// field.
		      			dialog.dismissDialog();
		      			
		      			if(clientActivity.getString(R.string.L_JUMP_TO_POSITION).equals(navigateString)){
		      			
		      				currentDialogType = JUMP_DIALOG;
		      				showNavigationDialog(currentDialogType);
		      				
		      			}
              	      
		      			if(clientActivity.getString(R.string.L_TRAVEL_ON_ROAD).equals(navigateString)){

		      				currentDialogType = TRAVEL_DIALOG;
		      				showNavigationDialog(currentDialogType);

		      			}
              	      
		      			if(clientActivity.getString(R.string.L_TRAVEL_ON_FLYPATH).equals(navigateString)){
              
		      				currentDialogType = FLY_DIALOG;
		      				showNavigationDialog(currentDialogType);
		      				
		      			}
              	      
		      			if(clientActivity.getString(R.string.L_DRIVE_AROUND).equals(navigateString)){
              
		      				currentDialogType = DRIVE_DIALOG;
		      				showNavigationDialog(currentDialogType);
              	     
		      			}
              	      
		      			// Walking has no second list: the start command is passed on at once and
		      			// the menu stays closed.
		      			if(clientActivity.getString(R.string.L_WALK_AROUND).equals(navigateString)){

		      				try {
		      					MainActivity.utils.inform(MainActivity.client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_START_WALK);
		      				} catch (IOException e) {
								e.printStackTrace();
		      				}

		      			}
              	      
              	      
		      			if(clientActivity.getString(R.string.L_EXECUTE_SCRIPT).equals(navigateString)){
              
		      				currentDialogType = SCRIPT_DIALOG;
		      				showNavigationDialog(currentDialogType);
		      			
		      			}
              	      
		      			break;
              	      
		      		case JUMP_DIALOG :
              	    	  
		      			try {
		      				// The list position is passed as the camera number. Unlike the other
		      				// second-level cases, this one neither dismisses the dialog nor calls
		      				// updateGUI.
		      				MainActivity.utils.informInteger(MainActivity.client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_CHANGE_CAMERA, position);
		      			} catch (IOException e) {
		      				e.printStackTrace();
						}
              	      
		      			break;
              	      
		      		case TRAVEL_DIALOG :

		      			// The position is mapped through getRoadIndex to the road identifier that
		      			// the travel command takes.
		      			int roadID = clientActivity.getProject().getRoadIndex(position);
              	      
		      			try {
		      				MainActivity.utils.informInteger(MainActivity.client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_START_TRAVEL, roadID);
		      			} catch (IOException e) {
		      				e.printStackTrace();
		      			}
		      			
		      			// The dialog is dismissed after the command is attempted, even when an
		      			// IOException was only printed.
		      			dialog.dismissDialog();
		      			MainActivity.updateGUI();
              	      
		      			break;
              	      
		      		case FLY_DIALOG :

		      			// Fly paths are mapped the same way, through getFlyPathIndex.
		      			int flyID = clientActivity.getProject().getFlyPathIndex(position);
              
		      			try {
		      				MainActivity.utils.informInteger(MainActivity.client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_START_FLY, flyID);
		      			} catch (IOException e) {
		      				e.printStackTrace();
		      			}
		      			
		      			dialog.dismissDialog();
		      			MainActivity.updateGUI();
              	      
		      			break;
              	      
		      		case DRIVE_DIALOG :

		      			// This uses the same road mapping as travel but sends the drive command.
		      			int cartravelID = clientActivity.getProject().getRoadIndex(position);
              
		      			try {
		      				MainActivity.utils.informInteger(MainActivity.client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_START_DRIVE, cartravelID);
		      			} catch (IOException e) {
		      				e.printStackTrace();
		      			}
		      			
		      			dialog.dismissDialog();
		      			MainActivity.updateGUI();
              	      
		      			break;
              	      
		      		case SCRIPT_DIALOG      :
              	    	  
		      			try {
		      				// Scripts are sent by their raw list position, like cameras.
		      				MainActivity.utils.informInteger(MainActivity.client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_EXECUTE_SCRIPT, position);
		      			} catch (IOException e) {
		      				e.printStackTrace();
		      			}
		      			
		      			dialog.dismissDialog();
		      			MainActivity.updateGUI();
              	      
		      			break;
		      	}
		      }
		  };
	}
	
}
