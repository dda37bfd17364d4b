/*
 * Connects the picture panel's buttons to the system picture chooser; the chosen image comes back
 * to DiyDrawActivity, not to this class. stickerPicSetOnClickListener looks up R.id.stickerlist
 * and gives each child a listener that calls pickPicture with whether it is the first child.
 * pickPicture builds the intent for the running Android version and starts it with the matching
 * request code.
 */
package com.garrenia.xuanwheel.utils.diy;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.activitys.DiyDrawActivity;
import com.garrenia.xuanwheel.widget.DiyDrawView;

/**
 * Wires the picture panel: its first button picks a picture as the background, the others a
 * picture to lay on the drawing as a sticker. DiyDrawActivity.onActivityResult takes the picture:
 * request codes 1 and 3 for a background, 2 and 4 for a sticker, 3 and 4 from the document picker
 * of Android 4.4 and later.
 */
public class StickerUtil {
    private DiyDrawActivity drawActivity;

    /**
     * The pictures reach the drawing view through the activity's result.
     */
    public StickerUtil(DiyDrawActivity drawActivity, DiyDrawView drawView) {
        this.drawActivity = drawActivity;
    }

    public void stickerPicSetOnClickListener() {
        ViewGroup stickerList = (ViewGroup) drawActivity.findViewById(R.id.stickerlist);
        for (int i = 0; i < stickerList.getChildCount(); i++) {
            // Captured once per child, so each listener keeps its own answer and only child 0
            // picks a background.
            final boolean isBackground = i == 0;
            stickerList.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickPicture(isBackground);
                }
            });
        }
    }

    private void pickPicture(boolean isBackground) {
        Intent intent;
        int requestCode;
        // ACTION_OPEN_DOCUMENT exists from KITKAT on and older versions fall back to
        // ACTION_GET_CONTENT, so the request code also tells the activity which picker answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            requestCode = isBackground ? 3 : 4;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            requestCode = isBackground ? 1 : 2;
        }
        // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, and the
        // type allows images of any format.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        drawActivity.startActivityForResult(intent, requestCode);
    }
}
