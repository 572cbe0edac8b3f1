/* Stand-in for the maker's torn.gui library, which no registry serves. */
package torn.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import torn.util.Function;

/** Action that calls its function with no argument. */
public class GenericAction extends AbstractAction {
	private final Function function;

	public GenericAction(String name, Function function) {
		super(name);
		this.function = function;
	}

	public void actionPerformed(ActionEvent e) {
		function.invoke();
	}
}
