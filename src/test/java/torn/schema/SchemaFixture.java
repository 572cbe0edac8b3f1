package torn.schema;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import torn.schema.example.Box;
import torn.schema.example.ExampleLibrary;
import torn.schema.util.DefaultProperties;
import torn.schema.util.DefaultSchema;
import torn.schema.util.PropertyHandlers;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/** A shown frame with a schema and the example's library, as a caller joins them. */
public abstract class SchemaFixture {

	/**
	 * Like Runnable, but may throw checked exceptions, so edt can hand them back to the test
	 * thread.
	 */
	public interface Step {
		void run() throws Exception;
	}

	protected ExampleLibrary library;
	protected DefaultProperties implementation;
	protected DefaultSchema schema;
	protected JFrame frame;
	/**
	 * Gathers every SchemaException passed to the schema's error handler, so tests can inspect
	 * them.
	 */
	protected final List<SchemaException> errors = new ArrayList<>();

	@BeforeEach
	void openSchema() throws Exception {
		// The schema and frame are built on the event thread; the flush lets events queued by
		// showing the frame run before the test starts.
		edt(() -> {
			library = new ExampleLibrary();
			implementation = new DefaultProperties(null);
			// "template" starts empty, with no handler; tests put a template in it to create
			// elements by mouse.
			implementation.create("template", null, null);
			implementation.create("antialiasing", Boolean.FALSE, PropertyHandlers.booleanPropertyHandler);
			implementation.create("propertiesEditor", Boolean.TRUE, PropertyHandlers.booleanPropertyHandler);
			schema = new DefaultSchema(null, implementation);
			schema.setErrorHandler((s, e) -> errors.add(e));
			frame = new JFrame();
			// The scroll pane is needed: tests read the schema's parent as a JViewport.
			frame.add(new JScrollPane(schema));
			frame.setBounds(0, 0, 400, 300);
			frame.setVisible(true);
		});
		flush();
	}

	@AfterEach
	void closeSchema() throws Exception {
		edt(() -> {
			// Disposes every window, popups included, so no menu from one test is found by
			// button() in the next.
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Runs the step on the event thread and waits for it. */
	public static void edt(Step step) throws Exception {
		// Carries a checked exception out of the lambda. Errors such as failed assertions are not
		// caught here; invokeAndWait wraps them in InvocationTargetException.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/** Lets the event thread handle what is queued. */
	public static void flush() throws Exception {
		// Each empty round waits for everything queued before it. Three rounds also cover events
		// queued while handling those.
		for (int i = 0; i < 3; i++)
			edt(() -> {});
	}

	/**
	 * Polls up to 100 times, 20 ms apart, then asserts, so a condition never met fails instead of
	 * hanging. Call it from the test thread: invokeAndWait throws when called on the event thread.
	 */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			flush();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** A box placed at the given rectangle and added to the schema. */
	protected Box box(int x, int y, int w, int h) throws Exception {
		Box box = new Box(library, schema);
		box.place(new Rectangle(x, y, w, h));
		schema.addElement(box);
		return box;
	}

	/** Sends a mouse event to the schema's glass pane, as the toolkit does. */
	protected void mouse(int id, int x, int y, int modifiers, int button) {
		// Events go to the glass pane, the schema's first child, so the schema's own routing picks
		// the target element.
		Component glass = schema.getComponent(0);
		glass.dispatchEvent(new MouseEvent(glass, id, System.currentTimeMillis(), modifiers, x, y, 1, false, button));
	}

	/** Moves there, then presses and releases the button. */
	protected void click(int x, int y, int button, int modifiers) {
		// The pressed button's down mask is added, as the toolkit sets it on press and release.
		// The move first lets the schema see the pointer over the element.
		int mask = MouseEvent.getMaskForButton(button) | modifiers;
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0, MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_PRESSED, x, y, mask, button);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, mask, button);
	}

	/** The showing button or menu item of that text, in any window. */
	public static AbstractButton button(String text) {
		for (Window w : Window.getWindows()) {
			AbstractButton b = find(w, text);
			if (b != null)
				return b;
		}
		// fail throws AssertionError; its generic return only lets it stand in a return statement.
		return fail("no " + text);
	}

	private static AbstractButton find(Component c, String text) {
		// Only showing components match, so items of closed popups are skipped.
		if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText()))
			return (AbstractButton) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = find(child, text);
				if (b != null)
					return b;
			}
		return null;
	}
}
