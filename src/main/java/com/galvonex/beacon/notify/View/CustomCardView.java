/*
 * Builds a material card whose title strip shows a status icon, a title, an optional subtitle and
 * title colors, plus an optional second-half layout inflated from a ViewStub. Colors can be given
 * either as color strings or as color resource ids. Callers either set fields directly or chain
 * SetupWizard calls from with(context) and call build, which copies the collected values onto a
 * new card using the default title layout. On binding, setupInnerViewElements looks the views up
 * once and caches them in a ViewHolder kept as the view's tag. On every bind it then reapplies
 * status, title text, colors and subtitle from the current fields, and passes the second half to
 * an OnSetupInnerElements callback.
 */
package com.galvonex.beacon.notify.View;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.beacon.notify.R;

import it.gmariotti.cardslib.library.cards.actions.BaseSupplementalAction;
import it.gmariotti.cardslib.library.cards.base.BaseMaterialCard;

import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * This card shows a header with status indication and an optional over color text.
 */

public class CustomCardView extends BaseMaterialCard {

    /**
     * Callback that fills the inflated second-half view; null leaves that view as inflated.
     */
    private OnSetupInnerElements mOnSetupInnerElements;

    /**
     * Layout inflated into the ViewStub; zero keeps the stub uninflated and skips the callback.
     */
    private int mSecondHalfViewStubLayoutId;

    /**
     * Color strings take precedence over the matching resource ids in the build methods below.
     */
    protected String mTitleBackgroundColor;
    protected int mTitleBackgroundColorResId;
    protected String mTitleTextColor;
    protected int mTitleTextColorResId;
    protected CharSequence mSubTitleOverColor;
    /**
     * Zero means the subtitle keeps the text color its layout defines.
     */
    protected int mSubTitleTextColorResId = 0;
    protected CharSequence mTitleOverColor;
    protected boolean mTitleStatus;
    protected int mDrawableIdCardThumbnail;
    protected String mUrlCardThumbnail;
    protected CharSequence mTextOverImage;
    protected int mTextOverImageResId;

    public CustomCardView(Context context) {

        // Uses the default title layout, which holds the view ids read in setupInnerViewElements.
        this(context, R.layout.card_custom_title);
    }

    public CustomCardView(Context context, int innerLayout) {

        super(context, innerLayout);
    }

    /**
     * Entry point for the builder; no card exists until SetupWizard.build is called.
     */
    public static SetupWizard with(Context context) {

        return new SetupWizard(context);
    }

    /**
     * Empty: the card's content comes from the fields applied at bind time, not from this hook.
     */
    @Override
    public void build() {

    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // The base class's setup runs first, and the title strip is then bound on top of it.
        super.setupInnerViewElements(parent, view);

        if (view == null) {
            return;
        }

        // Retrieve elements
        ViewHolder holder = (ViewHolder) view.getTag();
        // Lookups and stub inflation happen only on the first bind of this view. Later binds reuse
        // the tagged holder, so the stub is never inflated twice.
        if (holder == null) {
            holder = new ViewHolder();

            holder.mLinearLayoutContainer = (RelativeLayout) view.findViewById(R.id.custom_card_title_layout);
            holder.mStatusTextBackgroundView = (ImageView) view.findViewById(R.id.IV_custom_card_title_status);
            holder.mTitleLayout = (RelativeLayout) view.findViewById(R.id.RL_custom_card_title);
            holder.mTitleView = (TextView) view.findViewById(R.id.TV_custom_card_title_text_1);
            holder.mTitleTimeView = (TextView) view.findViewById(R.id.TV_custom_card_title_time);

            //Check if is set up the ViewStub
            final View secondHalfStub = ((View)getCardView()).findViewById(R.id.card_custom_second_layout);
            // A ViewStub can be inflated only once, and only with a nonzero layout id, because
            // ViewStub.inflate throws otherwise; a card without one keeps the stub.
            if (secondHalfStub != null && mSecondHalfViewStubLayoutId != 0) {
                //Set the resource id to inflate
                ((ViewStub) secondHalfStub).setLayoutResource(mSecondHalfViewStubLayoutId);
                //Inflate the layout
                ((ViewStub) secondHalfStub).inflate();

                //Obtain inflate view
                holder.mSecondHalfView = ((View) getCardView()).findViewById(R.id.card_inflate_custom_second_layout);
            }
            // Once the holder is stored, a later change to the stub layout id has no effect on a
            // view that is already bound.
            view.setTag(holder);
        }

        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (!mTitleStatus) {
            holder.mStatusTextBackgroundView.setVisibility(View.INVISIBLE);
        } else {
            holder.mStatusTextBackgroundView.setVisibility(View.VISIBLE);
            holder.mStatusTextBackgroundView.setBackgroundResource(R.drawable.ic_card_title_status_new);
        }

        // Add overColor text
        buildTitleOverColor(holder);

        // Add background color
        buildTitleBackgroundColor(holder);

        // Add text Color
        buildTitleTextColor(holder);

        //Update the color for subTitle text
        if (holder.mTitleLayout != null) {
            // Runs only when the title layout was found; otherwise the subtitle keeps the color
            // from its layout.
            if(mSubTitleTextColorResId != 0)
                holder.mTitleTimeView.setTextColor(
                    mContext.getResources().getColor(mSubTitleTextColorResId));
        }

        // Add subTitle overColor text
        buildSubTitleOverColor(holder);

        //<editor-fold desc="ViewStubCode">
        if (holder.mSecondHalfView != null) {
            // The second half is refreshed on every bind, not only on the bind that inflated it.
            if (mSecondHalfViewStubLayoutId != 0) {
                setupInnerViewElementsSecondHalf(holder.mSecondHalfView);
            }
        }
        //</editor-fold>
    }

