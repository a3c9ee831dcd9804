/*
 * Keeps the in-memory list of projects, one AudioFile per .json file in the projects directory
 * under the app directory. The single instance scans that directory on first access, loadProjects
 * rescans it, and deleteProject removes both a project's files and its list entry.
 */
package lorrevel.musictrans;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lorrevel.core.FileUtils;
import lorrevel.musictrans.audio2.AudioFile;

public class ProjectManager {
	private static final String logTag = ProjectManager.class.getSimpleName();
	private List projects = new ArrayList();
	private static ProjectManager instance;
	
	private ProjectManager() {
		getProjectsDir().mkdirs();
	}
	
	public static ProjectManager getInstance() {
		if (instance == null) {
			instance = new ProjectManager();
			instance.loadProjects();
		}		
		return instance;
	}
	
	public void loadProjects() {
		projects.clear();
		File file = getProjectsDir();
		if (!file.exists()) return;
		
		File[] files = file.listFiles();
		if (files == null) return;
		
		// Entries that are not .json files are skipped; a project whose metadata fails to load is
		// printed and left out of the list.
		for(File f:files) {
			Logger.log(logTag, "found:" + f);
			if (f.isFile() && f.getName().endsWith(".json")) {
				Logger.log(logTag, "found project file:" + f);
				AudioFile audioFile = new AudioFile(f);
				try {
					audioFile.load();
					projects.add(audioFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static File getProjectsDir() {
		File filesDir = MusicTransDesktop.getAppDir();
		File projectDir = new File(filesDir, "projects");
		if (!projectDir.exists()) projectDir.mkdirs();
		return projectDir;
	}

	public List getProjects() {
		return projects;
	}

	public static String normalizeName(String path) {
		return FileUtils.normalizeName(path);
	}

	public void deleteProject(int index) {
		AudioFile project = (AudioFile)projects.get(index);
		
		Logger.log(logTag, "Delete project " + project.getBaseName());
		
		String baseName = project.getBaseName();
		
		File file = getProjectsDir();
		File[] files = file.listFiles();
		if (files == null) return;
		// Deletes every sibling sharing the base name, e.g. base song removes song.json, song.wav
		// and song.cover, but not songs.json.
		for(File f:files) {
			if (f.isFile() && f.getName().startsWith(baseName + ".")) {
				f.delete();
			}
		}
		projects.remove(project);
	}

	/**
	 * Linear search by base name; returns the first match, or null when none matches.
	 */
	public AudioFile findProject(String title) {
		for(Iterator iterator = projects.iterator(); iterator.hasNext();) {
			AudioFile project = (AudioFile) iterator.next();
			if (project.getBaseName().equals(title)) {
				return project;
			}
		}
		return null;
	}
}
