/*
 * Click handler that dials a phone number or, when several are given, lets the user choose one.
 * The constructor splits the title and number strings on "$$"; with one number onClick calls
 * OtherApp.call at once, otherwise it builds a Taxi_Dialog listing one row per number. Each row
 * gets its own Call built from a single title and number, so tapping a row takes the direct-dial
 * path.
 */
package org.pelvovan.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.evlavan.views.FreeTextView;

import org.pelvovan.oclapp.OtherApp;
import org.pelvovan.share.layout.Taxi_Dialog;
import org.pelvovan.taichung.R;

class Call implements View.OnClickListener {
    String[] number;
    String[] numbertitle;
    public Call(String numbertitle, String number) {
        // Splits on a literal "$$", e.g. "111$$222" gives two numbers; the titles string needs at
        // least as many parts, since rows index numbertitle by the number count.
        this.number = number.split("\\$\\$");
        this.numbertitle = numbertitle.split("\\$\\$");
    }

    @Override
    public void onClick(View view) {
        if (number.length == 1) {
            OtherApp.call(view.getContext(), number[0]);
        } else {
            Dialog dialog = new Dialog(view.getContext());
          final  Taxi_Dialog taxi =new Taxi_Dialog(dialog.getContext());
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.taxi_dialog);
            // The window feature must be requested before setContentView, or Android rejects the
            // request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(taxi);
            taxi.cancel.setOnClickListener(v -> dialog.dismiss());
            taxi.title.setText("選擇撥打方式");
            taxi.cancel.setText("取消");
            for (int i=0;i<number.length;i++){

                    FreeTextView content = new FreeTextView(view.getContext());
                    taxi.content.addView(content, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    content.setGravity(Gravity.CENTER);
                    content.setPadding(0, 25, 0, 25);
                    // The cast requires that taxi.content hands out LinearLayout.LayoutParams;
                    // padding and margins are in raw pixels.
                    LinearLayout.LayoutParams contentparams = (LinearLayout.LayoutParams) content.getLayoutParams();
                    contentparams.setMargins(0, 15, 0, 0);
                    content.setLayoutParams(contentparams);
                    content.setTextSizeFitSp(35);
                    content.setBackgroundColor(Color.WHITE);
                    content.setTextColor(Color.BLACK);
                    content.setText(numbertitle[i]);
                    content.setOnClickListener(new Call(numbertitle[i],number[i]));


            }




            dialog.show();



        }

    }
}
