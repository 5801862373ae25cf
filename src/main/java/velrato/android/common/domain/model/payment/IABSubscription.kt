package velrato.android.common.domain.model.payment

/** The in-app subscriptions the app sells, by their store SKU. */
enum class IABSubscription(val sku: String) {
    FREE_TRIAL_QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU("free_trial_quarterly_fitness_pro_membership"),
    MONTHLY_COACHING_DIAMOND_MEMBERSHIP_SKU("monthly_coaching_diamond_membership"),
    MONTHLY_COACHING_GOLD_MEMBERSHIP_SKU("monthly_coaching_gold_membership"),
    MONTHLY_COACHING_SILVER_MEMBERSHIP_SKU("monthly_coaching_silver_membership"),
    MONTHLY_FITNESS_PRO_MEMBERSHIP_SKU("monthly_fitness_pro_membership"),
    MONTHLY_FOOD_PRO_MEMBERSHIP_SKU("monthly_food_pro_membership"),
    QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU("quarterly_fitness_pro_membership"),
    QUARTERLY_FOOD_PRO_MEMBERSHIP_SKU("quarterly_food_pro_membership"),
    TEST_PURCHASED("test_purchased"),
    YEARLY_FITNESS_PRO_MEMBERSHIP_SKU("yearly_fitness_pro_membership"),
    YEARLY_FOOD_PRO_MEMBERSHIP_SKU("yearly_food_pro_membership");

    companion object {
        /** Starts the developer payload of a pro purchase, before the member id. */
        const val SIGNATURE_PREFIX_PRO_SUBSCRIPTION = "pro_subscription_"
    }
}
