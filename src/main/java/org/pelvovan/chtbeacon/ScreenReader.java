/*
 * Reads on-screen views aloud through a Chinese TextToSpeech engine and outlines the view
 * currently being spoken with a transparent overlay placed in a window's decor view. The announce
 * button toggles reading: start optionally shows an explanatory dialog, then queues the readable
 * views of the activity content, while touch events passed to readTouchedView speak the single
 * view under a tap. speak records each text against its view, and the utterance start callback
 * uses that map to move the highlight. Reading is blocked while TalkBack is on or before the
 * engine reports Chinese support, and destroy releases the engine and the TalkBack listener.
 */
package org.pelvovan.chtbeacon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.pelvovan.adapter.MyPagerAdapter;
import org.pelvovan.taichung.R;

public class ScreenReader {
    private static final String TAG = ScreenReader.class.getSimpleName();

    private final Activity activity;
    private TextToSpeech tts;
    private GestureDetector detector;
    private boolean ttsInitialized;
    private View announceBtn;
    private boolean talkbackEnabled;
    /**
     * Maps each spoken text, which doubles as its utterance id, to the view that produced it;
     * written by speak and drained on the UI thread by the utterance start callback.
     */
    private Map<String, View> views;
    private CanvasView canvas;
    private final Window window;
    /**
     * Kept as one instance so destroy can unregister exactly the listener that the constructor
     * registered.
     */
    private final AccessibilityManager.TouchExplorationStateChangeListener talkbackListener = this::setTalkbackEnabled;

