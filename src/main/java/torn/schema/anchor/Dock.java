package torn.schema.anchor;

import java.awt.geom.Point2D;

/**
 * Represents point to which anchors can be docked. Defines common
 * functionality which is otherwise necessary for implementation<br>
 * <code>{docked anchor} &lt;-&gt; {dock point}</code> and <br>
 * <code>{dock point} &lt;-&gt; {docked anchor}</code>.
 * 
 * Floating anchors have their <code>dock</code> property
 * set to <code>null</code>.
 */
public interface Dock {
    
    /**
     * Object to which this dock
     * belongs.
     * This method should return target which controls x-y position
     * of this dock.
     */
    AnchorTarget getOwner();
    
    /**
     * Measured in <code>Point2D</code> the same way
     * as <code>Anchorables</code>.
     * Changes to <code>point</code> has to propagate
     * to docked <code>Anchorable</code>s to ensure
     * synchronisation.
     */
    Point2D getPoint();
    
    /**
     * Returns angle of anchor in radians.
     * Anchor's angle can be used by
     * anchorable to synchronize its angle
     * to angle of owner (dock point).
     */
    Double getAngle();
    
    /**
     * Adds <code>Anchorable</code> to the dock.
     * This method has to ensure, that
     * given <code>Anchorable</code> is
     * notified after changes
     * of position or angle of <code>this</code>.
     */
    void dock(Anchorable a);
    
    /**
     * Removes given <code>Anchorable</code> from
     * list of listeners.
     */
    void undock(Anchorable a);
    
    /**
     * Moves <code>dock.point</code> to given location.
     * All <code>Anchorables</code> docked to this
     * <code>Dock</code> are notified (using
     * <code>DockEvent</code>) about change of
     * location.
     * The same applies for <code>angle</code>.
     */
     void move(Point2D p);
    
}
