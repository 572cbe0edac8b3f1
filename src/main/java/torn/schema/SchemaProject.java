package torn.schema;

import java.util.Collection;

/**
 * Holds the selected schema, element selection and available symbol libraries.
 */
public interface SchemaProject {
	
	public void selectElement(Element element);
	
	public Schema getSelectedSchema();
	
	public Collection<SymbolLibrary> getLibraries();
}
