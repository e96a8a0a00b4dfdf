package com.norrador.updatedexpose.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Reads and writes the app's files on external storage. Directories are given relative to the
 * external storage root, e.g. ".data/user/design".
 */
public class StorageHandler {

	private String TAG = getClass().getSimpleName();

	/**
	 * Only stored: services build their handler in a field initialiser, before their base context
	 * is attached, so nothing may be asked of it here. The methods take the context they need.
	 */
	private Context context;

	public StorageHandler(Context context) {
		this.context = context;
	}

	/**
	 * Makes sure the directory exists on external storage and returns the absolute path of
	 * fileName inside it. An empty fileName returns the directory itself.
	 */
	public String mountExternalStorageAndGetStoragePath(String fileName, String directory, Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), directory);
		dir.mkdirs();
		return fileName.equals("") ? dir.getAbsolutePath() : new File(dir, fileName).getAbsolutePath();
	}

	public boolean checkIfFileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * True if directory/fileName.extension exists on external storage.
	 */
	public boolean checkIfImageFileExists(String fileName, String extension, String directory, Context context) {
		return checkIfFileExists(mountExternalStorageAndGetStoragePath(fileName + "." + extension, directory, context));
	}

	/**
	 * Deletes a single file, or a directory together with everything in it.
	 */
	public void deleteDirectoryAndEntries(File file) {
		File[] entries = file.listFiles();
		if (entries != null) {
			for (File entry : entries) {
				deleteDirectoryAndEntries(entry);
			}
		}
		file.delete();
	}

	/**
	 * Writes the object to path with Java serialisation, replacing an older file. A failure is
	 * logged and leaves no usable file behind.
	 */
	public void serializeObject(Object object, String path) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "serializeObject " + path + ": " + e.toString());
			new File(path).delete();
		}
	}

	/**
	 * Reads back an object written by serializeObject; callers cast it to the map type they
	 * stored. Returns null, after logging, if the file cannot be read.
	 */
	public Object readSerializedHashMap(String path) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "readSerializedHashMap " + path + ": " + e.toString());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "readSerializedHashMap " + path + ": " + e.toString());
		}
		return null;
	}

	/**
	 * Writes the bitmap to path + "." + extension: PNG for "png", WEBP for "webp", JPEG
	 * otherwise.
	 */
	public void writeBitmap(Bitmap bitmap, String pathWithoutExtension, String extension) throws IOException {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		if (extension.equalsIgnoreCase("png")) {
			format = Bitmap.CompressFormat.PNG;
		} else if (extension.equalsIgnoreCase("webp")) {
			format = Bitmap.CompressFormat.WEBP;
		}
		OutputStream out = new FileOutputStream(pathWithoutExtension + "." + extension);
		try {
			bitmap.compress(format, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Writes the bitmap to directory/fileName.extension on external storage. A failure is logged.
	 */
	public void writeBitmap(Bitmap bitmap, String fileName, String extension, String directory, Context context) {
		try {
			writeBitmap(bitmap, mountExternalStorageAndGetStoragePath(fileName, directory, context), extension);
		} catch (IOException e) {
			Log.e(TAG, "writeBitmap " + directory + "/" + fileName + ": " + e.toString());
		}
	}

	/**
	 * Writes the text to the file, replacing its content. A failure is logged.
	 */
	public void writeFile(File file, String content) {
		try {
			FileWriter writer = new FileWriter(file);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "writeFile " + file + ": " + e.toString());
		}
	}

	public void copyFile(File source, File destination) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(destination);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
