/* Stand-in for the maker's torn.util library, which no registry serves. */
package torn.util;

import java.util.ArrayList;

/** Collects Disposable objects and disposes them all at once. */
public class Disposables {
	private final ArrayList<Disposable> items = new ArrayList<>();

	public void add(Disposable item) {
		items.add(item);
	}

	public void disposeAll() {
		for (Disposable item : items)
			item.dispose();
		items.clear();
	}
}
