/*
 * Adds nothing to Color; the separate type only marks the dark primary colour.
 */
package velrato.android.common.domain.branding

interface PrimaryDarkColor : Color
