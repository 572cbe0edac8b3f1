/*
 * Stores property metadata (handler, getter, setter, concept flag) per class and name, and answers
 * lookups by walking up the superclass chain to a root class, so subclasses inherit registrations
 * and can shadow them. Four maps hold class to name to value; a fifth caches each class's full
 * name set and is emptied on every registration.
 */
package torn.schema;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class PropertiesHierarchy {
	
	/**
	 * Upward walks stop only on reaching this class, so every class passed to lookups must be it
	 * or one of its subclasses.
	 */
	private final Class rootClass; 

	private final HashMap handlerClasses = new HashMap();
	private final HashMap getterClasses = new HashMap();
	private final HashMap setterClasses = new HashMap();
	private final HashMap conceptClasses = new HashMap();

	/**
	 * Class to unmodifiable set of names; entries stay valid only until the next registerProperty.
	 */
	private final HashMap cachedPropertiesClasses = new HashMap();
	
// -------------------------------------------------------------------------------------- 
	
	public PropertiesHierarchy(Class rootClass) {
		this.rootClass = rootClass;
	}

// -------------------------------------------------------------------------------------- 

	public void registerProperty(String name, Class clazz, 
			PropertyHandler handler, Method getter, Method setter,
			boolean isConcept) {

		putValue(handlerClasses, clazz, name, handler);
		putValue(getterClasses, clazz, name, getter);
		putValue(setterClasses, clazz, name, setter);
		putValue(conceptClasses, clazz, name, isConcept);
		// A name added on a superclass changes the set of every subclass already cached, so the
		// whole cache is dropped.
		cachedPropertiesClasses.clear();
	}
	
// -------------------------------------------------------------------------------------- 

	public PropertyHandler getHandler(String name, Class clazz) {
		return (PropertyHandler)getValue(handlerClasses, clazz, name);
	}

// -------------------------------------------------------------------------------------- 

	public Method getGetter(String name, Class clazz) {
		return (Method)getValue(getterClasses, clazz, name);
	}

// -------------------------------------------------------------------------------------- 

	public Method getSetter(String name, Class clazz) {
		return (Method)getValue(setterClasses, clazz, name);
	}

// -------------------------------------------------------------------------------------- 

	public Boolean isConcept(String name, Class clazz) {
		return (Boolean)getValue(conceptClasses, clazz, name);
	}
	
// -------------------------------------------------------------------------------------- 

	public Collection getProperties(Class clazz) {
		Collection result = (Collection)cachedPropertiesClasses.get(clazz);
		if ( result != null ) {
			return result;
		}
		final Class requestedClass = clazz;
		HashSet set = new HashSet();
		// The loop stops before examining rootClass itself, so its map is merged just after it.
		while ( clazz != rootClass ) {
			HashMap handlers = (HashMap)handlerClasses.get(clazz);
			if ( handlers != null ) {
				// A name registered with a null handler still counts, because its key is present.
				set.addAll(handlers.keySet());
			}
			clazz = clazz.getSuperclass();
		}
		HashMap handlers = (HashMap)handlerClasses.get(clazz);
		if ( handlers != null ) {
			set.addAll(handlers.keySet());
		}
		result = Collections.unmodifiableSet(set);
		// Cached under the requested class, since clazz now equals rootClass.
		cachedPropertiesClasses.put(requestedClass, result);
		return result;
	}
	
// -------------------------------------------------------------------------------------- 

	private void putValue(HashMap classes, Class clazz, String name, Object value) {
		HashMap map = (HashMap)classes.get(clazz);
		if ( map == null ) {
			classes.put(clazz, map = new HashMap());
		}
		map.put(name, value);		
	}

// -------------------------------------------------------------------------------------- 

	public Object getValue(HashMap classes, Class clazz, String name) {
		
		for (;;) {
		
			HashMap map = (HashMap)classes.get(clazz);
			// The first class in the chain holding the name wins, and containsKey rather than a
			// null check lets a registered null shadow the parent: with "x" given setter m on A
			// and null on B extends A, getSetter("x", B) returns null.
			if ( map != null && map.containsKey(name) == true ) {
				return map.get(name); 
			}
			if ( clazz == rootClass ) {
				// A name found nowhere up to rootClass also yields null, indistinguishable from a
				// registered null.
				return null;
			}
			clazz = clazz.getSuperclass(); 
		}
	}
}
