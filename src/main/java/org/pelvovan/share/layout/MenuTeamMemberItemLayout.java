/*
 * Shows a member row on a white band: a narrow colored strip at the left, a vertically centered
 * title beside it, and an image from the app assets at the right edge. The color and title are
 * staged by chained setters and only reach the views when commit is called. A caller therefore
 * writes new MenuTeamMemberItemLayout(ctx).SetLeftColor(c).SetTitle(t) and then calls commit().
 */
package org.pelvovan.share.layout;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import org.pelvovan.share.helper.ToolHelper;

public class MenuTeamMemberItemLayout extends FreeLayout {
    private FreeTextView Title;
    private ImageView LeftColor;
    private String title = "";
    /**
     * If a setter is skipped, the defaults give color 0 and an empty title.
     */
    private int color = 0;

    public MenuTeamMemberItemLayout(Context context) {
        super(context);
        setFreeLayoutFW();
        setPicSize(640,FreeLayout.WRAP_CONTENT,4096);
        setMargin(this,0,10,0,0);

        View BG = addFreeView(new View(context),FreeLayout.MATCH_PARENT, 125);
        BG.setBackgroundColor(Color.WHITE);

        LeftColor = (ImageView) addFreeView(new ImageView(context),
                20, 125, new int[]{CENTER_VERTICAL});

        Title = (FreeTextView) addFreeView(new FreeTextView(context),
                FreeLayout.WRAP_CONTENT, FreeLayout.MATCH_PARENT, LeftColor, new int[]{RelativeLayout.RIGHT_OF, CENTER_VERTICAL});
        Title.setGravity(CENTER_VERTICAL);

        if ("txg".equals("kul")) {
            Title.setTextSizeFitSp(34);
        } else {
            // 44 for the "tw" locale, 34 otherwise.
            Title.setTextSizeFitSp((!ToolHelper.getLocale(context).equals("tw")) ? 34 : 44);
        }
        Title.setTextColor(Color.BLACK);
        setPadding(Title, 25, 0, 0, 0);

        ImageView Right = (ImageView) addFreeView(new ImageView(context), 75, 75, Title, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        setPadding(Right, 25, 0, 25, 0);
        // Glide loads the asset image asynchronously, so it may appear after the row is first
        // drawn.
        Glide.with(context).load(Uri.parse("file:///android_asset/image/menu_member_right.png")).into(Right);
    }

    /**
     * Copies the staged values to the views; setter calls made later show only after commit runs
     * again.
     */
    public void commit (){
        LeftColor.setBackgroundColor(color);
        Title.setText(title);
    }
    /**
     * Returns this so setters can be chained before commit.
     */
    public MenuTeamMemberItemLayout SetLeftColor(int color){
        this.color = color;
        return this;
    }
    public MenuTeamMemberItemLayout SetTitle(String title){
        this.title = title;
        return this;
    }
}
