/*
 * Supplies the example's symbol library, with two element kinds that are built either by class
 * name through createElement or from points clicked on the schema through templates. The box
 * template spans a rectangle over two points. The anchor template adds an anchor at one point and
 * then calls tryDock. Every anchor draws the one shared arrow, which the resources translator also
 * pairs with the name "arrow".
 */
package torn.schema.example;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.Icon;

import torn.schema.Element;
import torn.schema.ReferenceTranslator;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SchemaImporter;
import torn.schema.SymbolLibrary;
import torn.schema.Template;
import torn.schema.anchor.ArrowAnchor;
import torn.schema.anchor.DefaultAnchoringPolicy;
import torn.schema.anchor.DefaultArrow;
import torn.schema.util.AbstractTemplate;
import torn.schema.util.ReferenceTranslatorFactory;

/**
 * The caller's part of the example: a library of two element kinds,
 * a box and an arrow anchor that docks to boxes, with a template for each.
 */
public class ExampleLibrary implements SymbolLibrary {

	/** Arrow drawn by the anchors: its tip is the start point. */
	public final DefaultArrow arrow =
		new DefaultArrow(this, new Polygon(new int[] {0, -6, 6}, new int[] {0, -12, -12}, 3), 0, -12);

	/**
	 * Pairs the name "arrow" with the shared arrow instance, so the arrow every anchor uses is the
	 * one exposed here.
	 */
	private final ReferenceTranslator resources =
		ReferenceTranslatorFactory.createTranslatorForArray(new String[] {"arrow"}, new Object[] {arrow});

	public final Template boxTemplate = new AbstractTemplate(this, "Prostok\u0105t", null, 2) {
		public void instantiate(Schema schema, Point[] points) throws SchemaException {
			Box box = new Box(library, schema);
			// A rectangle built from a point has zero size, and add grows it to cover the second
			// point, so the order of the two points does not matter: (10,10) then (4,20) gives
			// x=4, y=10, width 6, height 10.
			Rectangle r = new Rectangle(points[0]);
			r.add(points[1]);
			box.place(r);
			schema.addElement(box);
		}
	};

	public final Template anchorTemplate = new AbstractTemplate(this, "Strza\u0142ka", null, 1) {
		public void instantiate(Schema schema, Point[] points) throws SchemaException {
			// The outer instance is passed because the Anchor constructor needs an ExampleLibrary
			// to reach its arrow.
			Anchor anchor = new Anchor(ExampleLibrary.this, schema);
			schema.addElement(anchor);
			anchor.setStartPoint(points[0]);
			anchor.tryDock();
		}
	};

	public String getName() { return "example"; }

	public String getDescription() { return "Przyk\u0142adowa biblioteka symboli"; }

	public Element createElement(String elementClass, Schema schema) throws SchemaException {
		if ("box".equals(elementClass))
			return new Box(this, schema);
		if ("anchor".equals(elementClass))
			return new Anchor(this, schema);
		// A class name other than "box" or "anchor" ends in a user exception rather than a null
		// element.
		throw SchemaException.userException("Nieznana klasa elementu: " + elementClass);
	}

	public ReferenceTranslator getResourcesTranslator() { return resources; }

	/**
	 * A new array is built on each call, and its order sets the order of the toolbar buttons in
	 * SchemaExample.
	 */
	public Template[] getTemplates() { return new Template[] {boxTemplate, anchorTemplate}; }

	public SchemaImporter[] getImporters() { return new SchemaImporter[0]; }

	/** Arrow anchor that docks to boxes. */
	public static class Anchor extends ArrowAnchor {

		public Anchor(ExampleLibrary library, Schema schema) throws SchemaException {
			// The anchoring policy is given Box as its only class.
			super(library, schema, new DefaultAnchoringPolicy(new Class[] {Box.class}));
			setArrow(library.arrow);
		}

		public String getElementClass() { return "anchor"; }

		public Icon getIcon() { return null; }
	}
}
