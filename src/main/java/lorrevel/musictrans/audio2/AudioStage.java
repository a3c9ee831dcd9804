/*
 * Declares an audio step with start, stop and per-buffer processing hooks.
 */
package lorrevel.musictrans.audio2;

import java.io.IOException;

public interface AudioStage {

	void start() throws IOException;
	
	void stop();
	
	boolean process(PcmBuffer buffer) throws IOException;

}
