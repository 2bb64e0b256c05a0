/*
 * Runs blocks of 16-bit samples through a fixed 20-tap FIR filter when the static enabled flag is
 * set, and otherwise returns the same array unchanged. Samples are scaled to floats, convolved
 * with the table, then scaled back and clamped to the short range.
 */
package com.ixtenix.engine.pitch;

public final class AntiAliasFilter {
	static float firCoefficients[];
	static boolean enabled;

	static {
		float aint[] = {
				0.055801F, 0.008766F, 0.061551F, 0.012679F, -0.0F, -0.018314F, -0.131896F, -0.029803F, 
				-0.353405F, 0.450783F, 0.450783F, -0.353405F, -0.029803F, -0.131896F, -0.018314F, -0.0F, 
				0.012679F, 0.061551F, 0.008766F, 0.055801F
		};
		firCoefficients = aint;
		enabled = false;
	}

	static short[] apply(short[] data) {
		if(enabled) {
			float sourceF[] = new float[data.length];
			for(int i=0; i<data.length; i++) {
				sourceF[i] = (float)data[i] / Short.MAX_VALUE;
			}

			float targetF[] = new float[sourceF.length + firCoefficients.length + 1];

			// FIR convolution
			for(int i=0; i<sourceF.length; i++) {
				for(int j=0; j<firCoefficients.length; j++) {
					targetF[i+j] = targetF[i+j] + (sourceF[i] * firCoefficients[j]);
				}
			}

			// The convolution result is longer than the input, and only its first data.length
			// values are kept, so the response tail of the last samples is dropped.
			short target[] = new short[data.length];
			for(int i=0; i<data.length; i++) {
				long v = (long)(targetF[i] * Short.MAX_VALUE);
				if(v < Short.MIN_VALUE) {
					target[i] = Short.MIN_VALUE;
				}
				else if(v > Short.MAX_VALUE) {
					target[i] = Short.MAX_VALUE;
				}
				else {
					target[i] = (short)v;
				}
			}
			return target;
		}
		return data;
	}
}
