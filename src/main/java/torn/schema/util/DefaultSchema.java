/*
 * A Swing layered pane that hosts schema elements: their components go into an inner layered pane,
 * and a transparent glass pane sits above it. The class is its own layout manager and stretches
 * both children over its full area. Two identity maps link each element to its component and back,
 * so that mouse and focus events can be traced to elements. Property adapters copy changes of the
 * implementation and shared properties into cached fields such as the template, the editor flag,
 * antialiasing and the background color. When the parent changes, install and uninstall wire focus
 * tracking, the glass pane, size tracking and template clicks to the new container, and dispose
 * tears everything down.
 */
package torn.schema.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

import torn.schema.Element;
import torn.schema.Properties;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SchemaProject;
import torn.schema.SymbolLibrary;
import torn.schema.Template;
import torn.schema.event.SchemaListener;
import torn.util.Disposable;
import torn.util.Disposables;
import torn.util.ResourceManager;
import torn.util.SimpleImageResourcePool;
import torn.util.Timeout;

/**
 *	Graphical schema holding elements and handling user interaction.
 *
 *  <dt>BINDED PROPERTIES:</dt>
 *  <dd>
 *  	<dl><dt><code>backgroundColor, foregroundColor, focusedColor {java.awt.Color}</code></dt>
 *        <dd>Shared colors of schema: 'background', 'foreground' and
 *            'focused' element color.</dd>
 *        <dt><code>template {torn.schema.Template}</code></dt>
 *        <dd>Template of element used in next GUI interaction.</dd>
 *        <dt><code>antialiasing {java.lang.Boolean}</code></dt>
 *        <dd>If set, rendering process uses antialiasing.</dd>
 *        <dt><code>propertiesEditor {java.lang.Boolean}</code></dt>
 *        <dd>Enables element properties editor.</dd></dl>
 *  </dd>
 *  <p>
 *  <dt>GUI:</dt>
 *  <dd>
 *		Pop-up menu for an element: element deletion, property editor
 *		and list of element properties.
 *  </dd>
 */
