package velrato.android.common.domain.model.club;

import java.io.Serializable;

/** The coach app membership a club holds: its tier and how many clients its coaches may have. */
public class CoachMembership implements Serializable {

    public enum Type { FREE, SILVER, GOLD, DIAMOND }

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
