package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.gmariotti.cardslib.library.view.CardView;

import java.util.List;

/**
 * Stand-in for cardslib 2.x's CardArrayAdapter: shows each card of the list in a CardView. A
 * recycled view is reused for a card of the same type. Swiping a card away removes it from this
 * adapter and so from the given list.
 */
public class CardArrayAdapter extends ArrayAdapter<Card> {

    private int mInnerViewTypeCount = 1;

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    /**
     * Every card type must be below this count.
     */
    public void setInnerViewTypeCount(int viewTypeCount) {
        mInnerViewTypeCount = viewTypeCount;
    }

    @Override
    public int getViewTypeCount() {
        return mInnerViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardView cardView = convertView instanceof CardView ? (CardView) convertView : new CardView(getContext());
        cardView.setCard(getItem(position));
        return cardView;
    }
}
