package torn.schema.example;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.text.ParseException;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.schema.anchor.AbstractDock;
import torn.schema.anchor.AnchorTarget;
import torn.schema.anchor.Dock;
import torn.schema.basic.AbstractShape;
import torn.schema.parts.HandleFrame;
import torn.schema.parts.SpeedLabel;
import torn.schema.util.PropertyHandlers;
import torn.schema.util.Resizeable;
import torn.util.FormatHandler;

/**
 * Rectangle with a name, moved and resized by its handles; anchors dock
 * to the middle of its top side.
 */
public class Box extends AbstractShape implements AnchorTarget, Resizeable {

	static {
		registerProperty("name", PropertyHandlers.stringPropertyHandler, Box.class, true);
	}

	public final SpeedLabel label;

	public final HandleFrame handles;

	/** The one dock of the box, in the middle of its top side. */
	public final AbstractDock dock = new AbstractDock(this, null, 0.0) {
		public void move(Point2D p) {
			set(getDockPoint(p), 0.0);
		}
	};

	private final FormatHandler dockFormat = new FormatHandler() {
		public String format(Object object) {
			return "top";
		}

		public Object parse(String text) throws ParseException {
			if (!"top".equals(text))
				throw new ParseException("Bad dock format: " + text, 0);
			return dock;
		}
	};

	public Box(SymbolLibrary library, Schema schema) throws SchemaException {
		super(library, schema);
		handles = new HandleFrame(control, this, ALL_HANDLES | MOVE_HANDLE);
		label = new SpeedLabel(this, schema, "");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		control.add(handles);
		control.add(label);
	}

	/** Sets the rectangle of the box in schema coordinates. */
	public void place(Rectangle r) {
		setShape(r);
		label.setBounds(2, 2, r.width, r.height);
		dock.move(null);
	}

	public void resized(Rectangle bounds, int handle) {
		place(boundsToShapeBounds(bounds));
	}

	/** The {@code bounds} property places the box like a handle does. */
	public void setBounds(Rectangle value) {
		place(boundsToShapeBounds(value));
	}

	public String getName() { return label.getText(); }

	public void setName(String name) {
		label.setText(name);
		firePropertyChanged("name");
	}

	public String getElementClass() { return "box"; }

	public Icon getIcon() { return null; }

	public Dock getDock(Point2D point) {
		dock.move(point);
		return dock;
	}

	public Point2D getDockPoint(Point2D point) {
		Rectangle r = getShape().getBounds();
		return new Point2D.Double(r.getCenterX(), r.y);
	}

	public FormatHandler getDockFormatHandler() { return dockFormat; }
}
