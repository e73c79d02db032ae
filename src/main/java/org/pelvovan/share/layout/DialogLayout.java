/*
 * Builds a rounded green message card and shows it as an AlertDialog. The constructor stacks three
 * things inside bg: a centered bold white text area, a white rule and a button row. It then adds
 * an OK button that dismisses the dialog. Callers fill text, may clear or add buttons, and then
 * call buildDialog. That call wraps this same view in a new dialog, shows it and stores it in the
 * dialog field.
 */
package org.pelvovan.share.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import org.pelvovan.taichung.R;

public class DialogLayout extends FreeLayout {

    public FreeLayout content;
    public FreeTextView text;
    public final LinearLayout bg;
    public View underLine;
    public LinearLayout buttonPort;
    /**
     * Assigned by buildDialog and read by the default OK listener when it is clicked.
     */
    public AlertDialog dialog;

    public DialogLayout(Context context) {
        super(context);

        setPicSize(1340, 1200, 4096);
        setFreeLayoutWW();
        setPadding(this,50,50,50,50);
        // Transparent root so only the rounded bg drawable shows inside the dialog window.
        setBackgroundColor(0);

        bg = (LinearLayout) addFreeView(new LinearLayout(context),FreeLayout.MATCH_PARENT, FreeLayout.WRAP_CONTENT);
        bg.setOrientation(LinearLayout.VERTICAL);
        bg.setBackgroundResource(R.drawable.round_green);
        content = (FreeLayout) addFreeLinearView(bg,new FreeLayout(context),FreeLayout.MATCH_PARENT, FreeLayout.WRAP_CONTENT);
        text = (FreeTextView) content.addFreeView(new FreeTextView(context),FreeLayout.MATCH_PARENT, FreeLayout.WRAP_CONTENT);
        setPadding(text,100,100,100,100);
        text.setGravity(Gravity.CENTER);
        text.setTextSizeFitSp(30);
        text.setTextColor(Color.WHITE);
        text.setTypeface(null, Typeface.BOLD);

        underLine = addFreeLinearView(bg, new View(context),MATCH_PARENT,2);
        underLine.setBackgroundColor(Color.WHITE);

        buttonPort = (LinearLayout) addFreeLinearView(bg,new LinearLayout(context),FreeLayout.MATCH_PARENT, 200);

        // The lambda reads the dialog field at click time, so it dismisses whichever dialog
        // buildDialog created last.
        this.addButton(R.string.OK, v->dialog.dismiss());
    }

    public void addButton(int textId, View.OnClickListener listener){
        // A 2-unit white divider goes before every button but the first, so three buttons get two
        // dividers.
        if (buttonPort.getChildCount()>0){
            View v = addFreeLinearView(buttonPort, new View(getContext()),2,FreeLayout.MATCH_PARENT);
            v.setBackgroundColor(Color.WHITE);
        }
        // Zero width with weight 1 makes the buttons share the row equally.
        FreeTextView btn = (FreeTextView) addFreeLinearView(buttonPort,new FreeTextView(getContext()),0,FreeLayout.MATCH_PARENT,1);
        setPadding(btn,0,10,0,10);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSizeFitSp(30);
        btn.setTextColor(Color.WHITE);
        btn.setText(getContext().getString(textId));
        btn.setOnClickListener(listener);
    }
    public void clearButton(){
        buttonPort.removeAllViews();
    }

    public void buildDialog(){
        // The layout leaves the earlier dialog's window before it joins the new one.
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
        dialog =new AlertDialog.Builder(getContext())
                .setView(this)
                .create();
        // Clearing the window background lets the rounded drawable and outer padding show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
