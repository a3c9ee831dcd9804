/*
 * musictrans64: the native DSP of MusicTrans, loaded by
 * lorrevel.musictrans.NativeInterface with System.loadLibrary("musictrans64").
 *
 * dspProcess runs a phase vocoder: FFT size N (4096), analysis hop N/overlap,
 * synthesis hop hop*tempo, so the music is stretched by tempo at the same
 * pitch; the phases are locked to the magnitude peaks so that each partial
 * keeps its level. Its state (input history, phases, overlap-add tail) is
 * carried from call to call; at tempo 1 the output is the input delayed by
 * N - hop frames. In the frequency domain, before the phases are changed, it
 * applies the voice removal, mono / panning and the equalizer, and it keeps
 * the latest magnitude spectrum for dspGetSpectrum.
 *
 * Voice removal: c = (L+R)/2 passed through the band-pass given by
 * dspVoiceRemovalFilter is subtracted from both channels. The filter's
 * magnitude |H| is evaluated at each FFT bin and applied there (zero phase),
 * so a centre tone cancels anywhere in the band, not only where the IIR's
 * phase happens to be zero.
 *
 * DEMO mode: until licSetCustomLicenseInfo has been called, dspProcess lets
 * 120 seconds of output audio out per process and writes silence after.
 *
 * Plain portable C (C99, pthreads), builds alike on x86_64 and aarch64.
 */

#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_FFT 65536
#define MAX_BINS (MAX_FFT / 2 + 1)
#define MAX_COEFF 64
#define DEMO_SECONDS 120
#define PI 3.14159265358979323846
#define TWO_PI (2 * PI)

/* 35 bytes of printable ASCII sent as the licence request's seed */
static const char salt[] = "MusicTrans.Desktop.License.Salt.v04";
typedef char salt_is_35_bytes[(sizeof(salt) == 36) ? 1 : -1];

/* guards everything below but the spectrum */
static pthread_mutex_t state_lock = PTHREAD_MUTEX_INITIALIZER;
/* guards the spectrum, read by the spectrum thread */
static pthread_mutex_t spectrum_lock = PTHREAD_MUTEX_INITIALIZER;

/* stretch state, set up by dspInit */
static int fft_size;          /* N */
static int bins;              /* N/2 + 1 */
static int hop;               /* analysis hop N/overlap */
static int rate;
static int channels;
static int first_frame;       /* no phases yet */
static double *window;        /* Hann, N */
static double *cos_table;     /* cos(2 pi k/N), N/2 */
static double *sin_table;     /* sin(2 pi k/N), N/2 */
static int *bitrev;           /* bit-reversed index, N */
static double *history;       /* per channel: the latest N input samples */
static double *acc;           /* per channel: overlap-add, 2N */
static double *norm;          /* sum of window^2 under acc, 2N */
static double *re, *im;       /* per channel: spectrum of the frame, N */
static double *last_phase;    /* per channel: analysis phase, bins */
static double *sum_phase;     /* per channel: synthesis phase, bins */
static double *vr_gain;       /* |H| of the voice removal filter per bin */
static double *mag, *phase;   /* work: magnitude and phase of a frame, bins */
static int *peaks;            /* work: the magnitude peaks of a frame, bins */

/* effect settings, kept across dspInit */
static int vr_enabled;
static float vr_amount = 1.0f;
static double vr_b[MAX_COEFF], vr_a[MAX_COEFF];
static int vr_nb, vr_na;
static int pan_enabled;
static int mono;
static int pan_amount = 50;
static int eq_enabled;
static float eq_bands[MAX_BINS];
static int eq_count;

/* latest magnitude spectrum (amplitude, full scale 1) */
static float spectrum[MAX_BINS];
static int spectrum_bins;
static int spectrum_rate;

/* licence */
static int licensed;
static long long demo_frames; /* output frames let out so far */
static char license_email[256];
static char license_code[256];
static long long license_number;

static void free_state(void)
{
	free(window); free(cos_table); free(sin_table); free(bitrev);
	free(history); free(acc); free(norm); free(re); free(im);
	free(last_phase); free(sum_phase); free(vr_gain);
	free(mag); free(phase); free(peaks);
	window = cos_table = sin_table = NULL;
	bitrev = peaks = NULL;
	history = acc = norm = re = im = last_phase = sum_phase = vr_gain = mag = phase = NULL;
	channels = 0;
}

