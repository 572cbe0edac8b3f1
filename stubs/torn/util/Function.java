/* Stand-in for the maker's torn.util library, which no registry serves. */
package torn.util;

/** Something that is called with the arguments it is given. */
public interface Function {
	public Object invoke(Object... args);
}
