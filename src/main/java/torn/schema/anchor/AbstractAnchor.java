package torn.schema.anchor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import javax.swing.JComponent;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.schema.event.SchemaAdapter;
import torn.schema.event.SchemaListener;
import torn.schema.parts.HandleFrame;
import torn.schema.util.PropertyHandlers;
import torn.schema.util.Resizeable;
import torn.schema.util.SchemaUtils;
import torn.schema.util.StandardElement;
import torn.util.ListenerList;

/**
 * <code>AbstractAnchor</code> implements all that "Schemas"
 * expect to see in each anchor.
 * Anchors have following properties:
 * <ul>
 * <li><code>startPoint</code>. Absolute starting point
 * of the anchor.</li>
 * <li><code>angle</code>. Absolute angle of anchor's alignment.</li>
 * <li><code>dock</code> is optional property which points
 * to <code>Dock</code> instance to which given
 * control is docked.</li>
 * </ul>
 */
public abstract class AbstractAnchor extends StandardElement
        implements Anchorable, Resizeable {
    
    /**
     * Schema element that owns this anchor.
     */
    public Element parent;
    
    /**
     * Returns <code>true</code>, if <code>key</code> property
     * reflects value of another property, e.g. values
     * of other properties can be recreated using values
     * of non-redundant properties.
     * <code>AbstractAnchor</code> responds with <code>true</code>
     * for <code>startPoint</code> and <code>angle</code>
     * while the anchor is docked.
     *
     * @param key Symbolic property name.
     * 
     * @return <code>true</code> if dock is not <code>null</code>.
     */
    public boolean isRedundant(String key) throws SchemaException {
        // While docked, updateAll always replaces startPoint and angle with the dock's values, so
        // those two can be rebuilt from dock alone.
        if (key.equals("startPoint") || key.equals("angle"))
            return dock != null;
        return super.isRedundant(key);
    }
    
    /**
     * Returns end of anchor to be used as an anchor
     * while moving element on schema by mouse.
     * This point corresponds to point which had been
     * grabbed while moving element.
     *
     * @return Point to "move".
     */
    public abstract Point2D getEndPoint();
    
    /**
     * Returns component wrapping given anchor.
     *
     * @return Component to be used as a "control".
     */
    protected abstract JComponent createWrappedComponent();
    
    /**
     * Transforms top-left corner of bounding rectangle to a anchor's start point.
     *
     * @param angle Anchor's angle in radians.
     * 
     * @param rect Bounding rectangle.
     * 
     * @return Start point corresponding to top-left corner of <code>rect</code>.
     */
    protected abstract Point2D toStartPoint(Rectangle2D rect, double angle);
    
    /**
     * Transforms anchor's start point to a top-left corner of bounding rectangle.
     *
     * @param angle Anchor's angle in radians.
     * 
     * @param point Start point.
     * 
     * @return Bounding rectangle corresponding to given <code>point</code>
     * and assumed alignment <code>angle</code>.
     */
    protected abstract Rectangle toBounds(Point2D point, double angle);
    
    /**
     * Constructs anchor.
     */
    public AbstractAnchor(SymbolLibrary lib, Schema schema,
            AnchoringPolicy policy) throws SchemaException {
        super(lib, schema);
        this.policy = policy;
        // The handle frame is attached to the control once, here, so each anchor gets exactly one
        // move handle.
        this.control.add(new HandleFrame(control, this, MOVE_HANDLE));
    }
    
    /**
     * Returns the layer of anchors.
     *
     * @return Layer of anchors.
     */
    public final int getPreferredLayer() {
        return ANCHOR_LAYER;
    }
    
    /**
     * Implements <code>Resizeable</code>.
     * Does not allow for resizing while docked
     * to <code>AnchorTarget</code>.
     */
    public void resized(Rectangle rect, int resizeMask) {
        // A null angle is treated as 0.0. The policy may dock the new start point; if it does,
        // updateAll replaces the point with the dock's point, so a resize while docked snaps back.
        Point2D p = toStartPoint(rect, (angle != null ? angle.doubleValue() : 0.0));
        updateAll(policy.dock(schema,dock,p),p,angle);
    }
    
    /**
     * Resets <code>dock</code> property according to <code>AnchoringPolicy</code>.
     */
    public final void tryDock() {
        // Re-runs the policy at the current start point. The result may be the same dock, a
        // different one, or null, which leaves the anchor floating.
        updateAll(policy.dock(schema,dock,startPoint),startPoint,angle);
    }
    
    /**
     * Returns policy of this anchor.
     */
    public final AnchoringPolicy getPolicy() {
        return policy;
    }
    
    private final AnchoringPolicy policy;
    
    /**
     * Reference to <code>Dock</code> instance
     * to which this anchor is docked. Anchor
     * is docked while <code>dock</code> property
     * returns non-<code>null</code> value.
     *
     * @return <code>Dock</code> or <code>null</code>.
     */
    public Dock getDock() {
        return dock;
    }
    
    /**
     * Sets value of <code>dock</code> property.
     */
    public void setDock(Object obj) {
        // Anything other than a Dock or null fails the cast with ClassCastException.
        updateAll((Dock)obj,startPoint,angle);
    }
    
    /**
     * "Start point" of anchor in absolute
     * coordinates. Coordinates
     * are related to root of the schema.
     *
     * @return <code>Point2D</code>.
     */
    public Point2D getStartPoint() {
        return startPoint;
    }
    
    /**
     * Sets value of <code>startPoint</code> property.
     */
    public void setStartPoint(Object obj) {
        updateAll(dock, (Point2D)obj, angle);
    }
    
    /**
     * Returns angle of the anchor in radians. Angle
     * is given relatively to the "root of the schema".
     * In the other words, anchor with angle == 0.0
     * points towards top of the schema.
     *
     * @return <code>Double</code>.
     */
    public Double getAngle() {
        return angle;
    }
    
    /**
     * Sets angle.
     */
    public void setAngle(Double angle) {
        updateAll(dock, startPoint, angle);
    }
    
    /**
     * Returns <code>true</code> if this anchor
     * is docked.
     *
     * @return <code>True</code> if anchor is docked.
     */
    public boolean isDocked() {
        return dock != null;
    }
    
    private final ListenerList listeners = new ListenerList();
    
    public final void addAnchorableListener(AnchorableListener listener) {
        listeners.add(listener);
    }
    
    public final void removeAnchorableListener(AnchorableListener listener) {
        listeners.remove(listener);
    }
    
    private void dispatchAnchorableEvent() {
        listeners.dispatchEvent(SchemaUtils.anchorableEventDispatcher,new EventObject(this));
    }
    
    /**
     * Releases resources.
     */
    public void dispose() {
        // Mirrors the undock branch of updateAll, so the schema listener registered while docked
        // is removed too.
        if (dock != null) {
            dock.undock(this);
            schema.removeSchemaListener(this.schemaListener);
            dock = null;
        }
        super.dispose();
    }
    
    /**
     * Every change of dock, startPoint or angle goes through here. The order matters: swap the
     * dock and its listeners first, then take point and angle from the dock, then fire events,
     * then set bounds, then notify anchorable listeners.
     */
    protected final void updateAll(Dock dock, Point2D newStartPoint, Double newAngle) {
        
        // prohibit update, while readonly
        if (isReadonly()) {
            // no update
            return;
        }
        
        if (this.dock != dock) {
            if (this.dock != null) {
                this.dock.undock(this);
                // The schema listener is registered only while docked. It lets the anchor drop its
                // dock when the dock's owner is removed.
                this.schema.removeSchemaListener(this.schemaListener);
            }
            this.dock = dock;
            if(this.dock != null) {
                this.dock.dock(this);
                this.schema.addSchemaListener(this.schemaListener);
            }

            // Inside a change block no property events fire; only the fields are updated.
            if (!isChanging())
                firePropertyChanged("dock");
        }
        
        // A dock's point and angle always override the values passed in, so setStartPoint and
        // setAngle have no lasting effect while docked.
        if (dock != null) {
            newStartPoint = dock.getPoint();
            newAngle = dock.getAngle();
        }
        
        // shortcut
        if (isChanging()) {
            // changes are locked
            // update only private field
            startPoint = newStartPoint;
            angle = newAngle;
            // finished
            return;
        }
        
        // These are reference comparisons, so a new but equal Point2D or Double still fires a
        // property change.
        if (newStartPoint != startPoint) {
            startPoint = newStartPoint;
            firePropertyChanged("startPoint");
        }
        
        if (newAngle != angle) {
            angle = newAngle;
            firePropertyChanged("angle");
        }
        
        // A null start point leaves the control bounds unchanged.
        if (startPoint != null) {
            double a = (angle != null ? angle.doubleValue() : 0.0);
            Rectangle rect = toBounds(startPoint,a);
            // validate - valid bounds are only
            // for floating anchors
            if (dock == null)
                SchemaUtils.validateBounds(rect);
            control.setBounds(rect);
        }
        
        // Fires on every update that gets this far, even when nothing changed. It never fires
        // during a change block or while read-only.
        dispatchAnchorableEvent();
    }
    
    private Dock dock = null;
    private Point2D startPoint = new Point(0,0);
    private Double angle = new Double(0.0);
    
    static {
        registerProperty("dock", PropertyHandlers.dockPropertyHandler, AbstractAnchor.class, true);
        registerProperty("startPoint", PropertyHandlers.point2DPropertyHandler, AbstractAnchor.class, false);
        registerProperty("angle", PropertyHandlers.doublePropertyHandler, AbstractAnchor.class, false);
    }
    
    private final SchemaListener schemaListener = new SchemaAdapter() {
        
        public void elementRemoved(Schema schema, Element elem) {
            // Undocks but keeps the last point and angle taken from the dock, so the anchor stays
            // where it was.
            if ((dock != null) && (dock.getOwner() == elem)) {
                updateAll(null,startPoint,angle);
            }
        }
    };
    
    // implementation of Anchorable interface
    public void dockChange(DockEvent e) {
        // Passing the current dock makes updateAll pull the dock's new point and angle.
        updateAll(dock,startPoint,angle);
    }
    
    /**
     * Re-applying the current values resyncs from the dock and recomputes the control bounds
     * before the superclass validates.
     */
    public void validateProperties() throws SchemaException {
        // do not rewrite case, when updateAll is
        // locked!
        updateAll(this.dock,this.startPoint,this.angle);
        super.validateProperties();
    }
}
