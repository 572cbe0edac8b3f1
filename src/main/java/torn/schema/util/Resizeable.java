package torn.schema.util;

import java.awt.Rectangle;

/** basic interface for elements that can be resized by mouse */
public interface Resizeable {
	
	/** north center point */
	int NORTH_CENTER_HANDLE = 1;
	
	/** south center point */ 
	int SOUTH_CENTER_HANDLE = 2;
	
	/** center east point */
	int EAST_CENTER_HANDLE = 4;
	
	/** west center point */ 
	int WEST_CENTER_HANDLE = 8;
	
	/** north east corner point */
	int NORTH_EAST_HANDLE =  16;
	
	/** south east corner point */ 
	int SOUTH_EAST_HANDLE =  32;
	
	/** north west corner point */
	int NORTH_WEST_HANDLE =  64;
	
	/** south west corner point */
	int SOUTH_WEST_HANDLE =  128;
	
	/** north horizontal line */
	int NORTH_LINE_HANDLE = 256;
	
	/** south horizontal line */
	int SOUTH_LINE_HANDLE = 512;
	
	/** east vertical line */
	int EAST_LINE_HANDLE = 1024;
	
	/** west vertical line */
	int WEST_LINE_HANDLE = 2048;
	
	
	/**
	 * Handles are bit flags, each a distinct power of two, combined with '|'.
	 */
	int NONE_HANDLES =              0;
	
	int ALL_CENTER_HANDLES =        NORTH_CENTER_HANDLE | SOUTH_CENTER_HANDLE | EAST_CENTER_HANDLE | WEST_CENTER_HANDLE;
	int ALL_CORNER_HANDLES = NORTH_EAST_HANDLE | SOUTH_EAST_HANDLE | NORTH_WEST_HANDLE | SOUTH_WEST_HANDLE;
	/**
	 * Together, the centers and corners are the eight low bits, value 255.
	 */
	int ALL_POINT_HANDLES =  ALL_CENTER_HANDLES | ALL_CORNER_HANDLES;
	int ALL_LINE_HANDLES = EAST_LINE_HANDLE |
					WEST_LINE_HANDLE | NORTH_LINE_HANDLE | SOUTH_LINE_HANDLE;
	/**
	 * Corners plus lines, value 4080. The center points are excluded.
	 */
	int ALL_HANDLES = ALL_CORNER_HANDLES | ALL_LINE_HANDLES;
	/**
	 * A bit outside every ALL_* mask, so a move is never mistaken for a resize handle.
	 */
	int MOVE_HANDLE = 4096;
	
	
	/** method invoked after element has been resized */
	void resized(Rectangle bounds, int handle);

}
