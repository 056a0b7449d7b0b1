/*
 * Drives a two-level participate menu built from ListDialog instances. The top list offers forum
 * creation and, when slides exist, viewing user annotations. Forum choices call
 * MainActivity.changeCreatingDiscussion, while the annotation choice opens a list of slides. Each
 * level has its own click listener: the top one matches item text, and the content one switches on
 * currentDialogType, which only the top listener sets before opening the slide list. Picking a
 * slide sends its position to MainActivity.utils with the slide annotation command and refreshes
 * the GUI.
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

public class ParticipateActivity extends Activity{

	/*
	 * Type of dialogs to show
	 */
	private static final byte PARTICIPATE_DIALOG = 0;
	private static final byte VIEW_SLIDE_DIALOG = 1;
	
	/**
	 * Only the top listener sets this, just before it opens a content list. The content listener
	 * ignores clicks for any other value.
	 */
	private byte currentDialogType;
	
	private MainActivity clientActivity;
	
	/*
	 * The dialog for the corresponding function
	 */
	private ListDialog dialog;
	
	/*
	 * Indicates whether the corresponding permission is set
	 */
	private boolean forumPermission = false;
	private boolean slidePermission = false;
	private boolean slideViewPermission = false;
	
	/*
	 * The context for the activity
	 */
	private Context context;

	
	/**
	 * Constructor
	 * @param ctx
	 * @param mAct
	 */
	ParticipateActivity(Context ctx, MainActivity mAct) {
		
		this.clientActivity = mAct;
		this.context = ctx;
		
	}
	
	/**
	 * Checks if a dialog is showing
	 * @return
	 */
	public boolean isDialogShowing() {
		
		return dialog != null ? dialog.isShowing() : false;		
		
	}
	
	/**
	 * Closes the current dialog
	 */
	public void CloseDialog() {
				
		if(dialog != null) {
			
			dialog.dismissDialog();
			
		}
		
	}

	/**
	 * Checks the permission for the events of this activity
	 * @return
	 */
	private int CheckPermissionsForList() {
		
		int permissionsCount = 0;
		// The flags follow the current project state: forum read-only and slides can change.
		forumPermission = slidePermission = slideViewPermission = false;
		
		// Forum entries require forums to exist, forums not to be read-only, and the forum
		// permission.
		if((this.clientActivity.getProject().getForumReadOnly() == 0 && 
			this.clientActivity.getProject().getHasForums() == 1) && 
			clientActivity.getPermission().permissionsCheck(Permission.PERMISSION_FORUMS) == 1) {
			
			forumPermission = true;
			// Forum permission yields two entries, one for a new discussion and one for a new
			// discussion area, so the count rises by 2.
			permissionsCount += 2;

		}
		
		if((this.clientActivity.getProject().getHasSlides() == 1) && 
			(clientActivity.getPermission().permissionsCheck(Permission.PERMISSION_ANNOTATE) == 1)) {
			
			// slidePermission on its own adds no entry; the annotation item also needs at least
			// one slide. Example: forums allowed, slides present but 0 of them and annotate
			// granted gives a count of 2 with only the forum entries.
			slidePermission = true;
			
			if(clientActivity.getProject().getSlideCount() > 0) {
				
				slideViewPermission = true;
				permissionsCount++;
				
			}
			
		}
		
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
		
		switch(dialogType) {

			case VIEW_SLIDE_DIALOG:
				
				// Entry x is slide x, so the click position is the index sent with the annotation
				// command.
				itemList = new String[clientActivity.getProject().getSlideCount()];
				
				for(int x = 0; x < clientActivity.getProject().getSlideCount(); x++) {
					
					itemList[x] = clientActivity.getProject().getSlides(x);
					
				}	
				
				break;

			case PARTICIPATE_DIALOG :
			default :
				
				permissionsCount = CheckPermissionsForList();
					
				itemList = new String[permissionsCount];
				
				// When present, the forum entries take slots 0 and 1, so the annotation entry
				// lands at 0 or 2.
				if(forumPermission) {
					
					itemList[curPermission] = clientActivity.getString(R.string.L_CREATE_NEW_DISCUSSION);
					itemList[curPermission +1] = clientActivity.getString(R.string.L_CREATE_NEW_DISCUSSION_AREA);
					curPermission += 2;
					
				}
				
				// slideViewPermission is only ever set together with slidePermission, so this test
				// matches exactly what was counted.
				if(slidePermission && slideViewPermission) {
					
					itemList[curPermission] = clientActivity.getString(R.string.L_VIEW_USER_ANNOTATION);	
					
				}
				
			break;
			
		}
		
		return itemList;
		
	}
	
	/**
	 * Shows the first dialog of the participate group
	 */
	public void showParticipateDialog() {
		
		// The top list, and the permission flags behind it, are rebuilt each time it is shown.
		String[] itemList = MakeItemList(PARTICIPATE_DIALOG);
						
		dialog = new ListDialog(context, this.clientActivity, this.clientActivity.getString(R.string.L_PARTICIPATE), 
				ListView.CHOICE_MODE_NONE, itemList, participateItemClickCallback());
		
		dialog.showDialog();
		
	}

	/**
	 * Creates a specified dialog
	 * @param dialogType
	 */
	public void showParticipateContentDialog(byte dialogType) {
		
		String[] itemList = MakeItemList(dialogType);
		
		// Only VIEW_SLIDE_DIALOG is handled here. Its dialog gets the content listener, not the
		// top one.
		switch(dialogType) {
		
			case VIEW_SLIDE_DIALOG :
				
				dialog = new ListDialog(context, this.clientActivity, this.clientActivity.getString(R.string.L_VIEW_USER_ANNOTATION), 
					ListView.CHOICE_MODE_NONE, itemList, participateContentItemClickCallback());
				
		}
		
		dialog.showDialog();
		
	}

	/**
	 * Handles the events of the first dialog
	 * @return
	 */
	public AdapterView.OnItemClickListener participateItemClickCallback() {

		  
		return new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				ListView parentListView = (ListView)parent;
				parentListView.clearFocus();
        	    
				// The item is matched by text because positions depend on which entries were
				// allowed.
				String curString = (String)(parentListView.getItemAtPosition(position));
				dialog.dismissDialog();
        	    
				if(curString.equals(clientActivity.getString(R.string.L_CREATE_NEW_DISCUSSION))){
        	        
					// Discussion creation is handed to the MainActivity with a start value from
					// Utils; this menu does nothing more for it.
					clientActivity.changeCreatingDiscussion(Utils.FORUM_CREATION_DISCUSSION_START);		
					dialog.dismissDialog();         
        	    	  
				}
			
				if(curString.equals(clientActivity.getString(R.string.L_CREATE_NEW_DISCUSSION_AREA))){
        	        
					clientActivity.changeCreatingDiscussion(Utils.FORUM_CREATION_AREA_START);		
					dialog.dismissDialog();   
        	    	  
				}
        	    
				if(curString.equals(clientActivity.getString(R.string.L_VIEW_USER_ANNOTATION))){
					
					currentDialogType = VIEW_SLIDE_DIALOG;
					showParticipateContentDialog(currentDialogType);    	    	  
        	    	  
				}
        	      
        	   
			}
		  
		};
		
	}

	/**
	 * Handles the events of the other dialogs
	 * @return
	 */
	public AdapterView.OnItemClickListener participateContentItemClickCallback() {

		  return new AdapterView.OnItemClickListener() {

			  	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {             	
				
     	      		ListView parentListView = (ListView)parent;
     	      		parentListView.clearFocus();
     	      	
     	      		switch(currentDialogType){
     	        	
     	      			case VIEW_SLIDE_DIALOG:
                        	     	        	
     	      				try {
     	      					// This handler does not dismiss the slide list. It only passes the
     	      					// position on and refreshes the GUI.
     	      					MainActivity.utils.informInteger(MainActivity.client, Utils.UCW_COMMAND_SLIDE, Utils.UCW_COMMAND_CHANGE_ANNOTATION, position);
     	      				} catch (IOException e) {
     	      					e.printStackTrace();
     	      				}
     	      				
     	      				MainActivity.updateGUI();     	        	     
     	      				
     	      				break;
     	        	  
     	      		}
        		   	   
			  	}
		   
		  };
		
	}
	
}
