/*
 * RecyclerView adapter that shows MenuTable rows and acts on taps. Each row's cell type picks a
 * layout (4 address row, 5 team member row, anything else a list row); binding loads an asset icon
 * with Glide and attaches a click listener. onMenuClick dispatches on the row's down type to sub
 * menus, restaurant lists, web pages, activities, external apps, forms or taxi screens.
 * goRestaurantList turns the row's parameter into a squidb Query on the Restaurant table plus a
 * list-type code and hands both to App.enterRestaurantList.
 */
package org.pelvovan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.calranor.forms.DuofuForm;
import com.calranor.forms.RecommendActivity;
import com.calranor.forms.SunableForm;
import com.calranor.pelvovan.SearchActivity;
import com.calranor.pelvovan.Update;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Query;

import io.reactivex.Flowable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.meldera.michelin.Service.HinetManager;
import org.pelvovan.Keys;
import org.pelvovan.customize.Honkong_TAXI;
import org.pelvovan.customize.Pingtung_TAXI;
import org.pelvovan.customize.Taichung_TAXI;
import org.pelvovan.share.activity.App;
import org.pelvovan.share.entity.MenuTable;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.share.helper.ToolHelper;
import org.pelvovan.share.layout.MenuAddressListItemLayout;
import org.pelvovan.share.layout.MenuListItemLayout;
import org.pelvovan.share.layout.MenuTeamMemberItemLayout;
import org.pelvovan.util.AssetHelper;
import org.pelvovan.util.TypeUtils;
import org.pelvovan.taichung.R;

public class MenuAdapter extends RecyclerView.Adapter{


    /**
     * Read directly by getItemCount, getItemViewType and onBindViewHolder; after replacing or
     * mutating it the adapter must be notified for the RecyclerView to redraw.
     */
    public List<MenuTable> list;

    public MenuAdapter(List<MenuTable> list) {
        this.list = list;

    }

