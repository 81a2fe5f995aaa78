/*
 * Copies a raw resource, once, to a fixed logo.png path under the app's folder on external storage
 * and returns that File. copyImg is static and needs no instance; the singleton only offers a
 * shared FileCopy object.
 */
package com.synotor.qqmkids.utils;

import android.content.Context;
import android.os.Environment;

import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.classes.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopy
{
	private static final FileCopy instance = new FileCopy();

	public static FileCopy Instance()
	{
		return instance;
	}

	private FileCopy()
	{
	}

	public static File copyImg(Context ctx, int id)
	{
		// The destination does not depend on id: any resource is written to the same logo.png, and
		// once that file exists later calls return it without copying.
		File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + App.getContext().getPackageName() + "/icone/logo.png");
		File pasta = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + App.getContext().getPackageName() + "/icone/");

		if(!file.exists())
		{
			// mkdirs creates any missing parent folders; its result is not checked, so a failure
			// shows up as the FileNotFoundException caught below.
			if(!pasta.exists())
				pasta.mkdirs();
			
			FileOutputStream output = null;
			InputStream input = null;
			try
			{
				output = new FileOutputStream(file);
				input = ctx.getResources().openRawResource(id);
				byte[] buffer = new byte[1024]; // or other buffer size
				int read;

				// read returns -1 at end of stream, and only the bytes read in each pass are
				// written.
				while((read = input.read(buffer)) != -1)
					output.write(buffer, 0, read);
			}
			catch(FileNotFoundException e)
			{
				Log.e("OMG", "can't copy", e);
			}
			catch(IOException e)
			{
				Log.e("OMG", "can't copy", e);
			}
			finally
			{
				// Each stream is closed on its own, so when only one was opened it is still
				// closed.
				if(input != null)
					try
					{
						input.close();
					}
					catch(IOException ex)
					{
					}
				if(output != null)
					try
					{
						output.close();
					}
					catch(IOException ex)
					{
					}
			}
		}
		return file;
	}
}
