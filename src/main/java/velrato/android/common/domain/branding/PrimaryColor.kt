/*
 * Adds nothing to Color; the separate type only marks the primary colour.
 */
package velrato.android.common.domain.branding

interface PrimaryColor : Color
