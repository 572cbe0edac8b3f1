/*
 * Base for property sets that notify registered listeners of property changes. Each fire method
 * builds a PropertiesEvent stamped with this object's source and sends it through the shared
 * listener list, unless isChanging() reports an update in progress, in which case the event is
 * dropped. Subclasses supply storage and lookup, while getValue with a default and completeChanges
 * build on those abstract operations.
 */
package torn.schema.util;

import torn.schema.Properties;
import torn.schema.SchemaException;
import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;
import torn.util.ListenerList;

public abstract class AbstractProperties implements Properties
{
  private final Object source;
  
  public Object getSource()
  {
    return source;
  }
  
  protected AbstractProperties(Object source)
  {
    // A null source falls back to this instance, so every event carries a non-null source.
    this.source = source != null ? source : this;
  }
  
  public Object getValue(final String property, final Object defaultValue) throws SchemaException
  {
    // Relies on the subclass's containsProperty and getValue agreeing on which names exist; a
    // missing name yields defaultValue instead of the exception the one-argument form may throw.
    return containsProperty(property) ? getValue(property) : defaultValue;
  }
  
  private final ListenerList listeners = new ListenerList();
  
  public final void addPropertiesListener(final PropertiesListener listener)
  {
    listeners.add(listener);
  }
  
  public final void removePropertiesListener(final PropertiesListener listener)
  {
    listeners.remove(listener);
  }
  
  public void firePropertyChanged(final String propertyName)
  {
    // While isChanging() is true the event is discarded, not queued, so listeners see nothing for
    // updates made in that window.
    if (isChanging())
      return;
    listeners.
      dispatchEvent(
        SchemaUtils.propertiesEventDispatcher,
        new PropertiesEvent(
          source,
          PropertiesEvent.PROPERTY_CHANGED,
          propertyName));
  }
  
  public void firePropertyAdded(final String propertyName)
  {
    if (isChanging())
      return;
    listeners.
      dispatchEvent(
        SchemaUtils.propertiesEventDispatcher,
        new PropertiesEvent(
          source,
          PropertiesEvent.PROPERTY_ADDED,
          propertyName));
  }
  
  public void firePropertyRemoved(final String propertyName)
  {
    if (isChanging())
      return;
    listeners.
      dispatchEvent(
        SchemaUtils.propertiesEventDispatcher,
        new PropertiesEvent(
          source,
          PropertiesEvent.PROPERTY_REMOVED,
          propertyName));
  }
  
  public void firePropertiesChanged()
  {
    if (isChanging())
      return;
    listeners.
      dispatchEvent(
        SchemaUtils.propertiesEventDispatcher,
        new PropertiesEvent(source, PropertiesEvent.PROPERTIES_CHANGED, null));
  }
  
  /**
   * Forwards an event raised by another object, re-creating it with this object's source so
   * listeners always see this set as the origin; the assert states that callers are expected to
   * pass foreign events only.
   */
  public void firePropertiesEvent(final PropertiesEvent e)
  {
    if (isChanging())
      return;
    Object eventSource = e.getSource();
    assert eventSource != source;
    listeners.
      dispatchEvent(
        SchemaUtils.propertiesEventDispatcher, 
        (eventSource == source) ? e : 
          new PropertiesEvent(
            source,
            e.getID(), 
            e.getProperty()));
  }
  
  protected abstract void validateProperties() throws SchemaException;
  
  /**
   * Validation runs first, so if it throws, no PROPERTIES_CHANGED event is sent.
   */
  public void completeChanges() throws SchemaException
  {
    validateProperties();
    firePropertiesChanged();
  }
}
