/*
 * Builds the consent sentence for the agreement links as a SpannableString whose link ranges call
 * back into the caller when tapped. generate picks one of two format strings, depending on whether
 * the club privacy statement URL resource is non-empty. It then finds each link text in the
 * formatted result by plain substring search and attaches one ClickableSpan per link. All spans
 * share the given Style, which only changes how a link is painted, not what it does. For the
 * callbacks to fire, the text must be shown in a TextView whose movement method dispatches span
 * clicks.
 */
package velrato.android.common.presentation.widget.text

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.res.ResourcesCompat

import velrato.android.virtuagym.pro.nextlevelme.R

class AgreementOfUseSpanGenerator {

    /**
     * Chooses the paint for every link span: each value sets underline and typeface, and BOLD and
     * PRIMARY_LIGHT also set the color.
     */
    enum class Style {
        UNDERLINE,
        BOLD,
        PRIMARY_LIGHT
    }

    companion object {
        /**
         * onClubPrivacyStatementClicked can only fire in the branded case, because its span is
         * created only then.
         */
        fun generate(
            context: Context,
            onClubPrivacyStatementClicked: () -> Unit,
            onPrivacyStatementClicked: () -> Unit,
            onTermsAndConditionsClicked: () -> Unit,
            style: Style
        ): SpannableString {
            val clubPrivacyStatementUrl = context.getString(R.string.club_privacy_statement_url)
            // Only whether the URL resource is empty matters here; the URL text itself is never
            // placed in any span.
            val isClubBranded = clubPrivacyStatementUrl.isNotEmpty()
            val appName = context.getString(R.string.app_name)
            val privacyStatementString = context.getString(R.string.privacy_statement)
            val termsString = context.getString(R.string.terms_and_conditions_title)

            var replacedWords = context.getString(
                R.string.privacy_terms_and_conditions_statement,
                privacyStatementString,
                termsString
            )

            if (isClubBranded) {
                // The club variant formats the privacy statement text twice, so the result holds
                // two equal occurrences that can only be told apart by position.
                replacedWords = context.getString(
                    R.string.club_privacy_terms_and_conditions_statement,
                    appName,
                    privacyStatementString,
                    privacyStatementString,
                    termsString
                )
            }
            // In the branded case this is the first occurrence; otherwise the value 0 is never
            // read, because the span that uses it is only set when branded.
            val applicationPrivacyIndex = if (isClubBranded) {
                replacedWords.indexOf(privacyStatementString)
            } else {
                0
            }
            val clubPrivacyIndex = if (isClubBranded) {
                // Searching from one past the first match finds the second occurrence: with
                // matches at 12 and 50, this gives 50. Unbranded text holds a single occurrence,
                // found from the start.
                replacedWords.indexOf(privacyStatementString, applicationPrivacyIndex + 1)
            } else {
                replacedWords.indexOf(privacyStatementString)
            }
            // Each index must be non-negative; if a format resource lacks the expected text,
            // indexOf returns -1 and setSpan throws IndexOutOfBoundsException.
            val termsIndex = replacedWords.indexOf(termsString)
            val spannableString = SpannableString(replacedWords)

            // The club privacy statement link is only added when a club privacy statement URL is configured.
            if (isClubBranded) {
                // This span covers the first privacy occurrence; with a 17-character text found at
                // 12, the range is 12 to 29.
                spannableString.setSpan(
                    /* what = */ object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            onClubPrivacyStatementClicked()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // The base call applies the link color and an underline; each branch
                            // then overrides what its style needs, so UNDERLINE keeps the theme's
                            // link color.
                            super.updateDrawState(ds)

                            when (style) {
                                Style.UNDERLINE -> {
                                    ds.isUnderlineText = true
                                    ds.typeface = Typeface.DEFAULT
                                }
                                Style.BOLD -> {
                                    ds.isUnderlineText = false
                                    ds.typeface = Typeface.DEFAULT_BOLD
                                    // A fixed color parsed from a hex literal, the same whatever
                                    // the theme.
                                    ds.color = Color.parseColor("#B3FFFFFF")
                                }
                                Style.PRIMARY_LIGHT -> {
                                    ds.isUnderlineText = false
                                    ds.typeface = Typeface.DEFAULT
                                    // Resolved on every draw from the context captured by
                                    // generate, so the span keeps that context reachable for as
                                    // long as the text lives.
                                    ds.color = ResourcesCompat.getColor(context.resources, R.color.bg_action_bar, null)
                                }
                            }
                        }
                    },
                    /* start = */ applicationPrivacyIndex,
                    /* end = */ applicationPrivacyIndex + privacyStatementString.length,
                    /* flags = */ Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // In branded text this span covers the second occurrence; in unbranded text it covers
            // the only one.
            spannableString.setSpan(
                /* what = */ object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onPrivacyStatementClicked()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)

                        // Same styling as the other two spans; a change to one branch must be
                        // repeated in all three for the links to look alike.
                        when (style) {
                            Style.UNDERLINE -> {
                                ds.isUnderlineText = true
                                ds.typeface = Typeface.DEFAULT
                            }
                            Style.BOLD -> {
                                ds.isUnderlineText = false
                                ds.typeface = Typeface.DEFAULT_BOLD
                                ds.color = Color.parseColor("#B3FFFFFF")
                            }
                            Style.PRIMARY_LIGHT -> {
                                ds.isUnderlineText = false
                                ds.typeface = Typeface.DEFAULT
                                ds.color = ResourcesCompat.getColor(context.resources, R.color.bg_action_bar, null)
                            }
                        }
                    }
                },
                /* start = */ clubPrivacyIndex,
                /* end = */ clubPrivacyIndex + privacyStatementString.length,
                /* flags = */ Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Only the first occurrence of the terms text gets a link.
            spannableString.setSpan(
                /* what = */ object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onTermsAndConditionsClicked()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)

                        when (style) {
                            Style.UNDERLINE -> {
                                ds.isUnderlineText = true
                                ds.typeface = Typeface.DEFAULT
                            }
                            Style.BOLD -> {
                                ds.isUnderlineText = false
                                ds.typeface = Typeface.DEFAULT_BOLD
                                ds.color = Color.parseColor("#B3FFFFFF")
                            }
                            Style.PRIMARY_LIGHT -> {
                                ds.isUnderlineText = false
                                ds.typeface = Typeface.DEFAULT
                                ds.color = ResourcesCompat.getColor(context.resources, R.color.bg_action_bar, null)
                            }
                        }
                    }
                },
                /* start = */ termsIndex,
                /* end = */ termsIndex + termsString.length,
                /* flags = */ Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannableString
        }
    }
}
