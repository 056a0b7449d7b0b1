/*
 * Builds small command messages, hands them to a NativeA3sClient, and holds the byte codes used in
 * those messages. Each helper creates a fresh A3sBlob and writes a command code and a sub code. It
 * then appends an optional payload (int, float, string, byte, bytes, colour or an x,y pair) and
 * sends the blob's buffer. The inform helpers go through SendCommandInform and return nothing,
 * while the execute helpers go through SendCommandExecute and return the reply bytes. All helpers
 * are synchronized on the Utils instance, so sends through one instance happen one at a time.
 */
package zaltaro;

import android.util.Log;

import java.io.IOException;

public class Utils
{
    public static final byte UCW_COMMAND_MAIN=0;
    public static final byte UCW_COMMAND_FORUM=1;
    public static final byte UCW_COMMAND_SLIDE=2;

    /**
     * These are int constants, not bytes, so they need a cast before they can be passed to the
     * byte parameters of the helpers below.
     */
    public static final int FORUM_CREATION_DISCUSSION_START=1;
    public static final int FORUM_CREATION_AREA_START=2;
    public static final int FORUM_CREATION_DISCUSSION=3;
    public static final int FORUM_CREATION_AREA=4;
    
    /**
     * Decodes the first len bytes with the platform default charset through the String
     * constructor. len must be between 0 and utf8.length or the constructor throws
     * IndexOutOfBoundsException, and a len of 0 gives an empty string.
     */
    public String from_utf8(byte[] utf8,int len)
    {
        return new String(utf8, 0, len);
    }

    /**
     * Sends a message made only of the command and sub codes. Both bytes are widened to char
     * before writing, so any code from 0 to 127, which covers every constant here, keeps its
     * value.
     */
    public synchronized void inform(NativeA3sClient Client,byte command,byte sub) throws IOException
    {
        // A new blob is made on each call, so nothing written for one message carries over into
        // the next.
        A3sBlob answer=new A3sBlob();
        answer.WriteChar((char) command);
        answer.WriteChar((char) sub);
        // Passes the length of the whole buffer array, so the message length is whatever A3sBlob
        // left in that array. The final 0 is the argument that tryInformXY sets to 1.
        Client.SendCommandInform(answer.buffer, answer.buffer.length,0);
    }

    /**
     * Writes the same two-code header as inform, followed by one int written by WriteInt.
     */
    public synchronized void informInteger(NativeA3sClient Client,byte command,byte sub,int value) throws IOException
    {
        A3sBlob answer=new A3sBlob();
        answer.WriteChar((char) command);
        answer.WriteChar((char) sub);
        answer.WriteInt(value);
        Client.SendCommandInform(answer.buffer, answer.buffer.length,0);        
    }

    /**
     * The payload is the string as packed by StringPack, placed after the two-code header.
     */
    public synchronized void informString(NativeA3sClient Client,byte command,byte sub,String value) throws IOException
    {
        A3sBlob answer=new A3sBlob();
        answer.WriteChar((char) command);
        answer.WriteChar((char) sub);
        answer.StringPack(value);
        Client.SendCommandInform(answer.buffer, answer.buffer.length,0);        
    }

    /**
     * Writes the two-code header, then one float through WriteFloat.
     */
    public synchronized void informFloat(NativeA3sClient Client,byte command,byte sub,float value) throws IOException
    {
        A3sBlob answer=new A3sBlob();
        answer.WriteChar((char) command);
        answer.WriteChar((char) sub);
        answer.WriteFloat(value);
        Client.SendCommandInform(answer.buffer, answer.buffer.length,0);        
    }

    /**
     * Writes the codes with WriteByte rather than the WriteChar used by inform, then x and then y
     * as shorts. The order of the two WriteShort calls is the order of the coordinates in the
     * message, so swapping them swaps the axes.
     */
    public synchronized void informXY(NativeA3sClient Client,byte command,byte sub,short x,short y) throws IOException
    {
        A3sBlob answer=new A3sBlob();
        answer.WriteByte(command);
        answer.WriteByte(sub);
        answer.WriteShort(x);
        answer.WriteShort(y);
        Client.SendCommandInform(answer.buffer, answer.buffer.length,0);
    }

    /**
     * Builds byte for byte the same message as informXY. The only difference is that it passes 1
     * instead of 0 as the last argument to SendCommandInform.
     */
    public synchronized void tryInformXY(NativeA3sClient Client,byte command,byte sub,short x,short y) throws IOException
    {
        A3sBlob answer=new A3sBlob();
        answer.WriteByte(command);
        answer.WriteByte(sub);
        answer.WriteShort(x);
        answer.WriteShort(y);
        Client.SendCommandInform(answer.buffer, answer.buffer.length,1);
    }

