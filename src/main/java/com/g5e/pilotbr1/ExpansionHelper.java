package com.g5e.pilotbr1;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's data ("expansion files"): the files under the app's OBB folder, each named by its
 * path below it, e.g. "sounds/say_de/hello.ogg".
 */
public class ExpansionHelper {

	private static File getRoot() {
		return App.sActivity.getObbDir();
	}

	public static List<String> getExpansionFiles() {
		List<String> files = new ArrayList<String>();
		addFiles(getRoot(), "", files);
		return files;
	}

	private static void addFiles(File dir, String prefix, List<String> files) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory())
				addFiles(child, prefix + child.getName() + "/", files);
			else
				files.add(prefix + child.getName());
		}
	}

	public static boolean containFile(String path) {
		return new File(getRoot(), path).isFile();
	}

	/** Returns null when there is no such file. */
	public static AssetFileDescriptor getAssetFileDescriptor(String path) throws FileNotFoundException {
		File file = new File(getRoot(), path);
		if (!file.isFile())
			return null;
		ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		return new AssetFileDescriptor(pfd, 0, file.length());
	}
}
