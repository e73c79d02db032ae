package it.gmariotti.cardslib.library.cards.actions;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Stand-in for cardslib 2.x's BaseSupplementalAction, with the members the beacon-notify action bar
 * (ActionBarData) uses: the ids of the bar, its user-action and favourite buttons with their texts
 * and the action-type icon, and a click listener for each button. build() is called on every bind
 * of the card with the inflated actions layout.
 */
public abstract class BaseSupplementalAction {

    protected Context mContext;

    protected int mActionBarLayoutId;
    protected int mUserActionBtnViewId;
    protected int mUserActionTextViewId;
    protected int mFavoriteActionBtnViewId;
    protected int mFavoriteActionTextViewId;
    protected int mActionTypeViewId;

    protected View mActionView;
    protected RelativeLayout mUserActionLayout;
    protected RelativeLayout mFavoriteActionLayout;

    protected OnUserActionClickListener mOnUserActionClickListener;
    protected OnFavoriteActionClickListener mOnFavoriteActionClickListener;

    /**
     * Only the user-action button's id.
     */
    public BaseSupplementalAction(Context context, int userActionBtnViewId) {
        mContext = context;
        mUserActionBtnViewId = userActionBtnViewId;
    }

    /**
     * A bar with a favourite button only.
     */
    public BaseSupplementalAction(Context context, int actionBarLayoutId, int favoriteActionBtnViewId, int favoriteActionTextViewId) {
        mContext = context;
        mActionBarLayoutId = actionBarLayoutId;
        mFavoriteActionBtnViewId = favoriteActionBtnViewId;
        mFavoriteActionTextViewId = favoriteActionTextViewId;
    }

    /**
     * A bar with a user-action button and the action-type icon.
     */
    public BaseSupplementalAction(Context context, int actionBarLayoutId, int userActionBtnViewId, int userActionTextViewId, int actionTypeViewId) {
        mContext = context;
        mActionBarLayoutId = actionBarLayoutId;
        mUserActionBtnViewId = userActionBtnViewId;
        mUserActionTextViewId = userActionTextViewId;
        mActionTypeViewId = actionTypeViewId;
    }

    /**
     * A bar with a user-action button, a favourite button and the action-type icon.
     */
    public BaseSupplementalAction(Context context, int actionBarLayoutId, int userActionBtnViewId, int userActionTextViewId, int favoriteActionBtnViewId, int favoriteActionTextViewId, int actionTypeViewId) {
        this(context, actionBarLayoutId, userActionBtnViewId, userActionTextViewId, actionTypeViewId);
        mFavoriteActionBtnViewId = favoriteActionBtnViewId;
        mFavoriteActionTextViewId = favoriteActionTextViewId;
    }

    /**
     * Styles the actions layout parent (null when the card has none) for card and wires its
     * buttons.
     */
    public abstract View build(Card card, View parent);

    public void setOnUserActionClickListener(OnUserActionClickListener onUserActionClickListener) {
        mOnUserActionClickListener = onUserActionClickListener;
    }

    public void setOnFavoriteActionClickListener(OnFavoriteActionClickListener onFavoriteActionClickListener) {
        mOnFavoriteActionClickListener = onFavoriteActionClickListener;
    }

    public interface OnUserActionClickListener {
        void onClick(Card card, View view);
    }

    public interface OnFavoriteActionClickListener {
        void onClick(Card card, View view);
    }
}
