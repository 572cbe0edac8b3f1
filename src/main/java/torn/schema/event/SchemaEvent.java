package torn.schema.event;

import java.util.EventObject;

import torn.schema.Element;
import torn.schema.Schema;

/**
 * Event describing a change in a <b>Schema</b>.
 *
 */
public final class SchemaEvent extends EventObject {


	/* Constructors of SchemaEvent  **********************************************/

	public SchemaEvent(Schema src, Element elem, int id) {
		// EventObject rejects a null source, so src must be non-null; elem and id are stored
		// unchecked.
		super(src);
		this.elem = elem;
		this.id   = id;
	}



	/* Public variables of SchemaEvent  *****************************************/

	/** Notification that a new element has been added to the schema. */
	public static final int ELEMENT_ADDED = 0;

	/** Notification that an element has been removed from the schema */
	public static final int ELEMENT_REMOVED = 1;

	/** Notification that activation of the schema has changed. */
	public static final int ACTIVATION_CHANGED = 2;

	/** Notification that selection has changed. */
	public static final int SELECTION_CHANGED = 4;

	/** Returns element associated with this event. */
	public final Element getElement() { return elem; }


	/* Getters of SchemaEvent  ******************************************/

	/** Returns notification identifier of this event. */
	public final int getID() { return id; }



	/* Private variables of SchemaEvent  ****************************************/

	private final Element elem;
	/**
	 * Holds one of the constants above: 0, 1, 2 or 4; no constant uses 3.
	 */
	private final int id;
}
