package torn.schema;

import java.text.ParseException;

/**
 * Converts property values to text and back with two caller-supplied translators; parse reports
 * bad text as ParseException.
 */
public interface PropertyHandler {
	
	public String format(ReferenceTranslator libraryTranslator, ReferenceTranslator elementTranslator, Object value);

	public Object parse(ReferenceTranslator libraryTranslator, ReferenceTranslator elementTranslator, String value) throws ParseException;
}
