package evrilio.foxta.business.module.fondprof;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

/**
 * The CoefficientSet is the set of coefficients' values needed for the module.
 */
public class CoefficientSet extends AbstractModifiable
		implements XMLExportable<CoefficientSet, CoefficientSet.CoefficientSetImporter> {
	/** The maximum number of coefficients combinations */
	private static final int MAX_COMBINATIONS = 10;
	/**
	 * The name and the list of headers describing coefficient F62 Pieu's values
	 */
	private static final String F62_PIEUX_NOM = Resource.getLabel("f62_pieu");
	private static final String[] _HEADERS_F62_PIEU = new String[]{
			Resource.getLabel("fluage"), Resource.getLabel("els_qp"), Resource.getLabel("els_rare"),
			Resource.getLabel("elu_fond"), Resource.getLabel("elu_acc") };
	/**
	 * The name and the list of headers describing Manuel coefficient's values
	 */
	private static final String MANUEL_NOM = Resource.getLabel("manuel");
	private static final String[] _HEADERS_MANUEL = new String[MAX_COMBINATIONS]; // initialized in the static block

	static {
		// Builds labels "coef01" to "coef10"; the zero pad keeps them two digits wide, so
		// MAX_COMBINATIONS above 99 would give wider labels.
		for (int i = 1; i <= MAX_COMBINATIONS; i++) {
			_HEADERS_MANUEL[i - 1] = "coef" + ((i < 10) ? "0" : "") + i;
		}
	}

	/**
	 * The name of coefficient F62 Micropieu
	 */
	private static final String F62_MICROPIEUX_NOM = Resource.getLabel("f62_micropieu");
	/**
	 * The name and the list of headers describing coefficient DTU 13.2's values
	 */
	private static final String DTU132_NOM = Resource.getLabel("dtu_13_2");
	private static final String[] _HEADERS_DTU132 = new String[]{
			Resource.getLabel("els"), Resource.getLabel("elu") };

	/** Coefficients for F62 Pieux in case of compression with soil displacement */
	public static final CoefficientSet F62_PIEUX_COMPR_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU,
			new double[]{ 0.7, 0.5, 0.64, 0.71, 0.83 }, new double[]{ 0.7, 0.5, 0.64, 0.71, 0.83 }, false);
	/** Coefficients for F62 Pieux in case of compression without soil displacement */
	public static final CoefficientSet F62_PIEUX_COMPR_NON_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU,
			new double[]{ 0.7, 0.5, 0.64, 0.71, 0.83 }, new double[]{ 0.5, 0.36, 0.45, 0.71, 0.83 }, false);
	/** Coefficients for F62 Pieux in case of extraction with soil displacement */
	public static final CoefficientSet F62_PIEUX_EXTR_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU,
			new double[]{ 0.7, 0.0, 0.5, 0.71, 0.77 }, new double[]{ 0.0, 0.0, 0.0, 0.0, 0.0 }, false);
	/** Coefficients for F62 Pieux in case of extraction without soil displacement */
	public static final CoefficientSet F62_PIEUX_EXTR_NON_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU,
			new double[]{ 0.7, 0.0, 0.5, 0.71, 0.77 }, new double[]{ 0.0, 0.0, 0.0, 0.0, 0.0 }, false);
	/** Coefficients of F62 Micropieux */
	public static final CoefficientSet F62_MICROPIEUX = new CoefficientSet(F62_MICROPIEUX_NOM, _HEADERS_F62_PIEU,
			new double[]{ 0.7, 0.5, 0.64, 0.71, 0.83 }, new double[]{ 0.0, 0.0, 0.0, 0.0, 0.0 }, false);
	/** Coefficients for DTU 13.2 in case of compression */
	public static final CoefficientSet DTU132_COMP = new CoefficientSet(DTU132_NOM, _HEADERS_DTU132,
			new double[]{ 0.5, 0.75 }, new double[]{ 0.33, 0.50 }, false);
	/** Coefficients for DTU 13.2 in case of extraction */
	public static final CoefficientSet DTU132_EXTR = new CoefficientSet(DTU132_NOM, _HEADERS_DTU132,
			new double[]{ 0.5, 0.75 }, new double[]{ 0.0, 0.0 }, false);
	/** Coefficients for the manuel modification */
	public static final CoefficientSet MANUEL = new CoefficientSet(MANUEL_NOM, _HEADERS_MANUEL,
			new double[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, new double[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, true);

	/** The name of this coefficients set */
	private final String _nom;
	/** The array of combinations' */
	private final List2<Combination> combinations;

	/** true if these coefficients are editable */
	private final boolean _isEditable;

	/** The last count of combinations of this set of coefficients */
	private int combinationsCount;


	/**
	 * Builds the correct CoefficientSet with the given values
	 *
	 * @param nom         the name of the set of coefficients
	 * @param names       is an array of all the names of the the different combinations
	 * @param qsValues    is an array of every qs value of each combination
	 * @param qpValues    is an array of every qp values of each combination
	 * @param isEditable  true if the coefficients are editable
	 */
	private CoefficientSet(String nom, String[] names, double[] qsValues, double[] qpValues, boolean isEditable) {
		combinations = new SmartList<Combination>(names.length);
		_nom = nom;
		for (int i = 0; i < names.length; i++) {
			// Arrays are read by index up to names.length, so qsValues and qpValues must be at
			// least as long as names.
			addCombination(names[i], qsValues[i], qpValues[i], i);
		}
		_isEditable = isEditable;
		// Starts at one, so an editable set shows a single combination until the count is raised;
		// fixed sets ignore this field.
		combinationsCount = 1;
	}

	public CoefficientSet getClone() {
		String[] names = new String[combinations.size()];
		double[] qsValues = new double[combinations.size()];
		double[] qpValues = new double[combinations.size()];

		for (int i = 0; i < combinations.size(); i++) {
			names[i] = combinations.get(i).getNom();
			qsValues[i] = combinations.get(i).getQs();
			qpValues[i] = combinations.get(i).getQp();
		}
		// Rebuilds through the constructor, so the clone has new Combination objects but its
		// visible count resets to one.
		return new CoefficientSet(_nom, names, qsValues, qpValues, _isEditable);
	}


	/**
	 * @return the title of this coefficient's set
	 */
	public String getNom() {
		return _nom;
	}

	@Override
	public String toString() {
		return getNom();
	}

	/**
	 * @return an array of all of the combinations
	 */
	public Combination[] getCombinations() {
		// An editable set shows only its first combinationsCount entries, though all ten are
		// stored.
		int i = isEditable() ? combinationsCount : combinations.size();
		Combination[] combinations = new Combination[i];

		for (int i1 = 0; i1 < i; i1++) {
			combinations[i1] = this.combinations.get(i1);
		}
		return combinations;
	}


	/**
	 * @return true if the user can add a combination
	 */
	public boolean canAddCombination() {
		// Uses the stored list size, which for MANUEL is always 10, not the visible count.
		return _isEditable && combinations.size() <= MAX_COMBINATIONS;
	}

	/**
	 * @return the number of combinations
	 * [1; 2; 3; 4; 5; 6; 7; 8; 9; 10]
	 */
	public int getCombinationsCount() {
		if (!_isEditable)
			return combinations.size();
		return this.combinationsCount;
	}

	/**
	 * @param combinationsCount the number of combinations
	 * [1; 2; 3; 4; 5; 6; 7; 8; 9; 10]
	 */
	public void setCombinationsCount(int combinationsCount) {
		// Counts outside 1 to MAX_COMBINATIONS, and any change to a fixed set, are silently
		// ignored.
		if (_isEditable && combinationsCount > 0 && combinationsCount <= MAX_COMBINATIONS) {
			if (combinationsCount != this.combinationsCount)
				setAsModified(this);
			this.combinationsCount = combinationsCount;
		}
	}

	/**
	 * Adds a combination with the given values
	 * @param nom is the label of the combination
	 * @param qs is the qs value of the combination
	 * @param qp is the qp value of the combination
	 * @param id is the id of the combination
	 */
	private void addCombination(String nom, double qs, double qp, int id) {
		combinations.add(new Combination(nom, qs, qp, id));
		setAsModified(this);
	}

	/**
	 * @param i is the id of the combination
	 * @return the name of the i-th combination
	 */
	public String getNom(int i) {
		return combinations.get(i).getNom();
	}

	/**
	 * @param i is the id of the combination
	 * @param nom is the new name of the combination
	 */
	public void setNom(int i, String nom) {
		if (_isEditable)
			combinations.get(i).setNom(nom);
	}

	/**
	 * @param i is the id of the combination
	 * @return the qs of the i-th combination
	 */
	public double getFrottement(int i) {
		return combinations.get(i).getQs();
	}

	/**
	 * @param i is the id of the combination
	 * @param qs is the new qs of the combination
	 */
	public void setFrottement(int i, double qs) {
		if (_isEditable)
			combinations.get(i).setQs(qs);
	}

	/**
	 * @param i is the id of the combination
	 * @return the qp of the i-th combination
	 */
	public double getPointe(int i) {
		return combinations.get(i).getQp();
	}

	/**
	 * @param i is the id of the combination
	 * @param qp is the new qp of the combination
	 */
	public void setPointe(int i, double qp) {
		if (_isEditable)
			combinations.get(i).setQp(qp);
	}

	/**
	 * @return true if the coefficient's are editable in the preference windows
	 */
	public boolean isEditable() {
		return _isEditable;
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		String name = null;
		// Looks the set up by identity among the public constants; a clone from getClone matches
		// none and is exported with an empty "value".
		for (Map.Entry<String, CoefficientSet> e : getAllCoefficientSets().entrySet())
			if (e.getValue() == this)
				name = e.getKey();

		element.setAttribute2("value", name != null ? name : "");
		// The raw count is written even for fixed sets, where getCombinationsCount ignores it and
		// uses the list size.
		element.setAttribute2("nbCombinaisons", combinationsCount);

		// Only MANUEL writes its values; the other constants are rebuilt from code on import, so
		// their values need not be stored.
		if (this == MANUEL)
			for (Combination combination : combinations) {
				SmartElement subElement = new DefaultSmartElement("combinaison");
				subElement.setAttribute2("qs", combination.getQs());
				subElement.setAttribute2("qp", combination.getQp());
				element.addContent2(subElement);
			}


		return element;
	}

	public static Map<String, CoefficientSet> getAllCoefficientSets() {
		// Reflection over public static final CoefficientSet fields; the map keys are the field
		// names, which become the XML "value" attribute, so renaming a constant breaks reading
		// older files.
		Field[] fields = CoefficientSet.class.getDeclaredFields();
		Map<String, CoefficientSet> map = new HashMap<>();
		for (Field field : fields)
			if (Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers())
					&& Modifier.isFinal(field.getModifiers()) && field.getType().equals(CoefficientSet.class))
				try {
					map.put(field.getName(), (CoefficientSet) field.get(null));
				} catch (Exception e) {
					// ignore
				}

		return map;
	}

	public static CoefficientSet[] getCoefficientsTable() {
		CoefficientSet[] array = new CoefficientSet[4];
		array[0] = F62_PIEUX_COMPR_REFOUL;
		array[1] = F62_MICROPIEUX;
		array[2] = DTU132_COMP;
		array[3] = MANUEL;
		return array;
	}

	private static CoefficientSet[] getAllCoefficients() {
		// Order here defines the codes made by getCombinationLocation and read by
		// getCombinationFromCode.
		return new CoefficientSet[]{ F62_MICROPIEUX, F62_PIEUX_COMPR_NON_REFOUL, F62_PIEUX_COMPR_REFOUL,
				F62_PIEUX_EXTR_NON_REFOUL, F62_PIEUX_EXTR_REFOUL, DTU132_COMP, DTU132_EXTR, MANUEL };
	}

	/**
	 * Encodes a combination as "set-index" by identity, for example "5-1" for the second
	 * combination of DTU132_COMP; the indexes follow getAllCoefficients, so that array's order
	 * must not change.
	 */
	public static String getCombinationLocation(Combination combination) {
		CoefficientSet[] coefficientSet = getAllCoefficients();
		for (int i = 0; i < coefficientSet.length; i++)
			for (int j = 0; j < coefficientSet[i].getCombinationsCount(); j++)
				if (coefficientSet[i].getCombinations()[j] == combination)
					return i + "-" + j;

		// if combination not found
		return "0-0";
	}

	public static Combination getCombinationFromCode(FondprofVariant fondprofVariant, String code) {
		if (code == null || code.isEmpty())
			return fondprofVariant.getCoefficientSet().getCombinations()[0];
		try {
			// Reads one digit each side of the separator, so the code only covers set and
			// combination indexes 0 to 9; combination 10 of MANUEL cannot be encoded.
			int cs = Integer.parseInt(code.substring(0, 1));
			int cc = Integer.parseInt(code.substring(2, 3));
			return getAllCoefficients()[cs].getCombinations()[cc];
		} catch (Exception e) {
			// Any malformed or out-of-range code falls back to the variant's first combination.
			return fondprofVariant.getCoefficientSet().getCombinations()[0];
		}
	}

	public static class CoefficientSetImporter implements XMLImporter<CoefficientSet> {
		@Override
		public CoefficientSet importFromXML(SmartElement smartElement, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			for (Map.Entry<String, CoefficientSet> e : getAllCoefficientSets().entrySet()) {
				if (e.getKey().equals(smartElement.getAttributeValue2("value"))) {
					// Writes into the shared static set, not a copy, so every holder of that
					// constant sees the imported count and values.
					e.getValue().combinationsCount = (Integer) smartElement.getAttributeValue2(
							XMLExportablePrototype.INTEGER, "nbCombinaisons");

					if (e.getValue() == MANUEL) {
						Sequence<SmartElement> combination = smartElement.getChildren2("combinaison");

						// Extra "combinaison" children beyond the ten MANUEL slots hit
						// IndexOutOfBoundsException and are skipped, so the stored values stay as
						// they were.
						for (int i = 0; i < combination.size(); i++) {
							try {
								e.getValue().combinations.get(i).setQs(
										(Double) combination.get(i).getAttributeValue2(
												XMLExportablePrototype.DOUBLE, "qs"));

								e.getValue().combinations.get(i).setQp(
										(Double) combination.get(i).getAttributeValue2(
												XMLExportablePrototype.DOUBLE, "qp"));
							} catch (IndexOutOfBoundsException ignored) {
								// ignore
							}
						}
					}

					return e.getValue();
				}
			}

			// Returns null when "value" names no public constant, including the empty name written
			// for a clone.
			return null;
		}
	}
}
