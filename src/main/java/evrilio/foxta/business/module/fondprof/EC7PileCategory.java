/*
 * Twenty pile categories are held as enum constants, each giving fixed descriptive data (display
 * number, pile class, localized label, abbreviation, reference standard, two capability flags) and
 * per-soil lookups: a ceiling from getQsMax, a coefficient from getAlphaPs and a list of notes
 * from getQslComments, each in a pressiometrical and a penetrometrical overload. The four
 * getPonderationOn* methods build factor objects from an EC7Combination and caller flags. Only _1,
 * _7 and _10 build those objects themselves; _17 returns Ponderation.ZERO for both point terms and
 * forwards its shaft terms to _10, and every other constant forwards to one of these four. Lookups
 * are if/else chains of identity tests, so a null or unlisted soil type yields NaN or an empty
 * array instead of an exception. The Comment instances are static and built once when the enum
 * class initializes, and each penetrometrical comment is the same object as its pressiometrical
 * counterpart.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.foxta.gui.GUIConstants;

/**
 * EC7 pile categories, with their labels, abbreviations, reference standards and the per-soil coefficients and comments used to
 * compute pile resistances.
 */
public enum EC7PileCategory implements XMLExportableEnum<EC7PileCategory> {

    /**
     * <ul>
     * <li>Category : 1</li>
     * <li>Abbreviation : FS</li>
     * <li>Reference standard : NF EN 1536</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:green;">Yes</span></li>
     * </ul>
     */
    _1
    {
        // Returns the bare category number, so display text reads "1" while name() and valueOf
        // still use the underscored constant name _1; each constant follows this pattern, from "1"
        // to "20", so parsing a displayed value back needs the underscore added before valueOf.
        @Override
        public String toString()
        {
            return "1";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Categories 1 to 5, 17 and 18 all map to pile class _1, so a pile class cannot be
            // turned back into a single category; the class groups categories, and code that needs
            // the exact category must keep the constant itself.
            return EC7PileClass._1;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // The label is fetched through Resource on every call, unlike the Comment fields at
            // the end of the enum, whose labels are read once when the class initializes; the key
            // follows the pattern cat_<n>_ec7 for every constant.
            return Resource.getLabel("cat_1_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            // A single code for this category; some later constants pack several codes into one
            // comma-separated string instead, so this value is display text rather than a
            // parseable key.
            return "FS";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            // Categories 1 to 6 use NF_EN_1536, categories 7 to 16 use NF_EN_12699, and categories
            // 17 to 20 use the combined NF_EN_1536_14199_12699 constant.
            return EC7ReferenceStandard.NF_EN_1536;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            // Only categories 10, 15 and 17 to 20 answer false to this query; every other
            // constant, this one included, returns true.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            // Only categories 1, 2 and 5 return true for this flag; every other constant answers
            // false.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Shaft factors for categories 2 to 6 come from this method as well, since they
            // forward here, and through _7 so do those of 7, 8, 9, 11 to 14 and 16; beta is always
            // requested with false as first argument and _1 as category, whichever of those
            // constants the caller started from. The controlMethod argument is never read, so only
            // singular, performed and predominant change the factor, and the combination supplies
            // beta and gamma.
            if (singular)
            {
                // Inside the singular branch gamma is always requested with true; the performed
                // flag only chooses between the two factor pairs.
                if (performed)
                {
                    // Worked case: singular, performed and predominant give
                    // CompletePonderation(beta, 1.40, 1.10, getGamma(true)); the same call with
                    // predominant false gives 1.15 instead. The third argument, 1.10, is the same
                    // in every CompletePonderation built in this enum.
                    return new CompletePonderation(combination.getBeta(false, _1), predominant ? 1.40 : 1.15, 1.10,
                            combination.getGamma(true));
                }

                // Singular but not performed: the pair rises to 1.45 if predominant and 1.18
                // otherwise, each slightly above its performed counterpart (1.40 and 1.15), so
                // exchanging the two inner branches would lower the factor for unperformed piles.
                return new CompletePonderation(combination.getBeta(false, _1), predominant ? 1.45 : 1.18, 1.10,
                        combination.getGamma(true));
            }
            // Reached only when singular is false; both remaining branches switch gamma to
            // getGamma(false), which is the only place the shaft rule of _1 requests gamma with
            // false.
            if (performed)
            {
                // Non-singular and performed: 1.70 if predominant, 1.40 otherwise, both higher
                // than the singular values for the same flags (1.40 and 1.15).
                return new CompletePonderation(combination.getBeta(false, _1), predominant ? 1.70 : 1.40, 1.10,
                        combination.getGamma(false));
            }

            // Non-singular and not performed: 1.75 or 1.45. In each of the four flag combinations
            // the predominant value is the larger of the pair, for example 1.75 against 1.45 here,
            // so the highest factor this method can return is 1.75 and the lowest 1.15.
            return new CompletePonderation(combination.getBeta(false, _1), predominant ? 1.75 : 1.45, 1.10,
                    combination.getGamma(false));
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // The characteristic shaft factor ignores predominant and passes controlMethod
            // straight into getGamma, so controlMethod and the combination are the only inputs
            // that change the result; beta is the shaft one (first argument false) for _1, as in
            // getPonderationOnQs.
            return new PartialPonderation(combination.getBeta(false, _1), combination.getGamma(controlMethod));
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Point factors for singular piles reuse the singular shaft values exactly (1.40/1.15
            // when performed, 1.45/1.18 otherwise, with getGamma(true)), but beta is requested
            // with true instead of false, so only the beta differs from the matching shaft factor.
            if (singular)
            {
                if (performed)
                {
                    // Worked case: singular, performed, not predominant gives
                    // CompletePonderation(getBeta(true, _1), 1.15, 1.10, getGamma(true)).
                    return new CompletePonderation(combination.getBeta(true, _1), predominant ? 1.40 : 1.15, 1.10,
                            combination.getGamma(true));
                }

                // Singular, not performed: 1.45 if predominant, 1.18 otherwise, with the same
                // point beta and gamma as the performed branch.
                return new CompletePonderation(combination.getBeta(true, _1), predominant ? 1.45 : 1.18, 1.10,
                        combination.getGamma(true));
            }

            // Any non-singular request gets the shared Ponderation.ZERO whatever the other flags
            // are, whereas getPonderationOnQs builds a factor object for every flag combination;
            // this is also the path _7 reaches for its own non-singular point factor.
            return Ponderation.ZERO;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Only controlMethod decides the result; predominant is never read, and the
            // combination is consulted only inside this branch.
            if (controlMethod)
            {
                // With controlMethod set, the partial factor pairs the point beta of _1 with
                // getGamma(true), which is fixed here rather than taken from the flag as in
                // getPonderationOnQsk.
                return new PartialPonderation(combination.getBeta(true, _1), combination.getGamma(true));
            }

            // Without controlMethod the characteristic point factor is Ponderation.ZERO for _1,
            // for categories 2 to 6 that forward here, and for the fallback path of _7 and the
            // categories that forward to _7.
            return Ponderation.ZERO;
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // The first branch groups clay, clayey intermediate and sandy intermediate soils, so
            // SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE takes the clay ceiling here, while getAlphaPs
            // places that soil with SABLES_GRAVES. For _1 both branches give 90, so the grouping
            // makes no difference to this constant, but it does in categories where the two values
            // differ, for example _6 with 90 against 170.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                // Chalk and weathered rock share the highest ceiling of this table, 200, with marl
                // between at 170; the clay and sand groups both stop at 90.
                return 200d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 170d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 200d;
            }

            // Any soil type not matched above, including null because every test is an identity
            // comparison, falls through to NaN. NaN propagates through arithmetic and every
            // comparison with it is false in Java, and Math.min with a NaN argument returns NaN,
            // so a caller using the value as a cap has to test Double.isNaN first.
            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // The coefficient groups differ from getQsMax: here the clayey intermediate soil goes
            // with clay (1.10) and the sandy intermediate soil goes with sands and gravels (1.00),
            // so for SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE this method and getQsMax read different
            // rows.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 1.10;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 1.00;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                // Chalk takes the largest coefficient in this table, 1.80, above rock at 1.60 and
                // marl at 1.50.
                return 1.80;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.50;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 1.60;
            }

            // Same fallback as getQsMax: null or an unlisted soil type gives NaN rather than an
            // exception, so a NaN coefficient can come from either case.
            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Every listed soil type gets the same single COMMENT_PRESSIOMETRICAL_SHARP_SHARP
            // entry; the five branches only separate matched types from the fallback, which
            // returns an empty array.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                // A fresh one-element array is built on each call, so a caller may alter the array
                // without affecting later calls, but the Comment inside is the shared static
                // instance. The field is declared after the constants; enum constants are
                // constructed first, but this reference sits inside a method body and is read only
                // when the method runs.
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }

            // Null or unmatched soil types yield an empty array, never null, so callers can loop
            // over the result without a null check.
            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // The penetrometrical table lists six types instead of seven: a single
            // SOLS_INTERMEDIAIRES stands in for the two intermediate variants, so these values
            // cannot follow the clayey/sandy split. For _1 the ceilings equal the pressiometrical
            // ones: 90 for clay, intermediate and sands, 200 for chalk, 170 for marl and 200 for
            // rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 170d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 200d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical coefficients are separate values from the pressiometrical ones, for
            // example clay 0.55 here against 1.10 in the other overload, so the argument type
            // decides the number and the two overloads are not interchangeable.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.55;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.65;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 0.70;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.80;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                // Marl (1.40) and weathered rock (1.50) take the largest coefficients in this
                // table, while chalk drops to 0.80, below marl, which reverses the pressiometrical
                // order where chalk is highest.
                return 1.40;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 1.50;
            }

