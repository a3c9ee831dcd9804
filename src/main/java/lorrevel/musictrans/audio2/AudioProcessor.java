/*
 * Streams 16-bit samples from an AudioFile into PcmBuffer objects through a pair of SampleBlocks,
 * then runs them through the native DSP for tempo change, voice-removal filtering and
 * equalization. start fills both blocks synchronously and launches a FillThread. process drains
 * the current block, and when it runs out, nextBuffer asks the fill thread to refill that block
 * while reading moves on to the other. Each block carries SampleMark records of the source
 * positions it holds, so each output buffer can report which source ranges it came from. The
 * equalizer, band gains, overlap and peak history are static, shared by all instances.
 */
package lorrevel.musictrans.audio2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorrevel.musictrans.Logger;
import lorrevel.musictrans.NativeInterface;
import lorrevel.musictrans.audio.filter.FilterCoefficients;
import lorrevel.musictrans.audio.filter.FilterType;
import lorrevel.musictrans.audio.filter.design.FilterDesigner;

public class AudioProcessor implements AudioStage {
    private static final String logTag = AudioProcessor.class.getSimpleName();

    /**
     * Loop bounds are counted in samples with all channels interleaved, and are used only while
     * looping.
     */
    private long sampleStart;
    private long sampleEnd;

    /**
     * Samples per SampleBlock with channels interleaved, e.g. 500 ms at 44100 Hz stereo gives
     * 22050 * 2 = 44100.
     */
    private int bufferSize;

    private int sampleRate = 0;
    private int channels = 0;

    private long position;
    private boolean looping = false;

    private SampleBlock[] buffers;
    private int bufferIndex;
    private int bufferPos;
    /**
     * Index of the block holding the final non-looping data, or -1 while more remains; once it is
     * set, fillBuffer reads nothing more.
     */
    private int lastBuffer = -1;
    private int readCount;

    private FillThread fillThread;
    private AudioFile audioData;

    /**
     * Overlap factor for the native DSP; the 4096 frame size is divided by it to get the chunk
     * size.
     */
    private static int overlap = 4;
    
    private static Equalizer equalizer;
    private static float[] bandGains = new float[] {1,1,1,1,1,1,1,1,1,1};

    private float tempo = 1.0f;
    private float lastTempo = tempo;
    
    private long defaultEnd = 0;
    private int elapsedMs = 0;
    private int fillCount = 0;

    public AudioProcessor(AudioFile data, long bufferMillis) {
        audioData = data;
        // bufferMillis * sampleRate / 1000 is computed in long before the cast, then multiplied by
        // the channel count.
        bufferSize = (int) (bufferMillis * audioData.sampleRate / 1000L) * audioData.channels;
        buffers = new SampleBlock[2];
        for (int v = 0; v < 2; v++) {
            buffers[v] = new SampleBlock(bufferSize);
        }
        sampleRate = audioData.sampleRate;
        channels = audioData.channels;
        // The data length is in bytes, so halving it gives the number of 16-bit samples.
        defaultEnd = audioData.getDataLength() / 2;
        sampleEnd = defaultEnd;
        
        equalizer = new Equalizer(sampleRate, 4096);

        Logger.log(logTag, "AudioProcessor created with sampleStart:" + sampleStart
        +", sampleEnd:" + sampleEnd
                + ", bufsize: " + bufferSize);
    }

