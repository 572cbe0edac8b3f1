package torn.schema;

import java.text.ParseException;

public interface PropertyHandler {
	
	public String format(ReferenceTranslator elementTranslator, ReferenceTranslator resourcesTranslator, Object value);

	public Object parse(ReferenceTranslator elementTranslator, ReferenceTranslator resourcesTranslator, String value) throws ParseException;
}
