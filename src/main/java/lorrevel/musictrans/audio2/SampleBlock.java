/*
 * Holds a fixed-size 16-bit sample buffer plus a growable SampleMark list.
 */
package lorrevel.musictrans.audio2;

import java.util.ArrayList;
import java.util.List;

public final class SampleBlock {
	short[] samples;
	List<SampleMark> pending = new ArrayList<>();
	
	public SampleBlock(int size) {
		samples = new short[size];
	}
}
