/*
 * Wraps an ImageView as a touch button that follows one pointer by its id. buttonHit claims the
 * first pointer within 20 px of the view's hit rectangle, and buttonUp frees the button when that
 * pointer lifts. Subclasses map positions to zones through UpdateCurrentZone, which can use
 * isMouseOut's wider 30 px margin. InitHitZone reads the hit rectangle and its size on first use.
 */
package zaltaro.gui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

public abstract class ImageViewButton	
{
	/**
	 * Pointer id of the finger that holds the button, or -1 when no pointer holds it.
	 */
	protected int					ID		= -1;
	private ImageView			button;
	protected boolean		down;
	protected int				width;
	protected int				height;
	protected Rect			hitzone;
	protected int				currentZone;
	protected int				lastZone;
	protected boolean		pressing = false;

	ImageViewButton(Context ctx)
	{
		button = new ImageView(ctx);
		down = false;
		width = 0;
		height = 0;
		currentZone = 0;
		hitzone = new Rect();
	}

	abstract void UpdateCurrentZone(int x, int y);

	public void InitHitZone()
	{
		// The hit rectangle is read only while it is still empty, so the size stays fixed after
		// the first nonempty read.
		if (hitzone.left == hitzone.right && hitzone.top == hitzone.bottom)
		{
			button.getHitRect(hitzone);
			width = hitzone.right - hitzone.left;
			height = hitzone.bottom - hitzone.top;
		}
	}
	
	public boolean isPressing()
	{
		return pressing;
	}

	public boolean buttonHit(MotionEvent e, int topOffset)
	{
		boolean result = false;
		
		// Only a button that is not already held can be claimed, so a result of true marks a new
		// press.
		if (down == false)
		{
			InitHitZone();
			ID = -1;
			for (int i = 0; i < e.getPointerCount(); i++)
			{
				int X = (int) e.getX(i);
				int Y = (int) e.getY(i)-topOffset;
				if (X > hitzone.left-20 && X < hitzone.right+20)
				{
					if (Y > hitzone.top-20 && Y < hitzone.bottom+20)
					{
						down = true;
						ID = e.getPointerId(i);
						lastZone = 0;
						pressing = false;
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	public ImageView Button()
	{
		return button;
	}

	public int getPointerID()
	{
		return ID;
	}
	
	public void UpdateID(MotionEvent e)
	{
		ID = -1;
		if (e != null)
			for (int i = 0; i < e.getPointerCount(); i++)
			{
				int X = (int) e.getX(i);
				int Y = (int) e.getY(i);
				if (!isMouseOut(X, Y))
				{
					ID = e.getPointerId(i);
					break;
				}
			}
	}
	
	// Return true if the button released is this button
	public boolean buttonUp(MotionEvent e)
	{
		boolean result = false;

		if (ID >= 0)
		{
			boolean		oldDown = down;
			int		pointerId = ID;
			
			if (e != null)
			{
				// The action's high bits hold the index of the pointer that went up; with a null
				// event, the held pointer is taken as the one released.
				int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				pointerId = e.getPointerId(pointerIndex);
			}
			if (ID == pointerId)
				ID = -1;
	
			if (ID < 0)
			{
				down = false;
				pressing = false;
			}
				
			// Keeps lastZone nonzero for getLastZone after release: if no zone change was recorded
			// since the press, the zone at release is kept.
			if (lastZone == 0)
				lastZone = currentZone;
			currentZone = 0;
			
			if (oldDown != down)
				result = true;
		}
		return result;
	}

	public boolean isDown()
	{
		return down;
	}
	
	public boolean isMouseOut(int X, int Y)
	{
		if (width == 0 || height == 0)
			return true;
		else
		if (X >= hitzone.left-30 && X <= hitzone.right+30)
			if (Y >= hitzone.top-30 && Y <= hitzone.bottom+30)
				return false;
		
		return true;
	}
	
	public int getCurrentZone()
	{
		return currentZone;
	}
	
	public int getLastZone()
	{
		return lastZone;
	}
}
