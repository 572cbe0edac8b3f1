package torn.schema;

/**
 * Wraps another exception, exposed through getNestedException; the standard cause stays null.
 */
public final class SchemaLoadingException extends Exception implements DetailedException {

	private final Exception nested; 
	
	public SchemaLoadingException(Exception nested) {
		this.nested = nested;
	}

	public final Exception getNestedException() {
		return nested;
	}

}
