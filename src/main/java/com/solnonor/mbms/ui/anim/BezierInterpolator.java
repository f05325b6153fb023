package com.solnonor.mbms.ui.anim;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * An interpolator following a cubic Bezier timing curve from (0,0) to (1,1)
 * with the two given control points.
 */
public class BezierInterpolator implements Interpolator{
	
	PointF point1;
	PointF point2;
	float dur;
	
	float cx;
	float bx;
	float ax;
	
	float cy;
	float by;
	float ay;
	
	public BezierInterpolator(PointF p1,PointF p2,float dur) {
		super();
		this.point1 = p1;
		this.point2 = p2;
		this.dur = dur;
		// These are the coefficients of x(t) = ax t^3 + bx t^2 + cx t with endpoints fixed at 0
		// and 1. ax is chosen so that x(1) equals 1. The y terms follow the same rule.
		cx = 3f * point1.x;
		bx = 3f * (point2.x - point1.x) - cx;
		ax = 1f - cx - bx;
		
		cy = 3f * point1.y;
		by = 3f * (point2.y - point1.y) - cy;
		ay = 1f - cy - by;
	}
	
   float sampleCurveX(float t){
        // `ax t^3 + bx t^2 + cx t' expanded using Horner's rule.
        return ((ax * t + bx) * t + cx) * t;
    }  
   
   float sampleCurveY(float t){
        // `ax t^3 + bx t^2 + cx t' expanded using Horner's rule.
        return ((ay * t + by) * t + cy) * t;
    } 
    
   float sampleCurveDerivativeX(float t){
        return (3f * ax * t + 2f * bx) * t + cx;
    }

	// Given an x value, use a binary subdivision method to find a percentage
	// of the curve x duration that's closets to that value. While this
	// can get stuck in local minimums, Bezier curves with x values at the
	// control points should be monotonic. This is accurate to 1/1000th of
	// a second, which in most cases be better than the refresh rate of the
	// View being animated.
   float solveCurveX(float x, float epsilon){
        float t0;
        float t1;
        float t2;
        float x2;
        float d2;
        int i;

        // First try a few iterations of Newton's method -- normally very fast.
        for ( t2 = x, i = 0; i < 8; i++) {
            x2 = sampleCurveX(t2) - x;
            if(Math.abs(x2) < epsilon)
                return t2;
            d2 = sampleCurveDerivativeX(t2);
            // A near-flat slope would make the Newton step huge, so bisection takes over instead.
            if ( Math.abs(d2) < 1e-6)
                break;
            t2 = t2 - x2 / d2;
        }  

        // Fall back to the bisection method for reliability.
        t0 = 0.0f;
        t1 = 1.0f;
        t2 = x;

        // Inputs outside 0..1 are clamped to the nearest end before bisecting.
        if (t2 < t0) return t0;
        if (t2 > t1) return t1;

        while (t0 < t1) {
            x2 = sampleCurveX(t2);
            if (Math.abs(x2 - x) < epsilon)
                return t2;
            if (x > x2) t0 = t2;
            else t1 = t2;

            t2 = (t1 - t0) * .5f + t0;
        }

        return t2; // Failure.
    }

	float solve(float x, float epsilon) {
		// Finds the t whose x matches the time fraction, then returns the curve's y at that t as
		// the eased progress.
		return sampleCurveY(solveCurveX(x, epsilon));
	}

	@Override
	public float getInterpolation(float input) {
		 // Resolve the curve to a value for x on the timing curve.
       float x  = solve(input, 1f/(1000f * dur));

       System.out.println("-----Interpolation:" + x);
       
       return x;
	}

}
