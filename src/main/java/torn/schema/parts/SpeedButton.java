package torn.schema.parts;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.util.SchemaConstants;
import torn.schema.util.SchemaUtils;
import torn.schema.util.SimplePropertiesAdapter2;
import torn.schema.util.StandardElement;

/**
 * Button adjustable to properties in <b>Schema</b>.
 * <p>Backgournd color of this button is always same as background.</p>
 * <p>Foreground of the text follows the highlight of the owner.</p>
 *
 */
public final class SpeedButton extends JButton implements SchemaConstants {


	/* Constructors of SpeedButton  *********************************************/

	/** Create new speed button with the tooltip text and icon. */
	public SpeedButton(StandardElement owner, Schema schema, String text, Icon icon,
		boolean keyFocusable, boolean mouseFocusable) throws SchemaException {

		// Fields with initializers, such as the listeners, are already set once super() returns,
		// so they can be registered below.
		super(icon);
		this.mouseFocusable = mouseFocusable;
		this.setToolTipText(text);
		this.owner        = owner;
		this.schema       = schema;
		this.keyFocusable = keyFocusable;

		owner.addHighlightListener(highlightListener);
		// The adapter gets the method name as a string, so renaming updateColors means changing
		// this string too.
		new SimplePropertiesAdapter2(schema.getSharedProperties(), this, "updateColors");

		// Runs after owner and schema are set, so colours and border exist before the first paint.
		updateColors();
		// Without mouseFocusable no mouse listener is added, and updateState never shows the
		// focused border.
		if (mouseFocusable)
			addMouseListener(createMouseListener());
		addFocusListener(focusListener);
	}


	/**
	 * Returns true if user can select this button from the keyboard.
	 */
	public final boolean isKeyFocusable() { return keyFocusable; }



	/* Element Listener Methods of SpeedButton  *********************************/

	private final StandardElement.HighlightListener highlightListener = new StandardElement.HighlightListener() {
		public void highlightChanged(StandardElement.HighlightEvent e) {updateState();}
	};



	/* Property Listener Methods of SpeedButton  *******************************/

	public void updateColors() throws SchemaException {
		foregroundColor = SchemaUtils.getForegroundColor(schema);
		focusedColor    = SchemaUtils.getFocusedColor(schema);
		setBackground(SchemaUtils.getBackgroundColor(schema));
		// A line border's colour is fixed when it is created, so it is rebuilt with the focused
		// colour; its 1-pixel width matches the empty border, so switching does not shift the
		// icon.
		focusedBorder   = BorderFactory.createLineBorder(focusedColor, 1);

		updateState();
	}

	/** Set border and color of the text. */
	private void updateState() {
		// The border shows only when enabled, mouseFocusable, and hovered or focused.
		setBorder(isEnabled() && mouseFocusable && (mouseEntered || hasFocus()) ? focusedBorder : emptyBorder);
		setForeground(owner.isHighlighted() ? focusedColor : foregroundColor);
	}



	/* Mouse Listener Methods of SpeedButton  *******************************/

	/** True if mouse is whithin this part. */
	private boolean mouseEntered = false;

	private MouseAdapter createMouseListener() {
		return new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				mouseEntered = true;
				updateState();
			}
			
			public void mouseExited(MouseEvent e) {
				mouseEntered = false;
				updateState();
			}
		};
	}



	/* Focus Listener Methods of SpeedButton  *******************************/

	private final FocusListener focusListener = new FocusListener() {

		public void focusGained(FocusEvent e) { updateState(); }
		
		public void focusLost(FocusEvent e) { updateState(); }
	};



	/* Private variables of SpeedButton  ****************************************/

	/** Empty border of this button. */
	private final static Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	/** Border on line which is drawn around the button when cursur is on it. */
	private Border focusedBorder;

	/** Forground component of this button. */
	private Color foregroundColor;

	/** Forground component of this button when highlighted. */
	private Color focusedColor;

	/** Element owning this button. */
	private final StandardElement owner;

	/** Reference to schema. */
	private final Schema schema;

	/** True if user can select this button by direct action from user. */
	private final boolean keyFocusable;

	/** True if the focused border is shown on mouse over or focus. */
	private final boolean mouseFocusable;
}