    /**
     * Parses with the default-locale NumberFormat and checks whether the parse consumed the whole
     * string. For example, "12" stops at index 2 of length 2 and gives true, while "12a" stops at
     * index 2 of length 3 and gives false.
     */
    private boolean isNumeric(String str){
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        return str.length() == pos.getIndex();
    }

    //<editor-fold desc="ViewStubCode">
    protected void setupInnerViewElementsSecondHalf(View parent) {

        // Without a callback, the inflated second half keeps whatever its layout contains.
        if (mOnSetupInnerElements != null) {
            mOnSetupInnerElements.setupInnerViewElementsSecondHalf(parent);
        }
    }
    //</editor-fold>

    protected void buildTitleOverColor(ViewHolder holder) {

        if (holder == null || holder.mTitleView == null)
            return;

        // A null title clears the text so a reused view does not keep an earlier title. When there
        // is no context, the text is left unchanged.
        if (mTitleOverColor != null) {
            if (mContext != null) {
                holder.mTitleView.setText(mTitleOverColor);
            }
        } else {
            holder.mTitleView.setText("");
        }

    }

    protected void buildTitleTextColor(ViewHolder holder) {

        if (holder == null || holder.mTitleView == null || mContext == null)
            return;

        // Precedence: the color string first, then the color resource id, then white from
        // md_white_1000.
        if (mTitleTextColor != null) {

            // An empty color falls back to white
            if ( mTitleTextColor.equals("") ) {
                // The replacement is written back to the field, so later binds and
                // getTitleTextColor see the white value.
                mTitleTextColor = "#FFFFFFFF";
            }

            // Color.parseColor throws IllegalArgumentException on a string it cannot read, such as
            // "#FFF"; the forms #RRGGBB and #AARRGGBB work.
            holder.mTitleView.setTextColor(Color.parseColor(mTitleTextColor));
        } else {

            if (mTitleTextColorResId == 0) {
                holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.md_white_1000));
            } else {
                holder.mTitleView.setTextColor(mContext.getResources().getColor(mTitleTextColorResId));
            }
        }


    }

    protected void buildTitleBackgroundColor(ViewHolder holder) {

        if (holder == null || holder.mTitleView == null || mContext == null || holder.mTitleLayout == null)
            return;

        // Unlike the text color there is no default here: with neither a string nor a resource id,
        // the strip keeps the background from its layout.
        if (mTitleBackgroundColor != null) {

            // An empty color falls back to white
            if ( mTitleBackgroundColor.equals("") ) {
                // Written back to the field, as with the text color.
                mTitleBackgroundColor = "#FFFFFFFF";
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.mTitleLayout.setBackgroundColor(Color.parseColor(mTitleBackgroundColor));
            } else {
                holder.mTitleLayout.setBackgroundColor(Color.parseColor(mTitleBackgroundColor));
            }
        } else {

            if (mTitleBackgroundColorResId != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.mTitleLayout.setBackgroundColor(mContext.getResources().getColor(mTitleBackgroundColorResId));
                } else {
                    holder.mTitleLayout.setBackgroundColor(mContext.getResources().getColor(mTitleBackgroundColorResId));
                }
            }
        }
    }

    protected void buildSubTitleOverColor(ViewHolder holder) {

        if (holder == null || holder.mTitleTimeView == null)
            return;

        if (mSubTitleOverColor != null) {
            holder.mTitleTimeView.setText(mSubTitleOverColor);
            holder.mTitleTimeView.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the subtitle from the layout instead of leaving a blank gap.
            holder.mTitleTimeView.setVisibility(View.GONE);
        }
    }

    /*
        Getter and Setter
     */

    public void setTitleStatus(boolean show) {

        mTitleStatus = show;
    }

    public String getTitleBackgroundColor() {

        return mTitleBackgroundColor;
    }

    public void setTitleBackgroundColor(String titleBackgroundColor) {

        mTitleBackgroundColor = titleBackgroundColor;
    }

    public void setTitleBackgroundColorResId(int titleBackgroundColorResId) {

        mTitleBackgroundColorResId = titleBackgroundColorResId;
    }

    public String getTitleTextColor() {

        return mTitleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {

        mTitleTextColor = titleTextColor;
    }

    public void setTitleTextColorResId(int titleTextColorResId) {

        this.mTitleTextColorResId = titleTextColorResId;
    }

    public CharSequence getTitleOverColor() {

        return mTitleOverColor;
    }

    public void setTitleOverColor(CharSequence titleOverColor) {

        mTitleOverColor = titleOverColor;
    }

    public CharSequence getSubTitleOverColor() {

        return mSubTitleOverColor;
    }

    public void setSubTitleOverColor(CharSequence subTitleOverColor) {

        mSubTitleOverColor = subTitleOverColor;
    }

    /**
     * Returns the subtitle text color resource, which is zero when none was set.
     */
    public int getSubTitleOverColorResId() {

        return mSubTitleTextColorResId;
    }

    public void setSubTitleOverColorResId(int subTitleTextColorResId) {

        this.mSubTitleTextColorResId = subTitleTextColorResId;
    }

    //<editor-fold desc="ViewStubCode">
    public void setSecondHalfViewStubLayoutId(int secondHalfViewStubLayoutId) {

        this.mSecondHalfViewStubLayoutId = secondHalfViewStubLayoutId;
    }

    public void setOnSetupInnerElements(OnSetupInnerElements onSetupInnerElements) {

        this.mOnSetupInnerElements = onSetupInnerElements;
    }

    /**
     * Implemented by callers to fill the second-half layout; it is called with the inflated view
     * on each bind.
     */
    public interface OnSetupInnerElements {

        void setupInnerViewElementsSecondHalf(View parent);
    }
    //</editor-fold>

    public CharSequence getTextOverImage() {
        return mTextOverImage;
    }

    public void setTextOverImage(CharSequence textOverImage) {
        mTextOverImage = textOverImage;
    }

    public void setTextOverImageResId(int textOverImageResId) {
        mTextOverImageResId = textOverImageResId;
    }

    public int getDrawableIdCardThumbnail() {
        return mDrawableIdCardThumbnail;
    }

    public void setDrawableIdCardThumbnail(int drawableIdCardThumbnail) {
        mDrawableIdCardThumbnail = drawableIdCardThumbnail;
    }

    public String getUrlCardThumbnail() {
        return mUrlCardThumbnail;
    }

    public void setUrlCardThumbnail(String urlCardThumbnail) {
        mUrlCardThumbnail = urlCardThumbnail;
    }

    /*
        Views
     */

    static class ViewHolder {

        RelativeLayout mLinearLayoutContainer;
        /**
         * Stays null when no stub layout was set at first bind, and that also skips the callback
         * on every later bind.
         */
        private View mSecondHalfView;
        TextView mStatusTextView;
        ImageView mStatusTextBackgroundView;
        RelativeLayout mTitleLayout;
        private TextView mTitleView;
        private TextView mTitleTimeView;
    }

    /*
        SetupWizard class
     */

    public static final class SetupWizard {
        /**
         * Resolves title string resources and creates the card in build.
         */
        private final Context mContext;

        protected String mTitleBackgroundColor;
        protected int mTitleBackgroundColorResId;
        protected String mTitleTextColor;
        protected int mTitleTextColorResId;
        protected CharSequence mTitleOverColor;
        protected CharSequence mSubTitleOverColor;
        protected int mSubTitleTextColorResId;
        protected boolean mTitleStatus;
        protected String mBackgroundColorResourceId;
        private int mDrawableCardThumbnail;
        private String mUrlCardThumbnail;
        private CharSequence mTextOverImage;
        private int mTextOverImageResId;

        private BaseSupplementalAction mActionBarLayout;
        private boolean mIsSwipeable;
        private OnSetupInnerElements mOnSetupInnerElements;

        private int mSecondHalfViewStubLayoutId;
        private int mSupplementalActionLayoutId;

        /**
         * Private, so instances come only from CustomCardView.with.
         */
        private SetupWizard(Context context) {
            mContext = context;
        }

        public SetupWizard setTitleStatus(boolean show) {
            mTitleStatus = show;
            return this;
        }

        public SetupWizard setColorResId(String colorResId) {
            mBackgroundColorResourceId = colorResId;
            return this;
        }

        public SetupWizard setTitleText(CharSequence title) {
            mTitleOverColor = title;
            return this;
        }

        public SetupWizard setTitleText(int titleResId) {
            // Resolves the string at once, so the card stores the text and not the resource id.
            mTitleOverColor = mContext.getResources().getString(titleResId);
            return this;
        }

        public SetupWizard setTitleBackgroundColor(String titleBackgroundColor) {

            mTitleBackgroundColor = titleBackgroundColor;

            return this;
        }

        public SetupWizard setTitleBackgroundColor(int titleBackgroundColorResId) {

            mTitleBackgroundColorResId = titleBackgroundColorResId;

            return this;
        }

        public SetupWizard setTitleTextColor(String titleTextColor) {

            mTitleTextColor = titleTextColor;

            return this;
        }

        public SetupWizard setTitleTextColor(int titleTextColorResId) {

            mTitleTextColorResId = titleTextColorResId;

            return this;
        }

        public SetupWizard setSubTitleOverColor(CharSequence title) {
            mSubTitleOverColor = title;
            return this;
        }

        /**
         * The color resource reaches the subtitle only if the card's title layout is found at bind
         * time.
         */
        public SetupWizard setSubTitleOverColor(CharSequence title, int titleColorResId) {
            mSubTitleOverColor = title;
            mSubTitleTextColorResId = titleColorResId;
            return this;
        }

        //<editor-fold desc="ViewStubCode">
        public SetupWizard setupSubLayoutId(int subId) {
            mSecondHalfViewStubLayoutId = subId;
            return this;
        }

        //</editor-fold>

        public SetupWizard setupInnerElements(OnSetupInnerElements innerElements) {
            mOnSetupInnerElements = innerElements;
            return this;
        }

        public SetupWizard useDrawableId(int drawableId) {
            mDrawableCardThumbnail = drawableId;
            return this;
        }

        public SetupWizard useDrawableUrl(String url) {
            mUrlCardThumbnail = url;
            return this;
        }

        public SetupWizard setTextOverImage(CharSequence title) {
            mTextOverImage = title;
            return this;
        }

        public SetupWizard setTextOverImage(int resId) {
            mTextOverImageResId = resId;
            return this;
        }

        /**
         * actionsId is the layout used for the supplemental-actions area, and setupBar is the
         * action that fills it.
         */
        public SetupWizard setupSupplementalActions(int actionsId, BaseSupplementalAction setupBar) {
            mSupplementalActionLayoutId = actionsId;
            mActionBarLayout = setupBar;
            return this;
        }

        public SetupWizard setSwipeAble(boolean isSwipeAble) {
            mIsSwipeable = isSwipeAble;
            return this;
        }

        public CustomCardView build() {

            // Each call creates a new card, so one wizard can produce several cards with the same
            // settings.
            CustomCardView card = new CustomCardView(mContext);

            // setup background color or color resource id
            if(mTitleBackgroundColor != null){
                card.setTitleBackgroundColor(mTitleBackgroundColor);
            } else if(mTitleBackgroundColorResId != 0) {
                card.setTitleBackgroundColorResId(mTitleBackgroundColorResId);
            }

            // setup text color or color resource id
            if(mTitleTextColor != null){
                card.setTitleTextColor(mTitleTextColor);
            } else if(mTitleTextColorResId != 0){
                card.setTitleTextColorResId(mTitleTextColorResId);
            }

            card.setTitleStatus(mTitleStatus);
            card.setTitleOverColor(mTitleOverColor);
            // The text color resource id is copied here whether or not a string was set.
            // buildTitleTextColor still checks the string first, so when both are set the string
            // wins.
            card.setTitleTextColorResId(mTitleTextColorResId);
            card.setSubTitleOverColor(mSubTitleOverColor);
            card.setSubTitleOverColorResId(mSubTitleTextColorResId);
            card.setSecondHalfViewStubLayoutId(mSecondHalfViewStubLayoutId);
            card.setOnSetupInnerElements(mOnSetupInnerElements);
            card.setDrawableIdCardThumbnail(mDrawableCardThumbnail);
            card.setUrlCardThumbnail(mUrlCardThumbnail);
            card.setTextOverImage(mTextOverImage);
            card.setTextOverImageResId(mTextOverImageResId);
            // The action is added only when one was given, but the layout id is set every time,
            // including zero.
            if(mActionBarLayout!=null) {
                card.addSupplementalAction(mActionBarLayout);
            }
            card.setLayout_supplemental_actions_id(mSupplementalActionLayoutId);
            card.setSwipeAble(mIsSwipeable);

            return card;
        }
    }


}