    /**
     * Writes one payload value after the header, cast to char the same way as the codes.
     */
    public synchronized void informByte(NativeA3sClient Client,byte command,byte sub,byte value) throws IOException
    {
        A3sBlob answer=new A3sBlob();
        answer.WriteChar((char) command);
        answer.WriteChar((char) sub);
        answer.WriteChar((char) value);
        Client.SendCommandInform(answer.buffer, answer.buffer.length,0);
    }

    /**
     * Appends px through WriteBinary, leaving any framing of its length to A3sBlob.
     */
    public synchronized void informBytes(NativeA3sClient Client,byte command,byte sub,byte[] px) throws IOException
    {
        A3sBlob answer=new A3sBlob();
        answer.WriteChar((char) command);
        answer.WriteChar((char) sub);
        answer.WriteBinary(px);
        Client.SendCommandInform(answer.buffer, answer.buffer.length,0);
    }

    /**
     * Writes three channel bytes in r, g, b order. Java bytes are signed, so a channel value above
     * 127 arrives as a negative byte and sign-extends in the char cast. For example, 200 is byte
     * -56 and becomes char 0xFFC8.
     */
    public synchronized void informColor(NativeA3sClient Client,byte command,byte sub,byte r,byte g,byte b) throws IOException
    {
        A3sBlob answer=new A3sBlob();
        answer.WriteChar((char) command);
        answer.WriteChar((char) sub);
        answer.WriteChar((char) r);
        answer.WriteChar((char) g);
        answer.WriteChar((char) b);
        Client.SendCommandInform(answer.buffer, answer.buffer.length,0);
    }

    /**
     * Sends only the two codes and returns the reply bytes from SendCommandExecute. Unlike the
     * inform helpers, it passes no length, only the buffer and 0. Because the method is
     * synchronized, another helper called on the same Utils waits until this call returns.
     */
    public synchronized byte[] execute(NativeA3sClient Client,byte command,byte sub) throws IOException
    {
        A3sBlob answer=new A3sBlob();
        Log.i("Utils","Blob Created");
        answer.WriteByte(command);
        answer.WriteByte(sub);
        Log.i("Utils","Blob type and command written");
        return Client.SendCommandExecute(answer.buffer, 0);
    }

    /**
     * Uses the same header and x-then-y layout as informXY, but sends through SendCommandExecute
     * and returns its reply bytes.
     */
    public synchronized byte[] executeXY(NativeA3sClient Client,byte command,byte sub,short x,short y) throws IOException
    {
        A3sBlob answer=new A3sBlob();
        answer.WriteByte(command);
        answer.WriteByte(sub);
        answer.WriteShort(x);
        answer.WriteShort(y);
        return Client.SendCommandExecute(answer.buffer, 0);
    }

