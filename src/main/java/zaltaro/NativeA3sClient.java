/*
 * Declares JNI entry points for connecting to a server, authenticating, exchanging commands,
 * receiving data and video, and driving OpenGL rendering. It also holds static Java methods that
 * native code calls back into. Incoming data flows from native code into DataCallback, which wraps
 * it and hands it to MainActivity.
 */
package zaltaro;

import android.util.Log;

public class NativeA3sClient
{
	public native int ReceiveData();
	public native int ReceiveVideo();
	
	public native int VideoDisplayMode(int DisplayMode);
	
	public native int Connect(String Address, int Port, String UserPassword);
	public native int Disconnect();
	
	public native int SendCommandInform(byte []Data, int DataLength, int RecipientId);
	public native byte[] SendCommandExecute(byte []Data, int DataLength);
	
	public native int AuthenticatePass(String Message);
	public native int AuthenticateUserPass(String UserName, String Message);
	
	public native int GetVideoLimitWidth();
	public native int GetVideoLimitHeight();
	
	public native int ConvertToServerCoordinateX(int X);
	public native int ConvertToServerCoordinateY(int Y);
	
	// OpenGL
	public static native int OpenGLOnDraw();
	public static native int OpenGLOnSurfaceChanged(int Width, int Height);
	public static native int OpenGLOnSurfaceCreated();
	
	// Callbacks from JNI
	public static void InitCallback()
	{
		Log.i("NATIVE", "Native a3s client initialized.");
	}
	
	public static void DisconnectCallback()
	{
		Log.i("NATIVE","DisconnectCallback");
		// A disconnect terminates the whole process rather than returning control to the app.
		System.exit(0);
	}
	
	public static void DataCallback(byte[] bits)
	{
		Log.i("NATIVE","DataCallback");
		A3sBlob incomingData = new A3sBlob(bits);
		MainActivity.dataCallback(incomingData);
	}
}
