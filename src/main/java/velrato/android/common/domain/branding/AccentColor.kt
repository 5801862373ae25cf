/*
 * Adds nothing to Color; the separate type only marks the accent colour.
 */
package velrato.android.common.domain.branding

interface AccentColor : Color
