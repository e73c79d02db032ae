/*
 * Describes a card's supplemental action bar: a user-action button with a background and a label,
 * an optional favorite button, and an action-type icon. Each constructor stores the resource ids
 * and text it was given and passes the view ids to the base class. build then looks those views up
 * inside the given parent, applies only the resources set to a nonzero id, and attaches the click
 * listeners held by the base class. Anything a constructor did not receive stays zero or null, so
 * build leaves that part of the layout as inflated.
 */
package com.galvonex.beacon.notify.View;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.gmariotti.cardslib.library.cards.actions.BaseSupplementalAction;
import it.gmariotti.cardslib.library.internal.Card;

public class ActionBarData extends BaseSupplementalAction {

    /**
     * Background drawable for the user-action button; zero leaves both the button's background and
     * its label untouched.
     */
    protected int mUserActionBtnBgResId;
    protected String mUserActionText;
    protected int mFavoriteActionTextBgResId;
    protected int mFavoriteActionTextStringId;
    /**
     * Image resource for the action-type icon; zero leaves the icon as inflated.
     */
    protected int mActionTypeId;

    /**
     * Sets no resources, so build only looks up views and attaches listeners.
     */
    public ActionBarData(Context context, int viewId) {
        super(context, viewId);
    }

    public ActionBarData(Context context, int parentViewId, int favoriteActionBtnViewId, int favoriteBtnBgResId, int favoriteTextViewId, int favoriteActionTextStringId) {
        super(context, parentViewId, favoriteActionBtnViewId, favoriteTextViewId);
        mFavoriteActionTextBgResId = favoriteBtnBgResId;
        mFavoriteActionTextStringId = favoriteActionTextStringId;
    }

    public ActionBarData(Context context, int layout, int userActionBtnViewId, int userActionBtnResId, int userActionTextViewId, String userActionText, int actionTypeViewId, int actionTypeId) {
        super(context, layout, userActionBtnViewId, userActionTextViewId, actionTypeViewId);
        mUserActionBtnBgResId = userActionBtnResId;
        mUserActionText = userActionText;
        mActionTypeId = actionTypeId;
    }

    public ActionBarData(Context context, int layout, int userActionBtnViewId, int userActionBtnResId, int userActionTextViewId, String userActionText, int favoriteActionBtnViewId, int favoriteBtnBgResId, int favoriteTextViewId, int favoriteActionTextStringId, int actionTypeViewId, int actionTypeId) {
        super(context, layout, userActionBtnViewId, userActionTextViewId, favoriteActionBtnViewId, favoriteTextViewId, actionTypeViewId);
        mUserActionBtnBgResId = userActionBtnResId;
        mUserActionText = userActionText;
        mFavoriteActionTextBgResId = favoriteBtnBgResId;
        mFavoriteActionTextStringId = favoriteActionTextStringId;
        mActionTypeId = actionTypeId;
    }

    @Override
    public View build(final Card card, View parent) {

        if (parent != null) {
            ImageView actionTypeView = (ImageView)parent.findViewById(mActionTypeViewId);
            // Precondition: when an icon id is set, parent must contain the view with
            // mActionTypeViewId, since the lookup result is used without a check.
            if(mActionTypeId != 0){
                actionTypeView.setImageResource(mActionTypeId);
            }

            mUserActionLayout = (RelativeLayout) parent.findViewById(mUserActionBtnViewId);
            if(mUserActionBtnBgResId != 0){
                mUserActionLayout.setBackgroundResource(mUserActionBtnBgResId);
                // The label is set only together with the background, so text given without a
                // background id is never shown.
                TextView textView = (TextView) parent.findViewById(mUserActionTextViewId);
                textView.setText(mUserActionText);
            }

            mFavoriteActionLayout = (RelativeLayout) parent.findViewById(mFavoriteActionBtnViewId);
            // The background and the string must both be nonzero. Only then is the button made
            // visible, so a layout that hides it by default keeps it hidden otherwise.
            if(mFavoriteActionTextBgResId != 0 && mFavoriteActionTextStringId != 0){
                mFavoriteActionLayout.setBackgroundResource(mFavoriteActionTextBgResId);
                TextView textView = (TextView) parent.findViewById(mFavoriteActionTextViewId);
                textView.setText(mContext.getText(mFavoriteActionTextStringId));
                mFavoriteActionLayout.setVisibility(View.VISIBLE);
            }

            mActionView = parent.findViewById(mActionBarLayoutId);
            // Listeners are attached only when the bar layout is found in parent; otherwise build
            // returns null and nothing is made clickable.
            if (mActionView != null) {
                //Attach a click listener to the button
                if (mOnUserActionClickListener != null) {
                    mUserActionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnUserActionClickListener.onClick(card, v);
                        }
                    });
                    // The whole bar view forwards to the same user listener, so a tap anywhere on
                    // the bar, not only on the button, fires the user action for this card.
                    mActionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnUserActionClickListener.onClick(card, v);
                        }
                    });
                }
                //Attach a click listener to the button
                if (mOnFavoriteActionClickListener != null) {
                    mFavoriteActionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnFavoriteActionClickListener.onClick(card, v);
                        }
                    });
                }
            }
        }
        // Returns the bar view found on this call. When parent is null it returns whatever an
        // earlier call stored, which is null before any.
        return mActionView;
    }
}
