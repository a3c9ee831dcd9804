/*
 * STAND-IN for nobleworks.libmpg.MP3Decoder, the vendor's MP3 decoding library
 * (outside code that no package registry serves). It has only the members that
 * lorrevel.musictrans.audio2.Mp3ToWav uses, and hands the real work to served
 * packages: javazoom jlayer 1.0.1 decodes (and counts) the frames, com.mpatric
 * mp3agic 0.9.1 reads the ID3 tags and the cover picture.
 *
 * Like gapless decoders, it drops the encoder delay and padding that a LAME/Info
 * header records, so the samples match those that were encoded.
 */
package nobleworks.libmpg;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public final class MP3Decoder {

	/** Samples (per channel) that an MP3 decoder's filter bank adds in front. */
	private static final int DECODER_DELAY = 529;

	private String title, artist, album;
	private byte[] cover;

	private int sampleRate, channels;
	private long frames; // sample frames (per-channel samples) that a(short[]) delivers in all

	private final InputStream in;
	private final Bitstream bitstream;
	private final Decoder decoder = new Decoder();
	private short[] pending = new short[0];
	private int pendingPos, pendingLen;
	private long skip;       // sample frames still to drop at the start
	private long remaining;  // sample frames still to deliver, -1 when unknown
	private boolean ended;

	/** Opens the MP3 file; throws an unchecked exception when it holds no MPEG audio frame. */
	public MP3Decoder(String path) {
		File file = new File(path);
		long end = file.length();
		int[] info; // the first frame's Xing/Info header: {delay, padding}, {-1, -1} without a LAME tag
		try {
			readTags(path);
			if (hasId3v1(file)) {
				end -= 128;
			}
			info = readInfoFrame(file);
			in = new BufferedInputStream(new FileInputStream(file), 64 * 1024);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		bitstream = new Bitstream(bounded(in, end));
		if (info != null) {
			skipFrame(); // the Xing/Info frame holds no sound
		}

		Header first = decodeNext();
		if (first == null) {
			a();
			throw new UncheckedIOException(new IOException("no MPEG audio frame in " + path));
		}
		sampleRate = first.frequency();
		channels = first.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
		long total = (countFrames(file, end) - (info != null ? 1 : 0)) * samplesPerFrame(first);
		if (info != null && info[0] >= 0 && info[0] + info[1] < total) {
			skip = info[0] + DECODER_DELAY;
			frames = Math.min(total - info[0] - info[1], total - skip); // what the stream holds
			remaining = frames;
		} else {
			skip = 0;
			frames = total;
			remaining = -1;
		}
		trimPending();
	}

	/** Sample rate in Hz. */
	public int c() {
		return sampleRate;
	}

	/** Number of channels (1 or 2). */
	public int b() {
		return channels;
	}

	/** Sample frames (samples per channel) in the file. */
	public long d() {
		return frames;
	}

	/**
	 * Fills buf with interleaved 16-bit samples (whole sample frames only) and
	 * returns how many shorts it wrote; 0 at the end of the file.
	 */
	public int a(short[] buf) {
		int want = buf.length - buf.length % Math.max(channels, 1);
		int n = 0;
		while (n < want) {
			if (pendingPos >= pendingLen) {
				if (ended || decodeNext() == null) {
					ended = true;
					break;
				}
				trimPending();
				continue;
			}
			int k = Math.min(want - n, pendingLen - pendingPos);
			System.arraycopy(pending, pendingPos, buf, n, k);
			pendingPos += k;
			n += k;
		}
		return n;
	}

	/** ID3 text: 1 title, 2 artist, 3 album; null when absent. */
	public String a(int field) {
		switch (field) {
		case 1: return title;
		case 2: return artist;
		case 3: return album;
		default: return null;
		}
	}

	/** The cover picture's bytes (as stored in the tag), or null. */
	public byte[] e() {
		return cover;
	}

	/** Closes the file. */
	public void a() {
		ended = true;
		try {
			bitstream.close();
		} catch (Exception ignored) {
			// closing anyway
		}
		try {
			in.close();
		} catch (IOException ignored) {
			// closing anyway
		}
	}

	// ---------------------------------------------------------------- decoding

	/** Decodes the next frame into pending; returns its header, or null at the end. */
	private Header decodeNext() {
		if (ended) {
			return null;
		}
		Header h;
		try {
			h = bitstream.readFrame();
		} catch (BitstreamException e) {
			h = null;
		}
		if (h == null) {
			return null;
		}
		try {
			SampleBuffer out = (SampleBuffer) decoder.decodeFrame(h, bitstream);
			pendingLen = out.getBufferLength();
			if (pending.length < pendingLen) {
				pending = new short[pendingLen];
			}
			System.arraycopy(out.getBuffer(), 0, pending, 0, pendingLen);
		} catch (DecoderException | RuntimeException e) {
			// a damaged frame: keep the timing with a frame of silence
			pendingLen = samplesPerFrame(h) * (h.mode() == Header.SINGLE_CHANNEL ? 1 : 2);
			if (pending.length < pendingLen) {
				pending = new short[pendingLen];
			}
			Arrays.fill(pending, 0, pendingLen, (short) 0);
		}
		pendingPos = 0;
		bitstream.closeFrame();
		return h;
	}

	/** Applies the start skip and the end limit to the frame just decoded. */
	private void trimPending() {
		int ch = Math.max(channels, 1);
		if (skip > 0) {
			long drop = Math.min(skip, (pendingLen - pendingPos) / ch);
			pendingPos += (int) drop * ch;
			skip -= drop;
		}
		if (remaining >= 0) {
			long have = (pendingLen - pendingPos) / ch;
			if (have >= remaining) {
				pendingLen = pendingPos + (int) remaining * ch;
				remaining = 0;
				ended = true;
			} else {
				remaining -= have;
			}
		}
	}

	private static int samplesPerFrame(Header h) {
		switch (h.layer()) {
		case 1: return 384;
		case 2: return 1152;
		default: return h.version() == Header.MPEG1 ? 1152 : 576;
		}
	}

	/** Counts the frames of the first end bytes with a pass over their headers. */
	private static long countFrames(File file, long end) {
		long count = 0;
		try (InputStream s = new BufferedInputStream(new FileInputStream(file), 64 * 1024)) {
			Bitstream bs = new Bitstream(bounded(s, end));
			while (bs.readFrame() != null) {
				count++;
				bs.closeFrame();
			}
		} catch (IOException | BitstreamException e) {
			// count what was read
		}
		return count;
	}

	private void skipFrame() {
		try {
			if (bitstream.readFrame() != null) {
				bitstream.closeFrame();
			}
		} catch (BitstreamException e) {
			// decodeNext finds the end
		}
	}

	private static boolean hasId3v1(File file) throws IOException {
		if (file.length() < 128) {
			return false;
		}
		byte[] t = new byte[3];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(file.length() - 128);
			raf.readFully(t);
		}
		return t[0] == 'T' && t[1] == 'A' && t[2] == 'G';
	}

	/**
	 * Looks at the first MPEG frame after the ID3v2 tag: when it is a Xing/Info
	 * frame (which LAME writes in front of the sound), returns the encoder delay
	 * and padding of its LAME extension, or {-1, -1} without one; else null.
	 */
	private static int[] readInfoFrame(File file) throws IOException {
		byte[] b = new byte[8192];
		int n;
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			long pos = 0;
			n = raf.read(b, 0, 10);
			if (n == 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
				pos = 10 + (((b[6] & 0x7f) << 21) | ((b[7] & 0x7f) << 14) | ((b[8] & 0x7f) << 7) | (b[9] & 0x7f))
						+ ((b[5] & 0x10) != 0 ? 10 : 0);
			}
			raf.seek(pos);
			n = Math.max(raf.read(b), 0);
		}
		for (int i = 0; i + 200 < n; i++) {
			int b1 = b[i + 1] & 0xff, b2 = b[i + 2] & 0xff;
			if ((b[i] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || ((b1 >> 3) & 3) == 1 || ((b1 >> 1) & 3) == 0
					|| (b2 >> 4) == 15 || ((b2 >> 2) & 3) == 3) {
				continue; // no frame header here
			}
			if (((b1 >> 1) & 3) != 1) {
				return null; // not layer III: no Xing frame
			}
			boolean mpeg1 = ((b1 >> 3) & 3) == 3;
			boolean mono = ((b[i + 3] >> 6) & 3) == 3;
			int tag = i + 4 + ((b1 & 1) == 0 ? 2 : 0) + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
			String id = new String(b, tag, 4, StandardCharsets.ISO_8859_1);
			if (!id.equals("Xing") && !id.equals("Info")) {
				return null;
			}
			int flags = b[tag + 7] & 0x0f;
			int p = tag + 8;
			if ((flags & 1) != 0) p += 4;   // frames
			if ((flags & 2) != 0) p += 4;   // bytes
			if ((flags & 4) != 0) p += 100; // seek table
			if ((flags & 8) != 0) p += 4;   // quality
			if (p + 24 > n || b[p] != 'L' || b[p + 1] != 'A' || b[p + 2] != 'M' || b[p + 3] != 'E') {
				return new int[] { -1, -1 };
			}
			int q = p + 21;
			int delay = ((b[q] & 0xff) << 4) | ((b[q + 1] & 0xff) >> 4);
			int padding = ((b[q + 1] & 0x0f) << 8) | (b[q + 2] & 0xff);
			return new int[] { delay, padding };
		}
		return null;
	}

	// ---------------------------------------------------------------- tags

	private void readTags(String path) {
		Mp3File mp3;
		try {
			mp3 = new Mp3File(path, false); // tags only: its frame scan miscounts MPEG-2 files
		} catch (Exception e) {
			return; // no readable tags
		}
		ID3v2 v2 = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : null;
		ID3v1 v1 = mp3.hasId3v1Tag() ? mp3.getId3v1Tag() : null;
		if (v2 != null) {
			title = text(v2.getTitle());
			artist = text(v2.getArtist());
			album = text(v2.getAlbum());
			byte[] img = v2.getAlbumImage();
			cover = img != null && img.length > 0 ? img : null;
		}
		if (v1 != null) {
			if (title == null) title = text(v1.getTitle());
			if (artist == null) artist = text(v1.getArtist());
			if (album == null) album = text(v1.getAlbum());
		}
	}

	private static String text(String s) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		return s.isEmpty() ? null : s;
	}

	/** The first length bytes of in. */
	private static InputStream bounded(InputStream in, long length) {
		return new FilterInputStream(in) {
			private long left = length;

			@Override
			public int read() throws IOException {
				if (left <= 0) return -1;
				int b = super.read();
				if (b >= 0) left--;
				return b;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				if (left <= 0) return -1;
				int n = super.read(b, off, (int) Math.min(len, left));
				if (n > 0) left -= n;
				return n;
			}

			@Override
			public long skip(long n) throws IOException {
				long k = super.skip(Math.min(n, left));
				left -= k;
				return k;
			}

			@Override
			public int available() throws IOException {
				return (int) Math.min(super.available(), left);
			}
		};
	}
}
