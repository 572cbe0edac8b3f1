package torn.schema.basic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.JComponent;

import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.schema.util.SchemaUtils;
import torn.schema.util.StandardElement;

/**
 * Element drawn as the outline of a shape kept in the element's coordinates; its wrapped component
 * covers the shape bounds plus a margin.
 */
public abstract class AbstractShape 
	extends 
		StandardElement {

	/* Paint Methods of AbstractShape ********************************************/

	/** Wrapped control which is painting our shape. */
	private final class ShapeComponent extends JComponent {

		public ShapeComponent() {
			// Not opaque, so only the outline is painted and whatever lies beneath shows around
			// it.
			setOpaque(false);
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// paintComponent cannot throw the checked SchemaException from the colour lookups, so
			// it is passed to the schema's error notification.
			try {
				if (shape == null)
					return;
				Graphics2D g2 = (Graphics2D)g;
				g2.setColor(isHighlighted() ? SchemaUtils.getFocusedColor(AbstractShape.this.schema) :
					SchemaUtils.getForegroundColor(AbstractShape.this.schema));

				Point p = getLocation();
				// The shape is in the same coordinates as the component's location, so shifting by
				// minus the location draws it inside the component.
				g2.translate(-p.x, -p.y);
				Stroke old = g2.getStroke();
				if (stroke != null)
					g2.setStroke(stroke);
				g2.draw(shape);
				// Stroke and translation are put back because the same Graphics goes on to paint
				// the border and children.
				g2.setStroke(old);
				g2.translate(p.x, p.y);

			} catch (SchemaException ex) {
				AbstractShape.this.schema.notifyError(ex);
			}
		}

		public boolean contains(int x, int y) {
            // Hit testing follows the shape, not the rectangle; adding the location turns a local
            // point into shape coordinates.
            return shape != null && shape.contains(x + getX(), y + getY());
        }
	}


	/**
	 * Get shape which is goint to be painted.
	 *
	 * @return Returned value is read only, do not change it in client code.
	 */
	public Shape getShape() { return shape; }

    /**
	 * Set shape to paint.
	 *
	 * <p>Bounds of the element will be changed to bounds of the shape.</p>
	 */
	protected void setShape(Shape shp) {
		shape = shp;
		// shp must not be null here since its bounds are read; only the initial state has no
		// shape.
		control.setBounds(shapeBoundsToBounds(shp.getBounds()));
		control.repaint();
	}


	/**
	 * Get the stroke used to paint the shape.
	 *
	 * <p>Return value is read only.</p>
	 */
	public Stroke getStroke() { return stroke; }

	/**
	 * Set stroke.
	 *
	 * <p>If shape is not set, it will not repaint.</p>
	 */
	protected void setStroke(Stroke stroke) {
		this.stroke = stroke;
		if (shape != null)
			control.repaint();
	}



	/** Create wrapped component of the element. */
	public final JComponent createWrappedComponent() {
		return new ShapeComponent();
	}

	/**
	 * Constructor.
	 *
	 * @exception SchemaException
	 */
	public AbstractShape(SymbolLibrary library, Schema schema) throws SchemaException {
		super(library, schema);
	}


    /**
	 * Convert bounds of the shape to bounds of the wrapped component.
	 */
	public Rectangle shapeBoundsToBounds(Rectangle rect) {
		// Adds a 2-pixel margin on every side, e.g. shape bounds (10, 10, 20, 20) give component
		// bounds (8, 8, 24, 24).
		return new Rectangle(rect.x - 2, rect.y - 2, rect.width + 4, rect.height + 4);
	}

	/**
	 * Inverse of shapeBoundsToBounds; a rectangle under 4 pixels wide or high gives a negative
	 * size.
	 */
	public Rectangle boundsToShapeBounds(Rectangle rect) {
		return new Rectangle(rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 4);
	}


	/* Private variables of AbstractShape  **************************************/

	/** Shape to paint. */
	private Shape shape = null;

	/** 
	 * Stroke used to paint the shape. 
	 * If it is <i>null</i>, the current stroke of the graphics is used. 
	 */
	private Stroke stroke = null;
}
