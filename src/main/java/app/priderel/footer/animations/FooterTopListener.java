/*
 * On each animation frame, sets the footer container's top edge to the animated Integer value, as
 * the FAB top listener does; non-Integer values throw ClassCastException.
 */
package app.priderel.footer.animations;

import android.animation.ValueAnimator;

import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.PrideRelFooterContainer;

public final class FooterTopListener implements ValueAnimator.AnimatorUpdateListener {
    public final PrideRelFooterContainer container;

    public FooterTopListener(PrideRelFooterContainer container) {
        this.container = container;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        container.setTop((Integer) animation.getAnimatedValue());
    }
}
