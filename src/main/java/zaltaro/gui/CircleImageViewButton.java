package zaltaro.gui;

import android.content.Context;

/*
 * Class of a ImageViewButton divided in a circle of zoneNumber zones
 */
class CircleImageViewButton extends ImageViewButton {
	
	private int zoneNumber;
	private double zoneDiv;

	CircleImageViewButton(Context context, int zoneNum) {
		super(context);
		zoneNumber = 1; // 1 for default (don't wanna crash the app)
		zoneDiv = -1.0;
		
		if (zoneNum > 0)
			zoneNumber = zoneNum;
	}

	@Override
	public void InitHitZone() {
		super.InitHitZone();
		// zoneDiv stays negative until the first call, so the wedge angle is worked out only once.
		// For example, 8 zones give 2π/8 = π/4 rad per zone.
		if (zoneDiv < 0.0)
			zoneDiv = Math.PI * 2 / zoneNumber;
	}
	
	/*
	 * A horizontal line drawn eastward from a point inside a polygon crosses
	 * its edges an odd number of times, and a horizontal line drawn from
	 * a point outside the polygon crosses its edges an even number of times. It doesn't matter
	 * if the line drawn is the longest straight line that will fit inside the polygon, or a 
	 * tiny dash, or a zero length line that doesn't go anywhere, the effect is always the same:
	 * the number of edge crossings is odd for points interior to the polygon, and even for 
	 * points exterior to it.
	 * It is also important to note that the above statement is true whether or not the polygon
	 * is simply connected, and whether or not it is convex or concave.
	 */
	public static boolean isPointInsidePolygon( double xPoly[], double yPoly[], double x, double y ) {
		int nPoly = xPoly.length;
		int	nCross = 0, j = 0;

		for (int i = 0; i < nPoly; i++) {
			// j is the vertex after i and wraps to 0, so each pass tests edge i→j and the last
			// pass closes the polygon.
			if (++j == nPoly) j = 0;
			
		    // The half-open test on y skips horizontal edges, so the division never has a zero
		    // denominator. Only crossings at an x less than the point's x are counted.
		    if ((((yPoly[i] < y) && (yPoly[j] >= y)) || (((yPoly[j] < y) && (yPoly[i] >= y)))) 
		    	&& (xPoly[i] + (y - yPoly[i]) / (yPoly[j] - yPoly[i]) * (xPoly[j] - xPoly[i]) < x)) {
		    	// nCross holds only the parity, and each crossing flips it between 0 and 1.
		    	if (nCross > 0) {
		    		nCross = 0;
		    	} else {
		    		nCross = 1;
		    	}
		    }
		}
		return nCross != 0;
	}
	
	@Override
	public void UpdateCurrentZone(int x, int y) {
		lastZone = currentZone;

		if ((width == 0) || (height == 0)) {
			currentZone = 0;
			return;
		}
			
		// Outside the button both zones keep their values and pressing is not updated.
		if (isMouseOut(x, y)) {
			down = false;
			return;
		}
		
		int centerX = width / 2, centerY = height / 2;
		double halfDiv = zoneDiv / 2;
		double[] tempX = new double[3];
		double[] tempY = new double[3];
		tempX[0] = hitzone.centerX();
		tempY[0] = hitzone.centerY();
		int j;

		for ( int a = 0; a < zoneNumber; a++) {
			if (a < (zoneNumber - 1))
				j = a + 1;
			else
				j = 0;
			
			// Wedge a runs between angles a·zoneDiv + halfDiv and j·zoneDiv + halfDiv, with radii
			// width/2 and height/2. With 8 zones, zone 8 is centred at 0° (right of centre) and
			// zone 2 at 90°, which is below the centre because y grows downward.
			tempX[1] = hitzone.centerX() + (Math.cos(a * zoneDiv + halfDiv) * centerX);
			tempX[2] = hitzone.centerX() + (Math.cos(j * zoneDiv + halfDiv) * centerX);
			tempY[1] = hitzone.centerY() + (Math.sin(a * zoneDiv + halfDiv) * centerY);
			tempY[2] = hitzone.centerY() + (Math.sin(j * zoneDiv + halfDiv) * centerY);
			
			// If no wedge contains the point, currentZone keeps its previous value.
			if (isPointInsidePolygon(tempX, tempY, x, y)) {
				currentZone = a+1;
				break;
			}
		}
		
		if (lastZone == currentZone)
			pressing = true;
		else
			pressing = false;
	}
}