/* |B(e^jw)| / |A(e^jw)| of the voice removal filter at each bin */
static void update_vr_gain(void)
{
	int k, j;
	if (vr_gain == NULL)
		return;
	for (k = 0; k < bins; k++) {
		double w = TWO_PI * k / fft_size;
		double br = 0, bi = 0, ar = 0, ai = 0;
		if (vr_nb == 0 || vr_na == 0) {
			vr_gain[k] = 1.0;
			continue;
		}
		for (j = 0; j < vr_nb; j++) {
			br += vr_b[j] * cos(w * j);
			bi -= vr_b[j] * sin(w * j);
		}
		for (j = 0; j < vr_na; j++) {
			ar += vr_a[j] * cos(w * j);
			ai -= vr_a[j] * sin(w * j);
		}
		vr_gain[k] = (ar * ar + ai * ai) > 0 ? sqrt((br * br + bi * bi) / (ar * ar + ai * ai)) : 0;
		if (vr_gain[k] > 1.0)
			vr_gain[k] = 1.0;
	}
}

/* in-place radix-2 FFT of re/im (N points); inverse is unscaled */
static void fft(double *xr, double *xi, int inverse)
{
	int n = fft_size, len, i, k;
	for (i = 0; i < n; i++) {
		int j = bitrev[i];
		if (j > i) {
			double t = xr[i]; xr[i] = xr[j]; xr[j] = t;
			t = xi[i]; xi[i] = xi[j]; xi[j] = t;
		}
	}
	for (len = 2; len <= n; len <<= 1) {
		int half = len >> 1, step = n / len;
		for (i = 0; i < n; i += len) {
			for (k = 0; k < half; k++) {
				double wr = cos_table[k * step];
				double wi = inverse ? sin_table[k * step] : -sin_table[k * step];
				int a = i + k, b = a + half;
				double tr = xr[b] * wr - xi[b] * wi;
				double ti = xr[b] * wi + xi[b] * wr;
				xr[b] = xr[a] - tr; xi[b] = xi[a] - ti;
				xr[a] += tr; xi[a] += ti;
			}
		}
	}
}

/* wrap a phase into [-pi, pi) */
static double wrap(double p)
{
	return p - TWO_PI * floor((p + PI) / TWO_PI);
}

/* voice removal, mono / panning and the equalizer on the spectra of a frame */
static void apply_effects(void)
{
	int k, c;
	if (channels == 2) {
		double *lr = re, *li = im, *rr = re + fft_size, *ri = im + fft_size;
		if (vr_enabled && vr_amount > 0) {
			for (k = 0; k < bins; k++) {
				double g = vr_amount * vr_gain[k] * 0.5;
				double cr = (lr[k] + rr[k]) * g, ci = (li[k] + ri[k]) * g;
				lr[k] -= cr; li[k] -= ci;
				rr[k] -= cr; ri[k] -= ci;
			}
		}
		if (mono) {
			for (k = 0; k < bins; k++) {
				lr[k] = rr[k] = (lr[k] + rr[k]) * 0.5;
				li[k] = ri[k] = (li[k] + ri[k]) * 0.5;
			}
		}
		if (pan_enabled) {
			/* 0: left only, 50: both unchanged, 100: right only */
			double gl = pan_amount <= 50 ? 1.0 : (100 - pan_amount) / 50.0;
			double gr = pan_amount >= 50 ? 1.0 : pan_amount / 50.0;
			for (k = 0; k < bins; k++) {
				lr[k] *= gl; li[k] *= gl;
				rr[k] *= gr; ri[k] *= gr;
			}
		}
	}
	if (eq_enabled && eq_count > 0) {
		for (c = 0; c < channels; c++) {
			for (k = 0; k < bins; k++) {
				double g = eq_bands[k < eq_count ? k : eq_count - 1];
				re[c * fft_size + k] *= g;
				im[c * fft_size + k] *= g;
			}
		}
	}
}

