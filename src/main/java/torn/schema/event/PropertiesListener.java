/*
 * Callbacks for changes to a Schema property set, each taking the PropertiesEvent that describes
 * that change.
 */
package torn.schema.event;

import java.util.EventListener;

/**
 * Interface allowing <b>Schema</b> properties tracking.
 *
 */
public interface PropertiesListener extends EventListener {
	
	public void propertyChanged(PropertiesEvent e);

	public void propertyAdded(PropertiesEvent e);

	public void propertyRemoved(PropertiesEvent e);

	public void propertiesChanged(PropertiesEvent e);
}
