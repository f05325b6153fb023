package com.solnonor.mbms.ui.anim;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * Evaluates a cubic Bezier curve between float values. The two control points
 * are given as fractions of the distance between the start and end values.
 */
public class BezierEvaluator implements TypeEvaluator<Float> { 
	
	float p1;
	float p2;

    public BezierEvaluator( float p1, float p2) {
		super();
		this.p1 = p1;
		this.p2 = p2;
	}

	public Float evaluate(float fraction, Float startValue, Float endValue) {
		float start = startValue;
		float end = endValue;
		start = 0.0f;
		// Works relative to the start value so the control points scale with the span. For
		// example, start 10 and end 30 give a span of 20, and p1 0.5 puts the first control point
		// at 10.
		end = endValue - startValue;
		float dian_1 = end * p1;
		float dian_2 = end * p2;
		float t = fraction;
		float one_t = 1 - t;

		float value = one_t * one_t * one_t * start + 3 * one_t * one_t * t
				* dian_1 + 3 * one_t * t * t * dian_2 + t * t * t * end;

		// Shifts the result back from the zero-based span into the caller's range.
		value += startValue;

		System.out.println("-------t:" + t + "  value:" + value);

		return value;
	}
	
}
