/*
 * Background thread that refills one SampleBlock at a time. request stores a block index and wakes
 * the thread, which calls fillBuffer under the same lock and then clears the request. Setting
 * running to false and interrupting ends the loop.
 */
package lorrevel.musictrans.audio2;

import java.io.IOException;

final class FillThread extends Thread {
    private AudioProcessor processor;
    int requested = -1;
    boolean running = true;

    FillThread(AudioProcessor processor) {
        this.processor = processor;
    }

    @Override
	public final void run() {
        while (this.running) {
            synchronized (this) {
                try {
                    // Waits only when nothing is pending, so a request made before the wait is not
                    // lost; an interrupt simply ends the wait.
                    if (requested < 0) wait();
                } catch (InterruptedException e) {
                }
                if (requested >= 0) {
                    try {
                        processor.fillBuffer(requested);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    requested = -1;
                }
            }
        }
    }

    /**
     * Blocks while a fill is running because run holds the same lock, and a newer request replaces
     * an unprocessed one.
     */
    public final void request(int idx) {
        synchronized (this) {
            requested = idx;
            notify();
        }
    }
}
