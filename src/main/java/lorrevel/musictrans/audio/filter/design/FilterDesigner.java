package lorrevel.musictrans.audio.filter.design;

import lorrevel.musictrans.audio.filter.FilterCoefficients;
import lorrevel.musictrans.audio.filter.FilterType;

/**
 * Designs digital Butterworth filters: analog prototype, prewarped band edges,
 * low-pass to band-pass transform, then the bilinear transform s = 2(z-1)/(z+1).
 */
public final class FilterDesigner {

	private FilterDesigner() {
	}

	/**
	 * A Butterworth band-pass of the given order (2*order poles), its edges given
	 * as fractions of the sample rate (f/fs). Returns b and a with a[0] = 1 and
	 * unity gain at the centre of the band.
	 */
	public static FilterCoefficients design(FilterType type, int order, double low, double high) {
		if (type != FilterType.bandpass) {
			throw new IllegalArgumentException("unsupported filter type " + type);
		}
		if (order < 1) {
			throw new IllegalArgumentException("order " + order);
		}
		// keep the edges inside (0, Nyquist), the low one below the high one
		high = Math.min(high, 0.49);
		// A low edge at or above the high one becomes half of it. The 1e-6 floor keeps w1, and so
		// w0, above zero. A high edge of 0.6 becomes 0.49.
		low = Math.max(low < high ? low : high * 0.5, 1e-6);

		// prewarped analog edges (for T = 1), centre and bandwidth
		double w1 = 2 * Math.tan(Math.PI * low);
		double w2 = 2 * Math.tan(Math.PI * high);
		double w0 = Math.sqrt(w1 * w2);
		double bw = w2 - w1;

		// digital poles: two per prototype pole, as (re, im) pairs
		int n = 2 * order;
		double[] re = new double[n];
		double[] im = new double[n];
		for (int k = 0; k < order; k++) {
			// These are the left-half-plane Butterworth prototype poles. For order 2 the angles
			// are 3π/4 and 5π/4.
			double angle = Math.PI * (2 * k + order + 1) / (2 * order);
			// q = p * bw / 2, d = sqrt(q^2 - w0^2), s = q +- d
			double qr = Math.cos(angle) * bw / 2;
			double qi = Math.sin(angle) * bw / 2;
			// This is q^2 - w0^2 for complex q: the real part is qr^2 - qi^2 - w0^2 and the
			// imaginary part is 2 qr qi.
			double[] d = sqrt(qr * qr - qi * qi - w0 * w0, 2 * qr * qi);
			bilinear(qr + d[0], qi + d[1], re, im, 2 * k);
			bilinear(qr - d[0], qi - d[1], re, im, 2 * k + 1);
		}

		// a = prod (1 - z_k z^-1), expanded in complex and then taken real
		double[] ar = new double[n + 1];
		double[] ai = new double[n + 1];
		ar[0] = 1;
		for (int k = 0; k < n; k++) {
			// j runs downward so ar[j - 1] and ai[j - 1] still hold the previous product when
			// ar[j] is updated. The poles come in conjugate pairs, so ai ends near zero and only
			// ar is returned.
			for (int j = k + 1; j >= 1; j--) {
				double r = ar[j] - (re[k] * ar[j - 1] - im[k] * ai[j - 1]);
				double i = ai[j] - (re[k] * ai[j - 1] + im[k] * ar[j - 1]);
				ar[j] = r;
				ai[j] = i;
			}
		}

		// b = (1 - z^-2)^order: the zeros at s = 0 and at infinity go to z = 1 and z = -1
		double[] b = new double[n + 1];
		double binomial = 1;
		for (int i = 0; i <= order; i++) {
			// Odd powers of z^-2 take the minus sign. For order 2, b = 1, 0, -2, 0, 1.
			b[2 * i] = (i % 2 == 0) ? binomial : -binomial;
			// This turns C(order, i) into C(order, i + 1). For order 2 it steps 1, 2, 1.
			binomial = binomial * (order - i) / (i + 1);
		}

		// scale b to unity gain at the digital centre frequency
		double centre = 2 * Math.atan(w0 / 2);
		double gain = magnitude(b, centre) / magnitude(ar, centre);
		for (int i = 0; i <= n; i++) {
			b[i] /= gain;
		}
		return new FilterCoefficients(b, ar);
	}

	// z = (2 + s) / (2 - s), stored at index k
	private static void bilinear(double sr, double si, double[] re, double[] im, int k) {
		// This is the inverse of s = 2(z-1)/(z+1).
		double nr = 2 + sr, ni = si;
		double dr = 2 - sr, di = -si;
		double den = dr * dr + di * di;
		// This is complex division: n times the conjugate of d, over |d|^2.
		re[k] = (nr * dr + ni * di) / den;
		im[k] = (ni * dr - nr * di) / den;
	}

	// principal square root of (r, i)
	private static double[] sqrt(double r, double i) {
		double m = Math.hypot(r, i);
		double sr = Math.sqrt((m + r) / 2);
		// The imaginary part takes the sign of i, which keeps the real part non-negative.
		double si = Math.copySign(Math.sqrt((m - r) / 2), i);
		return new double[] { sr, si };
	}

	// |sum c[k] e^{-jwk}|
	private static double magnitude(double[] c, double w) {
		double r = 0, i = 0;
		// This evaluates the polynomial in z^-1 at z = e^{jw}.
		for (int k = 0; k < c.length; k++) {
			r += c[k] * Math.cos(w * k);
			i -= c[k] * Math.sin(w * k);
		}
		return Math.hypot(r, i);
	}
}
