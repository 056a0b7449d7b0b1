/*
 * Stand-in for the native library "a3snative" and the A3S server behind it, neither of which can
 * be had here: a Robolectric shadow of NativeA3sClient's native methods. It opens no socket. The
 * "server" listens on 127.0.0.1 or localhost at `port`, asks for the authentication `scheme`,
 * accepts `password`, records every command informed to it, answers executed requests with the
 * bytes set by answer(), and sends notifications on its own thread as the native library does.
 * The video is 1280x720 and fills the view; the OpenGL calls draw nothing.
 */
package zaltaro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeA3sClient.class)
public class ShadowNativeA3sClient
{
	public static int port;
	public static int scheme;
	public static String password;

	private static final Map<Integer, byte[]> answers = new HashMap<Integer, byte[]>();
	private static final List<byte[]> received = new ArrayList<byte[]>();
	private static int displayMode;
	private static boolean connected;

	public static synchronized void reset()
	{
		port = 5881;
		scheme = 0;
		password = "";
		answers.clear();
		received.clear();
		displayMode = 0;
		connected = false;
	}

	/** Sets the reply to a request that starts with the bytes command and sub. */
	public static synchronized void answer(int command, int sub, byte[] reply)
	{
		answers.put(key(command, sub), reply);
	}

	/** Every message informed to the server, in order. */
	public static synchronized List<byte[]> received()
	{
		return new ArrayList<byte[]>(received);
	}

	/** Sends a notification from the server on a thread of its own, as the native library does. */
	public static Thread send(final byte[] bytes)
	{
		Thread thread = new Thread(new Runnable() {
			public void run() {
				NativeA3sClient.DataCallback(bytes);
			}
		});
		thread.start();
		return thread;
	}

	public static synchronized int displayMode()
	{
		return displayMode;
	}

	public static synchronized boolean connected()
	{
		return connected;
	}

	private static int key(int command, int sub)
	{
		return ((command & 0xff) << 8) | (sub & 0xff);
	}

	@Implementation
	protected int Connect(String Address, int Port, String UserPassword)
	{
		synchronized (ShadowNativeA3sClient.class) {
			if (Port != port || !("127.0.0.1".equals(Address) || "localhost".equals(Address)))
				return -1;
			connected = true;
			return scheme;
		}
	}

	@Implementation
	protected int AuthenticatePass(String Message)
	{
		synchronized (ShadowNativeA3sClient.class) {
			return connected && password.equals(Message) ? 0 : -1;
		}
	}

	@Implementation
	protected int Disconnect()
	{
		synchronized (ShadowNativeA3sClient.class) {
			connected = false;
			return 0;
		}
	}

	@Implementation
	protected int ReceiveVideo()
	{
		return connected() ? 0 : -1;
	}

	@Implementation
	protected int ReceiveData()
	{
		return connected() ? 0 : -1;
	}

	@Implementation
	protected int VideoDisplayMode(int DisplayMode)
	{
		synchronized (ShadowNativeA3sClient.class) {
			displayMode = DisplayMode;
			return 0;
		}
	}

	@Implementation
	protected int SendCommandInform(byte[] Data, int DataLength, int RecipientId)
	{
		synchronized (ShadowNativeA3sClient.class) {
			if (!connected)
				return -1;
			received.add(Arrays.copyOf(Data, DataLength));
			return 0;
		}
	}

	@Implementation
	protected byte[] SendCommandExecute(byte[] Data, int DataLength)
	{
		synchronized (ShadowNativeA3sClient.class) {
			if (!connected || Data.length < 2)
				return null;
			return answers.get(key(Data[0], Data[1]));
		}
	}

	@Implementation
	protected int GetVideoLimitWidth()
	{
		return 1280;
	}

	@Implementation
	protected int GetVideoLimitHeight()
	{
		return 720;
	}

	@Implementation
	protected int ConvertToServerCoordinateX(int X)
	{
		return X;
	}

	@Implementation
	protected int ConvertToServerCoordinateY(int Y)
	{
		return Y;
	}

	@Implementation
	protected static int OpenGLOnDraw()
	{
		return 0;
	}

	@Implementation
	protected static int OpenGLOnSurfaceChanged(int Width, int Height)
	{
		return 0;
	}

	@Implementation
	protected static int OpenGLOnSurfaceCreated()
	{
		return 0;
	}
}
