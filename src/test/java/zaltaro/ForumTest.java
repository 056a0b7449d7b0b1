/*
 * Gives the forum tests a project with forums on, plus the server notifications they feed to
 * notifyClient: a selected point with one discussion, and a discussion with its comment tree. A
 * comment tree nests by embedding each entry's reply bytes, built by comments(), inside that
 * entry. It also finds the comment list and reads it back as content and depth pairs.
 */
package zaltaro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.IOException;
import java.time.Duration;

import zaltaro.gui.ForumContentsAdapter;

/** Helpers for the forum jobs: a project with forums, the server's forum notifications. */
public abstract class ForumTest extends ClientTest
{
	/**
	 * The ids the notifications carry and the client sends back in its requests.
	 */
	static final int POINT = 42, DISCUSSION = 7;

	static Project forumProject()
	{
		Project project = new Project();
		project.forums = 1;
		return project;
	}

	/** A single tap, a second after anything before it. */
	protected void tap(int x, int y)
	{
		// Moving the clock one second before each tap also advances the control timer, which
		// CreateTest counts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Comments: int count, then for each int id, content, password, replies. */
	static byte[] comments(Object... comments) throws IOException
	{
		A3sBlob blob = new A3sBlob();
		// Arguments come in fours, so their count must be a multiple of 4. For example,
		// firstComments writes 2, then 1 reply under First and 0 under Second.
		blob.WriteInt(comments.length / 4);
		for (int i = 0; i < comments.length; i += 4)
		{
			blob.WriteInt((Integer) comments[i]);
			blob.StringPack((String) comments[i + 1]);
			blob.StringPack((String) comments[i + 2]);
			// Replies are comments() bytes, copied in raw.
			for (byte b : (byte[]) comments[i + 3])
				blob.WriteByte(b);
		}
		return blob.buffer;
	}

	static byte[] firstComments() throws IOException
	{
		return comments(1, "First", "", comments(2, "Reply to first", "", comments()), 3, "Second", "", comments());
	}

	/** Notification 0x19: the point with its one discussion "Bridge" and that discussion's comments. */
	static byte[] selectedPoint() throws IOException
	{
		// After the header come POINT, 0, an empty string and a discussion count of 1, then that
		// one discussion.
		return message(bytes(0x19), POINT, 0, "", 1, DISCUSSION, "Bridge", "", firstComments());
	}

	/** Notification 0x1a: a discussion and its comments. */
	static byte[] discussion(String title, String password, byte[] comments) throws IOException
	{
		return message(bytes(0x1a, 0), DISCUSSION, title, password, comments);
	}

	/** The comment list of the discussion viewer. */
	protected ListView commentList()
	{
		for (View v : screen())
			if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() instanceof ForumContentsAdapter)
				return (ListView) v;
		throw new AssertionError("no discussion viewer");
	}

	/** The comments in list order, each with its depth. */
	static String tree(ListView list)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
		{
			// Items must be ForumComment, so this works only on the comment list; firstComments
			// reads as First 0, Reply to first 1, Second 0.
			ForumComment comment = (ForumComment) list.getItemAtPosition(i);
			result.append(i > 0 ? ", " : "").append(comment.getContent()).append(' ').append(comment.getDepth());
		}
		return result.toString();
	}

	/** A button of a comment's row, as the list shows it. */
	static Button button(ListView list, int position, int id)
	{
		// This is a fresh row from the adapter, not the one on screen; pressing it runs whatever
		// the adapter attached to that row.
		return (Button) list.getAdapter().getView(position, null, list).findViewById(id);
	}
}
