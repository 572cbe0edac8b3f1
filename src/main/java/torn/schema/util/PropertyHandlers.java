/*
 * Each handler turns one kind of property value into editable text and back. Plain values wrap a
 * FormatHandler and ignore both translators. Element references go through the element translator.
 * Docks and resources build compound text from a translated name plus text from the owner's own
 * handler or resource translator. Every rejected text ends in a ParseException at offset 0.
 */
package torn.schema.util;

import java.text.ParseException;

import torn.schema.PropertyHandler;
import torn.schema.ReferenceTranslator;
import torn.schema.Resource;
import torn.schema.SymbolLibrary;
import torn.schema.anchor.AnchorTarget;
import torn.schema.anchor.Dock;
import torn.util.FormatHandler;
import torn.util.FormatHandlers;

/** Collection of PropertyHandler implementations. */
public final class PropertyHandlers {
	
	/**
	 * Always throws, so each call stops the parse that made it.
	 */
	private static void ex(String className, String format) throws ParseException {
		throw new ParseException("Bad " + className + " format: " + format, 0);
	}
	
	
	private static final class NotReferencePropertyHandler implements PropertyHandler {
		
		private final FormatHandler handler;
		
		public NotReferencePropertyHandler(FormatHandler handler) {
			this.handler = handler;		
		}
		
		public String format(ReferenceTranslator libs, ReferenceTranslator elements, Object object) {
			// The translators are not used; the wrapped handler does all the work.
			return handler.format(object);
		}
		
		public Object parse(ReferenceTranslator libs, ReferenceTranslator elements, String text) throws ParseException {
			return handler.parse(text);
		}
	}
		

	private static final class ElementPropertyHandler implements PropertyHandler {
		
		public String format(ReferenceTranslator libs, ReferenceTranslator elements, Object object) {
			// An element is written as its translated name and read back by looking that name up.
			return elements.getName(object);
		}
		
		public Object parse(ReferenceTranslator libs, ReferenceTranslator elements, String text) throws ParseException {
			return elements.getObject(text);
		}				
	}
	
	
	private static final class DockPropertyHandler implements PropertyHandler {
		
		private static final String NAME = "dock";		
		
		public String format(ReferenceTranslator libs, ReferenceTranslator elements, Object object) {
			Dock dock = (Dock)object;
			// Text is the owner's name with '(' escaped, then the owner's own dock text in
			// parentheses. For example, owner "box" with dock text "N" gives "box(N)".
			String _target = elements.getName(dock.getOwner());
			String _dock = dock.getOwner().getDockFormatHandler().format(dock);		
			return SchemaUtils.encodeQuick(_target, '(') + '(' + _dock + ')';
		}
		
		public Object parse(ReferenceTranslator libs, ReferenceTranslator elements, String text) throws ParseException {
			int len = text.length();
			// The text must end with ')'.
			if(len == 0 || text.charAt(len - 1) != ')') ex(NAME, text);
			int i = SchemaUtils.indexOfEscapeChar(text, '(');
			// An index below 1 rejects an empty target name.
			if(i < 1) ex(NAME, text);
			AnchorTarget target = (AnchorTarget)elements.getObject(SchemaUtils.decodeQuick(text.substring(0, i), '('));
			if(target == null) ex(NAME, text);
			// The text between the '(' and the final ')' is parsed by the target's own dock
			// handler.
			return target.getDockFormatHandler().parse(text.substring(i + 1, text.length() - 1));
		}				
	}
	
	
	public static final class ResourcePropertyHandler implements PropertyHandler {
		
		private static final String NAME = "resource";
		
		public String format(ReferenceTranslator libs, ReferenceTranslator elements, Object object) {
			// Text is the library code with '.' escaped, a '.', then the resource's name from its
			// library's resources translator. For example, library "lib" with resource "icon"
			// gives "lib.icon".
			return SchemaUtils.encodeQuick(libs.getName(((Resource)object).getLibrary()), '.') + '.' + ((Resource)object).getLibrary().getResourcesTranslator().getName(object);			  
		}
		
		public Object parse(ReferenceTranslator libs, ReferenceTranslator elements, String text) throws ParseException {
			// The first unescaped '.' splits the library code from the resource name.
			int i = SchemaUtils.indexOfEscapeChar(text, '.');
			if(i == - 1) ex(NAME, text);
			SymbolLibrary library = (SymbolLibrary)libs.getObject(SchemaUtils.decodeQuick(text.substring(0, i), '.'));
			if(library == null) ex(NAME, text);
			// The rest after the '.' is passed on unchanged to the library's resources translator.
			return (Resource)library.getResourcesTranslator().getObject(text.substring(i + 1));
		}				
	}			
	
	
	
	/** handler for color values */
	public static final PropertyHandler colorPropertyHandler = new NotReferencePropertyHandler(FormatHandlers.colorFormatHandler());
	
	/** handler for string values */
	public static final PropertyHandler stringPropertyHandler = new NotReferencePropertyHandler(FormatHandlers.stringFormatHandler());
	
	/** handler for floating point number values */
	public static final PropertyHandler doublePropertyHandler = new NotReferencePropertyHandler(FormatHandlers.doubleFormatHandler());
	
	/** handler for integer number values */
	public static final PropertyHandler integerPropertyHandler = new NotReferencePropertyHandler(FormatHandlers.integerFormatHandler());
	
	/** handler for point values */
	public static final PropertyHandler pointPropertyHandler = new NotReferencePropertyHandler(SchemaHandlers.pointHandler);
	
	/** handler for 2D point values */
	public static final PropertyHandler point2DPropertyHandler = new NotReferencePropertyHandler(SchemaHandlers.point2DHandler);
	
	/** handler for boolean values */
	public static final PropertyHandler booleanPropertyHandler = new NotReferencePropertyHandler(SchemaHandlers.booleanHandler);
	
	/** handler for rectangle values */
	public static final PropertyHandler rectanglePropertyHandler = new NotReferencePropertyHandler(SchemaHandlers.rectangleHandler);
	
	
	/** handler for element values - element is just referenced by name */
	public static final PropertyHandler elementPropertyHandler = new ElementPropertyHandler();
	
	/** handler for dock values */
	public static final PropertyHandler dockPropertyHandler = new DockPropertyHandler();
	
	/** handler for resources */
	public static final PropertyHandler resourcePropertyHandler = new ResourcePropertyHandler();
	
}
