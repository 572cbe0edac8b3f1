package torn.schema.anchor;

import java.util.EventObject;

/**
 * <code>DockEvent</code> is passed <code>Anchorable</code>s
 * as a notification about properties of <code>Dock</code>
 * (point and angle) change.
 */
final class DockEvent extends EventObject {
    
    /**
     * Bit flags combined with OR; mask 3 means both point and angle changed.
     */
    public static final int POINT_CHANGED = 0x0001;
    public static final int ANGLE_CHANGED = 0x0002;
    
    private final int mask;
    
    public DockEvent(Dock source, int mask) {
        super(source);
        this.mask = mask;
    }
    
    public int getMask() {
        return mask;
    }
    
    /**
     * Returns <code>true</code> if <code>point</code>
     * property changed.
     */
    public boolean isPointChanged() {
        return (mask & POINT_CHANGED) != 0 ;
    }
    
    /**
     * Returns <code>true</code> if <code>angle</code>
     * property changed.
     */
    public boolean isAngleChanged() {
        return (mask & ANGLE_CHANGED) != 0 ;
    }
    
}
