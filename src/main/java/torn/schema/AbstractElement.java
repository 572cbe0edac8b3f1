package torn.schema;

import torn.schema.util.AbstractProperties;

/**
 * Klasa pomocnicza umozliwiajaca latwa implementacje interfejsu torn.schema.Element. 
 * Udostepnia metode toString, ktora probuje zwracac wartosc parametru "name", 
 * oraz getProperties, ktora zwraca referencje do samego obiektu. Tworzenie i usuwanie 
 * parametrow zawsze konczy sie wyjatkiem.
 *  
 * <p>Klasa ta dziedziczy bezposrednio po klasie torn.schema.util.AbstractProperties. 
 * Nalezy o tym pamietac, kiedy majac polimorficzny obiekt bedacy implementacja 
 * torn.schema.Element chcemy uzyskac liste zarejestrowanych wlasnosci.
 * 
 */
public abstract class AbstractElement extends AbstractProperties 
	implements Element {
	

	/**
	 * Null-safe equality: two nulls are equal, and null never equals a non-null value.
	 */
	protected static boolean eq(Object obj1, Object obj2) {
		return (obj1 == null) ? (obj2 == null) : (obj1.equals(obj2));
	}
	
	/**
	 * Exact negation of eq, so a null compared with a non-null value counts as different.
	 */
	protected static boolean neq(Object obj1, Object obj2) {
		return (obj1 == null) ? (obj2 != null) : (!obj1.equals(obj2));
	}

// -------------------------------------------------------------------------------------- 

	/**
	 * Tworzy nowy obiekt klasy.
	 */
	public AbstractElement() {
		super(null);
	}
	
	/**
	 * Nadpisuje metode getProperties z interfejsu torn.schema.Element. Zwraca referencje 
	 * do samego siebie. 
	 * @return referencja do samego siebie. 
	 */
	public final Properties getProperties() {
		// Final, so every element is its own property set and no subclass can return a separate
		// object.
		return this;
	}

	/**
	 * Nie mozna tworzyc zadnego parametru. Metoda w tej klasie zawsze zglasza wyjatek. 
	 * Zastepuje metode tworzaca z interfejsu torn.schema.Properties. 
	 * @param name nazwa parametru. 
	 * @param value wartosc parametru. 
	 * @param handler obiekt obslugi parametru. Moze byc rowny null. 
	 * @throws SchemaException wyjatek zgloszony poniewaz nie mozna tworzyc nowych parametrow
	 */
	public void create(String name, Object value, PropertyHandler handler) throws SchemaException {
		// Always throws, so subclasses cannot add properties at run time. The action name
		// "CREATE_PROPERTY" appears verbatim in the no-rights message that SchemaException builds.
		throw SchemaException.noRights("CREATE_PROPERTY", this, name);
	}

	/**
	 * Nie mozna usuwac zadnego parametru. Zawsze zglaszany jest wyjatek. 
	 * @param name nazwa parametru. 
	 * @param value wartosc parametru. 
	 * @throws SchemaException wyjatek o identyfikatorze SchemaException.NO_RIGHTS_EXCEPTION 
	 */
	public void delete(String name, Object value) throws SchemaException {
		throw SchemaException.noRights("DELETE_PROPERTY", this, name);
	}


	/**
	 * Nie wykonuje zadnych operacji. 
	 * @throws SchemaException nie zglasza zadnych wyjatkow. 
	 */
	protected void validateProperties() throws SchemaException {}

// -------------------------------------------------------------------------------------- 
	
	/**
	 * Jezeli istnieje parametr "name", zwraca jego wartosc jako przedstawienie elementu. 
	 * W innym przypadku zwracana jest wartosc super.toString(). 
	 * @return wartosc przedstawiajaca obiekt elementu lub wartosc super.toString(). 
	 */
	public String toString() {
		// Checking first avoids calling getValue for an absent name. If getValue still fails,
		// falls back to super.toString(). A null value prints as "null".
		if ( containsProperty("name") == true ) {
			try {
				return String.valueOf(getValue("name"));
			} catch ( SchemaException e ) {}
		}
		return super.toString();
	}
}
