/*
 * Builds a 2048-entry gain curve from ten band gains, on a logarithmic frequency axis above 10 Hz.
 * setBands lays out 21 control points: a point at 0, the ten band centers, midpoints between
 * neighbours, and a final point carrying the top band's gain. It then fills each response entry by
 * cubic interpolation between the surrounding pair of points. Static presets supply named sets of
 * ten gains.
 */
package lorrevel.musictrans.audio2;

public final class Equalizer {
    private int nyquist;
    float[] response;
    private SplinePoint[] points;
    private float[] bandFrequencies = new float[]{
            30.0F, 62.5F, 125.0F, 250.0F, 500.0F, 1000.0F, 2000.0F, 4000.0F, 8000.0F, 16000.0F};
    private float octaveScale;

    public Equalizer(int sampleRate, int fftSize) {
        this.nyquist = (sampleRate / 2);
        this.response = new float[2048];
        // octaveScale makes toOctave(nyquist) equal the response length. At 44100 Hz, 22050 Hz is
        // about 11.1 octaves above 10 Hz, so one octave spans roughly 184 slots.
        this.octaveScale = ((float) (this.response.length / (Math.log(this.nyquist / 10.0F) / Math.log(2.0D))));
    }

    private float toOctave(float f) {
        float oct = (float) (Math.log(f / 10.0F) / Math.log(2.0D));
        return oct * this.octaveScale;
    }

    public final void setBands(float[] bandGains) {
        // 1 + 10 + 9 + 1 = 21 points when ten gains are given.
        this.points = new SplinePoint[21];
        int idx = 0;
        this.points[(idx++)] = new SplinePoint(this, 0.0F, bandGains[0]);
        for (int i = 0; i < bandGains.length; i++) {
            float f = toOctave(this.bandFrequencies[i]);
            this.points[(idx++)] = new SplinePoint(this, f, bandGains[i]);
            if (i < bandGains.length - 1) {
                float f1 = (f + toOctave(this.bandFrequencies[(i + 1)])) / 2.0F;
                float g1 = (bandGains[i] + bandGains[(i + 1)]) / 2.0F;
                this.points[(idx++)] = new SplinePoint(this, f1, g1);
            }
        }
        this.points[idx] = new SplinePoint(this, this.nyquist, bandGains[(bandGains.length - 1)]);

        // Entry i sits at frequency nyquist * i / 2048, converted to the same axis, and takes its
        // value from the segment containing it. Entry 0 is never written here.
        for (int i = 1; i < this.response.length; i++) {
            float fi = toOctave((float) this.nyquist / this.response.length * i);
            for (int j = 0; j < this.points.length - 1; j++) {
                SplinePoint a = this.points[j];
                SplinePoint b = this.points[(j + 1)];
                if ((fi >= a.pointX) && (fi <= b.pointX)) {
                    // t runs from 0 at the left point towards 1 at the right, weighting the two
                    // gains.
                    float t = (fi - a.pointX) / (b.pointX - a.pointX + 1.0F);
                    double v = Math.pow(1.0F - t, 3.0D) * a.pointY
                            + 3.0D * Math.pow(1.0F - t, 2.0D) * t * a.pointY
                            + 3.0F * (1.0F - t) * t * t * b.pointY
                            + t * t * t * b.pointY;
                    this.response[i] = ((float) v);
                }
            }
        }
    }

    private static String[] presetNames = new String[]{
            "Flat",
            "Isolate Middle",
            "Isolate Bass",
            "Guitar",
            "Bass",
            "Sub Bass",
            "Male Vocal",
            "Female Vocal"
    };
    private static float[][] presetGains = new float[][]{
            new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
            new float[]{0, 0, 0, 0.5f, 1, 1, 1, 0, 0, 0},
            new float[]{1, 1, 1, 0.5f, 0, 0, 0, 0, 0, 0},
            new float[]{0, 0, 0.5f, 1, 1, 1, 1, 1, 0.5f, 0},
            new float[]{1, 1, 1, 0.25f, 0, 0, 0, 0, 0, 0},
            new float[]{1, 1, 0.30f, 0, 0, 0, 0, 0, 0, 0},
            new float[]{0, 0.80f, 1, 1, 1, 1, 1, 0.80f, 0, 0 },
            new float[]{0, 0, 0, 0.80f, 1, 1, 1, 0.80f, 0, 0 },
            };

    /**
     * Returns the stored preset array itself, indexed in the order of getPresetNames.
     */
    public static float[] getPresetGains(int idx) {
        return presetGains[idx];
    }

    public static String[] getPresetNames() {
        return presetNames;
    }
}
