package torn.schema.util;

import torn.dynamic.MethodInvocation;
import torn.schema.Properties;
import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;
import torn.util.Disposable;

/**
  * Listens on specified Properties and calls the MethodInvocation.invoke method
  * on every single change. Use to minimize overhead and avoid
  * implementing Properties listener interface.
  * @see SimplePropertiesAdapter
  */
public class SimplePropertiesAdapter2 implements PropertiesListener, Disposable {
	private Properties properties;
	private MethodInvocation invocation;

	/**
	  * A convenient constructor; wraps target and methodName
	  * in a MethodInvocation.
	  * @see MethodInvocation
	  */
	public SimplePropertiesAdapter2(Properties properties, Object target, String methodName) {
		this(properties, new MethodInvocation(target, methodName));
	}

	/**
	  * @param invocation The instance of MethodInvocation class which is
	  * invoked on any change in the specified properties.
	  * @see MethodInvocation
	  */
	public SimplePropertiesAdapter2(Properties properties, MethodInvocation invocation) {
		this.properties = properties;
		this.invocation = invocation;
		// Registers itself immediately; dispose unregisters it and releases the invocation.
		properties.addPropertiesListener(this);
	}

	public void dispose() {
		properties.removePropertiesListener(this);
		properties = null;
		invocation = null;
	}

	/**
	 * Every kind of change triggers the same invocation, which gets no information about which
	 * property changed or how.
	 */
	public void propertyChanged(PropertiesEvent e) { invocation.invoke(); }	
	public void propertyAdded(PropertiesEvent e) { invocation.invoke(); }
	public void propertyRemoved(PropertiesEvent e) { invocation.invoke(); }
	public void propertiesChanged(PropertiesEvent e) { invocation.invoke(); }
}