/* keep the magnitude spectrum of the frame, averaged over the channels */
static void keep_spectrum(void)
{
	int k, c;
	double scale = 4.0 / fft_size / 32768.0 / channels;
	pthread_mutex_lock(&spectrum_lock);
	for (k = 0; k < bins; k++) {
		double m = 0;
		for (c = 0; c < channels; c++)
			m += hypot(re[c * fft_size + k], im[c * fft_size + k]);
		spectrum[k] = (float)(m * scale);
	}
	spectrum_bins = bins;
	spectrum_rate = rate;
	pthread_mutex_unlock(&spectrum_lock);
}

/*
 * Gives channel c's frame (in re/im) its synthesis phases for a synthesis
 * hop of hs. Identity phase locking (Laroche & Dolson): each magnitude peak
 * advances by its own measured frequency times hs, and the bins around it,
 * up to the lowest bin towards the next peak, keep their analysis phase
 * offset to it, so that each partial stays coherent.
 */
static void advance_phases(int c, int hs)
{
	double *xr = re + c * fft_size, *xi = im + c * fft_size;
	double *lp = last_phase + c * bins, *sp = sum_phase + c * bins;
	double ratio = (double)hs / hop;
	int k, i, count = 0;

	for (k = 0; k < bins; k++) {
		mag[k] = hypot(xr[k], xi[k]);
		phase[k] = atan2(xi[k], xr[k]);
	}
	for (k = 0; k < bins; k++)
		if (mag[k] > 0 && (k == 0 || mag[k] > mag[k - 1]) && (k == bins - 1 || mag[k] >= mag[k + 1]))
			peaks[count++] = k;
	if (first_frame || hs == hop || count == 0) {
		/* tempo 1 (or nothing to follow): the analysis phases as they are */
		for (k = 0; k < bins; k++)
			sp[k] = phase[k];
	} else {
		int from = 0;
		for (i = 0; i < count; i++) {
			int p = peaks[i], to = bins;
			double expected = TWO_PI * p * hop / fft_size;
			double advance = (expected + wrap(phase[p] - lp[p] - expected)) * ratio;
			double peak_phase = sp[p] + advance;
			if (i + 1 < count) {
				/* this peak's bins end at the lowest one before the next peak */
				to = p + 1;
				for (k = p + 1; k < peaks[i + 1]; k++)
					if (mag[k] < mag[to])
						to = k;
			}
			for (k = from; k < to; k++)
				sp[k] = wrap(peak_phase + phase[k] - phase[p]);
			from = to;
		}
	}
	for (k = 0; k < bins; k++) {
		lp[k] = phase[k];
		xr[k] = mag[k] * cos(sp[k]);
		xi[k] = mag[k] * sin(sp[k]);
	}
	/* the upper half mirrors the lower: real output */
	for (k = bins; k < fft_size; k++) {
		xr[k] = xr[fft_size - k];
		xi[k] = -xi[fft_size - k];
	}
}

/*
 * One hop: take in the next hop input frames, analyse, apply the effects,
 * advance the phases by hs, resynthesize and write hs output frames.
 */
static void process_hop(const short *in, short *out, int hs, int last)
{
	int n = fft_size, c, i;

	for (c = 0; c < channels; c++) {
		double *h = history + c * n;
		memmove(h, h + hop, (n - hop) * sizeof(double));
		for (i = 0; i < hop; i++)
			h[n - hop + i] = in[i * channels + c];
		for (i = 0; i < n; i++) {
			re[c * n + i] = h[i] * window[i];
			im[c * n + i] = 0;
		}
		fft(re + c * n, im + c * n, 0);
	}

	apply_effects();
	if (last)
		keep_spectrum();

	for (c = 0; c < channels; c++) {
		double *xr = re + c * n, *xi = im + c * n;
		advance_phases(c, hs);
		fft(xr, xi, 1);
		for (i = 0; i < n; i++)
			acc[c * 2 * n + i] += xr[i] * window[i] / n;
	}
	first_frame = 0;
	for (i = 0; i < n; i++)
		norm[i] += window[i] * window[i];

	for (c = 0; c < channels; c++) {
		double *a = acc + c * 2 * n;
		for (i = 0; i < hs; i++) {
			double v = a[i] / (norm[i] > 1e-3 ? norm[i] : 1e-3);
			v = floor(v + 0.5);
			if (v > 32767) v = 32767;
			if (v < -32768) v = -32768;
			out[i * channels + c] = (short)v;
		}
		memmove(a, a + hs, (2 * n - hs) * sizeof(double));
		memset(a + 2 * n - hs, 0, hs * sizeof(double));
	}
	memmove(norm, norm + hs, (2 * n - hs) * sizeof(double));
	memset(norm + 2 * n - hs, 0, hs * sizeof(double));
}

