package torn.schema;

import java.awt.Point;

import javax.swing.Icon;

public interface Template {
	
	public SymbolLibrary getLibrary();
	
	public String getName();
	
	public Icon getIcon();

	/**
	 * Zwraca liczbe punktow obrysu przekazywanych do metody instantiate. 
	 * @return liczba punktow obrysu.
	 */
	public int getOutlinePointCount(); 
	
	/**
	 * points should hold exactly getOutlinePointCount() entries, as that method's contract states.
	 */
	public void instantiate(Schema schema, Point[] points) throws SchemaException;
	
}
