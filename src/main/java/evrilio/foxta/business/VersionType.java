/*
 * Lists the product editions. Each one pairs a localized display label, from toString, with a
 * numeric complementary feature code, and getVersionType maps a code back to its edition.
 */
package evrilio.foxta.business;

import java.util.stream.Stream;

import evrilio.common.Resource;

public enum VersionType {
    COMPLETE {
        @Override
        public int getComplementaryFeatureCode() {
            return 26;
        }

        @Override
        public String toString() {
            return Resource.getLabel("complete");
        }
    },

    LT {
        @Override
        public int getComplementaryFeatureCode() {
            return 27;
        }

        @Override
        public String toString() {
            return Resource.getLabel("lt");
        }
    },

    PILES {
        @Override
        public int getComplementaryFeatureCode() {
            return 28;
        }

        @Override
        public String toString() {
            return Resource.getLabel("pieux2");
        }
    },

    EVALUATION {
        @Override
        public int getComplementaryFeatureCode() {
            return 0;
        }

        @Override
        public String toString() {
            return Resource.getLabel("evaluation");
        }
    };

    public abstract int getComplementaryFeatureCode();

    /**
     * Walks values() in declaration order and returns the first constant whose code equals the
     * argument, or null when none does. For example, 27 gives LT and 5 gives null. The codes must
     * stay distinct for the result to be unambiguous.
     */
    public static VersionType getVersionType(int code) {
        return Stream.of(values())
                .filter(ct -> ct.getComplementaryFeatureCode() == code)
                .findFirst()
                .orElse(null);
    }
}
