/* Stand-in for the maker's torn.util library, which no registry serves. */
package torn.util;

import java.util.EventObject;

/** Delivers one event to one listener of a ListenerList. */
public interface EventDispatcher {
	public void dispatchEvent(Object listener, EventObject event);
}
