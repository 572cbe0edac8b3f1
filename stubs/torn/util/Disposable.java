/* Stand-in for the maker's torn.util library, which no registry serves. */
package torn.util;

/** Object holding resources that are released by dispose. */
public interface Disposable {
	public void dispose();
}
