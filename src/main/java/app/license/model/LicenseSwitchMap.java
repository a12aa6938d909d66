/*
 * Numbers each listed LicenseType from 1 to 7, indexed by its ordinal, so a switch can branch on
 * $EnumSwitchMapping$0[type.ordinal()]. The array is sized to values().length, so any constant not
 * set here reads 0.
 */
package app.license.model;

/**
 * Branch numbers of the license types for a switch over {@link LicenseType}.
 */
public final class LicenseSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[LicenseType.values().length];

    static {
        $EnumSwitchMapping$0[LicenseType.APACHE_LICENSE_20.ordinal()] = 1;
        $EnumSwitchMapping$0[LicenseType.BSD_2_CLAUSE.ordinal()] = 2;
        $EnumSwitchMapping$0[LicenseType.BSD_3_CLAUSE.ordinal()] = 3;
        $EnumSwitchMapping$0[LicenseType.GPL_30.ordinal()] = 4;
        $EnumSwitchMapping$0[LicenseType.MIT_LICENSE.ordinal()] = 5;
        $EnumSwitchMapping$0[LicenseType.EPL_10.ordinal()] = 6;
        $EnumSwitchMapping$0[LicenseType.CUSTOM_LICENSE.ordinal()] = 7;
    }
}
