package it.gmariotti.cardslib.library.cards.base;

import android.content.Context;

import it.gmariotti.cardslib.library.cards.actions.BaseSupplementalAction;
import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for cardslib 2.x's BaseMaterialCard: a card with supplemental actions, which CardView
 * shows in the actions layout below the inner layout.
 */
public abstract class BaseMaterialCard extends Card {

    private final List<BaseSupplementalAction> mSupplementalActions = new ArrayList<>();
    private int mLayout_supplemental_actions_id;

    public BaseMaterialCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public abstract void build();

    public void addSupplementalAction(BaseSupplementalAction action) {
        mSupplementalActions.add(action);
    }

    public List<BaseSupplementalAction> getSupplementalActions() {
        return mSupplementalActions;
    }

    public int getLayout_supplemental_actions_id() {
        return mLayout_supplemental_actions_id;
    }

    public void setLayout_supplemental_actions_id(int layout_supplemental_actions_id) {
        mLayout_supplemental_actions_id = layout_supplemental_actions_id;
    }
}