    /**
     * These action codes run from 0 to 101, one byte each. All fit in the signed byte range, so
     * the byte and char casts in the helpers above keep their values.
     */
    public static final byte UCW_COMMAND_MOVE_IN=0;
    public static final byte UCW_COMMAND_MOVE_OUT=1;
    public static final byte UCW_COMMAND_MOVE_UP=2;
    public static final byte UCW_COMMAND_MOVE_DOWN=3;
    public static final byte UCW_COMMAND_MOVE_LEFT=4;
    public static final byte UCW_COMMAND_MOVE_RIGHT=5;
    public static final byte UCW_COMMAND_LOOK_UP=6;
    public static final byte UCW_COMMAND_LOOK_DOWN=7;
    public static final byte UCW_COMMAND_LOOK_LEFT=8;
    public static final byte UCW_COMMAND_LOOK_RIGHT=9;
    public static final byte UCW_COMMAND_STOP_MOVEMENT=10;
    public static final byte UCW_COMMAND_TAKE_CONTROL=11;
    public static final byte UCW_COMMAND_CHANGE_CAMERA=12;
    public static final byte UCW_COMMAND_START_TRAVEL=13;
    public static final byte UCW_COMMAND_START_FLY=14;
    public static final byte UCW_COMMAND_START_DRIVE=15;
    public static final byte UCW_COMMAND_START_WALK=16;
    public static final byte UCW_COMMAND_EXECUTE_SCRIPT=17;
    public static final byte UCW_COMMAND_FREE_MODE=18;
    public static final byte UCW_COMMAND_TOGGLE_TRAFFIC=19;
    public static final byte UCW_COMMAND_TOGGLE_ENVIRONMENT=20;
    public static final byte UCW_COMMAND_CHANGE_CONTEXT=21;
    public static final byte UCW_COMMAND_MOUSE_LEFT_UP=22;
    public static final byte UCW_COMMAND_MOUSE_LEFT_DOWN=23;    
    public static final byte UCW_COMMAND_MOUSE_RIGHT_UP=25;
    public static final byte UCW_COMMAND_MOUSE_RIGHT_DOWN=26;
    public static final byte UCW_COMMAND_MOUSE_MOVE=27;
    public static final byte UCW_COMMAND_KEY_UP=28;
    public static final byte UCW_COMMAND_KEY_DOWN=29;
    public static final byte UCW_COMMAND_START_DISCUSSION=30;
    public static final byte UCW_COMMAND_START_DISCUSSION_AREA=31;
    public static final byte UCW_COMMAND_SAVE_DISCUSSION=32;
    public static final byte UCW_COMMAND_SAVE_DISCUSSION_AREA=33;
    public static final byte UCW_COMMAND_CANCEL_DISCUSSION=34;
    public static final byte UCW_COMMAND_COMMENT_DISCUSSION=35;
    public static final byte UCW_COMMAND_ADD_SUBDISCUSSION=36;
    public static final byte UCW_COMMAND_CHANGE_ANNOTATION=37;
    public static final byte UCW_COMMAND_CREATE_EDIT=38;
    public static final byte UCW_COMMAND_COPY_SHAPE=39;
    public static final byte UCW_COMMAND_DELETE_SHAPE=40;
    public static final byte UCW_COMMAND_END_EDITION=41;
    public static final byte UCW_COMMAND_ALPHA_CONTOUR=42;
    public static final byte UCW_COMMAND_ALPHA_INNER=43;
    public static final byte UCW_COMMAND_CONTOURSTYLE_CONTOURFILL=44;
    public static final byte UCW_COMMAND_CONTOURSTYLE_CONTOURONLY=45;
    public static final byte UCW_COMMAND_CONTOURSTYLE_FILLONLY=46;
    public static final byte UCW_COMMAND_CONTOURWIDTH_2=47;
    public static final byte UCW_COMMAND_CONTOURWIDTH_4=48;
    public static final byte UCW_COMMAND_CONTOURWIDTH_8=49;
    public static final byte UCW_COMMAND_INNER_COLOR=50;
    public static final byte UCW_COMMAND_CONTOUR_COLOR=51;
    public static final byte UCW_COMMAND_SELECTION=52;
    public static final byte UCW_COMMAND_POLYLINE=53;
    public static final byte UCW_COMMAND_POLYGON=54;
    public static final byte UCW_COMMAND_LINE=55;
    public static final byte UCW_COMMAND_CLOSEDLINE=56;
    public static final byte UCW_COMMAND_RECTANGLE=57;
    public static final byte UCW_COMMAND_TRIANGLE=58;
    public static final byte UCW_COMMAND_CROSS=59;
    public static final byte UCW_COMMAND_STAR=60;
    public static final byte UCW_COMMAND_DIAMOND=61;
    public static final byte UCW_COMMAND_ARROW=62;
    public static final byte UCW_COMMAND_ELLIPSE=63;
    public static final byte UCW_COMMAND_TEXT=64;
    public static final byte UCW_COMMAND_ROTATECLOCK=65;
    public static final byte UCW_COMMAND_ROTATECOUNTERCLOCK=66;
    public static final byte UCW_COMMAND_BIGGER=67;
    public static final byte UCW_COMMAND_SMALLER=68;
    public static final byte UCW_COMMAND_END_TRANSFORMATION=69;
    public static final byte UCW_COMMAND_FINISH_SHAPE=70;
    public static final byte UCW_COMMAND_SHAPE_TEXT=71;
    public static final byte UCW_COMMAND_SELECT_DISCUSSION=72;
    public static final byte UCW_COMMAND_GET_3D_COORDINATE=73;
    public static final byte UCW_COMMAND_GET_DISCUSSION=74;
    public static final byte UCW_COMMAND_GET_DISCUSSION_AREA=75;
    public static final byte UCW_COMMAND_GET_SLIDE_INFO=76;
    public static final byte UCW_COMMAND_GET_SLIDE_LIST=77;
    public static final byte UCW_COMMAND_SLIDE_NAME=78;
    public static final byte UCW_COMMAND_DELETE_SLIDE=79;
    public static final byte UCW_COMMAND_CANCEL_SLIDE_EDITION=80;
    public static final byte UCW_COMMAND_RE_EDIT=81;
    public static final byte UCW_COMMAND_GET_SLIDE_SELECTION=82;
    public static final byte UCW_COMMAND_EDIT_DISCUSSION=83;
    public static final byte UCW_COMMAND_EDIT_DISCUSSION_COMMENT=84;
    public static final byte UCW_COMMAND_DELETE_DISCUSSION=85;
    public static final byte UCW_COMMAND_DELETE_COMMENT=86;
    public static final byte UCW_COMMAND_CHANGE_VISIBILITY=87;
    public static final byte UCW_COMMAND_CHANGE_SCENARIO=88;
    public static final byte UCW_COMMAND_GET_RUNNING_SCENARIOS=89;
    public static final byte UCW_COMMAND_GET_PROJECT_INFO=90;
    public static final byte UCW_COMMAND_PASSWORD=91;
    public static final byte UCW_COMMAND_UNSELECT=92;
    public static final byte UCW_COMMAND_MOVEMODE_LOOK=93;
    public static final byte UCW_COMMAND_MOVEMODE_SPIN=94;
    public static final byte UCW_COMMAND_JUMP=95;
    public static final byte UCW_COMMAND_SPEED_UP=96;
    public static final byte UCW_COMMAND_SPEED_DOWN=97;
    public static final byte UCW_COMMAND_STOP_COMMAND=98;
    public static final byte UCW_COMMAND_MOUSE_WHEEL=99;
    public static final byte UCW_COMMAND_LOSE_CONTROL=100;
    public static final byte UCW_COMMAND_EDIT_DISCUSSION_POINT=101;

