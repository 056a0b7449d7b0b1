/*
 * Holds a name, index, speed and altitude as plain mutable fields, with synchronized setters.
 */
package zaltaro;

class FlyPathInfo {
	private String name = "";
	private int index = 0;
	private double speed = 0.0;
	private double altitude = 0.0;
	
	public synchronized void setName(String content){
		name = content;
	}
	public synchronized void setIndex(int content){
		index = content;
	}
	public synchronized void setSpeed(double content){
		speed = content;
	}
	public synchronized void setAltitude(double content){
		altitude = content;
	}
	/**
	 * The getters are not synchronized, so only the setters take the lock.
	 */
	public String getName(){
		return name;
	}
	public int getIndex(){
		return index;
	}
	public double getSpeed(){
		return speed;
	}
	public double getAltitude(){
		return altitude;
	}
}