    /**
     * Carries no views of its own; the item view is itself the typed layout, which
     * onBindViewHolder casts back by view type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // viewType comes from getCelltype(); adding a cell type means updating both this switch
        // and the bind switch, which cast holder.itemView to matching classes.
        switch (viewType) {

            case 4:
                v = new MenuAddressListItemLayout(parent.getContext());
                break;
            case 5:
                v = new MenuTeamMemberItemLayout(parent.getContext());
                break;
            default:
                v = new MenuListItemLayout(parent.getContext());
                break;
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuTable item = list.get(position);
        // Titles store line breaks as a backslash followed by n; this turns them into real
        // newlines, so a stored "A\nB" shows on two lines. Team member rows use the raw title
        // instead.
        String title = item.getTitle().replace("\\n", "\n");

        String sDbImageFilename = item.getImagefilename();
        // Null or empty image names fall back to a default menu icon path.
        if(sDbImageFilename == null || sDbImageFilename.equals("")) {
            sDbImageFilename = "img/menu/h.png";
        }


        String sImageFilename = "image/" + AssetHelper.getEncodedFilename(sDbImageFilename);

        switch (getItemViewType(position)) {

            case 4:
                String address = item.getAddress();


                MenuAddressListItemLayout addressLayout = (MenuAddressListItemLayout) holder.itemView;
                addressLayout.tvTitle.setText(title);
                Glide.with(holder.itemView.getContext()).load("file:///android_asset/"+sImageFilename).into(addressLayout.imIcon);
                addressLayout.tvAddress.setText(address);
                break;
            case 5:
                MenuTeamMemberItemLayout memberLayout = (MenuTeamMemberItemLayout) holder.itemView;
                String[] leftColors = {"#F9AAAE", "#FF4649"};
                // Alternates the left colour by row: even positions take the first colour, odd the
                // second, e.g. position 3 gives index 1.
                memberLayout.SetLeftColor(Color.parseColor(leftColors[position % 2]))
                        .SetTitle(item.getTitle())
                        .commit();
                break;
            default:
                MenuListItemLayout listLayout = (MenuListItemLayout) holder.itemView;
                listLayout.tvTitle.setText(title);
                // This P1 value also selects the asset-driven id list in goRestaurantList.
                if("2017國際身障日".equals(item.getP1())){
                    listLayout.tvTitle.setTextSizeFitSp(40);
                }
                // Glide decodes list icons at 200 by 150 pixels; address rows load at the target
                // view's size.
                Glide.with(holder.itemView.getContext()).load("file:///android_asset/"+sImageFilename).override(200,150).into(listLayout.imIcon);
                break;
        }

        // The lambda captures the item bound at this position, so a recycled holder gets a fresh
        // listener on every bind.
        holder.itemView.setOnClickListener(view -> onMenuClick(view,item));
    }
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getCelltype();
    }
    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * The parent-id switch runs first and separately: rows under parent 1 call HinetManager.Start
     * with the app name and title, then the down-type switch performs the navigation. Down types
     * not listed do nothing.
     */
    private void onMenuClick(View v,MenuTable item) {

        Context context = v.getContext();
        int downType = item.getDowntype();
        String title = item.getTitle();
        switch (item.getParentid())
        {
            case 1:
                HinetManager.Start(context.getString(R.string.app_name), item.getTitle());
                break;
        }
        int nId = item.getMenuid();
        String sPara = item.getP1();

        switch (downType)
        {
            // With sPara set to Keys.SPEAK_RES_LIST, goRestaurantList takes its beacon-group
            // branch and uses list type 4.
            case 999:
                sPara = Keys.SPEAK_RES_LIST;
                // falls through to open the restaurant list
            case 2:
            goRestaurantList(context, sPara, item.getTitle());
            break;
            // Types 1 and 3 both open a menu screen for this row's menu id and differ only in the
            // last flag passed to App.goMenuActivity.
            case 1:
                App.goMenuActivity(context, title, String.valueOf(nId), false);
                break;
            case 3:
                App.goMenuActivity(context, title, String.valueOf(nId), true);
                break;

            case 5:
            case 6:
                // Facebook links go to App.goFacebook for both types; P1 must be non-null here.
                if(item.getP1().contains("www.facebook.com"))
                {
                    App.goFacebook(context, item.getP1());
                } else
                {
                    // type 5 is a remote page, type 6 a page bundled in the assets
                    String prefix=(downType==5)?"":"file:///android_asset/webpages/";
                    String url=prefix+ item.getP1();
                    ToolHelper.CheckWeb(context,title,url,(downType==5));




                }

                break;

            case 7: {
                Intent intent_update = new Intent(context, Update.class);
                Bundle bundle = new Bundle();
                bundle.putInt("update_for", 2);
                intent_update.putExtras(bundle);
                context.startActivity(intent_update);
            }
            break;
            case 8:
            {
                Intent i = new Intent(context, SearchActivity.class);
                i.putExtra("TOOLBAR_TITLE", title);
                context.startActivity(i);
            }
            break;
            case 9: {
                // sPara still equals P1 here, since only type 999 reassigns it; the match ignores
                // case and any other value does nothing.
                if(sPara.equalsIgnoreCase("callsaver")) {

                    goToCallSaver(context);
                } else if (sPara.equalsIgnoreCase("ibus")){
                    goToiBUS(context);
                }

            }
            break;
            case 10:{
                String sForm = item.getP1();
                Class formClass = null;
                // P1 must be one of the three form names; for any other value formClass is still
                // null when the Intent is built.
                switch (sForm)
                {
                    case "recommend":
                        formClass = RecommendActivity.class;
                        break;
                    case "duofu":
                        formClass = DuofuForm.class;
                        break;
                    case "sunable":
                        formClass = SunableForm.class;
                        break;
                }
                Intent intent = new Intent(context,formClass);
                intent.putExtra("TOOLBAR_TITLE",item.getTitle());
                context.startActivity(intent);
            }

            break;
            case 11:
                // taxi call handling depends on the city code of this build
                switch ("txg")
                {
                    case "hsz":
                        // This branch casts the context to Activity, so it needs an Activity
                        // context.
                        ToolHelper.phoneCall((Activity)context,item.getTel());
                        break;
                    case "pif":
                        App.goCustomView(context, Pingtung_TAXI.class, "", title);
                        break;
                    case "txg":
                        App.goCustomView(context, Taichung_TAXI.class, "", title);
                        break;
                    case "hkg":
                        App.goCustomView(context, Honkong_TAXI.class, "", title);
                        break;
                }
            break;
            case 13:

                // Opens the RecommendActivity in the Customized package, a different class from
                // the one form type 10 uses.
                Intent recommend = new Intent(context,com.calranor.forms.Customized.RecommendActivity.class);
                context.startActivity(recommend);
                break;
        }
    }








