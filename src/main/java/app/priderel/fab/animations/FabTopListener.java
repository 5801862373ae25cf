/*
 * On each animation frame, moves the FAB container's top edge to the animator's current Integer
 * value; any other value type makes the cast throw.
 */
package app.priderel.fab.animations;

import android.animation.ValueAnimator;

import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.PrideRelFabContainer;

public final class FabTopListener implements ValueAnimator.AnimatorUpdateListener {
    public final PrideRelFabContainer container;

    public FabTopListener(PrideRelFabContainer container) {
        this.container = container;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        container.setTop((Integer) animation.getAnimatedValue());
    }
}
