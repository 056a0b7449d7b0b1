/*
 * Splits a button's hit zone into a grid of widthParts by heightParts cells and turns a pointer
 * position into a zone number, counted from 1 across each row; 0 means the button has no size.
 * InitHitZone must size the cells before UpdateCurrentZone steps through them.
 */
package zaltaro.gui;

import android.content.Context;

class GridImageViewButton extends ImageViewButton
{
	private int widthParts;
	private int heightParts;
	private int wDiv;
	private int hDiv;

	GridImageViewButton(Context ctx, int wParts, int hParts)
	{
		super(ctx);
		widthParts = 1;
		heightParts = 1;
		// -1 marks the cell size as not yet computed; InitHitZone fills it once the hit zone has a size.
		wDiv = -1;
		hDiv = -1;
		
		if (wParts > 0)
			widthParts = wParts;
		if (hParts > 0)
			heightParts = hParts;
	}
	
	@Override
	public void InitHitZone()
	{
		super.InitHitZone();
		
		// Cell size is recomputed on each call until both values are positive, e.g. width 300 with
		// 3 parts gives cells of 100.
		if (wDiv <= 0 || hDiv <= 0)
		{
			wDiv = Math.round(width / widthParts);
			hDiv = Math.round(height / heightParts);
		}
	}
	
	@Override
	public void UpdateCurrentZone(int x, int y)
	{
		lastZone = currentZone;
		if (width == 0 || height == 0)
			currentZone = 0;
		else
		if (isMouseOut(x, y))
			down = false;
		else
		{
			int		wZone = 0;
			int		hZone = 0;
			int		i = hitzone.left;
			
			// Counts the cells stepped past from the left edge: with left 0 and cells of 100, x =
			// 150 passes 0 and 100, giving column 2; a point at or left of the edge, inside the
			// margin, counts as column 1, and the count stops at widthParts.
			if (widthParts > 1)
			{
				if (x <= i)
					wZone = 1;
				else
				while (x > i && i <= hitzone.right)
				{
					if (wZone < widthParts)
						wZone++;
					i += wDiv;
				}
			}
			
			if (heightParts > 1)
			{
				i = hitzone.top;
				if (y <= i)
					hZone = 1;
				else
				while (y > i && i <= hitzone.bottom)
				{
					if (hZone < heightParts)
						hZone++;
					i += hDiv;
				}
			}
			
			if (wZone == 0 && hZone == 0)
				currentZone = 1;
			else
			if (widthParts <= 1)
				currentZone = hZone;
			else 
			if (heightParts <= 1)
				currentZone = wZone;
			else
				currentZone = widthParts * (hZone - 1) + wZone;
			
			if (lastZone == currentZone)
				pressing = true;
			else
				pressing = false;
		}
	}
}