/* dspInit(fftSize, overlap, sampleRate, channels): resets the stretch state */
JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_dspInit(JNIEnv *env, jclass cls,
		jint size, jint overlap, jint sample_rate, jint channel_count)
{
	int n = 4096, i, bits = 0;
	(void)env; (void)cls;
	if (size >= 16 && size <= MAX_FFT && (size & (size - 1)) == 0)
		n = size;
	if (overlap < 1 || overlap > n / 2)
		overlap = 4;
	if (channel_count < 1)
		channel_count = 1;
	if (sample_rate < 1)
		sample_rate = 44100;

	pthread_mutex_lock(&state_lock);
	free_state();
	/* the DEMO count is kept in output frames: carry it over to the new rate */
	if (rate > 0 && rate != sample_rate)
		demo_frames = demo_frames * sample_rate / rate;
	fft_size = n;
	bins = n / 2 + 1;
	hop = n / overlap;
	rate = sample_rate;
	first_frame = 1;

	window = malloc(n * sizeof(double));
	cos_table = malloc(n / 2 * sizeof(double));
	sin_table = malloc(n / 2 * sizeof(double));
	bitrev = malloc(n * sizeof(int));
	history = calloc((size_t)channel_count * n, sizeof(double));
	acc = calloc((size_t)channel_count * 2 * n, sizeof(double));
	norm = calloc(2 * n, sizeof(double));
	re = calloc((size_t)channel_count * n, sizeof(double));
	im = calloc((size_t)channel_count * n, sizeof(double));
	last_phase = calloc((size_t)channel_count * bins, sizeof(double));
	sum_phase = calloc((size_t)channel_count * bins, sizeof(double));
	vr_gain = malloc(bins * sizeof(double));
	mag = malloc(bins * sizeof(double));
	phase = malloc(bins * sizeof(double));
	peaks = malloc(bins * sizeof(int));
	if (!window || !cos_table || !sin_table || !bitrev || !history || !acc || !norm
			|| !re || !im || !last_phase || !sum_phase || !vr_gain || !mag || !phase || !peaks) {
		free_state();
		pthread_mutex_unlock(&state_lock);
		return;
	}
	channels = channel_count;

	while ((1 << bits) < n)
		bits++;
	for (i = 0; i < n; i++) {
		int j = 0, b;
		for (b = 0; b < bits; b++)
			if (i & (1 << b))
				j |= 1 << (bits - 1 - b);
		bitrev[i] = j;
		window[i] = 0.5 - 0.5 * cos(TWO_PI * i / n);
	}
	for (i = 0; i < n / 2; i++) {
		cos_table[i] = cos(TWO_PI * i / n);
		sin_table[i] = sin(TWO_PI * i / n);
	}
	/* the window sum of the silent frames before the first one */
	for (i = 0; i < n; i++) {
		int p;
		for (p = i + hop; p < n; p += hop)
			norm[i] += window[p] * window[p];
	}
	update_vr_gain();
	pthread_mutex_unlock(&state_lock);
}

/*
 * dspProcess(samples, frames, outFrames, tempo): samples holds frames
 * interleaved frames; they are replaced in place by outFrames frames. The
 * synthesis hop is outFrames per whole input hop, the caller's
 * (int)(hop * tempo), so tempo itself is not needed.
 */
JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_dspProcess(JNIEnv *env, jclass cls,
		jshortArray samples, jint frames, jint out_frames, jfloat tempo)
{
	jsize length;
	short *in, *out;
	int hops, hs, produced, h, i;
	(void)cls; (void)tempo;

	if (samples == NULL)
		return;
	length = (*env)->GetArrayLength(env, samples);
	pthread_mutex_lock(&state_lock);
	if (channels == 0) {
		/* not set up: nothing passes */
		short *zero = calloc(length > 0 ? length : 1, sizeof(short));
		if (zero)
			(*env)->SetShortArrayRegion(env, samples, 0, length, zero);
		free(zero);
		pthread_mutex_unlock(&state_lock);
		return;
	}
	if (frames < 0) frames = 0;
	if (out_frames < 0) out_frames = 0;
	if ((long long)frames * channels > length) frames = length / channels;
	if ((long long)out_frames * channels > length) out_frames = length / channels;

	/* whole hops only; each gives the same share of the output */
	hops = frames / hop;
	hs = hops > 0 ? out_frames / hops : 0;
	if (hs > fft_size) hs = fft_size;
	if (hs < 1) hs = 1;
	produced = hops * hs;

	in = malloc(((size_t)frames * channels + 1) * sizeof(short));
	out = calloc((size_t)(produced > out_frames ? produced : out_frames) * channels + 1, sizeof(short));
	if (!in || !out) {
		free(in); free(out);
		pthread_mutex_unlock(&state_lock);
		return;
	}
	(*env)->GetShortArrayRegion(env, samples, 0, frames * channels, in);
	for (h = 0; h < hops; h++)
		process_hop(in + (size_t)h * hop * channels, out + (size_t)h * hs * channels, hs, h == hops - 1);

	if (!licensed) {
		long long limit = (long long)DEMO_SECONDS * rate;
		long long allowed = limit - demo_frames;
		if (allowed < 0) allowed = 0;
		for (i = (int)(allowed < out_frames ? allowed : out_frames); i < out_frames; i++)
			memset(out + (size_t)i * channels, 0, channels * sizeof(short));
		demo_frames += out_frames;
		if (demo_frames > limit) demo_frames = limit;
	}
	(*env)->SetShortArrayRegion(env, samples, 0, out_frames * channels, out);
	pthread_mutex_unlock(&state_lock);
	free(in);
	free(out);
}

JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_dspVoiceRemovalEnable(JNIEnv *env, jclass cls, jint value)
{
	(void)env; (void)cls;
	pthread_mutex_lock(&state_lock);
	vr_enabled = value != 0;
	pthread_mutex_unlock(&state_lock);
}

JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_dspVoiceRemovalAmount(JNIEnv *env, jclass cls, jfloat value)
{
	(void)env; (void)cls;
	if (!(value >= 0)) value = 0;
	if (value > 1) value = 1;
	pthread_mutex_lock(&state_lock);
	vr_amount = value;
	pthread_mutex_unlock(&state_lock);
}

/* dspVoiceRemovalFilter(numerator, denominator, numeratorLength, denominatorLength) */
JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_dspVoiceRemovalFilter(JNIEnv *env, jclass cls,
		jdoubleArray b, jdoubleArray a, jint nb, jint na)
{
	double nb_buf[MAX_COEFF], na_buf[MAX_COEFF];
	int i;
	(void)cls;
	if (b == NULL || a == NULL)
		return;
	if (nb > (*env)->GetArrayLength(env, b)) nb = (*env)->GetArrayLength(env, b);
	if (na > (*env)->GetArrayLength(env, a)) na = (*env)->GetArrayLength(env, a);
	if (nb > MAX_COEFF) nb = MAX_COEFF;
	if (na > MAX_COEFF) na = MAX_COEFF;
	if (nb < 1 || na < 1)
		return;
	(*env)->GetDoubleArrayRegion(env, b, 0, nb, nb_buf);
	(*env)->GetDoubleArrayRegion(env, a, 0, na, na_buf);
	if (na_buf[0] == 0)
		return;
	pthread_mutex_lock(&state_lock);
	/* normalized to a[0] = 1 */
	for (i = 0; i < nb; i++)
		vr_b[i] = nb_buf[i] / na_buf[0];
	for (i = 0; i < na; i++)
		vr_a[i] = na_buf[i] / na_buf[0];
	vr_nb = nb;
	vr_na = na;
	update_vr_gain();
	pthread_mutex_unlock(&state_lock);
}

/* dspPanning(enabled, mono, amount 0..100) */
JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_dspPanning(JNIEnv *env, jclass cls,
		jboolean enabled, jboolean mono_enabled, jint amount)
{
	(void)env; (void)cls;
	if (amount < 0) amount = 0;
	if (amount > 100) amount = 100;
	pthread_mutex_lock(&state_lock);
	pan_enabled = enabled ? 1 : 0;
	mono = mono_enabled ? 1 : 0;
	pan_amount = amount;
	pthread_mutex_unlock(&state_lock);
}

