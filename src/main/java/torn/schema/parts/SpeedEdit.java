/*
 * Text field whose colors follow the schema's shared color properties and whose text color follows
 * the owning element's highlight. Its documents store, in one static string shared by every
 * SpeedEdit, the whole text as it stood before the first insert or remove of an edit. Escape
 * writes that text back and moves focus on. Losing focus fires the action event, which clears the
 * stored text, as setText also does, so the next change starts a new edit. The document subclasses
 * rewrite inserted text: spaces become underscores and letters change case.
 */
package torn.schema.parts;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.util.SchemaConstants;
import torn.schema.util.SchemaUtils;
import torn.schema.util.SimplePropertiesAdapter2;
import torn.schema.util.StandardElement;

/**
 * Edit control adjustable to properties in <b>Schema</b>.
 * <p/>
 * <p>Backgournd color of this edit is always same as background.</p>
 * <p/>
 * <p>Foreground of the text follows the highlight of the owner.</p>
 * <p/>
 * <p>Escape restores the text from before the current edit.</p>
 */

public final class SpeedEdit extends JTextField implements SchemaConstants {


    /* Constructors of SpeedEdit ************************************************/

    public SpeedEdit(StandardElement owner, Schema schema, String text) throws SchemaException {
        // Uses an UndoablePlainDocument so that edits store the text Escape restores.
        this(owner, schema, text, new UndoablePlainDocument());
    }

