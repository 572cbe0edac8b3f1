package torn.schema.parts;

import java.awt.Color;

import javax.swing.JLabel;

import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.util.SchemaConstants;
import torn.schema.util.SchemaUtils;
import torn.schema.util.SimplePropertiesAdapter2;
import torn.schema.util.StandardElement;

/**
 * Component adjustable to properties in <b>Schema</b>.
 * 
 * <p>Backgournd color of this label is always same as background.</p>
 * <p>Foreground of the text follows the highlight of the owner.</p>
 *
 */
public final class SpeedLabel extends JLabel implements SchemaConstants {


	/* Constructors of SpeedLabel ***********************************************/

	public SpeedLabel(StandardElement owner, Schema schema, String text) throws SchemaException {
		super(text);
		
		this.owner  = owner;
		this.schema = schema; 
		// The adapter gets the method name as a string, so renaming updateColors means changing
		// this string too.
		new SimplePropertiesAdapter2(schema.getSharedProperties(), this, "updateColors");
		owner.addHighlightListener(highlightListener);
		// Both colours stay null until this call, so it must follow the assignment of owner and
		// schema.
		updateColors();
	}


	/* Element Listener Methods of SpeedLabel  **********************************/

	private final StandardElement.HighlightListener highlightListener = new StandardElement.HighlightListener() {
		public void highlightChanged(StandardElement.HighlightEvent e) {updateState();}
	};


	/* Property Listener Methods of SpeedLabel  *********************************/

	public void updateColors() throws SchemaException {
		foregroundColor = SchemaUtils.getForegroundColor(schema);
		focusedColor    = SchemaUtils.getFocusedColor(schema);
		setBackground(SchemaUtils.getBackgroundColor(schema));

		updateState();
	}

	/** Set color of the text. */
	private void updateState() {
		// Text colour follows the owner's highlight; unlike SpeedButton and SpeedEdit, the label
		// has no border or focus state.
		setForeground(owner.isHighlighted() ? focusedColor : foregroundColor);
	}



	/* Private variables of SpeedLabel  *****************************************/
	
	/** Forground component of this label. */
	private Color foregroundColor;
	
	/** Forground component of this label when highlighted. */
	private Color focusedColor;
	
	/** Element owning this label. */
	private final StandardElement owner;
	
	/** Reference to the schema. */
	private final Schema schema;
}
