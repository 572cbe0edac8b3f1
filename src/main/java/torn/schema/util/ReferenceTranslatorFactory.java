package torn.schema.util;

import java.util.Map;

import torn.schema.ReferenceTranslator;

/** This class provides factory methods for ReferenceTranslator objects */
public final class ReferenceTranslatorFactory {
	
	/** from given arrays of names & objects creates BIDIRECTIONAL translator.
	  * Each name must be unique among these array. Object must appear once only */
	public static <X> ReferenceTranslator<X> createTranslatorForArray(String[] names, X[] objects) {
		// The arrays are stored, not copied, and must stay index-aligned and unchanged afterwards.
		return new ArrayTranslator<X>(names, objects);
	}
	
	/** from given map of pairs <TT>(X object, String name)</TT> creates unidirectional translator. getObject method is not allowed */
	public static <X> ReferenceTranslator<X> createFormatterTranslator(Map<X, String> map) {
		return new FormatterTranslator<X>(map);				
	}
	
	/** from given map of pairs <TT>(String name, X object)</TT> creates unidirectional translator. getName method is not allowed */
	public static <X> ReferenceTranslator<X> createParserTranslator(Map<String, X> map) {
		return new ParserTranslator<X>(map);		
	}	
	
	private static final class ArrayTranslator<X> implements ReferenceTranslator<X> {
		
		private final String[] names;
		private final X[] objects;
		
		public ArrayTranslator(String[] names, X[] objects) {
			this.names = names;
			this.objects = objects;
		}
		
		public String getName(X obj) {
			// Objects are matched by identity. The scan runs from the end, so a repeated object
			// resolves to its last name.
			for(int i = objects.length - 1; i >= 0; i--) if(obj == objects[i]) return names[i];
			return null;
		}
		
		public X getObject(String name) {
			// name must not be null, since equals is called on it.
			for(int i = names.length - 1; i >= 0; i--) if(name.equals(names[i])) return objects[i];
			return null;			
		}
	}
	
	private static final class FormatterTranslator<X> implements ReferenceTranslator<X> {
		
		private final Map<X, String> map;
		
		public FormatterTranslator(Map<X, String> map) {
			this.map = map;
		}
		
		public String getName(X obj) {
			return map.get(obj);
		}
		
		public X getObject(String name) {
			// A formatter translator only maps objects to names.
			throw new IllegalStateException("This method cannot be called");		
		}
	}
	
	private static final class ParserTranslator<X> implements ReferenceTranslator<X> {
		
		private final Map<String, X> map;
		
		public ParserTranslator(Map<String, X> map) {
			this.map = map;
		}
		
		public X getObject(String name) {
			return map.get(name);
		}
		
		public String getName(X obj) {
			// A parser translator only maps names to objects.
			throw new IllegalStateException("This method cannot be called");		
		}
	}		
}
