package DiaLog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

/**
 * The splash image over the whole screen, shown until the game hides it; it can't be cancelled.
 */
public class FullScreenImageDialog extends Dialog {

    public FullScreenImageDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(context.getResources().getIdentifier("fumo_splash", "drawable", context.getPackageName()));
        setContentView(image);
        setCancelable(false);
    }
}
