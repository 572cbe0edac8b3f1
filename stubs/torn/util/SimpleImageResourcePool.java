/* Stand-in for the maker's torn.util library, which no registry serves. */
package torn.util;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Loads images from one folder on the class path. */
public class SimpleImageResourcePool {
	private final String folder;

	public SimpleImageResourcePool(String folder) {
		this.folder = folder;
	}

	/** @return the image <code>folder/name</code>, or null when there is none. */
	public Icon getIcon(String name) {
		URL url = SimpleImageResourcePool.class.getClassLoader().getResource(folder + '/' + name);
		return url != null ? new ImageIcon(url) : null;
	}
}
