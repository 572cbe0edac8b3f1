/*
 * Tests the property editor dialog through its Swing controls. Two boxes are selected with right
 * clicks and the edit button is pressed. The showing dialog's component tree is then gathered into
 * parts, where the lists, text area and status label are found by type and order. The first box's
 * bounds are read and edited; switching property with an unsaved edit must keep the text and show
 * a status prompt, and saving must move the box. Unparsable text must log an error, and cancel
 * must put back the saved text.
 */
package torn.schema.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import torn.schema.SchemaException;
import torn.schema.SchemaFixture;
import torn.schema.example.Box;

import static org.junit.jupiter.api.Assertions.*;

class PropertyEditorTest extends SchemaFixture {

	/**
	 * Filled once, in depth-first order with each container ahead of its children, so part and the
	 * status lookup depend on the dialog's layout order.
	 */
	private final List<Component> parts = new ArrayList<>();

	private void collect(Component c) {
		parts.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child);
	}

	/**
	 * Returns the index-th component of the given type in that order; get throws when there are
	 * fewer.
	 */
	private <T> T part(Class<T> type, int index) {
		return parts.stream().filter(type::isInstance).map(type::cast).skip(index).findFirst().get();
	}

	private static List<Object> items(JList list) {
		List<Object> items = new ArrayList<>();
		ListModel model = list.getModel();
		for (int i = 0; i < model.getSize(); i++)
			items.add(model.getElementAt(i));
		return items;
	}

	@Test
	void editsTheSelectedElementsProperties() throws Exception {
		Box[] boxes = new Box[2];
		edt(() -> {
			boxes[0] = box(20, 20, 60, 40);
			boxes[0].setName("Start");
			boxes[1] = box(120, 20, 60, 40);
			boxes[1].setName(null);
			click(40, 40, MouseEvent.BUTTON3, 0);
			click(140, 40, MouseEvent.BUTTON3, InputEvent.CTRL_DOWN_MASK);
			click(140, 40, MouseEvent.BUTTON3, 0);
		});
		// invokeLater returns at once, so the test thread goes on to the polling below while the
		// click runs on the event thread.
		SwingUtilities.invokeLater(() -> button("Edytuj").doClick());
		// Polls until a showing dialog appears; the isEmpty check stops a later poll from
		// collecting the tree a second time.
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && parts.isEmpty())
					collect(w);
			return !parts.isEmpty();
		});
		JList elements = part(JList.class, 0), properties = part(JList.class, 1);
		JTextArea text = part(JTextArea.class, 0);
		JLabel status = (JLabel) parts.get(parts.size() - 1);
		try {
			List<Object> names = items(elements);
			assertTrue(names.contains("Start"));
			// The unnamed box is listed as "@" plus its list index: with "Start" at 0 this expects
			// "@1".
			assertTrue(names.contains("@" + (1 - names.indexOf("Start"))));
			edt(() -> elements.setSelectedIndex(names.indexOf("Start")));
			waitFor(() -> items(properties).contains("bounds"));
			edt(() -> properties.setSelectedIndex(items(properties).indexOf("bounds")));
			// The expected text is 2 pixels larger on each side than the box made at
			// (20,20,60,40).
			waitFor(() -> "(18,18,64,44)".equals(text.getText()));

			edt(() -> text.setText("(30,30,80,50)"));
			edt(() -> properties.setSelectedIndex(items(properties).indexOf("name")));
			waitFor(() -> status.getText().startsWith("Wybierz \"Zapisz\" lub \"Anuluj\" przed zmian\u0105"));
			assertEquals("(30,30,80,50)", text.getText());
			edt(() -> button("Zapisz zmiany").doClick());
			assertEquals(new Rectangle(30, 30, 80, 50), boxes[0].getComponent().getBounds());

			// Waits until cancel is disabled after the save before making the next edit.
			waitFor(() -> !button("Anuluj zmiany").isEnabled());
			edt(() -> text.setText("(30,30"));
			edt(() -> button("Zapisz zmiany").doClick());
			assertEquals(SchemaException.CANNOT_PARSE_PROPERTY, errors.get(0).getExceptionId());
			edt(() -> button("Anuluj zmiany").doClick());
			// Cancel puts back the last saved text, not the unparsable one.
			assertEquals("(30,30,80,50)", text.getText());
		} finally {
			// Runs in finally, so editing is finished on the event thread even when an assertion
			// fails.
			edt(PropertyEditor::finishEditing);
		}
	}
}
