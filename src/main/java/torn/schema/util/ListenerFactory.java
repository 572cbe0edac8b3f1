/*
 * Builds Swing listeners that reduce events to a plain callback; document_onChange runs onChange
 * once for every insertion, removal or attribute change, ignoring event details.
 */
package torn.schema.util;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import torn.util.Function;

public final class ListenerFactory {


    public static DocumentListener document_onChange(final Function onChange) {
        return new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                onChange.invoke();
            }

            public void removeUpdate(DocumentEvent e) {
                onChange.invoke();
            }

            public void changedUpdate(DocumentEvent e) {
                onChange.invoke();
            }

        };
    }


}
