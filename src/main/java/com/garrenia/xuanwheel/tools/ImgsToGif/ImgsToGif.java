/*
 * Decodes each image path in order, scales it to 256 by 256 pixels and adds it as a frame to an
 * encoder writing to the given output path. Any exception is printed and swallowed, so the caller
 * gets no failure signal.
 */
package com.garrenia.xuanwheel.tools.ImgsToGif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.oblebex.xuanwheel.utils.imgs_to_gif.AnimatedGifEncoder1;

public class ImgsToGif {

	public static void ImgsToGif(String[] pic, String newPic, int delay){

		try {
			Log.i("ImgsToGif", "is connection ="+newPic);
			AnimatedGifEncoder1 encoder = new AnimatedGifEncoder1();
			
			encoder.setRepeat(0);
			Log.v("ImgsToGif", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdafter setRepeat");
			encoder.start(newPic);
			for (int i = 0; i < pic.length; i++) {
				encoder.setDelay(delay);
				// Scaling ignores the aspect ratio, so images that are not square are stretched.
				// Every frame gets the same delay.
				Bitmap src = Bitmap.createScaledBitmap(
						BitmapFactory.decodeFile(pic[i]),
						256, 256, true);
				encoder.addFrame(src);
			}
			encoder.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	
	}
}
