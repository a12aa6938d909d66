/*
 * Numbers six LicenseType constants from 1 to 6 by ordinal. CUSTOM_LICENSE and any other constant
 * not set here read 0, so they match no numbered case.
 */
package app.license.view;

import app.license.model.LicenseType;

/**
 * Branch numbers of the license types for a switch over {@link LicenseType}.
 */
public final class LicenseViewSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[LicenseType.values().length];

    static {
        $EnumSwitchMapping$0[LicenseType.APACHE_LICENSE_20.ordinal()] = 1;
        // Here BSD_3_CLAUSE is 2 and BSD_2_CLAUSE is 3, the reverse of LicenseSwitchMap, so
        // numbers from one table must not be used with the other.
        $EnumSwitchMapping$0[LicenseType.BSD_3_CLAUSE.ordinal()] = 2;
        $EnumSwitchMapping$0[LicenseType.BSD_2_CLAUSE.ordinal()] = 3;
        $EnumSwitchMapping$0[LicenseType.GPL_30.ordinal()] = 4;
        $EnumSwitchMapping$0[LicenseType.MIT_LICENSE.ordinal()] = 5;
        $EnumSwitchMapping$0[LicenseType.EPL_10.ordinal()] = 6;
    }
}
