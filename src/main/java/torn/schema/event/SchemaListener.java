package torn.schema.event;

import java.util.EventListener;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.util.InteractionMode;

/**
 * Interface allowing <b>Schema</b> tracking.
 *
 */
public interface SchemaListener extends EventListener {


	/**
	 * Invoked when a new Element has been added to schema.
	 */
	public void elementAdded(Schema schema, Element elem);

	/**
	 * Invoked when an Element has been removed from schema.
	 */
	public void elementRemoved(Schema schema, Element elem);

	/** Invoked when the focus of the schema changes. */
	public void focusChanged(Schema schema);

	/** Invoked when the selection of the schema changes. */
	public void selectionChanged(Schema schema, Element elem);


	/** Changes in the interaction mode. */
	public void interactionModeChanged(Schema schema, InteractionMode oldMode, InteractionMode newMode);

}
