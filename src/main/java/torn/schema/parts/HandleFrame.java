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
			requestFocusInWindow();

			if (SwingUtilities.isLeftMouseButton(e)) {
				int x = e.getX();
				int y = e.getY();
				handle = getHandle(x, y);
				startPoint = new Point(x, y);
			} else {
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

			switch (handle) {
				case 0x0001:											// North handle
				case 0x0100: 											// North side
					or.y += y; or.height -= y; 
					break;

				case 0x0002:											// South handle
				case 0x0200: 											// South side
					or.height += y;
					startPoint.y = point.y;
					break;

				case 0x0004:											// East handle
				case 0x0400: 											// East side
					or.width += x;
					startPoint.x = point.x;
					break;

				case 0x0008:											// West handle
				case 0x0800: 											// West side
					or.x += x; or.width -= x; 
					break;

				case 0x0010:											// NorthEast
					or.width += x; or.y += y; or.height -= y;
					startPoint.x = point.x;
					break;

				case 0x0020:											// SouthEast
					or.width += x; or.height += y; 
					startPoint = point; 
					break;

				case 0x0040:											// NorthWest
					or.x += x; or.width -= x; or.y += y; or.height -= y;
					break;

				case 0x0080:											// SouthWest
					or.x += x; or.width -= x; or.height += y;
					startPoint.y = point.y; 
					break;

				case 0x1000:											// Move
					or.x += x; or.y += y;
					break;

				default: assert false;
			}

			// notify target about the new rectangle
			target.resized(or, handle);

			// make part complettely visible
			or.x = 0; 
			or.y = 0;
			comp.scrollRectToVisible(or);
		}
	};


	/**
	 * For internal use only.
	 * Checks wether resize point is under the point or not.
	 */
	public final boolean contains(int x, int y) {
		return getHandle(x, y) != 0;
	}

	private int getHandle(int x, int y) {
		Dimension size = getSize();

		// CORNERS
		if ((mask & 0x0010) != 0)										// NorthEast
			if ((x > size.width - DISTANCE) && (y < DISTANCE))
				return 0x0010;

		if ((mask & 0x0020) != 0)										// SouthEast
			if ((x > size.width - DISTANCE) && (y > size.height - DISTANCE))
				return 0x0020;

		if ((mask & 0x0040) != 0)										// NorthWest
			if ((x < DISTANCE) && (y < DISTANCE))
				return 0x0040;

		if ((mask & 0x0080) != 0)										// SouthWest
			if ((x < DISTANCE) && (y > size.height - DISTANCE))
				return 0x0080;

		// SIDES
		if ((mask & 0x0100) != 0)										// North side
			if (y < DISTANCE)
				return 0x0100;

		if ((mask & 0x0200) != 0)										// South side
			if (y > size.height - DISTANCE)
				return 0x0200;

		if ((mask & 0x0400) != 0)										// East side
			if (x > size.width - DISTANCE)
				return 0x0400;

		if ((mask & 0x0800) != 0)										// West side
			if (x < DISTANCE)
				return 0x0800;

		// EDGE HANDLES
		if ((mask & 0x0001) != 0)										// North
			if ((y < DISTANCE) && (Math.abs(x - size.width/2) < DISTANCE))
				return 0x0001;

		if ((mask & 0x0004) != 0)										// East
			if ((x > size.width - DISTANCE) && (Math.abs(y - size.height/2) < DISTANCE))
				return 0x0004;

		if ((mask & 0x0008) != 0)										// West
			if ((x < DISTANCE) && (Math.abs(y - size.height/2) < DISTANCE))
				return 0x0008;

		if ((mask & 0x0002) != 0)										// South
			if ((y > size.height - DISTANCE) && (Math.abs(x - size.width/2) < DISTANCE))
				return 0x0002;

		if ((mask & 0x1000) != 0)										// Move
			return 0x1000;

		return 0;
	}

	private static int getCursor(int handle) {
		switch (handle) {
			case 0x0001:
			case 0x0002:
			case 0x0100:
			case 0x0200:
				return Cursor.N_RESIZE_CURSOR;

			case 0x0004:
			case 0x0008:
			case 0x0400:
			case 0x0800:
				return Cursor.E_RESIZE_CURSOR;

			case 0x0010:
			case 0x0080:
				return Cursor.NE_RESIZE_CURSOR;

			case 0x0020:
			case 0x0040:
				return Cursor.NW_RESIZE_CURSOR;

			case 0x1000:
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
