package torn.schema.anchor;

import java.awt.geom.Point2D;
import java.util.EventObject;

import torn.util.EventDispatcher;
import torn.util.ListenerList;

/**
 * This class provides basic functionality
 * for management of list of
 * <code>Anchorable</code>s docked to given
 * <code>Dock</code>.
 * <code>point</code> and <code>angle</code> are
 * compared by value; docked anchors are notified
 * only when one of them actually changes.
 */
public abstract class AbstractDock implements Dock {

  private final AnchorTarget owner;
  private Double angle;

  private Point2D point;

  /**
   * Null-safe inequality, where two nulls count as equal. Non-null values are compared with
   * equals, not by reference.
   */
  private static boolean neq(Object o1, Object o2) {
      return (o1 == null ? o2 != null : !o1.equals(o2));
  }

  /**
   * Sends at most one event per call, with all changes in one mask. Example: only the angle
   * changes, so mask is ANGLE_CHANGED (2); both change, so mask is 3; nothing changes, so no
   * event.
   */
  protected final void set(Point2D newPoint, double newAngle) {
      int mask = 0;
      if (neq(newPoint,this.point)) {
        // changed
        this.point = newPoint;
        mask |= DockEvent.POINT_CHANGED;
      }
      // The angle is boxed so it can be compared with Double.equals, where NaN equals NaN and 0.0
      // differs from -0.0.
      Double d = new Double(newAngle);
      if (neq(d,this.angle)) {
        // changed
        this.angle = d;
        mask |= DockEvent.ANGLE_CHANGED;
      }
      if (mask != 0) {
        dispatchEvent(mask);
      }
  }

  public AbstractDock(AnchorTarget owner, Point2D point) {
      this.owner = owner;
      // Both start null, so the first set always counts as a change.
      this.point = null;
      this.angle = null;
      // let the subclass place the dock
      move(point);
  }

  public final void finalize() throws Throwable {
      super.finalize();
  }

  /**
   * Sets the values directly and sends no event.
   */
  public AbstractDock(AnchorTarget owner, Point2D point, double angle) {
      this.owner = owner;
      this.point = point;
      this.angle = new Double(angle);
  }

  public final AnchorTarget getOwner() {
      return owner;
  }

  /**
     * Returns "point of dock". If <code>null</code> is
     * returned, <code>Anchorable</code>s are not supposed
     * to dock to this point.
   */
  public final Point2D getPoint() {
      return point;
  }

  public Double getAngle() {
      return angle;
  }

  // dock
  // ----
    private final ListenerList listeners = new ListenerList();

  public final void dock(Anchorable a) {
      listeners.add(a);
  }

  public final void undock(Anchorable a) {
      listeners.remove(a);
  }

  // event dispatch
  // --------------
    private void dispatchEvent(int mask) {
      // Every docked Anchorable receives the same DockEvent through dockChange.
      listeners.dispatchEvent(eventDispatcher,new DockEvent(this,mask));
  }

    private static final EventDispatcher eventDispatcher = new EventDispatcher() {
      public void dispatchEvent(Object listener, EventObject event) {
          ((Anchorable)listener).dockChange((DockEvent)event);
      }
  };
}
