package torn.schema.util;

/**
  * Contains various constants used in
  * torn.schema.util.* package.
  */
public interface SchemaConstants {
	/**
	  * @see torn.schema.Schema
	  * @see torn.schema.event.PropertiesListener
	  */
	public static final String

		/**
		  * Version metaproperty.
		  */		
		VERSION = "version",

		/**
		  * Metaproperty for background color of visual entities.
		  */
		BACKGROUND_COLOR = "backgroundColor",
		
		/**
		  * Metaproperty for foreground color of visual entities.
		  */
		FOREGROUND_COLOR = "foregroundColor",

		/**
		  * Metaproperty for color of visual entities or nodes when
		  * are focused.
		  */
		FOCUSED_COLOR = "focusedColor"
	;

	/**
	  * Layer numbers.
	  */
	public static final int

		ACTIVE_LAYER = 20,
		DEFAULT_LAYER = 19,
		CONNECTION_PANE_LAYER = 18,
		ANCHOR_LAYER = 17,
		CONNECTION_LAYER = 16;


	/**
	 * Further property names. Each value is the key string used with Properties, so changing a
	 * value changes which stored property is read or written.
	 */
	public static final String
		NAME = "name",
		LOCATION = "location",
		BOUNDS = "bounds",
		DOCK = "dock",

		/**
		  * Metaproperty for angle.
		  */
		ANGLE = "angle",

		START_POINT = "startPoint",
		ARROW = "arrow"
		
	;

}
