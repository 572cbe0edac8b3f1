package torn.schema.anchor;

import java.awt.geom.Point2D;

import torn.schema.Schema;

/**
 * Policy for anchoring.
 *
 * @see DefaultAnchoringPolicy
 * @see AbstractAnchor
 */
public interface AnchoringPolicy {
    
    /**
     * Docks given <code>Dock</code> according to
     * given <code>point</code>. Returns
     * <code>Dock</code> corresponding to given point.
     * If such a point does not exist, returns <code>null</code>.
     * This method is called by <code>AbstractAnchor</code>
     * in response to changes of its position.
     * <p>
     * This method can do some sort
     * of <em>glueing</em>. Usually, some <code>Dock</code> instances
     * on schema provide (dock) points. These points "attract" given
     * <code>Anchorable</code>. For this purpose,
     * {@link AnchorTarget#getDockPoint(Point2D)} and
     * {@link AnchorTarget#getDock(Point2D)} methods are used.
     */
    Dock dock(Schema schema, Dock dock, Point2D point);
    
}