            // Null or any other unmatched type falls through to NaN, as in the pressiometrical
            // overload.
            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Returns the penetrometrical alias, which the static block sets to the very object
            // held by COMMENT_PRESSIOMETRICAL_SHARP_SHARP, so both overloads show identical text
            // and style and an identity comparison between them is true.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }

            // Unmatched or null types give an empty array, never null.
            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 2</li>
     * <li>Abbreviation : FB</li>
     * <li>Reference standard : NF EN 1536</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:green;">Yes</span></li>
     * </ul>
     */
    _2
    {
        // Display text for this constant is "2"; name() still returns "_2".
        @Override
        public String toString()
        {
            return "2";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Category 2 shares pile class _1 with categories 1, 3, 4, 5, 17 and 18.
            return EC7PileClass._1;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Resolved on each call from key cat_2_ec7.
            return Resource.getLabel("cat_2_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "FB";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            // Same standard as categories 1 and 3 to 6.
            return EC7ReferenceStandard.NF_EN_1536;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            // Category 2 is one of only three constants, with 1 and 5, that answer true here.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _1, so the returned factor carries the shaft beta computed for _1
            // (getBeta(false, _1)), not one computed for _2; any change to the rule of _1 reaches
            // _2 through this call.
            return _1.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwarded to _1: the result depends only on controlMethod and the combination, with
            // beta requested for _1.
            return _1.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwarded to _1: non-singular piles get Ponderation.ZERO, singular ones the
            // 1.40/1.15 or 1.45/1.18 point factors with _1's point beta.
            return _1.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwarded to _1: Ponderation.ZERO unless controlMethod is true.
            return _1.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Ceilings equal those of _1 in both overloads (90, 90, 200, 170, 200); only the
            // coefficients of this constant differ from _1.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 200d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 170d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 200d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // _2 raises the clay coefficient to 1.25 and the sand one to 1.40, while chalk 1.80,
            // marl 1.50 and rock 1.60 stay equal to _1; the clayey intermediate soil follows clay
            // and the sandy one follows sands, as in every pressiometrical coefficient table here.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 1.25;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 1.40;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 1.80;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.50;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 1.60;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Same single shared entry as _1 for every listed soil.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings match _1 exactly: 90, 90, 90, 200, 170, 200.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 170d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 200d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical coefficients climb from clay 0.65 through intermediate 0.80 to sands
            // 1.00; chalk 0.80, marl 1.40 and rock 1.50 equal those of _1.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.65;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.80;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 1.00;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.80;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.40;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 1.50;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Same alias as _1, so text and style equal the pressiometrical note.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 3</li>
     * <li>Abbreviation : FTP</li>
     * <li>Reference standard : NF EN 1536</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _3
    {
        // Display text "3".
        @Override
        public String toString()
        {
            return "3";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _1, like categories 1, 2, 4, 5, 17 and 18.
            return EC7PileClass._1;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_3_ec7, read on each call.
            return Resource.getLabel("cat_3_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "FTP";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_1536;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            // Category 3 is the first constant to answer false here; categories 4, 6 and every
            // category from 7 onward do so too.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Shaft factor rule of _1, with _1's beta.
            return _1.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic shaft factor of _1: only controlMethod and the combination matter.
            return _1.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Point factor of _1: Ponderation.ZERO for non-singular piles.
            return _1.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic point factor of _1: Ponderation.ZERO unless controlMethod.
            return _1.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // _3 has the lowest ceilings among categories 1 to 6: 50 for clays, intermediates,
            // sands and chalk, 90 for marl, and NaN for weathered rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 50d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 50d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 50d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                // The explicit weathered-rock branch and the fallback both give NaN, so a NaN
                // result from this method does not tell whether the type was matched.
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // All pressiometrical coefficients of _3 are below 1: 0.70 for the clay group, 0.60
            // for the sand group, 0.50 for chalk and 0.90 for marl, with NaN for rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 0.70;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 0.60;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 0.50;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 0.90;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                // NaN for weathered rock, the same value the fallback gives.
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Every branch of _3 returns an empty array, so this category attaches no note to any
            // soil, and the result is the same as the fallback for every input.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings follow the pressiometrical ones: 50 for clay, intermediate,
            // sands and chalk, 90 for marl, NaN for rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical coefficients of _3 range from 0.25 for chalk to 0.85 for marl;
            // intermediate soil and sands share 0.40.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.35;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.40;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 0.40;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.25;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 0.85;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Empty in every branch, as in the pressiometrical overload.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 4</li>
     * <li>Abbreviation : FTR</li>
     * <li>Reference standard : NF EN 1536</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _4
    {
        // Display text "4".
        @Override
        public String toString()
        {
            return "4";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _1, shared with 1 to 3, 5, 17 and 18.
            return EC7PileClass._1;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_4_ec7, read on each call.
            return Resource.getLabel("cat_4_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "FTR";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_1536;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            // False, as for 3, 6 and every category from 7 onward.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Shaft factor rule of _1 with _1's beta.
            return _1.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic shaft factor of _1.
            return _1.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Point factor of _1, Ponderation.ZERO when not singular.
            return _1.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic point factor of _1, Ponderation.ZERO without controlMethod.
            return _1.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Chalk's ceiling is 170 here, against 200 for _1 and _2 and 50 for _3; marl also
            // gives 170, clay and sands 90, and weathered rock NaN.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 170d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 170d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Clay 1.25 and sand 1.40 equal those of _2, while chalk drops to 1.70 and marl to
            // 1.40; weathered rock has no coefficient.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 1.25;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 1.40;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 1.70;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.40;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Every branch returns an empty array, so _4, like _3, attaches no note to any soil.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 90 for clay, intermediate and sands, 170 for chalk and
            // marl, NaN for rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 170d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 170d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients 0.65, 0.80 and 1.00 for the first three types equal those of _2; chalk
            // 0.75 and marl 1.30 are lower than in _2.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.65;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.80;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 1.00;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.75;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.30;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Empty array in every branch.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 5</li>
     * <li>Abbreviation : FSR, FBR, PU</li>
     * <li>Reference standard : NF EN 1536</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:green;">Yes</span></li>
     * </ul>
     */
    _5
    {
        // Display text "5".
        @Override
        public String toString()
        {
            return "5";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Last of the consecutive categories mapped to pile class _1.
            return EC7PileClass._1;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_5_ec7, read on each call.
            return Resource.getLabel("cat_5_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            // Three codes in one comma-separated string; _6, _9, _19 and _20 use the same ", "
            // format, so splitting is needed to list single codes.
            return "FSR, FBR, PU";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_1536;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            // True, as for categories 1 and 2 only.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Shaft factor rule of _1 with _1's beta.
            return _1.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic shaft factor of _1.
            return _1.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Point factor of _1, Ponderation.ZERO when not singular.
            return _1.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic point factor of _1, Ponderation.ZERO without controlMethod.
            return _1.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Only the first group has a ceiling, 90; sands, chalk, marl and rock all give NaN.
            // Because the sandy intermediate soil sits in that first group,
            // SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE gets 90 here while getAlphaPs gives it NaN.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Only the clay group has a coefficient, 1.30; the sandy intermediate soil falls in
            // the second group here and so gets NaN.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 1.30;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // The same shared note is returned for every listed soil, including those whose
            // ceiling and coefficient are NaN, so a non-empty comment list does not mean the other
            // lookups give usable numbers.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 90 for clay and the single intermediate type, NaN for
            // sands, chalk, marl and rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients exist only for clay (0.70) and intermediate soil (0.85); the other four
            // types give NaN.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.70;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.85;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Every listed penetrometrical type, the NaN ones included, gets the same aliased
            // note.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 6</li>
     * <li>Abbreviation : FTC, FTCD</li>
     * <li>Reference standard : NF EN 1536</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _6
    {
        // Display text "6".
        @Override
        public String toString()
        {
            return "6";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // _6 is the only category mapped to pile class _2.
            return EC7PileClass._2;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_6_ec7, read on each call.
            return Resource.getLabel("cat_6_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            // Two codes in one comma-separated string.
            return "FTC, FTCD";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_1536;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            // False, as for 3, 4 and every category from 7 onward.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Last of the categories forwarding every factor method to _1; the shaft beta is still
            // the one for _1.
            return _1.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic shaft factor of _1.
            return _1.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Point factor of _1, Ponderation.ZERO when not singular.
            return _1.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic point factor of _1, Ponderation.ZERO without controlMethod.
            return _1.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // The sandy intermediate soil again falls in the clay group, giving 90 here while
            // sands proper get 170; getAlphaPs instead gives that soil the sand value 1.80, so the
            // two lookups read different rows for it.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 170d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                // Chalk, marl and rock all share the ceiling 200.
                return 200d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 200d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 200d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Coefficients for _6: 1.50 for the clay group, 1.80 for the sand group, 2.10 for
            // chalk (the largest in this table) and 1.60 for both marl and rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 1.50;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 1.80;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 2.10;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.60;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 1.60;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Every listed soil gets the category-specific note, which no other constant uses.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_6};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_6};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_6};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_6};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_6};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 90 for clay and intermediate, 170 for sands, 200 for
            // chalk, marl and rock; the single intermediate type takes the clay value.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 170d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 200d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients from 0.75 for clay to 1.50 for marl and rock; sands 1.25 rank above
            // chalk 0.95.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.75;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.90;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 1.25;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.95;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.50;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 1.50;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Same category-6 note for every listed penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_CATEGORY_6};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_CATEGORY_6};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_CATEGORY_6};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_6};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_6};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_6};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 7</li>
     * <li>Abbreviation : VM</li>
     * <li>Reference standard : NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _7
    {
        // Display text "7".
        @Override
        public String toString()
        {
            return "7";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _3, shared only with _8.
            return EC7PileClass._3;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_7_ec7, read on each call.
            return Resource.getLabel("cat_7_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "VM";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            // First category on NF_EN_12699; categories 8 to 16 use it as well.
            return EC7ReferenceStandard.NF_EN_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Shaft factors forward to _1, so _7 and the categories that forward to _7 (8, 9, 11
            // to 14 and 16) all end in _1's shaft rule with getBeta(false, _1).
            return _1.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic shaft factor of _1, with _1's beta.
            return _1.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Own point rule for singular piles: the same 1.40/1.15 and 1.45/1.18 values as _1,
            // but beta is requested for _7. Categories 8, 9, 11 to 14 and 16 reach this method
            // through their forwarding and so also get _7's beta.
            if (singular)
            {
                if (performed)
                {
                    // Worked case: singular, performed, predominant gives
                    // CompletePonderation(getBeta(true, _7), 1.40, 1.10, getGamma(true)).
                    return new CompletePonderation(combination.getBeta(true, _7), predominant ? 1.40 : 1.15, 1.10,
                            combination.getGamma(true));
                }

                // Singular and not performed: 1.45 if predominant, 1.18 otherwise, with _7's point
                // beta.
                return new CompletePonderation(combination.getBeta(true, _7), predominant ? 1.45 : 1.18, 1.10,
                        combination.getGamma(true));
            }
            else
            {
                // The non-singular branch hands over to _1, whose point method returns
                // Ponderation.ZERO whenever singular is false, so this path always ends in ZERO.
                return _1.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
            }
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // With controlMethod the partial factor uses _7's point beta and getGamma(true);
            // categories forwarding to _7 get this as well.
            if (controlMethod)
            {
                return new PartialPonderation(combination.getBeta(true, _7), combination.getGamma(true));
            }

            // Here controlMethod is false, and _1 then returns Ponderation.ZERO, so this call
            // yields ZERO.
            return _1.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Ceilings 130 for the clay group (the sandy intermediate soil included), 200 for
            // sands, 170 for chalk and marl, NaN for weathered rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 130d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 200d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 170d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 170d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Coefficients 1.90 for clay and the clayey intermediate soil, 2.10 for sands and the
            // sandy intermediate soil, 1.70 for chalk and marl, NaN for rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 1.90;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 2.10;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 1.70;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.70;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Every listed soil gets the note specific to category 7.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_7};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_7};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_7};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_7};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_7};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 130 for clay and intermediate, 200 for sands, 170 for
            // chalk and marl, NaN for rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 130d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 130d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 170d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 170d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients 0.95, 1.15 and 1.45 rise from clay to sands; chalk falls to 0.75 and
            // marl takes 1.60.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.95;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 1.15;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 1.45;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.75;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.60;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Same category-7 note for every listed penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_CATEGORY_7};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_CATEGORY_7};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_CATEGORY_7};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_7};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_7};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_7};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 8</li>
     * <li>Abbreviation : VT</li>
     * <li>Reference standard : NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _8
    {
        // Display text "8".
        @Override
        public String toString()
        {
            return "8";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _3, like _7.
            return EC7PileClass._3;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_8_ec7, read on each call.
            return Resource.getLabel("cat_8_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "VT";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // All four factor methods of _8 forward to _7, so _8 ends in _1's shaft rule and _7's
            // singular point rule, with no factor logic of its own.
            return _7.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Through _7 to _1: only controlMethod and the combination affect the result.
            return _7.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Through _7: singular piles get _7's point beta, non-singular ones Ponderation.ZERO.
            return _7.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Through _7: _7's point beta with controlMethod, Ponderation.ZERO without.
            return _7.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Ceilings 50 for the clay group, 90 for sands, chalk and marl, NaN for weathered
            // rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 50d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Clay and sand groups both take 0.60, so the split between the two intermediate soils
            // does not change the coefficient here; chalk 1.00, marl 0.70.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 0.60;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 0.60;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 1.00;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 0.70;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Every branch returns an empty array; _8 attaches no note.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 50 for clay and intermediate, 90 for sands, chalk and
            // marl, NaN for rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients rise steadily from clay 0.30 to marl 0.65 in the listed order; rock
            // gives NaN.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.30;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.35;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 0.40;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.45;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 0.65;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Empty array in every branch.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 9</li>
     * <li>Abbreviation : BPF, BPR</li>
     * <li>Reference standard : NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _9
    {
        // Display text "9".
        @Override
        public String toString()
        {
            return "9";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _4, shared by categories 9 to 12.
            return EC7PileClass._4;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_9_ec7, read on each call.
            return Resource.getLabel("cat_9_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            // Two codes in one comma-separated string.
            return "BPF, BPR";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7 and on to _1 for the shaft rule.
            return _7.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7 and on to _1.
            return _7.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7: _7's point beta for singular piles, ZERO otherwise.
            return _7.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7: ZERO unless controlMethod.
            return _7.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Ceilings 130 for the clay group and sands, 90 for chalk and marl, NaN for rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 130d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 130d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Coefficients 1.10 for the clay group, 1.40 for the sand group, 1.00 for chalk, 0.90
            // for marl.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 1.10;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 1.40;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 1.00;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 0.90;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Every listed soil gets the (**) note; this is the first constant to use it.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 130 for clay, intermediate and sands, 90 for chalk and
            // marl, NaN for rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 130d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 130d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 130d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients 0.55, 0.65, 1.00 for the first three types; chalk 0.45, marl 0.85.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.55;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.65;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 1.00;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.45;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 0.85;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Aliased (**) note for every listed penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 10</li>
     * <li>Abbreviation : BE</li>
     * <li>Reference standard : NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:red;">No</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _10
    {
        // Display text "10".
        @Override
        public String toString()
        {
            return "10";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _4, like 9, 11 and 12.
            return EC7PileClass._4;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_10_ec7, read on each call.
            return Resource.getLabel("cat_10_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "BE";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            // First category, in declaration order, to answer false here; 15 and 17 to 20 follow.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Own shaft rule: the factor is 2.00 in all four branches, so performed and
            // predominant do not change the result; only singular matters, choosing getGamma(true)
            // or getGamma(false). Categories 15 and 17 to 20 reach this method through their
            // forwarding.
            if (singular)
            {
                if (performed)
                {
                    // Worked case: singular and performed gives CompletePonderation(getBeta(false,
                    // _10), 2.00, 1.10, getGamma(true)), the same arguments the unperformed
                    // singular branch builds.
                    return new CompletePonderation(combination.getBeta(false, _10), 2.00, 1.10, combination.getGamma(true));
                }

                return new CompletePonderation(combination.getBeta(false, _10), 2.00, 1.10, combination.getGamma(true));
            }
            else
            {
                // Non-singular: the same 2.00 and 1.10, with gamma requested with false in both
                // inner branches.
                if (performed)
                {
                    return new CompletePonderation(combination.getBeta(false, _10), 2.00, 1.10, combination.getGamma(false));
                }

                return new CompletePonderation(combination.getBeta(false, _10), 2.00, 1.10, combination.getGamma(false));
            }
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic shaft factor with _10's shaft beta; controlMethod goes straight to
            // getGamma and predominant is ignored. Categories 15 and 17 to 20 get this result too.
            return new PartialPonderation(combination.getBeta(false, _10), combination.getGamma(controlMethod));
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Singular point factor: 2.00 and 1.10 with _10's point beta and getGamma(true),
            // whether performed or not; _15 reaches it by forwarding, but _17 to _20 do not, since
            // _17 returns ZERO for point terms.
            if (singular)
            {
                if (performed)
                {
                    return new CompletePonderation(combination.getBeta(true, _10), 2.00, 1.10, combination.getGamma(true));
                }

                return new CompletePonderation(combination.getBeta(true, _10), 2.00, 1.10, combination.getGamma(true));
            }

            // Non-singular piles get Ponderation.ZERO, as in _1.
            return Ponderation.ZERO;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic point factor: _10's point beta with getGamma(true) when
            // controlMethod, otherwise ZERO.
            if (controlMethod)
            {
                return new PartialPonderation(combination.getBeta(true, _10), combination.getGamma(true));
            }

            return Ponderation.ZERO;
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Ceilings 170 for the clay group, 260 for sands, 200 for chalk and marl, NaN for
            // weathered rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 170d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 260d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 200d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 200d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Coefficients 2.00 for the clay group, 2.10 for the sand group, 1.90 for chalk and
            // 1.60 for marl.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 2.00;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 2.10;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 1.90;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.60;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Two notes per listed soil, in a fixed order: the (**) note first, then the note
            // shared by categories 10, 15, 19 and 20; callers that display the array keep that
            // order.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 170 for clay and intermediate, 260 for sands, 200 for
            // chalk and marl, NaN for rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 170d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 170d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 260d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients from 0.85 for chalk to 1.50 for marl; sands 1.45, intermediate 1.20,
            // clay 1.00.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 1.00;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 1.20;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 1.45;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.85;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.50;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Same two notes, in the same order, for every listed penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 11</li>
     * <li>Abbreviation : BM</li>
     * <li>Reference standard : NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _11
    {
        // Display text "11".
        @Override
        public String toString()
        {
            return "11";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _4, like 9, 10 and 12.
            return EC7PileClass._4;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_11_ec7, read on each call.
            return Resource.getLabel("cat_11_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "BM";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7 and on to _1.
            return _7.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7 and on to _1.
            return _7.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7: _7's point beta when singular, ZERO otherwise.
            return _7.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7: ZERO unless controlMethod.
            return _7.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Chalk has the top ceiling here, 260, above marl 200, sands 130 and the clay group
            // 90; rock gives NaN.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 130d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 260d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 200d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Chalk again leads with 2.10; clay group 1.20, sand group 1.40, marl 1.00.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 1.20;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 1.40;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 2.10;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.00;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Single (**) note for every listed soil.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 90 for clay and intermediate, 130 for sands, 260 for
            // chalk, 200 for marl, NaN for rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 130d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 260d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients 0.60, 0.70, 1.00 for the first three types; chalk and marl both 0.95.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.60;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.70;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 1.00;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.95;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 0.95;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Aliased (**) note for every listed penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 12</li>
     * <li>Abbreviation : BAF</li>
     * <li>Reference standard : NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _12
    {
        // Display text "12".
        @Override
        public String toString()
        {
            return "12";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _4, the last of categories 9 to 12 sharing it.
            return EC7PileClass._4;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_12_ec7, read on each call.
            return Resource.getLabel("cat_12_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "BAF";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7 and on to _1.
            return _7.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7 and on to _1.
            return _7.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7: _7's point beta when singular, ZERO otherwise.
            return _7.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7: ZERO unless controlMethod.
            return _7.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Ceilings 90 for the clay group, sands and marl, 50 for chalk, NaN for rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 50d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Coefficients 0.80 for the clay group, 1.20 for the sand group, 0.40 for chalk, 0.90
            // for marl.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 0.80;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 1.20;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 0.40;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 0.90;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Single (**) note for every listed soil.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 90 for clay, intermediate, sands and marl, 50 for chalk,
            // NaN for rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Chalk takes 0.20, the smallest coefficient in the penetrometrical tables, shared
            // only with _14 and _16; sands and marl both 0.85.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.40;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.50;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 0.85;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.20;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 0.85;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Aliased (**) note for every listed penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 13</li>
     * <li>Abbreviation : BAO</li>
     * <li>Reference standard : NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _13
    {
        // Display text "13".
        @Override
        public String toString()
        {
            return "13";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // _13 is the only category mapped to pile class _5.
            return EC7PileClass._5;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_13_ec7, read on each call.
            return Resource.getLabel("cat_13_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "BAO";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7 and on to _1.
            return _7.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7 and on to _1.
            return _7.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7: _7's point beta when singular, ZERO otherwise.
            return _7.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7: ZERO unless controlMethod.
            return _7.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Ceilings 90 for the clay group, 50 for sands and chalk, 90 for marl and weathered
            // rock; _13 is the first constant after _6 with a value for rock. _16 repeats this
            // table exactly.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 50d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 50d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 90d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Coefficients 1.20 for the clay group, 0.70 for the sand group, 0.50 for chalk, 1.00
            // for marl and rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 1.20;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 0.70;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 0.50;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.00;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 1.00;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Two notes per listed soil, the (**) note first and the (#) note second.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 90 for clay and intermediate, 50 for sands and chalk, 90
            // for marl and rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 90d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients 0.60, 0.70, 0.50 for the first three types, 0.25 for chalk, 0.95 for
            // marl and rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.60;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.70;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 0.50;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.25;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 0.95;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 0.95;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Same two aliased notes, in the same order.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 14</li>
     * <li>Abbreviation : HB</li>
     * <li>Reference standard : NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _14
    {
        @Override
        public String toString()
        {
            return "14";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _6, shared only with _15.
            return EC7PileClass._6;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_14_ec7, read on each call.
            return Resource.getLabel("cat_14_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "HB";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7 and on to _1.
            return _7.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7 and on to _1.
            return _7.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7: _7's point beta when singular, ZERO otherwise.
            return _7.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7: ZERO unless controlMethod.
            return _7.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Ceilings 90 for the clay group, 130 for sands, 50 for chalk, 90 for marl and rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 130d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 50d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 90d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Coefficients 1.10 for the clay group, 1.00 for the sand group, 0.40 for chalk, 1.00
            // for marl, 0.90 for rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 1.10;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 1.00;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 0.40;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.00;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 0.90;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Two notes per listed soil, (**) first and (#) second, as in _13 and _16.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 90 for clay and intermediate, 130 for sands, 50 for chalk,
            // 90 for marl and rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 130d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 90d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients 0.55, 0.65, 0.70 for the first three types; chalk 0.20, marl 0.95, rock
            // 0.85.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.55;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.65;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 0.70;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.20;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 0.95;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 0.85;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Same two aliased notes, in the same order.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 15</li>
     * <li>Abbreviation : HBi</li>
     * <li>Reference standard : NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:red;">No</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _15
    {
        // Display text "15".
        @Override
        public String toString()
        {
            return "15";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _6, like _14.
            return EC7PileClass._6;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_15_ec7, read on each call.
            return Resource.getLabel("cat_15_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "HBi";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            // False, as for 10 and 17 to 20.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _10, so every shaft factor of _15 uses 2.00 and _10's shaft beta, and
            // the performed and predominant flags do not change it.
            return _10.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic shaft factor of _10, with _10's beta.
            return _10.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Point factor of _10: 2.00 with _10's point beta when singular, ZERO otherwise.
            return _10.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic point factor of _10: ZERO unless controlMethod.
            return _10.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Ceilings 200 for the clay group, 380 for sands, 320 for chalk, marl and rock; _19
            // repeats this table exactly.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 200d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 380d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 320d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 320d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 320d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Coefficients 2.70 for the clay group, 2.90 for the sand group, 2.40 for chalk, marl
            // and rock; the sandy intermediate soil gets 2.90 here but the clay-group ceiling 200
            // in getQsMax.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 2.70;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 2.90;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 2.40;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 2.40;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 2.40;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Two notes per listed soil, the (**) note first and the note shared with 10, 19 and
            // 20 second.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 200 for clay and intermediate, 380 for sands, 320 for
            // chalk, marl and rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 380d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 320d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 320d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 320d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients 1.35, 1.60, 2.00 for the first three types, 1.10 for chalk, 2.25 for
            // marl and rock; _19 uses the same values.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 1.35;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 1.60;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 2.00;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 1.10;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 2.25;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 2.25;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Same two notes, in the same order, for every listed penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_CATEGORY_10_15_19_20};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 16</li>
     * <li>Abbreviation : PP</li>
     * <li>Reference standard : NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:green;">Yes</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _16
    {
        // Display text "16".
        @Override
        public String toString()
        {
            return "16";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // _16 is the only category mapped to pile class _7.
            return EC7PileClass._7;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_16_ec7, read on each call.
            return Resource.getLabel("cat_16_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "PP";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7 and on to _1.
            return _7.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7 and on to _1.
            return _7.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _7: _7's point beta when singular, ZERO otherwise.
            return _7.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Forwards to _7: ZERO unless controlMethod.
            return _7.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Ceilings equal those of _13: 90 for the clay group, 50 for sands and chalk, 90 for
            // marl and rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 50d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 50d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 90d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Coefficients 0.90 for the clay group, 0.80 for the sand group, 0.40 for chalk, 1.20
            // for marl and rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 0.90;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 0.80;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 0.40;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.20;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 1.20;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Two notes per listed soil, (**) first and (#) second.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR, COMMENT_PRESSIOMETRICAL_SHARP};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings equal those of _13: 90, 90, 50, 50, 90, 90.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 50d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 90d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 90d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients 0.45 for clay, 0.55 for intermediate and sands, 0.20 for chalk, 1.25
            // for marl, 1.15 for rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 0.45;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 0.55;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 0.55;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 0.20;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 1.25;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 1.15;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Same two aliased notes, in the same order.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR, COMMENT_PENETROMETRICAL_SHARP};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 17</li>
     * <li>Abbreviation : M1</li>
     * <li>Reference standard : NF EN 1536, NF EN 14199 et NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:red;">No</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _17
    {
        // Display text "17".
        @Override
        public String toString()
        {
            return "17";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Maps to pile class _1, the same class as categories 1 to 5, although its reference
            // standard differs.
            return EC7PileClass._1;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_17_ec7, read on each call.
            return Resource.getLabel("cat_17_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "M1";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            // First of categories 17 to 20 on the combined standard constant.
            return EC7ReferenceStandard.NF_EN_1536_14199_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            // False, as for 10, 15 and 18 to 20.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Shaft factors forward to _10 (2.00 with _10's shaft beta); _18 to _20 reach _10
            // through this call, two hops from their own method.
            return _10.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic shaft factor of _10; categories 18 to 20 also end here.
            return _10.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // The point factor is Ponderation.ZERO whatever the flags, so no singular pile of
            // categories 17 to 20 gets a point factor; _18 to _20 inherit this through their
            // forwarding.
            return Ponderation.ZERO;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Characteristic point factor is also always ZERO, even with controlMethod set.
            return Ponderation.ZERO;
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Every branch returns NaN, so _17 has no shaft ceiling for any soil; a NaN result
            // cannot separate listed from unlisted types here.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Every branch returns NaN: _17 has no coefficient for any soil type.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // The note shared with _18 is the only non-NaN output of the soil lookups of this
            // category; it is returned for every listed soil.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // NaN for every penetrometrical type as well.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // NaN for every penetrometrical type as well.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Same shared note for every listed penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 18</li>
     * <li>Abbreviation : M2</li>
     * <li>Reference standard : NF EN 1536, NF EN 14199 et NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:red;">No</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _18
    {
        // Display text "18".
        @Override
        public String toString()
        {
            return "18";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _1, like _17.
            return EC7PileClass._1;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_18_ec7, read on each call.
            return Resource.getLabel("cat_18_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            return "M2";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_1536_14199_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _17, which forwards on to _10, so the shaft factor is 2.00 with _10's
            // shaft beta.
            return _17.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Through _17 to _10's characteristic shaft factor.
            return _17.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Through _17: always Ponderation.ZERO.
            return _17.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Through _17: always Ponderation.ZERO.
            return _17.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Every branch returns NaN, as in _17.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Every branch returns NaN, as in _17.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Same note as _17 for every listed soil.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // NaN for every penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // NaN for every penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return Double.NaN;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return Double.NaN;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Same note as _17 for every listed penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_17_18};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 19</li>
     * <li>Abbreviation : PIGU, MIGU</li>
     * <li>Reference standard : NF EN 1536, NF EN 14199 et NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:red;">No</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _19
    {
        // Display text "19".
        @Override
        public String toString()
        {
            return "19";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _8, shared only with _20.
            return EC7PileClass._8;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_19_ec7, read on each call.
            return Resource.getLabel("cat_19_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            // Two codes in one comma-separated string.
            return "PIGU, MIGU";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_1536_14199_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _17 and on to _10: 2.00 with _10's shaft beta.
            return _17.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Through _17 to _10's characteristic shaft factor.
            return _17.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Through _17: always Ponderation.ZERO, unlike _15, whose numeric tables are identical
            // but which reaches _10's singular point rule.
            return _17.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Through _17: always Ponderation.ZERO.
            return _17.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // Same ceilings as _15: 200 for the clay group, 380 for sands, 320 for chalk, marl and
            // rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 200d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 380d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 320d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 320d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 320d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // Same coefficients as _15: 2.70, 2.90, 2.40, 2.40, 2.40.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 2.70;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 2.90;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 2.40;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 2.40;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 2.40;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // A single note per listed soil, the one shared with 10, 15 and 20; unlike _15, no
            // (**) note is added.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings identical to _15: 200, 200, 380, 320, 320, 320.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 380d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 320d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 320d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 320d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical coefficients identical to _15: 1.35, 1.60, 2.00, 1.10, 2.25, 2.25.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 1.35;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 1.60;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 2.00;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 1.10;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 2.25;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 2.25;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Single shared note for every listed penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }

            return new Comment[] {};
        }
    },

    /**
     * <ul>
     * <li>Category : 20</li>
     * <li>Abbreviation : PIRS, MIRS</li>
     * <li>Reference standard : NF EN 1536, NF EN 14199 et NF EN 12699</li>
     * <li>Possible in anchor in chalk : <span style="color:red;">No</span></li>
     * <li>Lengthy possible : <span style="color:red;">No</span></li>
     * </ul>
     */
    _20
    {
        // Display text "20".
        @Override
        public String toString()
        {
            return "20";
        }

        /**
         * {@inheritDoc}
         */
        public EC7PileClass getPileClass()
        {
            // Pile class _8, like _19.
            return EC7PileClass._8;
        }

        /**
         * {@inheritDoc}
         */
        public String getTechnicalImplementation()
        {
            // Key cat_20_ec7, read on each call.
            return Resource.getLabel("cat_20_ec7");
        }

        /**
         * {@inheritDoc}
         */
        public String getAbbreviation()
        {
            // Two codes in one comma-separated string.
            return "PIRS, MIRS";
        }

        /**
         * {@inheritDoc}
         */
        public EC7ReferenceStandard getReferenceStandard()
        {
            return EC7ReferenceStandard.NF_EN_1536_14199_12699;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isAnchorInChalkPossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLengthyPilePossible()
        {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQs(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Forwards to _17 and on to _10: 2.00 with _10's shaft beta.
            return _17.getPonderationOnQs(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQsk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Through _17 to _10's characteristic shaft factor.
            return _17.getPonderationOnQsk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQp(boolean singular, boolean performed, boolean predominant, boolean controlMethod, EC7Combination combination)
        {
            // Through _17: always Ponderation.ZERO.
            return _17.getPonderationOnQp(singular, performed, predominant, controlMethod, combination);
        }

        /**
         * {@inheritDoc}
         */
        public Ponderation getPonderationOnQpk(boolean controlMethod, boolean predominant, EC7Combination combination)
        {
            // Through _17: always Ponderation.ZERO.
            return _17.getPonderationOnQpk(controlMethod, predominant, combination);
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PressiometricalSoilType soilType)
        {
            // The highest ceilings in the enum: 200 for the clay group, 440 for sands, chalk and
            // marl, and 500 for weathered rock, the largest value any getQsMax returns.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 200d;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES)
            {
                return 440d;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 440d;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 440d;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 500d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PressiometricalSoilType soilType)
        {
            // The largest pressiometrical coefficients in the enum: 3.40 for the clay group, 3.80
            // for the sand group, 3.10 for chalk, marl and rock.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return 3.40;
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return 3.80;
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return 3.10;
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 3.10;
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 3.10;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PressiometricalSoilType soilType)
        {
            // Single shared note for every listed soil, as in _19.
            if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES
                || soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }

            return new Comment[] {};
        }

        /**
         * {@inheritDoc}
         */
        public double getQsMax(EC7PenetrometricalSoilType soilType)
        {
            // Penetrometrical ceilings: 200 for clay and intermediate, 440 for sands, chalk and
            // marl, 500 for rock.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 200d;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 440d;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 440d;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 440d;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 500d;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public double getAlphaPs(EC7PenetrometricalSoilType soilType)
        {
            // Coefficients from 1.40 for chalk to 2.90 for marl and rock, 2.90 being the largest
            // penetrometrical coefficient in the enum.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return 1.70;
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return 2.05;
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return 2.65;
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return 1.40;
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return 2.90;
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return 2.90;
            }

            return Double.NaN;
        }

        /**
         * {@inheritDoc}
         */
        public Comment[] getQslComments(EC7PenetrometricalSoilType soilType)
        {
            // Single shared note for every listed penetrometrical type.
            if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.CRAIE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }
            else if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
            {
                return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
            }

            return new Comment[] {};
        }
    };

    static private final double GAMMA_R_D2 = 1.1;


    /** Pressiometrical comment (**), used in categories 9 to 16 */
    private static final Comment COMMENT_PRESSIOMETRICAL_STAR_STAR = new Comment(
            Resource.getLabel("comment_pressiometrical_star_star"), GUIConstants.NORMAL_STYLE);

    /** Pressiometrical comment (#), used in categories 13, 14, 16 */
    private static final Comment COMMENT_PRESSIOMETRICAL_SHARP = new Comment(
            Resource.getLabel("comment_pressiometrical_sharp"), GUIConstants.NORMAL_STYLE);

    /**
     * Pressiometrical comment (##), used in categories 1, 2, 5. This is the only pressiometrical
     * comment shown in red style. Its penetrometrical twin inherits that style through the alias.
     */
    private static final Comment COMMENT_PRESSIOMETRICAL_SHARP_SHARP = new Comment(
            Resource.getLabel("comment_pressiometrical_sharp_sharp"), GUIConstants.RED_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_A = new Comment(
            Resource.getLabel("comment_pressiometrical_a"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_B = new Comment(
            Resource.getLabel("comment_pressiometrical_b"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_C = new Comment(
            Resource.getLabel("comment_pressiometrical_c"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_D = new Comment(
            Resource.getLabel("comment_pressiometrical_d"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_E = new Comment(
            Resource.getLabel("comment_pressiometrical_e"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_F = new Comment(
            Resource.getLabel("comment_pressiometrical_f"), GUIConstants.NORMAL_STYLE);

    /** Penetrometrical comment (**), used in categories 9 to 16 */
    private static final Comment COMMENT_PENETROMETRICAL_STAR_STAR;

    /** Penetrometrical comment (#), used in categories 13, 14, 16 */
    private static final Comment COMMENT_PENETROMETRICAL_SHARP;

    /** Penetrometrical comment (##), used in categories 1, 2, 5 */
    private static final Comment COMMENT_PENETROMETRICAL_SHARP_SHARP;
    static private final Comment COMMENT_PENETROMETRICAL_A;
    static private final Comment COMMENT_PENETROMETRICAL_B;
    static private final Comment COMMENT_PENETROMETRICAL_C;
    static private final Comment COMMENT_PENETROMETRICAL_D;
    static private final Comment COMMENT_PENETROMETRICAL_E;
    static private final Comment COMMENT_PENETROMETRICAL_F;

    // Penetrometrical comments share the pressiometrical texts
    static {
        // The penetrometrical fields are blank finals, so Java requires each to be assigned
        // exactly once during class initialization; this block copies references, making each pair
        // one object rather than two equal ones. The block has to stay after the pressiometrical
        // declarations it reads, since reading them earlier by simple name is a compile-time
        // forward-reference error.
        COMMENT_PENETROMETRICAL_STAR_STAR = COMMENT_PRESSIOMETRICAL_STAR_STAR;
        COMMENT_PENETROMETRICAL_SHARP = COMMENT_PRESSIOMETRICAL_SHARP;
        COMMENT_PENETROMETRICAL_SHARP_SHARP = COMMENT_PRESSIOMETRICAL_SHARP_SHARP;
        COMMENT_PENETROMETRICAL_A = COMMENT_PRESSIOMETRICAL_A;
        COMMENT_PENETROMETRICAL_B = COMMENT_PRESSIOMETRICAL_B;
        COMMENT_PENETROMETRICAL_C = COMMENT_PRESSIOMETRICAL_C;
        COMMENT_PENETROMETRICAL_D = COMMENT_PRESSIOMETRICAL_D;
        COMMENT_PENETROMETRICAL_E = COMMENT_PRESSIOMETRICAL_E;
        COMMENT_PENETROMETRICAL_F = COMMENT_PRESSIOMETRICAL_F;
    }

    /** Comment used in category 6 */
    private static final Comment COMMENT_CATEGORY_6 = new Comment(
            Resource.getLabel("comment_category_6"), GUIConstants.NORMAL_STYLE);

    /** Comment used in category 7 */
    private static final Comment COMMENT_CATEGORY_7 = new Comment(
            Resource.getLabel("comment_category_7"), GUIConstants.NORMAL_STYLE);

    /**
     * Comment used in categories 10, 15, 19, 20. A single instance is kept under one field name
     * for several category numbers.
     */
    private static final Comment COMMENT_CATEGORY_10_15_19_20 = new Comment(
            Resource.getLabel("comment_category_10_15_19_20"), GUIConstants.NORMAL_STYLE);

    /** Comment used in categories 17, 18 */
    private static final Comment COMMENT_CATEGORY_17_18 = new Comment(
            Resource.getLabel("comment_category_17_18"), GUIConstants.NORMAL_STYLE);

    /**
     * Each constant overrides every abstract method below, so the enum itself gives no default; a
     * new constant has to implement them all, either with its own tables or by forwarding, as _2
     * does to _1.
     */
    abstract public EC7PileClass getPileClass();

    /**
     * Implementations call Resource.getLabel with key cat_<n>_ec7 on each call, so no label is
     * cached in the enum.
     */
    abstract public String getTechnicalImplementation();
    /**
     * Either one code or several codes joined by ", " in one string.
     */
    abstract public String getAbbreviation();
    /**
     * One of three standard constants, grouped by category ranges 1 to 6, 7 to 16 and 17 to 20.
     */
    abstract public EC7ReferenceStandard getReferenceStandard();

    /**
     * False only for categories 10, 15 and 17 to 20.
     */
    abstract public boolean isAnchorInChalkPossible();
    /**
     * True only for categories 1, 2 and 5.
     */
    abstract public boolean isLengthyPilePossible();

    /**
     * Implementations name these positions singular, performed, predominant, controlMethod and
     * combination and read them in that order; no implementation reads the fourth, and _10's rule
     * reads only the first. A non-null result is returned for every flag combination.
     */
    abstract public Ponderation getPonderationOnQs(boolean chocHeurteNonAccessible,
            boolean chocHeurte, boolean pieuAncheDansCraie, boolean pieuFonceHorsCraie,
            EC7Combination combination);
    /**
     * Implementations name the positions controlMethod, predominant and combination; predominant
     * is never read, and controlMethod is passed to getGamma, so two calls differing only in the
     * second flag give equal factors.
     */
    abstract public Ponderation getPonderationOnQsk(boolean sondagePreciseFrottementP4,
            boolean sondageNonPrecise, EC7Combination combination);
    /**
     * Implementations read the positions as singular, performed, predominant, controlMethod and
     * combination; every implementation returns Ponderation.ZERO when the first argument is false.
     */
    abstract public Ponderation getPonderationOnQp(boolean sondagePresiometrique,
            boolean sondageStatique, boolean pieuAncheDansCraie, boolean pieuFonceHorsCraie,
            EC7Combination combination);
    /**
     * Every implementation returns Ponderation.ZERO when the first argument is false, and _17 to
     * _20 return it for both values.
     */
    abstract public Ponderation getPonderationOnQpk(boolean sondagePresiometriqueOuCPT,
            boolean sondageNonPrecise, EC7Combination combination);

    /**
     * Implementations return NaN for null, for an unlisted type and for soils a category has no
     * value for; the non-NaN values range from 50 to 500.
     */
    abstract public double getQsMax(EC7PressiometricalSoilType type);
    /**
     * Same NaN rule as getQsMax; non-NaN pressiometrical coefficients range from 0.40 to 3.80.
     */
    abstract public double getAlphaPs(EC7PressiometricalSoilType type);
    /**
     * Never null: implementations return a new array on each call, empty for null or unlisted
     * types, filled with shared static Comment instances.
     */
    abstract public Comment[] getQslComments(EC7PressiometricalSoilType type);

    /**
     * Penetrometrical overload over six soil types, with one intermediate type instead of two;
     * values range from 50 to 500, NaN otherwise.
     */
    abstract public double getQsMax(EC7PenetrometricalSoilType type);
    /**
     * Penetrometrical coefficients range from 0.20 to 2.90, NaN for null, unlisted or unsupported
     * types.
     */
    abstract public double getAlphaPs(EC7PenetrometricalSoilType type);
    /**
     * Returns the penetrometrical aliases, which are the same objects as the pressiometrical
     * comments, in a new array on each call.
     */
    abstract public Comment[] getQslComments(EC7PenetrometricalSoilType type);
}
