/*
 * Immutable base for templates that holds the owning symbol library, display name, icon and
 * outline point count given at construction. The accessors are final, so subclasses cannot change
 * these values and supply only the remaining Template behaviour.
 */
package torn.schema.util;

import javax.swing.Icon;

import torn.schema.SymbolLibrary;
import torn.schema.Template;

public abstract class AbstractTemplate implements Template
{
  protected final SymbolLibrary library;
  private final String name;
  private final Icon icon;
  private final int outlinePointCount;

  public AbstractTemplate(
    SymbolLibrary library, 
    String        name, 
    Icon          icon, 
    int           outlinePointCount)
  {
    this.library           = library;
    this.name              = name;
    this.icon              = icon;
    this.outlinePointCount = outlinePointCount;
  }
  
  public final SymbolLibrary getLibrary()
  {
    return library;
  }
  
  public final String getName()
  {
    return name;
  }
  
  public final Icon getIcon()
  {
    return icon;
  }
  
  public final int getOutlinePointCount()
  {
    return outlinePointCount;
  }
}
