package velrato.android.virtuagym.presentation.widget.card.accountnavigation.model


/**
 * A row of a navigation card: icon, title and optional subtitle, each from a resource or text. The
 * type tells the card's owner what the row opens.
 */
class NavigationCardItem(
    val iconResId: Int,
    val titleResId: Int? = null,
    val title: String? = null,
    val subtitleResId: Int? = null,
    val subtitle: String? = null,
    val type: String = ""
)
