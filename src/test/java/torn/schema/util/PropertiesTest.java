/*
 * Tests the property machinery: element properties bound to getters and setters through
 * registerProperty, the text handlers' format and parse with reference translators for elements
 * and libraries, DefaultProperties with RestrictedProperties and the simple adapters over it,
 * SchemaException message texts, and one-way reference translators. Refusals are checked by the id
 * each SchemaException carries.
 */
package torn.schema.util;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import torn.schema.Properties;
import torn.schema.PropertyHandler;
import torn.schema.ReferenceTranslator;
import torn.schema.SchemaException;
import torn.schema.SchemaFixture;
import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;
import torn.schema.example.Box;

import static org.junit.jupiter.api.Assertions.*;

class PropertiesTest extends SchemaFixture {

	/** A caller's element with a boolean property beside the inherited ones. */
	public static class Flag extends Box {
		static {
			// Adds on for Flag, beside the name and bounds it inherits.
			registerProperty("on", PropertyHandlers.booleanPropertyHandler, Flag.class, false);
		}

		private boolean on;

		public Flag(Box box) throws SchemaException {
			// Only the box's library and schema are taken; the new element is not added to the
			// schema.
			super(box.getLibrary(), box.getSchema());
		}

		public boolean isOn() { return on; }

		public void setOn(Boolean on) { this.on = on; }
	}

	/**
	 * Asserts that the call throws a SchemaException carrying that exception id.
	 */
	private static void refused(int id, Executable call) {
		SchemaException e = assertThrows(SchemaException.class, call::run);
		assertEquals(id, e.getExceptionId());
	}

	/**
	 * Like Runnable, but allowed to throw checked exceptions.
	 */
	interface Executable {
		void run() throws Exception;
	}

	@Test
	void elementPropertiesAreBoundToTheirGettersAndSetters() throws Exception {
		edt(() -> {
			Flag flag = new Flag(box(20, 20, 60, 40));
			// The inherited name and bounds, plus Flag's own on.
			assertEquals(Set.of("name", "bounds", "on"), Set.copyOf(flag.getNames()));
			assertTrue(flag.containsProperty("on"));
			assertFalse(flag.containsProperty("x"));
			assertSame(PropertyHandlers.stringPropertyHandler, flag.getHandler("name"));
			flag.putValue("on", Boolean.TRUE);
			assertEquals(Boolean.TRUE, flag.getValue("on"));
			flag.putValue("name", "Start");
			// toString gives the element's name.
			assertEquals("Start", flag.toString());
			flag.putValue("bounds", new Rectangle(10, 10, 80, 40));
			assertEquals(new Rectangle(10, 10, 80, 40), flag.getValue("bounds"));
			// The bounds property is the component's bounds, read back unchanged.
			assertEquals(new Rectangle(10, 10, 80, 40), flag.getComponent().getBounds());
			assertTrue(flag.isConcept("name"));
			assertFalse(flag.isConcept("bounds"));
			refused(SchemaException.PROPERTY_DOES_NOT_EXIST, () -> flag.getValue("x"));
			refused(SchemaException.PROPERTY_DOES_NOT_EXIST, () -> flag.putValue("x", null));
			refused(SchemaException.PROPERTY_DOES_NOT_EXIST, () -> flag.getHandler("x"));
			refused(SchemaException.PROPERTY_DOES_NOT_EXIST, () -> flag.isConcept("x"));
			// Elements refuse to create or delete properties, with NO_RIGHTS_EXCEPTION.
			refused(SchemaException.NO_RIGHTS_EXCEPTION, () -> flag.create("x", null, null));
			refused(SchemaException.NO_RIGHTS_EXCEPTION, () -> flag.delete("name", null));
		});
	}

	/**
	 * Formats the value to exactly the given text, then parses that text back to an equal value.
	 */
	private static void roundTrip(PropertyHandler handler, Object value, String text, ReferenceTranslator libs,
		ReferenceTranslator elements) throws ParseException {
		assertEquals(text, handler.format(libs, elements, value));
		assertEquals(value, handler.parse(libs, elements, text));
	}

