/* Stand-in for the maker's palio.application.util library, which no registry serves. */
package palio.application.util;

import javax.swing.Action;
import javax.swing.JToolBar;

public final class GUICreator {

	/** @return a tool bar with a button for each action. */
	public static JToolBar createToolBar(Object[] actions) {
		JToolBar toolBar = new JToolBar();
		for (Object action : actions)
			toolBar.add((Action) action);
		return toolBar;
	}
}