    public ScreenReader(Activity activity, Window window, View announceBtn) {
        this.activity = activity;
        this.views = new HashMap<>();
        this.window = window;

        initTTS();
        setGestureDetector();
        canvas = new CanvasView(activity);
        canvas.setBackgroundColor(Color.TRANSPARENT);
        setCanvasWindow(window);

        this.announceBtn = announceBtn;
        this.announceBtn.setOnClickListener(v -> {
            if (talkbackEnabled) {
                Toast.makeText(activity, "Talkback已開啟，暫時無法使用自動報讀功能", Toast.LENGTH_SHORT).show();
            } else if (!ttsInitialized) {
                new AlertDialog.Builder(activity)
                        .setTitle("文字轉語音引擎未支援中文語系")
                        .setMessage("系統偵測到您選取的文字轉語音引擎並未支援中文語系，建議您前往Google Play下載Google文字轉語音引擎，並在文字轉語音設定中安裝中文語系，以便啟用螢幕報讀功能。")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("前往", (dialog, which) -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.google.android.tts"));
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                // The market scheme throws when no store app can handle it, so the
                                // same intent falls back to the web page.
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts"));
                                activity.startActivity(intent);
                            }
                        })
                        .create()
                        .show();
            } else {
                // The button's activated flag is the on/off state that isActivated reports.
                v.setActivated(!v.isActivated());
                if (v.isActivated()) start();
                else stop();
                // Posts this reader on the default EventBus after every toggle so subscribers can
                // read the new state.
                EventBus.getDefault().post(this);
            }
        });
        AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Reads the current TalkBack state, then follows later changes until destroy; turning
        // TalkBack on stops reading.
        setTalkbackEnabled(am.isTouchExplorationEnabled());
        am.addTouchExplorationStateChangeListener(talkbackListener);
    }

    public void start() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // The key is absent at first, so the explanation appears on each start until the user
        // picks the never-remind button, which stores false here.
        if (pref.getBoolean("SCREEN_READER_MSG", true)) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("這個按鈕可以開啟，或關閉APP的自動報讀功能。\n\n它幫助老人家和低視能的朋友，只要用手移動畫面上的框框，就可以聆聽語音導覽。\n\n若您需要上下滑動，或點選畫面，進入下一層資訊服務，請再按一次這個按鈕，就可以恢復正常操作。")
                    .setPositiveButton("我知道了", null)
                    .setNegativeButton("不再提醒", (dialog1, which) -> pref.edit().putBoolean("SCREEN_READER_MSG", false).apply())
                    .setOnDismissListener(dialog1 -> {
                        // Dismissal by either button ends the dialog's reading, moves the overlay
                        // back to the activity window and reads the activity content.
                        stop();
                        setCanvasWindow(window);
                        announceView(activity.findViewById(android.R.id.content));
                    })
                    .create();
            dialog.setOnShowListener(d -> {
                // While the dialog is up the overlay moves into the dialog's window so highlights
                // show over it, and the dialog's own text is read.
                setCanvasWindow(dialog.getWindow());
                announceView(dialog.getWindow().getDecorView());
            });
            dialog.show();
            ((TextView) ButterKnife.findById(dialog, android.R.id.message)).setTextSize(20);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(20);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(20);
        } else {
            setCanvasWindow(window);
            announceView(activity.findViewById(android.R.id.content));
        }
    }

    public void stop() {
        // Stops current and queued speech, resets the focus rectangle and asks the overlay to
        // redraw.
        tts.stop();
        canvas.setFocusRect(null);
        canvas.invalidate();
    }

    public void destroy() {
        // Releases the engine and unregisters the TalkBack listener; the reader cannot speak after
        // this, so call it once when the owner is finished.
        tts.shutdown();
        ((AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE)).removeTouchExplorationStateChangeListener(talkbackListener);
    }

    public boolean isActivated() {
        return announceBtn.isActivated();
    }

    public boolean readTouchedView(MotionEvent event) {
        // Returns whether the detector consumed the event; a confirmed single tap speaks the view
        // under it.
        return detector.onTouchEvent(event);
    }

    private void setCanvasWindow(Window window) {
        // A view can have only one parent, so the overlay is detached from its previous window
        // before being added to the new decor view at that view's current size.
        ViewParent parent = canvas.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(canvas);
        }
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        decorView.addView(canvas, decorView.getWidth(), decorView.getHeight());
    }

    private void initTTS() {
        // Initialisation is asynchronous, and ttsInitialized stays false until this callback
        // runs. Only an exact LANG_AVAILABLE result enables speech.
        tts = new TextToSpeech(activity, status -> {
            switch (status) {
                case TextToSpeech.SUCCESS:
                    if (tts.isLanguageAvailable(Locale.CHINESE) == TextToSpeech.LANG_AVAILABLE) {
                        tts.setLanguage(Locale.CHINESE);
                        ttsInitialized = true;
                    } else {
                        ttsInitialized = false;
                    }
                    break;
                case TextToSpeech.ERROR:
                    ttsInitialized = false;
                    break;
                default:
                    break;
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // onStart runs off the UI thread, so the map, the view and the drawing are handled
                // on it, where speak fills the map.
                activity.runOnUiThread(() -> {
                    View speakingView = views.get(utteranceId);
                    views.remove(utteranceId);
                    // the same text may be queued more than once; its view is only kept for the first utterance
                    if (speakingView == null) return;
                    Rect rect = new Rect();
                    // Uses the visible part of the view in window coordinates, so a partly
                    // scrolled-off view gets a box around only what shows.
                    speakingView.getGlobalVisibleRect(rect);
                    Log.d(TAG, "speaking view: " + rect.toString());
                    canvas.setFocusRect(rect);
                    canvas.invalidate();
                });
            }

            // Finishing or failing does not clear the box, so it stays on the last started view
            // until stop or the next utterance starts.
            @Override
            public void onDone(String utteranceId) {
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    private void setGestureDetector() {
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean result;
                if (tts.isSpeaking()) tts.stop();
                View root = activity.findViewById(android.R.id.content);
                View readableView = findReadableView(root, e.getX(), e.getY());
                if (readableView == null) {
                    result = true;
                } else if (readableView == ScreenReader.this.announceBtn) {
                    readableView.callOnClick();
                    result = true;
                } else {
                    String s = null;
                    if (readableView instanceof TextView) {
                        s = ((TextView) readableView).getText().toString();
                    } else if (readableView.getContentDescription() != null) {
                        s = readableView.getContentDescription().toString();
                    }
                    if (s != null) {
                        // QUEUE_FLUSH drops anything still queued, so a tap replaces a full-screen
                        // reading rather than waiting behind it.
                        speak(readableView, s, TextToSpeech.QUEUE_FLUSH);
                        result = true;
                    } else {
                        result = super.onSingleTapConfirmed(e);
                    }
                }
                return result;
            }
        };
        // Because the listener also handles double taps, onSingleTapConfirmed fires only after the
        // double-tap timeout passes without a second tap.
        detector = new GestureDetector(activity, listener);
        detector.setOnDoubleTapListener(listener);
    }

    @DebugLog
    private View findReadableView(View v, float x, float y) {
        Log.d(TAG, "findReadableView: " + v.toString());
        View target = null;
        // A view counts as readable as soon as it is a TextView or has any content description,
        // even an empty one, and its children are then not searched.
        if (v instanceof TextView || v.getContentDescription() != null) {
            target = v;
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            Log.d(TAG, "child count: " + vg.getChildCount());
            // Children are scanned last to first, so the one drawn on top wins; the search commits
            // to the first child containing the point and returns null if that child holds nothing
            // readable, without trying siblings beneath it.
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                View childAt = vg.getChildAt(i);
                Log.d(TAG, "child: " + childAt.toString());
                Rect r = new Rect();
                childAt.getGlobalVisibleRect(r);

                if (r.contains((int) x, (int) y)
                        && childAt.isShown()
                        && childAt.getImportantForAccessibility() != View.IMPORTANT_FOR_ACCESSIBILITY_NO) {
                    target = findReadableView(childAt, x, y);
                    break;
                }
            }
        }
        return target;
    }

    public void announceView(View v) {
        if (v == null
                || v.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_NO
                || !v.isShown()) {
            return;
        }

        // Views are read depth first and appended with QUEUE_ADD, so a whole screen is queued in
        // order; a TextView is spoken even when its text is empty, while a content description
        // must be non-empty.
        if (v instanceof TextView) {
            speak(v, ((TextView) v).getText().toString(), TextToSpeech.QUEUE_ADD);
        }
        else if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            speak(v, v.getContentDescription().toString(), TextToSpeech.QUEUE_ADD);
        }
        else if (v instanceof ViewGroup) {
            if (v instanceof ViewPager) {
                PagerAdapter adapter = ((ViewPager) v).getAdapter();
                // Only the current page of a pager with MyPagerAdapter is read; other pager
                // adapters yield nothing.
                if (adapter instanceof MyPagerAdapter) {
                    announceView(((MyPagerAdapter) adapter).getCurrentView());
                }
            }
            else if (v instanceof RecyclerView) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) v).getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = ((LinearLayoutManager) layoutManager);
                    // Example: items 3 to 7 visible out of 20 gives positions 2 and 6, a summary
                    // of 3 to 7 of 20, then child indexes 0 to 4; with no visible items both are
                    // -1, the summary says 0 to 0, and the single pass gets a null child that
                    // announceView ignores.
                    int first = manager.findFirstVisibleItemPosition();
                    int last = manager.findLastVisibleItemPosition();
                    int total = ((RecyclerView) v).getAdapter().getItemCount();
                    String s = String.format(Locale.TAIWAN, "顯示項目%d到%d，總共%d項", first+1, last+1, total);
                    speak(v, s, TextToSpeech.QUEUE_ADD);
                    for (int i = 0; i <= (last - first); i++) {
                        announceView(((RecyclerView) v).getChildAt(i));
                    }
                }
            }
            else {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    announceView(vg.getChildAt(i));
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void speak(View v, String s, int queueMode) {
        // The text is both the map key and the utterance id, so two views with identical text
        // share one entry and the later call wins.
        views.put(s, v);
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, s);
        tts.speak(s, queueMode, params);
    }

    private void setTalkbackEnabled(boolean talkbackEnabled) {
        this.talkbackEnabled = talkbackEnabled;
        // Turning TalkBack on stops speech and the highlight but leaves the announce button's
        // activated state unchanged.
        if (this.talkbackEnabled) stop();
    }

    /**
     * Transparent overlay that outlines one rectangle with a 10-pixel stroke; it is an inner class
     * bound to its reader.
     */
    public class CanvasView extends View {
        private Paint paint;
        private Rect drawRect;

        public CanvasView(Context context) {
            super(context);
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(context, R.color.blue));
            paint.setStrokeWidth(10);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (drawRect != null) canvas.drawRect(drawRect, paint);
        }

        @DebugLog
        public void setFocusRect(Rect focusRect) {
            // Copies the rectangle so later changes to the caller's instance do not move the box.
            this.drawRect = new Rect(focusRect);
        }
    }
}
