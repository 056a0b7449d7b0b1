/*
 * Shows native OpenGL output in an Android view. The GLSurfaceView drives a renderer whose three
 * callbacks only forward to static NativeA3sClient methods on the GL thread. Touch events go to
 * the listener passed in by the caller.
 */
package zaltaro;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class VideoDisplay extends GLSurfaceView 
{
	    public VideoDisplay(Context context,View.OnTouchListener Listener,MainActivity main) 
	    {   	           
	        super(context);
	        mRenderer = new VideoRenderer(main);
	        // setRenderer has to run before setRenderMode, because GLSurfaceView does not accept a
	        // render mode until it has a renderer.
	        setRenderer(mRenderer);
	        // Continuous mode makes onDrawFrame run repeatedly without waiting for requestRender.
	        setRenderMode(RENDERMODE_CONTINUOUSLY);
	        this.setOnTouchListener(Listener);
	    }
	    
	    @Override 
	    public boolean onTrackballEvent(MotionEvent e) 
	    {
	        requestRender();
	        // Returns true to mark the trackball event as consumed.
	        return true;
	    }
	    
	    /**
	     * Because this field is static, all VideoDisplay instances share it, and each new instance
	     * overwrites it.
	     */
	    private static VideoRenderer mRenderer;

	    /**
	     * Render a Video View
	     */
	    private class VideoRenderer implements GLSurfaceView.Renderer 
	    {
	        /**
	         * The main argument is not stored, so the renderer keeps no state of its own.
	         */
	        public VideoRenderer(MainActivity main) 
	        {
	        	
	        }
	        public void onDrawFrame(GL10 gl) 
	        {

	        	NativeA3sClient.OpenGLOnDraw();
	        }

	        public void onSurfaceChanged(GL10 gl, int w, int h) 
	        {
	        	NativeA3sClient.OpenGLOnSurfaceChanged(w, h);
	        }

	        public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	        {
	        	NativeA3sClient.OpenGLOnSurfaceCreated(); 
	        }
	    }

}