    @Override
    public final boolean process(PcmBuffer buffer) {
    	int index = 0;
    	
    	long start = System.currentTimeMillis();

        int count = 0;
        short[] arr = buffer.samples;
        buffer.hasNext = true;
	
        buffer.chunks.clear();
        // Copies from the current block until the output is full, switching blocks whenever one
        // runs out.
        while (index < buffer.capacity) {
            int offset = bufferPos;
            if (channels == 1) {
                while ((index < buffer.capacity) && (bufferPos < bufferSize)) {
                    arr[(index++)] = buffers[bufferIndex].samples[(bufferPos++)];
                }
            } else {
                // Copies a left/right pair per step so frames stay together; capacity and
                // bufferSize are expected to be multiples of the channel count.
                while ((index < buffer.capacity) && (bufferPos < bufferSize)) {
                    arr[(index++)] = buffers[bufferIndex].samples[(bufferPos++)];
                    arr[(index++)] = buffers[bufferIndex].samples[(bufferPos++)];
                }
            }
            // count is the number of samples taken from this block in this pass.
            count = bufferPos - offset;

            long bufferOffset = 0L;
            long srcStart = offset;
            int srcRemaining = count;

            // map the copied range back to source positions using the buffer's marks
            SampleBlock block = buffers[bufferIndex];
            // Each mark covers mark.length samples starting at source position mark.startPos, and
            // bufferOffset is where that mark begins in the block. A copied range that crosses a
            // mark boundary is split: with marks of 100 and 100, offset 80 and count 50 give 20
            // samples at the first mark's startPos+80 and 30 samples at the second mark's
            // startPos.
            List<SampleMark> list = new ArrayList<>();
            for (SampleMark mark : block.pending) {
                if ((bufferOffset <= srcStart) && (srcStart < bufferOffset + mark.length)) {
                    long pos = srcStart - bufferOffset + mark.startPos;
                    if (srcStart + srcRemaining > bufferOffset + mark.length) {
                        int dstRemaining = (int)(bufferOffset + mark.length - srcStart);
                        SampleMark newMark = new SampleMark();
                        newMark.startPos = pos;
                        newMark.length = dstRemaining;
                        list.add(newMark);
            
                        srcRemaining -= dstRemaining;
                        srcStart += dstRemaining;
                    } else {
                        SampleMark newMark = new SampleMark();
                        newMark.startPos = pos;
                        newMark.length = srcRemaining;
                        list.add(newMark);
                    }
                }
                bufferOffset += mark.length;
            }
            buffer.chunks.addAll(list);
            // When the block is used up, move to the other one; if it was the last block, zero the
            // rest of the output and stop.
            if (bufferPos == bufferSize) {
                if (!nextBuffer()) {
                    buffer.hasNext = false;
                    while (index < buffer.capacity) {
                        arr[index] = 0;
                        index++;
                    }
                    Logger.log(logTag, "Setting hasMore = false");
                    break;
                }
            }
        }
        // Overlap is picked from tempo: up to 1.5 uses 4, up to 2 uses 8, and above that 16. The
        // native DSP is reinitialized only when the overlap actually changes.
        if (lastTempo != tempo) {
        	int newOverlap = 4;
        	if (tempo<=1.5) {
        		newOverlap = 4;
        	} else
			if (tempo <=2) {
        		newOverlap = 8;
        	} else {
        		newOverlap = 16;
        	}
        	if (newOverlap!=overlap) {
        		overlap = newOverlap;
        		NativeInterface.dspInit(4096, overlap, sampleRate, channels);
        	}	            	
        	lastTempo = tempo;
        }
        // With overlap 4 a chunk is 1024 frames, and at tempo 1.25 each chunk yields 1280 frames.
        // For a stereo capacity of 8192, that is 4096 frames, giving 4 chunks, 5120 frames and a
        // count of 10240 samples. Integer division drops any partial trailing chunk.
        int chunkSize = 4096 / overlap;        
        int outSamples = (int)(chunkSize * tempo);            
        int frames = buffer.capacity / channels;        
        int processedFrames = frames / chunkSize * outSamples;
        NativeInterface.dspProcess(arr, frames, processedFrames, tempo);
        buffer.count = (processedFrames * channels);

        long end = System.currentTimeMillis();
        long time = end - start;
        elapsedMs += time;
        fillCount++;
        // Logs the average fill time once every 41 calls, then resets the totals.
        if (fillCount>40) {
        	Logger.log("FILLBUFFER", "FillBuffer in "+elapsedMs/fillCount+"[ms] average");
        	elapsedMs = 0;
        	fillCount = 0;
        }

        return buffer.hasNext;
    }

    @Override
    public final void start()
            throws IOException {
        // The DSP is initialized before the filter is sent to it, and both blocks are filled
        // before the fill thread exists. Because nextBuffer relies on fillThread, process must not
        // run before start.
        NativeInterface.dspInit(4096, overlap, sampleRate, channels);
        this.updateFilter();
        audioData.open();

        lastBuffer = -1;
        position = sampleStart;
        fillBuffer(0);
        fillBuffer(1);
        bufferIndex = 0;
        bufferPos = 0;

        fillThread = new FillThread(this);
        fillThread.start();
    }

