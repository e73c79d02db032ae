package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.cards.actions.BaseSupplementalAction;
import it.gmariotti.cardslib.library.cards.base.BaseMaterialCard;
import it.gmariotti.cardslib.library.internal.Card;

/**
 * Stand-in for cardslib 2.x's card view: the card's inner layout with, for a BaseMaterialCard, its
 * supplemental-actions layout below it. The inner view is kept for the next card with the same
 * inner layout; the actions bar is inflated anew on every bind, so no listener of an earlier card
 * stays on it.
 */
public class CardView extends LinearLayout {

    private Card mCard;
    private int mInnerLayout;
    private View mInnerView;
    private View mActionsView;

    public CardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return mCard;
    }

    public void setCard(final Card card) {
        mCard = card;
        card.setCardView(this);
        setTranslationX(0);
        setAlpha(1);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (mInnerView == null || mInnerLayout != card.getInnerLayout()) {
            removeAllViews();
            mActionsView = null;
            mInnerLayout = card.getInnerLayout();
            mInnerView = inflater.inflate(mInnerLayout, this, false);
            addView(mInnerView);
        }
        card.setupInnerViewElements(this, mInnerView);

        if (mActionsView != null) {
            removeView(mActionsView);
            mActionsView = null;
        }
        if (card instanceof BaseMaterialCard) {
            BaseMaterialCard materialCard = (BaseMaterialCard) card;
            if (materialCard.getLayout_supplemental_actions_id() != 0) {
                mActionsView = inflater.inflate(materialCard.getLayout_supplemental_actions_id(), this, false);
                addView(mActionsView);
            }
            for (BaseSupplementalAction action : materialCard.getSupplementalActions()) {
                action.build(card, mActionsView);
            }
        }

        final Card.OnCardClickListener onClickListener = card.getOnClickListener();
        if (onClickListener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(card, v);
                }
            });
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }
}
