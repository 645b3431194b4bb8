/*
 * Converts bitmaps to and from a flat byte layout, and saves, loads and deletes such byte arrays
 * as private files in the app's internal storage. bitmapToBytes writes an 8-byte header holding
 * the width and the height, then four bytes per pixel. byteArrayToBitmap reads the same layout
 * back and rejects any array whose length does not match it. The file helpers report failure by
 * returning false or null instead of throwing, so callers must check what they get back.
 */
package com.ixdator.android.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class BitmapStorage
{
	/**
	 * Reports free space on the file system that holds the app's files directory, in KiB. If the
	 * lookup throws, it returns Long.MAX_VALUE, so a failure reads as unlimited space rather than
	 * none.
	 */
	public static long getAvailableKiloBytes(Context context)
	{
		long result = Long.MAX_VALUE;
		
		try
		{
			final File file = context.getFilesDir();

			final String appDir = file.getAbsolutePath();

			final StatFs stats = new StatFs(appDir);
			final long blocks = stats.getAvailableBlocks();
			final long blockSize = stats.getBlockSize();

			// For example, 1000 free blocks of 4096 bytes give 4,096,000 / 1024 = 4000; integer
			// division drops any fraction of a KiB.
			result = (blocks * blockSize) / 1024;
		}
		catch (Exception e)
		{
		}

		return result;
	}

	public static Bitmap byteArrayToBitmap(byte[] byteArray)
	{
		Bitmap bitmap = null;
		if (byteArray != null)
		{
			// Fewer than 8 bytes cannot hold the width and height header, so null is returned.
			if (byteArray.length < 8)
			{
				return bitmap;
			}

			int width, height, pixel;

			int index = 0;
			// The width, then the height, both big-endian. The masks drop the sign extension
			// of Java's signed bytes: 0xFF promotes to -1 before shifting.
			width = (((byteArray[index++] << 24) & 0xFF000000) | ((byteArray[index++] << 16) & 0x00FF0000)
					| ((byteArray[index++] << 8) & 0x0000FF00) | ((byteArray[index++] << 0) & 0x000000FF));
			height = (((byteArray[index++] << 24) & 0xFF000000) | ((byteArray[index++] << 16) & 0x00FF0000)
					| ((byteArray[index++] << 8) & 0x0000FF00) | ((byteArray[index++] << 0) & 0x000000FF));

			int totalCount = width * height;

			// The length must be exactly 8 header bytes plus 4 per pixel. A 2x3 image needs (6 +
			// 2) * 4 = 32 bytes, and any other length returns null.
			if (byteArray.length != ((totalCount + 2) * 4))
			{
				return bitmap;
			}

			int color[] = new int[totalCount];

			for (int i = 0; i < totalCount; i++)
			{
				// Pixel i starts right after the header, at byte 8 + 4i; for example, pixel 2
				// starts at byte 16.
				index = (i * 4) + 8;

				// Rebuilds the ARGB int with alpha taken from the first byte, the same order
				// bitmapToBytes writes.
				pixel = (((byteArray[index++] << 24) & 0xFF000000) | ((byteArray[index++] << 16) & 0x00FF0000)
						| ((byteArray[index++] << 8) & 0x0000FF00) | ((byteArray[index] << 0) & 0x000000FF));
				color[i] = pixel;
			}

			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			bitmap.setPixels(color, 0, width, 0, 0, width, height);
		}

		return bitmap;
	}

	/**
	 * Names have the form "UndoRedo-<millis>.bitmapbytes", so two calls in the same millisecond
	 * return the same name.
	 */
	final static String generateFileName()
	{
		return new StringBuilder().append("UndoRedo-").append(System.currentTimeMillis()).append(".bitmapbytes")
				.toString();
	}

	/**
	 * Returns false when any argument is null or when opening or writing throws; it returns true
	 * only after the write and flush finish.
	 */
	public static boolean saveBytes(Context context, String fileName, byte[] bytes)
	{
		boolean result = false;

		if ((context == null) || (fileName == null))
			return result;

		if (bytes == null)
			return result;

		// MODE_PRIVATE replaces any existing file with the same name. The stream is closed on a
		// failed write too.
		try (FileOutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE))
		{
			os.write(bytes);
			os.flush();
			os.close();
			result = true;
		}
		catch (Exception e)
		{
		}

		return result;
	}
	
	/**
	 * Returns null when either argument is null, or when the file cannot be opened or read. The
	 * buffer is sized by available() and filled by a single read call.
	 */
	public static byte[] loadBytes(Context context, String fileName)
	{
		byte[] result = null;

		if (context == null)
			return result;

		if (fileName == null)
			return result;

		try
		{
			FileInputStream is = context.openFileInput(fileName);
			byte[] b = new byte[is.available()];
			is.read(b);
			is.close();
			result = b;
		}
		catch (Exception e)
		{
		}

		return result;
	}

	// Layout: width and height as big-endian ints, followed by one big-endian ARGB int per pixel.
	public static byte[] bitmapToBytes(Bitmap bitmap)
	{
		byte[] byteArray = null;

		if (bitmap == null)
			return byteArray;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// This size must match the length check in byteArrayToBitmap, or a saved image cannot be
		// read back.
		int totalCount = width * height;

		int color[] = new int[width * height];

		byteArray = new byte[(totalCount + 2) * 4];

		bitmap.getPixels(color, 0, width, 0, 0, width, height);

		int index = 0;
		// The header is written most significant byte first, the order byteArrayToBitmap
		// reassembles it in.
		byteArray[index++] = (byte) ((width >> 24) & 0xFF);
		byteArray[index++] = (byte) ((width >> 16) & 0xFF);
		byteArray[index++] = (byte) ((width >> 8) & 0xFF);
		byteArray[index++] = (byte) ((width >> 0) & 0xFF);
		byteArray[index++] = (byte) ((height >> 24) & 0xFF);
		byteArray[index++] = (byte) ((height >> 16) & 0xFF);
		byteArray[index++] = (byte) ((height >> 8) & 0xFF);
		byteArray[index++] = (byte) ((height >> 0) & 0xFF);

		for (int i = 0; i < totalCount; i++)
		{
			index = (i * 4) + 8;
			byteArray[index++] = (byte) ((color[i] >> 24) & 0xFF);
			byteArray[index++] = (byte) ((color[i] >> 16) & 0xFF);
			byteArray[index++] = (byte) ((color[i] >> 8) & 0xFF);
			byteArray[index] = (byte) ((color[i] >> 0) & 0xFF);
		}

		return byteArray;
	}

	/**
	 * Returns false on a null argument or an exception, and otherwise whatever Context.deleteFile
	 * reports, which is false if the file was not deleted.
	 */
	public static boolean deleteBytes(Context context, String fileName)
	{
		boolean result = false;

		if ((context == null) || (fileName == null))
			return result;

		try
		{
			result = context.deleteFile(fileName);
		}
		catch (Exception e)
		{
		}

		return result;
	}
}
