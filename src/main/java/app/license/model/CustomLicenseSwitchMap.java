package app.license.model;

/**
 * Branch numbers of the license types for a switch over {@link LicenseType}.
 */
public final class CustomLicenseSwitchMap {
    /**
     * Indexed by ordinal; types without a number stay 0 and match no case.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[LicenseType.values().length];

    static {
        $EnumSwitchMapping$0[LicenseType.CUSTOM_LICENSE.ordinal()] = 1;
    }
}
