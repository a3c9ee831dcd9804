/*
 * Loads an audio file's wave bytes and downsamples them for display at a zoom level. getZoomFactor
 * turns a level into a bytes-per-pixel factor that the other display methods share. load must run
 * before buildWaveform or getMaxOffset, which read samples without a null check.
 */
package lorrevel.musictrans.audio2;

import java.io.File;

import lorrevel.musictrans.Logger;
import lorrevel.core.FileUtils;

public class Waveform {
    private static final String logTag = Waveform.class.getSimpleName();
    private byte[] samples;
    private AudioFile audioData;

    public Waveform(AudioFile data) {
        audioData = data;
    }

    public final void load() {
        File file = audioData.getWaveFile();
        samples = FileUtils.loadBytes(file);
    }

    /**
     * Level 0 gives factor 1 and level 10 gives length/width, so each level multiplies the factor
     * by the tenth root of minZoom; e.g. 1024000 bytes at width 1000 gives minZoom 1024, and level
     * 5 gives 32.
     */
    public final float getZoomFactor(int zoomLevel, int viewWidth) {
        float minZoom = (float) samples.length / viewWidth;
        double f = Math.log(minZoom) / Math.log(2.0D) / 10.0D * zoomLevel;
        return (float) Math.pow(2.0D, f);
    }
    
    public final byte[] buildWaveform(int zoomLevel, int width) {
        float zoom = getZoomFactor(zoomLevel, width);
        
        Logger.log(logTag, "wave length:"+samples.length+", factor: "+zoom+", zoom level:"+zoomLevel);

        int n = (int)( samples.length / zoom);
        byte[] res = new byte[n];
        float index = 0;
        
        for (int i=0; i < res.length; i++) {
            float sum = 0;
            // Averages about zoom bytes into each output byte, counting positions past the end as
            // zero.
            for (int j = 0; j < zoom; j++) {
                if (index + j < samples.length) {
                    sum += samples[(int)(index + j)];
                }
            }
            res[i] = (byte)(sum / zoom);
            index += zoom;
        }
        return res;
    }

    public final int getMaxOffset(int zoomLevel, int width) {
        float zoom = getZoomFactor(zoomLevel, width);
        
        // Largest scroll offset that still fills the view width with downsampled bytes; clamped to
        // 0 when the waveform is narrower than the view.
        int n = (int)( samples.length / zoom) - width;
        if (n >=0) {
            return n;
        } else {
            return 0;
        }
    }

	public final float positionFraction(int zoomLevel, int position, int width) {
		if (samples == null || samples.length == 0) {
			return 0;
		} else {
			float zoom = getZoomFactor(zoomLevel, width);
			return position * zoom / samples.length;
		}
	}

	public final float toFraction(float position) {
		if (samples == null || samples.length == 0) {
			return 0;
		} else {
			return position / (samples.length * Scale.factor);
		}
	}

}
