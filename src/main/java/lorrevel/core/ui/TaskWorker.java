package lorrevel.core.ui;

import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

/** The thread that runs the BackgroundTasks one after another and hands their results to the UI thread. */
public final class TaskWorker extends Thread {
	private static final long STOP_WAIT_MS = 2000;

	private final Display display;
	private final LinkedBlockingQueue<BackgroundTask> queue = new LinkedBlockingQueue<>();
	private volatile boolean running = true;

	public TaskWorker(Display display) {
		super("TaskWorker");
		this.display = display;
		setDaemon(true);
	}

	void submit(BackgroundTask task) {
		queue.add(task);
	}

	@Override
	public void run() {
		while (running) {
			BackgroundTask task;
			try {
				task = queue.take();
			} catch (InterruptedException e) {
				continue;
			}
			try {
				Object result = task.doInBackground();
				deliver(() -> task.onPostExecute(result));
			} catch (Exception e) {
				deliver(() -> task.onError(e));
			}
		}
	}

	private void deliver(Runnable onUiThread) {
		try {
			display.asyncExec(onUiThread);
		} catch (SWTException e) {
			// the display is gone: nobody is left to tell
		}
	}

	/** Called once the main window has closed: ends the worker, so that the program can exit. */
	public void runLoop() {
		running = false;
		interrupt();
		try {
			join(STOP_WAIT_MS);
		} catch (InterruptedException e) {
			// exit anyway: the worker is a daemon
		}
	}
}
