package lorrevel.musictrans.account;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import lorrevel.core.ui.SwtUtils;
import lorrevel.core.ui.TaskWorker;
import lorrevel.core.ui.UiTasks;
import lorrevel.core.ui.widgets.ImageButton;
import lorrevel.musictrans.MusicTransDesktop;
import lorrevel.musictrans.ProjectManager;

/**
 * Builds the main window as MusicTransDesktop.main does, with the vendor's services unreachable (a
 * closed port of this machine as the HTTP proxy), so the licence check ends in DEMO; the DEMO message
 * box is answered. Also finds, clicks and drags the program's widgets.
 */
public final class MainWindowHarness {
	public final Display display;
	public final MainWindow window;
	public final Shell shell;

	public MainWindowHarness() throws Exception {
		// The port is closed again when the try ends. The licence check is then refused at once
		// and ends in DEMO.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
		display = new Display();
		// These static fields must be set before MainWindow is built.
		SwtUtils.display = display;
		UiTasks.worker = new TaskWorker(display);
		UiTasks.worker.start();
		// projectManager is a private static field, set here as main sets it.
		Field pm = MusicTransDesktop.class.getDeclaredField("projectManager");
		pm.setAccessible(true);
		pm.set(null, ProjectManager.getInstance());
		window = new MainWindow(display);
		shell = window.shell;
		shell.pack();
		shell.open();
		// Label 1 is the title in the header.
		Label title = find(shell, Label.class).get(1);
		// This is scheduled before pumping, as the message box runs its own event loop and blocks
		// the constructor.
		answerMessageBoxWhen(() -> title.getText().contains("DEMO"));
		pumpUntil(() -> window.isLicenseChecked() && title.getText().contains("DEMO"));
	}

	/** presses Return once the condition holds: closes the message box that is open then */
	public void answerMessageBoxWhen(BooleanSupplier condition) {
		// The timer checks every 100 ms and reschedules itself until the condition holds.
		display.timerExec(100, new Runnable() {
			public void run() {
				if (!condition.getAsBoolean()) {
					display.timerExec(100, this);
					return;
				}
				for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
					Event e = new Event();
					e.type = type;
					e.keyCode = SWT.CR;
					e.character = '\r';
					// display.post injects the key at OS level, so it reaches the window that has
					// focus, the message box.
					display.post(e);
				}
			}
		});
	}

	/** opens the file as the program does and waits until its waveform is loaded (Play is enabled) */
	public void open(String path) {
		window.openFile(path);
		ImageButton play = find(shell, ImageButton.class).get(3);
		pumpUntil(() -> window.getCurrentFile() != null && play.isEnabled());
	}

	/** dispatches events until the condition holds; fails after 20 s */
	public void pumpUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// The thread sleeps only when no event is waiting, so queued events are not delayed.
			if (!display.readAndDispatch()) sleep(5);
		}
	}

	public void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) sleep(5);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** the controls of that type under the root, in creation order */
	public static <T> List<T> find(Composite root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// The search is depth-first with each parent before its children. The tests' fixed indices
		// rely on this order.
		for (Control c : root.getChildren()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Composite) found.addAll(find((Composite) c, type));
		}
		return found;
	}

	/** a press and release of the left button at (x, y) of the control, as SWT delivers them */
	public static void click(Control c, int x, int y) {
		mouse(c, SWT.MouseDown, x, y);
		mouse(c, SWT.MouseUp, x, y);
	}

	public static void click(Control c) {
		click(c, c.getSize().x / 2, c.getSize().y / 2);
	}

	/** the left button pressed at x1, moved to x2 and released there, at mid height */
	public static void drag(Control c, int x1, int x2) {
		int y = c.getSize().y / 2;
		mouse(c, SWT.MouseDown, x1, y);
		// The midpoint move lets listeners see an intermediate position before the end.
		mouse(c, SWT.MouseMove, (x1 + x2) / 2, y);
		mouse(c, SWT.MouseMove, x2, y);
		mouse(c, SWT.MouseUp, x2, y);
	}

	private static void mouse(Control c, int type, int x, int y) {
		Event e = new Event();
		// Moves carry no button. Move and up carry BUTTON1 as held, while the down event does not
		// yet carry it.
		e.button = type == SWT.MouseMove ? 0 : 1;
		e.stateMask = type == SWT.MouseDown ? 0 : SWT.BUTTON1;
		e.x = x;
		e.y = y;
		c.notifyListeners(type, e);
	}

	/**
	 * runs the action in the next modal window that opens, then closes that window; waits until its
	 * open() has returned, as GTK's Shell.setVisible runs timers while it waits for the window to map
	 */
	public void inNextWindow(java.util.function.Consumer<Shell> action) {
		// Shells beyond this count are ones opened after this call.
		int before = display.getShells().length;
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				// The newest shell is taken to be the last. The timer waits until it is visible
				// and its opening has returned.
				if (shells.length <= before || !shells[shells.length - 1].isVisible() || opening()) {
					display.timerExec(100, this);
					return;
				}
				Shell modal = shells[shells.length - 1];
				try {
					action.accept(modal);
				} finally {
					// The window is closed even when the action throws, so the modal loop ends and
					// click returns.
					modal.close();
				}
			}
		});
	}

	/** whether this thread is inside a Shell's setVisible, i.e. a window is being opened */
	private static boolean opening() {
		return StackWalker.getInstance().walk(frames -> frames.anyMatch(
				f -> f.getClassName().equals(Shell.class.getName()) && f.getMethodName().equals("setVisible")));
	}

	public void close() {
		window.stopPlayback();
		// header updates still queued would otherwise run on the disposed window
		while (display.readAndDispatch()) {
		}
		shell.dispose();
		UiTasks.worker.runLoop();
		display.dispose();
	}

	/** a private field of the object, or a static one of the class */
	public static Object field(Object owner, String name) {
		try {
			boolean isStatic = owner instanceof Class;
			// Only fields declared by that exact class are found, not inherited ones.
			Field f = (isStatic ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(isStatic ? null : owner);
		} catch (ReflectiveOperationException e) {
			// This makes a wrong field name fail the test.
			throw new AssertionError(e);
		}
	}
}
