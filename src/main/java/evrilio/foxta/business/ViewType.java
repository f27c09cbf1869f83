package evrilio.foxta.business;

import evrilio.common.Resource;

/**
 * The views of the graphical panel: top or front views in the global or the plate's local axes,
 * at real scale or with an arbitrary vertical scale, the 3D view and the curve view. Each shows
 * its localised name.
 */
public enum ViewType
{
	/**
	 * The flags follow the constructor order: threeD, topView, frontView, real, global, arbitrary.
	 * A view is either real or arbitrary, never both. CURVE_VIEW sets none of them.
	 */
	GLOBAL_TOP_REAL_VIEW("vue_dessus", false, true, false, true, true, false),
	LOCAL_TOP_REAL_VIEW("vue_dessus_locale", false, true, false, true, false, false),
	GLOBAL_FRONT_REAL_VIEW("vue_face", false, false, true, true, true, false),
	GLOBAL_FRONT_ARBITRARY_VIEW("vue_face_echelle_arbitraire", false, false, true, false, true, true),
	GLOBAL_X_FRONT_REAL_VIEW("vue_face_x", false, false, true, true, true, false),
	GLOBAL_X_FRONT_ARBITRARY_VIEW("vue_face_x_echelle_arbitraire", false, false, true, false, true, true),
	GLOBAL_Y_FRONT_REAL_VIEW("vue_face_y", false, false, true, true, true, false),
	GLOBAL_Y_FRONT_ARBITRARY_VIEW("vue_face_y_echelle_arbitraire", false, false, true, false, true, true),
	/**
	 * The name starts with an underscore because a Java name cannot start with a digit.
	 */
	_3D_VIEW("vue_3d", true, false, false, true, true, false),
	CURVE_VIEW("vue_courbe", false, false, false, false, false, false);

	private final String labelKey;
	private final boolean threeD;
	private final boolean topView;
	private final boolean frontView;
	private final boolean real;
	private final boolean global;
	private final boolean arbitrary;

	private ViewType(final String labelKey, final boolean threeD, final boolean topView, final boolean frontView, final boolean real,
			final boolean global, final boolean arbitrary)
	{
		this.labelKey = labelKey;
		this.threeD = threeD;
		this.topView = topView;
		this.frontView = frontView;
		this.real = real;
		this.global = global;
		this.arbitrary = arbitrary;
	}

	public boolean is3D()
	{
		return threeD;
	}

	/**
	 * Every view but the 3D one is drawn in the plane.
	 */
	public boolean is2D()
	{
		return !threeD;
	}

	public boolean isTopView()
	{
		return topView;
	}

	public boolean isFrontView()
	{
		return frontView;
	}

	/**
	 * True for the views drawn with the same scale on both axes.
	 */
	public boolean isReal()
	{
		return real;
	}

	/**
	 * True for the front views whose vertical scale differs from the horizontal one.
	 */
	public boolean isArbitrary()
	{
		return arbitrary;
	}

	/**
	 * True for the views in the global axes.
	 */
	public boolean isGlobal()
	{
		return global;
	}

	/**
	 * True for the views in the local axes of the plate.
	 */
	public boolean isLocal()
	{
		// Also needs a top or front view, so CURVE_VIEW, which is not global, is still not local.
		return !global && (topView || frontView);
	}

	@Override
	public String toString()
	{
		// Lists and combo boxes show the localised label, not the constant name.
		return Resource.getLabel(labelKey);
	}
}
