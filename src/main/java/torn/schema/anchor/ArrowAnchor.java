/*
 * Draws an anchor as an arrow shape, either the arrow property or, when that is null, a built-in
 * circle of radius 4, rotated by the anchor's angle. toBounds and toStartPoint convert between the
 * absolute start point and the control's top-left corner by offsetting the rotated shape's
 * bounding box by the arrow's start point. The inner component paints and hit-tests that same
 * shape, shifted so its bounding box begins at the component origin. getEndPoint reads the
 * control's current bounds, so it follows the last layout done by updateAll.
 */
package torn.schema.anchor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.schema.util.PropertyHandlers;
import torn.schema.util.SchemaUtils;

public abstract class ArrowAnchor extends AbstractAnchor {

  public ArrowAnchor(SymbolLibrary library, Schema schema,
    AnchoringPolicy policy) throws SchemaException {
    super(library,schema,policy);
  }

  protected final JComponent createWrappedComponent() {
    return new ArrowAnchorComponent();
  }

  /**
   * A highlighted anchor is outlined in the schema's focused color, otherwise in its foreground
   * color.
   */
  protected Color getArrowColor() throws SchemaException {
    return (isHighlighted() ? SchemaUtils.getFocusedColor(schema) : SchemaUtils.getForegroundColor(schema));
  }

  class ArrowAnchorComponent extends JComponent {

      public ArrowAnchorComponent() {
          this.setOpaque(false);
      }

      protected final void paintComponent(Graphics g) {
          super.paintComponent(g);

          try {
            Graphics2D g2 = (Graphics2D)g;
            Double boxedAngle = getAngle();
            double a = (boxedAngle != null ? boxedAngle.doubleValue() : 0.0);
            Shape s = (arrow != null ? arrow : defaultArrow).getShape(a);
            Rectangle r = s.getBounds();
            // move shape origin to the component's top-left corner
            g2.translate(-r.x,-r.y);
            // Filling with the background color first makes the arrow hide whatever lies under it,
            // then the outline is drawn in the arrow color.
            g2.setColor(SchemaUtils.getBackgroundColor(schema));
            g2.fill(s);
            g2.setColor(getArrowColor());
            g2.draw(s);
            // Undoing the translation leaves the Graphics as it was for any painting that follows.
            g2.translate(r.x,r.y);
          } catch(SchemaException e) {
            // Color lookups can throw SchemaException; it is reported to the schema instead of
            // escaping from painting.
            schema.notifyError(e);
          }
      }

      public final boolean contains(int x, int y) {
          // get angle
          Double boxedAngle = getAngle();
          double a = (boxedAngle != null ? boxedAngle.doubleValue() : 0.0);
          Shape s = (arrow != null ? arrow : defaultArrow).getShape(a);
          // Component coordinates are shifted by the bounding-box origin; for the default arrow,
          // component point (4,4) maps to shape point (0,0) and hits, while (0,0) maps to (-4,-4),
          // where 16+16 > 16, and misses.
          Rectangle r = s.getBounds();
          // translate component coordinates to shape coordinates
          return (arrow != null ? arrow : defaultArrow).contains(a,x + r.x, y + r.y);
      }
  }

  /**
   * Converts <code>startPoint</code> to top,left corner of bounding
   * rectangle.
   * <pre>
   * - shift_to_arrow_coordinates
   *   rotate_by_angle
   * - shift_to_control_coordinates
   * </pre>
   */
  protected final Rectangle toBounds(Point2D startPoint, double angle) {
      Point2D p = (arrow != null ? arrow : defaultArrow).getStartPoint();
      Rectangle b = (arrow != null ? arrow : defaultArrow).getShape(angle).getBounds();
      // Example with the default arrow: start (0,0), shape bounds (-4,-4,8,8), and startPoint
      // (100,50) gives a rectangle at (96,46).
      b.translate((int)(startPoint.getX() - p.getX()),(int)(startPoint.getY() - p.getY()));
      // The extra pixel in each direction leaves room for the outline drawn along the shape's
      // right and bottom edge, so the example ends up 9x9.
      b.width += 1;
      b.height += 1;
      return b;
  }

    /**
   * Inverse to {@link #toBounds(Point2D, double)} function.
   */
  protected final Point2D toStartPoint(Rectangle2D bounds, double angle) { 
      // Only the rectangle's x and y are used, so the extra size from toBounds does not matter:
      // bounds at (96,46) give 0 + 96 - (-4) = 100 and 0 + 46 - (-4) = 50.
      Point2D p = (arrow != null ? arrow : defaultArrow).getStartPoint();
      Rectangle b = (arrow != null ? arrow : defaultArrow).getShape(angle).getBounds();
      // do point <-> origin translation
      return new Point2D.Double(p.getX() + bounds.getX() - b.x, p.getY() + bounds.getY() - b.y);
  }
  
  /**
   * Implements {@link Anchorable#getEndPoint}.
   */
  public final Point2D getEndPoint() {
      // calculate end point from
      // (absolute) control bounds and point
      // returned by arrow
      Double boxedAngle = getAngle();
      double a = (boxedAngle != null ? boxedAngle.doubleValue() : 0.0);
      Rectangle b = control.getBounds();
      Rectangle c = (arrow != null ? arrow : defaultArrow).getShape(a).getBounds();
      Point2D p = (arrow != null ? arrow : defaultArrow).getEndPoint(a);
      // With the default arrow at angle 0, the end point is (0,-4), and with the control at
      // (96,46) this gives (100,46), four units above the start point.
      return new Point2D.Double(p.getX() + b.x - c.x, p.getY() + b.y - c.y);
  }
  
  private Arrow arrow = null;
  
  static {
      registerProperty("arrow", PropertyHandlers.resourcePropertyHandler, ArrowAnchor.class, true);
  }
  
  /**
   * A full circle of diameter 8 centred on the origin, which matches the x*x + y*y <= 16 test in
   * defaultArrow.contains.
   */
  private static final Shape shape = new Arc2D.Double(-4,-4,8,8,0,360,Arc2D.CHORD);
  
  private static final Arrow defaultArrow = new Arrow() {
    public Point2D getStartPoint() {
        return new Point(0,0);
    }
    // Points four units from the origin, with angle 0 pointing up (negative y): angle 0 gives
    // (0,-4) and angle pi/2 gives (4,0), truncated to int.
    public Point2D getEndPoint(double angle) {
        // calculate end point
        return new Point((int)(4.0*Math.sin(angle)), -(int)(4.0*Math.cos(angle)));
    }
    public Shape getShape(double angle) {
        return ArrowAnchor.shape;
    }
    public boolean contains(double angle, int x, int y) {
        return (x*x + y*y <= 16);
    }
  };
  
  /**
   * Returns resource (arrow) used by this
   * anchor.
   *
   * @return Arrow.
   */
  public Arrow getArrow() {
      return arrow;
  }
  
  /**
   * Sets value of <code>arrow</code> property.
   */
  public void setArrow(Object arg) {
      if (isReadonly())
        return;
      
      // While changes are locked only the field is set, and bounds are recomputed when
      // validateProperties later calls updateAll.
      if (isChanging()) {
          arrow = (Arrow)arg;
          return;
      }
      
      if (arg == arrow)
          return;
      
      // really store anchorage
      Point2D p = this.getStartPoint();
      
      // The start point is kept across the swap because bounds depend on the arrow; setStartPoint
      // then reruns updateAll with the same point, which resizes the control to the new shape.
      arrow = (Arrow)arg;

      firePropertyChanged("arrow");
      
      // update by restoring anchorage
      setStartPoint(p);
  }
}
