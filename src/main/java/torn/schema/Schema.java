package torn.schema;

import java.util.Set;

import torn.schema.event.SchemaListener;
import torn.schema.util.InteractionMode;

/**
 * Interfejs okresla schemat. Schemat zawiera elementy i udostepnia swoje globalne 
 * wlasnosci. Zapewnia mozliwosc rejestrowania obiektow nasluchujacych zdarzen 
 * schematu. 
 * 
 */
public interface Schema {
	
	/**
	 * The project this schema belongs to. It supplies the symbol libraries and element selection.
	 */
	public SchemaProject getProject();

// -------------------------------------------------------------------------------------- 

	/**
	 * Dodaje element do schematu. 
	 * @param element element, ktory chcemy dodac do schematu. 
	 */
	public void addElement(Element element);
	
	/**
	 * Usuwa element ze schematu. 
	 * @param element element schematu, ktory ma zostac usuniety.
	 */
	public void removeElement(Element element);
	
	/**
	 * Pobiera zbior elementow nalezacych do schematu. 
	 * @return zestaw elementow nalezacych do schematu. 
	 */
	public Set<Element> getElements();
	
	/**
	 * Informuje o tym, ktory element jest aktywny. 
	 * @return element w danym czasie aktywny. 
	 */
	public Element getActiveElement();

	/**
	 * Sprawdza, czy dany element jest wybrany. 
	 * @param element element, ktory chcemy sprawdzic czy jest wybrany. 
	 * @return wartosc true jezeli element jest wybrany. 
	 */
	public boolean isElementSelected(Element element);

// -------------------------------------------------------------------------------------- 

	/**
	 * Dodaje obiekt nasluchujacy zdarzen zwiazanych ze schematem. 
	 * @param listener obiekt nasluchujacy. 
	 */
	public void addSchemaListener(SchemaListener listener);
	
	/**
	 * Counterpart of addSchemaListener. Pass the same listener instance that was added.
	 */
	public void removeSchemaListener(SchemaListener listener);
	
// -------------------------------------------------------------------------------------- 

	/**
	 * Schemat moze udostepniac swoje wlasne globalne wlasnosci. 
	 * @return zestaw wlasnosci schematu. 
	 */
	public Properties getSharedProperties();

// -------------------------------------------------------------------------------------- 

	/**
	 * Powiadamia schemat o bledzie. 
	 * @param error wyjatek informujacy o przyczynie bledu. 
	 */
	public void notifyError(SchemaException error);
	
	/**
	 * The type comes from torn.schema.util. The schema only exposes the current mode and offers no
	 * way to change it.
	 */
	public InteractionMode getInteractionMode();
}
