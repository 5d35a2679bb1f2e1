/*
 * Builds an exit-confirmation dialog from a layout and style looked up by name. In any orientation
 * but landscape it shrinks the content to 90%, and it routes its two buttons to listeners the
 * caller supplies. Both listeners must be set before their button is clicked. The text setters and
 * dialogDismiss work only after Create, since they use the dialog and views that Create stores.
 */
package DiaLog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FumoCustomExitGameDialog extends Dialog {

    public FumoCustomExitGameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class Builder{
        /**
         * Each Create() sets these, so the Builder setters and dialogDismiss act on the dialog
         * that this Builder created last.
         */
        private FumoCustomExitGameDialog dialog;
        private Button bt_exit_game;
        private Button bt_goon_game;
        private TextView issure_exit;
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        /**
         * setTitle and setContentText both write the same TextView, so whichever runs last decides
         * the shown text.
         */
        public void setTitle(String title){
            issure_exit.setText(title);
        }
        /**
         * Throws if Create has not run yet, because dialog is still null.
         */
        public void dialogDismiss(){
            dialog.dismiss();
        }
        public void setConfirmText(String text){
            bt_exit_game.setText(text);
        }
        public void setCancelText(String text){
            bt_goon_game.setText(text);
        }

        public void setContentText(String text){
            issure_exit.setText(text);
        }
        public FumoCustomExitGameDialog Create(){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // If the style name is missing, this yields 0, and Dialog then falls back to the
            // context's default dialog theme.
            int dialogStyle = context.getResources().getIdentifier("fumo_base_dialog", "style", context.getPackageName());
            dialog = new FumoCustomExitGameDialog(context,dialogStyle);
            // Inflating with a null parent drops the root's own layout params. The WRAP_CONTENT
            // params given to addContentView size it instead.
            View lay = inflater.inflate(context.getResources().getIdentifier("fumo_exit_game_dialog","layout", context.getPackageName()),null);
            /** 判断手机横竖屏 */
            Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            boolean isScreenLandscape = ori == Configuration.ORIENTATION_LANDSCAPE;
            // Undefined and square orientations also count as portrait here. Scaling changes only
            // drawing, not measured size: a 400-pixel-wide container still takes 400 pixels but
            // draws as 360.
            if(!isScreenLandscape){
                //竖屏
                LinearLayout ll_exit_game = lay.findViewById(context.getResources().getIdentifier("ll_exit_game","id",context.getPackageName()));
                ll_exit_game.setScaleX(0.9f);
                ll_exit_game.setScaleY(0.9f);
            }
            dialog.addContentView(lay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            //确认按钮，退出游戏
            int find_pwd_confirm_btn = context.getResources().getIdentifier("find_pwd_confirm_btn","id",context.getPackageName());
            // These lookups must follow addContentView to find anything. A missing id leaves the
            // field null, so that button gets no click handler.
            bt_exit_game = dialog.findViewById(find_pwd_confirm_btn);

            int find_pwd_cancel_btn = context.getResources().getIdentifier("find_pwd_cancel_btn","id",context.getPackageName());
            bt_goon_game = dialog.findViewById(find_pwd_cancel_btn);
            if(bt_exit_game!=null){
                bt_exit_game.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener receives this Builder's latest dialog and BUTTON_POSITIVE.
                        // The dialog stays open unless the listener dismisses it.
                        positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                    }
                });
            }
            if(bt_goon_game!=null){
                bt_goon_game.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        negativeButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);

                    }
                });
            }

            int issure_exit_id = context.getResources().getIdentifier("issure_exit","id",context.getPackageName());
            // Stored so that setTitle and setContentText can reach it. Those calls throw if this
            // id is missing and the field stays null.
            issure_exit = dialog.findViewById(issure_exit_id);
            return  dialog;
        }

    }
}
