/*
 * Writes the listed image files into one animated GIF at desFileName. Each file is decoded,
 * stretched to 256 by 256 and added as a frame with the same delay. The frames go in after start
 * opens the output and before finish completes it.
 */
package com.oblebex.xuanwheel.utils.imgs_to_gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ImgsToGif{
	public static boolean imgsToGif(String[] listImageFileNames,String desFileName,int frameTime){
		// Returns false when a frame cannot be decoded or the GIF cannot be written.
		try {  
			// 初始化所写的GIF图片   
			Log.i("ImgsToGif", "is connection ="+desFileName);
			AnimatedGifEncoder1 gifPic=new AnimatedGifEncoder1();
			gifPic.setRepeat(0);
			Log.v("ImgsToGif", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdafter setRepeat");  
			gifPic.start(desFileName);  
			// 写入gif图片   
			for (int k = 0; k < listImageFileNames.length; k++) {  

				gifPic.setDelay(frameTime);  
				Bitmap image = BitmapFactory.decodeFile(listImageFileNames[k]);  

				// A file that cannot be decoded yields null here, which makes scaling throw and
				// the method return false.
				Bitmap bitmap = Bitmap.createScaledBitmap(image, 256, 256, true);
				gifPic.addFrame(bitmap);  

			}  
			gifPic.finish();   
			return true;
		} catch (Exception e) {  
			e.printStackTrace();  
			return false;
		}  
	}
}
