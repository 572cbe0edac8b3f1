/*
 * Tests DefaultSchema through the fixture's shown frame: adding and removing elements on layers
 * with listener calls, preferred size, painting with shared colours and antialiasing, placing
 * elements from one- and two-point templates, selection and the right-click menu, hover highlight
 * and focus activation, bring-to-front, groups, and events held back in massive-changes mode.
 */
package torn.schema.util;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JViewport;

import org.junit.jupiter.api.Test;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.SchemaFixture;
import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;
import torn.schema.event.SchemaAdapter;
import torn.schema.example.Box;
import torn.schema.example.ExampleLibrary;

import static org.junit.jupiter.api.Assertions.*;

class DefaultSchemaTest extends SchemaFixture {

	@Test
	void addAndRemovePutTheComponentOnItsLayerAndTellTheListeners() throws Exception {
		edt(() -> {
			List<String> told = new ArrayList<>();
			schema.addSchemaListener(new SchemaAdapter() {
				public void elementAdded(Schema s, Element e) { told.add("added " + e); }
				public void elementRemoved(Schema s, Element e) { told.add("removed " + e); }
			});
			Box box = box(20, 20, 60, 40);
			// The box is named only after adding, so the added message shows an empty name; the
			// removal shows a, since toString gives the name.
			box.setName("a");
			JLayeredPane layers = (JLayeredPane) box.getComponent().getParent();
			// The component sits in a JLayeredPane, on the default layer.
			assertEquals(SchemaConstants.DEFAULT_LAYER, layers.getLayer(box.getComponent()));
			assertEquals(Set.of(box), schema.getElements());
			schema.removeElement(box);
			// Removal detaches the component as well.
			assertNull(box.getComponent().getParent());
			assertTrue(schema.getElements().isEmpty());
			assertEquals(List.of("added ", "removed a"), told);
		});
	}

	@Test
	void preferredSizeCoversTheContainerAndGrowsWithMovedElements() throws Exception {
		// Runs off the event thread; the fixture flushed after showing the frame, so the viewport
		// already has its size.
		JViewport viewport = (JViewport) schema.getParent();
		assertTrue(schema.getPreferredSize().width >= viewport.getWidth());
		assertTrue(schema.getPreferredSize().height >= viewport.getHeight());
		// The bounds property moves the component to (500,400,100,50), so its far corner is
		// (600,450).
		edt(() -> box(20, 20, 60, 40).putValue("bounds", new Rectangle(500, 400, 100, 50)));
		flush();
		// The preferred size reaches 5 points beyond that corner on each axis.
		assertEquals(new java.awt.Dimension(605, 455), schema.getPreferredSize());
	}

	/**
	 * Paints the schema on the event thread into an opaque 100-by-100 image.
	 */
	private BufferedImage paint() throws Exception {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		edt(() -> schema.paint(image.getGraphics()));
		return image;
	}

	@Test
	void sharedColorsAndAntialiasingAreFollowed() throws Exception {
		edt(() -> {
			assertEquals(Color.black, SchemaUtils.getForegroundColor(schema));
			schema.getAccessibleSharedProperties().putValue("backgroundColor", Color.green);
			ExampleLibrary.Anchor anchor = new ExampleLibrary.Anchor(library, schema);
			schema.addElement(anchor);
			// A black anchor at (50,50) gives the image edges to count.
			anchor.setStartPoint(new java.awt.Point(50, 50));
		});
		flush();
		assertEquals(Color.green.getRGB(), paint().getRGB(1, 1));
		// Without antialiasing, every pixel is black or pure green; greys counts any other colour.
		assertEquals(0, greys(paint()));
		// The schema follows the antialiasing value of its implementation properties, so edges
		// blend into other colours.
		edt(() -> implementation.putValue("antialiasing", Boolean.TRUE));
		assertTrue(greys(paint()) > 0);
	}

