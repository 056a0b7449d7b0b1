/*
 * Checks that A3sBlob reads back a large float and a char above 127 in the order they were
 * written, using the writer's buffer as the reader's input.
 */
package zaltaro;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

/** The wire format: packed values read back as they were written. */
public class A3sBlobTest
{
	@Test
	public void largeFloatsAndHighCharsReadBack() throws IOException
	{
		A3sBlob blob = new A3sBlob();
		blob.WriteFloat(20000000f);
		blob.WriteChar((char) 0xE9);
		A3sBlob read = new A3sBlob(blob.buffer);
		assertEquals(20000000f, read.ReadFloat(), 0f);
		assertEquals(0xE9, read.ReadChar());
	}
}
