/* Stand-in for the maker's torn.util library, which no registry serves. */
package torn.util;

import java.util.ArrayList;
import java.util.EventObject;

/** List of listeners; an event is dispatched over a copy, so a listener may remove itself. */
public class ListenerList {
	private final ArrayList<Object> listeners = new ArrayList<>();

	public void add(Object listener) {
		listeners.add(listener);
	}

	public void remove(Object listener) {
		listeners.remove(listener);
	}

	public boolean isEmpty() {
		return listeners.isEmpty();
	}

	public void dispatchEvent(EventDispatcher dispatcher, EventObject event) {
		for (Object listener : listeners.toArray())
			dispatcher.dispatchEvent(listener, event);
	}
}
