/*
 * Animator update listener that sets each animated Float as both the horizontal and vertical scale
 * of the FAB, so the button scales uniformly. The animator must produce Float values, or the cast
 * throws.
 */
package app.priderel.fab.animations;

import android.animation.ValueAnimator;

import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.PrideRelFabContainer;

public final class FabScaleListener implements ValueAnimator.AnimatorUpdateListener {
    public final PrideRelFabContainer container;

    public FabScaleListener(PrideRelFabContainer container) {
        this.container = container;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Float animatedValue = (Float) animation.getAnimatedValue();
        container.getFab().setScaleX(animatedValue);
        container.getFab().setScaleY(animatedValue);
    }
}
