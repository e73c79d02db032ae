package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

/**
 * Stand-in for cardslib 2.x's CardListView: a ListView of the cards of a CardArrayAdapter. A
 * swipeable card follows a sideways drag; let go beyond a third of its width it slides out, is
 * removed from the adapter and its OnSwipeListener is called. A shorter drag slides it back.
 */
public class CardListView extends ListView {

    private static final long SWIPE_ANIMATION_TIME = 200;

    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private View mSwipeView;
    private Card mSwipeCard;
    private boolean mSwiping;

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * True while the event belongs to a sideways swipe of a card.
     */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mSwipeView = null;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                if (position != INVALID_POSITION && getAdapter() instanceof CardArrayAdapter) {
                    Card card = ((CardArrayAdapter) getAdapter()).getItem(position);
                    if (card.isSwipeAble()) {
                        mSwipeCard = card;
                        mSwipeView = getChildAt(position - getFirstVisiblePosition());
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mSwipeView == null) {
                    return false;
                }
                float deltaX = ev.getX() - mDownX;
                if (!mSwiping && Math.abs(deltaX) > mTouchSlop && Math.abs(deltaX) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // The list stops its own tap and scroll tracking of this touch.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mSwipeView.setTranslationX(deltaX);
                }
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    mSwipeView = null;
                    return false;
                }
                float distance = ev.getX() - mDownX;
                // A drag is dismissed here past a third of the width, with no fling test.
                // Cardslib's swipe listener dismisses past half the width or on a fast sideways
                // fling.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(distance) > mSwipeView.getWidth() / 3f) {
                    dismiss(mSwipeView, mSwipeCard, distance > 0);
                } else {
                    mSwipeView.animate().translationX(0).setDuration(SWIPE_ANIMATION_TIME);
                }
                mSwiping = false;
                mSwipeView = null;
                return true;
        }
        return mSwiping;
    }

    private void dismiss(final View view, final Card card, boolean toRight) {
        view.animate()
                .translationX(toRight ? view.getWidth() : -view.getWidth())
                .alpha(0)
                .setDuration(SWIPE_ANIMATION_TIME)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setTranslationX(0);
                        view.setAlpha(1);
                        ((CardArrayAdapter) getAdapter()).remove(card);
                        if (card.getOnSwipeListener() != null) {
                            card.getOnSwipeListener().onSwipe(card);
                        }
                    }
                });
    }
}
