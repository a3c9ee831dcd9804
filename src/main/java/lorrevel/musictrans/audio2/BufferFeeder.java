/*
 * Refill thread with a five-slot ring: enqueue places a buffer at the write slot and interrupts
 * the sleep, and run drains the slots in order, filling each buffer through the player's output
 * and marking it ready.
 */
package lorrevel.musictrans.audio2;

import java.io.IOException;

class BufferFeeder extends Thread {
	private PcmBuffer[] queue;
	private int readIndex;
	private int writeIndex;
	volatile boolean running;
	private AudioPlayer player;
	
	BufferFeeder(AudioPlayer player) {
		this.player = player;
		queue = new PcmBuffer[5];
		readIndex = 0;
		writeIndex = 0;
		running = true;
	}
	
	public void run() {
		while(running) {
			try {
				// Wakes at least once a second even without an interrupt.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
	
			while (queue[readIndex] != null) {
				PcmBuffer buffer = queue[readIndex]; 
				try {
					player.output.process(buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}
				buffer.ready = true;
				queue[readIndex] = null;			

                 if (++readIndex>=queue.length) readIndex=0;
			}
		}		
	}
	
	public void enqueue(PcmBuffer buffer) {
		int bufferNumber = -1;
		for(int i=0; i<queue.length; i++) {
			if (queue[i] == buffer) {
				bufferNumber = i;
				break;
			}
		}
		
		// A buffer that is already queued is not added again until its earlier slot has been
		// drained.
		while(bufferNumber >= 0 && queue[bufferNumber] != null) {
			try {
				Thread.sleep(10);
			} catch(Exception e) {
			}
		}
		
		queue[writeIndex] = buffer;
		if (++writeIndex>=queue.length) writeIndex=0;
		
		interrupt();
	}
}
