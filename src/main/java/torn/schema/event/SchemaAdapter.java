/*
 * Implements each SchemaListener callback as an empty method, so an observer can subclass it and
 * override only the notifications it needs.
 */
package torn.schema.event;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.util.InteractionMode;

/**
 * Adapter class for easy observation of <b>Schema</b>.
 *
 */
public class SchemaAdapter implements SchemaListener {

	public void elementAdded(Schema schema, Element elem) {}

	public void elementRemoved(Schema schema, Element elem) {}

	public void focusChanged(Schema schema) {}

	public void selectionChanged(Schema schema, Element element) {}

	public void interactionModeChanged(Schema schema, InteractionMode oldMode, InteractionMode newMode) {}
}