public final class DefaultSchema
	extends JLayeredPane
	implements Schema, SchemaConstants, Scrollable, Disposable,
             LayoutManager2
{
	/**	Shared properties with full access. */
	private final DefaultProperties sharedProperties = new DefaultProperties(this);
	
	/** Shared properties accessible through SCHEMA Interface. */
	private final Properties sharedPropertiesRestricted =
		new RestrictedProperties(sharedProperties, true, true, false);

  /**
   * Holds the two property adapters registered in the constructor; dispose releases them with
   * disposeAll.
   */
  private final Disposables disposables = new Disposables();

	/**
	 *	Maps elements inserted into this schema to their components;
	 *  <code>components</code> holds the reverse mapping.
	 */
	private IdentityHashMap<Element, Component> elements = new IdentityHashMap<>();
  /**
   * Reverse of elements, used to resolve event and focus components back to elements; addElement
   * and removeElement must keep both maps in step.
   */
  private IdentityHashMap<Component, Element> components = new IdentityHashMap<>();

	/**	Set of symbol libraries used in this schema. */
	private final Collection<SymbolLibrary> libraries = new ArrayList<>(3);

	/**	Holds reference to currently active element. */
	private Element activeElementRef;

	/**	Set of currently selected elements. */
	private final IdentityHashMap selectedElements = new IdentityHashMap();

  /**
   * Rebuilds both maps with a larger expected size only when number exceeds twice the current
   * element count: with 10 elements a call with 20 does nothing, while 21 copies every entry. Sets
   * returned earlier by getElements still view the replaced map.
   */
  public void ensureCapacity(int number) {
    if (number <= 2 * elements.size()) return;
    IdentityHashMap<Element, Component> oldElements = this.elements;
    this.elements = new IdentityHashMap<>(number);
    this.elements.putAll(oldElements);
    IdentityHashMap<Component, Element> oldComponents = this.components;
    this.components = new IdentityHashMap<>(number);
    this.components.putAll(oldComponents);
  }

	/**
	 *	Component listener used to detect size and position of
	 *  graphical elements inserted into schema.
	 */
	private final ComponentListener componentListener = new ComponentAdapter() {
		// Every move or resize of a tracked component may push the schema's extent further right
		// or down; updateBounds grows the preferred size to match.
		public void componentMoved(ComponentEvent e) {
			updateBounds(e.getComponent());
		};

		public void componentResized(ComponentEvent e) {
			updateBounds(e.getComponent());
		};
	};

	/** Listener of add/remove JAWT Component events from schema. */
	private final DescendantListener descendantListener;

	/** Property set to true indicates that element properties editor is enabled. */
	private boolean propertiesEditor = false;

	/** Whether children are painted with antialiasing. */
	private boolean antialiasing = false;

	/** When registered, represents template of element to be drawn. */
	private Template activeTemplate = null;

	/** Background color of this schema. */
	private Color backgroundColor = Color.white;

	/**
	 * Returns the project passed to the constructor.
	 */
	public SchemaProject getProject() {
		return project;
	}

	private final SchemaProject project;

	/**
	 * Field initializers have already created elementLayers, the listeners and
	 * activeElementHandler, so the constructor body can use them. The glass pane must exist before
	 * GlassPaneHandler is built from it.
	 */
	public DefaultSchema(
		SchemaProject project,
		Properties implementationProperties
	) {
		this.project = project;
		this.delegateProperties = implementationProperties;
		// create components
		this.glassPane = new JPanel();
		this.glassPane.setOpaque(false);

		// Makes this pane its own LayoutManager2, so layoutContainer below sizes both child panes.
		this.setLayout(this);
		// Elements go on layer 0 and the glass pane on layer 500; higher layers paint above lower
		// ones in a JLayeredPane, so the glass pane covers every element.
		this.add(this.elementLayers, new Integer(0));
		this.add(this.glassPane, new Integer(500));

		// The handler receives the right-button filter from createSchemaMouseFilter; install
		// switches it on and uninstall switches it off.
		this.glassPaneHandler =
			new GlassPaneHandler(this.glassPane, this.elementLayers,
				createSchemaMouseFilter()
			);

		// This is the only place componentListener is handed out, so updateBounds is reached only
		// through this listener's delegate.
		this.descendantListener =
			new DescendantListener(this.elementLayers, new DescendantListener.ComponentDelegate(this.componentListener), false, true);

		// Each adapter forwards property changes into delegateProperties or sharedProperties,
		// which refresh the cached fields of this schema.
		disposables.add(
			new SimplePropertiesAdapter(this, implementationProperties,
				new SimplePropertiesAdapter.Delegate() {
        public void newPropertyValue(String property, boolean exists, Object value) {
						delegateProperties(delegateProperties, property, exists, value);
					};
				}
			)
		);
		disposables.add(
			new SimplePropertiesAdapter(this, sharedProperties,
				new SimplePropertiesAdapter.Delegate() {
        public void newPropertyValue(String property, boolean exists, Object value) {
						sharedProperties(sharedProperties, property, exists, value);
					};
				}
			)
		);
			
		// A null property name makes delegateProperties reload every implementation value at once,
		// so the cached fields start from the current properties.
		delegateProperties(implementationProperties, null, false, null);

		// Template clicks are caught on the element pane here, and on the parent container as well
		// once install has run.
		this.elementLayers.addMouseListener(this.template_mouseListener);
		this.elementLayers.addMouseMotionListener(this.template_mouseListener);

		initialize();
	
    // Each ancestor add or remove compares the real parent with the cached container, uninstalls
    // from the old one and installs into the new one; moves are ignored because they do not change
    // the parent.
    addAncestorListener(new AncestorListener() {
			private void checkIfChanged() {
       if(DefaultSchema.this.getParent() != DefaultSchema.this.container) {
				  if(DefaultSchema.this.container != null)
            DefaultSchema.this.uninstall();
					DefaultSchema.this.container = DefaultSchema.this.getParent();
					if(DefaultSchema.this.container != null)
            DefaultSchema.this.install();
				}
			}
      public void ancestorAdded(AncestorEvent event) {
				checkIfChanged();
			}
      public void ancestorMoved(AncestorEvent event) {}
      public void ancestorRemoved(AncestorEvent event) {
				checkIfChanged();
			}
    });
	}
	
	/**
	 * Update state of this schema - according to change of implementation-specific
	 *   property.
	 */
	private void delegateProperties(
		Properties properties, String property, boolean exists,
		Object value)
	{
		// With a null property, all three values are reloaded with defaults of false, false and
		// null. Otherwise only the named property is updated, and an absent property resets it to
		// null or false. New values are read back from the properties object.
		try {
			if (property == null) {
				this.propertiesEditor =
					((Boolean) properties.getValue(
						"propertiesEditor", Boolean.FALSE
					)).booleanValue();
				this.antialiasing =
					((Boolean) properties.getValue(
						"antialiasing", Boolean.FALSE
					)).booleanValue();
				this.activeTemplate =
					(Template) properties.getValue("template", null);
				// Drops any partly collected outline, so the next click starts an array sized for
				// the new template's point count.
				this.template_outlinePoints = null;
				repaint();
			} else if ("template".equals(property)) {
				this.activeTemplate =
					exists ? (Template) properties.getValue("template") : null;
				this.template_outlinePoints = null;
			} else if ("propertiesEditor".equals(property)) {
				// An absent property counts as false.
				this.propertiesEditor = exists && ((Boolean) properties.getValue("propertiesEditor")).booleanValue();
			} else if ("antialiasing".equals(property)) {
				this.antialiasing = exists && ((Boolean) properties.getValue("antialiasing")).booleanValue();
				// Repaint so that paintChildren applies or drops the rendering hints.
				repaint();
			}
		} catch (SchemaException e) {
			// Errors go to the registered handler; with no handler, notifyError drops them.
			notifyError(e);
		}
	}
	
	/**
	 * Update state of this schema - according to change of shared property.
	 */
	private void sharedProperties(
		Properties properties, String property, boolean exists,
		Object value)
	{
		// Only backgroundColor is cached; changes to any other shared property only cause a
		// repaint. A null name reloads it with white as the default.
		try {
			if (property == null) {
				this.backgroundColor = (Color)
					properties.getValue("backgroundColor", Color.white);
			} else if ("backgroundColor".equals(property)) {
				this.backgroundColor =
					(Color) properties.getValue("backgroundColor");
			}
		} catch (SchemaException e) {
			notifyError(e);
		}
		// Runs even after an error, so the schema is always redrawn after a shared property event.
		repaint();
	}

	/**
	 * Parent the schema is currently installed into, or null; the ancestor listener compares it
	 * with getParent.
	 */
	private Container container = null;
	
	/**
	 * Requires container to be set. ensureIsNotSmaller runs once right away so the schema fills
	 * the current container before any resize event arrives.
	 */
	private void install() {
		assert this.container != null;

		this.activeElementHandler.install();
		this.container.addComponentListener(this.ensureIsNotSmaller_listener);
		ensureIsNotSmaller(this.container);
		this.glassPaneHandler.activate(true);
		this.container.addMouseListener(this.template_mouseListener);
	}

	/**
	 * Reverses install; the caller must ensure container is set, as dispose does by checking it
	 * first.
	 */
	public void uninstall() {
		assert this.container != null;

		this.glassPaneHandler.activate(false);
		this.activeElementHandler.uninstall();
		this.container.removeComponentListener(this.ensureIsNotSmaller_listener);
		this.container.removeMouseListener(this.template_mouseListener);
	}

	private final ComponentListener ensureIsNotSmaller_listener = 
		new ComponentAdapter() {
			// Keeps the element pane at least as large as the container after each resize.
			public void componentResized(ComponentEvent e) {
				ensureIsNotSmaller(e.getComponent());
			};
		};

	/**
	 * Raises the element pane's preferred size to the container size in each dimension where the
	 * container is larger, and raises max_right or max_down with it so updateBounds only grows
	 * past that. Example: pane 300x800, container 500x400 gives a preferred size of 500x800 and
	 * max_right 500, while max_down stays as it was.
	 */
	private void ensureIsNotSmaller(Component c) {
		Dimension
			container_size = c.getSize(),
			schema_size = this.elementLayers.getSize();
		if (schema_size.width < container_size.width || schema_size.height < container_size.height) {
			if (container_size.width > schema_size.width) {
				schema_size.width = container_size.width;
				this.max_right = container_size.width;
			}
			if (container_size.height > schema_size.height) {
				schema_size.height = container_size.height;
				this.max_down = container_size.height;
			}
			this.elementLayers.setPreferredSize(schema_size);
			revalidate();
			repaint();
		}
	}

	private final ActiveElementHandler activeElementHandler =
		new ActiveElementHandler();
	
	/**
	 * Listens for permanent focus changes and finds the element whose component holds focus. It
	 * passes that element to a Timeout, and only when run is called is activeElementRef committed
	 * and listeners notified.
	 */
	private class ActiveElementHandler
		implements PropertyChangeListener, Runnable
	{
		/**
		 * Passes this handler as the Timeout's callback; fireActiveElement starts it for each
		 * focus change that is not locked.
		 */
		private final Timeout delayer = new Timeout(100, this);
		
		public void propertyChange(PropertyChangeEvent e) {
			Component
				c = KeyboardFocusManager
          .getCurrentKeyboardFocusManager().getPermanentFocusOwner();
			if (c == null)
				return;
			Component l = null;
			// Climbs from the focus owner toward the schema. l is overwritten at each match, so it
			// ends as the outermost element component on the path.
			while (c != DefaultSchema.this && c != null) {
				if (components.containsKey(c))
					l = c;
				c = c.getParent();
			}
			// A null here means the focus owner is not inside this schema, so the event is
			// ignored.
			if (c == null)
				return;
			// Focus inside the schema but outside every element component activates null.
			fireActiveElement(l == null ? null : components.get(l));
		};

		public void install() {
			KeyboardFocusManager
				.getCurrentKeyboardFocusManager()
          .addPropertyChangeListener("permanentFocusOwner", this);
		}
		
		public void uninstall() {
			KeyboardFocusManager
				.getCurrentKeyboardFocusManager()
          .removePropertyChangeListener("permanentFocusOwner", this);
		}
		
		/**
		 * Commits the most recently requested element, so a burst of focus changes yields one
		 * activation with the last one.
		 */
		public void run() {
			assert !activation_lock;
			activeElementRef = lastTimeElementToActivate;
			fireFocusChanged();
		}
		
		private Element lastTimeElementToActivate = null;
		
		/**
		 * The element is recorded even while locked; a locked call only skips starting the
		 * delayer.
		 */
		private void fireActiveElement(Element element) {
			this.lastTimeElementToActivate = element;
			if (activation_lock)
				return;
			this.delayer.start();
		}
	}

	/**
	 * Receives SchemaExceptions raised while properties are handled, templates are instantiated or
	 * property menus are built.
	 */
	public interface ErrorHandler {
		public void handleError(Schema schema, SchemaException exception);
	}

	private ErrorHandler handler;
	
	public void setErrorHandler(ErrorHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * Without a handler, the exception is silently dropped.
	 */
	public void notifyError(SchemaException exception) {
		if (this.handler != null)
			this.handler.handleError(this, exception);
	}
	
	/*
	 *	Enables quality rendering of schema, but only if required by 
	 *  "antialiasing" property.
	 */
	protected void paintChildren(Graphics g) {
		// Shape antialiasing is turned on while text antialiasing is explicitly turned off; both
		// old hints are restored afterward so the shared Graphics reaches later painting
		// unchanged.
		if (this.antialiasing) {
			Graphics2D g2 = (Graphics2D) g;
			Object
				oldAntialiasing =
					g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING),
				oldTextAntialiasing =
					g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
			g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_OFF
			);
			super.paintChildren(g);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
			g2.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				oldTextAntialiasing
			);
		} else {
			super.paintChildren(g);
		}
	}
	
	protected void paintComponent(Graphics g) {
		// Fills only the clip bounds with the background color, so a partial repaint clears only
		// the damaged area; super is not called.
		g.setColor(this.backgroundColor);
		Rectangle r = g.getClip().getBounds();
		g.fillRect(r.x, r.y, r.width, r.height);
	}
	
	public boolean isFocusable() {
		// Must be focusable so requestFocusInWindow in the template listener can move focus to the
		// schema.
		return true;
	}

	/** Create default shared properties. */
	public void initialize() {
		// set Default PROPERTIES...
		try {
			// Called from the constructor. A failure trips the assertion when assertions are
			// enabled and is otherwise ignored.
			this.sharedProperties.create("backgroundColor",
				Color.white, PropertyHandlers.colorPropertyHandler);
			this.sharedProperties.create("foregroundColor",
				Color.black, PropertyHandlers.colorPropertyHandler);
			this.sharedProperties.create("focusedColor", Color.blue,
				PropertyHandlers.colorPropertyHandler);
		} catch (SchemaException e) {
			assert false;
		}
	}

	/**
	 *	Add library to this schema - it is used to identify
	 *	symbols used in this schema.
	 */
	private void addLibrary(SymbolLibrary lib) {
		// Duplicates are detected with contains, which uses equals, so each library is stored
		// once.
		if (!libraries.contains(lib))
			libraries.add(lib);
	}

	// *********************************************************
	// ****************** I M P L E M E N T A T I O N ******************
	// *********************************************************

	/** Collection of listeners. */
	private final Collection<SchemaListener> schemaListeners
		= new CopyOnWriteArrayList<>();

	static {
		// Runs once, when the class is loaded, and registers the image pool for all instances.
		ResourceManager.addResourcePool(
			new SimpleImageResourcePool("torn/schema/images")
		);
	}

	/**
	 * The listener list is a CopyOnWriteArrayList, so listeners can add or remove themselves while
	 * an event is being fired.
	 */
	private void fireElementAdded(Element element) {
		for (SchemaListener listener : schemaListeners)
			listener.elementAdded(this, element);
	}
	private void fireElementRemoved(Element element) {
		for (SchemaListener listener : schemaListeners)
			listener.elementRemoved(this, element);
	}
	private void fireFocusChanged() {
		for (SchemaListener listener : schemaListeners)
			listener.focusChanged(this);
	}
	private void fireSelectionChanged(Element element) {
		for (SchemaListener listener : schemaListeners)
			listener.selectionChanged(this, element);
	}

  private void fireInteractionModeChanged(InteractionMode before, InteractionMode now) {
		for (SchemaListener listener : schemaListeners)
			listener.interactionModeChanged(this, before, now);
	}

	public Properties getSharedProperties() {
		// Callers of the Schema interface get the restricted view of the shared properties.
		return this.sharedPropertiesRestricted;
	}
	
	public Properties getAccessibleSharedProperties() {
		// Gives full access to the same properties that the restricted view wraps.
		return this.sharedProperties;
	}
	
	public void addSchemaListener(SchemaListener l) {
		schemaListeners.add(l);
	}
	public void removeSchemaListener(SchemaListener l) {
		schemaListeners.remove(l);
	}

	/**
	 *	Return the set of elements in this schema.
	 *
	 *	@see Element
	 */
	public Set<Element> getElements() {
		// Returns a live view of the map's keys, so later adds and removes show through it.
		return this.elements.keySet();
	}

	/**
	 *	Returns highlighted element - or <code>null</code> when none of
	 *	elements is currently activated.
	 */
	public Element getActiveElement() {
		return this.activeElementRef;
	}

	/**	Test whether specified element is selected. */
	public boolean isElementSelected(Element e) {
		// Selection is keyed by identity, so only this exact element instance matches.
		return selectedElements.containsKey(e);
	}

	/**
	 *	The element must have own component.
	 */
	public void addElement(Element elem) {
		// Records the element in both maps and adds its component on the element's preferred
		// layer; the element must return its component from getComponent.
		addLibrary(elem.getLibrary());
		this.elements.put(elem, elem.getComponent());
		this.components.put(elem.getComponent(), elem);
		this.elementLayers.add(elem.getComponent(), new Integer(elem.getPreferredLayer()));
		fireElementAdded(elem);
	}

	public void removeElement(Element elem) {
		// Elements never added are ignored.
		if (!elements.containsKey(elem))
			return;
		// Removes from both maps in one step; the assertion checks that the maps were consistent.
		Element removed = components.remove(elements.remove(elem));
		assert
			removed == elem;
		this.selectedElements.remove(elem);
		// Repaints the old area before the component leaves the pane, while its bounds are still
		// known.
		repaint(elem.getComponent().getBounds());
		this.elementLayers.remove(elem.getComponent());
		fireElementRemoved(elem);
	}

	private void clearSelection() {
		// Listeners receive the sole previous element when exactly one was selected, and null
		// otherwise.
		int size = this.selectedElements.size();
		if (size == 0)
			return;
		Element old =
			(Element)
				(size == 1 ? this.selectedElements.keySet().iterator().next()
					: null);
		this.selectedElements.clear();
		fireSelectionChanged(old);
	}

	private void setSelectionIfNotSelected(Element e) {
		assert e != null;
		// An element that is already selected keeps the whole selection, so a right click on one
		// member of a group leaves the group in place for removal or editing.
		if (this.selectedElements.containsKey(e))
			return;
		int size = this.selectedElements.size();
		Element old =
			(Element)
				(size == 1 ? this.selectedElements.keySet().iterator().next()
					: null);
		this.selectedElements.clear();
		if (e != old) {
			this.selectedElements.put(e, null);
			fireSelectionChanged(null);
		}
	}

	private void switchSelection(Element e) {
		assert e != null;
		// Toggles membership and reports the toggled element.
		if (this.selectedElements.containsKey(e))
			this.selectedElements.remove(e);
		else
			this.selectedElements.put(e, null);
		fireSelectionChanged(e);
	}

	/**
	 *	Filters mouse input for schema - filters out 'interactive' element
	 *  events. This prevents element from unexpected behavior during
	 *  interaction with schema.
	 */
	private MouseInputListener createSchemaMouseFilter() {
		return
			new MouseInputAdapter() {
				// Consumes right presses so element components do not react to them.
				public void mousePressed(MouseEvent e) {
					if (SwingUtilities.isRightMouseButton(e))
						e.consume();
				}
				public void mouseReleased(MouseEvent e) {
					// Converts the point upward into the coordinates of the direct child of
					// elementLayers. Example: a click at (3,4) inside a button placed at (10,5) in
					// an element component yields (13,9) relative to that element.
					Component comp = e.getComponent();
					Point p = e.getPoint();
					if (comp != elementLayers)
						while (comp.getParent() != elementLayers) {
							p.x += comp.getX();
							p.y += comp.getY();
							comp = comp.getParent();
						}
					Element
						elem =
							comp != DefaultSchema.this.elementLayers ?
								components.get(comp) : null;
					if (SwingUtilities.isRightMouseButton(e)) {
						if (null != elem) {
							// Ctrl with the right button toggles selection without showing a menu.
							if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK)
								== MouseEvent.CTRL_DOWN_MASK)
								switchSelection(elem);
							else {
								// Selects and activates the element, then builds a menu whose
								// remove item is always present and whose edit item appears only
								// when the properties editor is enabled.
								setSelectionIfNotSelected(elem);
								setActiveElement(elem);
								JPopupMenu popup = new JPopupMenu();
								ActionListener
									popupListener = createPopupListener();
								JMenuItem item =
									new JMenuItem(REMOVE_ELEMENT);
								item.addActionListener(popupListener);
								popup.add(item);
								if (propertiesEditor) {
									item = new JMenuItem(EDIT_ELEMENT);
									item.addActionListener(popupListener);
									popup.add(item);
								}
								popup.addSeparator();
								popup.add(getPropertiesMenuForElement(elem));
								popup.show(comp, p.x, p.y);
							}
						} else
							clearSelection();
						// Consumed so the element components underneath never act on the right
						// click.
						e.consume();
					}
				}
				public void mouseClicked(MouseEvent e) {
					if (SwingUtilities.isRightMouseButton(e))
						e.consume();
				}
			};		
	}

	private static final String
		COPY_ELEMENT = "Kopiuj", EDIT_ELEMENT = "Edytuj",
		REMOVE_ELEMENT = "Usu\u0144";
		
	private ActionListener createPopupListener() {
		return
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// READONLY mode ignores every menu command.
					if (getInteractionMode() == InteractionMode.READONLY)
						return;
					if (e.getActionCommand().equals(COPY_ELEMENT))
						;
					// propertiesEditor is checked again at action time, since it may change while
					// the menu is open.
					if (e.getActionCommand().equals(EDIT_ELEMENT)
						&& propertiesEditor)
						editSelectedElements();
					if (e.getActionCommand().equals(REMOVE_ELEMENT))
						removeSelectedElements();
				}
			};
	}

	private void editSelectedElements() {
		// Needs a JFrame as top-level ancestor; any other window type turns the ClassCastException
		// into a RuntimeException.
		Set set = selectedElements.keySet();
		JFrame frame;
		try {
			frame = (JFrame) getTopLevelAncestor();
		} catch (ClassCastException ex) {
			throw
				new RuntimeException(
					"DefaultSchema must be put into JFrame"
				);
		}
		PropertyEditor.startEditing(
			frame,
			(Element[]) set.toArray(new Element[set.size()])
		);
	}
	
	private void removeSelectedElements() {
		// Copies the live key set into an array and clears the selection before removing, so
		// removeElement does not change the set being walked.
		Set<Element> set = selectedElements.keySet();
		Element[] _elements = set.toArray(new Element[set.size()]);
		selectedElements.clear();
		for (int i = _elements.length - 1; i >= 0; i--) {
      removeElement(_elements[i]);
		}
	}
	
	private JMenu getPropertiesMenuForElement(Element elem) {
		// Lists only names that are concepts and not redundant; the items have no actions. An
		// exception stops the listing, and the menu is returned with the items added so far.
		Properties properties = elem.getProperties();
		Collection<String> names = properties.getNames();
		JMenu menu = new JMenu("W\u0142a\u015bciwo\u015bci");
		try {
      for (String name : names) {
        if (
          properties.isConcept(name)
            && ! properties.isRedundant(name))
          menu.add(new JMenuItem(name));
      }
		} catch (SchemaException e) {
			notifyError(e);
		}
		return menu;
	}

	// *******************************************************
	// ****************** S C R O L L A B L E *****************
	// *******************************************************

	public Dimension getPreferredScrollableViewportSize() {
		// Fixed initial viewport size of 600x400, whatever elements the schema holds.
		return new Dimension(600, 400);
	}
	public int getScrollableUnitIncrement(
		Rectangle visibleRect,
		int orientation,
		int direction
		) {
		// Scrolls 16 pixels per unit in either orientation.
		return 16;
	}

	public int getScrollableBlockIncrement(
		Rectangle visibleRect,
		int orientation,
		int direction
		) {
		// One block step scrolls by a full visible width or height.
		return
			orientation == SwingConstants.HORIZONTAL
				? visibleRect.width
				: visibleRect.height;

	}
	public boolean getScrollableTracksViewportHeight() {
		// Returning false lets the schema be larger than the viewport so scroll bars appear.
		return false;
	}

	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	// *******************************************************
	// ****************** L A Y O U T **********************
	// *******************************************************

	public void addLayoutComponent(Component comp, Object constraints) {}
	public Dimension maximumLayoutSize(Container target) {
		// Every size query is answered from the element pane, since the glass pane simply takes
		// the same bounds.
		return this.elementLayers.getMaximumSize();
	}
	public float getLayoutAlignmentX(Container target) {
		return 0;
	}
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}
	public void invalidateLayout(Container target) {}
	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}
	public Dimension preferredLayoutSize(Container parent) {
		return this.elementLayers.getPreferredSize();
	}
	public Dimension minimumLayoutSize(Container parent) {
		return this.elementLayers.getMinimumSize();
	}
	public void layoutContainer(Container parent) {
		// Both child panes get the parent's full size placed at the origin; zeroing x and y
		// converts the parent's bounds into its own coordinates.
		Rectangle bounds = parent.getBounds();
		bounds.x = 0;
		bounds.y = 0;
		this.elementLayers.setBounds(bounds);
		this.glassPane.setBounds(bounds);
	}

	/**
	 * Created as a field initializer so it exists before the constructor body adds it.
	 */
	private final JLayeredPane elementLayers = new JLayeredPane();
	
	private final JComponent glassPane;

	private final GlassPaneHandler glassPaneHandler;

	// *******************************************************
	// **************** I N T E R F A C E ***************
	// ****************** I N T E R A C T I O N *************
	// *******************************************************

	private InteractionMode interactionMode;
	
	public InteractionMode getInteractionMode() {
		// Null until setInteractionMode is called; only READONLY is checked for in this class.
		return interactionMode;
	}
	
	public void setInteractionMode(InteractionMode interactionMode) {
		// Fires only on a real change; the first change reports null as the previous mode.
		if (this.interactionMode != interactionMode) {
			InteractionMode before = this.interactionMode;
			this.interactionMode = interactionMode;
			fireInteractionModeChanged(before, this.interactionMode);
		}
	}
	
	public void activateElement(Element e) {
		// Public entry to setActiveElement, subject to the same lock.
		setActiveElement(e);
	}

	// ********************************************************
	// *********** A C T I V E   E L E M E N T ************
	// ******** H A N D L I N G *******
	// ********************************************************

	/**
	 *	Lock modification of activeElement - usefull to protect last active
	 *	element.
	 */
	private boolean activation_lock = false;

	/**
	 *	Set highlighted element - and fire activation event.
	 */
	private void setActiveElement(Element e) {
		// While an activation is pending, further requests are ignored, and the focus handler only
		// records its element.
		if (activation_lock)
			return;
		if (this.activeElementRef == e)
			return;
		activation_lock = true;
		if (e != null) {
			JComponent c = e.getComponent();
			if (c != null) {
				// Brings the component to the front of its layer, then defers the commit with
				// invokeLater so focus events raised by the reordering find the lock still set.
				this.elementLayers.setPosition(c, 0);
				SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							activeElementRef = e;
							activation_lock = false;
							fireFocusChanged();
						}
					}
				);
			} else {
				// Elements without a component are committed at once, with no reordering.
				activeElementRef = e;
				activation_lock = false;
				fireFocusChanged();
			}
		} else {
			this.activeElementRef = null;
			activation_lock = false;
			fireFocusChanged();
		}
	}

	// *******************************************************
	// ******************* S C R O L L I N G ****************
	// *******************************************************

	private int max_right = 0, max_down = 0;

	private void updateBounds(Component c) {
		boolean change = false;
		// Adds a 5-pixel margin on each side. Example: a component at (100,50) sized 40x20 becomes
		// (95,45,50,30), giving right 145 and down 75. The extent only grows and is never reduced
		// when elements move back or are removed.
		Rectangle bounds = c.getBounds();

		// add margin
		bounds.x -= 5;
		bounds.y -= 5;
		bounds.width += 10;
		bounds.height += 10;

		int
			right = bounds.x + bounds.width,
			down = bounds.y + bounds.height;
		if (right > this.max_right) {
			this.max_right = right;
			change = true;
		}
		if (down > this.max_down) {
			this.max_down = down;
			change = true;
		}
		if (change) {
			// Sets the preferred size from both running maxima, so growth in one direction keeps
			// the other.
			this.elementLayers.setPreferredSize(
				new Dimension(this.max_right, this.max_down)
			);
			revalidate();
			repaint();
		}
	}
	
	/** Outline points collected for the active template. */
	private Point[] template_outlinePoints = null;
	private int template_left;

	private final MouseInputListener template_mouseListener = 
		new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				// READONLY mode blocks template drawing and the focus request.
				if (interactionMode == InteractionMode.READONLY)
					return;
				requestFocusInWindow();
				if (
					SwingUtilities.isLeftMouseButton(e)
						&& activeTemplate != null
				) {
					// Allocates the outline on the first press with the template's point count;
					// template_left counts the slots still empty.
					if (template_outlinePoints == null) {
						template_left = activeTemplate.getOutlinePointCount();
						template_outlinePoints = new Point[template_left];
					}
					// Two-point templates are drawn by dragging: the press stores the start and
					// mouseReleased stores the end and instantiates.
					if (template_outlinePoints.length == 2)
						template_outlinePoints[0] = e.getPoint();
					else {
						// Other templates take one point per press, filled from index length -
						// template_left. With 3 points, presses fill 0, 1 and 2, and the third
						// press instantiates.
						template_outlinePoints[
							template_outlinePoints.length - template_left
							] = e.getPoint();
						template_left--;
						if (template_left == 0) {
							try {
								activeTemplate.instantiate(
									DefaultSchema.this,
									template_outlinePoints
								);
								// Clears the template property through the implementation
								// properties, which the adapter reports back to
								// delegateProperties.
								delegateProperties.putValue("template", null);
							} catch (SchemaException ex) {
								notifyError(ex);
							}
							template_outlinePoints = null;
						}
					}
				}
			}
			public void mouseReleased(MouseEvent e) {
				if (interactionMode == InteractionMode.READONLY)
					return;
				if (
					SwingUtilities.isLeftMouseButton(e)
						&& activeTemplate != null
						&& template_outlinePoints != null
						&& template_outlinePoints.length == 2
				) {
					// Completes a drag for a two-point template; the array is left for
					// delegateProperties to clear when the template property changes.
					template_outlinePoints[1] = e.getPoint();
					try {
						activeTemplate.instantiate(
							DefaultSchema.this, template_outlinePoints
						);
						delegateProperties.putValue("template", null);
					} catch (SchemaException ex) {
						notifyError(ex);
					}				
				}
			}
		};

  /**
   * Implementation properties; the template listener writes the template property back here after
   * instantiation.
   */
  private final Properties delegateProperties;

  public void dispose() {
    // Uninstalls first, while container still refers to the parent, then releases the listeners,
    // adapters, children, maps, properties and the glass pane handler.
    if (container != null)
      uninstall();
    descendantListener.dispose();
    disposables.disposeAll();
    removeAll();
    selectedElements.clear();
    elements.clear();
    components.clear();
    libraries.clear();
		sharedProperties.dispose();
    glassPaneHandler.dispose();
    activeElementRef = null;
		template_outlinePoints = null;
  }
}
