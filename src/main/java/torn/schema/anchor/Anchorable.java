package torn.schema.anchor;

import java.awt.geom.Point2D;
import java.util.EventListener;

import torn.schema.Element;

/**
 * This interface is implemented by elements
 * which are anchorable to {@link Dock}.
 * <code>Anchorable</code> controls have
 * to be notified about any changes of
 * their {@link Dock}.
 */
public interface Anchorable extends Element, EventListener {
    
    /**
     * Absolute coordinates of "start point" of
     * anchor.
     *
     * @return Start point.
     */
    Point2D getStartPoint();
    
    /**
     * Absolute coordinates of "end point" of
     * anchor. Implementations
     * of this interface MUST guarantee, that
     * end point of anchor coincides with point
     * used to move (dislocate) given element on
     * schema by mouse (that is with <em>grabber</em>).
     *
     * @return End point.
     */
    Point2D getEndPoint();
    
    /**
     * Sets value of <code>angle</code> property.
     */
    void setAngle(Double angle);
    
    /**
     * Angle of the anchor.
     * This value is (may be)
     * used for rotation of schema
     * elements around point of anchoring.
     *
     * @return Angle value.
     */
    Double getAngle();
    
    /**
     * Reference to {@link Dock}
     * instance to which this anchor is docked.
     *
     * @return Dock or <code>null</code>.
     */
    Dock getDock();
    
    /**
     * Notification about changes of the
     * <code>Dock</code> this anchor is docked to.
     *
     * @param e Event.
     */
    void dockChange(DockEvent e);

    /**
     * Adds listener. This method can (should)
     * be implemented as
     * <code>public final void addAnchorableListener(...) { listener.add(...); }</code>
     * where <code>listener</code> is {@link torn.util.ListenerList}.
     */
    void addAnchorableListener(AnchorableListener listener);
    
    /**
     * Removes listener. This method can (should)
     * be implemented as
     * <code>public final void removeAnchorableListener(...) { listener.remove(...);
     * }</code>
     * where <code>listener</code> is {@link torn.util.ListenerList}.
     */
    void removeAnchorableListener(AnchorableListener listener);
}