    /**
     * Chooses the filter from sParas lowered to lower case, so the case labels match only when
     * written in lower case. List type codes: 1 favourites, 2 certificated marks, 3 the third
     * certification mark, 4 beacon push group, 5 ids from the eden asset, 0 free-form keywords.
     */
    private  void goRestaurantList(Context context, String sParas, String title)
    {
        Query query = Query.select().from(Restaurant.TABLE);
        int listType = 0;
        switch (sParas.toLowerCase())
        {
            case Keys.FAVOR:
                listType =  1;
                query.where(Restaurant.FAVOR.isTrue());
                break;
            case "certificated restaurant":
            case "認證好餐廳":
                listType = 2;
                // Accepts the mark in either language; wildcards on both sides let it sit anywhere
                // in the stored marks text.
                query.where((Restaurant.CERTIFICATION_MARKS.like("%認證好餐廳%")
                        .or(Restaurant.CERTIFICATION_MARKS.like("%certificated restaurant%"))));
                break;
            case "無障礙餐廳":
                listType = 3;
                query.where(Restaurant.CERTIFICATION_MARKS.like("%無障礙餐廳%"));
                break;
            case Keys.SPEAK_RES_LIST:
                listType = 4;
                query.where(Restaurant.BEACON_PUSH_GROUP_ID.isNotEmpty());
                break;

            case "2017國際身障日":

                // Each line of the eden asset is taken as a value to match against RESID in an IN
                // filter.
                ArrayList<String> edenSessionList = new ArrayList<String>();
                InputStream inputStream = null;
                try {
                    inputStream = context.getResources().getAssets().open("eden");
                    BufferedReader bufferedReader =
                            new BufferedReader(new InputStreamReader(
                                    inputStream));
                    String edenSession;
                    while ((edenSession = bufferedReader.readLine()) != null) {
                        edenSessionList.add(edenSession);
                    }
                    bufferedReader.close();
                    inputStream.close();
                    // An empty file leaves listType 0 and no where clause, so the whole table is
                    // listed.
                    if((edenSessionList != null) && (edenSessionList.size() > 0))
                    {
                        listType = 5;
                        query.where(Restaurant.RESID.in(edenSessionList));
                    }
                } catch (IOException e) {
                    // The error is only logged; the list still opens with listType 0 and no
                    // filter.
                    e.printStackTrace();
                }
                break;
            default:
                listType = 0;
                // Free-form case: P1 splits on "$$" into keywords, e.g. "a$$b" gives a and b, and
                // each keyword becomes LIKE tests on food types, friendly types and certification
                // marks. split always returns at least one element, so an empty P1 yields one "%%"
                // pattern and a trailing "or " to trim.
                List<String> sPara = Arrays.asList(sParas.split("\\$\\$"));
                Flowable<Map.Entry<Integer,String>> detailEntries = TypeUtils.getDetailId(context, sParas);
                StringBuilder selection = new StringBuilder();
                for(String para : sPara)
                {
                    // Criteria are turned to text with toString() and joined by "or ", because the
                    // final filter is passed as a raw selection string.
                    selection.append(Restaurant.FOODTYPES.like("%" + para + "%")
                            .or(Restaurant.FRIENDLYTYPES.like("%" + para + "%"))
                            .or(Restaurant.CERTIFICATION_MARKS.like("%" + para + "%")).toString()).append("or ");
                }
                // Adds a REPORT_IDS LIKE test for each detail id emitted; the trim below relies on
                // these appends having run by then, so the Flowable must emit synchronously on
                // subscribe. Errors are only printed.
                detailEntries.subscribe((ent) -> selection.append(Restaurant.REPORT_IDS.like("%" + String.valueOf(ent.getKey()) + "%").toString() + " or "),Throwable::printStackTrace);
                // drop the trailing "or "
                selection.delete(selection.length() - 3,selection.length());
                query.where(Criterion.fromRawSelection(selection.toString(), null));
                break;
        }
        // Every branch ends here, passing the row title, the chosen type code and the query to
        // App.enterRestaurantList.
        App.enterRestaurantList(context, title, listType, query);
    }



    /*-----當沒安裝CallSaver時，就到應用程式市集去下載-----*/
    private void goToCallSaver(Context context) {
        try//起動想要執行的 App。
        {
            // Names the target activity explicitly and passes Category_id 99; if the app is absent
            // startActivity throws and the catch offers the store page. FLAG_ACTIVITY_NEW_TASK
            // lets this start from a non-Activity context.
            Intent CallSaver = new Intent("android.intent.action.MAIN");
            Bundle bundle = new Bundle();
            bundle.putInt("Category_id", 99);
            CallSaver.putExtras(bundle) ;
            CallSaver.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CallSaver.setClassName("cc.callsaver", "cc.callsaver.LVCategory_barrierfree");
            context.startActivity(CallSaver);
        }
        catch (Exception e1)//「例外」處理。
        {
            e1.printStackTrace();
            // The OK button opens the store listing through a market: URI; cancelling the dialog
            // does nothing else.
            new AlertDialog.Builder(context).setTitle(context.getString(R.string.need_download_app)).setMessage(context.getString(R.string.message_need_call_saver)).setOnCancelListener(null)
                    .setPositiveButton(context.getString(R.string.button_ok), (dialog, which) -> {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cc.callsaver")));
                    }).create().show();
        }
    }
    /**
     * Same pattern as goToCallSaver for the iBUS app, without extras; the failure dialog takes its
     * message from string resource s88.
     */
    private void goToiBUS(Context context) {
        try
        {
            Intent myApp = new Intent("android.intent.action.MAIN");
            myApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myApp.setClassName("com.iBUS", "com.iBUS.MainActivity");
            context.startActivity(myApp);
        }
        catch (Exception e1)//「例外」處理。
        {
            e1.printStackTrace();
            new AlertDialog.Builder(context).setTitle(context.getString(R.string.need_download_app)).setMessage(context.getString(R.string.s88)).setOnCancelListener(null)
                    .setPositiveButton(context.getString(R.string.button_ok), (dialog, which) -> {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.iBUS")));
                    }).create().show();
        }

    }
}
