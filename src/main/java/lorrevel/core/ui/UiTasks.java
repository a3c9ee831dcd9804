package lorrevel.core.ui;

/** The program's one TaskWorker, set up at start. */
public final class UiTasks {
	public static TaskWorker worker;
}
