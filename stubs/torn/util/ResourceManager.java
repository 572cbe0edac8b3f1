/* Stand-in for the maker's torn.util library, which no registry serves. */
package torn.util;

import java.util.ArrayList;

import javax.swing.Icon;

/** Finds icons in the registered resource pools. */
public final class ResourceManager {
	private static final ArrayList<SimpleImageResourcePool> pools = new ArrayList<>();

	public static void addResourcePool(SimpleImageResourcePool pool) {
		pools.add(pool);
	}

	/** @return the icon of the first pool that has it, or null. */
	public static Icon getIcon(String name) {
		for (SimpleImageResourcePool pool : pools) {
			Icon icon = pool.getIcon(name);
			if (icon != null)
				return icon;
		}
		return null;
	}
}