	@Test
	void propertyTextsFormatAndParseBack() throws Exception {
		edt(() -> {
			Box box = box(20, 20, 60, 40);
			// Maps ex.lib to the library and box(1) to the box, in both directions.
			ReferenceTranslator libs = ReferenceTranslatorFactory.createTranslatorForArray(
				new String[] {"ex.lib"}, new Object[] {library});
			ReferenceTranslator elements = ReferenceTranslatorFactory.createTranslatorForArray(
				new String[] {"box(1)"}, new Object[] {box});
			roundTrip(PropertyHandlers.colorPropertyHandler, new Color(1, 2, 255), "#0102ff", null, null);
			roundTrip(PropertyHandlers.stringPropertyHandler, "a b", "a b", null, null);
			roundTrip(PropertyHandlers.doublePropertyHandler, 1.5, "1.5", null, null);
			roundTrip(PropertyHandlers.integerPropertyHandler, -3, "-3", null, null);
			roundTrip(PropertyHandlers.pointPropertyHandler, new Point(1, -2), "(1,-2)", null, null);
			roundTrip(PropertyHandlers.point2DPropertyHandler, new Point2D.Double(1.5, 2), "(1.5,2.0)", null, null);
			roundTrip(PropertyHandlers.booleanPropertyHandler, Boolean.TRUE, "true", null, null);
			roundTrip(PropertyHandlers.rectanglePropertyHandler, new Rectangle(1, 2, 3, 4), "(1,2,3,4)", null, null);
			roundTrip(PropertyHandlers.elementPropertyHandler, box, "box(1)", libs, elements);
			// The element name box(1) gets a backslash before its opening parenthesis, and the
			// box's dock format then adds top in parentheses.
			roundTrip(PropertyHandlers.dockPropertyHandler, box.dock, "box\\(1)(top)", libs, elements);
			// The dot inside the library name is escaped, and an unescaped dot separates the
			// resource name.
			roundTrip(PropertyHandlers.resourcePropertyHandler, library.arrow, "ex\\.lib.arrow", libs, elements);
			// Each text must fail to parse: wrong syntax or count of values, a missing closing
			// parenthesis, a dock text the box's format rejects, and a library with no resource.
			// The text is passed as the failure message.
			for (Object[] bad : new Object[][] {
				{PropertyHandlers.colorPropertyHandler, "red"},
				{PropertyHandlers.doublePropertyHandler, "x"},
				{PropertyHandlers.integerPropertyHandler, "1.5"},
				{PropertyHandlers.pointPropertyHandler, "1,2"},
				{PropertyHandlers.point2DPropertyHandler, "(1.5)"},
				{PropertyHandlers.rectanglePropertyHandler, "(1,2,3)"},
				{PropertyHandlers.dockPropertyHandler, "box\\(1)(top"},
				{PropertyHandlers.dockPropertyHandler, "box\\(1)(left)"},
				{PropertyHandlers.resourcePropertyHandler, "ex\\.lib"}})
				assertThrows(ParseException.class,
					() -> ((PropertyHandler) bad[0]).parse(libs, elements, (String) bad[1]), (String) bad[1]);
		});
	}

	/** Records the events of a Properties as "id property". */
	static final class Recorder implements PropertiesListener {
		/**
		 * One string per event, in arrival order.
		 */
		final List<String> events = new ArrayList<>();

		public void propertyChanged(PropertiesEvent e) { events.add("changed " + e.getProperty()); }
		public void propertyAdded(PropertiesEvent e) { events.add("added " + e.getProperty()); }
		public void propertyRemoved(PropertiesEvent e) { events.add("removed " + e.getProperty()); }
		public void propertiesChanged(PropertiesEvent e) { events.add("all"); }
	}

