/*
 * Maps an input to an output by interpolating within a table of evenly spaced samples, with inputs
 * at or past the ends clamped to 0 and 1.
 */
package app.interpolator;

import android.view.animation.Interpolator;

import androidx.appcompat.app.e_2;

public abstract class LookupInterpolator implements Interpolator {

	public final float[] values;
	public final float step;

	public LookupInterpolator(float[] values) {
		this.values = values;
		this.step = 1F / (float) (values.length - 1);
	}

	@Override
	public final float getInterpolation(float amount) {

		if (amount >= 1F) {

			return 1F;
		}
		if (amount <= 0F) {

			return 0F;
		}

		int localPosition = (int) ((float) (values.length - 1) * amount);
		// Keeps position + 1 inside the array if float rounding lands on the last index.
		localPosition = Math.min(localPosition, values.length - 2);
		// Example with 5 values and step 0.25: amount 0.6 gives position 2 and fraction (0.6 -
		// 0.5) / 0.25 = 0.4.
		float stepFraction = (amount - (float) localPosition * step) / step;

		final float lowerValue = values[localPosition];
		final float upperValue = values[localPosition + 1];
		return e_2.a(upperValue, lowerValue, stepFraction, lowerValue);
	}
}
