package torn.schema.util;

/**
 * Declared in this order, so ordinal() and compareTo rank READONLY lowest.
 */
public enum InteractionMode {


    /**
     * Read only mode.
     */
    READONLY,


    /**
     * Normal interaction mode.
     */
    NORMAL,


    /**
     * Massive changes mode.
     */
    MASSIVE_CHANGES

}
