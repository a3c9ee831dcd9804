package lorrevel.core.ui;

/**
 * Work done on the TaskWorker's thread: doInBackground there, then onPostExecute with its result,
 * or onError with what it threw, on the UI thread.
 */
public abstract class BackgroundTask {

	public abstract Object doInBackground();

	public abstract void onPostExecute(Object result);

	public void onError(Exception e) {
		e.printStackTrace();
	}

	public void execute() {
		UiTasks.worker.submit(this);
	}
}
