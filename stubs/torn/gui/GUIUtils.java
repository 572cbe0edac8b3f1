/* Stand-in for the maker's torn.gui library, which no registry serves. */
package torn.gui;

import java.awt.Window;

public final class GUIUtils {

	public static void centerOnScreen(Window window) {
		window.setLocationRelativeTo(null);
	}
}
