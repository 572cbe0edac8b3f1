/*
 * A modal dialog whose state lives entirely in static fields, for picking one of the given schema
 * elements, then one of its property names, and editing that property's value as text.
 * startEditing builds the dialog and loads the elements. List selections run elementSelected or
 * propertySelected through 200 ms timeouts, and both feed into focus, the one place that changes
 * what is focused. Values become text and back through each property's handler, using translators
 * built from the elements and their libraries. A user edit sets a modified flag that enables save
 * and cancel and blocks focus changes until one of them runs.
 */
package torn.schema.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import palio.application.util.GUICreator;

import torn.dynamic.Dynamic;
import torn.dynamic.StaticInvocation;
import torn.gui.DataModels;
import torn.gui.GUIUtils;
import torn.gui.GenericAction;
import torn.schema.Element;
import torn.schema.ReferenceTranslator;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.util.ResourceManager;
import torn.util.Timeout;

public class PropertyEditor implements SchemaConstants {
		
	/**
	 * Status text shown when focus is asked to move while the text area holds unsaved edits.
	 */
	private static final String PLEASE_SAVE_OR_CANCEL = "Wybierz \"Zapisz\" lub \"Anuluj\" przed zmian\u0105 aktywnej w\u0142a\u015bciwo\u015bci";
		
	// ***********************************************************
	//			FIELDS
	// ***********************************************************
		
			
	// empty list model
	
	private static ListModel emptyListModel = new DefaultListModel();	
	
	
	// cached data
	
	private static Element[] _elements = null;
	/**
	 * Property names of the focused element, in the order the properties list shows them; null
	 * when no element is focused, and then the list holds the empty model.
	 */
	private static List _properties = null;
	
	// translators
	
	private static ReferenceTranslator elementTranslator = null;
	/**
	 * Both translators are rebuilt from the current elements in applyCurrentData and cleared in
	 * finishEditing. The element one only maps elements to names; the library one maps both ways.
	 */
	private static ReferenceTranslator libraryTranslator = null;
	
	
	// what is currently focused
	
	private static Element focusedElement = null;
	/**
	 * Property names are compared with equals, while elements are compared by identity in focus.
	 */
	private static String focusedProperty = null;
	/**
	 * An index of -1 means nothing is focused. ensureCorrectSelection copies both indices back
	 * into the lists.
	 */
	private static int focusedElementIndex = - 1;
	private static int focusedPropertyIndex = - 1;
	
	
	// window (frame)
	
	private static JList elements = null;
	private static JList properties = null;
	/**
	 * Each selection event starts its timer, and the handler runs later through it; focus stops
	 * both timers before it acts.
	 */
	private static Timeout elements_timer = null;
	private static Timeout properties_timer = null;
	private static JTextArea text = null;
	private static JLabel statusBar = null;
	private static JDialog frame = null;
	private static Action save_action = null;
	private static Action cancel_action = null;
	
	
	// locks & sync
	
	private static boolean propertyLock = false;
	/**
	 * Set by the first user edit; it enables save and cancel and makes focus refuse to change
	 * element or property.
	 */
	private static boolean propertyModified = false;
	
	
	
	// ***********************************************************
	//			METHODS
	// ***********************************************************

	
	public static void startEditing(JFrame parent, Element[] elements) {
		// The frame must exist first, because applyCurrentData sets the list models and shows the
		// frame; the dialog is modal, so that final setVisible(true) blocks until the dialog is
		// hidden.
		buildTornFrame(parent);
		applyCurrentData(elements);
	}
	
	
	
	public static void finishEditing() {
		
		// Returns at once when no dialog is open, so a second call does nothing.
		if(frame == null) return;		
		frame.setVisible(false);
		status(null);
		_elements = null;
		
		// Clears focus through the same path a deselection takes, while the lists and translators
		// still exist.
		focus(null, null, - 1, - 1);
		
		elementTranslator = null;
		libraryTranslator = null;
		
		// JList does not accept a null model
		elements.setModel(emptyListModel);
		properties.setModel(emptyListModel);
		
		frame.dispose();
		frame = null;				
	}	
	
	
	
