/* Stand-in for the maker's torn.util library, which no registry serves. */
package torn.util;

import java.awt.Color;
import java.text.ParseException;

/** FormatHandler implementations for colors, strings and numbers. */
public final class FormatHandlers {

	private static ParseException ex(String text, RuntimeException cause) {
		ParseException e = new ParseException("Bad format: " + text, 0);
		e.initCause(cause);
		return e;
	}

	/** Colors as #rrggbb, or #aarrggbb when not opaque. */
	public static FormatHandler colorFormatHandler() {
		return new FormatHandler() {
			public String format(Object object) {
				Color c = (Color) object;
				return c.getAlpha() == 255 ? String.format("#%06x", c.getRGB() & 0xffffff) : String.format("#%08x", c.getRGB());
			}

			public Object parse(String text) throws ParseException {
				int len = text.length();
				if (!text.startsWith("#") || (len != 7 && len != 9))
					throw ex(text, null);
				try {
					int argb = (int) Long.parseLong(text.substring(1), 16);
					return new Color(len == 7 ? argb | 0xff000000 : argb, true);
				} catch (NumberFormatException e) {
					throw ex(text, e);
				}
			}
		};
	}

	public static FormatHandler stringFormatHandler() {
		return new FormatHandler() {
			public String format(Object object) {
				return (String) object;
			}

			public Object parse(String text) {
				return text;
			}
		};
	}

	public static FormatHandler doubleFormatHandler() {
		return numberFormatHandler(Double::valueOf);
	}

	public static FormatHandler integerFormatHandler() {
		return numberFormatHandler(Integer::valueOf);
	}

	private static FormatHandler numberFormatHandler(final java.util.function.Function<String, Number> parser) {
		return new FormatHandler() {
			public String format(Object object) {
				return object.toString();
			}

			public Object parse(String text) throws ParseException {
				try {
					return parser.apply(text);
				} catch (NumberFormatException e) {
					throw ex(text, e);
				}
			}
		};
	}
}
