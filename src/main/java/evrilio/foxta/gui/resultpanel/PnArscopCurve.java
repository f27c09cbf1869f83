/*
 * Fixes four curve types, each with its KMax and beta constants and a label looked up through
 * Resource. getK combines the two constants with a pFd value to give the coefficient K.
 */
package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;

/**
 * The PnArscop curve types. Each type specifies the values of KMax and beta used to compute the coefficient K.
 */
public enum PnArscopCurve {

  TYPE_1_OR_7 {
    @Override
    public double getKMax() {
      return 6.67d;
    }

    @Override
    public double getBeta() {
      return 200d;
    }

    @Override
    public String toString() {
      return Resource.getLabel("type_1_ou_7");
    }
  },
  TYPE_2_OR_3 {
    @Override
    public double getKMax() {
      return 4.5d;
    }

    @Override
    public double getBeta() {
      return 122.7d;
    }

    @Override
    public String toString() {
      return Resource.getLabel("type_2_ou_3");
    }
  },
  TYPE_4_OR_6 {
    @Override
    public double getKMax() {
      return 3.2d;
    }

    @Override
    public double getBeta() {
      return 68.8d;
    }

    @Override
    public String toString() {
      return Resource.getLabel("type_4_ou_6");
    }
  },
  TYPE_5 {
    @Override
    public double getKMax() {
      return 5d / 3d;
    }

    @Override
    public double getBeta() {
      return 25d;
    }

    @Override
    public String toString() {
      return Resource.getLabel("type_5");
    }
  };

  public abstract double getKMax();

  public abstract double getBeta();

  /**
   * K = KMax / (1 + beta·pFd), never below 1. Example for TYPE_1_OR_7: pFd 0.01 gives 6.67 / 3 ≈
   * 2.22; pFd 0.05 gives 6.67 / 11 ≈ 0.61, which is raised to 1; pFd 0 gives KMax itself.
   */
  public double getK(double pFd) {
    return Math.max(getKMax() / (1 + getBeta() * pFd), 1d);
  }
}
