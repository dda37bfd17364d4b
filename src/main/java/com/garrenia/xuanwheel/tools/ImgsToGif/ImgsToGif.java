package com.garrenia.xuanwheel.tools.ImgsToGif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.oblebex.xuanwheel.utils.imgs_to_gif.AnimatedGifEncoder1;

public class ImgsToGif {

	public static void ImgsToGif(String[] pic, String newPic, int delay){

		try {
			Log.i("ImgsToGif", "is connection ="+newPic);
			AnimatedGifEncoder1 e = new AnimatedGifEncoder1();
			
			e.setRepeat(0);
			Log.v("ImgsToGif", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdafter setRepeat");
			e.start(newPic);
			for (int i = 0; i < pic.length; i++) {
				e.setDelay(delay);
				// Every frame is scaled to 256x256. A file BitmapFactory cannot decode lands in
				// the catch below, so finish() is never reached.
				Bitmap src = Bitmap.createScaledBitmap(
						BitmapFactory.decodeFile(pic[i]),
						256, 256, true);
				e.addFrame(src);
			}
			e.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	
	}
}
