package velrato.android.common.domain.branding

/** A colour of the club's branding, read anew on every access. */
interface Color {
    val color: Int
}
