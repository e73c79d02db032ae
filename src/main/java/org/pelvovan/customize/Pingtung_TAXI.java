/*
 * Shows a two-tab taxi information screen built in code. onCreate puts a FreeLayout holding two
 * FreeTextView tabs into content, then adds a ListView that Taxi_Adapter fills from city_list.
 * Rows are maps built by Type, with keys celltype, background and textcolor, plus optional mdata
 * and mdatatitle. Each tab has its own tab_click listener, which restyles both tabs, swaps the
 * shared list's rows to the set named by the clicked tab's tag_first, and makes the adapter
 * redraw.
 */
package org.pelvovan.customize;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelvovan.adapter.Taxi_Adapter;
import org.pelvovan.share.activity.BaseActivity;
import org.pelvovan.taichung.R;

public class Pingtung_TAXI extends BaseActivity{

    @BindView(R.id.linearLayoutContent)LinearLayout content;

    private int roottitlesize = 32;
    /**
     * The list initializers below read this through Pingtung_TAXI.this, so it must stay declared
     * above them: initializers run in source order.
     */
    String lightred ="#e84c48";

    /**
     * Tab captions. Index 0 labels the left tab and index 1 the right tab.
     */
    String mtitle[] = {
            "屏東大都會車隊",
            "屏東便利通團隊"
    };


    private Taxi_Adapter madapter;

    /**
     * The adapter keeps this instance. The listener clears and refills it in place, and addAll
     * copies rows from the source sets, so those sets keep their contents.
     */
    private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private List<View> tabview = new ArrayList<>();

