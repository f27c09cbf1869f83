/*
 * Holds one friction level's values (module, friction, an integer type, alpha, the kt1/qs1 and
 * kt2/qs2 pairs, a QsnMode with its qsn, and ktand) as final fields. They are fixed by the
 * constructor and read through getters, so a changed level means building a new instance; it also
 * keeps the TaspieSoilDataPanel it was made for.
 */
package evrilio.foxta.gui.datapanel;

import evrilio.foxta.business.module.taspie.QsnMode;

/**
 * Friction level data for TASPIE
 */
class FrictionLevel {

    private final double module;
    private final double friction;
    private final int type;
    private final double alpha;
    private final double kt1;
    private final double qs1;
    private final double kt2;
    private final double qs2;
    private final QsnMode qsnMode;
    private final double qsn;
    private final double ktand;
    final TaspieSoilDataPanel panel;

    /**
     * Arguments are stored as given with no range or null check. The many adjacent doubles are
     * positional, so callers must keep the order module, friction, type, alpha, kt1, qs1, kt2,
     * qs2, qsnMode, qsn, ktand.
     */
    public FrictionLevel(TaspieSoilDataPanel panel, double module, double friction, int type, double alpha, double kt1, double qs1, double kt2, double qs2, QsnMode qsnMode, double qsn, double ktand) {
        this.panel = panel;
        this.module = module;
        this.friction = friction;
        this.type = type;
        this.alpha = alpha;
        this.kt1 = kt1;
        this.qs1 = qs1;
        this.kt2 = kt2;
        this.qs2 = qs2;
        this.qsnMode = qsnMode;
        this.qsn = qsn;
        this.ktand = ktand;
    }

    public double getModule() {
        return module;
    }

    public double getFriction() {
        return friction;
    }

    public int getType() {
        return type;
    }

    public double getAlpha() {
        return alpha;
    }

    public double getKt1() {
        return kt1;
    }

    public double getQs1() {
        return qs1;
    }

    public double getKt2() {
        return kt2;
    }

    public double getQs2() {
        return qs2;
    }

    public QsnMode getQsnMode() {
        return qsnMode;
    }

    public double getQsn() {
        return qsn;
    }

    public double getKtand() {
        return ktand;
    }
}
