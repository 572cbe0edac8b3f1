package torn.schema.event;

import java.util.EventObject;

/**
 * Event describing a change in a <b>Schema</b> properties set.
 *
 */
public final class PropertiesEvent extends EventObject {


	/* Constructors of PropertiesEvent *******************************************/

	public PropertiesEvent(Object source, int id, String propName) {
		// EventObject rejects a null source, so source must be non-null; id and propName are
		// stored unchecked, id being expected to match a constant below.
		super(source);
		this.eventId  = id;
		this.property = propName;
	}



	/* Public variables of PropertiesEvent **************************************/

	/** Notification that changed the value of some property. */
	public static final int PROPERTY_CHANGED = 1;

	/** Notification that new property was added. */
	public static final int PROPERTY_ADDED = 2;

	/** Notification that some property was removed from the set. */
	public static final int PROPERTY_REMOVED = 3;

	/** Notification that several properties changed. */
	public static final int PROPERTIES_CHANGED = 4;

    /** Returns name of the property in question. */
	public String getProperty() {
		// Returns the name exactly as passed to the constructor.
		return property;
	}


	/* Getters of PropertiesEvent *******************************************/

	/** Returns notification identifier of this event. */
	public final int getID() { return eventId; }



	/* Private variables of PropertiesEvent *************************************/

	/** Notification identifier of this event. */
	private final int eventId;

	/** Name of the property in question. */
	private final String property;
}
