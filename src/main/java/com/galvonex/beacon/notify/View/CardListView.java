/*
 * Shows a floating overlay window that lists beacon messages as swipeable cards, built from the
 * readable advertising messages in the message table. The constructor sets up window parameters
 * and binds BeaconNotifyService. initCardListView must run before refreshCardViewList, because it
 * sets mMessageDB, inflates the list and adds the companion windows kept in mWindowViewList. Each
 * refresh clears mCardsArrayList, picks a card builder for each message's action mode, and gives
 * the result to a new CardArrayAdapter. Card actions send click or delete logs through
 * BeaconNetWorkService, open URLs or send permission-guarded broadcasts; dismiss removes every
 * window and unbinds, and a later initCardListView adds them back.
 */
package com.galvonex.beacon.notify.View;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galvonex.beacon.notify.Activity.WebViewActivity;
import com.galvonex.beacon.notify.BeaconNotifyLib;
import com.galvonex.beacon.notify.Data.DataMessage;
import com.galvonex.beacon.notify.Database.TableMessage;
import com.galvonex.beacon.notify.Database.TableProject;
import com.galvonex.beacon.notify.Interface.ScreenChangedListener;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Log.CHTLog;
import com.galvonex.beacon.notify.R;
import com.galvonex.beacon.notify.Services.BeaconNetWorkService;
import com.galvonex.beacon.notify.Services.BeaconNotifyService;
import com.galvonex.beacon.notify.Utils;
import com.orhanobut.logger.Logger;

import it.gmariotti.cardslib.library.cards.actions.BaseSupplementalAction;
import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.listener.UndoBarController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as its own overlay window. The pre-draw listener only unregisters itself once, and
 * ScreenChangedListener lets FullscreenObserverView shift the window vertically when the
 * fullscreen state flips.
 */
public class CardListView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener, ScreenChangedListener {

    private static final String TAG = CardListView.class.getSimpleName();

    private final Context mContext;
    private SharedPreferencesUtil mSharedPreferences;

    /**
     * Stays null unless assigned; onScreenChanged checks it and mUpLevelBtnView before using
     * either.
     */
    private WindowManager.LayoutParams mUpLevelParams = null;

    private final WindowManager mWindowManager;
    /**
     * Shared with callers through getWindowLayoutParams. onSizeChanged and onScreenChanged change
     * it in place and push it back with updateViewLayout.
     */
    private WindowManager.LayoutParams mParams;

    private final DisplayMetrics mMetrics;
    private final Rect mPositionLimitRect;
    /**
     * Set through setOverMargin and used negated as a leftward x offset, so it only takes effect
     * at the next onSizeChanged or when the close button's params are built.
     */
    private int mOverMargin;

    /**
     * Read once in the constructor; 0 when the platform has no status_bar_height dimension.
     */
    private final int mStatusBarHeight;

    private ArrayList<Card> mCardsArrayList;
    /**
     * View-type counter for advertising cards. It starts at 10 because the empty placeholder uses
     * type 0 and normal cards their action mode (1–9), and each rebuild of the list resets it.
     */
    private int mCardAdapterIndex = 10;

    private boolean mBound = false;
    private BeaconNotifyService mBeaconNotifyService;
    /**
     * Bound in the constructor, released by dismiss() and bound again when the list shows again.
     */
    private ServiceConnection mConnection;


    private it.gmariotti.cardslib.library.view.CardListView mInCardViewList;
    private ViewGroup mUpLevelBtnView = null;
    private ViewGroup mCloseCardListBtn;
    private Window mWindow;

    private boolean mIsVisible = false;

    private UndoBarController mUndoBarController;
    private TableMessage mMessageDB = null;

    private boolean mIsOnSecondPage = false;

    private HashSet<Integer> mRandomArrayId = new HashSet<>();

    /**
     * Extra windows added to the WindowManager besides this view. Each must be removed in
     * dismiss(), or it stays on screen after the list closes; the list keeps them to add them
     * again when it shows again.
     */
    private ArrayList<View> mWindowViewList = new ArrayList<>();

    /**
     * Fills integerSet until it holds at least valueRange distinct values in [0, counts), counting
     * entries it already held. Each pass draws valueRange numbers, and duplicates collapse in the
     * set. The recursion then draws only the shortfall, and the outer while loop repeats until the
     * total is reached. Example: counts 5 and valueRange 3 may draw 2, 2, 4, giving {2, 4}; the
     * loop then recurses with 1 until a third distinct value appears. counts must be positive,
     * because nextInt throws otherwise. valueRange must not exceed the distinct values available,
     * or the loop cannot finish.
     */
    public static void getRandomNumber(int counts, int valueRange, HashSet<Integer> integerSet) {
        Random ran = new Random();
        for (int i = 0; i < valueRange; i++) {
            int n = ran.nextInt(counts);
            integerSet.add(n);
        }

        while (integerSet.size() < valueRange) {
            getRandomNumber(counts, valueRange - integerSet.size(), integerSet);
        }
    }

