/*
 * Maps ServiceType ordinals to switch labels: PREMIUM to 1, PAID to 2, and every other constant to
 * the array default 0.
 */
package unnamed;

import com.daltetix.consultation.consultation.ServiceType;

public final class ServiceTypeMap {
    public static final int[] $SwitchMap$com$daltetix$consultation$consultation$ServiceType = new int[ServiceType.values().length];

    static {
        $SwitchMap$com$daltetix$consultation$consultation$ServiceType[ServiceType.PREMIUM.ordinal()] = 1;
        $SwitchMap$com$daltetix$consultation$consultation$ServiceType[ServiceType.PAID.ordinal()] = 2;
    }
}
