/*
 * Tests the drawn parts of an element in a shown schema: how a Box's shape is painted and hit, how
 * its HandleFrame picks cursors and turns drags into resizes or moves, how speed parts follow the
 * schema colours and the owner's highlight, and what SpeedEdit's documents and key and focus
 * handling do.
 */
package torn.schema.parts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

import torn.schema.SchemaFixture;
import torn.schema.example.Box;

import static org.junit.jupiter.api.Assertions.*;

class PartsTest extends SchemaFixture {

	/**
	 * Paints the component alone into an ARGB image of its own size; pixels it leaves untouched
	 * read 0.
	 */
	private static int pixel(JComponent c, int x, int y) {
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
		c.paint(image.getGraphics());
		return image.getRGB(x, y);
	}

	@Test
	void aShapeIsDrawnInTheSchemaColoursWithItsStrokeAndHitOnlyInside() throws Exception {
		edt(() -> {
			Box box = new Box(library, schema) {
				{ setStroke(new BasicStroke(3)); }
			};
			box.place(new Rectangle(20, 20, 60, 40));
			schema.addElement(box);
			JComponent c = box.getComponent();
			// The 60-by-40 rectangle at (20,20), grown by 2 on every side.
			assertEquals(new Rectangle(18, 18, 64, 44), c.getBounds());
			// Local (1,22) is schema (19,40), on the left edge of the 3-point stroke; (10,22) lies
			// inside, and the shape is not filled.
			assertEquals(Color.black.getRGB(), pixel(c, 1, 22));
			assertEquals(0, pixel(c, 10, 22));
			schema.getAccessibleSharedProperties().putValue("foregroundColor", Color.red);
			assertEquals(Color.red.getRGB(), pixel(c, 1, 22));
			mouse(MouseEvent.MOUSE_MOVED, 40, 40, 0, MouseEvent.NOBUTTON);
			// Hovering the box highlights it, and the edge is then drawn in blue.
			assertEquals(Color.blue.getRGB(), pixel(c, 1, 22));
			assertTrue(c.contains(2, 2));
			// (2,2) is the corner (20,20). (1,1) lies outside, and so does (62,42), the far corner
			// (80,60).
			assertFalse(c.contains(1, 1));
			assertFalse(c.contains(62, 42));
		});
	}

	@Test
	void handlesCoverTheComponentShowTheirCursorAndReportDrags() throws Exception {
		Box[] box = new Box[1];
		edt(() -> box[0] = box(20, 20, 60, 40));
		// Lets queued work on the event thread finish before the handles are checked.
		flush();
		edt(() -> {
			HandleFrame handles = box[0].handles;
			assertEquals(new Rectangle(0, 0, 64, 44), handles.getBounds());
			// Schema (50,40) is inside the box and away from its corners, so the move handle is
			// under the pointer.
			mouse(MouseEvent.MOUSE_MOVED, 50, 40, 0, MouseEvent.NOBUTTON);
			assertEquals(Cursor.HAND_CURSOR, handles.getCursor().getType());
			// Schema (79,59) is at the bottom-right corner of the shape, so a resize handle is
			// under the pointer.
			mouse(MouseEvent.MOUSE_MOVED, 79, 59, 0, MouseEvent.NOBUTTON);
			assertEquals(Cursor.NW_RESIZE_CURSOR, handles.getCursor().getType());
			// Dragging that corner by (10,5) resizes the box from 60x40 to 70x45 and keeps its
			// origin.
			drag(79, 59, 89, 64);
			assertEquals(new Rectangle(20, 20, 70, 45), box[0].getShape().getBounds());
		});
		flush();
		edt(() -> {
			// With only the move handle left, dragging the same corner by (10,10) moves the box to
			// (30,30) and keeps its size.
			box[0].handles.setMask(HandleFrame.MOVE_HANDLE);
			drag(89, 64, 99, 74);
			assertEquals(new Rectangle(30, 30, 70, 45), box[0].getShape().getBounds());
		});
	}

	private void drag(int x, int y, int toX, int toY) {
		// A move precedes the press, as the toolkit sends them, so the handle frame sees the
		// pointer before the button goes down.
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0, MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_DRAGGED, toX, toY, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_RELEASED, toX, toY, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
	}

	@Test
	void speedPartsFollowTheSchemaColoursAndTheOwnersHighlight() throws Exception {
		edt(() -> {
			Box box = box(20, 20, 60, 40);
			SpeedButton button = new SpeedButton(box, schema, "tip", null, true, true);
			SpeedEdit edit = new SpeedEdit(box, schema, "abc");
			schema.getAccessibleSharedProperties().putValue("foregroundColor", Color.red);
			schema.getAccessibleSharedProperties().putValue("backgroundColor", Color.yellow);
			for (JComponent part : new JComponent[] {box.label, button, edit}) {
				assertEquals(Color.red, part.getForeground());
				assertEquals(Color.yellow, part.getBackground());
			}
			// Entering the button turns its line border blue, while the owner is not yet
			// highlighted.
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
			assertEquals(Color.blue, ((LineBorder) button.getBorder()).getLineColor());
			// Hovering the owner box turns every part's foreground blue.
			mouse(MouseEvent.MOUSE_MOVED, 40, 40, 0, MouseEvent.NOBUTTON);
			for (JComponent part : new JComponent[] {box.label, button, edit})
				assertEquals(Color.blue, part.getForeground());
		});
	}

	/**
	 * Inserts the text into the empty document and returns what the document kept.
	 */
	private static String typed(Document document, String text) throws Exception {
		document.insertString(0, text, null);
		return document.getText(0, document.getLength());
	}

	@Test
	void speedEditDocumentsEscapeAndFocusLoss() throws Exception {
		edt(() -> {
			// Each document turns a space into an underscore. They differ in case: all upper,
			// first letter upper with the rest lower, and all lower.
			assertEquals("AB_C", typed(new SpeedEdit.AllUpperDocument(), "ab c"));
			assertEquals("Hello_world", typed(new SpeedEdit.FirstUpperDocument(), "hELLO wORLD"));
			assertEquals("ab_c", typed(new SpeedEdit.AllLowerDocument(), "AB C"));

			SpeedEdit edit = new SpeedEdit(box(20, 20, 60, 40), schema, "abc");
			List<ActionEvent> actions = new ArrayList<>();
			edit.addActionListener(actions::add);
			// Adds x after abc. Escape then restores the text the edit started with, and a focus
			// loss fires exactly one action.
			edit.getDocument().insertString(3, "x", null);
			for (KeyListener l : edit.getKeyListeners())
				l.keyPressed(new KeyEvent(edit, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			assertEquals("abc", edit.getText());
			for (FocusListener l : edit.getFocusListeners())
				l.focusLost(new FocusEvent(edit, FocusEvent.FOCUS_LOST));
			assertEquals(1, actions.size());
		});
	}
}
