package torn.schema.anchor;

import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * This interface is used in design of
 * {@link ArrowAnchor}.
 */
public interface Arrow {

  /**
   * Returns start point of the arrow.
   */
  Point2D getStartPoint();

  /**
   * Returns end point of <code>Arrow</code>.
   *
   * @param angle Angle in radians.
   *
   * @return End point.
   */
  Point2D getEndPoint(double angle);

  /**
   * Returns shape of arrow.
   */
  Shape getShape(double angle);

  /**
   * Used for activation of {@link ArrowAnchor}.
   */
  boolean contains(double angle, int x, int y);
}
