/*
 * Holds one forum discussion (id, title, password and the head of its comments) plus a next link,
 * so discussions chain into a singly linked list that a null next ends. Setters are synchronized
 * while getters are not.
 */
package zaltaro;

public class ForumDiscussion {
	public static final int ID = 0;
	public static final int PASSWORD = 1;
	public static final int TITLE = 0;
	
	//A class to represent a single discussion on the forums.
	
	private int id;
	private String title;
	private String password;
	private ForumComment comments;
	private ForumDiscussion next;
	
	/**
	 * Starts as an unlinked discussion: id 0, empty title and password, no comments and no
	 * successor.
	 */
	public ForumDiscussion() {
		id = 0;
		title = "";
		password = "";
		comments = null;
		next = null;
	}
	
	public int getID() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getPassword() {
		return password;
	}
	
	public ForumComment getComments() {
		return comments;
	}
	
	public ForumDiscussion getNextDiscussion() {
		return next;
	}
	
	public synchronized void setID(int x) {
		id = x;
	}
	
	public synchronized void setTitle(String x) {
		title = x;
	}
	
	public synchronized void setPassword(String x) {
		password = x;
	}
	
	public synchronized void setComments(ForumComment x) {
		comments = x;
	}
	
	public synchronized void setNextDiscussion(ForumDiscussion x) {
		next = x;
	}
}
