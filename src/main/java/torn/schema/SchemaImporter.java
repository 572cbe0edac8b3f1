/*
 * Named loader with a default file extension that fills a given Schema from a stream.
 */
package torn.schema;

import java.io.IOException;
import java.io.InputStream;

public interface SchemaImporter {
	
	public String getName();

	public String getDefaultExtension();

	public void load(Schema schema, InputStream in) throws IOException, SchemaException;

}
