package cn.zalradex.chuwo.Commonality.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One shared Toast for the whole process, so a new message replaces the one on screen instead of
 * queueing behind it.
 */
public class ShowToastNoWait {
    private static ShowToastNoWait showToastNoWait = new ShowToastNoWait();
    private Toast mToast;

    private ShowToastNoWait(){

    }

    public static ShowToastNoWait getShowToastNoWait(){
        return showToastNoWait;
    }

    public void makeText(Context context, String message){
        try {
            // The Toast keeps the application context of the first call's context; contexts passed
            // on later calls are not used.
            if(mToast==null){
                mToast = Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_LONG);
                mToast.show();
            }else{
                mToast.setText(message);
                mToast.show();
            }
        } catch (Exception e) {
            Log.e("mToast",e.toString());
        }
    }
}
