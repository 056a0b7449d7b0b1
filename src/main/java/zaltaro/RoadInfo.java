/*
 * Holds one road's name, index, length, speed and altitude for ProjectInfo; setters are
 * synchronized, getters are not.
 */
package zaltaro;

class RoadInfo
{
	private String name;
	private int index;
	private double length;
	private double speed;
	private double altitude;
	
	/**
	 * Package-private, so instances are made within the package, as ProjectInfo.addRoad does, and
	 * they start with an empty name and zeroed values.
	 */
	RoadInfo() {   name = ""; index = 0; length = 0;  speed = 0;  altitude = 0;   }
	
	public synchronized void setName(String x) {  name = x;    }
	public synchronized void setIndex(int x) {  index = x;    }
	public synchronized void setLength(double x) {  length = x;    }
	public synchronized void setSpeed(double x) {  speed = x;    }
	public synchronized void setAltitude(double x) {  altitude = x;    }
    
	public String getName() {  return name;    }
	public int getIndex() {  return index;    }
	public double getLength() {  return length;    }
	public double getSpeed() {  return speed;    }
	public double getAltitude() {  return altitude;    }
}
