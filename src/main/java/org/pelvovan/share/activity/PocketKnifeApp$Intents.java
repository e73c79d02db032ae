/*
 * Builds explicit Intents for the app's screens: each method binds a new Intent to one activity
 * class through the context given at construction, then puts the arguments under the key constants
 * declared here. The Intents are only returned and never started, so the caller decides when to
 * launch them. Receiving screens read the same constants, as SpeakMenuActivity's extras adapter
 * does with EXTRA_GROUP_ID and EXTRA_GOTO_REST. A key's string value therefore has to change on
 * both sides together.
 */
package org.pelvovan.share.activity;

import android.content.Context;
import android.content.Intent;

import com.calranor.forms.FeedbackActivity;
import com.calranor.pelvovan.Album;
import com.calranor.pelvovan.AlbumPhoto;
import com.calranor.pelvovan.RestaurantDetailActivity;
import com.calranor.pelvovan.RestaurantListActivity;
import com.calranor.pelvovan.RestaurantMap;

public class PocketKnifeApp$Intents implements App.Intents {

    /**
     * EXTRA_ID and EXTRA_NAME are shared by enterAlbum and enterFeedback, and each key's string
     * value equals its constant name.
     */
    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_NAME = "EXTRA_NAME";

    public static final String EXTRA_URLS = "EXTRA_URLS";
    public static final String EXTRA_MESSAGES = "EXTRA_MESSAGES";
    public static final String EXTRA_POS = "EXTRA_POS";
    public static final String EXTRA_SHOW_POST = "EXTRA_SHOW_POST";
    public static final String EXTRA_TOILETPARK = "EXTRA_TOILETPARK";

    public static final String EXTRA_LIST_TYPE = "EXTRA_LIST_TYPE";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_INIT_POSITION = "EXTRA_INIT_POSITION";
    public static final String EXTRA_INBOX_MSG_ID = "EXTRA_INBOX_MSG_ID";
    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_M_GROUP_ID = "EXTRA_M_GROUP_ID";
    public static final String EXTRA_GOTO_REST ="EXTRA_GOTO_REST" ;
    public static final String EXTRA_DISH_ID="EXTRA_DISH_ID";
    /**
     * Used only as the package context for setClass in every builder below, and held for the life
     * of this object.
     */
    private final Context context;



    public PocketKnifeApp$Intents(Context context) {
        this.context = context;
    }

    @Override
    public Intent baseIntent(boolean showPost) {
        Intent intent = new Intent();
        intent.setClass(context, BaseActivity.class);
        intent.putExtra(EXTRA_SHOW_POST, showPost);
        return intent;
    }

    @Override
    public Intent enterAlbumPhoto(String[] urls, String[] messages, int pos, boolean isToiletpark) {
        Intent intent = new Intent();
        intent.setClass(context, AlbumPhoto.class);
        intent.putExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_MESSAGES, messages);
        intent.putExtra(EXTRA_POS, pos);
        intent.putExtra(EXTRA_TOILETPARK, isToiletpark);
        return intent;
    }

    @Override
    public Intent enterAlbum(int id, String name) {
        Intent intent = new Intent();
        intent.setClass(context, Album.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_NAME, name);
        return intent;
    }

    @Override
    public Intent enterRestaurantList(String title, int selectedId) {
        Intent intent = new Intent();
        intent.setClass(context, RestaurantListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        // selectedId is stored under EXTRA_LIST_TYPE rather than an id key, so the list screen has
        // to read it from that key.
        intent.putExtra(EXTRA_LIST_TYPE, selectedId);
        return intent;
    }

    @Override
    public Intent enterRestaurantDetail(int position) {
        Intent intent = new Intent();
        intent.setClass(context, RestaurantDetailActivity.class);
        // Only the position is sent; no list travels with this Intent.
        intent.putExtra(EXTRA_INIT_POSITION, position);
        return intent;
    }

    @Override
    public Intent enterRestaurantMap() {
        // No extras are put here, so the map screen receives nothing from the caller.
        Intent intent = new Intent();
        intent.setClass(context, RestaurantMap.class);
        return intent;
    }

    @Override
    public Intent enterFeedback(int id, String name) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_NAME, name);
        return intent;
    }
    @Override
    public Intent getMessageListIntent(String GroupId) {
        Intent intent = new Intent();
        intent.setClass(context, MessageListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, GroupId);
        return intent;
    }
    @Override
    public Intent getMessageIntent(String msgId) {
        Intent intent = new Intent();
        intent.setClass(context, MessageActivity.class);
        intent.putExtra(EXTRA_INBOX_MSG_ID, msgId);
        return intent;
    }
    @Override
    public Intent getSpeakMenuActivity(String GroupId,Boolean GotoRest) {
        Intent intent = new Intent();
        intent.setClass(context, SpeakMenuActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, GroupId);
        // GotoRest is a Boolean object, so Java picks the Serializable overload of putExtra. That
        // is why the adapter reads it back with getSerializableExtra and a cast to Boolean.
        intent.putExtra(EXTRA_GOTO_REST, GotoRest);
        return intent;
    }
    @Override
    public  Intent enterDishActivity(String mGroupId, String DishId,Boolean GotoRest){
        Intent intent=new Intent();
        intent.setClass(context, DishActivity.class);
        // The group id goes under EXTRA_M_GROUP_ID here, unlike the EXTRA_GROUP_ID used by the
        // message and menu builders, so DishActivity has to read this key.
        intent.putExtra(EXTRA_M_GROUP_ID,mGroupId);
        intent.putExtra(EXTRA_DISH_ID,DishId);
        intent.putExtra(EXTRA_GOTO_REST,GotoRest);
        return intent;
    }
}
