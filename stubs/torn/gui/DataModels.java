/* Stand-in for the maker's torn.gui library, which no registry serves. */
package torn.gui;

import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import torn.util.Function;

public final class DataModels {

	public static ListModel createListModel(final Object[] items) {
		return createListModel(Arrays.asList(items));
	}

	public static ListModel createListModel(final List items) {
		return new AbstractListModel() {
			public int getSize() {
				return items.size();
			}

			public Object getElementAt(int index) {
				return items.get(index);
			}
		};
	}

	/** Shows each item of <code>model</code> as the function gives it. */
	public static ListModel createMappedListModel(final ListModel model, final Function function) {
		return new ListModel() {
			public int getSize() {
				return model.getSize();
			}

			public Object getElementAt(int index) {
				return function.invoke(model.getElementAt(index));
			}

			public void addListDataListener(ListDataListener l) {
				model.addListDataListener(l);
			}

			public void removeListDataListener(ListDataListener l) {
				model.removeListDataListener(l);
			}
		};
	}
}
