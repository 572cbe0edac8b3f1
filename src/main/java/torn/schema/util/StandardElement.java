/*
 * Provides a base for schema elements that each wrap a Swing component created by the subclass.
 * The element listens to its schema. It attaches one mouse listener to the component and to all of
 * its descendants, so hovering anywhere inside counts as hovering the element. A single static
 * hover slot, cleared after a timeout, is combined with focus and selection to set the highlight
 * flag, which repaints the component and notifies highlight listeners. Properties are registered
 * per class in a static hierarchy and read or written by reflectively invoking the getter and
 * setter methods found by name. dispose must be called to detach the listeners this element
 * installs.
 */
package torn.schema.util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JComponent;

import torn.dynamic.MethodInvocation;
import torn.schema.AbstractElement;
import torn.schema.Element;
import torn.schema.PropertiesHierarchy;
import torn.schema.PropertyHandler;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.schema.event.SchemaAdapter;
import torn.schema.event.SchemaListener;
import torn.util.Disposables;
import torn.util.EventDispatcher;
import torn.util.ListenerList;
import torn.util.Timeout;

public abstract class StandardElement extends AbstractElement implements SchemaConstants, SchemaListener {
	protected final Schema schema;
	protected final SymbolLibrary library;
	protected final JComponent control;
	/**
	 * Called from the base constructor, so it runs before any field initializers of the subclass.
	 */
	protected abstract JComponent createWrappedComponent() throws SchemaException;
	
	public SymbolLibrary getLibrary() { return this.library; }
	
	public JComponent getComponent() { return this.control; }
	public int getPreferredLayer() { return DEFAULT_LAYER; }
	
	/**
	 * Holds the repaint adapter and the descendant listener created in the constructor, and
	 * releases them together in dispose.
	 */
	protected final Disposables disposables = new Disposables();
	/**
	 * Static, so it is shared by every element, and at most one element counts as under the mouse
	 * at a time.
	 */
	private static StandardElement elementUnderMouse;
	
	public StandardElement(SymbolLibrary library, Schema schema) throws SchemaException {
		this.schema = schema;
		this.library = library;
		schema.addSchemaListener(this);
		
		this.control = createWrappedComponent();
		// mouseListener is an instance field initialized at its declaration, so it is already set
		// when the constructor body reaches this line.
		this.control.addMouseListener(mouseListener);
		
		// Ties a reflective call of repaint() on the control, taking no arguments, to the schema's
		// shared properties.
		disposables.add(new SimplePropertiesAdapter2(schema.getSharedProperties(), new MethodInvocation(control, "repaint", new Class[0])));
		// Installs the same mouse listener on child components and removes it from them, so moving
		// over a child keeps this element hovered.
		disposables.add(new DescendantListener(control, new DescendantListener.Delegate() {
			public void installToComponent(Component component)   { 
				component.addMouseListener(mouseListener);
			}
			public void uninstallFromComponent(Component component) {
				component.removeMouseListener(mouseListener);
			}
		}, true));
	}
	
	/**
	 * Note: There is no need to call <code>close()</code>
	 * or <code>super.close()</code> in an overriding method.
	 * <code>close()</code> is called automatically.
	 */
	protected void close() {  }
    /**
     * Does not call close; close runs only from elementRemoved when this element itself is removed
     * from the schema.
     */
    public void dispose() {
		schema.removeSchemaListener(this);
		if (group != null) {
			schema.removeSchemaListener(groupListener);
			group.clear();
		}
		disposables.disposeAll();
	}
	
	
	
	public Schema getSchema() { return this.schema; }
	public boolean isReadonly() { return schema.getInteractionMode() == InteractionMode.READONLY; }
	public boolean isChanging() { return schema.getInteractionMode() == InteractionMode.MASSIVE_CHANGES; }
    
	public final void elementAdded(Schema schema, Element element) {} // Empty implementation
    public final void elementRemoved(Schema schema, Element element) { if (element == this) close(); }
    
    /**
     * Highlight is on when this element is hovered, active or selected; selectionChanged uses the
     * same rule.
     */
    public final void focusChanged(Schema schema) { highlight(elementUnderMouse == this || schema.getActiveElement() == this || schema.isElementSelected(this)); }
	public final void selectionChanged(Schema schema, Element element) {	highlight(elementUnderMouse == this || schema.getActiveElement() == this || schema.isElementSelected(this)); }
    public void interactionModeChanged(Schema schema, InteractionMode before, InteractionMode now) {
        // Only a move out of MASSIVE_CHANGES completes pending changes, and failures are reported
        // through the schema instead of being thrown to the caller.
        if (before == InteractionMode.MASSIVE_CHANGES && now != InteractionMode.MASSIVE_CHANGES) {
			try { completeChanges(); } catch (SchemaException e) { schema.notifyError(e); }
		}
    }
    
    
    
