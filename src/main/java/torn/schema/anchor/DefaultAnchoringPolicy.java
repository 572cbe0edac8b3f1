package torn.schema.anchor;

import java.awt.geom.Point2D;
import java.util.Iterator;

import torn.schema.Schema;

/**
 * Implements <code>AnchoringPolicy</code> interface.
 */
public final class DefaultAnchoringPolicy implements AnchoringPolicy {
    
    private final Class[] accept;
    private final double dockDistance;
    private final double undockDistance;
    
    /**
     * Constructs new policy object.
     * Objects constructed by this
     * constructor accept all
     * {@link AnchorTarget}s  within 32 points from
     * target's {@link torn.schema.anchor.Dock} point.
     *
     * @param accept Description of classes whose instances are accepted
     * for docking.
     */
    public DefaultAnchoringPolicy(Class[] accept) {
        // Dock within 32, undock beyond 36. The gap stops the anchor from flickering between
        // docked and floating near the limit.
        this(accept, 8*4, 9*4);
    }
    
    /**
     * Construct new policy. Objects
     * constructed by this constructor can
     * accept {@link AnchorTarget}s within given
     * <code>distance</code>.
     *
     * @param accept Description of classes whose instances are accepted
     * for docking.
     *
     * @param distance Distance within which <code>Anchor</code> is docked
     * to dock point.
     */
    public DefaultAnchoringPolicy(Class[] accept, double distance) {
        // Undock distance is always 4 more than the dock distance.
        this(accept, distance, distance+4);
    }
    
    private DefaultAnchoringPolicy(Class[] accept, double dockDist, double undockDist) {
        this.accept = accept;
        this.dockDistance = dockDist;
        this.undockDistance = undockDist;
    }
    
    public final Dock dock(Schema schema, Dock dock, Point2D point) {
      
      if (dock != null) {
        // The current dock is moved toward the point first, which may notify its anchors. It is
        // kept only if its new point is non-null and within undockDistance.
        dock.move(point);

        // if docked, do not search for new
        // starting point
        if (dock.getPoint() != null && point.distance(dock.getPoint()) <= undockDistance)
          return dock;
      }
        
      // iterate through schema elements and
      // try to dock to "one of"
      Iterator i = schema.getElements().iterator();

      while (i.hasNext()) {
          
          Object obj = i.next();
          
          // The first element in schema order that lies within dockDistance wins, not the nearest
          // one. An empty accept array never finds a new target.
          for (int j = 0; j < accept.length; j++) {
              if (accept[j].isInstance(obj)) {
                  // Every accepted class has to implement AnchorTarget, or this cast throws
                  // ClassCastException.
                  AnchorTarget target = (AnchorTarget)obj;
                  // dock to given object
                  if (point.distance(target.getDockPoint(point)) <= dockDistance)
                      return target.getDock(point);
                  // After the first matching class the element is either docked to or skipped; no
                  // other class is tried for it.
                  break;
              }
          }
      }

      // Null leaves the anchor floating.
      return null;
  }
}
