/*
 * Converts points, double-precision points, booleans and rectangles to and from text of the form
 * "(a,b)" or "(x,y,width,height)", so each parse reads back what the matching format writes. A
 * missing parenthesis or comma raises ParseException through ex, while a number that
 * Integer.parseInt or Double.parseDouble rejects raises NumberFormatException instead. The four
 * handlers hold no state and are shared through the public constants at the end.
 */
package torn.schema.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.text.ParseException;

import torn.util.FormatHandler;

/**
  * Set of FormatHandler objects for points, rectangles
  * and booleans, for easy creation of properties.
  */
final class SchemaHandlers {
	/**
	 * Always throws, with an error offset of 0 wherever the fault lies; callers rely on it to stop
	 * before any substring is taken.
	 */
	private static void ex(String className, String format)
		throws ParseException
	{
		throw new ParseException("Bad "+className+" format: "+format, 0);
	}

	private static final class PointHandler implements FormatHandler {		
		private static final String NAME = "point";

		public String format(Object object) {
			Point p = (Point)object;
			return '(' +
				Integer.toString(p.x)+','+Integer.toString(p.y) +
			')';
		}

		public Object parse(String text)
			throws ParseException
		{
			int len = text.length();
			// Requires the outer parentheses; e.g. "(3,4)" has len 5 and its comma at 2, so x
			// comes from "3" and y from "4".
			if (len == 0 || text.charAt(0) != '(' || text.charAt(len-1) != ')') ex(NAME, text);
			int i = text.indexOf(',');
			if (i == -1) ex(NAME, text);
			return new Point(
				Integer.parseInt(text.substring(1, i)),
				Integer.parseInt(text.substring(i+1, len-1)));
		}
	}

	private static final class Point2DHandler implements FormatHandler {	
		private static final String NAME = "point";

		public String format(Object object) {
			Point2D p = (Point2D)object;
			return '(' +
				Double.toString(p.getX()) +','+ Double.toString(p.getY()) +
			')';
		}

		public Object parse(String text)
			throws ParseException
		{
			int len = text.length();		
			if (len == 0 || text.charAt(0) != '(' || text.charAt(len-1) != ')') ex(NAME, text);
			int i = text.indexOf(',');
			if (i == -1) ex(NAME, text);
			return new Point2D.Double(
				Double.parseDouble(text.substring(1, i)),
				Double.parseDouble(text.substring(i+1, len-1)));
		}
	}

	private static final class BooleanHandler implements FormatHandler {
		public String format(Object object) {
			return object.toString();
		}

		public Object parse(String text)
			throws ParseException
		{
			// Boolean.valueOf gives true only for "true" in any letter case; any other text yields
			// false rather than an error.
			return Boolean.valueOf(text);
		}
	}

	private static final class RectangleHandler implements FormatHandler {
		private static final String NAME = "rectangle";

		public String format(Object object) {
			return "("+
				((Rectangle)object).x+','+((Rectangle)object).y+','+
				((Rectangle)object).width+','+((Rectangle)object).height+	")";
		}

		public Object parse(String text) throws ParseException {
			Rectangle rect = new Rectangle();
			int len = text.length();
			if (len == 0 || text.charAt(0) != '(' || text.charAt(len-1) != ')') ex(NAME, text);
			// Trace for "(1,2,30,40)": i=2 and j=4 give x=1 and y=2; i then takes 4, the next
			// comma is at 7, so width reads "30" and height reads "40" up to the closing
			// parenthesis.
			int i = text.indexOf(','); int j = text.indexOf(',', i+1);
			if (i == -1 || j ==-1) ex(NAME, text);
			rect.x = Integer.parseInt(text.substring(1, i));
			rect.y = Integer.parseInt(text.substring(i+1, j)); i = j;

			j = text.indexOf(',', j+1);
			if (j == -1) ex(NAME, text);
			rect.width = Integer.parseInt(text.substring(i+1, j));
			rect.height = Integer.parseInt(text.substring(j+1, len-1));
			return rect;
		}
	}

	public static final FormatHandler rectangleHandler = new RectangleHandler();
	public static final FormatHandler booleanHandler = new BooleanHandler();
	public static final FormatHandler pointHandler = new PointHandler();
	public static final FormatHandler point2DHandler = new Point2DHandler();
}
