/*
 * Holds read-only pitch, rate and tempo values for SoundProcessor and PitchAnalyzer. The private
 * constructor assigns every field twice and the second set stands, so an instance ends with
 * defaultMode false, pitch and rate change 0, tempoSetting 6, tempoChange 15 and rateValue 0. The
 * constructor's parameters are not read.
 */
package com.ixtenix.engine.pitch;

public final class PitchSettings {
	private boolean defaultMode;
	private int pitchSemitones;
	private int rateChange;
	private int tempoSetting;
	private float tempoChange;
	private float rateValue;

	private PitchSettings(int tempoSetting, float tempoChange) {
		defaultMode = true;
		pitchSemitones = -4;
		rateChange = -8;
		this.tempoSetting = 6;
		this.tempoChange = 15.0F;
		rateValue = 0.0F;
		defaultMode = false;
		pitchSemitones = 0;
		rateChange = 0;
		this.tempoSetting = 6;
		this.tempoChange = 15.0F;
		rateValue = 0.0F;
	}

	public PitchSettings() {
		this(6, 15F);
	}

	public final int getPitchSemitones() {
		return pitchSemitones;
	}

	public final int getRateChange() {
		return rateChange;
	}

	public final int getTempoSetting() {
		return tempoSetting;
	}

	public final float getTempoChange() {
		return tempoChange;
	}

	public final boolean isDefault() {
		return defaultMode;
	}

	public final float getRateValue() {
		return rateValue;
	}
}
