/*
 * JNI bindings to a native library: DSP setup and per-buffer processing (tempo, voice removal,
 * panning, EQ, spectrum) and two license helpers.
 */
package lorrevel.musictrans;

public class NativeInterface {
	
	static {
		// Picks musictrans64 on a 64-bit JVM and musictrans otherwise; the library loads once,
		// when the class is first initialized, so if it is missing the first native call fails
		// there.
		boolean is64bit = System.getProperty("sun.arch.data.model").equals("64");
		String arch64 = is64bit ? "64" : "";
		System.loadLibrary("musictrans" + arch64);
	}
	
	public static native void dspInit(int frameSize, int overlap, int sampleRate, int channels); 
	public static native void dspProcess(short[] samples, int frames, int outFrames, float tempo);
	public static native void dspVoiceRemovalEnable(int value);
	public static native void dspVoiceRemovalAmount(float value);
	public static native void dspVoiceRemovalFilter(double[] numerator, double[] denominator, int numeratorLength, int denominatorLength);
	public static native void dspPanning(boolean enabled, boolean mono, int amount);
	public static native void dspEQSetBands(float[] bands);
	public static native void dspEQEnable(int enabled);
	public static native void dspGetSpectrum(float[] spectrum, int points);

	public static native void licSetCustomLicenseInfo(String email, long number, String code);
	public static native void licGetCustomSalt(byte[] salt);

}
