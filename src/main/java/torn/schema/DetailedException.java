package torn.schema;

/**
 * Wyjatek przechowujacy zagniezdzony wyjatek bedacy jego przyczyna. 
 * Schodzac w glab zagniezdzonych wyjatkow mozna dojsc do przyczyny bledu.
 */
public interface DetailedException {
	
	/**
	 * Podaje wyjatek, ktory spowodowal wygenerowanie tego wyjatku. 
	 * @return zagniezdzony wyjatek. 
	 */
	public Exception getNestedException();
}