	@Test
	void propertySetsTellEachChangeAndRefuseWhatTheyMust() throws Exception {
		DefaultProperties properties = new DefaultProperties(schema);
		// In this configuration, creating through the restricted view works, while putting and
		// deleting are refused.
		Properties restricted = new RestrictedProperties(properties, true, false, false);
		Recorder direct = new Recorder(), passed = new Recorder();
		properties.addPropertiesListener(direct);
		restricted.addPropertiesListener(passed);
		List<Object> adapted = new ArrayList<>();
		SimplePropertiesAdapter adapter = new SimplePropertiesAdapter(schema, properties,
			(name, exists, value) -> adapted.add(name + "=" + value));
		// the second adapter empties the list on each change, until it is disposed
		SimplePropertiesAdapter2 adapter2 = new SimplePropertiesAdapter2(properties, adapted, "clear");

		restricted.create("a", 1, PropertyHandlers.integerPropertyHandler);
		// The second adapter, still live, clears the list on this change, so nothing is left.
		assertEquals(List.of(), adapted);
		adapter2.dispose();
		properties.putValue("a", 2);
		// Putting the same value again sends no second change event and no second adapter call.
		properties.putValue("a", 2);
		assertEquals(2, restricted.getValue("a"));
		// A name already present cannot be created again.
		refused(SchemaException.PROPERTY_ALREADY_EXISTS, () -> properties.create("a", 3, null));
		refused(SchemaException.NO_RIGHTS_EXCEPTION, () -> restricted.putValue("a", 3));
		refused(SchemaException.NO_RIGHTS_EXCEPTION, () -> restricted.delete("a", null));
		properties.delete("a", null);
		// Once deleted, the name is unknown to both put and delete.
		refused(SchemaException.PROPERTY_DOES_NOT_EXIST, () -> properties.putValue("a", 3));
		refused(SchemaException.PROPERTY_DOES_NOT_EXIST, () -> properties.delete("a", null));
		// After dispose, the adapter does not report b.
		adapter.dispose();
		properties.create("b", 1, null);

		List<String> expected = List.of("added a", "changed a", "removed a", "added b");
		assertEquals(expected, direct.events);
		// The restricted view passes on every event of the underlying set, including changes made
		// on it directly.
		assertEquals(expected, passed.events);
		// a=2 comes from the first put and a=null from the deletion.
		assertEquals(List.of("a=2", "a=null"), adapted);
	}

	@Test
	void messagesNameTheSourceInPolish() throws Exception {
		edt(() -> {
			Box box = box(20, 20, 60, 40);
			// An element is named in the message by its element class.
			assertEquals("Element \"box\" nie zawiera parametru \"x\"",
				SchemaException.propertyDoesNotExist(box, "x").getSpecifiedMessage());
			// A library is named by its class name.
			assertEquals("Biblioteka \"torn.schema.example.ExampleLibrary\" ju\u017c zawiera parametr \"x\"",
				SchemaException.propertyAlreadyExists(library, "x").getSpecifiedMessage());
			// The cause's toString follows after a newline.
			assertEquals("Nie mo\u017cna wczyta\u0107 parametru \"x\" schematu.\nPrzyczyna b\u0142\u0119du: java.text.ParseException: z\u0142y",
				SchemaException.cannotParseProperty(schema, "x", new ParseException("z\u0142y", 0)).getSpecifiedMessage());
			// A refusal names the action, the property and, for an element, its class.
			assertEquals("Brak praw dost\u0119pu do wykonania akcji CREATE_PROPERTY na parametrze x w elemencie \"box\"",
				assertThrows(SchemaException.class, () -> box.create("x", null, null)).getSpecifiedMessage());
			// The schema's shared properties refuse deletion too.
			assertEquals("Brak praw dost\u0119pu do wykonania akcji DELETE_PROPERTY na parametrze x w schemacie",
				assertThrows(SchemaException.class, () -> schema.getSharedProperties().delete("x", null)).getSpecifiedMessage());
			// A user exception keeps its text as given.
			assertEquals("Nie wolno", SchemaException.userException("Nie wolno").getSpecifiedMessage());
		});
	}

	@Test
	void referenceTranslatorsWorkOnlyTheWaysTheyAllow() throws Exception {
		ReferenceTranslator<Object> array = ReferenceTranslatorFactory.createTranslatorForArray(
			new String[] {"a", "b"}, new Object[] {1, 2});
		// The array translator works in both directions; an unknown name gives null.
		assertEquals("b", array.getName(2));
		assertEquals(1, array.getObject("a"));
		assertNull(array.getObject("c"));
		ReferenceTranslator<Object> formatter = ReferenceTranslatorFactory.createFormatterTranslator(Map.of(1, "a"));
		assertEquals("a", formatter.getName(1));
		// A formatter translator only names objects; a lookup by name throws
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> formatter.getObject("a"));
		ReferenceTranslator<Object> parser = ReferenceTranslatorFactory.createParserTranslator(Map.of("a", 1));
		assertEquals(1, parser.getObject("a"));
		// A parser translator is the reverse and cannot name objects.
		assertThrows(IllegalStateException.class, () -> parser.getName(1));
	}
}
