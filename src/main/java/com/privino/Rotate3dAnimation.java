/*
 * Rotates a view about the Y axis between two angles while moving it along Z, giving a 3D flip.
 * Each frame interpolates the angle, sets up a Camera, copies its matrix into the transformation
 * and shifts it so the turn happens about the given center.
 */
package com.privino;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
   private final float centerX;
   private final float centerY;
   private final float depth;
   private final float fromDegrees;
   private final boolean reverse;
   private final float toDegrees;
   /**
    * Created in initialize, so applyTransformation depends on the framework calling initialize
    * first.
    */
   private Camera camera;

   public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
      this.fromDegrees = fromDegrees;
      this.toDegrees = toDegrees;
      this.centerX = centerX;
      this.centerY = centerY;
      this.depth = depth;
      this.reverse = reverse;
   }

   @Override
   protected void applyTransformation(float interpolatedTime, Transformation transformation) {
      float degrees = this.fromDegrees;
      // Linear interpolation: going from 0 to 90 at time 0.5 gives 45 degrees.
      degrees += (this.toDegrees - degrees) * interpolatedTime;
      float centerX = this.centerX;
      float centerY = this.centerY;
      Camera camera = this.camera;
      Matrix matrix = transformation.getMatrix();
      camera.save();
      // Move along the Z axis: away from the viewer when reversed, towards it otherwise
      if (this.reverse) {
         // With depth 300 at time 0.25, this gives Z 75 when reversed and 225 otherwise.
         camera.translate(0.0F, 0.0F, this.depth * interpolatedTime);
      } else {
         camera.translate(0.0F, 0.0F, this.depth * (1.0F - interpolatedTime));
      }

      camera.rotateY(degrees);
      camera.getMatrix(matrix);
      // Rotate around the given center instead of the view's origin
      matrix.preTranslate(-centerX, -centerY);
      matrix.postTranslate(centerX, centerY);
      // Restoring undoes this frame's camera changes before the next frame.
      camera.restore();
   }

   @Override
   public void initialize(int width, int height, int parentWidth, int parentHeight) {
      super.initialize(width, height, parentWidth, parentHeight);
      this.camera = new Camera();
   }
}
