package zaltaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import belsato.client.R;

import zaltaro.gui.ControlsLayer;
import zaltaro.gui.ImageViewButton;
import zaltaro.gui.InputDialog;
import zaltaro.gui.ListDialog;
import zaltaro.gui.MenuLayer;
import zaltaro.gui.TopMenu;

public class MainActivity extends Activity {
	
	//Reference to this activity.
	//Used when this activity is needed outside the activity context.
	private static Activity staticMain=null;
	
	//Counter of number of password attempts. The activity finishes after 3 wrong attempts.
	private static int passwordAttempts = 0;
	//Current user control as received from the server.
	private static int userControl = 0;
	//Viewer GUI layers
	private static LinearLayout gui;
	//top menu panel on the screen
	private static TopMenu guiTopMenu;
	// Text to show the control status in the bottom of the screen.
	private static TextView guiStatusText;
	//Main frame of the GUI. This layer is to put the all other layers.
	private static FrameLayout guiMainFrame;
	//Current navigation controls to display.
	private static ControlsLayer controlsLayer;
	//Current menu layer to display.
	private static MenuLayer menuLayer;
	//Current navigation mode as received from the server.
	private static int navigationMode = 0;
	//Flag to verify if the user is editing a slide or not. to enable/disable camera control
	private static int editingSlide = 0;
	//Flag to verify if the user is viewing a slide or not. to enable/disable camera control
	private static int viewingSlide = 0;
	//Flag to verify if the user is creating a new forum message (discussion or area). to enable/disable camera control
	private static int creatingDiscussion = 0;
	private static int viewingDiscussion = 0;
	//Timestamp when the control started. For the control active time countdown.
	private static long controlFrom = 0;
	//Control length. For the control active time countdown.
	private static int controlLength = 0;
	//Interface to the native library
	public static NativeA3sClient client = null;
	public static Utils utils = null;
	//Used to execute code in main thread (receiving thread has a different thread id)
	public static Handler handler=null;
	//Use GestureDetector for doubleTap
	private GestureDetector gestureDetector;
	//Video display control in an Android layout
	public VideoDisplay display;
	//Use of AlertDialog for message display box 
	public AlertDialog alert;
	//Dialog for the server a3s url input
	private InputDialog dialogURL;
	//Dialog for the server a3s password input
	private InputDialog dialogPassword;
	//Dialog for the choice of the video size
	private ListDialog videoSizeDialog;
	//project information
	private static ProjectInfo project;
	private static Permission permissions;
	private static Discussion discussion;
	//touch coordinates
	private int touchX=0;
	private int touchY=0;
	//mouse down indicator
	private boolean mouseDown;
	//movement mode toggled by a double tap on the video area
	private int movemode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("MainActivity", "onCreate");
		//Save reference to this activity in static variable
		staticMain=this;
		super.onCreate(savedInstanceState);
	}
		
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	//The interface with the native library is enabled at onStart (after onCreate).
	//Data received and notifications are callbacks from the native code and expect the main 
	//activity context to exist.
	@Override
	protected void onStart() {
		super.onStart();
		System.loadLibrary("a3snative");
		client=new NativeA3sClient();
		project=new ProjectInfo();
		permissions=new Permission();
		utils=new Utils();	
    	handler=new Handler();
		alert=new AlertDialog.Builder(this).create();
		// Create a new VideoDisplay Instance
        display = new VideoDisplay(this, videoDisplayTouchListener(), this);
        // Set the new Video Display as active content view
        setContentView(display);
        
        // Add the GUI control frame above the video.
        // We will use a LinearLayout for the MainActivity in the content view
        gui = new LinearLayout(this);
        gui.setOrientation(LinearLayout.VERTICAL);
        
        // Create the Instance of the top menu.
        guiTopMenu = new TopMenu(this, this, menuButtonClickCallback(), null);
        LinearLayout.LayoutParams guiMainMenuLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
        guiTopMenu.setLayoutParams(guiMainMenuLayout);
        gui.addView(guiTopMenu);
        
        // Main frame of the GUI.
        // This frame will be added to the top linear layout (last layout above the video)
        guiMainFrame = new FrameLayout(this);
		LinearLayout.LayoutParams guiMainFrameLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT
		);
		guiMainFrameLayout.weight=1;
		guiMainFrameLayout.setMargins(10, 10, 10, 10);
		guiMainFrame.setLayoutParams(guiMainFrameLayout);
		gui.addView(guiMainFrame);
		
		// Status text area
		guiStatusText = new TextView(this);
		LinearLayout.LayoutParams guiStatusTextLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		guiStatusText.setLayoutParams(guiStatusTextLayout);
		guiStatusText.setBackgroundColor(Color.argb(127, 0, 0, 0));
		guiStatusText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		guiStatusText.setPadding(4, 4, 4, 4);
		gui.addView(guiStatusText);
		guiStatusText.setVisibility(View.GONE);
        
        // Add gui linear layout above the video display
    	addContentView(
    			gui, 
    			new FrameLayout.LayoutParams(
    					FrameLayout.LayoutParams.MATCH_PARENT, 
    					FrameLayout.LayoutParams.MATCH_PARENT
    			)
    	);
    	
		menuLayer = new MenuLayer(this, this, guiMainFrame);
    	
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    
        //Check if the application was called with the a3s:// schema.
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()))
        {
        	Uri uri = intent.getData();
            ConnectTo(uri.toString());
        }
        else
        {
	        // If the application was called normally (without the a3s:// scheme), read the server url
        	dialogURL = new InputDialog(
        			MainActivity.this, 
        			getString(R.string.L_SERVER_URL), 
        			false, 
        			dialogURLOKClick()
        	);
        	//Default server address
        	dialogURL.setInputText("a3s://192.168.0.96:8080");
			dialogURL.showDialog(guiMainFrame);
        }
	}
 
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	//Releases the navigation buttons.
	//Disconnect the client.
	//Close the application completely.
	@Override
	protected void onStop() {
		super.onStop();
		StopNavigationButtons();
		
		// Disconnect the client connection
		client.Disconnect();
		System.exit(0);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}


	@Override
	public void onOptionsMenuClosed(Menu menu) {
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	
	
	
	public ProjectInfo getProject()
	{
		return project;
	}
	
	public Permission getPermission()
	{
		return permissions;
	}
	
	public Discussion getDiscussion()
	{
		return discussion;
	}
	
	public void getSlide()
	{
		
	}
	
	
	public AlertDialog getAlertDialog()
	{
		return alert;
	}
	
	public ControlsLayer getControls()
	{
		return controlsLayer;
	}

	public boolean isDialogShowing() {
		if (videoSizeDialog != null) {
			return videoSizeDialog.isShowing();
		}
		else {
			return false;
		}
	}


	/**
	 * Alert the user with a caption and finish the application (click on close button).
	 * @param caption
	 */
	private void AlertAndFinishApplication(String caption)
	{
		alert.setTitle(getString(R.string.L_ERROR_MESSAGE));
    	alert.setMessage(caption);
		alert.setButton(getString(R.string.L_CLOSE), new DialogInterface.OnClickListener() { 
			//Close the application
			public void onClick(DialogInterface dialog, int which) { 
				finish();
				} } );
		alert.show();	
	}
	
	
	/**
	 * Callback from the ok button at the url header input dialog
	 */
	private View.OnClickListener dialogURLOKClick() {
		return new View.OnClickListener () {
			  public void onClick(View v) {
				  //Get the server URL, close the dialog and connect
				  String URL = dialogURL.getInputText();
				  dialogURL.dismissDialog();
				  
				  if (!URL.startsWith("a3s://"))
				  {
					  URL = "a3s://" + URL;
				  }
				  
				  ConnectTo(URL);
			  }
		};
	}
	
	/**
	 * Execute the Connection to the server URL
	 */
	public void ConnectTo(String url)
	{
		// Parse the URL to get the A3S server address and port
    	URI uri=null;
    	try {
    	      uri = new URI(url);    	      
    	    } catch (URISyntaxException e) {
    	    	Log.e("MainActivity", String.format("Invalid URL (%s).",url));
	    		AlertAndFinishApplication(getString(R.string.L_INVALID_URL));
            	return;
    	    }

    	int port = 5881;
    	if(uri.getPort()>0)
    		port = uri.getPort();
    	
    	// Connect to the A3S Server
    	int ConnectResult = client.Connect(uri.getHost(), port, "");
    	
    	//Action according to the authentication scheme
    	if (ConnectResult == 0)
    	{
    		//No authentication
    		Log.e("MainActivity", "Connected to server (no authentication required)");
    		retrieve_project();
    	}
		else if (ConnectResult == 1)
		{
			//password authentication is requested
			showPasswordDialog();
			
			Log.e("MainActivity", "Connected to server (password authentication required)");
		}
		else if (ConnectResult == 2)
		{
			//This scheme is not supported
			Log.e("MainActivity", "Connected to server (username/password authentication required but not supported)");
			//Alert the user the unknown scheme 
			AlertAndFinishApplication(getString(R.string.L_UNKNOWN_AUTHENTICATION_SCHEME));
		}
		else
		{
			//Error on connection
			Log.e("MainActivity", String.format("Connection to server failed. Error code: %d.", ConnectResult));
			//Alert the user the server connection failed 
			AlertAndFinishApplication(getString(R.string.L_CANNOT_CONNECT_TO_SERVER));
		}
	}
	
	
	/**
	 * Show the password dialog to read the user password.
	 */
	public void showPasswordDialog()
	{
        //Password dialog is not static. Create only when needed
		if (dialogPassword == null) {
        	dialogPassword = new InputDialog(
        			MainActivity.this, 
        			getString(R.string.L_PASSWORD), 
        			true, 
        			dialogPasswordOKClick()
        	);
		}
		//Prepare the dialog for this use
    	dialogPassword.setInputText("");
    	//Display the dialog
		dialogPassword.showDialog(guiMainFrame);
	}
	
	
	/**
	 * The password dialog Ok button was clicked. Authenticate with the A3S server.
	 */
	private View.OnClickListener dialogPasswordOKClick() {
		return new View.OnClickListener () {
			  public void onClick(View v) {
		    	//Get the password, close the dialog and authenticate with the A3S server.
		    	String pass = dialogPassword.getInputText();
		    	dialogPassword.dismissDialog();
		    	
		    	int ConnectResult = client.AuthenticatePass(pass);
		    	if (ConnectResult == 0)
		    	{
		    		Log.e("MainActivity", "Authentication succeeded.)");
		    		retrieve_project();
		    	}
		    	else
		    	{
		    		Log.e("MainActivity", "Impossible to connect to server. Error " + Integer.toString(ConnectResult));
		    		//Count the failed attempt
		    		passwordAttempts++;
		    		//Alert the user the password is invalid
		    		alert.setTitle(getString(R.string.L_ERROR_MESSAGE));
		        	alert.setMessage(getString(R.string.L_AUTHENTICATION_FAILED));
					alert.setButton(getString(R.string.L_CLOSE), new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 
							//Allow the user to try again while he has made fewer than 3 attempts
							if (passwordAttempts < 3)
							{
								showPasswordDialog();
							}
							else
							{
								finish();
							}
							} } );
					alert.show();	
		    	}
			  }
		};
	}
	
	
	/**
	 * Show list of video display modes.
	 * A list dialog (single select) is used.
	 */
	public void showVideoSizeDialog()
	{
		String [] itemList = new String [3];
		itemList[0] = getString(R.string.L_FIT);
		itemList[1] = getString(R.string.L_ZOOM);
		itemList[2] = getString(R.string.L_STRETCH);
		
		//Create dialog for the display modes list
		videoSizeDialog = new ListDialog(
				MainActivity.this, 
				this, 
				getString(R.string.L_VIDEOSIZE), 
				ListView.CHOICE_MODE_NONE, 
				itemList, 
				videoSizeItemClickCallback()
		);
		// And display
		videoSizeDialog.showDialog();
	}
	
	
	/**
	 * The display mode was chosen.
	 * Set the video display mode value and close the dialog.
	 */
	public AdapterView.OnItemClickListener videoSizeItemClickCallback() {
		return new AdapterView.OnItemClickListener () {
		      @Override
		      public void onItemClick (AdapterView<?> parent, View v, int position, long id) {
		    	  //A3sClient client instance should exist
		    	  client.VideoDisplayMode(position);
		    	  //Close the dialog
		    	  videoSizeDialog.dismissDialog();
		      }
		};
	}
	

	/**
	 * Retrieve the project information.
	 * This should be called only after the client connection is completely done (all authentication is complete).
	 */
	public void retrieve_project()
	{
		Log.e("MainActivity","Enter retrieve project");
    	byte [] result=null;
    	try {
    		result=utils.execute(client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_GET_PROJECT_INFO);
		} catch (Exception e) {
			result=null;
		}
    	if (result==null)
    	{
    		Log.e("MainActivity","Retrieve error");
    		AlertAndFinishApplication(getString(R.string.L_CANNOT_RETRIEVE_PROJECT_INFO));
    		return;
    	}
    	
    	//Parse the project blob
    	A3sBlob blob=new A3sBlob(result);
    	parseProjectInfo(blob);
    	
    	//Before displaying the control forms, it is necessary to connect with the video stream
		int ConnectResult = client.ReceiveVideo();
		if (ConnectResult != 0)
		{
			//Error on connection
			Log.e("MainActivity", "Impossible to connect to the video stream.");
			//Alert the user the video stream connection failed 
			AlertAndFinishApplication(getString(R.string.L_CANNOT_CONNECT_TO_VIDEO_STREAM));
			return;
		}
			
		//Connects with the data stream.
		ConnectResult = client.ReceiveData();
		if (ConnectResult != 0)
		{
			//Error on connection
			Log.e("MainActivity", "Impossible to connect to the data stream.");
			//Alert the user the data stream connection failed 
			AlertAndFinishApplication(getString(R.string.L_CANNOT_CONNECT_TO_DATA_STREAM));
			return;
		}
		
		//only creates the navigation buttons if the user has control over the server.
		if (project.getControl() != 0)
		{
			// Prepare the navigation buttons
			if (controlsLayer == null) {
				controlsLayer = new ControlsLayer(this, this);
				controlsLayer.setVisibility(false);
		    	guiMainFrame.addView(controlsLayer.getControlsLayout());
			}
	    	if (gestureDetector == null){
	        	gestureDetector = new GestureDetector(this, controlsLayer);
	        	gestureDetector.setOnDoubleTapListener(gestureDetectorDoubleTapListener());
	    	}
		}
		
	
		//only creates the forum if the project retrieved has forums (server side)
		if (project.getHasForums() == 1)
		{
	    	discussion = new Discussion(this, this, guiMainFrame, project.getForumReadOnly(), guiTopMenu.getHeight());
		}
		
		//show the menu button
		guiTopMenu.showMenuButton();
		
		Log.i("MainActivity", "Project retrieved");
		
		updateGUI();
		
		new UpdateControlTimer();
	}
	
	
	
	/**
	 * Step through the project information returned from the server. 
	 * All the important navigation information are storage here.
	 */
	private void parseProjectInfo(A3sBlob blob)
	{
		Log.i("MainActivity", "ParseProjectInfo");
		//parse the project info (error code or structure)
		try {
			//Result
			int Result = blob.ReadByte();
			if (Result != 0)
			{
				Log.e("MainActivity", String.format("Impossible to parse the project info. Error code: %d", Result));
				AlertAndFinishApplication(getString(R.string.L_CANNOT_READ_PROJECT_INFO));
			}
			else
			{
				//Video support
		    	project.setVideo(blob.ReadByte());
		    	//Audio support
		    	project.setAudio(blob.ReadByte());
				//server control (0 - video playback only)
				project.setControl(blob.ReadByte());
				userControl = project.getControl();
				if (project.getControl() == 0)
				{
					Log.d("MainActivity", "This server does not allow control (view only).");
				}
				else if (project.getControl() == 1)
				{
					//Current navigation mode (8bits)
					navigationMode = blob.ReadChar();
					//Enable/disable traffic button to match the server information
					menuLayer.ToggleTraffic (blob.ReadChar() != 0);
					//Enable/disable environment button to match the server information
				    menuLayer.ToggleEnvironment (blob.ReadChar() != 0);
				    
				  //Permission flags
					permissions.setPermissionFlags(blob.ReadShort());
				
					//Administration password
					permissions.setAdminPassword(blob.StringUnpack());
					
					//Boolean flag: forum support
					project.setHasForums(blob.ReadChar());
					//Boolean flag: slide support
					project.setHasSlides(blob.ReadChar());
					//Boolean flag: forum must be read-only
					project.setForumReadOnly(blob.ReadByte());
					
					//Camera list
					int count = blob.ReadInt();
					for (int i = 0; i < count; i++)
					{
						project.addCamera(blob.StringUnpack());
					}
					
					//Road list
					count = blob.ReadInt();
					for (int i=0; i<count; i++)
					{
						project.addRoad();
						project.getRoad(project.getRoadCount()-1).setName(blob.StringUnpack());
						project.getRoad(project.getRoadCount()-1).setIndex(blob.ReadInt());
						project.getRoad(project.getRoadCount()-1).setLength(blob.ReadFloat());
						project.getRoad(project.getRoadCount()-1).setSpeed(blob.ReadFloat());
						project.getRoad(project.getRoadCount()-1).setAltitude(blob.ReadFloat());
					}
					
					//Fly path list
					count = blob.ReadInt();
					for (int i = 0; i < count; i++)
					{
						project.addFlyPath();
						project.getFlyPath(project.getFlyPathCount()-1).setName(blob.StringUnpack());
						project.getFlyPath(project.getFlyPathCount()-1).setIndex(blob.ReadInt());
						project.getFlyPath(project.getFlyPathCount()-1).setSpeed(blob.ReadFloat());
						project.getFlyPath(project.getFlyPathCount()-1).setAltitude(blob.ReadFloat());
					}
					
					//Script list
					count = blob.ReadInt();
					for (int i=0; i<count; i++)
					{
						project.addScript(blob.StringUnpack());
					}
					
					//Scenario list
					count = blob.ReadInt();
					for (int i=0; i<count; i++)
					{
						project.addScenario(blob.StringUnpack());
					}
					
					//Context list
					count = blob.ReadInt();
					for (int i=0; i<count; i++)
					{
						project.addContext(blob.StringUnpack());
					}
					
					//Visibility list
					count = blob.ReadInt();
					for (int i=0; i<count; i++)
					{
						project.addVisibility(blob.StringUnpack());
					}
					
					//Current visibility list
					project.setCurrentVisibilityList(blob.ReadInt());
					
					//Slide list
					parseSlideList(blob);
				}
				else
				{
					Log.d("MainActivity", String.format("Unrecognized control mode ()%d", project.getControl()));
					AlertAndFinishApplication(getString(R.string.L_CANNOT_READ_PROJECT_INFO));
				}
			}
		} catch (Exception e) {
			Log.e("MainActivity", "Exception while parsing the project info.");
			AlertAndFinishApplication(getString(R.string.L_CANNOT_READ_PROJECT_INFO));
		}
	}
	
	
	/**
	 * Parse the slide name list in the blob stream
	 * @param blob Blob object with the stream
	 * @throws IOException
	 */
	public static void parseSlideList(A3sBlob blob) throws IOException
	{
		project.clearSlides();
				
		int count= blob.ReadInt();
		for (int i=0; i<count; i++)
		{
			project.addSlide(blob.StringUnpack());
		}
	}
	
	
	/**
	 * Retrieve the slide name list from the A3s server.
	 * @throws IOException
	 */
	public static void retrieveSlideList() throws IOException
	{
		A3sBlob responseBlob = new A3sBlob(new byte[0]);
		
		responseBlob.buffer = utils.execute(client, Utils.UCW_COMMAND_SLIDE, Utils.UCW_COMMAND_GET_SLIDE_LIST);
		// Error on retrieving
		if (responseBlob.buffer == null)
		{
			Log.e("MainActivity", "[retrieveSlideSelection] Impossible to retrieve the slide list.");
			project.clearSlides();
		}
		else
		{
			//Skip the return code in the first byte
			responseBlob.ReadByte();
		
			//Parse the name list
			parseSlideList(responseBlob);
		
			responseBlob.destroy();
		}
	}
	
	
	/**
	 * Retrieve the slide selection from the a3s player.
	 * @throws IOException
	 */
	public static void retrieveSlideSelection() throws IOException
	{
		A3sBlob responseBlob = new A3sBlob(new byte[0]);
		
		responseBlob.buffer = utils.execute(client, Utils.UCW_COMMAND_SLIDE, Utils.UCW_COMMAND_GET_SLIDE_SELECTION);
		
		// Error on retrieving
		if (responseBlob.buffer == null)
		{
			Log.e("MainActivity", "[retrieveSlideSelection]Impossible to retrieve the slide selection.");
		}
		else
		{
			//Skip the return code in the first byte
			responseBlob.ReadByte();
		
			//Parse the selection
			parseSlideSelection(responseBlob);
		
			responseBlob.destroy();
		}
	}
	
	/**
	 * Parse the slide selection from the blob stream
	 * @param blob
	 * @throws IOException 
	 */
	public static void parseSlideSelection(A3sBlob blob) throws IOException
	{
		int selected = blob.ReadInt();
		blob.StringUnpack();
		blob.StringUnpack();
		blob.ReadByte();
		
		if (selected >= 0)
		{
			viewingSlide=1;
		}
		else
		{
			viewingSlide=0;
		}
		
		updateGUI();
	}
	
	
	/**
	 * Unselect the current slide
	 * Performed when leaving the slide selection due to controller configuration
	 * @throws IOException 
	 */
	public static void slideUnselect() throws IOException
	{
		editingSlide=0;
		viewingSlide=0;
		
		utils.inform(client, Utils.UCW_COMMAND_SLIDE, Utils.UCW_COMMAND_UNSELECT);
		
		updateGUI();
	}
	
	
	/**
	 * This function handles the data messages received from the server.
	 * Each message starts with a one character code followed by its data.
	 */
	public static void dataCallback(A3sBlob blob)
	{
		Log.i("MainActivity", "[dataCallback]");
		try
		{
			//Loop for each message on the data blob
			while (blob.GetRemaining() >0)
			{
				char code = blob.ReadChar();
				switch (code)
				{
					case Utils.UCW_NOTIFY_CONTROL_NONE:
					case Utils.UCW_NOTIFY_CONTROL_SINGLE_NOCONTROL:
					case Utils.UCW_NOTIFY_CONTROL_SINGLE_WAITCONTROL:
					case Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL:
					case Utils.UCW_NOTIFY_CONTROL_ALL:
						//user Control changed
						userControl = code;
						//In case the user is now waiting or under ticket mode, record the time when the time started
						if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_WAITCONTROL)
						{
							controlLength = blob.ReadInt();
							controlFrom = System.currentTimeMillis();
						}
						else if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL)
						{
							controlLength = blob.ReadInt();
							controlFrom = System.currentTimeMillis();
						}
						
						else if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_NOCONTROL)
						{
							//Exit from slide selection mode
							if (viewingSlide>0)
								slideUnselect();
			    			//end the edition of discussions
							if (creatingDiscussion == Utils.FORUM_CREATION_DISCUSSION_START || creatingDiscussion == Utils.FORUM_CREATION_AREA_START)
								creatingDiscussion = 0;
							//end menu dialogs like slide selection, save, etc
			    			handler.post(new Runnable() { public void run() { menuLayer.CloseDialogs(); } });
							
						}
						//Update the interface values (status text and buttons)
						updateGUI();
	    				Log.i("NativeA3sClient", "Received data for Control Notification");
						break;
	
					case Utils.UCW_NOTIFY_NAVIGATION_FREE:
					case Utils.UCW_NOTIFY_NAVIGATION_TRAVEL:
					case Utils.UCW_NOTIFY_NAVIGATION_FLY:
					case Utils.UCW_NOTIFY_NAVIGATION_DRIVE:
					case Utils.UCW_NOTIFY_NAVIGATION_WALK:
					case Utils.UCW_NOTIFY_NAVIGATION_SCRIPT:
						//user navigation mode changed
						navigationMode = code;
						//Update the interface (status text and buttons)
						updateGUI();
	    				Log.i("NativeA3sClient", "Received data for Navigation Changes");
						break;
				
					case Utils.UCW_NOTIFY_FORUM_READ_ONLY:
						//Forum read-only flag changed
						byte readonly = blob.ReadByte();
						
						project.setForumReadOnly(readonly);
						discussion.changeReadOnly(readonly);
						
						creatingDiscussion = 0;
						viewingDiscussion = 0;	
						break;
			
					case Utils.UCW_NOTIFY_SLIDE_LIST_CHANGED:
						retrieveSlideList();
						break;
						
					case Utils.UCW_NOTIFY_SLIDE_SELECTION_CHANGED:
						if (permissions.permissionsCheck(Permission.PERMISSION_ANNOTATE) == 1)
						{
							retrieveSlideSelection();
							updateGUI();
						}
						break;
					
					case Utils.UCW_NOTIFY_ENVIRONMENT_STARTED:
						handler.post(new Runnable() { public void run() { menuLayer.ToggleEnvironment( true); } });
						break;
					
					case Utils.UCW_NOTIFY_ENVIRONMENT_STOPPED:
						handler.post(new Runnable() { public void run() { menuLayer.ToggleEnvironment( false); } });
						break;
					
					case Utils.UCW_NOTIFY_TRAFFIC_STARTED:
						handler.post(new Runnable() { public void run() { menuLayer.ToggleTraffic( true); } });
						break;

					case Utils.UCW_NOTIFY_TRAFFIC_STOPPED:
						handler.post(new Runnable() { public void run() { menuLayer.ToggleTraffic( false); } });
						break;
			    		
						
					//Server changed to another visibility list
					case Utils.UCW_NOTIFY_VISIBILITY_CHANGED:
			    		project.setCurrentVisibilityList(blob.ReadInt());
			    		break;
			    		
			    	//receives selected discussion data
					case Utils.UCW_NOTIFY_SELECT_DISCUSSION:
			    		if(editingSlide==0 && viewingSlide==0 && project.getHasForums()>0 && permissions.permissionsCheck(Permission.PERMISSION_FORUMS)==1 && creatingDiscussion == 0 && viewingDiscussion == 0)
			    		{
			    			if(discussion.selectDiscussion(blob, true)>0)
			    			{
			    				viewingDiscussion = 1;
			    				updateGUI();
			    			}
			    		
			    		}
			    		//only receives polar sectors data
			    		else
			    		{
			    			discussion.selectDiscussion(blob, false);
			    		}
			    		break;
					//receives discussion data, comments and area discussions
					case Utils.UCW_NOTIFY_GET_DISCUSSION:
					case Utils.UCW_NOTIFY_GET_DISCUSSION_AREA:
			    	case Utils.UCW_NOTIFY_ADD_SUBDISCUSSION:
			    		if(editingSlide==0 && viewingSlide==0 && project.getHasForums()>0  && permissions.permissionsCheck(Permission.PERMISSION_FORUMS)==1 && creatingDiscussion == 0 && viewingDiscussion == 1)
			    		{
			    			if(code == Utils.UCW_NOTIFY_GET_DISCUSSION_AREA)
			    				discussion.discussionDisplayArea(blob, true);
			    			else
			    				discussion.discussionDisplay(blob, true);
			    		}
			    		//only receives polar sectors data
			    		else
			    		{
			    			if(code == Utils.UCW_NOTIFY_GET_DISCUSSION_AREA)
			    				discussion.discussionDisplayArea(blob, false);
			    			else
			    				discussion.discussionDisplay(blob, false);
			    		}
			    		break;
				}
			}
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Get the user control setup
	 */
	public static int getUserControl()
	{
		return userControl;
	}
	
	/**
	 * Get the navigation mode
	 */
	public int getNavigationMode()
	{
		return navigationMode;
	}
	
	/**
	 * Get the discussion creation status
	 */
	public int getCreatingDiscussion() {
		return creatingDiscussion;
	}
	
	/**
	 * Get the discussion viewing mode status
	 * @return
	 */
	public int getViewingDiscussion() {
		return viewingDiscussion;
	}
	
	/**
	 * Change the navigation mode on the local variable and send the change to the server
	 */
	public void ChangeNavigationMode(byte newMode)
	{
		navigationMode = newMode;
		try {
			utils.inform(client, Utils.UCW_COMMAND_MAIN,newMode);
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateGUI();
	}
	
	/**
	 * Change the state of the creating discussion mode.
	 * Update the variable and the user interface
	 */
	public void changeCreatingDiscussion(int newValue) {
		creatingDiscussion = newValue;
		updateGUI();
	}
	
	/**
	 * Change the state of the viewing discussion mode.
	 * Update the variable and the user interface
	 */
	public void changeViewingDiscussion(int newValue) {
		viewingDiscussion = newValue;
		updateGUI();
	}
	
	/**
	 * Change the state of the editing slide mode.
	 * Update the variable and the user interface
	 */
	public void changeEditingSlide(int newValue) {
		editingSlide = newValue;
		updateGUI();
	}
	
	/**
	 * Change the state of the viewing slide mode.
	 * Update the variable and the user interface
	 */
	public void changeViewingSlide(int newValue) {
		viewingSlide = newValue;
		updateGUI();
	}
	
	/**
	 * Change the user control setup (send the notification to the server)
	 */
	public void ChangeUserControl(byte newControl)
	{
		try {
			utils.inform(client, Utils.UCW_COMMAND_MAIN,newControl);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Auxiliary method to verify if the user cannot configure anything: no admin permission, no usable
	 * context, visibility or scenario permission and no admin password.
	 * @return
	 */
	public static boolean CannotConfigure() {
		return (
				permissions.permissionsCheck(Permission.PERMISSION_SETTINGS) != 1 &&  
				//check for context permission
				(
					permissions.permissionsCheck(Permission.PERMISSION_CONTEXTS) != 1 || project.getContextCount() <= 0
				) &&
				//check for visibility permission
				(
					permissions.permissionsCheck(Permission.PERMISSION_VISIBILITY) != 1 || project.getVisibilityListCount() <= 0
				) &&
				//check for scenario permission
				(
					permissions.permissionsCheck(Permission.PERMISSION_SCENARII) != 1 || project.getScenariiCount() <= 0
				) &&
				"".equals(permissions.getAdminPassword())
		       ); 
	}
	
	
	/**
	 * Auxiliary method to verify if the user cannot participate: the forum cannot be written
	 * and the slides cannot be viewed.
	 * @return
	 */
	public static boolean CannotParticipate() {
		return (
				//forum disabled, read-only or without forum permission
				(project.getHasForums() != 1 || project.getForumReadOnly() != 0 || permissions.permissionsCheck(Permission.PERMISSION_FORUMS) != 1) &&
				//slides disabled, without view slides permission or empty
				(project.getHasSlides() != 1 || permissions.permissionsCheck(Permission.PERMISSION_ANNOTATE) != 1 || project.getSlideCount() <= 0)
		       ); 
	}
	
	
	/**
	 * Auxiliary method to verify if the user is in free navigation and using participate options.
	 * @return
	 */
	public static boolean UsingParticipateOptions() {
		return (
			    (navigationMode == Utils.UCW_NOTIFY_NAVIGATION_FREE) &&
			    (
			    		//flag to check for the creation of discussions
			    		creatingDiscussion > 0 ||
			    		//flag to check for the viewing of discussions
			    		viewingDiscussion > 0 ||
			    		//flag to check for the editing of slides
			    		editingSlide > 0 ||
			    		//flag to check for the viewing of slides
			    		viewingSlide > 0    	
			    )
		       ); 
	}
	
	
	/**
	 * Auxiliary method to verify if the user has no way to navigate: no cameras, and no usable
	 * road, fly path, free or script navigation.
	 * @return
	 */
	public static boolean CannotNavigate() {
		return (
				//cameras list is empty AND
				project.getCameraCount() <=0
					&&
				//no travel permission or road list is empty AND
				(
					permissions.permissionsCheck(Permission.PERMISSION_TRAVEL) != 1 || project.getRoadCount() <=0 
				)
					&& 
				//no fly permission or fly path list is empty AND
				(
					permissions.permissionsCheck(Permission.PERMISSION_FLY) != 1 || project.getFlyPathCount() <=0 
				)
					&&
				//no drive permission or road list is empty AND
				(
					permissions.permissionsCheck(Permission.PERMISSION_DRIVE) != 1 || project.getRoadCount() <=0 
				)
					&&
				//no walk permission AND
				permissions.permissionsCheck(Permission.PERMISSION_WALK) != 1
					&& 
				//no script permission or there are no scripts to play
				(
					permissions.permissionsCheck(Permission.PERMISSION_SCRIPTS) != 1 || project.getScriptCount() <=0
				)
		       ); 
	}
	
	
	/**
	 * Update the status text depending on the current status of the 
	 * navigation mode (or the wait time for camera control).
	 * Perform the following checks:
	 * Camera control mode countdown if user control equals 2
	 * Slide editing mode
	 * discussion creation mode
	 * navigation mode: travel, fly, road, walk, script
	 */
	public static void updateGUI()
	{
		//reset the viewing flag when the discussion is no longer displayed
		if(discussion != null && project.getHasForums() == 1 && discussion.getDiscussionMode() == Discussion.FORUM_STATUS_FREE)
			viewingDiscussion = 0;
		
		handler.post(new Runnable() { public void run() { updateGUIOnMainThread(); } });
	}
		
	private static void updateGUIOnMainThread() {
		String menuMessage = null;
		
		//camera control status. Displays passive control. Countdown for ticket mode. Verify navigation controls.
		if (userControl == Utils.UCW_NOTIFY_CONTROL_NONE)
		{
			//View only mode.
			menuMessage = staticMain.getString(R.string.L_VIEW_ONLY);
		}
		else if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_NOCONTROL)
		{
			//No control at the moment.
			menuMessage = staticMain.getString(R.string.L_NO_CONTROL);
		}
		else if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_WAITCONTROL)
		{
			int remaining = controlLength - (int)(System.currentTimeMillis() - controlFrom)/1000;
			menuMessage = String.format(
					staticMain.getString(R.string.L_WAIT_TIME_BEFORE_CONTROL), 
					remaining
				);
		}
		else
		{
			//Control is on the client. Check for creating discussions and editing slides.
			int remaining = controlLength - (int)(System.currentTimeMillis() - controlFrom)/1000;
			if (navigationMode == Utils.UCW_NOTIFY_NAVIGATION_FREE)
			{	
				//check for creating discussions
				if (creatingDiscussion == Utils.FORUM_CREATION_DISCUSSION_START || creatingDiscussion == Utils.FORUM_CREATION_AREA_START)
				{
					menuMessage = staticMain.getString(R.string.L_DISCUSSION_CLICK_TO_CREATE);
				}
				
				//check for editing slides
				else if (editingSlide>0)
				{
					menuMessage = staticMain.getString(R.string.L_EDITING_SLIDE);
				}
				
				//no editing state is in progress. Show regular text.
				else
				{
					menuMessage = String.format(
							staticMain.getString(R.string.L_CONTROL_REMAINING_TIME_FREE), 
							remaining
						);
				}
			}
			else if(navigationMode == Utils.UCW_NOTIFY_NAVIGATION_TRAVEL)
			{
				menuMessage = String.format(
						staticMain.getString(R.string.L_TRAVEL_IN_PROGRESS) + " " +
						staticMain.getString(R.string.L_CONTROL_REMAINING_TIME), 
						remaining
					);
			}
			else if(navigationMode == Utils.UCW_NOTIFY_NAVIGATION_FLY)
			{
				menuMessage = String.format(
						staticMain.getString(R.string.L_FLY_IN_PROGRESS) + " " +
						staticMain.getString(R.string.L_CONTROL_REMAINING_TIME), 
						remaining
					);
			}
			else if(navigationMode == Utils.UCW_NOTIFY_NAVIGATION_DRIVE)
			{
				menuMessage = String.format(
						staticMain.getString(R.string.L_DRIVING_IN_PROGRESS) + " " +
						staticMain.getString(R.string.L_CONTROL_REMAINING_TIME), 
						remaining
					);
			}
			else if(navigationMode == Utils.UCW_NOTIFY_NAVIGATION_WALK)
			{
					menuMessage = String.format(
						staticMain.getString(R.string.L_WALKING_IN_PROGRESS) + " " +
						staticMain.getString(R.string.L_CONTROL_REMAINING_TIME), 
						remaining
					);
			}
			else if(navigationMode == Utils.UCW_NOTIFY_NAVIGATION_SCRIPT)
			{
					menuMessage = String.format(
						staticMain.getString(R.string.L_SCRIPT_EXECUTION_IN_PROGRESS) + " " +
						staticMain.getString(R.string.L_CONTROL_REMAINING_TIME), 
						remaining
					);
			}
			
			// Release the navigation buttons when the control time is about to end
			if (remaining == 1)
				StopNavigationButtons();
		}
		
		// Set the menuMessage to the status text.
		if (menuMessage != null)
			setStatusText(menuMessage);
		else
			setStatusText("");

		//show controls only if the user has control (3),
		//the navigation mode is not script navigation (10),
		//the participate options are not in use and the menu is not showing
		//(a view-only project has no controls)
		if (controlsLayer != null)
		{
			controlsLayer.setVisibility(
					userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL &&	
					navigationMode != Utils.UCW_NOTIFY_NAVIGATION_SCRIPT &&
					!UsingParticipateOptions() &&
					!menuLayer.isMenuShowing()
			);
			//The drive control is only shown in drive navigation.
			if (controlsLayer.Visible())
				controlsLayer.setLeftControlVisibility(navigationMode == Utils.UCW_NOTIFY_NAVIGATION_DRIVE);
		}
		
		//Main menu buttons visibility.
		int visibleButtons = 0;

		//button available while waiting without control
		if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_NOCONTROL) visibleButtons |= MenuLayer.MENU_TAKE_CONTROL_ID;
		//button available only with full control
		if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL) visibleButtons |= MenuLayer.MENU_LOSE_CONTROL_ID;
		//navigation button
		if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL && navigationMode == Utils.UCW_NOTIFY_NAVIGATION_FREE && !CannotNavigate() && !UsingParticipateOptions()) visibleButtons |= MenuLayer.MENU_SELECT_NAVIGATE_ID;
		//configuration button
		if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL && navigationMode == Utils.UCW_NOTIFY_NAVIGATION_FREE && !CannotConfigure() && !UsingParticipateOptions()) visibleButtons |= MenuLayer.MENU_SELECT_CONFIGURE_ID;
		//participation button
		if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL && navigationMode == Utils.UCW_NOTIFY_NAVIGATION_FREE && !CannotParticipate() && !UsingParticipateOptions()) visibleButtons |= MenuLayer.MENU_SELECT_PARTICIPATE_ID;
		//button available with full control outside free navigation
		if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL && navigationMode != Utils.UCW_NOTIFY_NAVIGATION_FREE && !UsingParticipateOptions())  visibleButtons |= MenuLayer.MENU_NAVIGATION_FREE_ID;
		//button visible only inside discussion creation and viewing slides modes
		if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL && navigationMode == Utils.UCW_NOTIFY_NAVIGATION_FREE && (creatingDiscussion == Utils.FORUM_CREATION_DISCUSSION_START || creatingDiscussion == Utils.FORUM_CREATION_AREA_START || viewingSlide == 1)) visibleButtons |= MenuLayer.MENU_CANCEL_ID;
		
		menuLayer.setVisibleButtons(visibleButtons);
	}
	
	public static void setStatusText(String newMessage)
	{
		guiStatusText.setText(newMessage);
		if (newMessage.length() > 0)
		{
			guiStatusText.setVisibility(View.VISIBLE);
		}
		else
		{
			guiStatusText.setVisibility(View.GONE);
		}
	}
	
	private boolean IsInsideVideo(int X, int Y)
	{
		return (X >= 0 && Y >= 0 && X <= client.GetVideoLimitWidth() && Y <= client.GetVideoLimitHeight());
	}
	
	
	
	
	/**
	 * The navigation button was pressed (beginning of the click).
	 * It sets the IsDown state on each control.
	 * @param event
	 * @return number of controls currently pressed
	 */
	private int ClickDownButton(MotionEvent event)
	{
		int Pressed = 0;
		
		//Check for clicks on the left button
		if (controlsLayer.leftController(navigationMode).buttonHit(event, guiTopMenu.getHeight()))
			controlsLayer.FindLeftControlCurrentZone(event, guiTopMenu.getHeight(), this, navigationMode);
	
		//Check for clicks on the right button
		if (controlsLayer.rightController().buttonHit(event, guiTopMenu.getHeight()))
			controlsLayer.FindRightControlCurrentZone(event, guiTopMenu.getHeight(), this);
    	
		
		if (controlsLayer.leftController(navigationMode).isDown())
			Pressed++;
    	
		if (controlsLayer.rightController().isDown())
			Pressed++;
    	
		return Pressed;
	}
	
	/**
	 * Click down on the video area.
	 */
	private void ClickDownVideo()
	{
		if (IsInsideVideo(touchX, touchY))
		{
			try {				
				utils.informXY(client, Utils.UCW_COMMAND_MAIN,Utils.UCW_COMMAND_MOUSE_LEFT_DOWN,(short)touchX,(short)touchY);

			} catch (IOException e) {
				e.printStackTrace();
			}	
			mouseDown = true;
		}
	}
	
	
	/**
	 * Verify if the mouse is still on the button (used in mouse move).
	 * Returns false only when the pointer left the button and the button was released.
	 */
	private boolean CheckMouseInButton(ImageViewButton button, MotionEvent event)
	{
		int index = event.findPointerIndex(button.getPointerID());
		if (index < 0 || index >= event.getPointerCount())
			return true;
		if (button.isMouseOut((int)event.getX(index),(int)event.getY(index)))
			if (button.buttonUp(event))
				return false;
		return true;
	}


	/**
	 * Perform the mouse down action.
	 * The touches not used by the controls are sent to the video area.
	 * @param event
	 */
	private void MouseDown(MotionEvent event)
	{
		mouseDown = false;
		int Pressed = ClickDownButton(event);
		if (event.getPointerCount() - Pressed > 0)
			ClickDownVideo();
	}
		
	
	/**
	 * Release the navigation controls and send the current actions to the server.
	 */
	public static void StopNavigationButtons()
	{
		//No controls before a project with control is loaded
		if (controlsLayer == null)
			return;
		//Reset on native controls
		controlsLayer.leftController(navigationMode).buttonUp(null);
		controlsLayer.rightController().buttonUp(null);

		byte [] actions = controlsLayer.getCurrentActionsArray();	

		//send the actions to the server if any is set
		if (actions[0] >= 0 || actions[1] >= 0 || actions[2] >= 0)
			try {
				utils.informBytes(client, Utils.UCW_COMMAND_MAIN, Utils.UCW_COMMAND_STOP_COMMAND, actions);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Manage the mouse up event. This can occur on the button or on the video area.
	 * It also considers the case it is a click down and up on the button.
	 * @param event
	 */
	public void MouseUp(MotionEvent event)
	{
		int Pressed = 0;
		//When mouse is released on the left button, clear the click intent on the button structure
		if (controlsLayer.leftController(navigationMode).buttonUp(event))
			controlsLayer.FindLeftControlCurrentZone(event, guiTopMenu.getHeight(), this, navigationMode);
		//When mouse is released on the right button, clear the click intent on the button structure
		if (controlsLayer.rightController().buttonUp(event))
			controlsLayer.FindRightControlCurrentZone(event, guiTopMenu.getHeight(), this);
		
		if (controlsLayer.leftController(navigationMode).isDown())
			Pressed++;
    	
		if (controlsLayer.rightController().isDown())
			Pressed++;
		
		//Generate the mouse up on the video
		if (event != null && event.getPointerCount() - Pressed > 0)
		{
			try {
				utils.informXY(client, Utils.UCW_COMMAND_MAIN,Utils.UCW_COMMAND_MOUSE_LEFT_UP,(short)touchX,(short)touchY);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mouseDown=false;
		}
	}
	
	
	/**
	 * Handle a mouse move.
	 * Send the mouse move to the server or update the pressed buttons.
	 * @param event
	 */
	public void MouseMove(MotionEvent event)
	{
		Log.i("MainActivity","MouseMove X: "+Integer.toString(touchX)+" - Y: "+Integer.toString(touchY));
		//ignored while discussions are being created or viewed
		if (creatingDiscussion == 0 && viewingDiscussion == 0)
		{
			if (mouseDown) {
				if (!controlsLayer.leftController(navigationMode).isDown() && !controlsLayer.rightController().isDown())
				{
					try {
						utils.informXY(client, Utils.UCW_COMMAND_MAIN,Utils.UCW_COMMAND_MOUSE_MOVE,(short)touchX,(short)touchY);
					} catch (IOException e) {
						e.printStackTrace();
					}	
				}	
			}
			
			//When mouse move is moving the left button
			if (controlsLayer.leftController(navigationMode).isDown())
			{
				if (CheckMouseInButton(controlsLayer.leftController(navigationMode), event))
				{
					controlsLayer.FindLeftControlCurrentZone(event, guiTopMenu.getHeight(), this, navigationMode);
				}
				//Out of the button. Simulate an end of the button click and start of a mouse down click
				else
				{
					controlsLayer.FindLeftControlCurrentZone(event, guiTopMenu.getHeight(), this, navigationMode);	
					
					ClickDownVideo();
				}
			}
			
			//When mouse move is moving the right button
			if (controlsLayer.rightController().isDown())
			{
				if (CheckMouseInButton(controlsLayer.rightController(), event))
				{
					controlsLayer.FindRightControlCurrentZone(event, guiTopMenu.getHeight(), this);
				}
				//Out of the button. Simulate an end of the button click and start of a mouse down click
				else
				{
					controlsLayer.FindRightControlCurrentZone(event, guiTopMenu.getHeight(), this);	
					ClickDownVideo();
				}	
			}
		}
	}
	
	
	private GestureDetector.OnDoubleTapListener gestureDetectorDoubleTapListener() {
		return new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				int pressed = 0; // How many buttons were pressed?
				
				if (!controlsLayer.leftController(navigationMode).isMouseOut(((int)e.getX()), ((int)e.getY())))
					pressed++;
				if (!controlsLayer.rightController().isMouseOut(((int)e.getX()), ((int)e.getY())))
					pressed++;
		
				if (pressed == 0)
				{
					if (navigationMode == Utils.UCW_NOTIFY_NAVIGATION_FREE)
					{
						touchX = MainActivity.client.ConvertToServerCoordinateX((int)e.getX());
						touchY = MainActivity.client.ConvertToServerCoordinateY((int)e.getY());
						
						if (IsInsideVideo(touchX, touchY))
							{
								try {
									utils.informXY(MainActivity.client,Utils.UCW_COMMAND_MAIN,Utils.UCW_COMMAND_JUMP,(short)touchX,(short)touchY);
								} catch (IOException ioe) {
									ioe.printStackTrace();
								}
							}	
					}
					else
					{ 
						if (movemode == 0)
						{
							try {
								utils.inform(client,Utils.UCW_COMMAND_MAIN,Utils.UCW_COMMAND_MOVEMODE_SPIN);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							movemode = 1;
						}
						else
						{
							try {
								utils.inform(client,Utils.UCW_COMMAND_MAIN,Utils.UCW_COMMAND_MOVEMODE_LOOK);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							movemode = 0;
						}
					}	
					return true;
				}
			
				return false;
			}
		};
	}
	
	private View.OnTouchListener videoDisplayTouchListener()
	{
		    return new View.OnTouchListener() {
		    	
		    	
		        public boolean onTouch(View v, MotionEvent event) {
		        	boolean result;
		        	//Use GestureDetector to resolve double taps and one finger taps.
		        	//Not being used if this variable is not initialized
					if (gestureDetector == null)
					{
						result = false;
					}
					else
					{
			        	Log.v("MainActivity", "Touch Event");
		        		result = gestureDetector.onTouchEvent(event);
		        	
		        		if (!result)
		        		{
		        		    //Check for touch down to button
		        		    switch (event.getAction())
		        		    {
		        		    	//First touch down
			        		    case MotionEvent.ACTION_DOWN:
		        		    	//Second finger down
			        		    case MotionEvent.ACTION_POINTER_1_DOWN:
		        		    	//Third finger down
			        		    case MotionEvent.ACTION_POINTER_2_DOWN:
		        		    	//Fourth finger down
			        		    case MotionEvent.ACTION_POINTER_3_DOWN:
			        		    	if (event.getAction()==MotionEvent.ACTION_DOWN)
			        		    	{
			        					menuLayer.closeMenu();
			        					touchX = MainActivity.client.ConvertToServerCoordinateX((int)event.getX());
				    					touchY = MainActivity.client.ConvertToServerCoordinateY((int)event.getY());
				    					Log.i("MainActivity","MouseDown X: "+Integer.toString(touchX)+" - Y: "+Integer.toString(touchY));
			        					if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL || userControl == Utils.UCW_NOTIFY_CONTROL_ALL)
			        					{	
			        						if (creatingDiscussion == Utils.FORUM_CREATION_DISCUSSION_START || creatingDiscussion == Utils.FORUM_CREATION_AREA_START)
			        						{
				        						A3sBlob pointBlob = new A3sBlob(new byte[0]);
				    		    				try
				    		    				{
				    		    					//Ask the server for the 3D position of the touched point
				    		    					pointBlob.buffer=utils.executeXY(client, Utils.UCW_COMMAND_MAIN,Utils.UCW_COMMAND_GET_3D_COORDINATE,(short)touchX,(short)touchY);
				    		    				}
				    		    				catch(IOException e)
				    		    				{
				    		    					e.printStackTrace();
				    		    				}
				    		    				
				    		    				byte Result = -1;
				    		    				try
				    		    				{
				    		    					pointBlob.ReadByte();
				    		    					Result = pointBlob.ReadByte();
				    		    				}
				    		    				catch(IOException e)
				    		    				{
				    		    					e.printStackTrace();
				    		    				}
				    		    				
				    		    				if (Result == 0)
				    		    				{
				    		    					try
				    		    					{	//Receive X Y Z W parameters from server
				    		    						float X = pointBlob.ReadFloat();
				    		    						float Y = pointBlob.ReadFloat();
				    		    						float Z = pointBlob.ReadFloat();
				    		    						float W = pointBlob.ReadFloat();
				    		    						//X and Z must be positive to create the discussion
				    		    						if(X>0 && Z>0)
				    		    						{
				    		    							discussion.createDiscussion(creatingDiscussion, X, Y, Z, W);
				    		    							//creatingDiscussion value is increased by two once the creation started
				    		    							creatingDiscussion += 2;
				    		    							//update menu GUI to show discussion creation result.
				    		    							updateGUI();
				    		    						}
				    		    					}
				    		    					catch(IOException e)
				    		    					{
				    		    						e.printStackTrace();
				    		    					}
				    		    				}
			        						}
			        						else if (creatingDiscussion == 0 && viewingDiscussion == 0)
			        						{
			        							MouseDown(event);
			        						}
			        					}
			        					break;
			        		    	}
		        					
		        					if (userControl != Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL && userControl != Utils.UCW_NOTIFY_CONTROL_ALL)
		        						break;
		        					int index = event.getActionIndex();
		        					touchX = MainActivity.client.ConvertToServerCoordinateX((int)event.getX(index));
		        					touchY = MainActivity.client.ConvertToServerCoordinateY((int)event.getY(index));
				    				MouseDown(event);
				    				break;
			        		    case MotionEvent.ACTION_MOVE:
			        		    	if (userControl != Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL && userControl != Utils.UCW_NOTIFY_CONTROL_ALL)
			        		    		break;
			        		    	touchX = MainActivity.client.ConvertToServerCoordinateX((int)event.getX());
			        		    	touchY = MainActivity.client.ConvertToServerCoordinateY((int)event.getY());
				    				MouseMove(event);
				    				break;
		        		    	//One or more fingers up
			        		    case MotionEvent.ACTION_UP:
			        		    case MotionEvent.ACTION_CANCEL:
		        		    	//Second finger up
			        		    case MotionEvent.ACTION_POINTER_1_UP:
		        		    	//Third finger up
			        		    case MotionEvent.ACTION_POINTER_2_UP:
		        		    	//Fourth finger up
			        		    case MotionEvent.ACTION_POINTER_3_UP:
	    		    				// When a discussion is displayed in the forum, a touch closes it
	    		    				if (discussion != null && project.getHasForums() == 1 && discussion.getDiscPassFrame() == null)
	    		    				{
	    		    					if (discussion.getDiscussionMode() == Discussion.FORUM_STATUS_VIEWING_DISCUSSION || discussion.getDiscussionMode() == Discussion.FORUM_STATUS_VIEWING_AREA || discussion.getDiscussionMode() == Discussion.FORUM_STATUS_VIEWING_SUBDISCUSSION)
	    		    					{
	    		    						discussion.forumEditorClosed();
	    		    						discussion.destroyDiscussionViewerFrame();
	    		    						discussion.destroyDiscAreaViewerFrame();
	    		    						return (true);
	    		    					}	
	    		    					else if (viewingDiscussion == 1 && discussion.getDiscussionMode() == Discussion.FORUM_STATUS_FREE )
	    		    					{
    						    			//reset the viewing flag
	    		    							viewingDiscussion = 0;
	    		    							updateGUI();
	    		    							return (true);
	    		    					}	
	    		    				}
	    		    				if (event.getAction()!=MotionEvent.ACTION_UP && event.getAction()!=MotionEvent.ACTION_CANCEL)
			        		    	{
	    		    					//A finger other than the last one is up
	    		    					if (userControl != Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL && userControl != Utils.UCW_NOTIFY_CONTROL_ALL)
	    		    						break;
	    		    					index = event.getActionIndex();
	    		    					touchX = MainActivity.client.ConvertToServerCoordinateX((int)event.getX(index));
	    		    					touchY = MainActivity.client.ConvertToServerCoordinateY((int)event.getY(index));
	    		    					MouseUp(event);
	    		    					break;
			        		    	}
	    		    				touchX = MainActivity.client.ConvertToServerCoordinateX((int)event.getX());
	    		    				touchY = MainActivity.client.ConvertToServerCoordinateY((int)event.getY());
	    		    				Log.i("MainActivity","MouseUp X: "+Integer.toString(touchX)+" - Y: "+Integer.toString(touchY));
			        		    	if (userControl == Utils.UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL || userControl == Utils.UCW_NOTIFY_CONTROL_ALL)
				    		    		MouseUp(event);
				    		
		        					if (editingSlide == 0 && viewingSlide == 0 && project.getHasForums()>0 && permissions.permissionsCheck(Permission.PERMISSION_FORUMS) == 1 && creatingDiscussion ==0 && viewingDiscussion == 0)
		        						// to select discussion
		        						discussion.trySelectDiscussion(touchX, touchY);
		        					
			        		    	break;
		        		    }
		        		    result = true;
		        		}
					}
		        return result;
		        }
		    };
	}
	
	/**
	 * Click event to show the menu panel
	 */
	public View.OnClickListener menuButtonClickCallback() {
		return new View.OnClickListener() {
		    	public void onClick(View view) {
		    		if (menuLayer.isMenuShowing())
		    		{
		    			menuLayer.closeMenu();
		    		}
		    		else
		    		{
						menuLayer.showMenu();
						if (controlsLayer != null)
							controlsLayer.setVisibility(false);
		    		}
		    }
		};
	}
}
