package torn.schema.util;

import torn.schema.Properties;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;
import torn.util.Disposable;

/**
  * Listens on specified Properties and calls the Delegate.newPropertyValue method
  * on every single change. Use to minimize overhead and avoid
  * implementing Properties listener interface
  * if the new value is needed.
  * @see SimplePropertiesAdapter2
  */ 
public class SimplePropertiesAdapter implements PropertiesListener, Disposable {
	private final Schema schema;
	private Properties properties;
	private Delegate delegate;

	/**
	  * @param delegate the implementation of Delegate interface whose newPropertyValue
	  * method is called on any change in the specified properties.
	  */
	public SimplePropertiesAdapter(Schema schema, Properties properties, Delegate delegate) {
		this.schema = schema;
		this.properties = properties;
		this.delegate = delegate;
		// Listening starts at once; dispose unregisters this adapter and drops the delegate.
		properties.addPropertiesListener(this);
	}

	public void dispose() {
		properties.removePropertiesListener(this);
		properties = null;
		delegate = null;
	}

	/**
	 * The value is read from the Properties, not from the event. A SchemaException goes to the
	 * schema's notifyError instead of propagating.
	 */
	public void propertyChanged(PropertiesEvent e) {
		String property = e.getProperty();
		try {
			delegate.newPropertyValue(property, true, properties.getValue(property));
		} catch (SchemaException ex) {
			schema.notifyError(ex);
		}
	}
	
	public void propertyAdded(PropertiesEvent e) {
		String property = e.getProperty();
		try {
			delegate.newPropertyValue(property, true, properties.getValue(property));
		} catch (SchemaException ex) {
			schema.notifyError(ex);
		}
	}

	public void propertyRemoved(PropertiesEvent e) {
		delegate.newPropertyValue(e.getProperty(), false, null);
	}
	
	/**
	 * A bulk change carries no property name, so the delegate receives null as the name.
	 */
	public void propertiesChanged(PropertiesEvent e) {
		delegate.newPropertyValue(null, false, null);
	}
	
	/**
	 * newValue is true when value holds the current value. False with a name means that property
	 * was removed; false with null means a bulk change.
	 */
	public static interface Delegate {
		public void newPropertyValue(String property, boolean newValue, Object value);
	}

}
