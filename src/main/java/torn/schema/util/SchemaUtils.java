/*
 * Shared helpers for schema drawing and events: lookups of colors kept in a schema's shared
 * properties, in-place clamping of bounds, ready-made strokes, color blending, two EventDispatcher
 * instances that route events to listener callbacks, and backslash escaping of one chosen
 * character. encodeQuick, indexOfEscapeChar and decodeQuick work as a set: the first puts a
 * backslash before each escape character, the second finds the first one not preceded by a
 * backslash, and the third removes those backslashes again.
 */
package torn.schema.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.EventObject;

import torn.schema.Properties;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.anchor.AnchorableListener;
import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;
import torn.util.EventDispatcher;

/**
  * @see java.awt
  * @see torn.schema
  */
public final class SchemaUtils implements SchemaConstants {
	/**
	  * Returns a color from SharedProperties.
	  * (IMPORTANT) No checking for colors exist.
	  */
	public static Color getForegroundColor(Schema schema)
		throws SchemaException
	{
		Properties gp = schema.getSharedProperties();
		return (Color)gp.getValue(FOREGROUND_COLOR);
	}

	/**
	  * Returns a color from SharedProperties.
	  * (IMPORTANT) No checking for colors exist.
	  */
	public static Color getBackgroundColor(Schema schema)
		throws SchemaException
	{
		Properties gp = schema.getSharedProperties();
		return (Color)gp.getValue(BACKGROUND_COLOR);
	}

	/**
	  * Returns a color from SharedProperties.
	  * (IMPORTANT) No checking for colors exist.
	  */
	public static Color getFocusedColor(Schema schema)
		throws SchemaException
	{
		Properties gp = schema.getSharedProperties();
		return (Color)gp.getValue(FOCUSED_COLOR);
	}

	/**
	 * Raises each field below 5 to 5 in place; e.g. (0,10,3,20) becomes (5,10,5,20), and larger
	 * values stay as they are.
	 */
	public static void validateBounds(Rectangle rect) {
		if (rect.x < 5) rect.x = 5;
		if (rect.y < 5) rect.y = 5;
		if (rect.width < 5) rect.width = 5;
		if (rect.height < 5) rect.height = 5;
	}

	/**
	  * @see BasicStroke for details.
	  * Parameters are (1f, CAP_BUTT, JOIN_MITER, 10f, null, 0f)
	  */
	public static final Stroke defaultStroke = new BasicStroke(1f);
	public static final Stroke strongStroke = new BasicStroke(2f);

	/**
	 * Dash pattern: 20 units drawn, then 10 skipped, starting at phase 0.
	 */
	private static final float[] dashedStrokeVector = new float[] {20, 10};
	public static final BasicStroke dashedStroke =
		new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, dashedStrokeVector, 0f);

	/**
	 * Weights c1 three to one against c2 with truncating division; e.g. reds 200 and 0 give 600/4
	 * = 150. The three-argument Color is opaque, so alpha is not carried over.
	 */
	public static Color mixColors(Color c1, Color c2) {
		return new Color(
			(3*c1.getRed()+c2.getRed())/4,
			(3*c1.getGreen()+c2.getGreen())/4,
			(3*c1.getBlue()+c2.getBlue())/4);
	}

	/**
	  * @see PropertiesEvent
	  * @see ListenerList
	  */
	public static final EventDispatcher propertiesEventDispatcher = new EventDispatcher() {
		public void dispatchEvent(Object _listener, EventObject _event) {
			PropertiesListener
				listener = (PropertiesListener)_listener;
			PropertiesEvent
				event = (PropertiesEvent)_event;
			// Picks the listener method from the event ID and ignores unknown IDs; the casts
			// require a PropertiesListener and a PropertiesEvent.
			switch (event.getID()) {
				case PropertiesEvent.PROPERTY_CHANGED :
					listener.propertyChanged(event);
					break;
				case PropertiesEvent.PROPERTY_ADDED :
					listener.propertyAdded(event);
					break;
				case PropertiesEvent.PROPERTY_REMOVED :
					listener.propertyRemoved(event);
					break;
				case PropertiesEvent.PROPERTIES_CHANGED :
					listener.propertiesChanged(event);
					break;
				default :
					break;
			}
		}
	};

	public static final EventDispatcher anchorableEventDispatcher = new EventDispatcher() {
		public void dispatchEvent(Object listener, EventObject event) {
			((AnchorableListener)listener).anchorableChange(event);
		}
	};
	
	/**
	 * Exactly five characters count: space, newline, tab, carriage return and form feed.
	 */
	public static boolean isWhitespaceCharacter(char c) {
		return
			c == ' ' || c == '\n' || c == '\t' || c == '\r' || c == '\f';
	}

	/**
	  * @param escape specified single character which must
	  * be escaped first.
	  */
	public static String encodeQuick(String text, char escape) {
		int len = text.length();
		StringBuffer buffer = new StringBuffer(len+8);
		char c;
		// E.g. "a:b" with escape ':' becomes "a\:b"; every other character, backslashes included,
		// is copied as it is.
		for (int i=0; i<len; ++i) {
			c = text.charAt(i);
			if (c == escape) buffer.append('\\');
			buffer.append(c);
		}
		return buffer.toString();
	}

	/**
	  * @param escape specified single character which must
	  * be escaped first.
	  */	
	public static int indexOfEscapeChar(String text, char escape) {
		int len = text.length();
		char c;
		boolean avoid = false;
		// A backslash sets avoid, and the next non-backslash character is skipped; e.g. in
		// "a\:b:c" the first ':' is passed over and 4 is returned.
		for (int i=0; i<len; ++i) {
			c = text.charAt(i);
			if (!avoid) {
				if (c == '\\')
					avoid = true;
				else if (c == escape)
					return i;
			} else {
				if (c != '\\')
					avoid = false;
			}
		}
		return -1;
	}

	/**
	  * @param escape specified single character which must
	  * be escaped first.
	  */	
	public static String decodeQuick(String text, char escape) {
		int len = text.length();
		StringBuffer buffer = new StringBuffer(len);
		char c;
		boolean avoid = false;
		for (int i=0; i<len; ++i) {
			c = text.charAt(i);
			if (!avoid) {
				if (c == '\\')
					avoid = true;
				else
					buffer.append(c);
			} else {
				// The pending backslash is written back unless the current character is the escape
				// character; e.g. "a\:b" decodes to "a:b" while "a\b" stays "a\b".
				if (c != '\\')
					avoid = false;
				if (c != escape)
					buffer.append('\\');
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
