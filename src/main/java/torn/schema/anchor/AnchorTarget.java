package torn.schema.anchor;

import java.awt.geom.Point2D;

import torn.schema.Element;
import torn.util.FormatHandler;

/**
 * Instances of this interface can own <code>Dock</code>
 * instances.
 */
public interface AnchorTarget extends Element {
  
  /**
   * Returns owned <code>Dock</code> which
   * is "closest" to given point.
   *
   * @param point Point of dock.
   */
  Dock getDock(Point2D point);
  
  /**
   * Returns point of dock for given "coordinates".
   *
   * @param point Point of dock.
   * 
   * @return Point of the dock which is "closest" to given point.
   */
  Point2D getDockPoint(Point2D point);
  
  /**
   * Returns <code>Dock</code> formatter. This
   * is necessary for <code>Schema</code> to be able
   * to load <code>Anchorables</code> which are docked
   * in this <code>AnchorTarget</code>. Formatter
   * have to display
   * "coordinates" of dock's point.
   */
  FormatHandler getDockFormatHandler();
  
}