    /**
     * A document that is not an UndoablePlainDocument never sets the stored text, so Escape then
     * only moves focus.
     */
    public SpeedEdit(StandardElement owner, Schema schema, String text, Document doc) throws SchemaException {
        super(doc, text, 0);

        this.owner = owner;
        this.schema = schema;

        owner.addHighlightListener(highlightListener);
        new SimplePropertiesAdapter2(schema.getSharedProperties(), this, "updateColors");

        // Runs before the listeners are added, so focusedBorder and the colors exist before any
        // mouse or focus event reaches updateState.
        updateColors();
        addMouseListener(mouseListener);
        addFocusListener(focusListener);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // setText restores the stored text and also clears it; moving focus away then
                // reaches focusLost, which fires the action event.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    if (undoText != null) setText(undoText);
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
                }
            }
        });
    }


    /* Document Of SpeedEdit ***************************************************/

    private static class UndoablePlainDocument extends PlainDocument {

        /**
         * The text is stored only while undoText is null, so within one edit it keeps the text
         * from before the first change: typing 'x' then 'y' into 'ab' leaves it 'ab'.
         */
        public final void remove(int offs, int len) throws BadLocationException {
            try {
                if (undoText == null) undoText = getText(0, getLength());
            } catch (BadLocationException ex) {
            }
            super.remove(offs, len);
        }

        /**
         * Same rule as remove: the whole text is stored before this insert changes it.
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            try {
                if (undoText == null) undoText = getText(0, getLength());
            } catch (BadLocationException ex) {
            }
            super.insertString(offs, str, a);
        }

    }

    public static final class AllUpperDocument extends UndoablePlainDocument {

        public AllUpperDocument() {
            super();
        }

        /**
         * Upper-cases each character and turns each space into an underscore, so 'ab c' is stored
         * as 'AB_C'; a null string inserts nothing, and the result still goes through the storing
         * step.
         */
        public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

            if (str == null)
                return;

            char[] buffer = str.toCharArray();
            for (int i = 0; i < buffer.length; i++)
                buffer[i] = (buffer[i] != ' ') ? Character.toUpperCase(buffer[i]) : '_';

            super.insertString(offs, new String(buffer), a);
        }
    }

    public static final class FirstUpperDocument extends UndoablePlainDocument {

        public FirstUpperDocument() {
            super();
        }

        /**
         * Lower-cases all characters and maps spaces to underscores, then upper-cases the first
         * character only for text inserted at offset 0: pasting 'my NAME' at 0 gives 'My_name',
         * while typing 'A' at offset 3 gives 'a'.
         */
        public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

            if (str == null)
                return;

            char[] buffer = str.toCharArray();
            for (int i = 0; i < buffer.length; i++)
                 buffer[i] = (buffer[i] != ' ') ? Character.toLowerCase(buffer[i]) : '_';
            if (offs == 0 && buffer.length > 0)
                buffer[0] = Character.toUpperCase(buffer[0]);

            super.insertString(offs, new String(buffer), a);
        }
    }

    public static final class AllLowerDocument extends UndoablePlainDocument {

        public AllLowerDocument() {
            super();
        }

        /**
         * Lower-cases each character and maps spaces to underscores, so 'Ab C' becomes 'ab_c';
         * null inserts nothing.
         */
        public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

            if (str == null)
                return;

            char[] buffer = str.toCharArray();
            for (int i = 0; i < buffer.length; i++)
                 buffer[i] = (buffer[i] != ' ') ? Character.toLowerCase(buffer[i]) : '_';

            super.insertString(offs, new String(buffer), a);
        }
    }






    /* Element Listener Methods of SpeedEdit  **********************************/

    private final StandardElement.HighlightListener highlightListener = new StandardElement.HighlightListener() {
        // A change in the owner's highlight recolors the text at once.
        public void highlightChanged(StandardElement.HighlightEvent e) {
            updateState();
        }
    };

    /* Property Listener Methods of SpeedEdit  *********************************/

    public void updateColors() throws SchemaException {
        // The constructor passes this method's name as a string to SimplePropertiesAdapter2, so a
        // rename must change that string too.
        foregroundColor = SchemaUtils.getForegroundColor(schema);
        focusedColor = SchemaUtils.getFocusedColor(schema);
        setBackground(SchemaUtils.getBackgroundColor(schema));
        setCaretColor(focusedColor);
        setSelectedTextColor(focusedColor);
        // The selection background mixes the background and focused colors, while the selected
        // text itself uses the focused color.
        setSelectionColor(SchemaUtils.mixColors(getBackground(), focusedColor));
        // Rebuilt on each call so the border tracks the current focused color.
        focusedBorder = BorderFactory.createLineBorder(focusedColor, 1);

        updateState();
    }

    /** Set border and color of the text. */
    private void updateState() {
        // The focused border appears only when the edit is enabled and either hovered or focused;
        // both borders are one pixel wide, so switching does not change the size.
        setBorder(isEnabled() && (mouseEntered || hasFocus()) ? focusedBorder : emptyBorder);
        setForeground(owner.isHighlighted() ? focusedColor : foregroundColor);
        // The disabled text color follows the highlight too, so a disabled edit still shows it.
        setDisabledTextColor(owner.isHighlighted() ? focusedColor : foregroundColor);
    }


    /* Mouse Listener Methods of SpeedEdit  ************************************/

    /** True if mouse is whithin this part. */
    private boolean mouseEntered = false;

    //  Mouse Listener
    private final MouseListener mouseListener = new MouseAdapter() {
        public void mouseEntered(MouseEvent e) {
            // The hover state feeds the border choice in updateState.
            mouseEntered = true;
            updateState();
        }

        public void mouseExited(MouseEvent e) {
            mouseEntered = false;
            updateState();
        }
    };


    /* Focus Listener Methods of SpeedEdit  ************************************/

    private final FocusListener focusListener = new FocusListener() {

        public void focusGained(FocusEvent e) {
            updateState();
            // Selecting all on focus lets typing replace the whole value.
            selectAll();
        }

        public void focusLost(FocusEvent e) {
            updateState();
            // Losing focus commits the edit: action listeners are notified and the stored text is
            // cleared.
            fireActionPerformed();
        }
    };




    /* Edit Listener Methods of SpeedEdit  **************************************/

    /**
     * Clears the shared undo text and notifies the action listeners.
     */
    protected final void fireActionPerformed() {
        // Cleared first, so every action event, including the one JTextField raises on Enter, ends
        // the current edit and the next change stores fresh text.
        undoText = null;
        super.fireActionPerformed();
    }

    public final void setText(String text) {
        super.setText(text);
        // super.setText replaces the text through the document's remove and insert, which store
        // the old text; clearing it afterwards keeps setText from counting as an edit.
        undoText = null;
    }



	/* Private variables of SpeedEdit  ****************************************/

    /** Empty border of this edit. */
    private final static Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    /** Border on line which is drawn around the edit when cursur is on it. */
    private Border focusedBorder;

    /** Forground component of this edit. */
    private Color foregroundColor;

    /** Forground component of this edit when highlighted. */
    private Color focusedColor;

    /** Element owning this edit. */
    private final StandardElement owner;

    /** Reference to schema. */
    private final Schema schema;

    /** We remember here start undo text string. */
    private static String undoText = null;
}
