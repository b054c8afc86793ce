/*
 * Holds an immutable description of the swipe that CardStackLayoutManager.swipe() plays, made only
 * through the nested Builder. The manager reads its direction, duration and interpolator and
 * passes them straight to its swipe-out animation.
 */
package com.quavovo.hsing.views.cardstackview;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * How CardStackView.swipe() throws out the top card: direction, duration and interpolator.
 */
public class SwipeAnimationSetting {
    public final Direction direction;
    public final int duration;
    public final Interpolator interpolator;

    private SwipeAnimationSetting(Direction direction, int duration, Interpolator interpolator) {
        this.direction = direction;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public Direction getDirection() {
        return direction;
    }

    public static class Builder {
        /**
         * The default is a throw to the right over 500 ms that speeds up; swipe() uses it whatever
         * the manager's allowed directions list says.
         */
        private Direction direction = Direction.Right;
        private int duration = Duration.Slow.duration;
        /**
         * Created once per builder and shared by every setting it builds.
         */
        private Interpolator interpolator = new AccelerateInterpolator();

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting(direction, duration, interpolator);
        }
    }
}
