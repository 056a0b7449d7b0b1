/*
 * Stores one comment's id, parent id, depth, text and password, plus two references to other
 * ForumComment objects that callers can use to chain comments; the constructor starts fields at
 * zero, "" or null.
 */
package zaltaro;

public class ForumComment
{
	private int depth; 
	private int id; 
	private int pId; 
	private String content; 
	private String password; 
	private ForumComment comments;
	private ForumComment next; 
	
	public ForumComment(){
		depth = 0;
		id = 0;
		pId = 0;
		content = "";
		password = "";
		comments = null;
		next = null;
	}
	
	public int getID() {
		return id;
	}
	
	public int getPID() {
		return pId;
	}
	
	public String getContent() {
		return content;
	}
	
	public String getPassword() {
		return password;
	}
	
	public ForumComment getComments(){
		return comments;
	}
	
	public ForumComment getNextComment(){
		return next;
	}
	
	public int getDepth(){
		return depth;
	}
	
	public synchronized void setID(int newId) {
		id = newId;
	}
	
	public synchronized void setPID(int newPId) {
		pId = newPId;
	}
	
	public synchronized void setContent(String newContent) {
		content = newContent;
	}
	
	public synchronized void setPassword(String newPassword) {
		password = newPassword;
	}
	
	public void setComments(ForumComment content)
	{
		comments = content;
	}
	
	public void setNextComment(ForumComment content)
	{
		next = content;
	}
	
	/**
	 * Depth is stored as given, not derived from the links; this setter and the link setters are
	 * unsynchronized, unlike the id and text setters.
	 */
	public void setDepth(int d)
	{
		depth = d;
	}
}
