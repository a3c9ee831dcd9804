/*
 * Sample block handed between the feeder and the playback loop, with chunk marks whose first start
 * position gives the block's timestamp.
 */
package lorrevel.musictrans.audio2;

import java.util.ArrayList;
import java.util.List;

public class PcmBuffer {

	private static final String logTag = PcmBuffer.class.getSimpleName();
	short[]samples;
	boolean hasNext = true;
	volatile boolean ready = false;
	int capacity;
	int count;
	List<SampleMark> chunks;
	
	public PcmBuffer(int size, int id) {
		this.chunks = new ArrayList<>();
		// Holds four times the capacity: 8192 gives 32768 shorts.
		samples = new short[size << 2];
		capacity = size;
	}

	public long getFirstTimestamp() {
		if (chunks.size() == 0) return 0;
		return chunks.get(0).startPos;
	}
}
