package velrato.android.common.domain.model.club;

import java.io.Serializable;

/** The coach app membership a club holds: its tier and how many clients its coaches may have. */
public class CoachMembership implements Serializable {

    /** Each paid tier is bought as the subscription whose SKU is its androidTechnicalName; maxClients is its client limit. */
    public enum Type {
        FREE("", "free", 3),
        SILVER("monthly_coaching_silver_membership", "silver", 10),
        GOLD("monthly_coaching_gold_membership", "gold", 25),
        DIAMOND("monthly_coaching_diamond_membership", "diamond", 100);

        private final String androidTechnicalName;
        private final String simpleName;
        private final int maxClients;

        Type(String androidTechnicalName, String simpleName, int maxClients) {
            this.androidTechnicalName = androidTechnicalName;
            this.simpleName = simpleName;
            this.maxClients = maxClients;
        }

        public String getAndroidTechnicalName() { return androidTechnicalName; }
        public String getSimpleName() { return simpleName; }
        public int getMaxClients() { return maxClients; }
    }

    private final Type type;
    private final int maxClients;
    private final boolean purchaseBlocked;

    public CoachMembership(Type type, int maxClients, boolean purchaseBlocked) {
        this.type = type;
        this.maxClients = maxClients;
        this.purchaseBlocked = purchaseBlocked;
    }

    public Type getType() { return type; }
    public int getMaxClients() { return maxClients; }
    public int getMaxAmountOfClients() { return maxClients; }
    public boolean isPurchaseBlocked() { return purchaseBlocked; }
    public Class<?> membershipClass() { return getClass(); }
}