	private static void applyCurrentData(Element[] elements) {
		
		// Both translators are derived from this array, and the element list model calls
		// getElementName, so elementTranslator must be set before the model is installed.
		_elements = elements;
		
		elementTranslator = createDefaultElementTranslator(_elements);
		libraryTranslator = createDefaultLibraryTranslator(getLibraries(_elements));
		
		PropertyEditor.elements.setModel(

			DataModels.createMappedListModel(

				DataModels.createListModel(_elements),
				new StaticInvocation(PropertyEditor.class, "getElementName")
			)

		);
				
		// Cleared before focus, which would otherwise refuse to reset the selection.
		propertyModified = false;
		focus(null, null, - 1, - 1);
		
		refreshActions();
		frame.validate();
		frame.setVisible(true);
	}		

	
	
	/**
	 * Called by name from the mapped list model for each element; elementTranslator must already
	 * be set.
	 */
	public static String getElementName(Object element) {
		return elementTranslator.getName(element);
	}
	
	
	
	// list cell renderer that shows an icon in each cell
		
	private static class IconCellRenderer extends DefaultListCellRenderer {
		
		/**
		 * Loaded once per renderer and shared by every cell of its list.
		 */
		private final Icon icon;
		
		public IconCellRenderer(String iconId) {
			icon = ResourceManager.getIcon(iconId);
		}
		
		public Component getListCellRendererComponent (
									JList list,
									Object value,   
									int index,      
									boolean isSelected,
									boolean cellHasFocus)
		{
			// DefaultListCellRenderer returns itself, a JLabel, so the cast holds; only the icon
			// is added to the default text and colours.
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			label.setIcon(icon);
			return label; 
		}
	}		
	
	
	