    public CardListView(Context context) {
        super(context);

        mContext = context;
        mSharedPreferences = SharedPreferencesUtil.getInstance(mContext);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Built before any size is known; x and height are adjusted later in onSizeChanged.
        mParams = getDefaultCardViewParams();

        mMetrics = new DisplayMetrics();
        // Captures the default display's metrics as they are at construction time; a later
        // rotation does not refresh them.
        mWindowManager.getDefaultDisplay().getMetrics(mMetrics);
        mPositionLimitRect = new Rect();

        // The listener removes itself on the first pre-draw and returns true, so that frame still
        // draws.
        getViewTreeObserver().addOnPreDrawListener(this);

        Resources resources = context.getResources();
        // getIdentifier returns 0 when the resource is absent, which is why only a positive id is
        // looked up.
        int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            mStatusBarHeight = resources.getDimensionPixelSize(statusBarHeightId);
        } else {
            mStatusBarHeight = 0;
        }

        // bind BeaconNotifyService
        Intent intent = new Intent(mContext, BeaconNotifyService.class);
        mConnection = new ServiceConnection() {
            // Called when the connection with the service is established
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // Because we have bound to an explicit
                // service that is running in our own process, we can
                // cast its IBinder to a concrete class and directly access it.
                BeaconNotifyService.ServiceBinder binder = (BeaconNotifyService.ServiceBinder) service;
                // Until this runs, mBeaconNotifyService is null. The favorite button and mode-61
                // clicks call it directly, so they depend on the binding having completed.
                mBeaconNotifyService = binder.getService();
                mBound = true;
            }

