package torn.schema;

import java.text.ParseException;

/**
 * Maps objects to names and back; getObject may throw ParseException.
 */
public interface ReferenceTranslator<X> {
	
	public String getName(X obj);
	
	public X getObject(String name) throws ParseException;
	
}
