/*
 * Builds a window that joins the example library to a schema: a toolbar with one button per
 * template above a scrollable schema. The schema and the buttons share a single properties object.
 * A button only stores its template in the "template" property. Errors raised in the schema and in
 * the button actions are printed to standard error.
 */
package torn.schema.example;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.Template;
import torn.schema.util.DefaultProperties;
import torn.schema.util.DefaultSchema;
import torn.schema.util.PropertyHandlers;

/**
 * One short example: a window with a schema, joined the way a caller joins it.
 * A button picks a template; clicks on the schema then create the element.
 */
public class SchemaExample {

	public static void main(String[] args) {
		// The frame is built and shown on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					JFrame frame = createFrame(new ExampleLibrary());
					frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame.setVisible(true);
				} catch (SchemaException e) {
					System.err.println(e.getSpecifiedMessage());
				}
			}
		});
	}

	public static JFrame createFrame(ExampleLibrary library) throws SchemaException {
		final DefaultProperties properties = new DefaultProperties(null);
		// "template" starts with no value and no handler, and stays empty until a toolbar button
		// is pressed.
		properties.create("template", null, null);
		properties.create("antialiasing", Boolean.TRUE, PropertyHandlers.booleanPropertyHandler);
		properties.create("propertiesEditor", Boolean.TRUE, PropertyHandlers.booleanPropertyHandler);
		final DefaultSchema schema = new DefaultSchema(null, properties);
		schema.setErrorHandler(new DefaultSchema.ErrorHandler() {
			public void handleError(Schema s, SchemaException e) {
				System.err.println(e.getSpecifiedMessage());
			}
		});

		JToolBar toolBar = new JToolBar();
		// Each button is labelled with its template's name and keeps that template through the
		// final loop variable.
		for (final Template template : library.getTemplates())
			toolBar.add(new AbstractAction(template.getName()) {
				public void actionPerformed(ActionEvent e) {
					try {
						properties.putValue("template", template);
					} catch (SchemaException ex) {
						// A failure to store the template goes to the schema's notifyError rather
						// than out of the action.
						schema.notifyError(ex);
					}
				}
			});

		JFrame frame = new JFrame("torn.schema");
		frame.getContentPane().add(toolBar, BorderLayout.NORTH);
		// The schema is placed in a scroll pane, so it can be larger than the visible area.
		frame.getContentPane().add(new JScrollPane(schema), BorderLayout.CENTER);
		frame.pack();
		return frame;
	}
}
