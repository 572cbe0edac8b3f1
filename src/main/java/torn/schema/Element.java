package torn.schema;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Interfejs reprezentuje pojedynczy element schematu. Kazdy element schematu posiada swoja 
 * klase, by odroznic typ elementu. Okresla takze, na ktorej warstwie ma zostac 
 * umieszczony.
 */
public interface Element {
	
	/**
	 * Zwraca biblioteke symboli do ktorej nalezy element. 
	 * @return interfejs SymbolLibrary okreslajacy biblioteke symboli, do ktorej nalezy element. 
	 */
	public SymbolLibrary getLibrary();
	
	/**
	 * Zwraca interfejs Schema okreslajacy schemat, do ktorego nalezy element. 
	 * @return schemat nadrzedny. 
	 */
	public Schema getSchema();
	
	/**
	 * Zwraca nazwe klasy elementu. 
	 * @return nazwa klasy jako lancuch. 
	 */
	public String getElementClass();
	
	/**
	 * Pobiera komponent wizualny zawierajacy graficzna reprezentacje 
	 * elementu. 
	 * @return komponent wizualny elementu. 
	 */
	public JComponent getComponent();

	/** 
	 * Zwraca numer warstwy, na ktorej element powinien zostac umieszczony. 
	 * @return numer najdogodniejszej warstwy dla wyswietlania elementu. 
	 */
	public int getPreferredLayer();
	
	/**
	 * Zwraca wlasnosci elementu. 
	 * @return wlasnosci elementu. 
	 */
	public Properties getProperties();

	/**
	 * Zwraca ikone elementu. 
	 * @return ikona elementu. 
	 */
	public Icon getIcon();
	
}
