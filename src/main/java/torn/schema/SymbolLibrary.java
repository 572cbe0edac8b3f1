package torn.schema;

/**
 * Biblioteka symboli tworzaca elementy schematu. Udostepnia rowniez szablony, 
 * importery schematow oraz translator zasobow. 
 */
public interface SymbolLibrary {
	
	public String getName();
	
	public String getDescription();
	
	/**
	 * elementClass is the kind name that Element.getElementClass reports. Failure is a
	 * SchemaException.
	 */
	public Element createElement(String elementClass, Schema schema) throws SchemaException;
	
	public ReferenceTranslator getResourcesTranslator();
	
	public Template[] getTemplates();
	
	public SchemaImporter[] getImporters();
}