    /**
     * Recomputes the old element's highlight without the hover term, then forces the new one on;
     * passing the current element again does nothing.
     */
    private static void setElementUnderMouse(StandardElement e) {
		if (elementUnderMouse == e) return;
		if (elementUnderMouse != null) {
			elementUnderMouse.highlight(elementUnderMouse.schema.getActiveElement() == elementUnderMouse || elementUnderMouse.schema.isElementSelected(elementUnderMouse));
		}
		elementUnderMouse = e;
		if (elementUnderMouse != null) elementUnderMouse.highlight(true);
	}
	/**
	 * mouseExited starts this timeout and mouseEntered stops it. An exit from a parent followed by
	 * an enter on a child, within 200, therefore never clears the hover; the hover is cleared only
	 * when no enter follows in time.
	 */
	private static final Timeout timeout = new Timeout(200, new Runnable() {
		public void run() { setElementUnderMouse(null); }
	});
	private final MouseListener mouseListener = new MouseAdapter() {
		public void mouseEntered(MouseEvent e) {
			timeout.stop();
			setElementUnderMouse(StandardElement.this);
		}
		
		public void mouseExited(MouseEvent e) {
			timeout.start();
		}
	};
	
	
	
	private void highlight(boolean on) {
		// Listeners and repaint fire only on a real change of state.
		if (on == highlight) return;
		highlight = on;
		fireHighlightChanged();
	}
	private boolean highlight = false;
	public final boolean isHighlighted() { return highlight; }
	
	
	
	public static interface HighlightListener extends EventListener {
		public void highlightChanged(HighlightEvent e);
	}
	public static final class HighlightEvent extends EventObject {
		private final boolean highlight;
		
		public HighlightEvent(Element source, boolean highlight) {
			super(source);
			this.highlight = highlight;
		}
		
		public final boolean isHighlighted() { return highlight; }
	}
	private final ListenerList highlightListeners = new ListenerList();
	public final void addHighlightListener(HighlightListener l) { highlightListeners.add(l); }
	public final void removeHighlightListener(HighlightListener l) { highlightListeners.remove(l); }
	protected void fireHighlightChanged() {
		control.repaint();
		// The event carries the new state, since highlight is assigned before this method is
		// called.
		highlightListeners.dispatchEvent(highlightEventDispatcher, new HighlightEvent(this, highlight));
	}
	private static final EventDispatcher highlightEventDispatcher = new EventDispatcher() {
		public void dispatchEvent(Object listener, EventObject e) {
			((HighlightListener)listener).highlightChanged((HighlightEvent)e);
		}
	};
	
	
	
	
	/**
	 * Elements this one depends on. The list is created lazily, and groupListener is registered
	 * only while the list exists.
	 */
	private java.util.ArrayList group = null;
	
	protected final void addToGroup(Element e) {
		if (group == null) {
			group = new java.util.ArrayList(3);
			schema.addSchemaListener (groupListener);
		}
		group.add (e);
	}
	
	
	protected final void removeFromGroup(Element e) {
		if (group == null) return;
		group.remove (e);
		if (group.size() == 0) {
			schema.removeSchemaListener(groupListener);
			// lets a later addToGroup register the listener again
			group = null;
		}
	}
	
	
	private final SchemaListener groupListener = new SchemaAdapter() {
		// Removing any grouped element from the schema also removes this element.
		public void elementRemoved (Schema schema, Element elem) { if (group.contains(elem)) schema.removeElement(StandardElement.this); }
	};
	
	
	
	
	
	
	private static final PropertiesHierarchy propertiesHierarchy = new PropertiesHierarchy(StandardElement.class);
	
	/**
	 * Derives accessor names from the property name. For the boolean handler, "visible" becomes
	 * "isvisible", then "isVisible", then "Visible" after the delete, then "setVisible". Otherwise
	 * "bounds" becomes "getBounds", and replacing the first char gives "setBounds". A null handler
	 * takes the else branch and is rejected by the overload below.
	 */
	protected static void registerProperty (String property, PropertyHandler handler, Class descendant, boolean concept) {
		if (property == null || property.length() == 0 || descendant == null) throw new IllegalArgumentException();
		
		StringBuffer buffer = new StringBuffer(property.length() + 3);
		String getterMethod;
		
		if (handler == PropertyHandlers.booleanPropertyHandler) {
			buffer.append("is").append(property);
			buffer.setCharAt(2, Character.toUpperCase(buffer.charAt(2)));
			getterMethod = buffer.toString();
			buffer.delete(0,2);
			buffer.insert(0, "set");
		}
		else {
			buffer.append("get").append(property);
			buffer.setCharAt(3, Character.toUpperCase(buffer.charAt(3)));
			getterMethod = buffer.toString();
			buffer.setCharAt(0, 's');
		}
		
		registerProperty(property, handler, descendant, getterMethod, buffer.toString(), concept);
	}
	
