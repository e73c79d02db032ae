package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.view.CardView;

/**
 * Stand-in for cardslib 2.x (it.gmariotti.cardslib, not served here): only the card members the
 * beacon-notify card list calls. A card names its inner layout; CardArrayAdapter shows it in a
 * CardView, and view.CardListView swipes it away when it is swipeable.
 */
public class Card {

    protected Context mContext;

    private final int mInnerLayout;
    private int mType;
    private boolean mIsSwipeAble;
    private OnCardClickListener mOnClickListener;
    private OnSwipeListener mOnSwipeListener;
    private CardView mCardView;

    public Card(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    /**
     * Called each time the card is bound to a view: parent is the card view, view the inflated
     * inner layout.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public int getInnerLayout() {
        return mInnerLayout;
    }

    /**
     * The view the card is bound to now, or null before it is first shown.
     */
    public CardView getCardView() {
        return mCardView;
    }

    public void setCardView(CardView cardView) {
        mCardView = cardView;
    }

    public int getType() {
        return mType;
    }

    /**
     * The adapter's view type: cards of one type share recycled views.
     */
    public void setType(int type) {
        mType = type;
    }

    public boolean isSwipeAble() {
        return mIsSwipeAble;
    }

    public void setSwipeAble(boolean isSwipeAble) {
        mIsSwipeAble = isSwipeAble;
    }

    public OnCardClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(OnCardClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public OnSwipeListener getOnSwipeListener() {
        return mOnSwipeListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    /**
     * Called after a swipe has taken the card out of its adapter.
     */
    public interface OnSwipeListener {
        void onSwipe(Card card);
    }
}
