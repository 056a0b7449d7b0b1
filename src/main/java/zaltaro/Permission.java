package zaltaro;

/**
 * Wraps a UserPermission and keeps the granted rights as a bitmask of the constants below.
 */
public class Permission
{
	//constants
	static public final int PERMISSION_TRAVEL = 1;
	static public final int PERMISSION_FLY = 2;
	static public final int PERMISSION_DRIVE = 4;
	static public final int PERMISSION_WALK = 8;
	static public final int PERMISSION_SCRIPTS = 16;
	static public final int PERMISSION_SCENARII = 32;
	static public final int PERMISSION_CONTEXTS = 64;
	static public final int PERMISSION_ANNOTATE = 128;
	static public final int PERMISSION_FORUMS = 256;
	static public final int PERMISSION_SETTINGS = 512;
	static public final int PERMISSION_VISIBILITY = 1024;
	
	private UserPermission permissions;
	public Permission() {   permissions = new UserPermission();   }
	
	public synchronized void setUserPassword(String x) {  permissions.setUserPassword(x);    } // Set user password.
	public synchronized void setAdminPassword(String x) {  permissions.setAdminPassword(x);    } // Set admin password.
	public synchronized void setIsAdmin(int x) {  permissions.setIsAdmin(x);    } // (set administrator privileges 0 = false, 1 = true)
	public synchronized void setPermissionFlags(int x) {  permissions.setPermissionFlags(x);    } // Set server permissions.
	
	public String getUserPassword() {  return permissions.getUserPassword();    } // Return the current user password.
	public String getAdminPassword() {  return permissions.getAdminPassword();    } // Return the current administrator password.
	public int getIsAdmin() {  return permissions.getIsAdmin();    } // Returns whether user has administrator privileges (false=0, true=1)
	public int getPermissionFlags() {  return permissions.getPermissionFlags();    } //Return the current user permissions.
	public UserPermission getPermissions() {  return permissions;    } // Return the current user permissions structure.
	
	// Initialize user permissions (should be passed a string naming the granted permissions).
	public synchronized void permissionInit(String permString) {
		// Matches by substring, so any text containing a name grants that bit. This method only
		// adds bits and never clears any. A null permString throws.
		if (permString.indexOf("travel")!=-1) {
			permissions.setPermissionFlags(permissions.getPermissionFlags() | PERMISSION_TRAVEL);
		}
		if (permString.indexOf("fly")!=-1) {
			permissions.setPermissionFlags(permissions.getPermissionFlags() | PERMISSION_FLY);
		}
		if (permString.indexOf("drive")!=-1) {
			permissions.setPermissionFlags(permissions.getPermissionFlags() | PERMISSION_DRIVE);
		}
		if (permString.indexOf("walk")!=-1) {
			permissions.setPermissionFlags(permissions.getPermissionFlags() | PERMISSION_WALK);
		}
		if (permString.indexOf("scripts")!=-1) {
			permissions.setPermissionFlags(permissions.getPermissionFlags() | PERMISSION_SCRIPTS);
		}
		if (permString.indexOf("scenarii")!=-1) {
			permissions.setPermissionFlags(permissions.getPermissionFlags() | PERMISSION_SCENARII);
		}
		if (permString.indexOf("contexts")!=-1) {
			permissions.setPermissionFlags(permissions.getPermissionFlags() | PERMISSION_CONTEXTS);
		}
		if (permString.indexOf("annotate")!=-1) {
			permissions.setPermissionFlags(permissions.getPermissionFlags() | PERMISSION_ANNOTATE);
		}
		if (permString.indexOf("forums")!=-1) {
			permissions.setPermissionFlags(permissions.getPermissionFlags() | PERMISSION_FORUMS);
		}
		if (permString.indexOf("settings")!=-1) {
			permissions.setPermissionFlags(permissions.getPermissionFlags() | PERMISSION_SETTINGS);
		}
		if (permString.indexOf("visibility")!=-1) {
			permissions.setPermissionFlags(permissions.getPermissionFlags() | PERMISSION_VISIBILITY);
		}
	}
	
	//Update user permissions (passed the changed permission and a value (nonzero for on, 0 for off)
	public synchronized void permissionsUpdate(int permission, int value) {
		// Example: flags 9 with permissionsUpdate(PERMISSION_WALK, 0) gives 9 & ~8 = 1. Any
		// nonzero value sets the bits instead.
		int permCurrent = permissions.getPermissionFlags();
		if (value==0) {
			permissions.setPermissionFlags(permCurrent & (~permission)); //removes permission
		}else {
			permissions.setPermissionFlags(permCurrent|permission);
		}
	}
   
	//Check if user has a particular permission or is an admin (1 = allowed, 0 = denied).
	public int permissionsCheck(int permission) {
		// Admins pass every check. A mask holding several bits passes if any one of them is set.
		if ( (permissions.getIsAdmin()==1)||((permissions.getPermissionFlags() & permission)!=0) ) {
			return 1;
		}else{
			return 0;
		}
	}
	
	//Check if password matches the user password or user is an admin (1 = allowed, 0 = denied).
	public int permissionsCheckPassword(String password) {
		// An empty user password never matches, so a non-admin is always denied when no user
		// password is set. password is only compared when the stored one is non-empty.
		if ( 	(
				(permissions.getIsAdmin()==1)
				||((permissions.getUserPassword().equals(""))==false)&&(password.equals(permissions.getUserPassword()))
				)==false		) {
			return 0;
		}else{
			return 1;
		}
	}
	
	//Updates user password
	public void permissionsUpdatePassword(String password) {
		permissions.setUserPassword(password);
	}

	//Grants admin status if the password matches the administrator password
	public synchronized int permissionsUpdateAdminPassword(String password) {
		// An empty admin password always clears admin, so an empty input can never grant it.
		// Returns the resulting isAdmin, either 1 or 0.
		if (permissions.getAdminPassword().equals("")) {
			permissions.setIsAdmin(0);
		}else if (password.equals(permissions.getAdminPassword())) {
			permissions.setIsAdmin(1);
		}else{
			permissions.setIsAdmin(0);
		}
		return permissions.getIsAdmin();
	}

	//Strips user admin status
	public synchronized void permissionsClearAdminPassword() {
		permissions.setIsAdmin(0);
	}

	public boolean adminCheck() {  return (permissions.getIsAdmin())==1;  } //Check if user is an admin.
}