/* dspEQSetBands(gains): the linear gain of each bin */
JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_dspEQSetBands(JNIEnv *env, jclass cls, jfloatArray bands)
{
	jsize count;
	(void)cls;
	if (bands == NULL)
		return;
	count = (*env)->GetArrayLength(env, bands);
	if (count > MAX_BINS)
		count = MAX_BINS;
	pthread_mutex_lock(&state_lock);
	(*env)->GetFloatArrayRegion(env, bands, 0, count, eq_bands);
	eq_count = count;
	pthread_mutex_unlock(&state_lock);
}

JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_dspEQEnable(JNIEnv *env, jclass cls, jint enabled)
{
	(void)env; (void)cls;
	pthread_mutex_lock(&state_lock);
	eq_enabled = enabled != 0;
	pthread_mutex_unlock(&state_lock);
}

/*
 * dspGetSpectrum(out, points): out[i] is the level of the semitone
 * 440 * 2^((i-33)/12) Hz (index 0 is C2), the largest bin within half a
 * semitone of it; 0 above half the sample rate.
 */
JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_dspGetSpectrum(JNIEnv *env, jclass cls,
		jfloatArray out, jint points)
{
	float *levels;
	int i, k;
	(void)cls;
	if (out == NULL || points <= 0)
		return;
	if (points > (*env)->GetArrayLength(env, out))
		points = (*env)->GetArrayLength(env, out);
	levels = calloc(points, sizeof(float));
	if (levels == NULL)
		return;
	pthread_mutex_lock(&spectrum_lock);
	if (spectrum_bins > 1 && spectrum_rate > 0) {
		double bin_hz = spectrum_rate / 2.0 / (spectrum_bins - 1);
		for (i = 0; i < points; i++) {
			double f = 440.0 * pow(2.0, (i - 33) / 12.0);
			int lo = (int)ceil(f * pow(2.0, -1 / 24.0) / bin_hz);
			int hi = (int)floor(f * pow(2.0, 1 / 24.0) / bin_hz);
			float level = 0;
			if (f > spectrum_rate / 2.0)
				break;
			if (hi >= spectrum_bins) hi = spectrum_bins - 1;
			if (lo > hi) /* narrower than a bin: the nearest one */
				lo = hi = (int)floor(f / bin_hz + 0.5);
			for (k = lo; k <= hi && k < spectrum_bins; k++)
				if (spectrum[k] > level)
					level = spectrum[k];
			levels[i] = level;
		}
	}
	pthread_mutex_unlock(&spectrum_lock);
	(*env)->SetFloatArrayRegion(env, out, 0, points, levels);
	free(levels);
}

/* records the licence that the server validated: lifts the DEMO limit */
JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_licSetCustomLicenseInfo(JNIEnv *env, jclass cls,
		jstring email, jlong number, jstring code)
{
	const char *s;
	(void)cls;
	pthread_mutex_lock(&state_lock);
	license_email[0] = license_code[0] = 0;
	if (email != NULL && (s = (*env)->GetStringUTFChars(env, email, NULL)) != NULL) {
		snprintf(license_email, sizeof(license_email), "%s", s);
		(*env)->ReleaseStringUTFChars(env, email, s);
	}
	if (code != NULL && (s = (*env)->GetStringUTFChars(env, code, NULL)) != NULL) {
		snprintf(license_code, sizeof(license_code), "%s", s);
		(*env)->ReleaseStringUTFChars(env, code, s);
	}
	license_number = number;
	licensed = 1;
	pthread_mutex_unlock(&state_lock);
}

/* licGetCustomSalt(byte[35]): the product's salt */
JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_licGetCustomSalt(JNIEnv *env, jclass cls, jbyteArray out)
{
	jsize count;
	(void)cls;
	if (out == NULL)
		return;
	count = (*env)->GetArrayLength(env, out);
	if (count > (jsize)(sizeof(salt) - 1))
		count = sizeof(salt) - 1;
	(*env)->SetByteArrayRegion(env, out, 0, count, (const jbyte *)salt);
}
