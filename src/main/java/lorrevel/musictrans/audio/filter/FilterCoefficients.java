package lorrevel.musictrans.audio.filter;

/**
 * A direct-form IIR filter: y[n] = sum b[k]x[n-k] - sum_{k>=1} a[k]y[n-k],
 * with b the numerator and a the denominator (a[0] = 1).
 */
public final class FilterCoefficients {
	public final double[] numerator;
	public final double[] denominator;

	public FilterCoefficients(double[] numerator, double[] denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}
}
