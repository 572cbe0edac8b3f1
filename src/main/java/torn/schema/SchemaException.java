/*
 * Instances come only from the static factories, each storing a kind code and a parameter array in
 * a fixed order, and getSpecifiedMessage turns them into Polish text. A source parameter given as
 * Properties is swapped for its getSource() result, which must then be an Element, SymbolLibrary
 * or Schema for the message to be built.
 */
package torn.schema;

/**
 * Wyjatek zwiazany ze schematem. Przechowuje identyfikator rodzaju bledu 
 * oraz parametry potrzebne do zbudowania komunikatu tekstowego. 
 * 
 */
public class SchemaException extends Exception {
	
	public static final int PROPERTY_DOES_NOT_EXIST = 1;
	public static final int PROPERTY_ALREADY_EXISTS = 2;
	public static final int CANNOT_PARSE_PROPERTY   = 3;
	public static final int NO_RIGHTS_EXCEPTION     = 4;
	public static final int USER_EXCEPTION          = 5;

// -------------------------------------------------------------------------------------- 

	private final Object[] params;
	
	private final int exceptionId;

// -------------------------------------------------------------------------------------- 

	private SchemaException(int exceptionId, Object[] params) {
		this.exceptionId = exceptionId;
		this.params = params;
	}

// -------------------------------------------------------------------------------------- 

	/**
	 * Ten kod pozwala odrozniac poszczegolne rodzaje bledow. 
	 * @return identyfikator wyjatku. 
	 */
	public int getExceptionId() {
		return exceptionId;
	}

// -------------------------------------------------------------------------------------- 

	public int getParameterCounter() {
		// Every factory passes an array, so this equals the layout size: two for the missing and
		// duplicate cases, three for parse and rights failures, one for user messages.
		return (params != null ? params.length : 0);
	}

	public Object getParameter(int index) {
		return params[index];
	}
	
// -------------------------------------------------------------------------------------- 

	public static boolean isSpecifiedException(int exceptionId, Exception exception) {
		
		// A null, another exception type, or a SchemaException of a different kind all give false.
		if ( exception instanceof SchemaException == true ) {
			return ((SchemaException)exception).getExceptionId() == exceptionId;
		}
		return false;
	}
	
	
	/**
	 * Buduje szczegolowy komunikat tekstowy na podstawie identyfikatora i parametrow wyjatku. 
	 * @return komunikat tekstowy okreslajacy przyczyne powstania bledu.
	 */
	public String getSpecifiedMessage() {
		
		final StringBuffer msg = new StringBuffer(100);
		
		switch ( exceptionId ) {
			case PROPERTY_DOES_NOT_EXIST:
				if ( params[0] instanceof Properties ) {
					// The replacement is written back into params, so later getParameter(0)
					// returns the source object, not the Properties.
					params[0] = ((Properties)params[0]).getSource();
				}
				if ( params[0] instanceof Element ) {
					msg.append("Element \"").append(((Element)params[0]).getElementClass()).append('"');
				} else if ( params[0] instanceof SymbolLibrary ) {
					msg.append("Biblioteka \"").append(params[0].getClass().getName()).append('"');
				} else if ( params[0] instanceof Schema ) {
					msg.append("Schemat");
				} else {
					// Any other source, null included, stops message building with an unchecked
					// exception holding the source's string form.
					throw new RuntimeException(String.valueOf(params[0]));
				}
				msg.append(" nie zawiera parametru \"").append((String)params[1]).append('"');
				break;
			case PROPERTY_ALREADY_EXISTS:
				if ( params[0] instanceof Properties ) {
					params[0] = ((Properties)params[0]).getSource();
				}
				if ( params[0] instanceof Element ) {
					msg.append("Element \"").append(((Element)params[0]).getElementClass()).append('"');
				} else if ( params[0] instanceof SymbolLibrary ) {
					msg.append("Biblioteka \"").append(params[0].getClass().getName()).append('"');
				} else if ( params[0] instanceof Schema ) {
					msg.append("Schemat");
				} else {
					throw new RuntimeException(String.valueOf(params[0]));
				}
				msg.append(" ju\u017c zawiera parametr \"").append((String)params[1]).append('"');
				break;
			case CANNOT_PARSE_PROPERTY:
				if ( params[0] instanceof Properties ) {
					params[0] = ((Properties)params[0]).getSource();
				}
				// Here the property name comes before the source description, so a parse failure
				// of "x" on an element reads parameter "x", then element plus its class name, then
				// a period and newline.
				msg.append("Nie mo\u017cna wczyta\u0107 parametru \"").append((String)params[1]);
				if ( params[0] instanceof Element ) {
					msg.append("\" elementu \"").append(((Element)params[0]).getElementClass()).append('"');
				} else if ( params[0] instanceof SymbolLibrary ) {
					msg.append("\" biblioteki \"").append(params[0].getClass().getName()).append('"');
				} else if ( params[0] instanceof Schema ) {
					msg.append("\" schematu");
				} else {
					throw new RuntimeException(String.valueOf(params[0]));
				}
				msg.append(".\n");
				// With a null cause the message ends after that first line.
				if ( params[2] != null ) {
					msg.append("Przyczyna b\u0142\u0119du: ").append(params[2]);
				}
				break;
			case NO_RIGHTS_EXCEPTION:
				// This layout differs: action at index 0, source at 1, property at 2. For
				// AbstractElement.create the action "CREATE_PROPERTY" and the property name print
				// first, then " w elemencie " with the element's class name.
				msg.append("Brak praw dost\u0119pu do wykonania akcji ").append(params[0]).append(" na parametrze ").append(params[2]);
				if ( params[1] instanceof Properties ) {
					params[1] = ((Properties)params[1]).getSource();
				}
				if ( params[1] instanceof Element ) {
					msg.append(" w elemencie \"").append(((Element)params[1]).getElementClass()).append('"');
				} else if ( params[1] instanceof SymbolLibrary ) {
					msg.append(" w bibliotece \"").append(params[1].getClass().getName()).append('"');
				} else if ( params[1] instanceof Schema ) {
					msg.append(" w schemacie");
				} else {
					throw new RuntimeException(String.valueOf(params[1]));
				}
				break;
			case USER_EXCEPTION:
				// Falls through to default, so the text is exactly the stored message, or "null"
				// if it was null.
				msg.append(params[0]);
			// An unknown kind code yields an empty string.
			default: break;
		}
		return msg.toString();
	}

// -------------------------------------------------------------------------------------- 

	public static SchemaException propertyDoesNotExist(Object source, String name) {
		return new SchemaException(SchemaException.PROPERTY_DOES_NOT_EXIST, 
				new Object[] {source, name});
	}
	
	public static SchemaException propertyAlreadyExists(Object source, String name) {
		return new SchemaException(SchemaException.PROPERTY_ALREADY_EXISTS, 
				new Object[] {source, name});
	}

	/**
	 * The cause is kept as a message parameter, not as the Throwable cause, so only its string
	 * form surfaces.
	 */
	public static SchemaException cannotParseProperty(Object source, String name, Exception cause) {
		return new SchemaException(SchemaException.CANNOT_PARSE_PROPERTY, 
				new Object[] {source, name, cause});
	}

	/**
	 * The action name comes first here, unlike the other factories, where the source leads.
	 */
	public static SchemaException noRights(String actionName, Object source, String property) {
		return new SchemaException(SchemaException.NO_RIGHTS_EXCEPTION, 
				new Object[] {actionName, source, property});
	}
	
	public static SchemaException userException(String message) {
		return new SchemaException(SchemaException.USER_EXCEPTION, new Object[] {message});
	}
}
