package torn.schema;

/**
 * Zasob nalezacy do biblioteki symboli. 
 */
public interface Resource {
	
	/**
	 * Zwraca biblioteke symboli, do ktorej nalezy obiekt. 
	 * @return biblioteka symboli obiektu. 
	 */
	public SymbolLibrary getLibrary();
}