    @Override
    public final void stop() {
        // Closes the stream and then signals the fill thread; the interrupt ends its wait so it
        // sees running as false.
        if (audioData.audioStream != null) {
            try {
                audioData.audioStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fillThread.running = false;
        fillThread.interrupt();
    }

    /**
     * Moves only the read position; blocks that are already filled still play first.
     */
    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns false when the block just used is the one marked last. Otherwise it queues a refill
     * of that block on the fill thread and toggles bufferIndex between 0 and 1.
     */
    private boolean nextBuffer() {
        if (bufferIndex == lastBuffer) {
            return false;
        }
        requestFillBuffer(bufferIndex);
        this.bufferPos = 0;
        this.bufferIndex += 1;
        if (this.bufferIndex >= 2) {
            this.bufferIndex = 0;
        }
        return true;
    }

    /**
     * Runs at start and on the fill thread. It reads pieces from position until the block is full,
     * each piece bounded by the range end, and stops for good once lastBuffer is set.
     */
    final void fillBuffer(int buffer)
            throws IOException {
        long sStart;
        long sEnd;
        // Looping reads within sampleStart to sampleEnd; otherwise it reads the whole data from 0
        // to defaultEnd.
        if (looping) {
            sStart = sampleStart;
            sEnd = sampleEnd;
        } else {
            sStart = 0L;
            sEnd = defaultEnd;
        }
        int offset = 0;
        readCount = 0;

        // The byte read buffer lives on the AudioFile and is sized for a whole block at two bytes
        // per sample.
        if ((audioData.readBuffer == null) || (audioData.readBuffer.length != bufferSize << 1)) {
            audioData.readBuffer = new byte[bufferSize << 1];
        }
        SampleBlock block = buffers[buffer];
        block.pending.clear();
        while ((lastBuffer == -1) && (offset < bufferSize)) {
            int size = bufferSize - offset;
            // Clamps the piece so it stops at sEnd. A negative remainder becomes 1 so the loop
            // still advances: position 1000 with sEnd 990 reads one sample, then position 1001
            // reaches the end check.
            if (position + size > sEnd) {
                size = (int) (sEnd - position);
                if (size < 0) {
                    size = 1;
                }
            }
            short[] buf = block.samples;
            int srcOffset = offset;

            // Seeks to the byte offset of position, two bytes per sample.
            audioData.audioStream.seek(position << 1);
            
            int count;
            if ((count = audioData.audioStream.read(
                    audioData.readBuffer, 0, size << 1)) > 0) {
                for (int b = 0; b < count; b += 2) {
                    // The low byte is made unsigned and the high byte keeps its sign, e.g. bytes
                    // 0xFF, 0x7F give 255 + 32512 = 32767.
                    int b1 = audioData.readBuffer[b];
                    if (b1 < 0) {
                        b1 += 256;
                    }
                    int b2 = audioData.readBuffer[(b + 1)];
                    int i = srcOffset + b / 2;
                    buf[i] = ((short) (b1 + (b2 << 8)));
                }
            }
            // Everything after the bytes actually read, up to the block's end, is zeroed, so a
            // short read leaves silence.
            int extraPos = srcOffset + count / 2;
            if (extraPos < buf.length) {
                int i = extraPos;
                for (int e = buf.length; i < e; i++) {
                    buf[i] = 0;
                }
            }
            // The mark records the requested size even when fewer samples arrived.
            SampleMark m = new SampleMark();
            m.startPos = position;
            m.length = size;
            block.pending.add(m);
            position += size;
            offset += size;
            readCount += size;

            // At the end of the range, looping wraps back to sStart; otherwise the block is marked
            // last, which ends the while loop.
            if (position >= sEnd) {
                if (looping) {
                    position = sStart;
                } else {
                    lastBuffer = buffer;
                    Logger.log(logTag, "setting lastBuffer = " + buffer);
                }
            }
        }
    }

    public final void setSampleStart(int v) {
        sampleStart = v;
    }

    public final void setSampleEnd(int v) {
        sampleEnd = v;
    }

    public final void setLooping(boolean looping) {
        this.looping = looping;
        // Turning looping on while past the loop end jumps back to the loop start.
        if ((looping) && (position >= sampleEnd)) {
            position = sampleStart;
        }
    }

    public final void toggleLooping() {
        setLooping(!looping);
    }

    public final boolean isLooping() {
        return looping;
    }

    /**
     * Restores the full range without moving position.
     */
    public final void reset() {
        sampleEnd = defaultEnd;
        sampleStart = 0L;
        looping = false;
    }

    public final boolean hasCustomRange() {
        if (sampleStart >= 0L && sampleEnd != defaultEnd) {
            return true;
        }
        return false;
    }

    public final boolean hasCustomStart() {
        if (sampleStart > 0L) {
            return true;
        }
        return false;
    }
    
    private void requestFillBuffer(int i) {
        fillThread.request(i);
    }
    
    /**
     * Maps the setting to a speed factor: 75 gives 1.0, 25 gives 2.0, and 0 gives 4.0.
     */
    public final void setTempo(int value) {
        tempo = 100f / (value + 25f);
        Logger.log(logTag, "Set tempo tempo:"+tempo);
    }
    
    public static void setVoiceRemoval(float amount) {
    	NativeInterface.dspVoiceRemovalAmount(amount);
    }
    
    private int lowCut, highCut;
    
    /**
     * Exponential over four octaves: lowCut 0 gives 10 Hz, 50 gives 40 Hz, and 100 gives 160 Hz.
     */
    public final double getLowFrequency() {
    	return 10 * Math.pow(2, ((double)lowCut)/100 * 4);
    }
    
    /**
     * Three octaves starting at 2560 Hz: highCut 0 gives 2560 Hz and 100 gives 20480 Hz.
     */
    public final double getHighFrequency() {
    	return 10 * Math.pow(2, ((double)highCut)/100 * 3 + 8);
    }
    
    private void updateFilter() {
    	double lowFrequency = getLowFrequency();
    	double highFrequency = getHighFrequency();
    	Logger.log("FILTER", "Set bandpass voice removal "+lowFrequency+" - "+highFrequency+ " low:"+lowCut+", high:"+highCut);
    	// Fourth-order bandpass with both edges divided by sampleRate; the resulting coefficients
    	// go to the native voice-removal stage.
    	FilterCoefficients coeff = FilterDesigner.design(FilterType.bandpass, 4, lowFrequency/sampleRate, highFrequency/sampleRate);
    	Logger.log("FILTER", "Set bandpass voice removal filter calculated a.l:"+coeff.numerator.length+", b.l:"+coeff.denominator.length);
        NativeInterface.dspVoiceRemovalFilter(coeff.numerator, coeff.denominator, coeff.numerator.length, coeff.denominator.length);
        Logger.log("FILTER", "Set bandpass voice removal filter applied");
    	
    }
    
    public final void setLowCut(int value) {
    	lowCut = value;
    	updateFilter();
    }
    
    public final void setHighCut(int value) {
    	highCut = value;
    	updateFilter();
    }
    
    public static void setBandGain(int band, float value) {
    	// Converts decibels to linear gain (0 dB gives 1, -20 dB gives 0.1), and anything below
    	// -39 dB becomes 0. It then rebuilds the equalizer curve and sends it to the DSP, so a
    	// processor must have been constructed first and band must be 0 to 9.
    	bandGains[band] = value < -39 ? 0 : (float)Math.pow(10, value/20f);
    	Logger.log("EQ", "band "+band+" "+bandGains[band]);
    	
    	equalizer.setBands(bandGains);
    	NativeInterface.dspEQSetBands(equalizer.response);
    }
    
    private static float[] peakHistory = new float[4];
    private static int peakIndex = 0;
    /**
     * Scales the values in place by the largest peak of the last four calls, so a brief drop in
     * level does not rescale at once. A silent frame counts as a peak of 1, avoiding division by
     * zero.
     */
    public static void normalizeBands(float[] fftValues) {
    	float peak = 0;
    	for (int i=0; i<fftValues.length; i++) {
    		if (peak < fftValues[i])
    			peak = fftValues[i];
    	}
    	if (peak==0) {
    		peak = 1;
    	}
    	// Circular history in which peakIndex wraps to 0 after four entries.
    	peakHistory[peakIndex++] = peak;
    	float maxPeak = 0;
    	for (int i=0; i<peakHistory.length; i++)
    		if (peakHistory[i]>maxPeak)
    			maxPeak = peakHistory[i];
    	    	
    	if (peakIndex==peakHistory.length)
    		peakIndex = 0;
    	
    	for (int i=0; i<fftValues.length; i++) {
    		fftValues[i] /= maxPeak;
    	}
    }

	public final int getSampleRate() {
		return sampleRate;
	}

	public final int getChannels() {
		return channels;
	}
}
