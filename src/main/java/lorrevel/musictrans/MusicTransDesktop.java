/*
 * Desktop entry point. main sets font and layout sizes in Theme by operating system, copies the
 * font settings into FontConfig, starts the UI task worker, loads the project list and shows the
 * main window. It then blocks in the worker's loop and disposes the display once that loop
 * returns. loadAudioFile either reuses a stored project or imports the file into the projects
 * directory.
 */
package lorrevel.musictrans;

import java.io.File;
import java.io.FileInputStream;

import org.eclipse.swt.widgets.Display;

import lorrevel.core.ui.FontConfig;
import lorrevel.core.ui.SwtUtils;
import lorrevel.core.ui.TaskWorker;
import lorrevel.core.ui.UiTasks;
import lorrevel.musictrans.account.MainWindow;
import lorrevel.musictrans.audio2.AudioFile;
import lorrevel.musictrans.audio2.Mp3ToWav;

public class MusicTransDesktop {
	private static final String logTag = MusicTransDesktop.class.getSimpleName();
	private static ProjectManager projectManager;
	private static Display display;

	public static void main(String[] args) {
		SwtUtils.display = display = new Display();
		String osName = System.getProperty("os.name").toLowerCase();
		
		// Only Windows and Linux change sizes; on macOS just the font changes and everything else
		// keeps Theme's defaults, and other systems change nothing.
		if (osName.startsWith("windows")) {
			Theme.fontFile = "Trebuchet MS";
			Theme.bodyFontSize = 10;
			Theme.captionFontSize = 10;
			Theme.labelFontSize = 13;
			Theme.buttonFontSize = 13;
			
			Theme.windowWidth = 480;
			Theme.headerHeight = 48;
			Theme.buttonHeight = 32;
			Theme.borderWidth = 6;
			Theme.titleFontSize = 14;

		} else if (osName.startsWith("linux")) {
			Theme.fontFile = "Ubuntu";
			Theme.bodyFontSize = 12;
			Theme.captionFontSize = 10;
			Theme.labelFontSize = 13;
			Theme.buttonFontSize = 13;
			Theme.windowWidth = 480;
			
		} else if (osName.startsWith("mac")) {
			Theme.fontFile = "Ubuntu";
		}

		FontConfig.fontName = Theme.fontFile;
		FontConfig.bodyFontSize = Theme.bodyFontSize;
		FontConfig.captionFontSize = Theme.captionFontSize;
		
		UiTasks.worker = new TaskWorker(display);
		UiTasks.worker.start();

		projectManager = ProjectManager.getInstance();
		
		MainWindow wnd = new MainWindow(display);
		wnd.show();
		
        // Blocks here; the display is disposed only after the worker loop returns.
        UiTasks.worker.runLoop();
        display.dispose();
	}

	public static File getAppDir() {
		String home = System.getProperty("user.home");
		File fhome = new File(home, ".musictrans");
		if (!fhome.exists()) fhome.mkdirs();
		return fhome;
	}
	
	/**
	 * Relies on main having set projectManager. A path whose normalized name matches a stored
	 * project reloads that project's metadata instead of importing again. Otherwise the file is
	 * converted into the projects directory, its metadata saved, and the project list rescanned so
	 * later lookups find it. Returns null if the import yields nothing.
	 */
	public static AudioFile loadAudioFile(String path, TimeRangeFilter filter) {
		String projectName = ProjectManager.normalizeName(path);
		if (projectManager.findProject(projectName) != null) {
			AudioFile audioFile = projectManager.findProject(projectName);
			audioFile.load();
			return audioFile;
		}
		
		AudioFile audioFile = null;
		try {
			ProjectManager projects = ProjectManager.getInstance();
			File file = ProjectManager.getProjectsDir();
			FileInputStream fis = new FileInputStream(path);
			Mp3ToWav stream = new Mp3ToWav(file, projectName);
			audioFile = stream.importStream(new File(path).getName(), fis, filter);
			
			if (audioFile != null) {
				Logger.log(logTag, "Audio file: " + audioFile);
				audioFile.save();
				projects.loadProjects();
			}
			
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
		
		return audioFile;
	}

	// Rethrows the exception as is, without declaring or wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
