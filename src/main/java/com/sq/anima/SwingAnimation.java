/*
 * Rotation animation over three phases of interpolated time, split at 0.25 and 0.75, that
 * multiplies the time elapsed since each phase began by 4, 2 and 4 in turn. With range fixed at
 * 0.0, every phase yields 0 degrees.
 */
package com.sq.anima;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SwingAnimation extends Animation {
   public float pivotX;
   public float pivotY;

   @Override
   public void applyTransformation(float interpolatedTime, Transformation t) {
      float range = 0.0F;
      float progress;
      float factor;
      if (interpolatedTime <= 0.25F) {
         progress = interpolatedTime * range;
         factor = (float)4;
      } else if (interpolatedTime > 0.25F && interpolatedTime < 0.75F) {
         progress = (interpolatedTime - 0.25F) * range;
         factor = (float)2;
      } else {
         progress = (interpolatedTime - 0.75F) * range;
         factor = (float)4;
      }

      float degrees = progress * factor + 0.0F;
      float scale = this.getScaleFactor();
      // initialize resolves both pivots from ABSOLUTE value 0, so they come out 0 and the rotation
      // runs about the view's top-left corner; a nonzero pivot would be scaled by getScaleFactor.
      if (this.pivotX == 0.0F && this.pivotY == 0.0F) {
         t.getMatrix().setRotate(degrees);
      } else {
         t.getMatrix().setRotate(degrees, this.pivotX * scale, this.pivotY * scale);
      }

   }

   @Override
   public void initialize(int width, int height, int parentWidth, int parentHeight) {
      super.initialize(width, height, parentWidth, parentHeight);
      this.pivotX = this.resolveSize(0, 0.0F, width, parentWidth);
      this.pivotY = this.resolveSize(0, 0.0F, height, parentHeight);
   }
}
