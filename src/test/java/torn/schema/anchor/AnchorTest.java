/*
 * Tests the example anchor with a Box target: its component bounds with and without an arrow,
 * docking to the box's top-middle dock while its move handle is dragged, undocking when the target
 * is removed, the dock policy's fallback, and readonly mode. Each test runs inside one edt call,
 * so each mouse event is handled before the next assertion.
 */
package torn.schema.anchor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import torn.schema.SchemaFixture;
import torn.schema.example.Box;
import torn.schema.example.ExampleLibrary;
import torn.schema.util.InteractionMode;

import static org.junit.jupiter.api.Assertions.*;

class AnchorTest extends SchemaFixture {

	/**
	 * Instantiates the anchor template at (x,y) and returns the first Anchor among the schema's
	 * elements, or null; with several anchors present, which one comes back depends on the order
	 * of getElements.
	 */
	private ExampleLibrary.Anchor anchor(int x, int y) throws Exception {
		library.anchorTemplate.instantiate(schema, new Point[] {new Point(x, y)});
		for (Object e : schema.getElements())
			if (e instanceof ExampleLibrary.Anchor)
				return (ExampleLibrary.Anchor) e;
		return null;
	}

	@Test
	void anArrowAnchorSitsAtItsStartPointDrawnWithItsArrowOrTheCircle() throws Exception {
		edt(() -> {
			ExampleLibrary.Anchor anchor = anchor(100, 100);
			// The arrow runs from the start point (100,100) up to (100,88); the 13-by-13 component
			// spans x 94..106 and y 88..100.
			assertEquals(new Rectangle(94, 88, 13, 13), anchor.getComponent().getBounds());
			assertEquals(new Point2D.Double(100, 88), anchor.getEndPoint());
			// Local (6,10) is schema (100,98), on the arrow's line; (1,10) is (95,98), inside the
			// bounds but off the drawing.
			assertTrue(anchor.getComponent().contains(6, 10));
			assertFalse(anchor.getComponent().contains(1, 10));
			anchor.setArrow(null);
			// Without an arrow, the 9-by-9 circle is centred on the start point: 100 minus 4 gives
			// 96.
			assertEquals(new Rectangle(96, 96, 9, 9), anchor.getComponent().getBounds());
			assertTrue(anchor.getComponent().contains(1, 4));
		});
	}

	@Test
	void theMoveHandleDragsTheAnchorWhichDocksNearATargetAndFollowsItsDock() throws Exception {
		Box[] box = new Box[1];
		ExampleLibrary.Anchor[] anchor = new ExampleLibrary.Anchor[1];
		List<Object> heard = new ArrayList<>();
		edt(() -> {
			box[0] = box(100, 100, 100, 50);
			anchor[0] = anchor(300, 200);
			anchor[0].addAnchorableListener(heard::add);
			assertNull(anchor[0].getDock());
			assertFalse(anchor[0].isRedundant("startPoint"));
			// grab the arrow and drag it to 33 points above the dock (150,100)
			mouse(MouseEvent.MOUSE_MOVED, 300, 195, 0, MouseEvent.NOBUTTON);
			mouse(MouseEvent.MOUSE_PRESSED, 300, 195, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
			// The press was 5 above the start point (300,200), so the start point lands at drag y
			// plus 5: 67 here, which does not dock.
			mouse(MouseEvent.MOUSE_DRAGGED, 150, 62, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
			assertNull(anchor[0].getDock());
			// A start y of 69, 31 above the dock, is close enough: the anchor docks and snaps to
			// the dock point.
			mouse(MouseEvent.MOUSE_DRAGGED, 150, 64, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
			assertSame(box[0].dock, anchor[0].getDock());
			assertEquals(new Point2D.Double(150, 100), anchor[0].getStartPoint());
			assertTrue(anchor[0].isRedundant("startPoint"));
			assertTrue(anchor[0].isRedundant("angle"));
			// kept within 36 points of the dock, let go beyond
			mouse(MouseEvent.MOUSE_DRAGGED, 150, 59, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
			assertSame(box[0].dock, anchor[0].getDock());
			// A start y of 63 is 37 above the dock. Staying docked tolerates a larger distance
			// than docking needs, but not this one.
			mouse(MouseEvent.MOUSE_DRAGGED, 150, 58, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
			assertNull(anchor[0].getDock());
			mouse(MouseEvent.MOUSE_DRAGGED, 150, 90, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
			// A start y of 95 is 5 above the dock, so the anchor docks again and the release keeps
			// it.
			mouse(MouseEvent.MOUSE_RELEASED, 150, 90, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
			assertSame(box[0].dock, anchor[0].getDock());
			heard.clear();
			// place calls dock.move(null), which moves the dock point to (250,150), the new top
			// middle. The docked anchor follows and tells its listeners.
			box[0].place(new Rectangle(200, 150, 100, 50));
			assertEquals(new Point2D.Double(250, 150), anchor[0].getStartPoint());
			assertFalse(heard.isEmpty());
		});
	}

	@Test
	void aDockedAnchorUndocksWhenItsTargetIsRemoved() throws Exception {
		edt(() -> {
			Box box = box(100, 100, 100, 50);
			// (150,90) is 10 above the dock (150,100), so the anchor is docked as soon as it is
			// created.
			ExampleLibrary.Anchor anchor = anchor(150, 90);
			assertSame(box.dock, anchor.getDock());
			List<Object> heard = new ArrayList<>();
			anchor.addAnchorableListener(heard::add);
			schema.removeElement(box);
			assertNull(anchor.getDock());
			assertEquals(1, heard.size());
		});
	}

	@Test
	void aDockThatLosesItsPointLetsThePolicySearchAgain() throws Exception {
		edt(() -> {
			Box box = box(100, 100, 100, 50);
			ExampleLibrary.Anchor anchor = anchor(300, 200);
			AbstractDock vanishing = new AbstractDock(box, null, 0.0) {
				public void move(Point2D p) { set(null, 0.0); }
			};
			// The given dock leaves no point after its move, so the policy is expected to search
			// again and return the box's own dock.
			assertSame(box.dock, anchor.getPolicy().dock(schema, vanishing, new Point2D.Double(150, 90)));
		});
	}

	@Test
	void readonlyModeStopsAnchorUpdates() throws Exception {
		edt(() -> {
			ExampleLibrary.Anchor anchor = anchor(100, 100);
			schema.setInteractionMode(InteractionMode.READONLY);
			anchor.setStartPoint(new Point(200, 200));
			assertEquals(new Point(100, 100), anchor.getStartPoint());
		});
	}
}
