/*
 * Collects a project's description: lists of cameras, roads, fly paths, scripts, scenarii,
 * contexts, visibility lists and slides, together with video, audio and control values, server
 * dimensions and forum and slide flags. Writers are synchronized on the instance while readers are
 * not, so a read can run at the same time as a write. Indexed getters go straight to ArrayList.get
 * and throw IndexOutOfBoundsException for an index outside 0 to count minus one.
 */
package zaltaro;

import java.util.ArrayList;

public class ProjectInfo
{
	/**
	 * Starts with every list empty and every number zero, so each count getter returns 0 until
	 * entries are added.
	 */
	public ProjectInfo() {
	
	mCameras = new ArrayList<String>();
	mRoads = new ArrayList<RoadInfo>();
	mFlyPaths = new ArrayList<FlyPathInfo>();
	mScripts = new ArrayList<String>();
	mScenarii = new ArrayList<String>();
	mContexts = new ArrayList<String>();
	mVisibilityLists = new ArrayList<String>();
	mSlides = new ArrayList<String>();
	
	video = 0;
	audio = 0;
	control = 0;
		
	serverWidth = 0;
	serverHeight = 0;
	
	hasForums = 0;
	hasSlides = 0;
	forumReadOnly = 0;

	currentVisibilityList = 0;
	}
	
	private int video, audio, control;
	
	private int serverWidth;
	private int serverHeight;
	
	private int hasForums;
	private int hasSlides;
	/**
	 * Held as a byte, unlike the other flags, and passed through setForumReadOnly and
	 * getForumReadOnly unchanged.
	 */
	private byte forumReadOnly;

	private int currentVisibilityList;
	
	private ArrayList<String> mCameras;
	private ArrayList<RoadInfo> mRoads;
	private ArrayList<FlyPathInfo> mFlyPaths;
	private ArrayList<String> mScripts;
	private ArrayList<String> mScenarii;
	private ArrayList<String> mContexts;
	private ArrayList<String> mVisibilityLists;
	private ArrayList<String> mSlides;
	
	/**
	 * Appends a RoadInfo with an empty name and zeroed values; since no arguments are taken, its
	 * fields stay at these defaults until set on the object that getRoad returns.
	 */
	public synchronized void addRoad() {  mRoads.add(new RoadInfo());    }
	public synchronized void addFlyPath() {  mFlyPaths.add(new FlyPathInfo());    }
	public synchronized void addCamera(String x) {  mCameras.add(x);    }
	public synchronized void addScript(String x) {  mScripts.add(x);    }
	public synchronized void addScenario(String x) {  mScenarii.add(x);    }
	public synchronized void addContext(String x) {  mContexts.add(x);    }
	public synchronized void addVisibility(String x) {  mVisibilityLists.add(x);    }
	public synchronized void addSlide(String x) {  mSlides.add(x);    }
	/**
	 * Slides are the only list that can be emptied; the other lists only grow.
	 */
	public synchronized void clearSlides() {  mSlides.clear();   }
	
	/**
	 * Stored as given; nothing here checks it against getVisibilityListCount.
	 */
	public synchronized void setCurrentVisibilityList(int x) {  currentVisibilityList = x;    }
	public synchronized void setHasForums(int x) {  hasForums = x;    }
	public synchronized void setHasSlides(int x) {  hasSlides = x;    }
	public synchronized void setForumReadOnly(byte x) {  forumReadOnly = x;    }
	
	public synchronized void setVideo(int x) {  video = x;    }
	public synchronized void setAudio(int x) {  audio = x;    }
	public synchronized void setControl(int x) {  control = x;    }
	
	public synchronized void setServerWidth(int x) {  serverWidth = x;    }
	public synchronized void setServerHeight(int x) {  serverHeight = x;    }
	
	public RoadInfo getRoad(int x) {  return mRoads.get(x);    }
	public String getRoadName(int x) {  return mRoads.get(x).getName();    }
	public int getRoadIndex(int x) {  return mRoads.get(x).getIndex();    }
	
	public FlyPathInfo getFlyPath(int x) {  return mFlyPaths.get(x);    }
	public String getFlyPathName(int x) {  return mFlyPaths.get(x).getName();    }
	public int getFlyPathIndex(int x) {  return mFlyPaths.get(x).getIndex();    }
	
	public String getCamera(int x) {  return mCameras.get(x);    }
	public String getScript(int x) {  return mScripts.get(x);    }
	public String getScenario(int x) {  return mScenarii.get(x);    }	
	public String getContext(int x) {  return mContexts.get(x);    }
	public String getVisibility(int x) {  return mVisibilityLists.get(x);    }
	/**
	 * Returns the single slide at index x.
	 */
	public String getSlides(int x) {  return mSlides.get(x);    }	
	
	public int getCameraCount() {  return mCameras.size();    }
	public int getRoadCount() {  return mRoads.size();    }
	public int getFlyPathCount() {  return mFlyPaths.size();    }
	public int getScriptCount() {  return mScripts.size();    }
	public int getScenariiCount() {  return mScenarii.size();    }	
	public int getContextCount() {	return mContexts.size();    }
	public int getVisibilityListCount() {	return mVisibilityLists.size();    }
	public int getSlideCount() {  return mSlides.size();    }	
	
	public int getCurrentVisibilityList() {  return currentVisibilityList;    }
	
	public int getHasForums() {  return hasForums;    }
	public int getHasSlides() {  return hasSlides;    }
	public byte getForumReadOnly() {  return forumReadOnly;    }
	
	public int getVideo() {  return video;    }
	public int getAudio() {  return audio;    }
	public int getControl() {  return control;    }
	
	public int getServerWidth() {  return serverWidth;    }
	public int getServerHeight() {  return serverHeight;    }
}