	private static boolean empty (String string) { return string == null || string.length() == 0; }
	
	/**
	 * Only methods declared directly in descendant are searched, not inherited ones, and both
	 * accessors must exist there.
	 */
	protected static void registerProperty (String property, PropertyHandler handler, Class descendant, String getterMethod, String setterMethod, boolean concept) {
		if (empty(property) || handler == null || descendant == null || empty(getterMethod) || empty(setterMethod)) 
			throw new IllegalArgumentException();
		
		Method[] methods = descendant.getDeclaredMethods();
		
		int getterIndex = -1;
		int setterIndex = -1;
		
		// An overloaded name throws. The scan stops once both methods are found, so the duplicate
		// check covers only the methods seen up to that point.
		for (int i=0;i < methods.length;i++) {
			String name = methods[i].getName();
			if (name.equals(getterMethod)) {
				if (getterIndex != -1) throw new RuntimeException("More than one method in class " + descendant + " named " + getterMethod);
				getterIndex = i;
				if (setterIndex != -1) break;
			}
			if (name.equals(setterMethod)) {
				if (setterIndex != -1) throw new RuntimeException("More than one method in class " + descendant + " named " + setterMethod);
				setterIndex = i;
				if (getterIndex != -1) break;
			}
		}
		
		if (getterIndex == -1) throw new RuntimeException("No method found in class " + descendant + " named " + getterMethod);
		if (setterIndex == -1) throw new RuntimeException("No method found in class " + descendant + " named " + setterMethod);
		
		propertiesHierarchy.registerProperty (property, descendant, handler, methods[getterIndex], methods[setterIndex], concept);
	}
	
	public void setBounds(Rectangle value) { control.setBounds(value); }
	public Object getBounds() { return control.getBounds(); }
	
	static {
		// Runs at class initialization, matching the getBounds and setBounds methods declared
		// above.
		registerProperty("bounds", PropertyHandlers.rectanglePropertyHandler, StandardElement.class, false);
	}
	
	
	/**
	 * Lookups use the runtime class, so a subclass sees the properties registered for its own
	 * class in the hierarchy.
	 */
	public final Collection getNames() { return propertiesHierarchy.getProperties(getClass()); }
	public final boolean containsProperty(String property) { return propertiesHierarchy.getProperties(getClass()).contains(property); };
	public final PropertyHandler getHandler(String property) throws SchemaException {
		PropertyHandler handler = propertiesHierarchy.getHandler(property, getClass());
		if (handler == null) 
			throw SchemaException.propertyDoesNotExist(this, property);
		return handler;
	}
	
	private ReadWriteLock propertiesLock = new ReentrantReadWriteLock();
	
	/**
	 * A null getter means the property is unknown for this runtime class.
	 */
	public final Object getValue(String property) throws SchemaException {
		Method invocation = propertiesHierarchy.getGetter(property, getClass());
		if (invocation == null) throw SchemaException.propertyDoesNotExist(this, property);
		try { return invocation.invoke(this); }
		catch (InvocationTargetException e) {
			// Unwraps the reflective wrapper, so callers see the getter's own SchemaException or
			// RuntimeException; any other checked cause is wrapped in a RuntimeException.
			Throwable nested = e.getTargetException();
			if (nested instanceof SchemaException) throw (SchemaException)nested;
			if (nested instanceof RuntimeException) throw (RuntimeException)nested;
			throw new RuntimeException(nested);
		}
		catch (IllegalAccessException e) { throw new RuntimeException(e); }
	}
	
	/**
	 * One static array is reused by every putValue call, on all instances, to pass the single
	 * setter argument.
	 */
	private static final Object[] args = new Object[1];
	
	public final void putValue(String property, Object value) throws SchemaException {
		Method invocation = propertiesHierarchy.getSetter(property, getClass());
		if (invocation == null) throw SchemaException.propertyDoesNotExist(this, property);
		// The argument is stored into the shared array just before the reflective call; exceptions
		// are unwrapped the same way as in getValue.
		try { args[0] = value; invocation.invoke(this, args); }
		catch (InvocationTargetException e) {
			Throwable nested = e.getTargetException();
			if (nested instanceof SchemaException) throw (SchemaException)nested;
			if (nested instanceof RuntimeException) throw (RuntimeException)nested;
			throw new RuntimeException(nested);
		}
		catch (IllegalAccessException e) { throw new RuntimeException(e); }
	}
	
	/**
	 * By default no property is redundant; subclasses may override this.
	 */
	public boolean isRedundant(String property) throws SchemaException { return false; }
	public boolean isConcept(String property) throws SchemaException {
		// A null result means the property was never registered for this class, so it is reported
		// as not existing.
		Boolean concept = propertiesHierarchy.isConcept(property, getClass());
		if (concept == null) throw SchemaException.propertyDoesNotExist(this, property);
		return concept.booleanValue();
	}
	
	
	
}
