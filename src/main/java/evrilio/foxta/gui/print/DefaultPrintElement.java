package evrilio.foxta.gui.print;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.gui.print.page.Page;

/**
 * Stocke les <code>Page</code>s d'un <code>PrintElement</code>.
 */
public class DefaultPrintElement implements PrintElement {

	/**
	 * Nom de cet élément.
	 */
	private String _name;
	
	/**
	 * Pages de cet élément.
	 */
	private List2<Page> _pages;
	
	/**
	 * Indicateur de l'emplacement courant.
	 */
	private int _current;
	
	/**
	 * <code>ConfigurationProvider</code> pour cet élément.
	 */
	private final ConfigurationProvider configurationProvider;

	/**
	 * Constructeur de la <code>DefaultPrintElement</code>.
	 * 
	 * @param name le nom de cet élément ("defaut" si null).
	 * @param pages les pages stockées.
	 * 
	 * @throws IllegalArgumentException si pages est null ou vide.
	 */
	protected DefaultPrintElement(String name, Page[] pages) {
		this(name, pages, new NullConfigurationProvider());
	}
	
	/**
	 * Constructeur de la <code>DefaultPrintElement</code>.
	 * 
	 * @param name le nom de cet élément ("defaut" si null).
	 * @param pages les pages stockées.
	 * @param configurationProvider <code>ConfigurationProvider</code> pour cet élément.
	 * 
	 * @throws IllegalArgumentException si pages est null ou vide.
	 */
	@SuppressWarnings("unchecked")
	protected DefaultPrintElement(String name, Page[] pages, ConfigurationProvider configurationProvider) {
		this.configurationProvider = configurationProvider;
		// -1 means before the first page, so the first nextPage() returns page index 0.
		_current = -1;
		_name = name != null ? name : "defaut";
		if (pages == null || pages.length == 0) {
			// Only an empty array is rejected; an array that holds only nulls still passes and
			// leaves the element with zero pages.
			throw new IllegalArgumentException("<ElementImpression> Pages are null and it's wrong!");
		}
		// The list is created before setPages, which clears it and fills it again.
		_pages = (List2) new SmartList();
		setPages(pages);
	}

	/**
	 * Définit les pages de cet élément en effaçant les anciennes.<br>
	 * Les pages nulles sont ignorées.
	 * 
	 * @param pages les nouvelles pages de cet élément.
	 */
	public void setPages(Page[] pages) {
		// Replacing the pages also rewinds the cursor, so any iteration in progress starts again.
		_current = -1;
		_pages.clear();
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] == null) {
				// The logged page number is 1-based, so index 0 is reported as page #1.
				Common.getLogger().warn("<ElementImpression> The page #" + (i + 1) + " is null. It will be removed from the element.");
				continue;
			}
			_pages.add(pages[i]);
		}
	}

	/**
	 * @see PrintElement#getName()
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @see PrintElement#getPagesCount()
	 */
	public int getPagesCount() {
		return _pages.size();
	}

	/**
	 * @see PrintElement#hasNext()
	 */
	public boolean hasNext() {
		// With 3 pages, hasNext is true for a cursor of -1, 0 or 1 and becomes false once it
		// reaches 2.
		return _current < _pages.size() - 1;
	}

	/**
	 * @see PrintElement#hasPrevious()
	 */
	public boolean hasPrevious() {
		// True only from the second page on, so previousPage never moves back to the -1 position.
		return _current > 0;
	}

	/**
	 * @see PrintElement#nextPage()
	 */
	public Page nextPage() {
		if (hasNext()) {
			_current++;
			return (Page) _pages.get(_current);
		}
		return null;
	}

	/**
	 * @see PrintElement#previousPage()
	 */
	public Page previousPage() {
		if (hasPrevious()) {
			_current--;
			return (Page) _pages.get(_current);
		}
		return null;
	}

	/**
	 * @see PrintElement#rewind()
	 */
	public void rewind() {
		_current = -1;
	}

	@Override
	public ConfigurationProvider getConfigurationProvider() {
		return configurationProvider;
	}
	
}