    /**
     * Notification codes from 0 to 28. They are only declared here, and no method in this class
     * reads them.
     */
    public static final byte UCW_NOTIFY_CONTROL_NONE=0;                  // server ready - no control
    public static final byte UCW_NOTIFY_CONTROL_SINGLE_NOCONTROL=1;      // scenario - no control
    public static final byte UCW_NOTIFY_CONTROL_SINGLE_WAITCONTROL=2;    // someone else - wait for control
    public static final byte UCW_NOTIFY_CONTROL_SINGLE_HASCONTROL=3;     // you - have control
    public static final byte UCW_NOTIFY_CONTROL_SINGLE_CANCONTROL=3;     // you - can have control
    public static final byte UCW_NOTIFY_CONTROL_ALL=4;                   // you - have full control

    public static final byte UCW_NOTIFY_NAVIGATION_FREE=5;               // free navigation
    public static final byte UCW_NOTIFY_NAVIGATION_TRAVEL=6;             // travel navigation
    public static final byte UCW_NOTIFY_NAVIGATION_FLY=7;                // fly navigation
    public static final byte UCW_NOTIFY_NAVIGATION_DRIVE=8;              // drive navigation
    public static final byte UCW_NOTIFY_NAVIGATION_WALK=9;               // walk navigation
    public static final byte UCW_NOTIFY_NAVIGATION_SCRIPT=10;             // script started

    public static final byte UCW_NOTIFY_FORUM_DISCUSSION_OPEN=11;
    public static final byte UCW_NOTIFY_FORUM_DISCUSSION_AREA_OPEN=12;
    public static final byte UCW_NOTIFY_FORUM_DISCUSSION_CREATE=13;
    public static final byte UCW_NOTIFY_FORUM_READ_ONLY=14;

    public static final byte UCW_NOTIFY_SLIDE_LIST_CHANGED=15;
    public static final byte UCW_NOTIFY_SLIDE_SHAPE_CHANGED=16;
    public static final byte UCW_NOTIFY_SLIDE_UNAVAILABLE=17;
    public static final byte UCW_NOTIFY_SLIDE_SELECTION_CHANGED=18;

    public static final byte UCW_NOTIFY_ENVIRONMENT_STARTED=19;
    public static final byte UCW_NOTIFY_ENVIRONMENT_STOPPED=20;
    public static final byte UCW_NOTIFY_TRAFFIC_STARTED=21;
    public static final byte UCW_NOTIFY_TRAFFIC_STOPPED=22;
    public static final byte UCW_NOTIFY_VISIBILITY_CHANGED=23;
    public static final byte UCW_NOTIFY_SCENARIO_CHANGED=24;
    public static final byte UCW_NOTIFY_SELECT_DISCUSSION=25;
    public static final byte UCW_NOTIFY_GET_DISCUSSION=26;
    public static final byte UCW_NOTIFY_GET_DISCUSSION_AREA=27;
    public static final byte UCW_NOTIFY_ADD_SUBDISCUSSION=28;
}
