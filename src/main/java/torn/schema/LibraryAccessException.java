/*
 * Checked exception carrying one of the three kind codes plus a path string, optionally wrapping
 * the exception that caused it.
 */
package torn.schema;

public final class LibraryAccessException extends Exception {

	public static final int ALREADY_REGISTERED = 1;
	public static final int CANNOT_INSTANTIATE = 2;
	public static final int NOT_REGISTERED = 3;

// -------------------------------------------------------------------------------------- 

	private final int id;
	
	private final String path;


	public LibraryAccessException(int id, String path) {
		this(id, null, path);
	}

	public LibraryAccessException(int id, Exception detail, String path) {
		// The detail becomes the standard cause, so getCause returns it; it may be null.
		super(detail);
		this.id = id;
		this.path = path;
	}


	public final int getID() { 
		return id;
	}
	
	public final String getPath() {
		return path;
	}
}
