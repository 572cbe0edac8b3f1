package torn.schema.parts;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

import torn.schema.util.Resizeable;

/**
 * Component allowing resize of an arbitrary component. 
 *
 * <p>It covers the whole component and handles the cursor state over its handles.</p>
 */
public final class HandleFrame extends JComponent implements Resizeable {



	/* Constructors of HandleFrame **********************************************/

	public HandleFrame(JComponent comp, Resizeable target, int mask) {
		this.comp   = comp;
		this.target = target;
		this.mask   = mask;

		// The handle constants are bit flags tested against mask, so any combination can be
		// enabled.
		comp.addComponentListener(componentListener);
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);
	}


	/**
	 * For internal use only, it does nothing.
	 */
	public final void resized(Rectangle bounds, int modifiers) {}


	/* Component Listener Methods of HandleFrame ********************************/

	/**
	 * Used for watching resize of the component we have to match.
	 */
	private final ComponentListener componentListener = new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			Dimension size = comp.getSize();
			// Placed at 0,0 with comp's size, so it covers comp when added as its child and
			// follows every resize.
			setBounds(0, 0, size.width, size.height);
		}
	};


	/* Focus Traversal Policy Methods of HandleFrame ****************************/

	/** This component can always receive focus. */
	public final boolean isFocusable() {
		return true;
	}


	/* Mouse Input Listener Methods of HandleFrame ******************************/

	/** Point where the drag started. */
	private Point startPoint = null;

	/** Number of handle which is being resized. */
	private int handle = 0;

	/**
	 * Used for watching mouse presses and drags over the handles.
	 */
	private final MouseInputListener mouseListener = new MouseInputAdapter() {

		public void mousePressed(MouseEvent e) {
			// Any button press focuses the frame; only the left button arms a drag.
			requestFocusInWindow();

			if (SwingUtilities.isLeftMouseButton(e)) {
				int x = e.getX();
				int y = e.getY();
				// The handle is fixed at press time, so the drag keeps acting on it after the
				// pointer leaves that handle's area.
				handle = getHandle(x, y);
				startPoint = new Point(x, y);
			} else {
				// A null start point makes mouseDragged ignore the drag.
				startPoint = null;
			}			
		}		
		
		public void mouseReleased(MouseEvent e) {
			startPoint = null;
		}

		public void mouseMoved(MouseEvent e) {
			setCursor(Cursor.getPredefinedCursor(getCursor(getHandle(e.getX(), e.getY()))));
		}

		public void mouseDragged(MouseEvent e) {
			if (startPoint == null)
				return;

			Point point = e.getPoint();
			Rectangle or = comp.getBounds();
			int x = point.x - startPoint.x;
			int y = point.y - startPoint.y;

			// East and south handles advance startPoint each event, so x and y are per-event
			// steps. Handles moving the top or left edge keep it: when the target applies the new
			// bounds, comp's origin moves and the frame-local mouse coordinates shift by the same
			// amount.
			switch (handle) {
				case NORTH_CENTER_HANDLE:
				case NORTH_LINE_HANDLE:
					or.y += y; or.height -= y; 
					break;

				case SOUTH_CENTER_HANDLE:
				case SOUTH_LINE_HANDLE:
					or.height += y;
					startPoint.y = point.y;
					break;

				case EAST_CENTER_HANDLE:
				case EAST_LINE_HANDLE:
					or.width += x;
					startPoint.x = point.x;
					break;

				case WEST_CENTER_HANDLE:
				case WEST_LINE_HANDLE:
					or.x += x; or.width -= x; 
					break;

				case NORTH_EAST_HANDLE:
					or.width += x; or.y += y; or.height -= y;
					startPoint.x = point.x;
					break;

				case SOUTH_EAST_HANDLE:
					or.width += x; or.height += y; 
					startPoint = point; 
					break;

				case NORTH_WEST_HANDLE:
					or.x += x; or.width -= x; or.y += y; or.height -= y;
					break;

				case SOUTH_WEST_HANDLE:
					or.x += x; or.width -= x; or.height += y;
					startPoint.y = point.y; 
					break;

				case MOVE_HANDLE:
					or.x += x; or.y += y;
					break;

				default: assert false;
			}

			// notify target about the new rectangle
			target.resized(or, handle);

			// make part complettely visible
			or.x = 0; 
			// The target receives this same Rectangle. Its origin is then zeroed because
			// scrollRectToVisible takes a rectangle in comp's own coordinates, here its whole new
			// size.
			or.y = 0;
			comp.scrollRectToVisible(or);
		}
	};


	/**
	 * For internal use only.
	 * Checks wether resize point is under the point or not.
	 */
	public final boolean contains(int x, int y) {
		// Outside every enabled handle this is false, so Swing passes mouse events to what lies
		// beneath; with MOVE_HANDLE enabled the whole area matches.
		return getHandle(x, y) != NONE_HANDLES;
	}

	/**
	 * Order sets precedence where areas overlap: corners, full sides, centre handles, then
	 * MOVE_HANDLE. A centre handle is reached only if the line handle on that side is disabled.
	 * With width 100 and DISTANCE 4, the east strip is x 97 to 99 and the north centre handle x 47
	 * to 53.
	 */
	private int getHandle(int x, int y) {
		Dimension size = getSize();

		// CORNERS
		if ((mask & NORTH_EAST_HANDLE) != 0)
			if ((x > size.width - DISTANCE) && (y < DISTANCE))
				return NORTH_EAST_HANDLE;

		if ((mask & SOUTH_EAST_HANDLE) != 0)
			if ((x > size.width - DISTANCE) && (y > size.height - DISTANCE))
				return SOUTH_EAST_HANDLE;

		if ((mask & NORTH_WEST_HANDLE) != 0)
			if ((x < DISTANCE) && (y < DISTANCE))
				return NORTH_WEST_HANDLE;

		if ((mask & SOUTH_WEST_HANDLE) != 0)
			if ((x < DISTANCE) && (y > size.height - DISTANCE))
				return SOUTH_WEST_HANDLE;

		// SIDES
		if ((mask & NORTH_LINE_HANDLE) != 0)
			if (y < DISTANCE)
				return NORTH_LINE_HANDLE;

		if ((mask & SOUTH_LINE_HANDLE) != 0)
			if (y > size.height - DISTANCE)
				return SOUTH_LINE_HANDLE;

		if ((mask & EAST_LINE_HANDLE) != 0)
			if (x > size.width - DISTANCE)
				return EAST_LINE_HANDLE;

		if ((mask & WEST_LINE_HANDLE) != 0)
			if (x < DISTANCE)
				return WEST_LINE_HANDLE;

		// EDGE HANDLES
		if ((mask & NORTH_CENTER_HANDLE) != 0)
			if ((y < DISTANCE) && (Math.abs(x - size.width/2) < DISTANCE))
				return NORTH_CENTER_HANDLE;

		if ((mask & EAST_CENTER_HANDLE) != 0)
			if ((x > size.width - DISTANCE) && (Math.abs(y - size.height/2) < DISTANCE))
				return EAST_CENTER_HANDLE;

		if ((mask & WEST_CENTER_HANDLE) != 0)
			if ((x < DISTANCE) && (Math.abs(y - size.height/2) < DISTANCE))
				return WEST_CENTER_HANDLE;

		if ((mask & SOUTH_CENTER_HANDLE) != 0)
			if ((y > size.height - DISTANCE) && (Math.abs(x - size.width/2) < DISTANCE))
				return SOUTH_CENTER_HANDLE;

		if ((mask & MOVE_HANDLE) != 0)
			return MOVE_HANDLE;

		return NONE_HANDLES;
	}

	/**
	 * Opposite sides share a cursor, as do opposite corners; no handle gives the default cursor.
	 */
	private static int getCursor(int handle) {
		switch (handle) {
			case NORTH_CENTER_HANDLE:
			case SOUTH_CENTER_HANDLE:
			case NORTH_LINE_HANDLE:
			case SOUTH_LINE_HANDLE:
				return Cursor.N_RESIZE_CURSOR;

			case EAST_CENTER_HANDLE:
			case WEST_CENTER_HANDLE:
			case EAST_LINE_HANDLE:
			case WEST_LINE_HANDLE:
				return Cursor.E_RESIZE_CURSOR;

			case NORTH_EAST_HANDLE:
			case SOUTH_WEST_HANDLE:
				return Cursor.NE_RESIZE_CURSOR;

			case SOUTH_EAST_HANDLE:
			case NORTH_WEST_HANDLE:
				return Cursor.NW_RESIZE_CURSOR;

			case MOVE_HANDLE:
				return Cursor.HAND_CURSOR;

			default:
				return Cursor.DEFAULT_CURSOR;
		}
	}



	/** Mask of the enabled handles. */
	public final void setMask(int mask) { this.mask = mask; }
	public final int getMask() { return mask; }



	/* Private variables of HandleFrame *****************************************/

	/** Distance when mouse pointer is matching handle. */
	private static final int DISTANCE = 4;

	/** We are adding listener to this reference. */
	private final JComponent comp;

	/** These reference is used to notify client about occurances of this part. */
	private final Resizeable target;

	/** Mask of handles which should be enabled. */
	private int mask;
}
