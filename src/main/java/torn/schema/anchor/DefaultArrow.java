/*
 * Arrow resource built from a shape and an end point given in arrow coordinates, with the start
 * point fixed at the origin. The drawn shape, the hit area and the end point are all rotated about
 * the origin by the given angle. An optional activation shape, when present, replaces the drawn
 * shape for hit testing.
 */
package torn.schema.anchor;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import torn.schema.Resource;
import torn.schema.SymbolLibrary;

public final class DefaultArrow implements Arrow, Resource {
    
    private final SymbolLibrary library;
    private final Shape arrowShape;
    private final Shape activateShape;
    
    private final int endX;
    private final int endY;
    
    /**
     * Shared by all instances; each call resets it with setToRotation, so no rotation carries over
     * between calls.
     */
    private static final AffineTransform trans = new AffineTransform();
    
    public DefaultArrow(SymbolLibrary lib, Shape shape, int endX, int endY) {
        this(lib, shape, endX, endY, null);
    }
    
    public DefaultArrow(SymbolLibrary lib, Shape shape, int endX, int endY, Shape active) {
        this.library = lib;
        this.arrowShape = shape;
        this.activateShape = active;
        
        this.endX = endX;
        this.endY = endY;
    }
    
    public final SymbolLibrary getLibrary() {
        return library;
    }
    
    public final Point2D getStartPoint() {
        return new Point(0,0);
    }
    
    public final Point2D getEndPoint(double angle) {
        // calculate end point
        double a = Math.sin(angle), b = Math.cos(angle);
        // Standard rotation of (endX,endY): for (0,-10) at angle pi/2, sin is 1 and cos is 0,
        // giving (10,0); results are truncated to int.
        return new Point((int)(endX*b - endY*a), (int)(endX*a + endY*b));
    }
    
    public final Shape getShape(double angle) {
        trans.setToRotation(angle);
        return trans.createTransformedShape(arrowShape);
    }
    
    public final boolean contains(double angle, int x, int y) {
        trans.setToRotation(angle);
        // reuse trans
        return trans.createTransformedShape(activateShape != null ? activateShape : arrowShape).contains(x,y);
    }
}
