/*
 * Forwards mouse input that lands on a glass pane to the component beneath it inside a
 * JLayeredPane. Each glass event stores the pointer in glassX/glassY; processEnterExit descends
 * from target to the deepest visible child under that point, synthesizes EXITED and ENTERED when
 * that component changes, and copies its cursor onto the glass. The first drag event fixes
 * dragComp, which then receives drags, presses and releases wherever the pointer goes, until the
 * button recorded at press time is released. Every synthesized event is offered to targetListener
 * first and reaches the component only if not consumed.
 */
package torn.schema.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;
import javax.swing.event.MouseInputListener;

import torn.util.Disposable;

public final class GlassPaneHandler
        implements MouseInputListener, HierarchyListener, Disposable {

    public GlassPaneHandler(Component glassPane, JLayeredPane target, MouseInputListener targetListener) {
        this.target = target;
        this.glass = glassPane;
        this.targetListener = targetListener;

        glass.addMouseListener(this);
        glass.addMouseMotionListener(this);
    }


    public void dispose() {
        activate(false);
        glass.removeMouseListener(this);
        glass.removeMouseMotionListener(this);
        // With the listener cleared, tryConsume skips it and events go straight to components.
        targetListener = null;
    }


    public void hierarchyChanged(HierarchyEvent e) {
    }

    public void activate(boolean on) {
        glass.setVisible(on);

        // Forgetting the hover and drag targets makes the next move or enter resolve the component
        // under the pointer afresh.
        if (!on) {
            comp = null;
            dragComp = null;
        }
    }


    public boolean isActive() {
        return glass.isVisible();
    }


    private final JLayeredPane target;
    private final Component glass;
    private MouseInputListener targetListener;

    /**
     * Last pointer position in glass coordinates, shared by processEnterExit and glassToComponent.
     */
    private int glassX = 0, glassY = 0;
    private Component comp = null;
    /**
     * Last point computed in the hovered or dragged component's coordinates; glassToComponent
     * returns it when a component's parent chain never reaches target.
     */
    private Point compPoint = null;
    private int dragButton = 0;
    /**
     * Non-null while a drag is in progress; set on the first drag event and cleared by a move or
     * by releasing dragButton.
     */
    private Component dragComp = null;


    // lets the target listener see (and possibly consume) the event first
    private void tryConsume(MouseEvent e) {
        final MouseInputListener l = targetListener;
        if (l != null)
            switch (e.getID()) {
            case MouseEvent.MOUSE_CLICKED:
                l.mouseClicked(e);
                break;
            case MouseEvent.MOUSE_PRESSED:
                l.mousePressed(e);
                break;
            case MouseEvent.MOUSE_RELEASED:
                l.mouseReleased(e);
                break;
            case MouseEvent.MOUSE_MOVED:
                l.mouseMoved(e);
                break;
            case MouseEvent.MOUSE_ENTERED:
                l.mouseEntered(e);
                break;
            case MouseEvent.MOUSE_EXITED:
                l.mouseExited(e);
                break;
            case MouseEvent.MOUSE_DRAGGED:
                l.mouseDragged(e);
                break;
            default:
                assert false;
            }
    }

    private void dispatchToComponent(final MouseEvent e) {
        tryConsume(e);
        if (!e.isConsumed()) {
            // The event's component is the retargeted one built in dispatchEvent, so this runs
            // that component's normal event processing.
            e.getComponent().dispatchEvent(e);
        }
    }

    private void dispatchEvent(final MouseEvent e, final Component c,
            final int x, final int y, final int id) {
        // The copy keeps time, modifiers, click count and popup flag but gets component-relative
        // coordinates and possibly a different event id.
        dispatchToComponent(new MouseEvent(c, id, e.getWhen(), e.getModifiers(),
                x, y, e.getClickCount(), e.isPopupTrigger()));
    }

    private void dispatchCustomEvent(final MouseEvent e) {
        // During a drag, presses and releases go to the drag component even if the pointer is now
        // over another one.
        if (dragComp != null) {
            Point p = glassToComponent(dragComp);
            dispatchEvent(e, dragComp, p.x, p.y, e.getID());
        } else {
            Point p = glassToComponent(comp);
            dispatchEvent(e, comp, p.x, p.y, e.getID());
        }
    }

    private void dispatchDraggingEvent(final Point p, final MouseEvent e) {
        dispatchEvent(e, dragComp, p.x, p.y, MouseEvent.MOUSE_DRAGGED);
    }

    private void dispatchSimpleEvent(final Point p, final MouseEvent e,
            final int eventID) {
        dispatchEvent(e, comp, p.x, p.y, eventID);
    }


    /**
     * Subtracts the summed offsets of c and its ancestors up to target from the glass point, so
     * glass and target are taken to share an origin. Example: glass point (100,50), c at (10,20)
     * inside a panel at (30,5) in target gives (60,25).
     */
    private Point glassToComponent(Component c) {
        int x = 0, y = 0;
        for (; c != target; c = c.getParent()) {
            if (c == null)
                return compPoint;
            x += c.getX();
            y += c.getY();
        }

        return new Point(glassX - x, glassY - y);
    }


    private Point processEnterExit(final MouseEvent e) {
        Component _comp = null;
        int compX = glassX;
        int compY = glassY;

        // Outside target no component is hit, so the hover target becomes null and the raw glass
        // point is returned.
        if (target.contains(glassX, glassY)) {
            _comp = target;

            CONTAINS_LOOP:
            for (;;) {
                // The first visible child, other than the glass itself, that contains the point
                // wins; the search then restarts one level deeper in that child's coordinates, and
                // stops when no child matches.
                if (_comp instanceof Container) {
                    Component[] components = ((Container) _comp).getComponents();
                    for (Component x : components) {
                        if (x != glass  &&  x != null  &&  x.isVisible()) {
                            Point loc = x.getLocation();
                            if (x.contains(compX - loc.x, compY - loc.y)) {
                                _comp = x;
                                compX -= loc.x;
                                compY -= loc.y;
                                continue CONTAINS_LOOP;
                            }
                        }
                    }
                } else {
                    final Component x = _comp.getComponentAt(compX, compY);
                    if (x != null  &&  x != _comp  &&  x.isVisible()) {
                        final Point loc = x.getLocation();
                        _comp = x;
                        compX -= loc.x;
                        compY -= loc.y;
                        continue;
                    }
                }
                break;
            }
        }

        Point p = new Point(compX, compY);

        // The EXITED event is computed in the old component's coordinates before comp is replaced.
        if (_comp != comp) {
            if (comp != null)
                dispatchSimpleEvent(glassToComponent(comp), e, MouseEvent.MOUSE_EXITED);
            comp = _comp;
            if (comp != null)
                dispatchSimpleEvent(p, e, MouseEvent.MOUSE_ENTERED);

            // During a drag the glass keeps the cursor it had when the drag began.
            if (dragComp == null) {
                glass.setCursor(comp != null ? comp.getCursor() : Cursor.getDefaultCursor());
            }
        }

        return p;
    }


    // MouseListener ///////////////////////////////////////////////////////////

    public void mouseMoved(MouseEvent e) {
        glassX = e.getX();
        glassY = e.getY();
        // A plain move means no button is held, so any unfinished drag is dropped.
        dragComp = null;

        final Point p = processEnterExit(e);
        assert comp != null;
        compPoint = p;
        dispatchSimpleEvent(p, e, MouseEvent.MOUSE_MOVED);
    }

    public void mouseDragged(MouseEvent e) {
        glassX = e.getX();
        glassY = e.getY();

        // The component hovered when dragging starts stays the drag target until release.
        if (dragComp == null) {
            assert comp != null;
            dragComp = comp;
        }

        Point p = processEnterExit(e);

        // While still over the drag component, p is already in its coordinates; otherwise it is
        // converted from the glass point.
        if (dragComp == comp) {
            compPoint = p;
            dispatchDraggingEvent(p, e);
        } else {
            dispatchDraggingEvent(glassToComponent(dragComp), e);
        }
    }

    public void mouseClicked(MouseEvent e) {
        assert comp != null;
        dispatchSimpleEvent(glassToComponent(comp), e, MouseEvent.MOUSE_CLICKED);
    }

    public void mousePressed(MouseEvent e) {
        assert (comp != null) || (dragComp != null);
        // Recorded only when no drag is active, so a second button pressed mid-drag does not
        // replace it.
        if (dragComp == null)
            dragButton = e.getButton();
        dispatchCustomEvent(e);
    }

    public void mouseReleased(MouseEvent e) {
        assert (comp != null) || (dragComp != null);
        dispatchCustomEvent(e);
        if (dragComp != null) {
            // Only the button that started the drag ends it: drag with left, click right, and
            // dragComp stays; releasing left clears it and restores the hovered component's
            // cursor.
            if (dragButton == e.getButton()) {
                dragComp = null;
                glass.setCursor(comp != null ? comp.getCursor() : Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Entering the glass is not forwarded itself; it only resyncs the hover target, which may
     * synthesize enter/exit for inner components.
     */
    public void mouseEntered(MouseEvent e) {
        glassX = e.getX();
        glassY = e.getY();
        processEnterExit(e);
    }

    /**
     * If the exit point lies outside target, the previously hovered component receives EXITED and
     * the hover target becomes null.
     */
    public void mouseExited(MouseEvent e) {
        glassX = e.getX();
        glassY = e.getY();
        processEnterExit(e);
    }

}
