package evrilio.foxta.business;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.Pile;

/**
 * A family of piles named from NAMES in creation order and registered in the shared FAMILIES list.
 */
public class StandardFamily implements Family
{

    /**
     * Nom de la famille
     */
    private final String _nom;
    /**
     * Pieux appartenant a la famille
     */
    private final List2<Pile> _pieux;

    /**
     * Construit une nouvelle famille
     *
     * @throws IndexOutOfBoundsException Si toutes les familles possibles existent deja
     */
    public StandardFamily() {
        // Names are handed out by index, so at most NAMES.length families can exist.
        if ( FAMILIES.size() == NAMES.length )
            throw new IndexOutOfBoundsException(Resource.getLabel("trop_de_familles"));
        _pieux = new SmartList<>();
        // Read before the add, so the n-th family created gets NAMES[n-1].
        _nom = NAMES[FAMILIES.size()];
        FAMILIES.add(this);
    }

    /**
     * Construit une Famille de pieux bidon pour tout ceux qui n'appartienne a
     * aucune famille.
     * @param sansFamille (Object)
     */
    public StandardFamily(Object sansFamille) {
        _nom = Resource.getLabel("sans_famille");
        _pieux = new SmartList<>();
    }

    /**
     * Ajoute un pieu a la liste
     *
     * @param pieu
     */
    @Override
	public void addPile(Pile pieu) {
        // Drops piles that now point to another family before the membership check.
        updatePiles();
        if ( !_pieux.contains(pieu))
            _pieux.add(pieu);
    }

    /**
     * Retire un pieu de la liste
     * @param pieu
     */
    @Override
	public void removePile(Pile pieu) {
        updatePiles();
        _pieux.remove(pieu);
    }

    /**
     * @return le nom de la famille
     */
    @Override
	public String name() {
        return _nom;
    }

    /**
     * @return Le code numerique equivalent de cette famille (1 = A...)
     */
    @Override
	public String getCode() {
        if ( this == WITHOUT_FAMILY )
            return "0";
        // Position of the first letter of the name, with 'A' giving 1; for example the name "C"
        // gives "3".
        return "" + (name().charAt(0) - 'A' + 1);
    }

    /**
     * @return le nom de la famille
     */
    @Override
	public String toString() {
        updatePiles();
        if ( this == WITHOUT_FAMILY )
            return _nom;
        String libelle = _pieux.size() > 1 ? Resource.getLabel("pieux_minuscules") : Resource.getLabel("pieu_minuscules");
        return _nom;
    }

    /**
     * Met a jour la liste des pieux en virant les non appartenants a l'instance
     */
    @Override
	public void updatePiles() {
        // Iterates over a copy, since removing from _pieux while looping over it directly would
        // break the loop.
        for ( Pile pieu : _pieux.toArray(new Pile[_pieux.size()]) )
            if ( pieu.getFamily() != this )
                _pieux.remove(pieu);
    }

    /**
     * @return un tableau des pieux appartenant a la famille
     */
    @Override
	public Pile[] getPiles() {
        return _pieux.toArray(new Pile[_pieux.size()]);
    }

    /**
     * Renvoie un tableau des familles existantes
     *
     */
    public static Family[] getFamilyArray() {
        // Keeps one trailing empty family ready to pick, adding one when the last family has
        // piles; at the NAMES limit the exception is swallowed and nothing is added.
        if ( FAMILIES.isEmpty() || FAMILIES.getLast().getPiles().length != 0 )
            try {
                new StandardFamily();
            } catch ( IndexOutOfBoundsException err ) {
            }
        Family families[] = new Family[FAMILIES.size()];
        for ( int i = 0; i < FAMILIES.size(); i++ ) {
            FAMILIES.get(i).updatePiles();
            families[i] = FAMILIES.get(i);
        }
        return families;
    }

    /**
     * @return un tableau des familles + une avec le nom
     *         "?pas de famille ?"
     */
    public static Family[] getFamilyArray2() {
        Family[] tab = getFamilyArray();
        Family[] tab2 = new Family[tab.length + 1];
        tab2[0] = WITHOUT_FAMILY;
        System.arraycopy(tab, 0, tab2, 1, tab.length);
        return tab2;
    }

    /**
     * Verifie si une famille existe
     *
     * @param nom nom de la famille
     * @return la famille si elle existe
     */
    public static Family isFamilyAvailable(String nom) {
        // "0" and the label of the no-family entry both map to WITHOUT_FAMILY; the lookup among
        // FAMILIES compares against the upper-case form of nom.
        if ( nom.equals("0") || nom.equals(WITHOUT_FAMILY.name()) )
            return WITHOUT_FAMILY;
        for ( Family fam : FAMILIES )
            if ( fam.name().equals(nom.toUpperCase()) ) {
                fam.updatePiles();
                return fam;
            }
        return null;
    }

    /**
     * Assure l'integrite de la liste des Familles en ajoutant les familles
     * inexistantes et renvoie la famille demandee
     *
     * @param nom nom de la famille
     * @return la famille si elle existe
     */
    public static Family getFamilyAndEnsureIntegrity(String nom) {
        // Creates families in name order until the requested one exists; for example, asking for
        // "D" with only A present creates B, C and D.
        Family res = isFamilyAvailable(nom.toUpperCase());
        if ( res != null )
            return res;
        // A name absent from NAMES ends this loop with the IndexOutOfBoundsException from the
        // constructor once NAMES is used up.
        do
            new StandardFamily();
        while ( (res = isFamilyAvailable(nom.toUpperCase())) == null );
        return res;
    }
}
