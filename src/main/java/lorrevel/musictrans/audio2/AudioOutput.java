/*
 * Plays 16-bit signed little-endian PCM through a Java Sound source line. The constructor fixes
 * the format and line description, and open acquires and starts the line. write converts shorts to
 * bytes and hands them to the line, and close drains queued audio before closing. open must be
 * called before write.
 */
package lorrevel.musictrans.audio2;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public final class AudioOutput {
    private AudioFormat format;
    private DataLine.Info lineInfo;
    private SourceDataLine line;
    private int bufferSize;
    private byte[] byteBuffer = null;

    public AudioOutput(int sampleRate, int channels, int bufferSize) {
        this.bufferSize = bufferSize;
        this.format = new AudioFormat(sampleRate, 16, channels, true, false);
        this.lineInfo = new DataLine.Info(SourceDataLine.class, format);
    }

    public final void open()
            throws LineUnavailableException {
        line = ((SourceDataLine) AudioSystem.getLine(lineInfo));

        line.open(format, bufferSize);
        line.start();
    }

    public final void write(short[] buffer, int offset, int length) {
        // The byte scratch array is reallocated only when the input length changes, at two bytes
        // per sample.
        if ((byteBuffer == null) || (byteBuffer.length != buffer.length << 1)) {
            byteBuffer = new byte[buffer.length << 1];
        }
        for (int i = 0; i < buffer.length; i++) {
            // Low byte first, matching the little-endian format chosen in the constructor.
            byteBuffer[(i << 1)] = ((byte) buffer[i]);
            byteBuffer[((i << 1) + 1)] = ((byte) (buffer[i] >> 8));
        }
        // Offset and length are counted in samples, so they are doubled to get byte units.
        line.write(byteBuffer, offset << 1, length << 1);
    }

    public final void close() {
        if (line == null) return; // never opened
        line.drain();
        line.close();
    }

    public final void release() {
        line = null;
    }
}