	private static int greys(BufferedImage image) {
		int n = 0;
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++) {
				// Drops the alpha byte.
				int rgb = image.getRGB(x, y) & 0xffffff;
				n += (rgb != 0 && rgb != 0x00ff00) ? 1 : 0;
			}
		return n;
	}

	@Test
	void twoPointTemplateTakesPressAndRelease() throws Exception {
		edt(() -> {
			implementation.putValue("template", library.boxTemplate);
			mouse(MouseEvent.MOUSE_MOVED, 20, 20, 0, MouseEvent.NOBUTTON);
			mouse(MouseEvent.MOUSE_PRESSED, 20, 20, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
			// The press at (20,20) and the release at (100,70) give the two corners: an 80-by-50
			// box at (20,20).
			mouse(MouseEvent.MOUSE_DRAGGED, 100, 70, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
			mouse(MouseEvent.MOUSE_RELEASED, 100, 70, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
			Box box = (Box) schema.getElements().iterator().next();
			assertEquals(new Rectangle(20, 20, 80, 50), box.getShape().getBounds());
			// The template is used once, then cleared.
			assertNull(implementation.getValue("template"));
		});
	}

	@Test
	void onePointTemplateTakesAClickButNotInReadonlyMode() throws Exception {
		edt(() -> {
			implementation.putValue("template", library.anchorTemplate);
			schema.setInteractionMode(InteractionMode.READONLY);
			// In readonly mode, a click with a template places nothing.
			click(50, 60, MouseEvent.BUTTON1, 0);
			assertTrue(schema.getElements().isEmpty());
			schema.setInteractionMode(InteractionMode.NORMAL);
			click(50, 60, MouseEvent.BUTTON1, 0);
			ExampleLibrary.Anchor anchor = (ExampleLibrary.Anchor) schema.getElements().iterator().next();
			// A one-point template takes the click point as the anchor's start point.
			assertEquals(new java.awt.Point(50, 60), anchor.getStartPoint());
			assertNull(implementation.getValue("template"));
		});
	}

	@Test
	void rightClickSelectsAndShowsTheMenuWhoseUsunRemovesTheSelection() throws Exception {
		Box[] boxes = new Box[2];
		edt(() -> {
			boxes[0] = box(20, 20, 60, 40);
			boxes[1] = box(120, 20, 60, 40);
			// A right-click on the first box selects it alone and opens the popup menu.
			click(40, 40, MouseEvent.BUTTON3, 0);
		});
		assertTrue(schema.isElementSelected(boxes[0]));
		assertFalse(schema.isElementSelected(boxes[1]));
		// Activation follows later through the event queue, so the test polls for it.
		waitFor(() -> schema.getActiveElement() == boxes[0]);
		button("Edytuj");
		JMenu properties = (JMenu) button("W\u0142a\u015bciwo\u015bci");
		// The properties submenu offers name only; bounds is not listed.
		assertEquals(1, properties.getItemCount());
		assertEquals("name", properties.getItem(0).getText());
		edt(() -> {
			// Ctrl+right-click toggles box 1 in the selection: added, removed, then added again. A
			// plain right-click on it afterwards keeps box 0 selected too.
			click(140, 40, MouseEvent.BUTTON3, InputEvent.CTRL_DOWN_MASK);
			assertTrue(schema.isElementSelected(boxes[1]));
			click(140, 40, MouseEvent.BUTTON3, InputEvent.CTRL_DOWN_MASK);
			assertFalse(schema.isElementSelected(boxes[1]));
			click(140, 40, MouseEvent.BUTTON3, InputEvent.CTRL_DOWN_MASK);
			click(140, 40, MouseEvent.BUTTON3, 0);
			assertTrue(schema.isElementSelected(boxes[0]));
		});
		// The menu's removal item deletes both selected boxes.
		edt(() -> button("Usu\u0144").doClick());
		assertTrue(schema.getElements().isEmpty());
	}

	@Test
	void menuFollowsPropertiesEditorAndDoesNothingInReadonlyMode() throws Exception {
		Box[] box = new Box[1];
		edt(() -> {
			implementation.putValue("propertiesEditor", Boolean.FALSE);
			box[0] = box(20, 20, 60, 40);
			click(40, 40, MouseEvent.BUTTON3, 0);
			// With propertiesEditor off, the edit item is absent, so button fails with an
			// AssertionError.
			assertThrows(AssertionError.class, () -> button("Edytuj"));
			schema.setInteractionMode(InteractionMode.READONLY);
			// In readonly mode the removal item does nothing.
			button("Usu\u0144").doClick();
			assertEquals(Set.of(box[0]), schema.getElements());
			// A right-click on empty space clears the selection, even in readonly mode.
			click(200, 150, MouseEvent.BUTTON3, 0);
			assertFalse(schema.isElementSelected(box[0]));
		});
	}

	@Test
	void mouseOverHighlightsAnElementUntil200MsAfterItLeaves() throws Exception {
		Box[] box = new Box[1];
		edt(() -> {
			box[0] = box(20, 20, 60, 40);
			mouse(MouseEvent.MOUSE_MOVED, 40, 40, 0, MouseEvent.NOBUTTON);
			assertTrue(box[0].isHighlighted());
			assertEquals(Color.blue, box[0].label.getForeground());
			mouse(MouseEvent.MOUSE_MOVED, 200, 150, 0, MouseEvent.NOBUTTON);
			// Leaving the box does not drop the highlight at once.
			assertTrue(box[0].isHighlighted());
		});
		waitFor(() -> !box[0].isHighlighted());
	}

	@Test
	void focusInsideAnElementMakesItActive() throws Exception {
		Box[] boxes = new Box[2];
		edt(() -> {
			boxes[0] = box(20, 20, 60, 40);
			boxes[1] = box(120, 20, 60, 40);
		});
		// Focus requests need the frame to be focused first.
		waitFor(() -> frame.isFocused());
		edt(() -> boxes[1].handles.requestFocusInWindow());
		waitFor(() -> schema.getActiveElement() == boxes[1]);
		assertTrue(boxes[1].isHighlighted());
		edt(() -> schema.requestFocusInWindow());
		// Focus on the schema itself, outside any element, leaves no element active.
		waitFor(() -> schema.getActiveElement() == null);
	}

	@Test
	void anActivatedElementComesToTheFrontOfItsLayer() throws Exception {
		edt(() -> {
			Box back = box(20, 20, 60, 40);
			Box front = box(30, 30, 60, 40);
			JLayeredPane layers = (JLayeredPane) back.getComponent().getParent();
			// Added later, front starts behind back at position 1; activation moves it to position
			// 0, the front of its layer.
			assertEquals(1, layers.getPosition(front.getComponent()));
			schema.activateElement(front);
			assertEquals(0, layers.getPosition(front.getComponent()));
		});
	}

	@Test
	void anElementLeavesWithTheMemberOfItsGroup() throws Exception {
		edt(() -> {
			Box member = box(20, 20, 60, 40);
			Box owner = new Box(library, schema) {
				{ addToGroup(member); }
			};
			schema.addElement(owner);
			// Removing the member takes its group's owner along.
			schema.removeElement(member);
			assertTrue(schema.getElements().isEmpty());
		});
	}

	@Test
	void massiveChangesHoldBackEventsUntilTheyEnd() throws Exception {
		edt(() -> {
			Box box = box(20, 20, 60, 40);
			List<Integer> events = new ArrayList<>();
			box.addPropertiesListener(new PropertiesListener() {
				public void propertyChanged(PropertiesEvent e) { events.add(e.getID()); }
				public void propertyAdded(PropertiesEvent e) { events.add(e.getID()); }
				public void propertyRemoved(PropertiesEvent e) { events.add(e.getID()); }
				public void propertiesChanged(PropertiesEvent e) { events.add(e.getID()); }
			});
			schema.setInteractionMode(InteractionMode.MASSIVE_CHANGES);
			box.setName("a");
			box.setName("b");
			// In massive-changes mode, the two renames send nothing.
			assertEquals(List.of(), events);
			schema.setInteractionMode(InteractionMode.NORMAL);
			// Leaving that mode sends one PROPERTIES_CHANGED in place of the held-back changes.
			assertEquals(List.of(PropertiesEvent.PROPERTIES_CHANGED), events);
		});
	}
}