    @Override
    public void onCreate (Bundle savedInstanceState) {
        // content is bound right after setContentView, before anything is added to it. The base
        // onCreate is called only at the end, after all views exist.
        setContentView(R.layout.empty_view);
        this.viewBinding = ButterKnife.bind(this);


        FreeLayout tablayout = new FreeLayout(this);
         content.addView(tablayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tablayout.setId(0);
        tablayout.setPicSize(640);
        tablayout.setBackgroundColor(Color.WHITE);
        tablayout.setPadding(tablayout, 15, 15, 15, 15);

        FreeTextView left = (FreeTextView) tablayout.addFreeView(new FreeTextView(this), 300, LinearLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
        left.setBackgroundResource(R.drawable.taxi_item_selected);
        left.setTextColor(Color.WHITE);
        left.setGravity(Gravity.CENTER);
        left.setPadding(15, 15, 15, 15);
        left.setTextSizeFitSp(this.roottitlesize);
        left.setText(this.mtitle[0]);
        // The left tab starts selected, with tag_second true and the selected look, matching the
        // city_list rows the ListView opens with. Its tag_first "city" is a key in the listener's
        // switch.
        left.setTag(R.id.tag_first, "city");
        left.setTag(R.id.tag_second, true);
        // A separate listener instance per tab. Each one reads only the activity's shared fields,
        // so both behave the same.
        left.setOnClickListener(new tab_click());

        FreeTextView right = (FreeTextView) tablayout.addFreeView(new FreeTextView(this), 300, LinearLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
        right.setBackgroundResource(R.drawable.taxi_item);
        right.setTextColor(Color.BLACK);
        right.setGravity(Gravity.CENTER);
        right.setPadding(15, 15, 15, 15);
        right.setTextSizeFitSp(this.roottitlesize);
        right.setText(this.mtitle[1]);
        // The right tab starts unselected. Its tag_first must equal the "convenience" case in the
        // listener.
        right.setTag(R.id.tag_first, "convenience");
        right.setTag(R.id.tag_second, false);
        right.setOnClickListener(new tab_click());

        this.tabview.add(left);
        this.tabview.add(right);

        ListView listView = new ListView(this);
        listView.setDivider(null);
        listView.setPadding(20, 0, 20, 0);
        listView.setSelector(R.drawable.list_selector_bg);
        listView.setVerticalScrollBarEnabled(false);
        content.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        this.list.addAll(this.city_list);

        this.madapter = new Taxi_Adapter(this, this.list);
        listView.setAdapter(this.madapter);


        listView.setBackgroundColor(Color.WHITE);
        super.onCreate(savedInstanceState);
    }

    ArrayList<Map<String, String>> city_list = new ArrayList<Map<String, String>>(){{
        // The data and datatitle strings each hold two entries joined by $$, in matching order.
        add(Type("icon","/taxi/Call.png","","(07)4499-008$$55178","屏東大都會車隊-市話$$屏東大都會車隊-手機直撥"));
        add(Type("subtitle","點我叫車","#000000"));
        add(Type("title","經營車隊",Pingtung_TAXI.this.lightred));
        add(Type("subtitle","屏東大都會車隊","#000000"));
        add(Type("title","車輛介紹",Pingtung_TAXI.this.lightred));
        // Image rows built with the three-argument Type carry no mdata or mdatatitle keys.
        add(Type("image","/taxi/big_city_1.jpg",""));
        add(Type("image","/taxi/big_city_2.jpg",""));
        add(Type("image","/taxi/big_city_3.jpg",""));
        add(Type("title","營業時間",Pingtung_TAXI.this.lightred));
        add(Type("subtitle","全天24小時","#000000"));
        add(Type("title","收費方式",Pingtung_TAXI.this.lightred));
        add(Type("image","/taxi/big_city_table.png",""));
    }};


    ArrayList<Map<String, String>> convenience_list = new ArrayList<Map<String, String>>(){{
        add(Type("icon","/taxi/Call.png","","0989-338699",""));
        add(Type("subtitle","點我叫車","#000000"));
        add(Type("title","經營車隊",Pingtung_TAXI.this.lightred));
        add(Type("subtitle","屏東便利通團隊","#000000"));
        add(Type("title","車輛介紹",Pingtung_TAXI.this.lightred));
        add(Type("image","/taxi/convenience_2.jpg",""));
        add(Type("image","/taxi/convenience_4.jpg",""));
        add(Type("title","營業時間",Pingtung_TAXI.this.lightred));
        add(Type("subtitle","06:30-20:30","#000000"));
        add(Type("title","收費方式",Pingtung_TAXI.this.lightred));
        add(Type("image","/taxi/convenience_table.png",""));
    }};

    /**
     * Short form for rows without data: it passes null for data and datatitle, so neither key is
     * added.
     */
    Map<String,String> Type(String celltype,String background,String textcolor){
        return this.Type(celltype,background,textcolor,null,null);
    }

    /**
     * Builds one row map. A title call gives three entries, while the icon call, with non-null
     * data and datatitle, gives five.
     */
    Map<String,String> Type(String celltype,String background,String textcolor,String data,String datatitle){
        Map<String,String> map = new HashMap<String, String>();
        map.put("celltype", celltype);
        map.put("background", background);
        map.put("textcolor", textcolor);
        if(data != null) map.put("mdata",data);
        if(datatitle != null) map.put("mdatatitle",datatitle);
        return map;
    }

    private  class tab_click implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Every tab is reset to false and then only the clicked view is set true, so the
            // Boolean read never sees null and at most one tab ends up selected.
            for(View mview : Pingtung_TAXI.this.tabview){
                mview.setTag(R.id.tag_second,false);
                if(view == mview){
                    mview.setTag(R.id.tag_second,true);
                }

                if((Boolean) mview.getTag(R.id.tag_second)){
                    mview.setBackgroundResource(R.drawable.taxi_item_selected);
                    ((FreeTextView)mview).setTextColor(Color.WHITE);
                }else{
                    // Unselected tabs get the taxi_item drawable, the same one the right tab
                    // starts with.
                    mview.setBackgroundResource(R.drawable.taxi_item);
                    ((FreeTextView)mview).setTextColor(Color.BLACK);
                }
            }

            // Cleared before the switch, so a tag that matches no case leaves the list empty.
            Pingtung_TAXI.this.list.clear();
            switch(view.getTag(R.id.tag_first).toString()){
                case "city":
                    Pingtung_TAXI.this.list.addAll(Pingtung_TAXI.this.city_list);
                    break;
                case "convenience":
                    Pingtung_TAXI.this.list.addAll(Pingtung_TAXI.this.convenience_list);
                    break;
            }
            // The adapter is handed the same instance it already holds, then notified so the
            // ListView redraws the new rows.
            Pingtung_TAXI.this.madapter.setdatalist(Pingtung_TAXI.this.list);
            Pingtung_TAXI.this.madapter.notifyDataSetChanged();
        }
    }
}
