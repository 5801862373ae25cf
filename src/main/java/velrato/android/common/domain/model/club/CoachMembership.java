package velrato.android.common.domain.model.club;

import java.io.Serializable;

/** The coach app membership a club holds: its tier and how many clients its coaches may have. */
public class CoachMembership implements Serializable {

    /** Each paid tier is bought as the subscription whose SKU is its androidTechnicalName. */
    public enum Type {
        FREE("", "free"),
        SILVER("monthly_coaching_silver_membership", "silver"),
        GOLD("monthly_coaching_gold_membership", "gold"),
        DIAMOND("monthly_coaching_diamond_membership", "diamond");

        private final String androidTechnicalName;
        private final String simpleName;

        Type(String androidTechnicalName, String simpleName) {
            this.androidTechnicalName = androidTechnicalName;
            this.simpleName = simpleName;
        }

        public String getAndroidTechnicalName() { return androidTechnicalName; }
        public String getSimpleName() { return simpleName; }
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
