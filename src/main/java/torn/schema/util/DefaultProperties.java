/*
 * Map-backed property set that stores each property's value and handler under its name, in two
 * maps kept in step. create, putValue and delete check existence first, throw SchemaException on a
 * missing or duplicate name, then update the maps and fire the matching event. isChanging() is
 * always false, so every successful change notifies listeners at once.
 */
package torn.schema.util;

import java.util.Collection;
import java.util.HashMap;

import torn.schema.PropertyHandler;
import torn.schema.SchemaException;
import torn.util.Disposable;

public class DefaultProperties extends AbstractProperties implements Disposable
{
  private final HashMap handlers = new HashMap(10);
  private final HashMap values   = new HashMap(10);
  
  public DefaultProperties(Object source)
  {
    super(source);
  }
  
  public Collection getNames()
  {
    // Returns the map's live key view, so it reflects later create and delete calls.
    return values.keySet();
  }
  
  public final PropertyHandler getHandler(String property) throws SchemaException
  {
    // Uses containsKey, so a property created with a null handler returns null here instead of
    // throwing.
    if (handlers.containsKey(property))
      return (PropertyHandler)handlers.get(property);
    throw SchemaException.propertyDoesNotExist(this, property);
  }
  
  public final Object getValue(String property) throws SchemaException
  {
    if (values.containsKey(property))
      return values.get(property);
    throw SchemaException.propertyDoesNotExist(this, property);
  }
  
  public boolean containsProperty(String property)
  {
    return values.containsKey(property);
  }
  
  public boolean isRedundant(String property)
  {
    return false;
  }
  
  public boolean isConcept(String property)
  {
    return true;
  }
  
  public boolean isChanging()
  {
    return false;
  }
  
  public void create(String property, Object value, PropertyHandler handler) throws SchemaException
  {
    if (values.containsKey(property))
      throw SchemaException.propertyAlreadyExists(this, property);
    else
    {
      handlers.put(property, handler);
      values.put(property, value);
      firePropertyAdded(property);
    }
  }
  
  public void putValue(String property, Object value) throws SchemaException
  {
    if (!values.containsKey(property))
      throw SchemaException.propertyDoesNotExist(this, property);
    else
    {
      Object oldValue = getValue(property);
      values.put(property, value);
      // Compares by identity: storing a distinct but equal object still fires a change, while
      // storing the same object again fires nothing.
      if (oldValue != value)
        firePropertyChanged(property);
    }
  }
  
  public void delete(String property, Object value) throws SchemaException
  {
    if (!values.containsKey(property))
      throw SchemaException.propertyDoesNotExist(this, property);
    else
    {
      // Both maps lose the entry together so getHandler and getValue stay consistent with
      // containsProperty.
      handlers.remove(property);
      values.remove(property);
      firePropertyRemoved(property);
    }
  }
  
  /**
   * No checks are made, so completeChanges here just fires PROPERTIES_CHANGED.
   */
  protected void validateProperties() throws SchemaException
  {
  }
  
  public void dispose()
  {
    handlers.clear();
    values.clear();
  }
}
