/*
 * Tests the pieces that route mouse events without a schema. GlassPaneHandler passes each
 * glass-pane event to a filter listener and then to the deepest visible component under it in a
 * target, adding enter and exit events. DescendantListener follows a container's descendants as
 * they come and go, and ListenerFactory builds a document listener. Only the fixture's static edt
 * is used.
 */
package torn.schema.util;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static torn.schema.SchemaFixture.edt;

class MouseRoutingTest {

	private final List<String> seen = new ArrayList<>();

	private MouseInputAdapter recorder(String name, boolean consumeClicks) {
		return new MouseInputAdapter() {
			private void record(MouseEvent e) {
				// paramString starts with MOUSE_ and the type, so the characters from 6 to the
				// first comma give names such as MOVED.
				String type = e.paramString().substring(6, e.paramString().indexOf(','));
				seen.add(name + " " + type + " " + e.getX() + "," + e.getY());
				// The filter consumes clicks, so those never reach the components.
				if (consumeClicks && e.getID() == MouseEvent.MOUSE_CLICKED)
					e.consume();
			}
			public void mouseClicked(MouseEvent e) { record(e); }
			public void mousePressed(MouseEvent e) { record(e); }
			public void mouseReleased(MouseEvent e) { record(e); }
			public void mouseEntered(MouseEvent e) { record(e); }
			public void mouseExited(MouseEvent e) { record(e); }
			public void mouseDragged(MouseEvent e) { record(e); }
			public void mouseMoved(MouseEvent e) { record(e); }
		};
	}

	/**
	 * A null layout keeps the bounds as set by hand.
	 */
	private static JPanel panel(int x, int y, int size) {
		JPanel panel = new JPanel(null);
		panel.setBounds(x, y, size, size);
		return panel;
	}

	@Test
	void glassPaneEventsReachTheDeepestVisibleComponentAfterTheFilter() throws Exception {
		edt(() -> {
			JLayeredPane target = new JLayeredPane();
			target.setBounds(0, 0, 200, 200);
			JPanel hidden = panel(0, 0, 200), outer = panel(10, 10, 100), inner = panel(10, 10, 50), glass = panel(0, 0, 200);
			// Invisible, so routing skips it even though it covers the whole target.
			hidden.setVisible(false);
			target.add(hidden);
			target.add(outer);
			outer.add(inner);
			for (JPanel p : new JPanel[] {hidden, outer, inner}) {
				MouseInputAdapter r = recorder(p == inner ? "inner" : p == outer ? "outer" : "hidden", false);
				p.addMouseListener(r);
				p.addMouseMotionListener(r);
			}
			new GlassPaneHandler(glass, target, recorder("filter", true)).activate(true);
			int[][] events = {
				{MouseEvent.MOUSE_MOVED, 30, 30}, {MouseEvent.MOUSE_MOVED, 15, 15}, {MouseEvent.MOUSE_PRESSED, 15, 15},
				{MouseEvent.MOUSE_DRAGGED, 150, 150}, {MouseEvent.MOUSE_RELEASED, 150, 150}, {MouseEvent.MOUSE_CLICKED, 150, 150}};
			for (int[] e : events)
				glass.dispatchEvent(new MouseEvent(glass, e[0], 0, 0, e[1], e[2], 1, false, MouseEvent.BUTTON1));
		});
		// (30,30) lies in inner, at (20,20), as local (10,10). Moving to (15,15) leaves inner at
		// (-5,-5) and enters outer at (5,5). After the press on outer, the drag to (150,150)
		// leaves outer, which still gets the drag and release at (140,140); with nothing under
		// that point, the filter's entry comes in glass coordinates. The consumed click reaches
		// only the filter.
		assertEquals(List.of(
			"filter ENTERED 10,10", "inner ENTERED 10,10", "filter MOVED 10,10", "inner MOVED 10,10",
			"filter EXITED -5,-5", "inner EXITED -5,-5", "filter ENTERED 5,5", "outer ENTERED 5,5",
			"filter MOVED 5,5", "outer MOVED 5,5", "filter PRESSED 5,5", "outer PRESSED 5,5",
			"filter EXITED 140,140", "outer EXITED 140,140", "filter ENTERED 150,150",
			"filter DRAGGED 140,140", "outer DRAGGED 140,140",
			"filter RELEASED 140,140", "outer RELEASED 140,140", "filter CLICKED 150,150"), seen);
	}

	@Test
	void aComponentThatIsNoContainerTakesTheEventsAtItsOwnPoint() throws Exception {
		edt(() -> {
			JLayeredPane target = new JLayeredPane();
			target.setBounds(0, 0, 200, 200);
			Canvas canvas = new Canvas();
			canvas.setBounds(20, 20, 50, 50);
			target.add(canvas);
			MouseInputAdapter r = recorder("canvas", false);
			canvas.addMouseListener(r);
			canvas.addMouseMotionListener(r);
			JPanel glass = panel(0, 0, 200);
			new GlassPaneHandler(glass, target, null).activate(true);
			glass.dispatchEvent(new MouseEvent(glass, MouseEvent.MOUSE_MOVED, 0, 0, 30, 30, 0, false));
		});
		// The canvas at (20,20) gets (30,30) as local (10,10), preceded by an entry, with no
		// filter in between.
		assertEquals(List.of("canvas ENTERED 10,10", "canvas MOVED 10,10"), seen);
	}

	@Test
	void descendantListenerInstallsOnEveryDescendantUntilDisposed() throws Exception {
		edt(() -> {
			Set<Component> installed = new HashSet<>();
			JPanel root = new JPanel(), child = new JPanel(), grandchild = new JPanel(), late = new JPanel();
			root.add(child);
			child.add(grandchild);
			DescendantListener listener = new DescendantListener(root, new DescendantListener.Delegate() {
				// Fails on a second install of the same component without an uninstall between.
				public void installToComponent(Component c) { assertTrue(installed.add(c)); }
				public void uninstallFromComponent(Component c) { assertTrue(installed.remove(c)); }
			}, true);
			// The root itself gets nothing; its existing descendants are installed at once.
			assertEquals(Set.of(child, grandchild), installed);
			grandchild.add(late);
			assertEquals(Set.of(child, grandchild, late), installed);
			child.remove(grandchild);
			// Removing grandchild uninstalls its whole subtree, late included.
			assertEquals(Set.of(child), installed);
			listener.dispose();
			assertEquals(Set.of(), installed);
			root.add(grandchild);
			// After dispose, newly added components are no longer followed.
			assertEquals(Set.of(), installed);
		});
	}

	@Test
	void documentListenerCallsItsFunctionOnEachEdit() throws Exception {
		int[] calls = new int[1];
		PlainDocument document = new PlainDocument();
		document.addDocumentListener(ListenerFactory.document_onChange(args -> calls[0]++));
		document.insertString(0, "abc", null);
		document.remove(0, 1);
		// One call for the insert and one for the remove.
		assertEquals(2, calls[0]);
	}
}
