package evrilio.foxta.business.module.fondprof;

import evrilio.foxta.business.AbstractModifiable;

/**
 * The Combination class is a couple of values used to evaluate a qs and a qp.
 */
public class Combination extends AbstractModifiable {

	/** The name of the combination */
	private String _nom;
	/** The qs value of the combination */
	private double _qs;
	/** The qp value of the combination */
	private double _qp;
	/** The id of the combination */
	private final int _id;

	/**
	 * Creates a combination with the given name, qs and qp.
	 *
	 * @param nom is the name of the combination.
	 * @param qs  is the qs of the combination.
	 * @param qp  is the qp of the combination.
	 * @param id  is the id of the combination.
	 */
	Combination(String nom, double qs, double qp, int id) {
		_nom = nom;
		_qs = qs;
		_qp = qp;
		// The id is the position given by the owning set and never changes.
		_id = id;
	}

	@Override
	public String toString() {
		return _nom;
	}

	/**
	 * @return the name of the combination
	 */
	public String getNom() {
		return _nom;
	}

	/**
	 * Sets the name of the combination.
	 * @param nom is the new name of the combination
	 */
	public void setNom(String nom) {
		// Throws if the current name is null; only a real change marks the object modified.
		if (!_nom.equals(nom))
			setAsModified(this);

		_nom = nom;
	}

	/**
	 * @return the id of the combination
	 */
	public int getId() {
		return _id;
	}

	/**
	 * @return the qp of the combination
	 */
	public double getQp() {
		return _qp;
	}

	/**
	 * Sets the qp of the combination.
	 *
	 * @param qp is the new qp of the combination
	 */
	public void setQp(double qp) {
		// Exact double comparison: setting the same value again leaves the modified flag
		// untouched.
		if (_qp != qp)
			setAsModified(this);

		_qp = qp;
	}

	/**
	 * @return the qs of the combination
	 */
	public double getQs() {
		return _qs;
	}

	/**
	 * Sets the qs of the combination.
	 *
	 * @param qs is the new qs of the combination
	 */
	public void setQs(double qs) {
		if (_qs != qs)
			setAsModified(this);

		_qs = qs;
	}
}
