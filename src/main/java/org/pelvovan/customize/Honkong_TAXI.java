/*
 * Shows a three-tab taxi information screen. onCreate inflates a tab table into content, adds a
 * ListView below it and fills that list through Taxi_Adapter from the first of three prebuilt row
 * sets. Each row is a map built by Type. tab_click restyles the tabs so only the clicked one looks
 * selected, refills the shared list from the set named by the clicked tab's tag_first, and has the
 * adapter redraw.
 */
package org.pelvovan.customize;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelvovan.adapter.Taxi_Adapter;
import org.pelvovan.share.activity.BaseActivity;
import org.pelvovan.taichung.R;

public class Honkong_TAXI extends BaseActivity {

    @BindView(R.id.linearLayoutContent)
    LinearLayout content;

    private int roottitlesize = 32;
    /**
     * Must stay declared above the three lists, because field initializers run in source order and
     * the lists read lightred while they are built. Declared after them, it would still be null,
     * and the title rows would get a null textcolor.
     */
    private String lightred = "#e84c48";

    private Taxi_Adapter madapter;
    /**
     * This is the one list the adapter holds. tab_click empties and refills this instance instead
     * of replacing it, and addAll copies the rows in, so the three source lists are never cleared
     * themselves.
     */
    private ArrayList<Map> list = new ArrayList<Map>();

    private List<View> tabview = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.empty_view);
        super.onCreate(savedInstanceState);
        this.viewBinding = ButterKnife.bind(this);

        // The table has to be inflated into content before the findById calls, which search
        // content's children for the three tabs.
        content.addView(View.inflate(this, R.layout.taxi_table, null), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView diamond = ButterKnife.findById(content, R.id.diamond);
        TextView syncab = ButterKnife.findById(content, R.id.syncab);
        TextView rehabsociety = ButterKnife.findById(content, R.id.rehabsociety);

        this.tabview.add(diamond);
        this.tabview.add(syncab);
        this.tabview.add(rehabsociety);

        // These tag_first strings are the keys tab_click switches on. A click on a view whose tag
        // matches no case leaves the list empty.
        diamond.setTag(R.id.tag_first, "diamond");
        syncab.setTag(R.id.tag_first, "syncab");
        rehabsociety.setTag(R.id.tag_first, "rehabsociety");

        ListView listView = new ListView(this);
        listView.setDivider(null);
        listView.setPadding(20, 0, 20, 0);
        listView.setSelector(R.drawable.list_selector_bg);
        listView.setVerticalScrollBarEnabled(false);
        content.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        this.list.addAll(this.diamond_list);

        this.madapter = new Taxi_Adapter(this, this.list);
        listView.setAdapter(this.madapter);
        listView.setBackgroundColor(Color.WHITE);

    }

    /**
     * In every set, background holds an image path for icon and image rows and display text for
     * title and subtitle rows. Only the icon and image rows use the five-argument Type.
     */
    ArrayList<Map<String, String>> diamond_list = new ArrayList<Map<String, String>>() {
        {
            add(Type("icon", "/taxi/Call.png", "", "27608771", ""));
            add(Type("subtitle", "點我叫車", "#000000"));
            add(Type("title", "經營車隊", lightred));
            add(Type("subtitle", "鑽的", "#000000"));
            add(Type("title", "營業時間", lightred));
            add(Type("subtitle", "全天24小時", "#000000"));
            add(Type("title", "詳細介紹", lightred));
            add(Type("image", "/taxi/diamondcab.png", "", "http://www.diamondcab.com.hk/taking-diamond-cab.php", "香港鑽的"));
        }
    };

    ArrayList<Map<String, String>> syncab_list = new ArrayList<Map<String, String>>() {
        {
            add(Type("icon", "/taxi/Call.png", "", "37006500", ""));
            add(Type("subtitle", "點我叫車", "#000000"));
            add(Type("title", "經營車隊", lightred));
            add(Type("subtitle", "星群的士", "#000000"));
            add(Type("title", "營業時間", lightred));
            add(Type("subtitle", "週一至週六\n10:00-18:00", "#000000"));
            add(Type("title", "詳細介紹", lightred));
            add(Type("image", "/taxi/syncab.png", "", "http://www.syncab.com.hk/tc/index.php", "星群的士"));
        }
    };

    ArrayList<Map<String, String>> rehabsociety_list = new ArrayList<Map<String, String>>() {
        {
            add(Type("icon", "/taxi/Call.png", "", "81066616", ""));
            add(Type("subtitle", "點我叫車", "#000000"));
            add(Type("title", "經營車隊", lightred));
            add(Type("subtitle", "易達轎車", "#000000"));
            add(Type("title", "營業時間", lightred));
            add(Type("subtitle", "週一至週日\n7:00-23:00", "#000000"));
            add(Type("title", "詳細介紹", lightred));
            add(Type("image", "/taxi/rehabsociety.jpg", "", "http://www.rehabsociety.org.hk/transport/ahc", "易達轎車"));
        }
    };

    public void tab_click(View view) {
        // Each tab's tag_second is reset to false and then set true only for the clicked view, so
        // the Boolean read below never sees null. When the clicked view is one of the three tabs,
        // exactly one ends up selected.
        for (View mview : this.tabview) {
            mview.setTag(R.id.tag_second, false);
            if (view == mview) {
                mview.setTag(R.id.tag_second, true);
            }

            if ((Boolean) mview.getTag(R.id.tag_second)) {
                mview.setBackgroundResource(R.drawable.taxi_item_selected);
                ((TextView) mview).setTextColor(Color.WHITE);
            } else {
                mview.setBackgroundColor(Color.TRANSPARENT);
                ((TextView) mview).setTextColor(Color.BLACK);
            }
        }

        this.list.clear();

        switch (view.getTag(R.id.tag_first).toString()) {
            case "diamond":
                this.list.addAll(this.diamond_list);
                break;
            case "syncab":
                this.list.addAll(this.syncab_list);
                break;
            case "rehabsociety":
                this.list.addAll(this.rehabsociety_list);
                break;
        }
        // The adapter receives the same list instance it already holds, then is notified so the
        // ListView redraws the new rows.
        this.madapter.setdatalist(this.list);
        this.madapter.notifyDataSetChanged();
    }

    /**
     * Short form for rows without data: it passes null for data and datatitle, so the map gets no
     * mdata or mdatatitle keys at all.
     */
    private Map<String, String> Type(String celltype, String background, String textcolor) {
        return this.Type(celltype, background, textcolor, null, null);
    }

    /**
     * Builds one row map. For example, a subtitle call yields three entries, while an icon call
     * yields five because its data and datatitle are non-null.
     */
    private Map<String, String> Type(String celltype, String background, String textcolor, String data, String datatitle) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("celltype", celltype);
        map.put("background", background);
        map.put("textcolor", textcolor);
        if (data != null) map.put("mdata", data);
        if (datatitle != null) map.put("mdatatitle", datatitle);
        return map;
    }
}
