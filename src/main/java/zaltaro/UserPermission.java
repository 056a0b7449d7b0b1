/*
 * Plain holder for an admin flag, user and admin passwords and a bitmask of permission flags. It
 * starts with no admin, empty passwords and no flags set, and has no locking of its own.
 */
package zaltaro;

class UserPermission
{
	private int isAdmin;
	private String userPassword;
	private String adminPassword;
	private int permissionFlags;
	UserPermission() {
		isAdmin=0;
		userPassword="";
		adminPassword="";
		permissionFlags=0;
	}
	public int getIsAdmin() {  return isAdmin;   }
	public String getUserPassword() {  return userPassword;   }
	public String getAdminPassword() {   return adminPassword;   }
	public int getPermissionFlags() {   return permissionFlags;   }
	public void setIsAdmin(int x) {  isAdmin = x;   }
	public void setUserPassword(String x) {   userPassword = x;   }
	public void setAdminPassword(String x) {   adminPassword = x;   }
	public void setPermissionFlags(int x) {  permissionFlags = x;   }
}
