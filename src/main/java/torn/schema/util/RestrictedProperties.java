/*
 * Wraps another Properties object and passes reads, change-completion calls and listener traffic
 * through to it, while create, putValue and delete first ask a per-operation RestrictedAction
 * whether the named property may be touched. A refused request throws SchemaException.noRights
 * tagged CREATE_PROPERTY, CHANGE_PROPERTY or DELETE_PROPERTY. Listeners register on this wrapper,
 * which subscribes itself to the wrapped Properties when its first listener arrives and
 * unsubscribes when its last one leaves, forwarding each event it receives to its own listeners
 * unchanged.
 */
package torn.schema.util;

import java.util.Collection;

import torn.schema.Properties;
import torn.schema.PropertyHandler;
import torn.schema.SchemaException;
import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;
import torn.util.ListenerList;

/**
  * Decorator for Properties which can restrict properties manipulations.
  */
public class RestrictedProperties implements Properties, PropertiesListener {
	/**
	 * The decorated object; property data lives there, and this class keeps only its listeners and
	 * the three policies.
	 */
	private final Properties properties;

	private static class FixedRestrictedAction implements RestrictedAction {
		/**
		 * Returned for every property name, so the name plays no part in the answer.
		 */
		private final boolean action;
		
		public FixedRestrictedAction(boolean action) {
			this.action = action;
		}
		public boolean allowAction(String property) {
			return action;
		}
	}

	/**
	  * Used for restricting property manipulation actions.
	  */
	public interface RestrictedAction {
		/**
		  * If allowAction returns false, then the Properties
		  * cannot be modified.
		  * @param property the property name to be changed  
		  */
		boolean allowAction(String property);
	}

	/**
	 * Shared instances used by the boolean constructor: ALWAYS_ALLOW lets any property through,
	 * ALWAYS_DENY blocks every one.
	 */
	public static final RestrictedAction ALWAYS_ALLOW = new FixedRestrictedAction(true);
	public static final RestrictedAction ALWAYS_DENY = new FixedRestrictedAction(false);

	private static RestrictedAction getFixedAction(boolean allow) {
		return allow ? ALWAYS_ALLOW : ALWAYS_DENY;
	}

	/**
	 * One policy per kind of modification, each asked with the property name before the call is
	 * forwarded.
	 */
	private final RestrictedAction
		createRestriction,
		changeRestriction,
		deleteRestriction;
	
	/**
	 * Boolean form: e.g. (props, true, false, false) permits creating properties but rejects every
	 * putValue and delete.
	 */
	public RestrictedProperties(
		Properties properties,
		boolean canCreate, boolean canChange, boolean canDelete)
	{
		this(properties,
			getFixedAction(canCreate),
			getFixedAction(canChange),
			getFixedAction(canDelete));
	}

	public RestrictedProperties(
		Properties properties,
		RestrictedAction canCreate,
		RestrictedAction canChange,
		RestrictedAction canDelete)
	{
		this.properties = properties;
		this.createRestriction = canCreate;
		this.changeRestriction = canChange;
		this.deleteRestriction = canDelete;
	}

	/**
	 * Re-sends the wrapped object's event as it is, through the shared dispatcher that picks the
	 * listener method from the event ID.
	 */
	public void propertyChanged(PropertiesEvent e) {	
		listeners.dispatchEvent(
			SchemaUtils.propertiesEventDispatcher, e);
	}

	public void propertyAdded(PropertiesEvent e) {	
		listeners.dispatchEvent(
			SchemaUtils.propertiesEventDispatcher, e);
	}

	public void propertyRemoved(PropertiesEvent e) {	
		listeners.dispatchEvent(
			SchemaUtils.propertiesEventDispatcher, e);
	}

	public void propertiesChanged(PropertiesEvent e) {	
		listeners.dispatchEvent(
			SchemaUtils.propertiesEventDispatcher, e);
	}

	private final ListenerList listeners = new ListenerList();
	
	/**
	 * Subscribes to the wrapped object before storing the first listener, so the wrapper registers
	 * itself there once however many listeners it has.
	 */
	public void addPropertiesListener(PropertiesListener l) {
		if (listeners.isEmpty())
			properties.addPropertiesListener(this);
		listeners.add(l);
	}

	/**
	 * Unsubscribes once the last listener is gone, so an unused wrapper gets no events from the
	 * wrapped object.
	 */
	public void removePropertiesListener(PropertiesListener l) {
		listeners.remove(l);
		if (listeners.isEmpty())
			properties.removePropertiesListener(this);
	}

	public Object getSource() {
		return properties.getSource();
	}
	
	public PropertyHandler getHandler(String property)
		throws SchemaException
	{
		return properties.getHandler(property);
	}

	public Object getValue(String property)
		throws SchemaException
	{
		return properties.getValue(property);
	}

	public Object getValue(
		String property, Object defaultValue)
			throws SchemaException
	{
		return properties.getValue(property, defaultValue);
	}

	public Collection getNames() {
		return properties.getNames();
	}

	public boolean containsProperty(String property) {
		return properties.containsProperty(property);
	}

	public boolean isRedundant(String property)
		throws SchemaException
	{
		return properties.isRedundant(property);
	}

	public boolean isConcept(String property)
		throws SchemaException
	{
		return true;
	}

	public void completeChanges()
		throws SchemaException
	{
		properties.completeChanges();
	}
	
	public boolean isChanging() {
		return properties.isChanging();
	}

	public void create(
		String property, Object value, PropertyHandler handler)
			throws SchemaException
	{
		// The check runs before forwarding, so a refused create leaves the wrapped Properties
		// untouched.
		if (!createRestriction.allowAction(property))
			throw SchemaException.noRights(
				"CREATE_PROPERTY", this, property); 
		properties.create(property, value, handler);
	}
	
	public void putValue(String property, Object value)
		throws SchemaException
	{
		if (!changeRestriction.allowAction(property))
			throw SchemaException.noRights(
				"CHANGE_PROPERTY", this, property);
		properties.putValue(property, value);
	}

	public void delete(String property, Object value)
		throws SchemaException
	{
		if (!deleteRestriction.allowAction(property))
			throw SchemaException.noRights(
				"DELETE_PROPERTY", this, property);
		properties.delete(property, value);
	}
}
