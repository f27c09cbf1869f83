/*
 * Declares a zone with X and Y bounds that holds double values keyed by ValueType, along with
 * modification, production, ordering and XML export contracts inherited from its super-interfaces.
 * Callers read and write values through get and set using a ValueType key. getAvailableValueTypes
 * reports which keys the zone carries. The nested enum gives each key a fixed string form, and
 * getValueTypeFrom turns that string back into the constant.
 */
package evrilio.foxta.business;

import java.util.Set;

import evrilio.common.xml.XMLExportablePrototype;

public interface ZoneValue extends Modifiable, ProducibleEntity,
        Comparable<ZoneValue>, XMLExportablePrototype {

    double getMinX();

    double getMaxX();

    double getMinY();

    double getMaxY();

    void addValue(ValueType vType, double value);

    double setZone(int index, double value);

    void setZone(double minX, double maxX, double minY, double maxY);

    void setZone(ZoneValue other);

    double get(ValueType vType);

    double get(ValueType vType, double defaultValue);

    void set(ValueType vType, double value);

    void copyValuesFrom(ZoneValue other);

    Set<ValueType> getAvailableValueTypes();

    String getStringForm();

    /**
     * The bounds are exposed through getMinX, getMaxX, getMinY and getMaxY; the rule that decides
     * whether a point is contained is left to implementations.
     */
    boolean contains(double x, double y);

    /**
     * Each constant overrides toString with its own string, and getValueTypeFrom matches against
     * that string rather than against name(). Changing one of these strings therefore changes
     * which input resolves to that constant.
     */
    public enum ValueType {
        MODULE_ZONE {
            @Override
            public String toString() {
                return "EZone";
            }
        },
        NU_ZONE {
            @Override
            public String toString() {
                return "NuZone";
            }
        },
        EPAISSEUR_ZONE {
            @Override
            public String toString() {
                return "EpaisseurZone";
            }
        },
        MASSE_VOL_ZONE {
            @Override
            public String toString() {
                return "MasseVolumiqueZone";
            }
        },
        CHARGE_ZONE {
            @Override
            public String toString() {
                return "ChargeZone";
            }
        },
        CHARGE_DEBUT_ZONE {
            @Override
            public String toString() {
                return "ChargeDebutZone";
            }
        },
        CHARGE_FIN_ZONE {
            @Override
            public String toString() {
                return "ChargeFinZone";
            }
        },
        RAIDEUR_SURF_ZONE {
            @Override
            public String toString() {
                return "RaideurSurfaciqueZone";
            }
        },
        EFFORT_NOEUD {
            @Override
            public String toString() {
                return "EffortNoeud";
            }
        },
        MX_NOEUD {
            @Override
            public String toString() {
                return "MxNoeud";
            }
        },
        MY_NOEUD {
            @Override
            public String toString() {
                return "MyNoeud";
            }
        },
        RAIDEUR_NOEUD {
            @Override
            public String toString() {
                return "RaideurNoeud";
            }
        },
        CX_NOEUD {
            @Override
            public String toString() {
                return "CxNoeud";
            }
        },
        CY_NOEUD {
            @Override
            public String toString() {
                return "CyNoeud";
            }
        },
        EFFORT_2D_NOEUD {
            @Override
            public String toString() {
                return "Effort2DNoeud";
            }
        },
        M_2D_NOEUD {
            @Override
            public String toString() {
                return "M2DNoeud";
            }
        },
        RAIDEUR_2D_NOEUD {
            @Override
            public String toString() {
                return "Raideur2DNoeud";
            }
        },
        C_2D_NOEUD {
            @Override
            public String toString() {
                return "C2DNoeud";
            }
        },
        ZONE_NOEUDS_DECOLLES {
            @Override
            public String toString() {
                return "ZoneNoeudsDecolles";
            }
        },
        ZONE_NOEUDS_PLASTIQUES {
            @Override
            public String toString() {
                return "ZoneNoeudsPlastique";
            }
        };

        /**
         * Scans values() in declaration order and compares each constant's toString with the
         * argument using case-sensitive equals. For example, "EZone" returns MODULE_ZONE, but
         * "MODULE_ZONE" returns null because the constant name is not its string form. A null
         * argument or any unmatched string also returns null, so callers must check for null.
         */
        public static ValueType getValueTypeFrom(String string) {
            for (ValueType vt : values()) {
                String s = vt.toString();
                if (s.equals(string)) {
                    return vt;
                }
            }
            return null;
        }
    }
}
