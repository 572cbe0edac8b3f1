/*
 * Named property values, each with a handler for text conversion, plus listener registration and
 * create, put and delete operations that report failures as SchemaException; AbstractElement
 * implements this through AbstractProperties and returns itself from getProperties.
 */
package torn.schema;

import java.util.Collection;

import torn.schema.event.PropertiesListener;

public interface Properties {
	
// -------------------------------------------------------------------------------------- 
	
	public Object getSource();
	
// -------------------------------------------------------------------------------------- 
	
	public Collection<String> getNames();
	
	/**
	 * AbstractElement.toString checks this before calling getValue("name"), yet still catches a
	 * SchemaException from that call and then falls back to the default string.
	 */
	public boolean containsProperty(String name);
	
	/**
	 * The returned handler turns a value into text and back through format and parse.
	 */
	public PropertyHandler getHandler(String name) throws SchemaException;
	
	public Object getValue(String name) throws SchemaException; 

	public Object getValue(String name, Object defaultValue) throws SchemaException; 
	
// -------------------------------------------------------------------------------------- 
	
	public boolean isRedundant(String name) throws SchemaException;
	
	/**
	 * PropertiesHierarchy keeps a matching concept flag, registered per class and property name.
	 */
	public boolean isConcept(String name) throws SchemaException;
	
// -------------------------------------------------------------------------------------- 
	
	public void addPropertiesListener(PropertiesListener listener);
	
	public void removePropertiesListener(PropertiesListener listener);
	
// -------------------------------------------------------------------------------------- 
	
	public void completeChanges() throws SchemaException;

	public boolean isChanging();
	
// -------------------------------------------------------------------------------------- 

	public void create(String name, Object value, PropertyHandler handler) throws SchemaException;

// -------------------------------------------------------------------------------------- 

	public void putValue(String name, Object value) throws SchemaException;

// -------------------------------------------------------------------------------------- 

	public void delete(String name, Object value) throws SchemaException;

}
