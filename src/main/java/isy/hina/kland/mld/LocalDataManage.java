/*
 * Saves a bitmap as a PNG file in the app's private storage and loads one back by file name,
 * closing each stream in a finally block.
 */
package isy.hina.kland.mld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalDataManage {
	
	public static final boolean savePngLocalStorage(
			String fileName,Bitmap bitmap,Context context) throws IOException{
		BitmapFactory.Options options = null;
		OutputStream os = null;
		Bitmap tmp=null;
		try{
			options = new BitmapFactory.Options();
			// MODE_PRIVATE keeps the file to this app.
			os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// Compresses a mutable ARGB_8888 copy, leaving the caller's bitmap untouched. PNG is
			// lossless, so the quality of 100 has no effect.
			tmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			return tmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		finally{
			if(tmp!=null) tmp.recycle();
			try{os.close();}catch(final Exception e){}
		}
		//最後にtmp.recycle()を行う
	}
	public static final Bitmap loadBitmapLocalStorage(
			String fileName,Context context) throws IOException,FileNotFoundException{
		InputStream is = null;
		try{
			is=context.openFileInput(fileName);
			// decodeStream returns null when the data cannot be decoded. openFileInput throws
			// FileNotFoundException when the file is absent.
			return BitmapFactory.decodeStream(is);
		}finally{
			try{is.close();}catch(final Exception e){}
		}
	}

}