            // Called when the connection with the service disconnects unexpectedly
            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Only the flag is cleared; the last service reference is kept.
                mBound = false;
            }
        };
        // BIND_AUTO_CREATE starts the service if needed. Binding completes asynchronously through
        // mConnection, and dismiss must unbind it exactly once.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Shifts the window left by the over margin. FLAG_LAYOUT_NO_LIMITS allows the negative
        // position.
        mParams.x = -mOverMargin;
        // Caps the height when the status bar, the view and one bubble-icon height together
        // overflow the screen. Example: with status bar 72, icon 144 and h 1800 on a 1920 screen,
        // 2016 exceeds 1920, so the height becomes 0.85 × heightPixels, which is 1632 when
        // heightPixels is 1920.
        if (mStatusBarHeight + h + (int) mContext.getResources().getDimension(R.dimen.dim_bubble_icon) > Utils.GetScreenHeight(mContext)) {
            mParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85f);
        }
        // updateViewLayout needs the view to be attached to the WindowManager, which is the case
        // once it has a size.
        mWindowManager.updateViewLayout(this, mParams);
    }

    @Override
    public void onScreenChanged(boolean isFullscreen) {
        // In fullscreen the list drops below a status-bar-high strip plus the bubble icon,
        // otherwise only below the icon. Example: status bar 72 and icon 144 give y = 216 in
        // fullscreen and 144 otherwise.
        if (isFullscreen) {
            mParams.y = mStatusBarHeight + (int) mContext.getResources().getDimension(R.dimen.dim_bubble_icon);
            if (mUpLevelParams != null) {
                mUpLevelParams.y = mStatusBarHeight;
            }
        } else {
            mParams.y = (int) mContext.getResources().getDimension(R.dimen.dim_bubble_icon);
            if (mUpLevelParams != null) {
                mUpLevelParams.y = 0;
            }
        }

        mWindowManager.updateViewLayout(this, mParams);
        // The up-level window is only repositioned when it exists, since updateViewLayout on a
        // view that was never added would throw.
        if (mUpLevelBtnView != null) {
            mWindowManager.updateViewLayout(mUpLevelBtnView, mUpLevelParams);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so every touch reaches the card list and its children.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public boolean getVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return mParams;
    }

    /**
     * Call this before initCardListView, because the close button reads the margin when its params
     * are built.
     */
    public void setOverMargin(int overMargin) {
        mOverMargin = overMargin;
    }

    /**
     * Base params for the list window. TYPE_PRIORITY_PHONE makes it a system overlay.
     * NOT_FOCUSABLE keeps key input with the app below, NOT_TOUCH_MODAL passes touches outside the
     * window to windows behind, and START|TOP gravity measures x and y from the top-left corner.
     */
    private WindowManager.LayoutParams getDefaultCardViewParams() {
        WindowManager.LayoutParams paramsCardView = new WindowManager.LayoutParams();
        paramsCardView.width = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsCardView.height = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsCardView.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        paramsCardView.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        paramsCardView.format = PixelFormat.TRANSLUCENT;
        paramsCardView.gravity = Gravity.START | Gravity.TOP;
        return paramsCardView;
    }

    private WindowManager.LayoutParams getUpLevelButtonViewParams() {
        WindowManager.LayoutParams paramsUpLevelButton = new WindowManager.LayoutParams();
        paramsUpLevelButton.width = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsUpLevelButton.height = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsUpLevelButton.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        paramsUpLevelButton.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        paramsUpLevelButton.format = PixelFormat.TRANSLUCENT;
        paramsUpLevelButton.gravity = Gravity.START | Gravity.TOP;
        paramsUpLevelButton.x = -mOverMargin + (int) mContext.getResources().getDimension(R.dimen.dim_bubble_icon);
        paramsUpLevelButton.y = mStatusBarHeight;
        return paramsUpLevelButton;
    }

    /**
     * END gravity makes x an inset from the right edge. Example: over margin 20 and icon 144 put
     * the button 124 px from the right, just below the status bar.
     */
    private WindowManager.LayoutParams getCloseCardBtnParams() {
        WindowManager.LayoutParams paramsCloseCard = new WindowManager.LayoutParams();
        paramsCloseCard.width = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsCloseCard.height = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsCloseCard.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        paramsCloseCard.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        paramsCloseCard.format = PixelFormat.TRANSLUCENT;
        paramsCloseCard.gravity = Gravity.TOP | Gravity.END;
        paramsCloseCard.x = -mOverMargin + (int) mContext.getResources().getDimension(R.dimen.dim_bubble_icon);
        paramsCloseCard.y = mStatusBarHeight;
        return paramsCloseCard;
    }

    /**
     * Full setup runs only while mMessageDB is null, that is once per instance. Later calls, each
     * after a dismiss(), add the companion windows and bind the service again, then rebuild the
     * cards.
     */
    public void initCardListView() {
        Logger.i("initCardListView");
        if (mMessageDB == null) {
            // Setting the table here also marks setup as done, so the first branch runs once per
            // instance.
            mMessageDB = TableMessage.getInstance(mContext);

            // The observer is registered with this view as its ScreenChangedListener and is
            // tracked so that dismiss can remove its window too.
            FullscreenObserverView fullscreenObserverView = new FullscreenObserverView(mContext, this);
            mWindowManager.addView(fullscreenObserverView, fullscreenObserverView.getWindowLayoutParams());
            mWindowViewList.add(fullscreenObserverView);

            LayoutInflater inflaterRoot = LayoutInflater.from(mContext);
            // Inflating with a null root drops the root's layout params; addView then gives it
            // FrameLayout defaults.
            ViewGroup cardView = (ViewGroup) inflaterRoot.inflate(R.layout.card_activity_list_main, null);

            // The preference stores a string resource id rather than text. A stored int that is
            // not a valid string id makes getString throw.
            String cardListTitle = mContext.getResources().getString(mSharedPreferences.getInt("CardListTitle", R.string.str_custom_card_list_title_default));
            TextView cardListTitleView = (TextView) cardView.findViewById(R.id.TV_card_listTitle);
            cardListTitleView.setText(cardListTitle);

            addView(cardView);
            mInCardViewList = (it.gmariotti.cardslib.library.view.CardListView) cardView.findViewById(R.id.card_list);

            int bubbleCardMode = mSharedPreferences.getInt("MessageOutcomeMode", BeaconNotifyLib.MODE_BUBBLE_CARD);
            // The separate close button exists only when the outcome mode is not the bubble-card
            // mode, and its click is the only way it closes the list.
            if (bubbleCardMode != BeaconNotifyLib.MODE_BUBBLE_CARD) {
                LayoutInflater inflaterCloseBtn = LayoutInflater.from(mContext);
                mCloseCardListBtn = (ViewGroup) inflaterCloseBtn.inflate(R.layout.bubble_list_close, null);
                mWindowManager.addView(mCloseCardListBtn, getCloseCardBtnParams());
                mWindowViewList.add(mCloseCardListBtn);

                mCloseCardListBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        } else {
            // Each view keeps the params set when it was first added, so it returns to the same
            // place. This view's own window is not added here; getWindowLayoutParams exposes
            // mParams for that.
            for (View aView : mWindowViewList) {
                mWindowManager.addView(aView, aView.getLayoutParams());
            }
            // dismiss unbinds the service, so each new showing binds it again.
            mContext.bindService(new Intent(mContext, BeaconNotifyService.class), mConnection, Context.BIND_AUTO_CREATE);
        }

        refreshCardViewList();
    }

    public void refreshCardViewList() {
        Logger.i("refreshCardViewList");
        // While on the second page the current list is left untouched; dismiss clears the flag so
        // the next showing rebuilds.
        if (!mIsOnSecondPage) {
            if (mCardsArrayList != null) {
                mCardsArrayList.clear();
            } else {
                mCardsArrayList = new ArrayList<>();
            }
            // Restarts advertising view types at 10 so that types from an earlier build are not
            // counted onward.
            mCardAdapterIndex = 10;

            List<DataMessage> allReadableAdvertiseMessageDataList = mMessageDB.fetchAllReadableAdvertiseDistinctMessageIdAndMessageWithoutGroup();

            if (allReadableAdvertiseMessageDataList.size() == 0) {
                initEmptyCard();
            } else {
                for (final DataMessage aUnreadMessageData : allReadableAdvertiseMessageDataList) {
                    // The age label is computed from the trigger time before the message is marked
                    // read.
                    String messageReceiveTime = checkReceiveMessageTime(aUnreadMessageData.getInMessageTriggerTime());
                    // Every message shown is marked read again on each refresh, not only the first
                    // time.
                    mMessageDB.updateMessageReadTimeByMessageId(aUnreadMessageData.getInMessageID());

                    // Modes 1–3 and 6–9 get a plain card, 4 gets a web action, 5 a navigation
                    // action and 60 an advertising card. Any other mode adds nothing, so a list
                    // whose messages all use other modes shows neither cards nor the placeholder.
                    switch (aUnreadMessageData.getInMessageActionMode()) {
                        case 1:
                            initCardsWithNormal(aUnreadMessageData, messageReceiveTime, null);
                            break;
                        case 2:
                            initCardsWithNormal(aUnreadMessageData, messageReceiveTime, null);
                            break;
                        case 3:
                            initCardsWithNormal(aUnreadMessageData, messageReceiveTime, null);
                            break;
                        case 4:
                            // Create a ActionBarData list and pass to card object
                            BaseSupplementalAction webAction;
                            // The action opens the message's user-defined data as a URL in
                            // WebViewActivity after logging the click, then closes the list.
                            webAction = initActionLayoutStyle(R.drawable.ic_card_action_open, mContext.getResources().getString(R.string.str_custom_card_action_web));
                            webAction.setOnUserActionClickListener(new BaseSupplementalAction.OnUserActionClickListener() {
                                @Override
                                public void onClick(Card parentCard, View view) {
                                    sendClickLogToServer(aUnreadMessageData.getInMessageID());
                                    openWebView(aUnreadMessageData.getInMessageUserDefineData());
                                    dismiss();
                                }
                            });
                            initCardsWithNormal(aUnreadMessageData, messageReceiveTime, webAction);
                            break;
                        case 5:
                            // Create a ActionBarData list and pass to card object
                            BaseSupplementalAction naviAction = null;
                            // Without content no navigation action is made, and the card is built
                            // with a null action.
                            if (aUnreadMessageData.getInMessageContent() != null) {
                                // The substring "AR" chooses the AR icon and label here, and again
                                // inside the click to choose which follow-up broadcast to send.
                                if (aUnreadMessageData.getInMessageContent().contains("AR")) {
                                    naviAction = initActionLayoutStyle(R.drawable.ic_card_action_navi_ar, "AR導航");
                                } else {
                                    naviAction = initActionLayoutStyle(R.drawable.ic_card_action_navi_normal, "導航");
                                }
                                naviAction.setOnUserActionClickListener(new BaseSupplementalAction.OnUserActionClickListener() {
                                    @Override
                                    public void onClick(Card parentCard, View view) {
                                        sendClickLogToServer(aUnreadMessageData.getInMessageID());

                                        // The map-loading broadcast goes out first with an empty
                                        // bundle; the route or AR broadcast follows it.
                                        Intent intentBroadcast = new Intent();
                                        intentBroadcast.setAction("com.galvonex.micromap.receivers.LOAD_MAP");
                                        Bundle bundleBroad = new Bundle();
                                        intentBroadcast.putExtras(bundleBroad);

                                        // Only receivers holding the permission named after the
                                        // stored Application_ID get these broadcasts.
                                        final String permission = mSharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";
                                        mContext.sendBroadcast(intentBroadcast, permission);

                                        if (aUnreadMessageData.getInMessageContent().contains("AR")) {
                                            // Handler() binds to the current thread's looper,
                                            // which is the UI thread here. The AR request is sent
                                            // 2000 ms after the map-loading broadcast, so the two
                                            // arrive in that order.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent("action_chttl_demo_open_ar");
                                                    mContext.sendBroadcast(intent, permission);
                                                }
                                            }, 2000);
                                        } else {
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent("action_app_map_route");
                                                    Bundle bundle = new Bundle();
                                                    // The route runs from the beacon's map coordinates
                                                    // to the point of interest named by the message
                                                    // content.
                                                    bundle.putInt("FromMapX", aUnreadMessageData.getInBeaconMapX());
                                                    bundle.putInt("FromMapY", aUnreadMessageData.getInBeaconMapY());
                                                    bundle.putString("ToPoi", aUnreadMessageData.getInMessageContent());
                                                    intent.putExtras(bundle);
                                                    mContext.sendBroadcast(intent, permission);
                                                }
                                            }, 2000);

                                        }

                                        // The list closes first. In demo mode (the default is
                                        // true) the message is only toasted about and will show
                                        // again; otherwise it is marked dismissed in the table.
                                        dismiss();
                                        if (mSharedPreferences.getBoolean("APP_DEMO_MODE", true)) {
                                            removeCardWithoutSave();
                                        } else {
                                            removeCardByMsgId(aUnreadMessageData.getInMessageID());
                                        }
                                    }
                                });
                            }
                            initCardsWithNormal(aUnreadMessageData, messageReceiveTime, naviAction);
                            break;
                        case 6:
                            initCardsWithNormal(aUnreadMessageData, messageReceiveTime, null);
                            break;
                        case 7:
                            initCardsWithNormal(aUnreadMessageData, messageReceiveTime, null);
                            break;
                        case 8:
                            initCardsWithNormal(aUnreadMessageData, messageReceiveTime, null);
                            break;
                        case 9:
                            initCardsWithNormal(aUnreadMessageData, messageReceiveTime, null);
                            break;
                        case 60:
                            // Advertising cards are always swipeable from this path.
                            initCardsWithAdvertising(aUnreadMessageData, true);
                            break;
                    }

                }
            }

            // Runs for the placeholder too, so an empty result still replaces the old adapter.
            addCardsToArrayAdapter();
        }
    }

    private void openWebView(String url) {
        Intent browserIntent = new Intent(mContext, WebViewActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Context that is not an
        // Activity.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.putExtra(WebViewActivity.URL, url);
        mContext.startActivity(browserIntent);
    }

    public void dismiss() {
        View cardListView = this.getChildAt(this.getChildCount());
        this.removeViewInLayout(cardListView);

        // Companion windows go first. The list itself is kept so that initCardListView can add the
        // same views back.
        for (int i = 0; i < mWindowViewList.size(); i++) {
            View aView = mWindowViewList.get(i);
            mWindowManager.removeViewImmediate(aView);
        }

        // removeViewImmediate detaches synchronously. Calling dismiss again before the list is
        // shown would remove views that are no longer attached and unbind a connection that is not
        // bound.
        mWindowManager.removeViewImmediate(this);
        setVisible(false);
        // Balances the bind made in the constructor or in initCardListView.
        mContext.unbindService(mConnection);

        if (mIsOnSecondPage) {
            mIsOnSecondPage = false;
        }
    }

    private void addCardsToArrayAdapter() {
        // A new adapter is made on each refresh over the same mCardsArrayList instance.
        CardArrayAdapter cardArrayAdapter = new CardArrayAdapter(mContext, mCardsArrayList);
        // Each card gets its own view type, so reserve plenty of them
        cardArrayAdapter.setInnerViewTypeCount(999);

        // mInCardViewList is set only during the first initCardListView, so the adapter is skipped
        // before that.
        if (mInCardViewList != null) {
            mInCardViewList.setAdapter(cardArrayAdapter);
        }
    }

    /**
     * The placeholder uses type 0, which the other card kinds never use: normal cards use their
     * action mode and advertising cards count up from 10.
     */
    private void initEmptyCard() {
        CHTLog.v("initEmptyCard");
        // The placeholder has no title and shows a fixed text line in the empty-content layout.
        CustomCardView card = CustomCardView.with(mContext)
                .setTitleStatus(false)
                .setupSubLayoutId(R.layout.card_custom_empty_content)
                .setupInnerElements(new CustomCardView.OnSetupInnerElements() {
                    @Override
                    public void setupInnerViewElementsSecondHalf(View secondHalfView) {
                        TextView cardBasicContent = (TextView) secondHalfView.findViewById(R.id.TV_custom_card_text_2);
                        if (cardBasicContent != null) {
                            cardBasicContent.setText("沒有最新消息");
                        }
                    }
                })
                .build();
        // Not swipeable, so the placeholder cannot be dismissed and always remains while there are
        // no messages.
        card.setSwipeAble(false);
        card.setType(0);
        mCardsArrayList.add(card);
    }

    private void initCardsWithAdvertising(final DataMessage messageData, boolean isSwipeAble) {
        CHTLog.v("initCardsWithAdvertising");
        // Uses the same age label as the normal cards.
        String messageReceiveTimer = checkReceiveMessageTime(messageData.getInMessageTriggerTime());
        BaseSupplementalAction adAction;
        String actionText;
        int actionTypeResId;
        // The card action mode picks the button label and the type icon. Other modes get an empty
        // label and icon id 0.
        switch (messageData.getInMessageCardActionMode()) {
            case 4:
                actionText = mContext.getResources().getString(R.string.str_custom_card_action_web);
                actionTypeResId = R.drawable.ic_card_action_url;
                break;
            case 6:
                actionText = mContext.getResources().getString(R.string.str_custom_card_action_multimedia);
                actionTypeResId = R.drawable.ic_card_action_stream;
                break;
            case 9:
                actionText = mContext.getResources().getString(R.string.str_custom_card_action_facebook);
                actionTypeResId = R.drawable.ic_card_action_fb;
                break;
            case 11:
                actionText = mContext.getResources().getString(R.string.str_custom_card_action_picture);
                actionTypeResId = R.drawable.ic_card_action_img;
                break;
            case 61:
                actionText = mContext.getResources().getString(R.string.str_custom_card_action_detail);
                actionTypeResId = R.drawable.ic_card_action_app;
                break;
            default:
                actionText = "";
                actionTypeResId = 0;
                break;
        }

        // With no action content, only the favorite button is shown and no user-action listener is
        // attached. The content must not be null, since equals is called on it.
        if (messageData.getInMessageCardActionContent().equals("")) {
            // A zero background sends initAdActionLayoutStyle to its favorite-only layout.
            adAction = initAdActionLayoutStyle(0, null, R.drawable.bg_action_add_favorite, R.string.str_custom_card_action_add_favorite, actionTypeResId);
        } else {
            adAction = initAdActionLayoutStyle(R.drawable.bg_action_open, actionText, R.drawable.bg_action_add_favorite, R.string.str_custom_card_action_add_favorite, actionTypeResId);
            adAction.setOnUserActionClickListener(new BaseSupplementalAction.OnUserActionClickListener() {
                @Override
                public void onClick(Card parentCard, View view) {
                    // User action button click
                    onUserActionClick(messageData, view.getId());
                }
            });
        }

        // The favorite flag is written only while it is 0, so repeat taps do not update the table
        // again. Every tap still forwards to the service, logs a click and asks for the floating
        // view to be restored.
        adAction.setOnFavoriteActionClickListener(new BaseSupplementalAction.OnFavoriteActionClickListener() {
            @Override
            public void onClick(Card parentCard, View view) {
                if (messageData.getInMessageAddedFavorite() == 0) {
                    mMessageDB.updateToAddedFavoriteByMessageId(messageData.getInMessageID());
                }
                mBeaconNotifyService.sendBroadcastToOutside(messageData, view.getId());

                sendClickLogToServer(messageData.getInMessageID());

                Intent intentBroadcast = new Intent("intent.broadcast.service.restore.floating.view");
                final String permission = mSharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";
                mContext.sendBroadcast(intentBroadcast, permission);
            }
        });

        // The title colors come from the message first, then from preferences, then from the fixed
        // defaults.
        String defaultTitleBackgroundColor;
        if (messageData.getInMessageCardTitleBackground().equals("")) {
            defaultTitleBackgroundColor = mSharedPreferences.getString("AdvertiseTitleBarBgColor", "#3D3D3D");
        } else {
            defaultTitleBackgroundColor = messageData.getInMessageCardTitleBackground();
        }

        String defaultTitleColor;
        if (messageData.getInMessageCardTitleColor().equals("")) {
            defaultTitleColor = mSharedPreferences.getString("AdvertiseTitleBarTextColor", "#FFFFFFFF");
        } else {
            defaultTitleColor = messageData.getInMessageCardTitleColor();
        }

        CustomCardView card = CustomCardView.with(mContext)
                .setTitleStatus(true)
                .setTitleText(messageData.getInMessageCardTitle())
                .setTitleBackgroundColor(defaultTitleBackgroundColor)
                .setTitleTextColor(defaultTitleColor)
                .setSubTitleOverColor(messageReceiveTimer)
                .setupSubLayoutId(R.layout.card_custom_main_advertise)
                .setupInnerElements(new CustomCardView.OnSetupInnerElements() {
                    @Override
                    public void setupInnerViewElementsSecondHalf(View secondHalfView) {
                        // The banner is loaded through Glide only when a background URL is set.
                        if (!messageData.getInMessageCardBackground().equals("")) {
                            ImageView bannerImage = (ImageView) secondHalfView.findViewById(R.id.IV_custom_card_background_image);
                            Glide.with(mContext).load(messageData.getInMessageCardBackground()).into(bannerImage);
                        }

                        // An image URL wins. The configured icon is used only when there is
                        // neither an image URL nor a background, and a stored 0 leaves the
                        // layout's default image.
                        if (!messageData.getInMessageCardImageURL().equals("")) {
                            ImageView cardImage = (ImageView) secondHalfView.findViewById(R.id.IV_custom_card_image);
                            Glide.with(mContext).load(messageData.getInMessageCardImageURL()).into(cardImage);
                        } else if (messageData.getInMessageCardBackground().equals("")) {
                            ImageView cardImage = (ImageView) secondHalfView.findViewById(R.id.IV_custom_card_image);
                            int iconResId = mSharedPreferences.getInt("AdvertiseIconImg", 0);
                            if (iconResId != 0) {
                                cardImage.setImageResource(iconResId);
                            }
                        }

                        // Set content 1
                        TextView cardContentText1 = (TextView) secondHalfView.findViewById(R.id.TV_custom_card_text_1);
                        if (cardContentText1 != null) {
                            // Empty first content hides its line entirely, while the second line
                            // is always set, even when empty.
                            if (messageData.getInMessageCardContent1().equals("")) {
                                cardContentText1.setVisibility(View.GONE);
                            } else {
                                cardContentText1.setText(messageData.getInMessageCardContent1());
                                cardContentText1.setEllipsize(TextUtils.TruncateAt.END);
                            }
                        }

                        // Set content 2
                        TextView cardContentText2 = (TextView) secondHalfView.findViewById(R.id.TV_custom_card_text_2);
                        if (cardContentText2 != null) {
                            cardContentText2.setText(messageData.getInMessageCardContent2());
                        }
                    }
                })
                .setupSupplementalActions(R.layout.card_custom_action, adAction)
                .setSwipeAble(isSwipeAble)
                .build();

        // A tap on the card body takes the same route as the action button.
        card.setOnClickListener(new Card.OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                onUserActionClick(messageData, view.getId());
            }
        });

        // An advertising swipe always logs a delete, marks the message dismissed and rebuilds the
        // list, whatever the demo-mode setting.
        card.setOnSwipeListener(new Card.OnSwipeListener() {
            @Override
            public void onSwipe(Card card) {
                sendDeleteLogToServer(messageData.getInMessageID());
                removeCardByMsgId(messageData.getInMessageID());
                refreshCardViewList();
            }
        });
        // Post-increment hands out 10, 11, 12, and so on, one per advertising card, within the 999
        // inner view types the adapter reserves.
        card.setType(mCardAdapterIndex++);
        mCardsArrayList.add(card);
    }

    private void initCardsWithNormal(final DataMessage messageData, String timer, BaseSupplementalAction supplementalAction) {
        CHTLog.v("initCardsWithNormal");
        // The subtitle shows the age label in black, and the body shows the user-defined data.
        CustomCardView card = CustomCardView.with(mContext)
                .setTitleStatus(true)
                .setSubTitleOverColor(timer, R.color.md_black_1000)
                .setupSubLayoutId(R.layout.card_custom_main_normal)
                .setupInnerElements(new CustomCardView.OnSetupInnerElements() {
                    @Override
                    public void setupInnerViewElementsSecondHalf(View secondHalfView) {
                        TextView cardBasicContent = (TextView) secondHalfView.findViewById(R.id.TV_custom_card_text_2);
                        if (cardBasicContent != null) {
                            cardBasicContent.setText(messageData.getInMessageUserDefineData());
                        }
                    }
                })
                .setupSupplementalActions(R.layout.card_custom_action, supplementalAction)
                .build();

        card.setOnSwipeListener(new Card.OnSwipeListener() {
            @Override
            public void onSwipe(Card card) {
                // In demo mode (the default is true) a swipe only shows a toast, so the message
                // comes back on the next refresh; otherwise it is marked dismissed. No refresh
                // runs here.
                if (mSharedPreferences.getBoolean("APP_DEMO_MODE", true)) {
                    removeCardWithoutSave();
                } else {
                    removeCardByMsgId(messageData.getInMessageID());
                }
            }
        });

        // Normal cards use their action mode as the view type, which stays below the advertising
        // range that starts at 10.
        card.setType(messageData.getInMessageActionMode());
        mCardsArrayList.add(card);
    }

    /**
     * Turns a trigger time into a short age label. Under 60 seconds gives the fixed label, under
     * 86400 seconds (one day) gives " HH:mm" with a leading space, and older gives "MM/dd".
     * Example: a trigger at 09:15 seen at 11:00 the same day is 6300 seconds old, giving " 09:15".
     * A trigger in the future has a negative age and so gets the fixed label.
     */
    private String checkReceiveMessageTime(String messageTime) {
        String timer = "";

        try {
            Long messageTriggerTime = Utils.GetParsedDate(messageTime).getTime();
            Long now = Utils.GetNowDate().getTime();

            long ageSeconds = (now - messageTriggerTime) / 1000;

            if (ageSeconds < 60) {
                timer = "剛剛";
            } else if (ageSeconds < 86400) {
                SimpleDateFormat timerFormat = new SimpleDateFormat("HH:mm", Locale.TAIWAN);
                timer = " " + timerFormat.format(Utils.GetParsedDate(messageTime));
            } else {
                SimpleDateFormat timerFormat = new SimpleDateFormat("MM/dd", Locale.TAIWAN);
                timer = timerFormat.format(Utils.GetParsedDate(messageTime));
            }
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and the empty label is returned.
            e.printStackTrace();
        }
        return timer;
    }

    private void onUserActionClick(DataMessage dataMessage, int viewID) {
        // Mode 61 re-reads the full message from the table by id and forwards it with the clicked
        // view's id to the bound service, then logs and restores the floating view.
        if (dataMessage.getInMessageCardActionMode() == 61) {
            mBeaconNotifyService.sendBroadcastToOutside(mMessageDB.fetchMessageDataByMsgID(dataMessage.getInMessageID()), viewID);
            sendClickLogToServer(dataMessage.getInMessageID());

            Intent intentBroadcast = new Intent("intent.broadcast.service.restore.floating.view");
            final String permission = mSharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";
            mContext.sendBroadcast(intentBroadcast, permission);

        } else if (!dataMessage.getInMessageCardActionContent().equals("")) {
            sendClickLogToServer(dataMessage.getInMessageID());

            // InternalBrowserMode (default false) chooses WebViewActivity; otherwise an
            // ACTION_VIEW intent lets the system pick a handler for the URI.
            if (mSharedPreferences.getBoolean("InternalBrowserMode", false)) {
                openWebView(dataMessage.getInMessageCardActionContent());
            } else {
                Uri uri = Uri.parse(dataMessage.getInMessageCardActionContent());
                Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
                intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentWeb);
            }

            // Sent after the page is launched, under the same Application_ID-based permission as
            // the other broadcasts.
            Intent intentBroadcast = new Intent("intent.broadcast.service.restore.floating.view");
            final String permission = mSharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";
            mContext.sendBroadcast(intentBroadcast, permission);
        }
    }

    private BaseSupplementalAction initActionLayoutStyle(int actionIconResId, String actionName) {
        ActionBarData returnData;
        // Init data
        if (actionIconResId == 0) {
            returnData = new ActionBarData(mContext, R.id.RL_custom_card_action);
        } else {
            returnData = new ActionBarData(mContext, R.id.RL_custom_card_action);
        }
        return returnData;
    }

    private BaseSupplementalAction initAdActionWithoutFavoriteLayoutStyle(int userActionBgResId, String userActionText, int actionTypeIconResId) {
        ActionBarData returnData;
        // Init data
        if (userActionBgResId == 0) {
            returnData = new ActionBarData(mContext, R.id.RL_custom_card_action);
        } else {
            returnData = new ActionBarData(mContext, R.id.RL_custom_ad_action_card_bar,
                    R.id.RL_custom_card_action, userActionBgResId, R.id.TV_custom_card_action, userActionText,
                    R.id.IV_ad_action_type, actionTypeIconResId);
        }
        return returnData;
    }

    /**
     * Chooses one of three bar layouts. A zero user-action background gives a favorite-only bar, a
     * zero favorite background gives a user-action bar with its type icon, and otherwise both
     * parts are shown together.
     */
    private BaseSupplementalAction initAdActionLayoutStyle(int userActionBgResId, String userActionText, int favoriteActionTextResId, int favoriteActionTextId, int actionTypeIconResId) {
        ActionBarData returnData;
        // Init data
        if (userActionBgResId == 0) {
            returnData = new ActionBarData(mContext, R.id.RL_custom_ad_action_card_bar,
                    R.id.RL_custom_card_favorite, favoriteActionTextResId, R.id.TV_custom_card_favorite, favoriteActionTextId);
        } else if (favoriteActionTextResId == 0) {
            returnData = new ActionBarData(mContext, R.id.RL_custom_ad_action_card_bar,
                    R.id.RL_custom_card_action, userActionBgResId, R.id.TV_custom_card_action, userActionText,
                    R.id.IV_ad_action_type, actionTypeIconResId);
        } else {
            returnData = new ActionBarData(mContext, R.id.RL_custom_ad_action_card_bar,
                    R.id.RL_custom_card_action, userActionBgResId, R.id.TV_custom_card_action, userActionText,
                    R.id.RL_custom_card_favorite, favoriteActionTextResId, R.id.TV_custom_card_favorite, favoriteActionTextId,
                    R.id.IV_ad_action_type, actionTypeIconResId);
        }
        return returnData;
    }

    /**
     * Only flags the message as dismissed in the table; mCardsArrayList is not changed here.
     */
    private void removeCardByMsgId(long msgId) {
        CHTLog.v("removeCardByMsgId+");
        mMessageDB.updateMsgToDismissByMsgID(msgId);
    }

    /**
     * Nothing is removed or saved; the toast warns that the card will appear again.
     */
    private void removeCardWithoutSave() {
        CHTLog.v("removeCardWithoutSave+");
        Toast.makeText(mContext, "Demo模式下卡片訊息將重複出現", Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts BeaconNetWorkService with the license key, the beacon id, and the message id as the
     * event id. Trigger type 1 marks this as a click.
     */
    private void sendClickLogToServer(long messageID) {
        long beaconID = mMessageDB.fetchBeaconIdByMessageId(messageID);
        Intent bServiceIntent = new Intent(mContext, BeaconNetWorkService.class);
        bServiceIntent.putExtra("LicenseKey", TableProject.getInstance(mContext).fetchLKey());
        bServiceIntent.putExtra("beaconeventid", messageID);
        bServiceIntent.putExtra("beaconid", beaconID);
        bServiceIntent.putExtra("triggertype", 1);
        bServiceIntent.setAction("action_send_log_click");
        mContext.startService(bServiceIntent);
    }

    /**
     * Shares the click log's action but sends trigger type 2. Unlike the click log, it looks up
     * the stored event id for the message instead of sending the message id.
     */
    private void sendDeleteLogToServer(long messageID) {
        long eventID = mMessageDB.fetchEventIdByMessageId(messageID);
        long beaconID = mMessageDB.fetchBeaconIdByMessageId(messageID);
        Intent bServiceIntent = new Intent(mContext, BeaconNetWorkService.class);
        bServiceIntent.putExtra("LicenseKey", TableProject.getInstance(mContext).fetchLKey());
        bServiceIntent.putExtra("beaconeventid", eventID);
        bServiceIntent.putExtra("beaconid", beaconID);
        bServiceIntent.putExtra("triggertype", 2);
        bServiceIntent.setAction("action_send_log_click");
        mContext.startService(bServiceIntent);
    }
}