	private static void buildTornFrame(JFrame parent) {
		
		// create dialog box
		
		frame = new JDialog(parent, "Edytuj w\u0142a\u015bciwo\u015bci element\u00f3w...", true);
		// The true argument to the constructor makes the dialog modal; it is centred on screen at
		// the end.
		frame.setBounds(0, 0, 400, 300);		
		statusBar = new JLabel();
		Container root = frame.getContentPane();
		root.setLayout(new BorderLayout());		
								
				
		// create elements list
		
		elements = new JList();
		elements.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		elements.setCellRenderer(new IconCellRenderer("schema/element.gif"));
		// When the timer fires, elementSelected is invoked by name.
		elements_timer = new Timeout(200, Dynamic.runnable(new StaticInvocation(PropertyEditor.class, "elementSelected")));
		
		elements.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				elements_timer.start();
			}
		});
				
		
		// create properties list
		
		properties = new JList();
		properties.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		properties.setCellRenderer(new IconCellRenderer("schema/property.gif"));
		properties_timer = new Timeout(200, Dynamic.runnable(new StaticInvocation(PropertyEditor.class, "propertySelected")));				
		
		properties.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				properties_timer.start();
			}
		});		
		// Gives the upper half of the vertical split a starting size.
		properties.setPreferredSize(new Dimension(300, 200));
		
		
		// create value editor
		
		text = new JTextArea();
		
		// Fires on every document change, including those made by setText in text();
		// propertyModified filters those through propertyLock.
		text.getDocument().addDocumentListener (
					ListenerFactory.document_onChange(
							new StaticInvocation(
									PropertyEditor.class,
									"propertyModified"
							))
				);
				
				
		// arrange components together
		
		JSplitPane slaveEditor = new JSplitPane(
									JSplitPane.VERTICAL_SPLIT,
									insertLabel(properties, "W\u0142a\u015bciwo\u015bci elementu"),
									text
									);
		
		slaveEditor.setContinuousLayout(true);
		
		JSplitPane masterEditor = new JSplitPane(
									JSplitPane.HORIZONTAL_SPLIT,
									insertLabel(elements, "Zaznaczone elementy"),									
									slaveEditor
									);	
		
		masterEditor.setContinuousLayout(true);								
				
		
		// create toolbar buttons				
		
		save_action = new GenericAction("Zapisz zmiany", new StaticInvocation(PropertyEditor.class, "saveProperty"));
		// Cancelling re-reads the stored value, which replaces the text and, through text(), later
		// clears the modified flag.
		cancel_action = new GenericAction("Anuluj zmiany", new StaticInvocation(PropertyEditor.class, "readProperty"));
		
		
		// create actual components
						
		JToolBar toolBar = GUICreator.createToolBar(new Object[] { save_action, cancel_action }); 
		// Toolbar at the top, split editors in the centre, status line at the bottom.
		root.add(toolBar, BorderLayout.NORTH); 		
		root.add(masterEditor, BorderLayout.CENTER);
		root.add(statusBar, BorderLayout.SOUTH);

		
		// place window at the center of the screen
						
		GUIUtils.centerOnScreen(frame);		
	}
	
	
	
	// builds JPanel with label above component registered via parameter
	
	private static JComponent insertLabel(JComponent comp, String label) {
		// The label sits above the component, which takes all remaining space.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(label), BorderLayout.NORTH);
		panel.add(comp, BorderLayout.CENTER);
		return panel;
	}
	
	
	
	// ***********************************************************
	//			BACKING
	// ***********************************************************
	
	
	
	// event called when an element has been selected on the list of elements
	
	public static void elementSelected() {
						
		// -1 when nothing is selected.
		int i = elements.getSelectedIndex();
		
		// The bounds check also rejects -1 and any index past the array.
		boolean ok = (i >= 0) && (i < _elements.length);
		
		if(ok) {
			
			Element e = _elements[i];		
			// The focused property and its index carry over only when the new element has the same
			// library instance and an equal element class. For example, moving between two
			// elements of one class keeps property "x" at index 2 selected; focus still checks
			// that the index names "x" in the new list.
			boolean matchProperty = (focusedElement != null) && (focusedProperty != null);
			matchProperty = (matchProperty && (e.getLibrary() == focusedElement.getLibrary()));
			matchProperty = (matchProperty && e.getElementClass().equals(focusedElement.getElementClass()));
			
			focus (
				e,
				matchProperty ? focusedProperty : null,
				i,
				matchProperty ? focusedPropertyIndex : - 1
			);	
								
		} else {
			
			focus(null, null, - 1, - 1);
		}			
	}
	
	
	
	// event called when a property has been selected on the list of properties
	
	public static void propertySelected() {
		
		int i = properties.getSelectedIndex();
		// With i at -1 the && stops before size(), so a null _properties is never touched.
		boolean ok = ((i >= 0) && (i < _properties.size()));
		
		focus (
			focusedElement,
			ok ? (String)_properties.get(i) : null,
			focusedElementIndex,
			ok ? i : - 1
		);
		
	}
	
	
	
	// event called when edited property has been modified
	
	public static void propertyModified() {												
		// Ignores the events caused by text(), and later edits once the flag is already set.
		if(propertyModified || propertyLock) return;				
		propertyModified = true;		
		refreshActions();		
	}	
			
	
	
	// refreshes 'enabled' state of actions
	
	private static void refreshActions() {
		// Save and cancel are enabled only while there are unsaved edits.
		save_action.setEnabled(propertyModified);
		cancel_action.setEnabled(propertyModified);
	}
	
	
	
	// indicates whether two objects are equal (with 'nulls' safe)
	
	private static boolean equals(Object one, Object two) {
		// Two nulls count as equal; a single null never does.
		if(one == two) return true;
		if((one == null) || (two == null)) return false;
		return one.equals(two);
	}	
		
	
	
	// invoked when it is requested to change focus
	// in this case focus means to make some list item being active
	
	private static void focus (
							Element element,
							String property,
							int elementIndex,
							int propertyIndex
							) {									
		// stop timers
								
		elements_timer.stop();
		// Stopped so a handler still waiting cannot run again after this focus change.
		properties_timer.stop();
		
						
		// A new element always counts as a property change too; if neither the element nor the
		// property changed, nothing happens.
		boolean elementSelected = (element != focusedElement);
		boolean propertySelected = elementSelected || (!equals(property, focusedProperty));
		
		if(!propertySelected) return;
		
		
		
		// Unsaved edits block both changes; ensureCorrectSelection below then puts the lists'
		// selection back on the items still focused.
		if(propertyModified) {										
			status(PLEASE_SAVE_OR_CANCEL);			
			elementSelected = false;
			propertySelected = false;									
		} else {		
			status(null);
		}		
			
		
		
		if(elementSelected) {						
			focusedElement = element;
			focusedElementIndex = elementIndex;		
			
			// refresh property list
			
			_properties = (element != null) ? new ArrayList(element.getProperties().getNames()) : null;									
			// With no element, the list gets the empty model and is disabled.
			properties.setModel((_properties != null) ? DataModels.createListModel(_properties) : emptyListModel);
			properties.setEnabled(_properties != null);			
		}		
		
		if(propertySelected) {			
			
			// check if such property exists
			
			if((property != null) && (propertyIndex >= 0) && (propertyIndex < _properties.size()) && (_properties.get(propertyIndex).equals(property))) {					
				focusedProperty = property;
				focusedPropertyIndex = propertyIndex;								
			} else {
				focusedProperty = null;
				focusedPropertyIndex = - 1;
			}
						
			// now update editor
			
			readProperty();
		}							
		
		// Reached after any real change attempt, even a blocked one, to line up the lists'
		// selection with the focus.
		ensureCorrectSelection();
	}
	
	
	
	private static void ensureCorrectSelection() {
		elements.setSelectedIndex(focusedElementIndex);
		properties.setSelectedIndex(focusedPropertyIndex);
	}	
	
		
	
	// reads property from currently focused object & displays it on editor
	
	public static void readProperty() {				
		// With no property focused, the text area is cleared and disabled.
		if((focusedElement == null) || (focusedProperty == null)) {
			text(null);
			status(null);			
		} else {
			try {
				Object value = focusedElement.getProperties().getValue(focusedProperty);
				// A null value is shown as empty text; any other value is formatted by the
				// property's handler with both translators.
				String textValue = (value == null) ? "" :
					focusedElement.getProperties().getHandler(focusedProperty).format(libraryTranslator, elementTranslator, value);
				status("Property " + elementTranslator.getName(focusedElement) + '.' + focusedProperty + " read.");
				text(textValue);								
			} catch (SchemaException ex) {
				// The failure goes to the element's schema, and the text area keeps its old
				// content.
				focusedElement.getSchema().notifyError(ex);				
			}
		}
	}
	
	
	
	// displays message in the text area
	// ensures that 'setText' method will not invoke 'propertyModified' listener!
	// when 'msg' is 'null' text is cleared & disabled
	
	private static void text(String msg) {
		// The lock keeps setText from marking the property modified. Clearing the flag is queued
		// on the event thread, so it runs after events that are already pending.
		propertyLock = true;
		text.setText((msg != null) ? msg : "");
		text.setEnabled(msg != null);
		propertyLock = false;			
		SwingUtilities.invokeLater(Dynamic.runnable(new StaticInvocation(PropertyEditor.class, "setPropertyUnmodified")));		
	}
	
	
	
	private static void status(String msg) {		
		statusBar.setText((msg != null) ? msg : "");
	}
	
	
	
	// writes edited text into the property of currently focused object
	
	public static void saveProperty() {		
		if((focusedElement == null) || (focusedProperty == null)) {
			status(null);
		} else {
			try {
				// The text is parsed by the property's handler, then stored; the modified flag is
				// cleared later on the event thread.
				String textValue = text.getText();								
				Object value = focusedElement.getProperties().getHandler(focusedProperty).parse(libraryTranslator, elementTranslator, textValue);
				focusedElement.getProperties().putValue(focusedProperty, value);
				status("Property " + elementTranslator.getName(focusedElement) + '.' + focusedProperty + " saved.");
				SwingUtilities.invokeLater(Dynamic.runnable(new StaticInvocation(PropertyEditor.class, "setPropertyUnmodified")));
			} catch (SchemaException ex) {
				focusedElement.getSchema().notifyError(ex);				
			} catch (ParseException ex) {
				focusedElement.getSchema().notifyError(SchemaException.cannotParseProperty(focusedElement, focusedProperty, ex));
			}
		}
	}		
	
	
	
	public static void setPropertyUnmodified() {
		propertyModified = false;
		refreshActions();
	}	
	
	
	
	// ***********************************************************
	//			HELPER (STATIC) METHODS
	// ***********************************************************	
	
	
	
	private static ReferenceTranslator createDefaultElementTranslator(Element[] elements) {
			
		// Gives each element a distinct display name. For elements named "a", "a" and "" at
		// indices 0, 1 and 2, the result is "a", "a@1" and "@2". A missing name, or one starting
		// with '@', becomes "@" plus the index.
		int size = elements.length;
		// Keyed by identity, so two elements that are equal by equals still get separate names.
		IdentityHashMap map = new IdentityHashMap(size);
		TreeSet watched = new TreeSet();				
		StringBuffer buffer = new StringBuffer();
		
		for(int i = 0; i != size; i++) {
			String name;
			try {
				Object value = elements[i].getProperties().getValue("name");
				name = (value != null) ? value.toString() : null;
			} catch (SchemaException ex) {
				name = null;
			}
			if(name == null || name.length() == 0 || name.charAt(0) == '@') {
				buffer.delete(0, buffer.length());
				buffer.append('@');
				buffer.append(i);
				map.put(elements[i], buffer.toString());
				continue;
			}
			if(!watched.contains(name)) {
				map.put(elements[i], name);
				watched.add(name);				
				continue;
			}
			// A repeated name first tries name@index, then name@identityHashCode, and finally
			// falls back to "@" plus the index.
			buffer.delete(0, buffer.length());			
			buffer.append(name);	
			buffer.append('@');
			buffer.append(i);
			String _name = buffer.toString();
			if(!watched.contains(_name)) {
				map.put(elements[i], _name);
				watched.add(_name);				
				continue;
			}
			buffer.delete(0, buffer.length());			
			buffer.append(name);
			buffer.append('@');
			buffer.append(System.identityHashCode(elements[i]));
			_name = buffer.toString();
			if(!watched.contains(_name)) {
				map.put(elements[i], _name);
				watched.add(_name);
				continue;
			}
			buffer.delete(0, buffer.length());
			buffer.append('@');
			buffer.append(i);
			map.put(elements[i], buffer.toString());			
		}
		
		return ReferenceTranslatorFactory.createFormatterTranslator(map);
	}			
	
	
	
	private static ReferenceTranslator createDefaultLibraryTranslator(SymbolLibrary[] libs) {
		// Each library's code is its class's package name, and libraries are matched by position
		// in the arrays.
		String[] names = new String[libs.length];
		for(int i = 0; i != libs.length; i++) names[i] = getDefaultLibraryCode(libs[i]);		
		return ReferenceTranslatorFactory.createTranslatorForArray(names, libs);		
	}	
	
		
	
	private static SymbolLibrary[] getLibraries(Element[] elements) {
		// Libraries are compared by identity. For libraries [A, B, A, C], the backward scan stops
		// at C at index 3 as _lib, the second loop adds B, and the result is [B, C, A].
		if(elements.length == 0) return new SymbolLibrary[0];
		
		SymbolLibrary lib = elements[0].getLibrary();
		SymbolLibrary _lib = null;
		int i = elements.length;
		
		while(--i > 0) {
			_lib = elements[i].getLibrary();
			if(_lib != lib) break;
		}
		
		if(i == 0) return new SymbolLibrary[] { lib }; // elements belong to same library			  

		List list = new LinkedList();

		// All indices above i hold lib, and index 0 is lib itself, so only indices from i-1 down
		// to 1 need scanning.
		while((--i) > 0) {
			SymbolLibrary __lib = elements[i].getLibrary();
			if((__lib != lib) && (__lib != _lib) && (!list.contains(__lib))) list.add(__lib);
		}			
		
		// 'lib' & '_lib' are placed at the end of the array
				
		int index = list.size() + 2;
		SymbolLibrary[] array = new SymbolLibrary[index];
		list.toArray(array);
		// lib goes last and _lib just before it, after the collected libraries.
		array[--index] = lib;
		array[--index] = _lib;
		return array;			
	}
	
	
	
	private static String getDefaultLibraryCode(SymbolLibrary library) {
		return library.getClass().getPackage().getName();
	}
	
}
