package torn.schema.anchor;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener notified each time when {@link Anchorable} is updated.
 */
public interface AnchorableListener extends EventListener {
    
    /**
     * Called after changes to {@link Anchorable}.
     */
    void anchorableChange(EventObject e);
    
}
