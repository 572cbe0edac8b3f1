/* Stand-in for the maker's torn.util library, which no registry serves. */
package torn.util;

import java.text.ParseException;

/** Turns a value into text and the text back into the value. */
public interface FormatHandler {
	public String format(Object object);

	public Object parse(String text) throws ParseException;
}
